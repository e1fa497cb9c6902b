/*
 * Loads particle effects into numbered slots, then updates and draws the started ones each frame.
 * A started effect stays in running, the same object as in effects, until dispose clears both
 * maps.
 */
package com.zaltalio.baseframe.parts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.IntMap;

/**
 * Particle effects in numbered slots, loaded from effect files; an added effect runs until the
 * manager is disposed.
 */
public class ParticleManager {
	private final IntMap<ParticleEffect> effects = new IntMap<ParticleEffect>();
	private final IntMap<ParticleEffect> running = new IntMap<ParticleEffect>();

	public void setupParticle(int slot, String effectFile, String imagesDir) {
		ParticleEffect effect = new ParticleEffect();
		effect.load(Gdx.files.internal(effectFile), Gdx.files.internal(imagesDir));
		effects.put(slot, effect);
	}

	public void addEffect(int slot, float x, float y) {
		// A slot never set up gives null, and setPosition then throws; starting a slot again
		// restarts its effect.
		ParticleEffect effect = effects.get(slot);
		effect.setPosition(x, y);
		effect.start();
		running.put(slot, effect);
	}

	public void seEffectPosition(int slot, float x, float y) {
		// Also moves the effect if it is running.
		effects.get(slot).setPosition(x, y);
	}

	public void update(float delta) {
		for (ParticleEffect effect : running.values()) {
			effect.update(delta);
		}
	}

	public void draw(Batch batch) {
		for (ParticleEffect effect : running.values()) {
			effect.draw(batch);
		}
	}

	public void dispose() {
		for (ParticleEffect effect : effects.values()) {
			effect.dispose();
		}
		effects.clear();
		running.clear();
	}
}
