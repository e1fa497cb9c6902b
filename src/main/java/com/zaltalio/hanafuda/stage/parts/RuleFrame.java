/*
 * Displays the current rule settings as a table of localized captions and values over a
 * translucent nine-patch background. The table stays hidden until setRule fills in the round count
 * and three on/off rules, after which hasRule reports true. setSize keeps the background matched
 * to the group and the table inset 10 pixels on each side.
 */
package com.zaltalio.hanafuda.stage.parts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.hanafuda.HanafudaResource;

/**
 * ルール設定を表示する枠<br>
 * setRuleが呼ばれるまで内容は表示しない
 */
public class RuleFrame extends Group {
	private static final boolean D = false;
	private boolean hasRule = false ;
	Image background;
	Label lblRound, lblOver7, lblTsukiHanami, lblOyaken;
	Table tbl;
	String ttlYes, ttlNo;

	public RuleFrame() {
		BitmapFont font = TextureManager.getInstance().getFont(HanafudaResource.FONT_SMALL);
		Label.LabelStyle style = new Label.LabelStyle(font, Color.WHITE);

		background = new Image(TextureManager.getInstance().findPatch(HanafudaResource.TEXTURE_IMAGE, "menuskin"));
		background.setOrigin(background.getWidth() * 0.5f, background.getHeight() * 0.5f);
		addActor(background);
		// The background is drawn at 70% opacity.
		background.getColor().a = 0.7f;

		// Placeholder text; setRule replaces all four values before the table is shown.
		lblRound = new Label("00", style);
		lblOver7 = new Label("On", style);
		lblTsukiHanami = new Label("On", style);
		lblOyaken = new Label("On", style);

		tbl = new Table();
		TextManager txt = TextManager.getInstance();
		ttlYes = txt.getString("On");
		ttlNo = txt.getString("Off");
		tbl.add(new Label(txt.getString("Rule Setting"), style)).colspan(2).center();
		tbl.row();
		tbl.add(new Label(txt.getString("Rounds") + " : ", style)).width(146).right();
		tbl.add(lblRound);
		tbl.row();
		tbl.add(new Label(txt.getString("Tsukimi-Hanami") + " : ", style)).width(146).right();
		tbl.add(lblTsukiHanami);
		tbl.row();
		tbl.add(new Label(txt.getString("OVER7") + " : ", style)).width(146).right();
		tbl.add(lblOver7);
		tbl.row();
		tbl.add(new Label(txt.getString("Oyaken") + " : ", style)).width(146).right();
		tbl.add(lblOyaken);
		addActor(tbl);
		tbl.setVisible(false);
		
		// Runs after tbl and background exist, since the setSize override uses both. With 212 by
		// 160 the table gets 192 by 140 at (10, 10).
		setSize(212, 160);
	}
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		tbl.setPosition(10, 10);
		tbl.setSize(width - 20, height - 20);
		background.setSize(width, height);
	}

	public void setRule(int round, boolean over7, boolean tsukiHanami, boolean oyaken) {
		// Pads the round count to two characters, e.g. 5 becomes " 5", so one- and two-digit
		// values line up.
		lblRound.setText(String.format("%2d",  round));
		// Each boolean maps to the localized On or Off text read once in the constructor.
		lblOver7.setText(over7 ? ttlYes : ttlNo);
		lblTsukiHanami.setText(tsukiHanami ? ttlYes : ttlNo);
		lblOyaken.setText(oyaken ? ttlYes : ttlNo);
		tbl.setVisible(true);
		hasRule = true;	
	}
	
	public boolean hasRule() { return hasRule; }
}
