/*
 * Base for one screen of the game, built on a libGDX Stage whose ExtendViewport is sized to the
 * manager's virtual width and height. A subclass lists its resources with putResourceKey in its
 * constructor. loadResources registers them with TextureManager and SoundManager by type, and
 * unloadResources frees the textures and fonts that the next stage does not list. resize refits
 * the viewport and calls portraitPosition or landScapePosition, which subclasses override to place
 * actors. The remaining methods are shortcuts to the shared managers and GameState, or helpers
 * that place actors relative to the stage size.
 */
package com.zaltalio.baseframe;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import java.util.ArrayList;

/**
 * One screen of the game. The manager loads the resources put by the constructor, then calls
 * initialize, lays the stage out for the screen's orientation and resumes it.
 */
public abstract class BaseStage extends Stage {
	public enum ResourceType {
		texture, sound, music, font
	}

	private final StageManager manager;
	/**
	 * Parallel lists: index i of each holds one resource's type and id, so putResourceKey always
	 * adds to both together.
	 */
	private final ArrayList<ResourceType> resourceTypes = new ArrayList<ResourceType>();
	private final ArrayList<Integer> resourceIds = new ArrayList<Integer>();
	private boolean paused;

	public BaseStage(StageManager manager) {
		super(new ExtendViewport(manager.getWidth(), manager.getHeight()));
		this.manager = manager;
	}

	protected void putResourceKey(ResourceType type, int id) {
		resourceTypes.add(type);
		resourceIds.add(id);
	}

	void loadResources(GameResource resource) {
		TextureManager tm = TextureManager.getInstance();
		SoundManager sm = SoundManager.getInstance();
		for (int i = 0; i < resourceIds.size(); i++) {
			int id = resourceIds.get(i);
			// Textures and fonts only register a path with TextureManager. Sounds are set under
			// their id, while music is loaded by path and its id is not kept.
			switch (resourceTypes.get(i)) {
			case texture:
				tm.addPath(id, resource.getTexturePath(id));
				break;
			case font:
				tm.addPath(id, resource.getFontPath(id));
				break;
			case sound:
				sm.set(id, resource.getSoundPath(id));
				break;
			case music:
				sm.loadMusic(resource.getMusicPath(id));
				break;
			}
		}
	}

	/** Frees the textures and fonts that the next stage does not use. */
	void unloadResources(BaseStage next) {
		for (int i = 0; i < resourceIds.size(); i++) {
			ResourceType type = resourceTypes.get(i);
			// An id counts as still in use when the next stage lists it under any type. Sounds and
			// music are never unloaded here.
			if ((type == ResourceType.texture || type == ResourceType.font)
					&& !next.resourceIds.contains(resourceIds.get(i))) {
				TextureManager.getInstance().unload(resourceIds.get(i));
			}
		}
	}

	public abstract void initialize();

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public boolean isPause() {
		return paused;
	}

	/** Fits the stage to the screen and lays it out for the orientation. */
	public void resize() {
		ExtendViewport viewport = (ExtendViewport) getViewport();
		// The virtual size is read again on each resize, so a change in the manager's size takes
		// effect here.
		viewport.setMinWorldWidth(manager.getWidth());
		viewport.setMinWorldHeight(manager.getHeight());
		// true centres the camera, so world (0,0) sits at the bottom left of the visible area.
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		// Orientation is taken from the world size just updated, so the layout follows the
		// screen's current shape.
		if (isPortrait()) {
			portraitPosition();
		} else {
			landScapePosition();
		}
	}

	protected void landScapePosition() {
	}

	protected void portraitPosition() {
	}

	public GameState.GameStateListener getGameStateListener() {
		return null;
	}

	public StageManager getManager() {
		return manager;
	}

	public String getString(String key) {
		return TextManager.getInstance().getString(key);
	}

	public BitmapFont getFont(int id) {
		return TextureManager.getInstance().getFont(id);
	}

	public Skin getSkin(int id) {
		return TextureManager.getInstance().getSkin(id);
	}

	public TextureRegion findRegion(int id, String name) {
		return TextureManager.getInstance().findRegion(id, name);
	}

	public NinePatchDrawable findPatch(int id, String name) {
		return TextureManager.getInstance().findPatch(id, name);
	}

	public TextureRegionDrawable findDrawable(int id, String name) {
		// Each call builds a new drawable, named after the region.
		TextureRegionDrawable drawable = new TextureRegionDrawable(findRegion(id, name));
		drawable.setName(name);
		return drawable;
	}

	public void playSound(int id) {
		SoundManager.getInstance().play(id);
	}

	public void playSound(int id, float volume) {
		SoundManager.getInstance().play(id, volume);
	}

	public void showAd(boolean show) {
		GameState.getInstance().showAd(show);
	}

	public void catchBackKey(boolean catchIt) {
		Gdx.input.setCatchKey(Input.Keys.BACK, catchIt);
	}

	/** The position that puts the actor at the relative place (rx, ry) of the stage. */
	public Vector2 getScreenPosition(Actor actor, float rx, float ry) {
		// Example: on a 480 by 800 stage, an actor 100 by 50 at (0.5, 0.5) gets (190, 375), which
		// puts its centre at the stage centre. rx and ry of 0 or 1 put it flush with the
		// left/bottom or right/top edges.
		return new Vector2((getWidth() - actor.getWidth()) * rx, (getHeight() - actor.getHeight()) * ry);
	}

	public Vector2 getCenterPosition(Actor actor) {
		return getScreenPosition(actor, 0.5f, 0.5f);
	}

	public Vector2 getCenterPosition() {
		return new Vector2(getCenterX(), getCenterY());
	}

	public float getCenterX() {
		return getWidth() * 0.5f;
	}

	public float getCenterY() {
		return getHeight() * 0.5f;
	}

	public boolean isPortrait() {
		// A square stage counts as landscape.
		return getHeight() > getWidth();
	}

	public boolean isLandscape() {
		return !isPortrait();
	}

	public float getVHeight() {
		return manager.getHeight();
	}

	public void setVisible(boolean visible, Actor... actors) {
		for (Actor actor : actors) {
			actor.setVisible(visible);
		}
	}

	public void addActorAfter(Actor actorAfter, Actor actor) {
		getRoot().addActorAfter(actorAfter, actor);
	}

	public void toast(String text, int skinId) {
		// Uses the skin's default LabelStyle and keeps the toast for two seconds.
		toast(text, getSkin(skinId).get(Label.LabelStyle.class), 2f);
	}

	/** Shows the text at the centre for the duration, then fades it out. */
	public void toast(String text, Label.LabelStyle style, float duration) {
		// text is a message key and goes through getString before it is shown.
		Label label = new Label(getString(text), style);
		// The label is sized to its text at construction, so the centre is computed from that size
		// before the label is added.
		Vector2 pos = getCenterPosition(label);
		label.setPosition(pos.x, pos.y);
		// After the delay the label fades over 0.3 seconds, then removes itself from the stage.
		label.addAction(Actions.sequence(Actions.delay(duration), Actions.fadeOut(0.3f), Actions.removeActor()));
		addActor(label);
	}
}
