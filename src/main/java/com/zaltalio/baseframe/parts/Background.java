package com.zaltalio.baseframe.parts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.zaltalio.baseframe.BaseStage;

/**
 * A backdrop over the whole stage: a vertical gradation from a colour at the top to black, with
 * the particles of a ParticleManager over it.
 */
public class Background extends Group {
	private final BaseStage baseStage;
	private Texture gradation;
	private ParticleManager particleManager;

	public Background(BaseStage stage) {
		baseStage = stage;
		setGradation(0);
		resize();
	}

	/** Fits the backdrop to the stage. */
	public void resize() {
		setBounds(0, 0, baseStage.getWidth(), baseStage.getHeight());
	}

	/** 600 and above: a bright top, 998 and above: a grey one, below 600: a dark blue one. */
	public void setGradation(int value) {
		Pixmap pixmap = new Pixmap(1, 2, Pixmap.Format.RGBA8888);
		pixmap.setColor(value >= 998 ? Color.GRAY : value >= 600 ? Color.GOLD : Color.NAVY);
		pixmap.drawPixel(0, 0);
		pixmap.setColor(Color.BLACK);
		pixmap.drawPixel(0, 1);
		if (gradation != null) {
			gradation.dispose();
		}
		gradation = new Texture(pixmap);
		gradation.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		pixmap.dispose();
	}

	public void setParticleManager(ParticleManager particleManager) {
		this.particleManager = particleManager;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (particleManager != null) {
			particleManager.update(delta);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		batch.draw(gradation, getX(), getY(), getWidth(), getHeight());
		batch.setColor(Color.WHITE);
		if (particleManager != null) {
			particleManager.draw(batch);
		}
		super.draw(batch, parentAlpha);
	}

	/** Frees the texture and the particles when the backdrop leaves its stage. */
	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
		if (stage == null) {
			gradation.dispose();
			if (particleManager != null) {
				particleManager.dispose();
			}
		}
	}
}
