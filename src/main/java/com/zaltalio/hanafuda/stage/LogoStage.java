/*
 * Shows the logo with a 1 second fade-in, a 0.5 second hold and a 1 second fade-out, then fires
 * the title transition event. Once the fade-in ends, a touch replaces the rest of the sequence
 * with a 0.1 second fade-out and the same event. doneFlg blocks any further touch from restarting
 * it.
 */
package com.zaltalio.hanafuda.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.hanafuda.HanafudaEvents;
import com.zaltalio.hanafuda.HanafudaResource;

public class LogoStage extends BaseStage {
	public static final String TAG = "LogoStage";
	Image logo;
	boolean doneFlg;
	/**
	 * Set by the sequence once fade-in ends; touches before that are ignored.
	 */
	boolean waitTouch;
	boolean touched;

	public LogoStage(StageManager pmgr) {
		super(pmgr);
		putResourceKey(ResourceType.texture, HanafudaResource.TEXTURE_IMAGE);
	}

	@Override
	public void initialize() {
		doneFlg = false;
		waitTouch = false;
		touched = false;

		logo = new Image(TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_IMAGE,"logo"));
		Vector2 pos = getScreenPosition(logo, 0.5f, 0.5f);

		// Alpha starts at zero so the fade-in begins from invisible.
		logo.getColor().a = 0;
		logo.setPosition(pos.x, pos.y);
		// The inline actions return true, so each finishes in one frame and the sequence goes
		// straight on.
		logo.addAction(Actions.sequence(Actions.fadeIn(1), new Action() {
			@Override
			public boolean act(float delta) {
				waitTouch = true;
				return true;
			}
		}, Actions.delay(0.5f), Actions.fadeOut(1), new Action() {
			@Override
			public boolean act(float delta) {
				// Set before the event fires, so a touch during or after the fade-out no longer
				// swaps the sequence.
				doneFlg = true;
				return true;
			}
		}, ActionUtil.event(HanafudaEvents.EVENT_TRANSITION_TO_TITLE)));
		addActor(logo);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// a touch after the fade-in skips the rest of the logo sequence
		if (waitTouch && Gdx.input.justTouched()) {
			if (!doneFlg) {
				// Clearing drops the old sequence along with its own event, so the transition
				// fires only once.
				logo.clearActions();
				logo.addAction(Actions.sequence(Actions.fadeOut(.1f),
						ActionUtil.event(HanafudaEvents.EVENT_TRANSITION_TO_TITLE)));
				touched = true;
			}
		}
		// Sets doneFlg in the same frame as the touch, so later touches add no more sequences.
		if (touched) {
			if (!doneFlg) {
				doneFlg = true;
			}
		}
	}

}
