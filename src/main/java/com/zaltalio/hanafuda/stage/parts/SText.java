/*
 * Shows a player's message as a spinning pinwheel icon beside a label that fades out and in
 * continuously. Both stay hidden until setText supplies the text and makes them visible.
 */
package com.zaltalio.hanafuda.stage.parts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.hanafuda.HanafudaResource;

/**
 * ステージ上にプレーヤーのメッセージを表示させる<br>
 * 回転するアイコンと点滅する文字で表示する
 * 
 */
public class SText extends Group {
	Image wheel = new Image(TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_IMAGE, "pinwheel"));
	Label lbl;

	public SText(final int player, int mode, BitmapFont font) {
		wheel.setOrigin(wheel.getWidth() * 0.5f, wheel.getHeight() * 0.5f);
		wheel.addAction(ActionUtil.rotate());
		wheel.setVisible(false);
		addActor(wheel);
		// Player 0 gets a gray label raised 4 pixels; any other player gets a yellow one. Both
		// labels start at x 32, beside the wheel at x 0.
		if (player == 0) {
			lbl = new Label("scaled text", new Label.LabelStyle(font, Color.GRAY));
			lbl.setX(32);
			lbl.setY(4);
		}
		else {
			lbl = new Label("scaled text", new Label.LabelStyle(font, Color.YELLOW));
			lbl.setX(32);
		}
		// One fade cycle lasts 1.2 seconds, 0.6 out and 0.6 in, repeated forever.
		SequenceAction s = Actions.sequence(Actions.fadeOut(0.6f), Actions.fadeIn(0.6f));
		lbl.addAction(Actions.forever(s));
		lbl.setVisible(false);
		addActor(lbl);
	}

	public void setText(String txt) {
		lbl.setVisible(true);
		wheel.setVisible(true);
		lbl.setText(txt);
	}

}
