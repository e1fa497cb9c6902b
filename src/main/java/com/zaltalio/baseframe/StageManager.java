package com.zaltalio.baseframe;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.Locale;

/**
 * Builds the game's stages and switches between them. A switch asked for while a stage acts
 * takes place at the start of the next frame: the old stage pauses, the new one loads its
 * resources and initializes, the old one is disposed, and the new one is laid out and resumed.
 */
public abstract class StageManager {
	private BaseGame game;
	private SettingInfo settingInfo;
	private GameResource resource;
	private BaseStage stage;
	private BaseStage nextStage;
	private int nextFadeMillis;

	protected abstract BaseStage getStageById(int id);

	protected abstract BaseStage getDefaultStage();

	protected abstract BaseStage getGameStage();

	protected abstract BaseStage getFinishStage();

	protected abstract GameResource getGameResource();

	void start(BaseGame game) {
		this.game = game;
		resource = getGameResource();
		TextManager.getInstance().setMessageData(
				resource.getMessageData(Locale.getDefault().getLanguage().equals("ja") ? 1 : 0));
		setNextStage(getDefaultStage(), 0);
	}

	public void changeStage(int id) {
		changeStage(id, 0);
	}

	/** Switches to the stage, fading it in over fadeMillis. */
	public void changeStage(int id, int fadeMillis) {
		setNextStage(getStageById(id), fadeMillis);
	}

	/** Shows the finish stage, which closes the game. */
	public void finish() {
		setNextStage(getFinishStage(), 0);
	}

	/** Shows the game stage, for a match the Android side has set up. */
	void openGameStage() {
		setNextStage(getGameStage(), 0);
	}

	/** Passes a stage event to the game. */
	public void sendEvent(int eventId) {
		game.sendEvent(eventId);
	}

	private void setNextStage(BaseStage next, int fadeMillis) {
		if (nextStage != null) {
			nextStage.dispose();
		}
		nextStage = next;
		nextFadeMillis = fadeMillis;
	}

	public void setSettingInfo(SettingInfo info) {
		settingInfo = info;
	}

	public SettingInfo getSettingInfo() {
		return settingInfo;
	}

	/** The design width for the screen's orientation. */
	public float getWidth() {
		return Gdx.graphics.getHeight() > Gdx.graphics.getWidth() ? 480 : 800;
	}

	/** The design height for the screen's orientation. */
	public float getHeight() {
		return Gdx.graphics.getHeight() > Gdx.graphics.getWidth() ? 800 : 480;
	}

	void render(float delta) {
		if (nextStage != null) {
			switchStage();
		}
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (stage != null) {
			stage.act(delta);
			stage.draw();
		}
	}

	private void switchStage() {
		BaseStage old = stage;
		stage = nextStage;
		nextStage = null;
		if (old != null) {
			old.pause();
		}
		stage.loadResources(resource);
		Gdx.input.setCatchKey(Input.Keys.BACK, false);
		stage.initialize();
		// The old stage goes once the new one is built, so that the new one still finds what the
		// old one leaves, such as a match's connection.
		if (old != null) {
			old.dispose();
			old.unloadResources(stage);
		}
		Gdx.input.setInputProcessor(stage);
		stage.resize();
		stage.resume();
		GameState.getInstance().setGameStateListener(stage.getGameStateListener());
		if (nextFadeMillis > 0) {
			stage.getRoot().getColor().a = 0;
			stage.getRoot().addAction(Actions.fadeIn(nextFadeMillis / 1000f));
		}
	}

	void resize() {
		if (stage != null) {
			stage.resize();
		}
	}

	void pause() {
		if (stage != null) {
			stage.pause();
		}
	}

	void resume() {
		if (stage != null) {
			stage.resume();
		}
	}

	public void dispose() {
		if (nextStage != null) {
			nextStage.dispose();
			nextStage = null;
		}
		if (stage != null) {
			stage.dispose();
			stage = null;
		}
	}
}
