/*
 * Builds a help table with a heading and, for each of twelve months, a title, a description, a row
 * of four type names and a row of the four face-up card images. Text comes from TextManager keys
 * formed by appending "_" and the month number.
 */
package com.zaltalio.hanafuda.stage.parts;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.simulation.Fuda;

public class FudaTable extends Table {
	Label.LabelStyle style, styleS;
	TextManager txt;
	
	public FudaTable(Label.LabelStyle lbStyle, Label.LabelStyle lbStyleSS) {
		style = lbStyle;
		styleS = lbStyleSS;
		txt = TextManager.getInstance();
		add(new Label(txt.getString("help_fuda_1"), style)).colspan(4);
		for(int i=0; i<12; i++) {
			addFudaRow("help_fuda_1", "help_fuda_2", i);
		}		
	}
	private void addFudaRow(String title, String detail, int month) {
		row();
		// For month 3 the key becomes "help_fuda_1_3"; colspan 4 lets the text span the four card
		// columns.
		add(new Label(txt.getString(title + String.format("_%d",month)), style)).left().colspan(4);
		row();
		add(new Label(txt.getString(detail + String.format("_%d", month)), styleS)).left().colspan(4);
		row();
		// Card indices run from month * 4 to month * 4 + 3, e.g. month 2 gives cards 8 to 11.
		Fuda[] yakufuda = new Fuda[] {new Fuda(month * 4), new Fuda(month * 4 + 1), new Fuda(month * 4 + 2), new Fuda(month * 4 + 3)};
		for(int i=0; i<4; i++) {
			add(new Label(txt.getString(getType(yakufuda[i])), styleS)).height(18).center().bottom();
		}
		row();
		for(int i=0; i<4; i++) {
			FudaImage img = new FudaImage(yakufuda[i]);
			// Cards default to face-down, so the face is turned up here.
			img.ura = false;
			add(img).top().pad(10).padBottom(22);
		}
	}

	private String getType(Fuda f) {
		// A type outside the four cases leaves the empty string as the key passed to getString.
		String type = "";
		switch(f.type) {
		case KOU:
			type = "Kou";
			break;
		case TANE:
			type = "Tane";
			break;
		case KASU:
			type = "Kasu";
			break;
		case TAN:
			type = "Tan";
			break;
		default:
			break;
		}	
		return type;
	}
}
