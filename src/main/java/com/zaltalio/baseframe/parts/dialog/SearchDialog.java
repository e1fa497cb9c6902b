package com.zaltalio.baseframe.parts.dialog;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.parts.BaseDialog;

import java.util.List;

/**
 * Lists the devices a search found, to pick one to connect to.
 */
public class SearchDialog extends BaseDialog {
	public SearchDialog(BaseStage stage, String title, Skin skin, BitmapFont font, BitmapFont smallFont) {
		super(stage, title, skin, "default");
	}

	public void clearDeviceList() {
	}

	public void setHostDevices(List<ComDevice> devices) {
	}
}
