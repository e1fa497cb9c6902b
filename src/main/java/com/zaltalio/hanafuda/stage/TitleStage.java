package com.zaltalio.hanafuda.stage;

import box2dLight.RayHandler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.SoundManager;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.hanafuda.HanafudaEvents;
import com.zaltalio.hanafuda.HanafudaResource;
import com.zaltalio.hanafuda.stage.parts.TitleBackground;
import com.zaltalio.simulation.Petal;

/**
 * Title screen. Touch is accepted only after the last logo piece starts fading in. The first touch
 * plays the click sound, fades the whole stage, posts event 4 and stops drawing the falling petals.
 */
public class TitleStage extends BaseStage {

	int nextScreenId;
	/**
	 * Set once the touch is taken; after that pause() no longer pauses the music.
	 */
	boolean keepPlaying;
	boolean doneFlg;
	BitmapFont fnt, fntS;
	float blinkSpan;
	/**
	 * True only from the moment imgTitleC's custom action runs until the first touch. act() polls
	 * input only while it is set, so holding the screen starts the transition once.
	 */
	boolean waitTouch;
	TitleBackground hbg;
	Group copyright;
	Image imgTitleA;
	Image imgTitleB;
	Image imgTitleC;
	Label lblTouch;
	Label lblCRight;

	public TitleStage(StageManager parentManager) {
		super(parentManager);
		keepPlaying = false;
		blinkSpan = 1.8f;
		putResourceKey(ResourceType.texture, HanafudaResource.TEXTURE_TITLE);
		putResourceKey(ResourceType.sound, HanafudaResource.SOUND_CLICK);
	}

