/*
 * Shows a modal yes/no confirmation with a settable message. YES and NO each send their event id
 * to the dialog listener and fade the dialog out over 0.25 s. The button labels switch to
 * non-English text unless GameInfo.lang is LANG_ENG. show() resets the size to 320×200 and fades
 * in, while cancelDialog() sends the NO event with a 0.3 s fade.
 */
package com.zaltalio.hanafuda.stage.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.parts.BaseDialog;
import com.zaltalio.hanafuda.GameInfo;
import com.zaltalio.hanafuda.HanafudaResource;

public class ConfirmDialog extends BaseDialog {
	public static final int EVENT_ID_YES = 102;
	public static final int EVENT_ID_NO  = 103;
	static final int WIDTH	= 320;
	static final int HEIGHT	= 200;
	Skin imgSkin;
	Label lblMessage;
	GameInfo gameInfo;
	BitmapFont fnt;

	final ConfirmDialog instance = this;

	public ConfirmDialog(BaseStage stage, GameInfo _gameInfo) {
		super(stage, "Confirm Menu", TextureManager.getInstance().getSkin(HanafudaResource.SKIN_UI), "ConfirmDialog");
		gameInfo = _gameInfo;

		Skin skin = TextureManager.getInstance().getSkin(HanafudaResource.SKIN_UI);
		// skin.get returns the style object stored in the skin. Setting FONT_SMALL here therefore
		// changes the default TextButton style for everything else that uses SKIN_UI.
		TextButton.TextButtonStyle btnStyle = skin.get(TextButton.TextButtonStyle.class);
		fnt = TextureManager.getInstance().getFont(HanafudaResource.FONT_SMALL);
		btnStyle.font = fnt;
		String strYes = "YES";
		String strNo = "NO";
		if (gameInfo.lang != GameInfo.LANG_ENG) {
			strYes = "\u306f\u3044";
			strNo = "\u3044\u3044\u3048";
		}

		TextButton buttonYes = new TextButton(strYes, skin);
		buttonYes.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// listener is inherited and called without a null check, so it must be set before
				// the dialog can be clicked.
				listener.event(EVENT_ID_YES, null);
				hideFade(instance, 0.25f);
			}
		});

		TextButton buttonNo = new TextButton(strNo, skin);
		buttonNo.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.event(EVENT_ID_NO, null);
				hideFade(instance, 0.25f);
			}
		});
        lblMessage = new Label("message", new Label.LabelStyle(fnt, Color.WHITE));

        // The message spans both button columns on the first row.
        add(lblMessage).colspan(2);
        row();
		add(buttonYes).size(120f, 48f).pad(10f);
		add(buttonNo).size(120f, 48f);
		setMovable(false);
		setModal(true);
		setVisible(false);
	}

	public void setMessage(final String msg) {
		lblMessage.setText(msg);
	}

	@Override
	public void show() {
		resize(instance, WIDTH, HEIGHT);
		// Alpha is zeroed first so that showFade starts from fully transparent.
		instance.getColor().a = 0f;
		showFade(instance, 0.25f);
	}

	@Override
	public void hide() {
		opendFlg = false;
		setVisible(false);
	}

	public void cancelDialog() {
		listener.event(EVENT_ID_NO, null);
		hideFade(instance, 0.3f);
	}
}
