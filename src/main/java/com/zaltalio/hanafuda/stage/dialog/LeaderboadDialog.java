/*
 * Offers single-player and multi-player leaderboards for three periods in a two-column table, with
 * a Close button below. All seven buttons share one ChangeListener that forwards to onClick, which
 * tells them apart by identity. A period button stores its leaderboard key in GameState and queues
 * a delayed event. Close notifies the listener, resumes the base stage and slides the dialog out,
 * with closeAction hiding it at the end.
 */
package com.zaltalio.hanafuda.stage.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.SoundManager;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.baseframe.parts.BaseDialog;
import com.zaltalio.hanafuda.HanafudaResource;

public class LeaderboadDialog extends BaseDialog {

	private static final String TAG = "LeaderboadDialog";

	public static final int EVENT_ID_CANCEL = 101;
	public static final int EVENT_ID_3MONTH	= 103;
	public static final int EVENT_ID_6MONTH	= 105;
	public static final int EVENT_ID_12MONTH= 106;
	public static final int EVENT_ID_MULTI_3MONTH	= 203;
	public static final int EVENT_ID_MULTI_6MONTH	= 205;
	public static final int EVENT_ID_MULTI_12MONTH	= 206;
	/**
	 * Used both for the button width (0.4 × 420 = 168 px) and for the size passed to resize in
	 * show().
	 */
	int DIALOG_WIDTH  = 420;
	int DIALOG_HEIGHT = 420;
	
	ChangeListener changeListener = new ChangeListener() {
		@Override
		public void changed(ChangeEvent event, Actor actor) {
			onClick(actor);
		}
	};

	TextButton btn3Month;
	TextButton btn6Month;
	TextButton btn12Month;
	TextButton btnMulti3Month;
	TextButton btnMulti6Month;
	TextButton btnMulti12Month;
	TextButton btnCancel;

	public LeaderboadDialog(BaseStage stage, Skin skin) {
		super(stage, "Leaderboad", skin, "LeaderboadDialog");
		TextManager txts = TextManager.getInstance();
		
		Label.LabelStyle style = new Label.LabelStyle(stage.getFont(HanafudaResource.FONT_MEDIUM), Color.WHITE);
		Label lblSingle = new Label(stage.getString("Single"), style);
		Label lblMulti = new Label(stage.getString("Multi"), style);

		btn3Month = new TextButton(txts.getString("3 Months"), skin);
		btn3Month.addListener(changeListener);
		btn6Month = new TextButton(txts.getString("6 Months"), skin);
		btn6Month.addListener(changeListener);
		btn12Month = new TextButton(txts.getString("12 Months"), skin);
		btn12Month.addListener(changeListener);
		btnMulti3Month = new TextButton(txts.getString("3 Months"), skin);
		btnMulti3Month.addListener(changeListener);
		btnMulti6Month = new TextButton(txts.getString("6 Months"), skin);
		btnMulti6Month.addListener(changeListener);
		btnMulti12Month = new TextButton(txts.getString("12 Months"), skin);
		btnMulti12Month.addListener(changeListener);
		btnCancel = new TextButton(txts.getString("Close"), skin);
		btnCancel.addListener(changeListener);

		// Alpha 0.9 leaves the dialog slightly see-through.
		setColor(1f, 1f, 1f, 0.9f);
		setVisible(false);
		setModal(true);
		setMovable(false);
		setTouchable(Touchable.enabled);

		float btnW = DIALOG_WIDTH * 0.4f;
		float btnH = 64f;
		add(lblSingle).pad(10f).center();
		add(lblMulti).pad(10f).center();
		row();
		add(btn3Month).pad(10f).size(btnW, btnH);
		add(btnMulti3Month).pad(10f).size(btnW, btnH);
		row();
		add(btn6Month).pad(10f).size(btnW, btnH);
		add(btnMulti6Month).pad(10f).size(btnW, btnH);
		row();
		add(btn12Month).pad(10f).size(btnW, btnH);
		add(btnMulti12Month).pad(10f).size(btnW, btnH);
		row().size(btnH);
		row();
		// Close spans both columns beneath the three period rows.
		add(btnCancel).pad(10f).size(btnW, btnH).colspan(2);
	}

	@Override
	public void show() {
		resize(getInstance(), DIALOG_WIDTH, DIALOG_HEIGHT);
		showVSlide(getInstance());
		// toFront moves the dialog to the end of its parent's children, so it draws above its
		// siblings and gets touches first.
		toFront();
	}

	@Override
	public void hide() {
		setVisible(false);
	}

	private LeaderboadDialog getInstance() {
		return this;
	}

	/**
	 * Every button plays SOUND_CLICK. A period button stores its leaderboard key and posts event
	 * 150077 after 0.2 s, leaving the dialog open; only the last branch closes it.
	 */
	private void onClick(Actor actor) {
		// id starts as EVENT_ID_CANCEL and no branch sets another value, so the listener always
		// receives 101.
		int id = EVENT_ID_CANCEL;
		SoundManager.getInstance().play(HanafudaResource.SOUND_CLICK);
		GameState gs = GameState.getInstance();
		if (actor.equals(btn3Month)) {
			// The event is queued to fire after 0.2 s, so setLeaderboadKey on the next line has
			// already run by the time it fires.
			addAction(ActionUtil.eventDelayed(150077, 0.2f));
			gs.setLeaderboadKey("LEADERBOARD_ID_SINGLE_3MONTH");
		} else if (actor.equals(btn6Month)) {
			addAction(ActionUtil.eventDelayed(150077, 0.2f));
			gs.setLeaderboadKey("LEADERBOARD_ID_SINGLE_6MONTH");
		} else if (actor.equals(btn12Month)) {
			addAction(ActionUtil.eventDelayed(150077, 0.2f));
			gs.setLeaderboadKey("LEADERBOARD_ID_SINGLE_12MONTH");
		} else if (actor.equals(btnMulti3Month)) {
			addAction(ActionUtil.eventDelayed(150077, 0.2f));
			gs.setLeaderboadKey("LEADERBOARD_ID_MULTI_3MONTH");
		} else if (actor.equals(btnMulti6Month)) {
			addAction(ActionUtil.eventDelayed(150077, 0.2f));
			gs.setLeaderboadKey("LEADERBOARD_ID_MULTI_6MONTH");
		} else if (actor.equals(btnMulti12Month)) {
			addAction(ActionUtil.eventDelayed(150077, 0.2f));
			gs.setLeaderboadKey("LEADERBOARD_ID_MULTI_12MONTH");
		} else {
			if (actor.equals(btnCancel)) {
				id = EVENT_ID_CANCEL;
			}
			// A click that arrives once the dialog is hidden returns here, before the listener is
			// notified or the stage resumed.
			if (!getInstance().isVisible()) return;
			if (id != EVENT_ID_CANCEL) {
				getInstance().hide();
			}
			// 通知
			if (listener != null) {
				listener.event(id, null);
			}
			// The base stage is resumed before the slide-out starts, so it runs again while the
			// dialog is still animating away.
			getBaseStage().resume();
			// closeAction is handed to hideVSlide, and that action's call to hide() is what sets
			// the dialog invisible.
			hideVSlide(getInstance(), closeAction(id));
		}
	}

	/**
	 * Wraps hide() as a one-shot action; returning true ends it after a single call.
	 */
	private Action closeAction(final int eventId) {
		return new Action() {
			@Override
			public boolean act(float delta) {
				hide();
				return true;
			}
		};
	}
}