	@Override
	public void initialize() {
		// BGM
		SoundManager.getInstance().setMusicVolume(0.2f);
		SoundManager.getInstance().loadMusic(HanafudaResource.getMusicPath(HanafudaResource.MUSIC_LOGO));
		waitTouch = false;

		fntS = new BitmapFont();
		fnt = getFont(HanafudaResource.FONT_MEDIUM);
		// The array is created here and filled by initPetals below. act() calls updatePetals every
		// frame, so initialize must run before the first act.
		petals = new Petal[PETAL_NUMBER];

		// 背景
		hbg = new TitleBackground(this);
		addActor(hbg);

		// Four frames at 0.2 s each. renderPetals looks frames up with looping on, so a petal's
		// type value picks its place in the 0.8 s cycle.
		petalAnim = new Animation<>(0.2f,
				new TextureRegion[]{findRegion(HanafudaResource.TEXTURE_TITLE, "petal1"), findRegion(HanafudaResource.TEXTURE_TITLE, "petal2"),
				findRegion(HanafudaResource.TEXTURE_TITLE, "petal3"), findRegion(HanafudaResource.TEXTURE_TITLE, "petal4")});

		// タイトル
		imgTitleA = new Image(findRegion(HanafudaResource.TEXTURE_TITLE, "tlogo1"));
		imgTitleB = new Image(findRegion(HanafudaResource.TEXTURE_TITLE, "tlogo2"));
		imgTitleC = new Image(findRegion(HanafudaResource.TEXTURE_TITLE, "tlogo3"));
		imgTitleA.setScale(1.5f);
		imgTitleB.setScale(1.2f);
		imgTitleC.setScale(1.5f);
		// Only the first logo gets a centered origin, so its zoom scales around its middle. B and
		// C scale from their bottom-left corner.
		imgTitleA.setOrigin(imgTitleA.getWidth() * 0.5f, imgTitleA.getHeight() * 0.5f);
		addActor(imgTitleA);
		addActor(imgTitleB);
		addActor(imgTitleC);

		// テキスト
		String msg_touch_screen = "Touch the screen.";
		String msg_copyright = "(C)2014 studio.example";

		Label.LabelStyle lblStyle1 = new Label.LabelStyle(fnt, Color.ORANGE);
		Label.LabelStyle lblStyle2 = new Label.LabelStyle(fntS, Color.WHITE);
		lblTouch = new Label(msg_touch_screen, lblStyle1);
		lblCRight = new Label(msg_copyright, lblStyle2);

		copyright = new Group();
		copyright.addActor(lblCRight);

		addActor(lblTouch);
		addActor(copyright);
		lblTouch.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.6f), Actions.fadeIn(0.6f))));

		// B fades in after 0.2 s over 0.8 s. C waits 0.4 s, then its custom action opens touch
		// input and starts the BGM in the same frame, and returns true so the fade-in follows at
		// once.
		imgTitleB.setColor(1f, 1f, 1f, 0f);
		imgTitleB.addAction(Actions.sequence(Actions.delay(0.2f), Actions.fadeIn(0.8f)));
		imgTitleC.setColor(1f, 1f, 1f, 0f);
		imgTitleC.addAction(Actions.sequence(Actions.delay(0.4f), new Action() {
			@Override
			public boolean act(float delta) {
				waitTouch = true;
				SoundManager.getInstance().playMusic();
				return true;
			}
		}, Actions.fadeIn(0.8f)));

		// simulation
		world = new World(new Vector2(0, -10), true);
		RayHandler.setGammaCorrection(true);
		RayHandler.useDiffuseLight(true);
		initPetals();
		waitTouch = false;
		doneFlg = false;
		stopPetals = false;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		updatePetals(delta);
		// Clearing waitTouch first makes this block run only once, even though isTouched stays
		// true while the finger is down.
		if (waitTouch) {
			if (Gdx.input.isTouched()) {
				waitTouch = false;
				lblTouch.clearActions();
				// Two 0.2 s fade-out/fade-in blinks take 0.8 s, and only then does the appended
				// event fire. By that point the stage-wide 0.6 s fade started below has already
				// run its course.
				SequenceAction s = Actions.sequence(
						Actions.repeat(2, Actions.sequence(
								Actions.fadeOut(0.2f),
								Actions.fadeIn(0.2f))));
				SoundManager.getInstance().play(HanafudaResource.SOUND_CLICK);
				keepPlaying = true;
				s.addAction(ActionUtil.event(HanafudaEvents.EVENT_TRANSITION_TO_MENU));
				addAction(Actions.fadeOut(0.6f, Interpolation.exp5In));
				lblTouch.addAction(s);
				stopPetals = true;
			}
		}
	}

	@Override
	public void resume() {
		// Music is first started by imgTitleC's action, so resuming restarts it only while the
		// title still waits for a touch.
		if (waitTouch) {
			SoundManager.getInstance().playMusic();
		}
		super.resume();
	}

	@Override
	public void pause() {
		if (!keepPlaying) {
			SoundManager.getInstance().pauseMusic();
		}
		super.pause();
	}

	/**
	 * Stacks the logo pieces downward from imgTitleA, which sits 40 px above the vertical centre.
	 * B and C are centred by their scaled width because their origin is the corner. Example: a
	 * 480-wide stage with B 200 wide at scale 1.2 gives x = (480 - 240) / 2 = 120.
	 */
	private void updateCenterPosition() {
		imgTitleA.setX((getWidth() - imgTitleA.getWidth()) * 0.5f);
		imgTitleA.setY(40f + (getHeight() - imgTitleA.getHeight()) * 0.5f);
		imgTitleB.setX((getWidth() - (imgTitleB.getWidth() * imgTitleB.getScaleX())) * 0.5f);
		imgTitleB.setY(imgTitleA.getY() - 36f);
		imgTitleC.setX((getWidth() - (imgTitleC.getWidth() * imgTitleC.getScaleX())) * 0.5f);
		imgTitleC.setY(imgTitleB.getY() - 64f);
		lblTouch.setX((getWidth() - lblTouch.getWidth()) * 0.5f);
		lblTouch.setY(imgTitleC.getY() - 46f);
		// Right-aligned 18 px from the edge using the label's width, and 2 px above the bottom.
		copyright.setX(getWidth() - lblCRight.getWidth() - 18f);
		copyright.setY(2f);

		// The zoom action is built with the resting scale of 1.5 before the scale is forced to 8
		// and alpha to 0. Each call restarts the logo's zoom-in.
		float scale = imgTitleA.getScaleX();
		imgTitleA.addAction(ActionUtil.zoomBack(scale, 0.2f));
		imgTitleA.setScale(8f);
		imgTitleA.getColor().a = 0f;
		hbg.resize(this);
	}

	@Override
	protected void landScapePosition() {
		
		updateCenterPosition();
	}

	@Override
	protected void portraitPosition() {
		
		updateCenterPosition();
	}

	//-------------------------------------------
	// 桜の花びら
	//-------------------------------------------
	Petal[] petals;
	Animation petalAnim;
	World world;
	boolean stopPetals;
	private static final int PETAL_NUMBER = 20;
	private static final int RAYS_PER_PETAL = 128;
	private static final float LIGHT_DISTANCE = 32f;
	private static final int VELOCITY_ITERS = 6;
	private static final int POSITION_ITERS = 2;

	private static final float MAX_TIME_PER_FRAME = 0.10000001f;
	private static final int MIN_FPS = 15;
	private static final int MAX_FPS = 30;
	private static final float MAX_STEPS = 3f;
	public static final float TIME_STEP = 1f / MAX_FPS;
	private float physicsTimeLeft;

	public void draw() {
		super.draw();

		// Petals are drawn after the stage in their own begin/end pair, so they appear over every
		// actor.
		if (!stopPetals) {
			renderPetals(getBatch());
		}
	}

	public void initPetals() {
		for (int i = 0; i < PETAL_NUMBER; ++i) {
			petals[i] = new Petal();
		}
	}

	// Spawns one petal per frame (if a slot is free) and advances the active ones
	public void updatePetals(float deltaTime) {

		// Each spawn draws its size from 10 to 25, x from 0 to 480, y from 320 to 640 and alpha up
		// to 0.8. Velocity x runs from 3 to 17 and y from -14 to -22, so petals move right and
		// down.
		float size = 10f + MathUtils.random() * 15f;
		float px = (480 * MathUtils.random());
		float py = (+320 + (320 * MathUtils.random()));
		float alpha = MathUtils.random() * 0.8f;

		float vx = 3f + MathUtils.random() * 14f;
		float vy = -14f + (MathUtils.random() * -8f);
		Vector2 v = new Vector2(vx, vy);

		// When all 20 slots are active, addPetal finds no free slot and this spawn is dropped.
		addPetal(px, py, size, v, alpha);
		Petal[] p = petals;
		for (int i = 0; i < PETAL_NUMBER; ++i) {
			if (p[i].active) {
				p[i].update(deltaTime);
			}
		}
	}

	public void addPetal(float px, float py, float size, Vector2 v, float alpha) {
		Petal[] p = petals;
		for (int i = 0; i < PETAL_NUMBER; ++i) {
			if (!p[i].active) {
				p[i].reset(px, py, size);
				p[i].velocity.set(v);
				// type is copied from stateTime as it stands after reset. renderPetals passes type
				// to getKeyFrame, so it fixes which frame this petal shows.
				p[i].type = p[i].stateTime;
				p[i].alpha = alpha;
				break;
			}
		}
	}

	public void renderPetals(Batch spriteBatch) {
		spriteBatch.begin();
		Petal petal;
		Petal[] p = petals;
		for (int i = 0; i < PETAL_NUMBER; ++i) {
			petal = p[i];
			if (petal.active) {
				TextureRegion region = (TextureRegion) petalAnim.getKeyFrame(petal.type, true);
				// Batch colour persists between draws, so each petal sets its own alpha before
				// drawing.
				spriteBatch.setColor(1f, 1f, 1f, petal.alpha);
				spriteBatch.draw(region, petal.position.x, petal.position.y, petal.size, petal.size);
			}
		}
		spriteBatch.end();
		getCamera();
		// Physics advance here in the draw path, using the graphics delta rather than the act
		// delta.
		fixedStep(Gdx.graphics.getDeltaTime());
	}

	private boolean fixedStep(float delta) {
		physicsTimeLeft += delta;
		// The clamp caps catch-up. A 0.5 s frame is cut to about 0.1 s, roughly three 1/30 s steps
		// instead of fifteen, and any remainder below one step carries into the next frame.
		if (physicsTimeLeft > MAX_TIME_PER_FRAME) physicsTimeLeft = MAX_TIME_PER_FRAME;
		boolean stepped = false;
		while (physicsTimeLeft >= TIME_STEP) {
			world.step(TIME_STEP, VELOCITY_ITERS, POSITION_ITERS);
			physicsTimeLeft -= TIME_STEP;
			stepped = true;
		}
		return stepped;
	}

	/**
	 * fntS was created in initialize and is released here; fnt came from getFont and is left
	 * alone.
	 */
	public void dispose() {
		world.dispose();
		fntS.dispose();
		super.dispose();
	}

}
