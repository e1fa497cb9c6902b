/*
 * Shows and hides a modal window by animation and keeps in opendFlg whether it is fully open. Each
 * show or hide first clears the dialog's actions, so a new animation replaces a running one. Hides
 * clear the flag at once; shows set it only from an action queued after the animation.
 */
package com.zaltalio.baseframe.parts;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.zaltalio.baseframe.BaseStage;

/**
 * A modal window that slides or fades in and out. It draws no title bar: each dialog lays out
 * its own title. isOpend is true once the show animation has ended.
 */
public class BaseDialog extends Window {
	public interface DialogEventListener {
		void event(int id, String data);
	}

	private static final float SLIDE_TIME = 0.3f;

	/**
	 * Subclasses call it without a null check, so it must be set before the dialog takes clicks.
	 */
	protected DialogEventListener listener;
	protected boolean opendFlg;
	private final BaseStage baseStage;

	public BaseDialog(BaseStage stage, String title, Skin skin, String styleName) {
		super(title, skin, styleName);
		baseStage = stage;
		getTitleTable().setVisible(false);
		// Off, so the dialog can rest below the stage, at y = -height, while it slides.
		setKeepWithinStage(false);
		setVisible(false);
	}

	public void setEventListener(DialogEventListener listener) {
		this.listener = listener;
	}

	public BaseStage getBaseStage() {
		return baseStage;
	}

	public boolean isOpend() {
		return opendFlg;
	}

	public void show() {
		showVSlide(this);
	}

	public void hide() {
		clearActions();
		setVisible(false);
		opendFlg = false;
	}

	public static void setCenter(BaseDialog d) {
		// A stage of 800 by 480 and a dialog of 400 by 300 give (200, 90).
		d.setPosition((d.baseStage.getWidth() - d.getWidth()) * 0.5f, (d.baseStage.getHeight() - d.getHeight()) * 0.5f);
	}

	public static void resize(BaseDialog d, float width, float height) {
		d.setSize(width, height);
		// Lays the contents out now rather than at the next draw.
		d.invalidateHierarchy();
		d.validate();
	}

	/** Slides the dialog in from below to the centre. */
	public static void showVSlide(final BaseDialog d) {
		setCenter(d);
		// The centred y is kept as the end of the slide; with y 90 and height 300 the dialog runs
		// from -300 up to 90.
		float y = d.getY();
		d.setY(-d.getHeight());
		d.setVisible(true);
		d.toFront();
		d.opendFlg = false;
		d.clearActions();
		d.addAction(Actions.sequence(Actions.moveTo(d.getX(), y, SLIDE_TIME), opened(d, true)));
	}

	public static void hideVSlide(BaseDialog d) {
		hideVSlide(d, null);
	}

	/** Slides the dialog out downwards, runs the action if any, then hides it. */
	public static void hideVSlide(BaseDialog d, Action after) {
		// isOpend stays false for the whole slide out.
		d.opendFlg = false;
		d.clearActions();
		Action slide = Actions.moveTo(d.getX(), -d.getHeight(), SLIDE_TIME);
		d.addAction(after == null ? Actions.sequence(slide, Actions.hide(), opened(d, false))
				: Actions.sequence(slide, after, Actions.hide(), opened(d, false)));
	}

	public static void showFade(BaseDialog d, float duration) {
		d.setVisible(true);
		d.toFront();
		d.clearActions();
		d.addAction(Actions.sequence(Actions.fadeIn(duration), opened(d, true)));
	}

	public static void hideFade(BaseDialog d, float duration) {
		d.opendFlg = false;
		d.clearActions();
		d.addAction(Actions.sequence(Actions.fadeOut(duration), Actions.hide(), opened(d, false)));
	}

	/**
	 * A run action, so the flag changes only when the sequence reaches it, after the animation
	 * before it.
	 */
	private static Action opened(final BaseDialog d, final boolean open) {
		return Actions.run(new Runnable() {
			@Override
			public void run() {
				d.opendFlg = open;
			}
		});
	}
}
