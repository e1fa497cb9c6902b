package com.zaltalio.baseframe;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Disposable;

import java.util.HashMap;

/**
 * Atlases, fonts, skins and the particle effect, by id. Paths are only recorded until an id is
 * first used, so paths may be added before libGDX is running.
 */
public class TextureManager {
	private static TextureManager instance;

	private final HashMap<Integer, String> paths = new HashMap<Integer, String>();
	private final HashMap<Integer, Disposable> loaded = new HashMap<Integer, Disposable>();
	private String particlePath;
	private ParticleEffect particle;

	public static synchronized TextureManager getInstance() {
		if (instance == null) {
			instance = new TextureManager();
		}
		return instance;
	}

	/** Frees everything and forgets the paths. */
	public static synchronized void terminate() {
		if (instance != null) {
			for (Disposable d : instance.loaded.values()) {
				d.dispose();
			}
			if (instance.particle != null) {
				instance.particle.dispose();
			}
			instance = null;
		}
	}

	public void addPath(int id, String path) {
		paths.put(id, path);
	}

	/** Frees what was loaded for the id; the path stays. */
	public void unload(int id) {
		Disposable d = loaded.remove(id);
		if (d != null) {
			d.dispose();
		}
	}

	public void setParticlePath(String path) {
		particlePath = path;
	}

	/** The shared effect; its images are in the same folder. */
	public ParticleEffect getParticle() {
		if (particle == null) {
			particle = new ParticleEffect();
			particle.load(Gdx.files.internal(particlePath), Gdx.files.internal(particlePath).parent());
		}
		return particle;
	}

	public TextureAtlas get(int id) {
		TextureAtlas atlas = (TextureAtlas) loaded.get(id);
		if (atlas == null) {
			atlas = new TextureAtlas(Gdx.files.internal(paths.get(id)));
			loaded.put(id, atlas);
		}
		return atlas;
	}

	public TextureRegion findRegion(int id, String name) {
		return get(id).findRegion(name);
	}

	public NinePatchDrawable findPatch(int id, String name) {
		NinePatchDrawable patch = new NinePatchDrawable(get(id).createPatch(name));
		patch.setName(name);
		return patch;
	}

	public BitmapFont getFont(int id) {
		BitmapFont font = (BitmapFont) loaded.get(id);
		if (font == null) {
			font = new BitmapFont(Gdx.files.internal(paths.get(id)));
			loaded.put(id, font);
		}
		return font;
	}

	public Skin getSkin(int id) {
		Skin skin = (Skin) loaded.get(id);
		if (skin == null) {
			skin = new Skin(Gdx.files.internal(paths.get(id)));
			loaded.put(id, skin);
		}
		return skin;
	}
}
