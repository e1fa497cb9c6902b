package com.zaltalio.baseframe.parts;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zaltalio.baseframe.TextureManager;

/**
 * Plays one emitter of the shared particle effect, the one numbered by the index, at the actor's
 * place, for as long as the actor is shown.
 */
public class Effector extends Actor {
	private final ParticleEffect effect = new ParticleEffect();

	public Effector(int index) {
		effect.getEmitters().add(new ParticleEmitter(TextureManager.getInstance().getParticle().getEmitters().get(index)));
		effect.start();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (isVisible()) {
			effect.update(delta);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		effect.setPosition(getX(), getY());
		effect.draw(batch);
	}
}
