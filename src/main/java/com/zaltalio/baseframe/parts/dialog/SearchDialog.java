/*
 * Fills a scrolling table with one button per found device and reports the choice to the listener.
 * setHostDevices rebuilds the table from a copy each time, clearDeviceList empties it, and Search
 * only sends its event, leaving the dialog open and the list as it is. A device button and Close
 * slide the dialog out before their events.
 */
package com.zaltalio.baseframe.parts.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.parts.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the devices a search found, one button each, to pick one to connect to. Events: 120
 * connect (data: the address), 110 close, 130 search again. Connect and Close close the dialog;
 * show() on an open dialog keeps it as it is, with the list set last.
 */
public class SearchDialog extends BaseDialog {
	public static final int EVENT_ID_CLOSE = 110;
	public static final int EVENT_ID_CONNECT = 120;
	public static final int EVENT_ID_SEARCH = 130;

	private final Table rows = new Table();
	private final TextButton.TextButtonStyle rowStyle;
	private final Label.LabelStyle smallStyle;

	public SearchDialog(BaseStage stage, String title, Skin skin, BitmapFont font, BitmapFont smallFont) {
		super(stage, title, skin, "default");
		TextManager txt = TextManager.getInstance();
		TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle(skin.get(TextButton.TextButtonStyle.class));
		btnStyle.font = font;
		rowStyle = new TextButton.TextButtonStyle(btnStyle);
		rowStyle.font = smallFont;
		smallStyle = new Label.LabelStyle(smallFont, Color.WHITE);
		// Keeps a short list at the top of the scroll pane.
		rows.top();

		add(new Label(title, new Label.LabelStyle(font, Color.WHITE))).colspan(2).pad(8);
		row();
		add(new ScrollPane(rows)).colspan(2).size(320, 200).pad(4);
		row();
		TextButton btnSearch = new TextButton(txt.getString("Search"), btnStyle);
		btnSearch.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.event(EVENT_ID_SEARCH, null);
			}
		});
		TextButton btnClose = new TextButton(txt.getString("Close"), btnStyle);
		btnClose.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				hideVSlide(SearchDialog.this);
				listener.event(EVENT_ID_CLOSE, null);
			}
		});
		add(btnSearch).size(150, 52).pad(6);
		add(btnClose).size(150, 52).pad(6);
		row();

		setModal(true);
		setMovable(false);
		pack();
	}

	public void clearDeviceList() {
		rows.clearChildren();
	}

	/** Shows a copy of the list. */
	public void setHostDevices(List<ComDevice> devices) {
		rows.clearChildren();
		// The copy is taken in one step, so a list still being filled, such as a search's live
		// device list, is read once rather than while it grows.
		ArrayList<ComDevice> list = new ArrayList<ComDevice>(devices);
		for (final ComDevice d : list) {
			// A device with no name shows its address only, else the address, two spaces and the
			// name.
			TextButton btn = new TextButton(d.name == null ? d.address : d.address + "  " + d.name, rowStyle);
			btn.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					hideVSlide(SearchDialog.this);
					// Each button keeps its own device, so the event carries the address of the
					// one picked.
					listener.event(EVENT_ID_CONNECT, d.address);
				}
			});
			rows.add(btn).size(300, 44).pad(2);
			rows.row();
		}
		// An empty copy leaves one label in place of buttons.
		if (list.isEmpty()) {
			rows.add(new Label(TextManager.getInstance().getString("No devices found."), smallStyle)).pad(8);
		}
	}

	@Override
	public void show() {
		// isOpend is false while the dialog slides in or out, so show then starts the slide from
		// below again.
		if (!isOpend()) {
			super.show();
		}
	}
}
