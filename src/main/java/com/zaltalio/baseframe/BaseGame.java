package com.zaltalio.baseframe;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.zaltalio.android.IActivityRequestHandler;

/**
 * The libGDX application: it runs the stage manager's stages and passes events between the
 * stages and the Android side.
 */
public abstract class BaseGame implements ApplicationListener {
	/** From a stage: close the game. */
	public static final int EVENT_QUIT = 990;
	/** From the Android side: close the game. */
	public static final int RECEIVE_FINISH = 999;
	/** From the Android side: a Google Play games room is ready; the manager's game stage opens. */
	public static final int RECEIVE_GAME_STAGE = 998;
	/** From the Android side: the sign-in changed, as a service's screen closes; the stage resumes to show it. */
	public static final int RECEIVE_RESUME = 997;

	public BaseGame(IActivityRequestHandler activityRequestHandler) {
		GameState.getInstance().setRequestHandler(activityRequestHandler);
	}

	public abstract StageManager getStageManager();

	/** Called once libGDX runs, before the first stage. */
	public void initialize() {
	}

	@Override
	public void create() {
		initialize();
		getStageManager().start(this);
	}

	@Override
	public void render() {
		getStageManager().render(Gdx.graphics.getDeltaTime());
	}

	@Override
	public void resize(int width, int height) {
		getStageManager().resize();
	}

	@Override
	public void pause() {
		getStageManager().pause();
	}

	@Override
	public void resume() {
		getStageManager().resume();
	}

	@Override
	public void dispose() {
	}

	/**
	 * An event from a stage. The base closes the game on EVENT_QUIT and passes the platform
	 * events (100 and above) to the activity; lower ids are the game's own.
	 */
	public void sendEvent(int eventId) {
		if (eventId == EVENT_QUIT) {
			getStageManager().finish();
		} else if (eventId >= 100) {
			GameState.getInstance().sendEventMsg(eventId, 0, 0, null);
		}
	}

	/** An event from the Android side, handled on the game thread. */
	public void receiveEvent(final int eventId) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (eventId == RECEIVE_FINISH) {
					getStageManager().finish();
				} else if (eventId == RECEIVE_GAME_STAGE) {
					getStageManager().openGameStage();
				} else if (eventId == RECEIVE_RESUME) {
					getStageManager().resume();
				}
			}
		});
	}
}
