/*
 * Shows a message button with a blinking "New Messages!" label above it. Pressing the button sends
 * an event through GameState. chekNotiy shows the label only while the checked message index is
 * below the last message index. One more event is sent when the box is created.
 */
package com.zaltalio.hanafuda.stage.parts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.hanafuda.GameInfo;
import com.zaltalio.hanafuda.HanafudaResource;

/**
 * お知らせボックス的な
 * 
 *
 */
public class MessageBox extends Group {
	Image imgNofify;
	GameInfo info;
	GameState gs = GameState.getInstance();
	Label lblNotifyMsg;
	ImageButton btnShow;

	public MessageBox(BaseStage stage) {
		BitmapFont fnt = stage.getFont(HanafudaResource.FONT_SMALL);
		Label.LabelStyle style = new Label.LabelStyle(fnt, Color.YELLOW);
		lblNotifyMsg = new Label(stage.getString("New Messages!"), style);
		btnShow = new ImageButton(stage.findDrawable(HanafudaResource.TEXTURE_IMAGE, "message1"), stage.findDrawable(HanafudaResource.TEXTURE_IMAGE, "message2"));
		// Places the label above the button; it stays hidden until chekNotiy finds unchecked
		// messages.
		lblNotifyMsg.setY(38);
		lblNotifyMsg.addAction(ActionUtil.blink(0.3f));
		lblNotifyMsg.setVisible(false);
		addActor(lblNotifyMsg);
		addActor(btnShow);
		
		btnShow.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				gs.sendEventMsg(12200, 0, 0, null);
			}
		});
		gs.sendEventMsg(12240, 0, 0, null);
	}
	
	public void chekNotiy() {
		// For example, checked index 3 and last index 5 shows the label; once they are equal it is
		// hidden.
		if(gs.getCheckedMessageIndex() < gs.getLastMessageIndex()) {
			lblNotifyMsg.setVisible(true);
		} else {
			lblNotifyMsg.setVisible(false);
		}		
	}
}
