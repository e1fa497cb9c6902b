/*
 * Asks whether to accept a found opponent. The local Accept or Decline button sends its event to
 * the listener and shows a pending note, but the dialog stays open. The opponent's answer comes in
 * through setAnswerValue or declined(), and declined() also closes the dialog after 1.5 s. hide()
 * resets the answer so the next show starts unsettled.
 */
package com.zaltalio.hanafuda.stage.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.parts.BaseDialog;

public class OfferDialog extends BaseDialog {
	public static final int EVENT_ID_ACCEPT = 110;
	public static final int EVENT_ID_DECLINE = 120;
	/**
	 * Holds the opponent's answer and is kept in step with lblOpAnswer by setAnswerValue.
	 */
	public int answerValue = 0;
	final OfferDialog instance = this;

	final Label lblMyAnswer;
	final Label lblOpAnswer;

	public OfferDialog(BaseStage stage, String title, Skin skin, BitmapFont fnt) {
		super(stage, title, skin, "OfferDialog");

		TextButton buttonAccept = new TextButton("Accept", skin);
		buttonAccept.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Only lblMyAnswer changes here; closing is left to declined() or an outside hide.
				listener.event(EVENT_ID_ACCEPT, null);
				lblMyAnswer.setText("Accepting...");
			}
		});

		TextButton buttonDecline = new TextButton("Decline", skin);
		buttonDecline.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				listener.event(EVENT_ID_DECLINE, null);
				lblMyAnswer.setText("Declining...");
			}
		});

		TextManager txt = TextManager.getInstance();
		Label lblTitle = new Label(txt.getString("Opponent has found."), new Label.LabelStyle(fnt, Color.WHITE));
		lblTitle.setName("labelTitle");

		lblMyAnswer = new Label("", new Label.LabelStyle(fnt, Color.WHITE));
		lblMyAnswer.setName("labelMyAnswer");
		lblOpAnswer = new Label("", new Label.LabelStyle(fnt, Color.WHITE));
		lblOpAnswer.setName("labelOpAnswer");

		// Row one holds the title across both columns, row two the player's and opponent's answers
		// side by side, and row three the two buttons.
		add(lblTitle).colspan(2);
		row();
		add(lblMyAnswer);
		add(lblOpAnswer);
		row();
		add(buttonAccept).padTop(10f);
		add(buttonDecline).pad(10f);
		row();
		setModal(true);
		setVisible(false);
	}

	// 1: accepted, 2: declined, anything else: unsettled
	public void setAnswerValue(final int val) {
		if (val == 1) {
			lblOpAnswer.setText("Accepted.");
			answerValue = 1;
		} else if (val == 2) {
			lblOpAnswer.setText("Declined.");
			answerValue = 2;
		} else {
			lblOpAnswer.setText("");
			answerValue = 0;
		}
	}

	@Override
	public void show() {
		resize(instance, 300, 240);
		showVSlide(instance);
	}

	public void declined() {
		setAnswerValue(2);
		// Clearing first drops any queued action, so repeated calls leave a single pending 1.5 s
		// delay before the slide-out.
		instance.clearActions();
		instance.addAction(Actions.sequence(
				Actions.delay(1.5f),
				new Action() {
					@Override
					public boolean act(float delta) {
						hideVSlide(instance);
						return true;
					}
				}
				));
	}

	@Override
	public void hide() {
		// Resetting to 0 clears the opponent text and answerValue; lblMyAnswer keeps its last
		// text.
		setAnswerValue(0);
        setVisible(false);
	}
}
