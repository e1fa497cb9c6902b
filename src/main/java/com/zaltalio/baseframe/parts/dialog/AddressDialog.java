/*
 * Builds a keypad dialog that edits an address string one key at a time and reports each change to
 * the listener. Every key click updates the label and sends event 103; Connect and Cancel slide
 * the dialog out and then send their event. The text lives only in address, which setAddress can
 * replace before the dialog is shown.
 */
package com.zaltalio.baseframe.parts.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.parts.BaseDialog;

/**
 * Asks for the address of the device to connect to, typed on a keypad of digits, "." and a delete
 * key. Events: 101 connect (data: the address), 102 cancel, 103 a key (data: the address so far).
 * Connect and Cancel close the dialog.
 */
public class AddressDialog extends BaseDialog {
	public static final int EVENT_ID_CONNECT = 101;
	public static final int EVENT_ID_CANCEL = 102;
	public static final int EVENT_ID_KEY = 103;
	private static final String DELETE = "DEL";
	/**
	 * Fits a dotted IPv4 address: four groups of three digits and three dots make 15.
	 */
	private static final int MAX_LENGTH = 15;

	private final Label lblAddress;
	private final TextButton.TextButtonStyle btnStyle;
	private String address = "";

	public AddressDialog(BaseStage stage, String title, Skin skin, BitmapFont font) {
		super(stage, title, skin, "default");
		TextManager txt = TextManager.getInstance();
		Label.LabelStyle style = new Label.LabelStyle(font, Color.WHITE);
		btnStyle = new TextButton.TextButtonStyle(skin.get(TextButton.TextButtonStyle.class));
		btnStyle.font = font;
		lblAddress = new Label(" ", style);
		lblAddress.setAlignment(Align.center);

		add(new Label(title, style)).colspan(3).pad(8);
		row();
		add(lblAddress).colspan(3).width(240).padBottom(8);
		row();
		String[] keys = { "7", "8", "9", "4", "5", "6", "1", "2", "3", ".", "0", DELETE };
		// Every third key ends a row, so the 12 keys form four rows of three.
		for (int i = 0; i < keys.length; i++) {
			add(key(keys[i])).size(76, 48).pad(3);
			if (i % 3 == 2) {
				row();
			}
		}
		TextButton btnConnect = new TextButton(txt.getString("Connect"), btnStyle);
		btnConnect.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The hide is only queued as an action; the event is sent at once with the address
				// as typed.
				hideVSlide(AddressDialog.this);
				listener.event(EVENT_ID_CONNECT, address);
			}
		});
		TextButton btnCancel = new TextButton(txt.getString("Cancel"), btnStyle);
		btnCancel.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				hideVSlide(AddressDialog.this);
				listener.event(EVENT_ID_CANCEL, null);
			}
		});
		add(btnConnect).colspan(2).fillX().height(52).pad(8, 3, 8, 3);
		add(btnCancel).fillX().height(52).pad(8, 3, 8, 3);
		row();

		setModal(true);
		setMovable(false);
		pack();
	}

	private TextButton key(final String key) {
		TextButton btn = new TextButton(key, btnStyle);
		btn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Delete on an empty address changes nothing, yet event 103 is still sent.
				if (key.equals(DELETE)) {
					if (address.length() > 0) {
						address = address.substring(0, address.length() - 1);
					}
				} else if (address.length() < MAX_LENGTH) {
					address += key;
				}
				lblAddress.setText(address);
				listener.event(EVENT_ID_KEY, address);
			}
		});
		return btn;
	}

	public void setAddress(String address) {
		// null becomes empty so the length checks in key work; a longer text is not cut, and only
		// delete then changes it.
		this.address = address == null ? "" : address;
		lblAddress.setText(this.address);
	}
}
