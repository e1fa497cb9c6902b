package com.zaltalio.baseframe.parts.dialog;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.parts.BaseDialog;

/**
 * Asks for the address of the device to connect to.
 */
public class AddressDialog extends BaseDialog {
	public AddressDialog(BaseStage stage, String title, Skin skin, BitmapFont font) {
		super(stage, title, skin, "default");
	}

	public void setAddress(String address) {
	}
}
