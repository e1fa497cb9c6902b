/*
 * Builds a two-column help table: a heading, one block per yaku (name, point value, description
 * and sample cards), then info blocks, then two more yaku blocks. Rows appear in the order of the
 * constructor calls, not by yaku id. Text comes from TextManager keys made by adding _1 and _2 to
 * each base key.
 */
package com.zaltalio.hanafuda.stage.parts;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.simulation.Yaku;

/**
 * 役表示のテーブル 
 *
 */
public class YakuTable extends Table {
	Label.LabelStyle style;
	Label.LabelStyle styleS;

	TextManager txt;
	
	public YakuTable(Label.LabelStyle style, Label.LabelStyle styleS) {
		super();
		this.style = style;
		this.styleS= styleS;
		
		txt=TextManager.getInstance();
		
		add(new Label(txt.getString("help_yaku_1"), style)).colspan(2);
		addYakuRow("help_yaku_goko", 0);
		
		addYakuRow("help_yaku_shiko", 2);
		addYakuRow("help_yaku_ameshiko", 1);
		addYakuRow("help_yaku_sanko", 3);
		
		//花見酒、月見酒、猪鹿蝶 
		addYakuRow("help_yaku_hanami", 4);
		addYakuRow("help_yaku_tsukimi", 5);
		addYakuRow("help_yaku_inoshikacho", 6);
		
		//青短冊、赤短冊、種、短冊、カス
		addYakuRow("help_yaku_aotan", 8);
		addYakuRow("help_yaku_akatan", 7);
		addYakuRow("help_yaku_tane", 9);
		addYakuRow("help_yaku_tan", 10);
		addYakuRow("help_yaku_kasu", 11);
		
		addInfoRow("help_yaku_2");
		addInfoRow("help_yaku_3");
		addInfoRow("help_yaku_4");
		addInfoRow("help_yaku_5");
		
		addYakuRow("help_yaku_kuttuki", 21);
		addYakuRow("help_yaku_teshi", 20);
	}

	private void addInfoRow(String title) {
		row();
		// Info rows span both columns and end with row() so that the next block starts on a new
		// line.
		add(new Label(txt.getString(title+"_1"), style)).left().colspan(2);

		row();
		add(new Label(getMessage(title+"_2"), styleS)).left().colspan(2).padLeft(8).padBottom(22);
		row();
	}

	private static String getMessage(String key) {
		// Turns the literal backslash-r-backslash-n sequence stored in the text into a real line
		// break.
		return TextManager.getInstance().getString(key).replace("\\r\\n", "\r\n"); 		
	}
	
	private void addYakuRow(String yakuname, int yakuId) {
		int point = Yaku.getYakudai(yakuId);
		// A yakudai of 0 is shown as 1 point.
		if(point == 0) { 
			point = 1;
		}
		row();
		add(new Label(txt.getString(yakuname+"_1"), style)).left();
		add(new Label(point+" "+txt.getString("Pt"), style)).right().padRight(24);

		row();
		add(new Label(getMessage(yakuname+"_2"), styleS)).left().colspan(2).padLeft(8);
		
		row();
		YakuGroup yaku = new YakuGroup(yakuId);
		// Sizing to 380x64 makes YakuGroup scale its cards to the 64 pixel height.
		yaku.setSize(380,64);
		add(yaku).colspan(2).padLeft(8).padBottom(22);
	}
}
