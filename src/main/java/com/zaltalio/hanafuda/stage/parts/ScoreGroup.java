/*
 * Shows two players' names and scores in fixed rows: the upper name at y 60 with its score at y
 * 40, and the lower name at y 20 with its score at y 0, both scores at x 40. A marker group
 * holding the dealer label sits left of the names. setOya moves it between the two name rows and
 * switches its text by language, while both setScore overloads rewrite the label texts in place.
 */
package com.zaltalio.hanafuda.stage.parts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zaltalio.simulation.Constants;

/**
 * 点数、親などの情報を表示する
 */
public class ScoreGroup extends Group {
	Group grpOya = new Group();
	Label lblOya;
	Label lblScoreUp;
	Label lblScoreDown;
	Label lblNameUp;
	Label lblNameDown;
	
	public ScoreGroup(BitmapFont font) {
		lblOya = new Label("(親)", new Label.LabelStyle(font, Color.ORANGE));
		lblScoreUp = new Label(":0", new Label.LabelStyle(font, Color.YELLOW));
		lblScoreDown = new Label(":0", new Label.LabelStyle(font, Color.YELLOW));
		lblNameUp   = new Label("Name Up", new Label.LabelStyle(font, Color.WHITE));
		lblNameDown = new Label("Name Down", new Label.LabelStyle(font, Color.WHITE));
		
		grpOya.addActor(lblOya);

		// Scaling the wrapper group rather than the label draws the marker at 80% size while the
		// label keeps its style.
		grpOya.setScale(0.8f);
		
		addActor(grpOya);
		addActor(lblScoreUp);
		addActor(lblScoreDown);
		addActor(lblNameUp);
		addActor(lblNameDown);
		
		grpOya.setY(60);
		grpOya.setX(-25);
		
		lblNameUp.setY(60);
		lblScoreUp.setY(40);
		
		lblNameDown.setY(20);
		lblScoreDown.setY(0);
		lblScoreUp.setX(40);
		lblScoreDown.setX(40);
		
		setScore("DownName",0, "UpName", 0);
	}
	
	/**
	 * Player 0 puts the marker level with the upper name (y 60). Any other value puts it on the
	 * lower name row (y 20). LANG_ENG shows "(D)" at x -22; any other lang shows 親 at x -25.
	 */
	public void setOya(int player, int lang) {
		if(lang == Constants.LANG_ENG) {
			lblOya.setText("(D)");
			grpOya.setX(-22);
		} else {
			lblOya.setText("(親)");
			grpOya.setX(-25);
		}
		if(player == 0 ){
			grpOya.setY(60);
		} else {
			grpOya.setY(20);
		}
	}
	
	public void setScore(String downName, int downScore, String upName, int upScore) {
		lblNameUp.setText(upName);
		lblNameDown.setText(downName);
		setScore(downScore, upScore);
	}
	public void setScore(int downScore, int upScore) {
		// %3d right-aligns to width 3, so 5 becomes ":  5文" and 120 becomes ":120文"; wider values
		// such as 1234 just lengthen the text.
		lblScoreUp.setText(String.format(":%3d",upScore) + "文");
		lblScoreDown.setText(String.format(":%3d",downScore)+ "文");
	}

}
