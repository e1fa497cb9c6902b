package com.zaltalio.baseframe.parts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.StageManager;

/**
 * An empty stage that runs one action, or, as the finish stage, closes the game after the
 * finish time.
 */
public class BlankStage extends BaseStage {
	private final boolean finish;

	public BlankStage(StageManager manager, Action action) {
		super(manager);
		finish = false;
		addAction(action);
	}

	public BlankStage(StageManager manager, boolean finish) {
		super(manager);
		this.finish = finish;
	}

	@Override
	public void initialize() {
		if (finish) {
			addAction(Actions.sequence(Actions.delay(GameState.getInstance().getFinishTime()), Actions.run(new Runnable() {
				@Override
				public void run() {
					Gdx.app.exit();
				}
			})));
		}
	}
}
