package com.zaltalio.baseframe.parts;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.SoundManager;

/**
 * Actions the stages share. Each call makes a new action.
 */
public final class ActionUtil {
	private ActionUtil() {
	}

	/** Sends the game event, through the stage the actor is on. */
	public static Action event(final int eventId) {
		return new Action() {
			@Override
			public boolean act(float delta) {
				((BaseStage) getActor().getStage()).getManager().sendEvent(eventId);
				return true;
			}
		};
	}

	public static Action eventDelayed(int eventId, float delay) {
		return Actions.sequence(Actions.delay(delay), event(eventId));
	}

	/** Counts the seconds down on the actor's label and ends when they have run out. */
	public static Action timiLimit(final String format, final int seconds) {
		return new Action() {
			float left = seconds;

			@Override
			public boolean act(float delta) {
				left -= delta;
				if (getActor() instanceof Label) {
					((Label) getActor()).setText(String.format(format, Math.max(0, (int) Math.ceil(left))));
				}
				return left <= 0;
			}
		};
	}

	/** Starts the music if it is not playing and raises its volume from 0 to the volume. */
	public static Action fadeInMusic(final float volume, float duration) {
		return new TemporalAction(duration) {
			@Override
			protected void begin() {
				SoundManager.getInstance().setMusicVolume(0);
				if (!SoundManager.getInstance().isPlayingMusic()) {
					SoundManager.getInstance().playMusic();
				}
			}

			@Override
			protected void update(float percent) {
				SoundManager.getInstance().setMusicVolume(volume * percent);
			}
		};
	}

	/** Lowers the music from the volume to 0, then pauses it. */
	public static Action fadeOutMusic(final float volume, float duration) {
		return new TemporalAction(duration) {
			@Override
			protected void update(float percent) {
				SoundManager.getInstance().setMusicVolume(volume * (1 - percent));
			}

			@Override
			protected void end() {
				SoundManager.getInstance().pauseMusic();
			}
		};
	}

	/** Fades in, then scales back to the scale. */
	public static Action zoomBack(float scale, float duration) {
		return Actions.sequence(Actions.fadeIn(duration), Actions.scaleTo(scale, scale, duration));
	}

	/** Fades in while scaling to the scale with a bounce. */
	public static Action zoomBounceBack(float scale, float duration) {
		return zoomBounceBack2(scale, duration, 1);
	}

	/** As zoomBounceBack; a loss (win 0) settles without the bounce. */
	public static Action zoomBounceBack2(float scale, float duration, int win) {
		return Actions.parallel(Actions.fadeIn(duration), Actions.scaleTo(scale, scale, duration,
				win == 1 ? Interpolation.bounceOut : Interpolation.pow2Out));
	}

	public static Action blink() {
		return blink(0.5f);
	}

	public static Action blink(float duration) {
		return Actions.forever(Actions.sequence(Actions.fadeOut(duration), Actions.fadeIn(duration)));
	}

	public static Action rotate() {
		return Actions.forever(Actions.rotateBy(-360, 1f));
	}
}
