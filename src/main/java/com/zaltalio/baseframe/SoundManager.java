/*
 * Plays sound effects by id and one looping music track through a single shared instance. set
 * loads and keeps one Sound per id, and play plays it unless sound is off. loadMusic replaces the
 * track and applies the remembered volume, and playMusic starts it unless music is off. terminate
 * frees every sound and the track and drops the instance, so the next getInstance starts with
 * nothing loaded.
 */
package com.zaltalio.baseframe;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import java.util.HashMap;

/**
 * Sound effects by id and one looping music track, each of which can be turned off.
 */
public class SoundManager {
	private static SoundManager instance;

	private final HashMap<Integer, Sound> sounds = new HashMap<Integer, Sound>();
	private Music music;
	private float musicVolume = 1f;
	private boolean soundOff;
	private boolean musicOff;

	public static synchronized SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	public static synchronized void terminate() {
		if (instance != null) {
			for (Sound s : instance.sounds.values()) {
				s.dispose();
			}
			if (instance.music != null) {
				instance.music.dispose();
			}
			instance = null;
		}
	}

	public void set(int id, String path) {
		// put returns the Sound the id held before, and that Sound is freed, so loading an id
		// twice keeps only the newer sound.
		Sound old = sounds.put(id, Gdx.audio.newSound(Gdx.files.internal(path)));
		if (old != null) {
			old.dispose();
		}
	}

	public void play(int id) {
		play(id, 1f);
	}

	public void play(int id, float volume) {
		// An id with no sound, or sound turned off, plays nothing and raises no error.
		Sound sound = sounds.get(id);
		if (!soundOff && sound != null) {
			sound.play(volume);
		}
	}

	public void setSoundOff(boolean off) {
		soundOff = off;
	}

	public void setMusicOff(boolean off) {
		musicOff = off;
		// Turning music back on does not restart it; playMusic has to be called again.
		if (off) {
			pauseMusic();
		}
	}

	/** Replaces the track, looping, at the current volume; it does not start it. */
	public void loadMusic(String path) {
		if (music != null) {
			music.dispose();
		}
		music = Gdx.audio.newMusic(Gdx.files.internal(path));
		music.setLooping(true);
		music.setVolume(musicVolume);
	}

	public void playMusic() {
		if (!musicOff && music != null) {
			music.play();
		}
	}

	public void startMusic() {
		playMusic();
	}

	public void pauseMusic() {
		if (music != null) {
			music.pause();
		}
	}

	public void stopMusic() {
		if (music != null) {
			music.stop();
		}
	}

	public boolean isPlayingMusic() {
		return music != null && music.isPlaying();
	}

	public void setMusicVolume(float volume) {
		// The volume is kept so that a later loadMusic sets it on the new track too.
		musicVolume = volume;
		if (music != null) {
			music.setVolume(volume);
		}
	}
}
