/*
 * Shows a centred, localized "Closing..." label on top of the base blank stage.
 */
package com.zaltalio.hanafuda.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.parts.BlankStage;
import com.zaltalio.hanafuda.HanafudaResource;

public class HanafudaBlankStage extends BlankStage {

	public HanafudaBlankStage(StageManager mgr) {
		super(mgr, true);
	}

	@Override
	public void initialize() {

		super.initialize();
		
		Label.LabelStyle labelStyle = new Label.LabelStyle(getFont(HanafudaResource.FONT_MEDIUM), Color.WHITE);
		Label lbl = new Label(getString("Closing..."), labelStyle);
		addActor(lbl);
		// Centres the label horizontally; its bottom edge sits at the vertical midpoint.
		lbl.setPosition((getWidth() - lbl.getWidth()) * 0.5f, getHeight() * 0.5f);
	}
}
