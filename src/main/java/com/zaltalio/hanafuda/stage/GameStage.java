/*
 * Runs one hanafuda koi-koi match screen on scene2d: it builds the table from six TefudaGroup card
 * areas and drives play through the integer state field, which act() advances each frame via
 * updateState while the pause dialog is hidden. Local taps on the down hand and bafuda, and CPU
 * choices made on short-lived background threads, both lead into moveFudaDiscardTefuda,
 * moveFudaOpenYama and moveFudaBafudaSelect. Those pick a lay-down, single-capture,
 * four-of-a-month or choose-a-pair path and start card animations whose end callbacks
 * (movingEnded, stateAction and inline Actions) bump or set state, so most transitions wait for an
 * animation to finish. After each turn the captured piles are tested for yaku, leading to the
 * koi-koi question, a turn change or the month result, then the next month or a game-over
 * transition event. The board is mirrored into gameInfo.kyokumen by updateKyokumen, and that
 * kyokumen is what the CPU player receives.
 */
package com.zaltalio.hanafuda.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.SoundManager;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.baseframe.parts.Background;
import com.zaltalio.baseframe.parts.BaseDialog;
import com.zaltalio.baseframe.parts.Effector;
import com.zaltalio.hanafuda.GameInfo;
import com.zaltalio.hanafuda.GameResult;
import com.zaltalio.hanafuda.HanafudaEvents;
import com.zaltalio.hanafuda.HanafudaResource;
import com.zaltalio.hanafuda.HanafudaSettingInfo;
import com.zaltalio.hanafuda.HanafudaSettings;
import com.zaltalio.hanafuda.net.HanafudaMatchData;
import com.zaltalio.hanafuda.stage.dialog.PauseMenuDialog;
import com.zaltalio.hanafuda.stage.parts.FudaImage;
import com.zaltalio.hanafuda.stage.parts.SText;
import com.zaltalio.hanafuda.stage.parts.ScoreGroup;
import com.zaltalio.hanafuda.stage.parts.TefudaGroup;
import com.zaltalio.simulation.Constants;
import com.zaltalio.simulation.Fuda;
import com.zaltalio.simulation.Kyokumen;
import com.zaltalio.simulation.Yaku;
import com.zaltalio.simulation.YakuTester;

import java.util.ArrayList;
import java.util.List;

/**
 * The stage relies on BaseStage for resource keys, findRegion, playSound, showAd, centre helpers
 * and the landscape/portrait layout callbacks overridden near the end of the class.
 */
public class GameStage extends BaseStage {
	private static final String TAG = "GameStage";
	private static final boolean D = false;
	
	// cpu thinking wait (msec)
	public static final long THINKING_WAIT = 300;
	/**
	 * The state values below are what updateState switches on each frame; 0 starts a month through
	 * initGameInfo, while 1 (INIT) and 3 (SHOWSTART) only hold the flow until the intro animation
	 * calls forward.
	 */
	static final int STATE_NONE = 0;
	static final int STATE_INIT = 1;
	static final int STATE_READY = 2;
	static final int STATE_SHOWSTART = 3;

	/**
	 * Reached from STATE_MOVING2 (15) by the single increment in movingEnded, so it has to stay
	 * exactly one above STATE_MOVING2.
	 */
	static final int STATE_CHECKYAKU = 16;
	
	/**
	 * SHOWYAKU, SHOWKOIKOI, AFTERKOIKOI, TURNINIT and AGARI are not handled in updateState; each
	 * is left by a callback at the end of a grpEffect sequence.
	 */
	static final int STATE_SHOWYAKU = 17;
	static final int STATE_SHOWKOIKOI = 18;
	static final int STATE_KOIKOI = 19;
	static final int STATE_AFTERKOIKOI = 20;
	static final int STATE_TURNOVER = 21;
	static final int STATE_TURNINIT = 22;
	static final int STATE_AGARI = 26;
	static final int STATE_WAIT_NEXT = 27;
	
	static final int STATE_SHOWGAMEOVER = 50;
	static final int STATE_GAMEOVER = 51;

	/**
	 * Selectors for getTG and getToTG. The _DOWN and _UP variants resolve to the same shared
	 * bafuda or yamafuda group as their base value but tell the move helpers which side's captured
	 * pile receives the cards.
	 */
	public static final int TG_DOWNFUDA = 0;
	public static final int TG_UPFUDA = 1;
	public static final int TG_BAFUDA = 3;
	public static final int TG_BAFUDA_DOWN = 4;
	public static final int TG_BAFUDA_UP = 5;
	public static final int TG_YAMAFUDA = 10;
	public static final int TG_YAMAFUDA_DOWN = 11;
	public static final int TG_YAMAFUDA_UP = 12;
	public static final int TG_TORIFUDA_DOWN = 20;
	public static final int TG_TORIFUDA_UP = 21;

	/**
	 * These values are ordered on purpose: WAIT1 10, SELECT1 11, MOVING1 12, WAIT2 13, SELECT2 14,
	 * MOVING2 15, then CHECKYAKU 16. The move code adds 2 to skip a select step, adds 1 to enter
	 * it, and movingEnded adds 1 when a move lands, so renumbering any of them breaks the turn
	 * flow.
	 */
	static final int STATE_MOVING1 = 12;
	static final int STATE_SELECT1 = 11;
	static final int STATE_WAIT1 = 10;
	static final int STATE_WAIT2 = 13;
	static final int STATE_SELECT2 = 14;
	static final int STATE_MOVING2 = 15;
	static final int STATE_SHOWNAGARE = 25;
	static final int STATE_SHOWAGARI = 24;
	
	static final int TIME_LIMIT_DISCARD1 = 15;
	static final int TIME_LIMIT_DISCARD2 = 10;
	static final int TIME_LIMIT_AGARI = 15;
	static final int TIME_LIMIT_KOIKOI = 20;
	
 	static final float WIDTH_TORIFUDA = 160;
 	
	
	/**
	 * Translucent Background overlay drawn over the per-level picture; updatePositions calls its
	 * resize after every layout.
	 */
	Background bg;
	/**
	 * Dimming layer inside grpEffect; turnOver hides it while the Turn Over title is shown and
	 * shows it again when the turn passes.
	 */
	Image imgDarkBg;
	/**
	 * Per-level picture from loadBackground; its texture is owned by this stage and released in
	 * dispose.
	 */
	Image background;
	/**
	 * Overlay group placed at the stage centre by updatePositions, so every coordinate given to
	 * its children is relative to the screen centre; its fade and delay sequences also act as the
	 * timers for most state changes.
	 */
	Group grpEffect;
	/**
	 * Holds card images while they fly between groups; it is added after the card groups so moving
	 * cards draw above them.
	 */
	Group grpMove;
	/**
	 * Content area inside grpEffect shared by showKoiKoi, showAfterSelectKoiKoi and showAgari;
	 * each of them clears it before adding its own actors.
	 */
	Group grpGameResult;
	
	BitmapFont font;
	BitmapFont fontS;
	Label.LabelStyle lblStyleYaku;
	Label.LabelStyle lblStyleMonth;
	
	Label lblEffectTitle;
	Label lblMonth;
	TextButton btnKoiKoi;
	TextButton btnShoubu;
	ImageButton btnPause;
	String ttl_thinking;
	String ttl_yourturn;
	String ttl_selectcard;
	String fmt_time_limit;
	
	SText stxtUpMsg;
	SText stxtDownMsg;
	
	/**
	 * Current step of the turn flow; updateState reads it every frame, and it is written both
	 * directly and from action callbacks, all on the render thread.
	 */
	int state;

	ScoreGroup score;
	
	/**
	 * Down groups belong to the local player (turnPlayer 1, player and yaku index 1) and Up groups
	 * to the opponent (turnPlayer 0, index 0); bafuda and yamafuda are shared by both.
	 */
	TefudaGroup tgDownTefuda;
	TefudaGroup tgUpTefuda;
	TefudaGroup tgDownTorifuda;
	TefudaGroup tgUpTorifuda;
	TefudaGroup tgBafuda;
	TefudaGroup tgYamafuda;
	
	boolean showInfo;
	/**
	 * Set by checkTefudaYaku when a dealt hand itself scores; showYaku then takes its cards from
	 * the hand and skips the koi-koi question.
	 */
	boolean tefudaAgari;
	/**
	 * Copied from GameState in initialize; when true, both layouts shrink groups and move them to
	 * leave room for an ad.
	 */
	boolean isAd;
	/**
	 * Remembers whether the month just scored was a draw, so checkTouch can pick next month's turn
	 * order.
	 */
	boolean nagareFlg;
	
	GameInfo gameInfo;
	GameResult gameResult;
	
	/**
	 * Handicap shown on the opponent's score: added to the up total in initialize and again in
	 * checkTouch.
	 */
	int advantagePoint;
	
	// true while the cpu is thinking
	boolean waitThinking;
	// when move actor
	int moveStep = 0;

	// interpolation
	Interpolation intpDec;
	Interpolation intpAccl;
	/**
	 * Seconds added to every card move; initialize replaces this starting value from
	 * settings.fudaSpeed.
	 */
	float speedadjust = 0.45f;
	
	HanafudaSettings settings;
	PauseMenuDialog dialog;
	/**
	 * Opened in the constructor because the BGM choice is needed there, before initialize; it also
	 * loads settings and results and saves results after each month.
	 */
	HanafudaSettingInfo settingInfo;
	
	/////////////////////////////////////////////////
	protected Image loadBackground() {
		// The picture depends on CPU level: sikouLevel 0 loads data/background1.png, sikouLevel 2
		// loads data/background3.png.
		int bgIdx = gameInfo.sikouLevel + 1;
		// This texture is created directly rather than through TextureManager, which is why
		// dispose() takes it back out of the Image's drawable and disposes it.
		Texture bgTxture = new Texture(Gdx.files.internal("data/background" + bgIdx + ".png"));
		bgTxture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		TextureRegion rg = new TextureRegion(bgTxture, 0, 0, bgTxture.getWidth(), bgTxture.getHeight()); 
		
		return new Image(rg);
	}

	/**
	 * Only registers the resource keys this screen needs with BaseStage and picks the music track;
	 * no actors are built until initialize.
	 */
	public GameStage(StageManager manager) {
		super(manager);
		putResourceKey(BaseStage.ResourceType.texture, HanafudaResource.TEXTURE_FUDA);
		putResourceKey(BaseStage.ResourceType.texture, HanafudaResource.TEXTURE_IMAGE);
		putResourceKey(BaseStage.ResourceType.font, HanafudaResource.FONT_YAKU);
		putResourceKey(BaseStage.ResourceType.sound, HanafudaResource.SOUND_CLICK);
		putResourceKey(BaseStage.ResourceType.sound, HanafudaResource.SOUND_FUDA1);
		putResourceKey(BaseStage.ResourceType.sound, HanafudaResource.SOUND_FUDA2);
		putResourceKey(BaseStage.ResourceType.sound, HanafudaResource.SOUND_MOVE);
		putResourceKey(BaseStage.ResourceType.sound, HanafudaResource.SOUND_KOIKOI);
		putResourceKey(BaseStage.ResourceType.sound, HanafudaResource.SOUND_KOIKOI2);
		putResourceKey(BaseStage.ResourceType.sound, HanafudaResource.SOUND_LOSE);
		putResourceKey(BaseStage.ResourceType.sound, HanafudaResource.SOUND_WIN);
		putResourceKey(BaseStage.ResourceType.sound, HanafudaResource.SOUND_PLAYER_SELECT);
		
		settingInfo = new HanafudaSettingInfo("SettingPrefs");
		SoundManager.getInstance().setMusicVolume(0.4f);

		// Saved bgm type 0 selects the first track; any other value selects the second.
		if (settingInfo.getBgmType() == 0) {
			putResourceKey(BaseStage.ResourceType.music, HanafudaResource.MUSIC_BGM1);
		} else {
			putResourceKey(BaseStage.ResourceType.music, HanafudaResource.MUSIC_BGM2);
		}
	}

	////////////////////////////////////////////////
	@Override
	public void initialize() {
		// Precondition: GameState must already hold a MatchInfo whose match data is a
		// HanafudaMatchData carrying the GameInfo for this match.
		GameState gs = GameState.getInstance();
		MatchInfo info = gs.getMatchInfo();
		HanafudaMatchData data = (HanafudaMatchData) info.getMatchData();
		
		settings = (HanafudaSettings)settingInfo.loadSettings();

		gameInfo = data.getGameInfo();
		isAd = gs.isAd();
		// Previous results are loaded so each month's outcome can be added through gameEnd and
		// written back by saveResult in showAgari.
		gameResult = settingInfo.loadResults();
		advantagePoint = gameInfo.getAdvantagePoint();
		
		font = TextureManager.getInstance().getFont(HanafudaResource.FONT_MEDIUM);
		fontS = TextureManager.getInstance().getFont(HanafudaResource.FONT_SMALL);
		BitmapFont fontBig = TextureManager.getInstance().getFont(HanafudaResource.FONT_YAKU);
		lblStyleYaku = new Label.LabelStyle(fontBig, HanafudaResource.getColor(HanafudaResource.COLOR_YAKU));
		
		//////////////////////////////////////////////
		background = loadBackground();
		// Actor order sets draw order: background, overlay, the card groups, grpMove, the month
		// label, score, messages, pause button, grpEffect, and the pause dialog last so it covers
		// everything.
		addActor(background);

		bg = new Background(this);
		bg.setColor(1, 1, 1, 0.4f);
		addActor(bg);
		
		//////////////////////////////////////////////
		// TefudaGroup
		tgDownTorifuda = new TefudaGroup(TefudaGroup.TYPE_TORIFUDA);
		tgUpTorifuda = new TefudaGroup(TefudaGroup.TYPE_TORIFUDA);
		tgDownTefuda = new TefudaGroup(TefudaGroup.TYPE_TEFUDA);
		tgUpTefuda = new TefudaGroup(TefudaGroup.TYPE_TEFUDA_R);
		tgBafuda = new TefudaGroup(TefudaGroup.TYPE_BAFUDA);
		tgYamafuda = new TefudaGroup(TefudaGroup.TYPE_YAMAFUDA);

		tgDownTorifuda.setWidth(WIDTH_TORIFUDA);
		tgUpTorifuda.setWidth(WIDTH_TORIFUDA);
		
		// oneTap option
		if (settings.oneTap) {
			tgDownTefuda.setOneTap(true);
		}
		
		// fudaSpeed 1 is slowest (0.5 s extra per move), 2 fastest (0.1 s), any other value 0.25
		// s; with 0.25 a single lay-down takes 0.25 + 0.1 = 0.35 s.
		if (settings.fudaSpeed == 1) {
			speedadjust = 0.5f;
		} else if (settings.fudaSpeed == 2) {
			speedadjust = 0.1f;
		} else {
			speedadjust = 0.25f;
		}
		
		addActor(tgDownTorifuda);
		addActor(tgUpTorifuda);
		addActor(tgDownTefuda);
		addActor(tgUpTefuda);
		addActor(tgBafuda);
		
		//////////////////////////////////////////////
		Image imgYama;
		float lenX = 4.8f;
		float lenY = 6f;
		// Five card backs stepped 1.5 px apart, from (4.8, 6) for i = 0 down to (-1.2, 0) for i =
		// 4, give the deck a stacked look; they are background actors, not dealt cards.
		for (int i = 0; i < 5; i++) {
			imgYama = new Image(findRegion(HanafudaResource.TEXTURE_FUDA, "fudaura"));
			imgYama.setPosition(lenX - 1.5f * i, lenY - 1.5f * i);
			imgYama.setSize(Constants.W_FUDA, Constants.H_FUDA);
			tgYamafuda.addBgActor(imgYama);
		}
		addActor(tgYamafuda);
		
		//////////////////////////////////////////////
		grpMove = new Group();
		addActor(grpMove);

		//////////////////////////////////////////////
		lblStyleMonth = new Label.LabelStyle(font, Color.WHITE);
		
		lblMonth = new Label(gameInfo.getTsukiTitle(gameInfo.lang), new Label.LabelStyle(fontS, Color.WHITE));
		addActor(lblMonth);
		
		//////////////////////////////////////////////
		int pointsUp = advantagePoint;
		// The opening score shows the opponent at advantagePoint and the local player at 0;
		// checkTouch rebuilds it the same way each month.
		int pointsDown = 0;
		
		score = new ScoreGroup(fontS);
		if (gameInfo.lang == GameInfo.LANG_ENG) {
			score.setScore(gameInfo.userNameE, pointsDown, gameInfo.opponentNameE, pointsUp);
		} else {
			score.setScore(gameInfo.userName, pointsDown, gameInfo.opponentName, pointsUp);
		}
		addActor(score);
		
		//////////////////////////////////////////////
		stxtUpMsg = new SText(0, gameInfo.mode, font);
		stxtUpMsg.setScale(0.8f);
		addActor(stxtUpMsg);
		
		// Index 1 is the local player's prompt line; setSelectText and both layout methods move
		// it, while index 0 is the opponent's line.
		stxtDownMsg = new SText(1, gameInfo.mode, font);
		stxtDownMsg.setScale(0.7f);
		addActor(stxtDownMsg);

		//////////////////////////////////////////////
		grpEffect = new Group();
		// childrenOnly lets the Koi Koi and Shoubu buttons inside receive taps while the group
		// itself does not catch touches.
		grpEffect.setTouchable(Touchable.childrenOnly);
		
		imgDarkBg = new Image(TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_IMAGE, "background"));
		imgDarkBg.setSize(background.getWidth(), background.getHeight());
		// Disabled so the full-screen dimming layer never swallows taps meant for the buttons or
		// the table.
		imgDarkBg.setTouchable(Touchable.disabled);
		grpEffect.addActor(imgDarkBg);
		
		grpGameResult = new Group();
		grpEffect.addActor(grpGameResult);

		lblEffectTitle = new Label("EffectTitle", new Label.LabelStyle(font, Color.WHITE));
		// Centred from the width of its placeholder text; every later use recomputes x after
		// setting the real text.
		lblEffectTitle.setX(-lblEffectTitle.getWidth() * 0.5f);
		lblEffectTitle.setY(100);
		lblEffectTitle.setVisible(false);
		grpEffect.addActor(lblEffectTitle);

		TextManager txt = TextManager.getInstance();
		String strKoiKoi = txt.getString("Koi Koi");
		String strShoubu = txt.getString("Show Down");
		
		// A leading space is put in front of each turn prompt string.
		ttl_thinking = " " + txt.getString("Thinking...");
		ttl_yourturn = " " + txt.getString("Your Turn");
		ttl_selectcard = " " + txt.getString("Select a card.");
		
		Skin uiskin = getSkin(HanafudaResource.SKIN_UI);
		// The skin's style is copied before the font is swapped, so other buttons using the same
		// skin style keep their font.
		TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle(uiskin.get(TextButton.TextButtonStyle.class));
		btnStyle.font = font;
		btnKoiKoi = new TextButton(strKoiKoi, btnStyle);
		btnShoubu = new TextButton(strShoubu, btnStyle);
		
		btnKoiKoi.setVisible(false);
		btnShoubu.setVisible(false);
		
		// Both buttons act only on the local player's turn; selectKoikoi(0) continues the month,
		// selectKoikoi(1) ends it.
		btnKoiKoi.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (gameInfo.turnPlayer == 1) {
					playClick();
					selectKoikoi(0);
				}
			}
		});
		
		btnShoubu.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (gameInfo.turnPlayer == 1) {
					playClick();
					selectKoikoi(1);
				}
			}
		});
		
		// Both buttons take the wider of the two widths so they look alike at either side of the
		// band.
		if (btnShoubu.getWidth() > btnKoiKoi.getWidth()) {
			btnKoiKoi.setWidth(btnShoubu.getWidth());
		} else {
			btnShoubu.setWidth(btnKoiKoi.getWidth());
		}

		Group grpBtns = new Group();
		grpBtns.addActor(btnKoiKoi);
		grpBtns.addActor(btnShoubu);
		grpBtns.setScale(1.2f);
		grpEffect.addActor(grpBtns);

		//////////////////////////////////////////////
		btnPause = new ImageButton(
			new TextureRegionDrawable(TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_IMAGE, "pause1")), 
			new TextureRegionDrawable(TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_IMAGE, "pause2")));
		btnPause.setWidth(48);
		btnPause.setHeight(48);

		addActor(btnPause);
		
		addActor(grpEffect);
		
		//////////////////////////////////////////////
		dialog = new PauseMenuDialog(this, gameInfo);
		// Added last so the pause dialog draws above grpEffect and all table actors.
		addActor(dialog);
		
		//////////////////////////////////////////////
		initFunctions();

		// Starting in STATE_NONE makes the first updateState call begin the month through
		// initGameInfo.
		state = STATE_NONE;
		waitThinking = false;
		tefudaAgari = false;

		// init interpolation
		intpDec = Interpolation.exp10In;
		intpAccl = Interpolation.exp10Out;

		// application event
		catchBackKey(true);
	}
	
	private void playClick() {
		playSound(HanafudaResource.SOUND_CLICK);
	}
	
	//////////////////////////////////////////////
	private Action playSoundAction(final int id, final float vol) {
		// Wraps a sound in a one-shot Action so it can sit at a fixed point inside a
		// SequenceAction; returning true finishes it after its first act call.
		return new Action() {
			@Override
			public boolean act (float delta) {
				playSound(id, vol);
				return true;
			}
		};
	}
	
	//////////////////////////////////////////////
	private void initFunctions() {
		/////////////////////////////////////////
		tgDownTefuda.setListener(new TefudaGroup.TefudaGroupListener() {
			// A tapped hand card is played only on the local player's turn; moveFudaDiscardTefuda
			// further requires STATE_WAIT1.
			public void selected(FudaImage img) {
				Fuda fuda = img.getFuda();
				int turn = gameInfo.turnPlayer;

				if (turn != 0) {
					selectDiscardTefuda(img);
				}
			}

			// Focusing a hand card passes a one-card list to the bafuda filter, narrowing it to
			// that card.
			public void focus(FudaImage selectFuda) {
				Fuda fuda = selectFuda.getFuda();
				int turn = gameInfo.turnPlayer;

				if (turn != 0) {
					ArrayList<Fuda> fudaList = new ArrayList<Fuda>();
					fudaList.add(selectFuda.getFuda());
					tgBafuda.setFilter(fudaList);
				}
			}
		});
		
		/////////////////////////////////////////
		tgBafuda.setListener(new TefudaGroup.TefudaGroupListener() {
			// A tapped bafuda card goes to moveFudaBafudaSelect only on the local player's turn;
			// that method also checks for a select state.
			public void selected(FudaImage img) {
				Fuda fuda = img.getFuda();
				int turn = gameInfo.turnPlayer;
				
				if (turn != 0) {
					selectBafuda(img);
				}
			}

			public void focus(FudaImage selectFuda) {
			}
		});
		
		/////////////////////////////////////////
		btnPause.addListener(new ClickListener() {
			// Ignored while the dialog is already visible, while the month set-up has not begun
			// (states 0 and 1), and once the game-over states (50 and up) are reached.
			public void clicked (InputEvent event, float x, float y) {
				if (!dialog.isVisible() && 
						state != STATE_NONE && state != STATE_INIT && state < STATE_SHOWGAMEOVER) {
					playClick();
					showPauseMenu();
				}
			}
		});
		
		/////////////////////////////////////////
		dialog.setEventListener(new BaseDialog.DialogEventListener() {
			
			@Override
			public void event(int id, String data) {
				if (id == PauseMenuDialog.EVENT_ID_RESUME) {
					playClick();
					// RESUME and CONFIRM_NO resume the game, or leave if the gameInfo state is 7.
					// EXIT leaves at once only after the connection has ended, and otherwise asks
					// for confirmation. CONFIRM_YES always leaves.
					if (gameInfo.getState() == GameInfo.STATE_FINISH) {
						exitScreen();
					} else {
						resumeGame();
					}
					
				} else if (id == PauseMenuDialog.EVENT_ID_EXIT) {
					playClick();
					if (dialog.isEndConnection()) {
						exitScreen();
					} else {
						dialog.showConfirm();
					}
					
				} else if (id == PauseMenuDialog.EVENT_ID_CONFIRM_YES) {
					playClick();
					exitScreen();
					
				} else if (id == PauseMenuDialog.EVENT_ID_CONFIRM_NO) {
					playClick();
					if (gameInfo.getState() == GameInfo.STATE_FINISH) {
						exitScreen();
					} else {
						resumeGame();
					}
				}
			}
		});
	}

	
	//////////////////////////////////////////////
	// called if select discard fuda
	protected void selectDiscardTefuda(FudaImage img) {
		// The hand cursor is turned off before the move; checkTefudaYaku and turnOver turn it back
		// on when the local player's next turn begins.
		tgDownTefuda.enableCursor(false);
		moveFudaDiscardTefuda(img);
	}
	
	protected void selectBafuda(FudaImage img) {
		moveFudaBafudaSelect(img);
	}

	// get TefudaGroup by type
	private TefudaGroup getTG(int tefudaGroupType) {
		// Any value outside the listed cases, such as 2 or 13, returns null.
		TefudaGroup tg = null;
		switch (tefudaGroupType) {
		case TG_DOWNFUDA:
			tg = tgDownTefuda;
			break;
		case TG_UPFUDA:
			tg = tgUpTefuda;
			break;
		case TG_BAFUDA:
		case TG_BAFUDA_DOWN:
		case TG_BAFUDA_UP:
			tg = tgBafuda;
			break;
		case TG_YAMAFUDA:
		case TG_YAMAFUDA_DOWN:
		case TG_YAMAFUDA_UP:
			tg = tgYamafuda;
			break;
		case TG_TORIFUDA_DOWN:
			tg = tgDownTorifuda;
			break;
		case TG_TORIFUDA_UP:
			tg = tgUpTorifuda;
			break;
		}
		return tg;
	}
	
	// get TefudaGroup by (Origin-)type
	private TefudaGroup getToTG(int fromTgType) {
		// Maps a source to its destination: a hand or a drawn card (_DOWN/_UP) and plain
		// TG_YAMAFUDA go to the bafuda, a side's bafuda variant goes to that side's captured pile,
		// and TG_BAFUDA or the torifuda types return null.
		TefudaGroup tg = null;

		switch (fromTgType) {
		case TG_DOWNFUDA:
		case TG_YAMAFUDA_DOWN:
			tg = getTG(TG_BAFUDA_DOWN);
			break;
		case TG_UPFUDA:
		case TG_YAMAFUDA_UP:
			tg = getTG(TG_BAFUDA_UP);
			break;
		case TG_YAMAFUDA:
			tg = getTG(TG_BAFUDA);
			break;
			
		case TG_BAFUDA_DOWN:
			tg = getTG(TG_TORIFUDA_DOWN);
			break;
		case TG_BAFUDA_UP:
			tg = getTG(TG_TORIFUDA_UP);
			break;
		}
		return tg;
	}

	////////////////////////////////////////////////
	private void initGameInfo() {
		// INIT keeps updateState from calling initGameInfo again during the fade-in that precedes
		// the deal.
		state = STATE_INIT;
		gameInfo.setState(GameInfo.STATE_NONE);

		grpEffect.setColor(1, 1, 1, 0);
		// grpEffect starts transparent; initializeGameData runs once the 0.05 s delay and 0.2 s
		// fade-in have passed.
		SequenceAction s = Actions.sequence(Actions.delay(0.05f), Actions.fadeIn(0.2f), new Action() {
			public boolean act(float delta) {
				initializeGameData();
				return true;
			}
		});
		grpEffect.addAction(s);
	}
	
	protected void initializeGameData() {
		score.setOya(gameInfo.turnPlayer, gameInfo.lang);
		
		// first game
		if (gameInfo.kyokumen == null) {
			gameInfo.initPlayers();
			gameInfo.initKyokumen();
		} else {
			// next game
			gameInfo.resetKyokumen();
		}
		showStart();
	}
	
	//////////////////////////////////////////////
	protected void showStart() {
		// SHOWSTART has no case in updateState, so nothing moves on until the label sequence below
		// calls distributeFuda.
		state = STATE_SHOWSTART;
		lblEffectTitle.setVisible(false);
		lblEffectTitle.clearActions();
		
		// This local label shadows the lblMonth field; the small corner label keeps its own text.
		Label lblMonth = new Label(gameInfo.getTsukiTitle(0), lblStyleMonth);
		Label lblMonthBig = new Label(gameInfo.getTsukiTitle(1), lblStyleYaku);
		
		lblMonth.setColor(1, 1, 1, 0);
		lblMonth.setX(-lblMonth.getWidth() / 2);
		lblMonth.setY(-38);

		lblMonthBig.setColor(1, 1, 1, 0);
		lblMonthBig.setX(-lblMonthBig.getWidth() / 2);

		// After 0.1 s delay, 0.3 s fade-in, 0.3 s hold and 0.3 s fade-out (1.0 s in all), the
		// callback fades grpEffect out and starts dealing, then the label removes itself.
		SequenceAction s = Actions.sequence(
			Actions.delay(0.1f),
			Actions.fadeIn(0.3f),
			Actions.delay(0.3f),
			Actions.fadeOut(0.3f), 
			new Action() {
				public boolean act(float delta) {
					grpEffect.addAction(Actions.fadeOut(0.2f));
					distributeFuda(0);
					return true;
				}
			},
			Actions.removeActor()
			);
		lblMonth.addAction(s);
		grpEffect.addActor(lblMonth);

		lblMonthBig.addAction(
			Actions.sequence(
				Actions.alpha(0.6f, 0.3f),
				Actions.delay(0.5f),
				Actions.fadeOut(0.2f),
				Actions.removeActor())
			);
		grpEffect.addActor(lblMonthBig);
		
		// The Last marker appears when the month index equals gameRound - 1, e.g. month 11 in a
		// 12-month game.
		if (gameInfo.kyokumen.month == gameInfo.gameRound - 1) {
			Label lblLast = new Label("Last", new Label.LabelStyle(fontS, Color.YELLOW));
			lblLast.setColor(1,1,1,0);
			lblLast.setX(lblMonth.getX());
			lblLast.setY(lblMonth.getY() + lblMonth.getHeight() + 5);

			SequenceAction s2 = Actions.sequence(
					Actions.fadeOut(0.2f),
					Actions.fadeIn(0.2f),
					Actions.fadeOut(0.2f),
					Actions.fadeIn(0.2f),
					Actions.fadeOut(0.2f), 
					Actions.removeActor()
					);
			lblLast.addAction(s2);
			grpEffect.addActor(lblLast);
		}
	}
	
	// init fuda distribute moves
	protected void distributeFuda(final int step) {
		// Steps 0 to 3 deal and step 4 finishes. Each dealing step takes six cards from
		// yamafuda[step * 6]: two to each hand and two to the bafuda, so the four steps give 8 + 8
		// + 8 and leave yamaIndex at 24 for the first draw.
		if (step + 1 <= 4) {
			gameInfo.kyokumen.yamaIndex = step * 6;
			Kyokumen k = gameInfo.kyokumen;
			int index = k.yamaIndex;
			
			// getTurn(1) == 0 means the local player holds turn order 0, so the down hand receives
			// the first pair of each step.
			if (gameInfo.getTurn(1) == 0) {
				tgDownTefuda.addNewFuda(k.yamafuda[index], false);
				tgDownTefuda.addNewFuda(k.yamafuda[index + 1], false);
				tgUpTefuda.addNewFuda(k.yamafuda[index + 2], false);
				tgUpTefuda.addNewFuda(k.yamafuda[index + 3], false);
			} else {
				tgUpTefuda.addNewFuda(k.yamafuda[index], false);
				tgUpTefuda.addNewFuda(k.yamafuda[index + 1], false);
				tgDownTefuda.addNewFuda(k.yamafuda[index + 2], false);
				tgDownTefuda.addNewFuda(k.yamafuda[index + 3], false);
			}
			
			tgBafuda.addNewFuda(k.yamafuda[index + 4], false);
			tgBafuda.addNewFuda(k.yamafuda[index + 5], false);
			
			// Adds all six cards dealt in this step, so the next step starts from the following
			// block of six.
			gameInfo.kyokumen.yamaIndex += 6;
			// The three groups start 0, 0.2 and 0.4 s apart, each flight lasting 0.3 s, so cards
			// leave the deck one group at a time.
			tgDownTefuda.distributeFrom(tgYamafuda, step, 0, 0.3f);
			tgUpTefuda.distributeFrom(tgYamafuda, step, 0.2f, 0.3f, false);
			tgBafuda.distributeFrom(tgYamafuda, step, 0.4f, 0.3f);

			// The next step starts after two delays: 0.5 s between normal steps and 1.4 s after
			// step 3, giving the last cards time to land before the sort.
			float delay = 0.25f;
			if (step == 3) {
				delay = 0.7f;
			}
			playSound(HanafudaResource.SOUND_FUDA1);

			SequenceAction s = Actions.sequence(Actions.delay(delay), 
					playSoundAction(HanafudaResource.SOUND_FUDA1, 0.4f),
					Actions.delay(delay), 
					new Action() {
						public boolean act(float delta) {
							distributeFuda(step + 1);
							return true;
						}
					});
			grpEffect.addAction(s);
		} else {
			// Hands and bafuda are sorted once the deal is complete, then the board is copied to
			// kyokumen before any hand check runs.
			tgDownTefuda.actSortTefuda(true);
			tgUpTefuda.actSortTefuda(false);
			tgBafuda.actSortBafuda();
			updateKyokumen();
			
			////////////////////////////////////////////////////////
			SequenceAction s = Actions.sequence(
					Actions.delay(0.3f),
					new Action() {
				public boolean act(float delta) {
					// moveStep starts the first turn from zero so movingEnded resorts the bafuda
					// after that turn's second move.
					moveStep = 0;
					checkTefudaYaku();
					return true;
				}
			});
			grpEffect.addAction(s);
			grpEffect.addAction(ActionUtil.fadeInMusic(0.4f, 1.5f));
		}
	}
	
	//////////////////////////////////////////////
	private void selectMode(int tgType) {
		// Only hand types cross-filter: the hand gets the bafuda's list and the bafuda gets the
		// hand's list.
		if (tgType == TG_DOWNFUDA || tgType == TG_UPFUDA) {
			getTG(tgType).setFilter(getTG(TG_BAFUDA).getFudaList());
			getTG(TG_BAFUDA).setFilter(getTG(tgType).getFudaList());
		}
	}
	
	// called by select
	protected void moveFudaDiscardTefuda(FudaImage img) {
		// Every branch below changes state at once, so only the first of a tap, a timeout or a CPU
		// pick reaching here in WAIT1 starts a move.
		if (state == STATE_WAIT1) {
			int tgType;
			if (gameInfo.turnPlayer == 1) {
				tgType = TG_DOWNFUDA;
			} else {
				tgType = TG_UPFUDA;
			}
		
			hideTurnMsg();
	        Fuda fuda = img.getFuda();
			// The matches come from the bafuda group, which getToTG returns for either hand type.
			List<Fuda> pairedList = getToTG(tgType).getPaired(fuda);

			for (int i = 0; i < pairedList.size(); i++) {
				Fuda fuda1 = pairedList.get(i);
			}

			// The number of matching bafuda cards picks the path: 0 lays the card down, 1 captures
			// that card, 3 captures all three of the month, and 2 (the else) asks which one to
			// take. Paths 0, 1 and 3 jump to MOVING1 and reach WAIT2 when movingEnded adds one.
			if (pairedList.size() == 0) {
				state += 2;
				discardFuda(fuda, tgType);
			} else if (pairedList.size() == 1) {
				Fuda f = pairedList.get(0);
				state += 2;
				getPairedFudas(fuda, f, tgType);
			} else if (pairedList.size() == 3) {
				state += 2;
				getSameMonthFudas(fuda, tgType);
			} else {
				// SELECT1 waits for a tap on the bafuda or, for the opponent, the CPU's pick from
				// selectUpBafuda.
				state++;
				selectPaire(fuda, tgType);
				getTG(tgType).setFilter();
				getTG(tgType).setCursor(fuda);
				getToTG(tgType).setCursor(pairedList);
				setSelectText(1);
			}
		}
	}
	
	/**
	 * Acts only for the local player. pos 1 puts the select prompt under the bafuda (its y minus
	 * its scaled card height minus 15); any other value puts the Your Turn prompt above the down
	 * hand.
	 */
	void setSelectText(int pos) {
		if (gameInfo.turnPlayer == 1) {
			if (pos == 1) {
				stxtDownMsg.setText(ttl_selectcard);
				stxtDownMsg.setPosition(tgBafuda.getX(), tgBafuda.getY() - tgBafuda.getScaleY() * Constants.H_FUDA - 15);
			} else {
				stxtDownMsg.setText(ttl_yourturn);
				if (isPortrait()) {
					stxtDownMsg.setX(tgDownTefuda.getX());
					// Portrait uses the up hand's scale here, which portraitPosition sets equal to
					// the down hand's 0.76.
					stxtDownMsg.setY(tgDownTefuda.getY() + tgUpTefuda.getScaleY() * Constants.H_FUDA);
				} else {
					stxtDownMsg.setX(32);
					stxtDownMsg.setY(tgDownTefuda.getY() + tgDownTefuda.getScaleY() * Constants.H_FUDA);
				}
			}
		}
	}

	// move opened yamafuda
	protected void moveFudaOpenYama() {
		// updateState calls this every frame in WAIT2 for either side, so the draw starts as soon
		// as the first move lands; each branch changes state so the same card is not drawn twice.
		if (state == STATE_WAIT2) {
			int tgType;
			if (gameInfo.turnPlayer == 1) {
				tgType = TG_YAMAFUDA_DOWN;
			} else {
				tgType = TG_YAMAFUDA_UP;
			}
		
			// Reads the card at yamaIndex without advancing it; discardFuda, getPairedFudas and
			// getSameMonthFudas add one to yamaIndex when the source is a yamafuda type, which is
			// how the draw is consumed.
			Fuda fuda = new Fuda(gameInfo.kyokumen.yamafuda[gameInfo.kyokumen.yamaIndex]);
			// The drawn card is put into the deck group face up so popFudaImage can take it out
			// again for the move.
			getTG(tgType).addNewFuda(fuda);
			getTG(tgType).setUra(false);
			
			List<Fuda> pairedList = getToTG(tgType).getPaired(fuda);
			for (int i = 0; i < pairedList.size(); i++) {
				Fuda fuda1 = pairedList.get(i);
			}

			// Same split as the hand play, but from WAIT2: 0, 1 or 3 matches go to MOVING2 (15)
			// and two matches go to SELECT2 (14).
			if (pairedList.size() == 0) {
				state += 2;
				discardFuda(fuda, tgType);
			} else if (pairedList.size() == 1) {
				Fuda f = pairedList.get(0);
				state += 2;
				getPairedFudas(fuda, f, tgType);
			} else if (pairedList.size() == 3) {
				state += 2;
				getSameMonthFudas(fuda, tgType);
			} else {
				state++;
				selectPaire(fuda, tgType);
				getTG(tgType).setCursor(fuda);
				getToTG(tgType).setCursor(pairedList);
				setSelectText(1);
			}
		}
	}
	
	// move if discard matches bafuda
	protected void moveFudaBafudaSelect(FudaImage img) {
		int tgType;
		// Works only in SELECT1 or SELECT2; in any other state taps on the bafuda are ignored.
		if (state == STATE_SELECT1) {
			if (gameInfo.turnPlayer == 1) {
				tgType = TG_DOWNFUDA;
			} else {
				tgType = TG_UPFUDA;
			}

		} else if (state == STATE_SELECT2) {
			if (gameInfo.turnPlayer == 1) {
				tgType = TG_YAMAFUDA_DOWN;
			} else {
				tgType = TG_YAMAFUDA_UP;
			}

		} else {
			return;
		}
		
		hideTurnMsg();

		// Moves SELECT1 to MOVING1 or SELECT2 to MOVING2; movingEnded adds the next step when the
		// capture lands.
		state++;
		Fuda fuda = img.getFuda();
		// The played card is read back from the bafuda group, which was given it by selectMode in
		// selectPaire; the tapped card becomes the target.
		Fuda f = getTG(TG_BAFUDA).getSelectedFuda();
			
		getPairedFudas(f, fuda, tgType);
	}

	// discard from tefudaGroup to bafuda group
	private void discardFuda(Fuda disFuda, int tefudaGroupType) {
		// The image leaves its source group here and travels inside grpMove until the move
		// callback adds it to the destination group.
		FudaImage img = getTG(tefudaGroupType).popFudaImage(disFuda);

		if (gameInfo.turnPlayer == 1) {
			tgDownTefuda.setFilter();
		}
		
		playSound(HanafudaResource.SOUND_MOVE, 0.4f);
		Vector2 to = getTG(TG_BAFUDA).getMoveToPosition();

		moveToTefudaGroup(img, to, getToTG(tefudaGroupType));
		
		// Drawn cards consume the deck slot only once their move has started.
		if (getTG(tefudaGroupType).getType() == TefudaGroup.TYPE_YAMAFUDA) {
			gameInfo.kyokumen.yamaIndex++;
		}
		
		// The hand that lost a card is re-sorted over 0.3 s to close the gap; the drawn-card path
		// leaves hands alone.
		if (tefudaGroupType == TG_DOWNFUDA) {
			getTG(tefudaGroupType).actSortTefuda(true, 0.3f);
		} else if (tefudaGroupType == TG_UPFUDA) {
			getTG(tefudaGroupType).actSortTefuda(false, 0.3f);
		}
	}

	// get paired fudas into torifuda group
	private void getPairedFudas(Fuda disFuda, Fuda targetFuda, int tefudaGroupType) {
		playSound(HanafudaResource.SOUND_MOVE, 0.3f);
		// The target's current spot on the bafuda is where the played card first flies to.
		Vector2 to1 = getTG(TG_BAFUDA).getMoveToPosition(targetFuda);
		Vector2 to3;
		Vector2 to2;
		int toTefudaGroupType;
		// The captured pile is chosen by the source type: a down hand or down draw goes to the
		// local pile, anything else to the opponent's.
		if (tefudaGroupType == TG_YAMAFUDA_DOWN || tefudaGroupType == TG_DOWNFUDA) {
			to3 = getTG(TG_TORIFUDA_DOWN).getMoveToPosition(disFuda);
			to2 = getTG(TG_TORIFUDA_DOWN).getMoveToPosition(targetFuda);
			toTefudaGroupType = TG_TORIFUDA_DOWN;
		} else {
			to3 = getTG(TG_TORIFUDA_UP).getMoveToPosition(disFuda);
			to2 = getTG(TG_TORIFUDA_UP).getMoveToPosition(targetFuda);
			toTefudaGroupType = TG_TORIFUDA_UP;
		}
		
		FudaImage img1 = getTG(tefudaGroupType).popFudaImage(disFuda);
		FudaImage img2 = getToTG(tefudaGroupType).popFudaImage(targetFuda);
		if (gameInfo.turnPlayer == 1) {
			tgDownTefuda.setFilter();
		}
		tgBafuda.clearFilter();
		
		moveToTefudaGroup(img1, img2, to1, to2, to3, getTG(toTefudaGroupType));
		
		if (getTG(tefudaGroupType).getType() == TefudaGroup.TYPE_YAMAFUDA) {
			gameInfo.kyokumen.yamaIndex++;
		}

		if (tefudaGroupType == TG_DOWNFUDA) {
			getTG(tefudaGroupType).actSortTefuda(true, 0.3f);
		} else if (tefudaGroupType == TG_UPFUDA) {
			getTG(tefudaGroupType).actSortTefuda(false, 0.3f);
		}
	}
	
	// get all of same month
	private void getSameMonthFudas(Fuda disFuda, int tefudaGroupType) {
		// Expects three bafuda cards of the played card's month, since the caller counted three
		// matches; the first one's spot is the meeting point and all four go to the side's
		// captured pile.
		Fuda targetFudas[] = getTG(TG_BAFUDA).getSameMonthFuda(disFuda.tsuki);
		Vector2 to1 = getTG(TG_BAFUDA).getMoveToPosition(targetFudas[0]);
		Vector2 to2;
		int toTefudaGroupType;
		
		if (tefudaGroupType == TG_YAMAFUDA_DOWN || tefudaGroupType == TG_DOWNFUDA) {
			to2 = getTG(TG_TORIFUDA_DOWN).getMoveToPosition();
			toTefudaGroupType = TG_TORIFUDA_DOWN;
		} else {
			to2 = getTG(TG_TORIFUDA_UP).getMoveToPosition();
			toTefudaGroupType = TG_TORIFUDA_UP;
		}
		
		FudaImage img1 = getTG(tefudaGroupType).popFudaImage(disFuda);
		FudaImage img2 = getToTG(tefudaGroupType).popFudaImage(targetFudas[0]);
		FudaImage img3 = getToTG(tefudaGroupType).popFudaImage(targetFudas[1]);
		FudaImage img4 = getToTG(tefudaGroupType).popFudaImage(targetFudas[2]);
		
		if (gameInfo.turnPlayer == 1) {
			tgDownTefuda.setFilter();
		}
		tgBafuda.clearFilter();

		moveToTefudaGroup(img1, img2, img3, img4, to1, to2, getTG(toTefudaGroupType));

		if (getTG(tefudaGroupType).getType() == TefudaGroup.TYPE_YAMAFUDA) {
			gameInfo.kyokumen.yamaIndex++;
		}

		if (tefudaGroupType == TG_DOWNFUDA) {
			getTG(tefudaGroupType).actSortTefuda(true, 0.3f);
		} else if (tefudaGroupType == TG_UPFUDA) {
			getTG(tefudaGroupType).actSortTefuda(false, 0.3f);
		}
	}
	
	// move moving images to end point with 2 images
	private void moveToTefudaGroup(final FudaImage img1, final FudaImage img2, Vector2 to1, Vector2 to2, 
			Vector2 to3, final TefudaGroup tg) {
		// The (+15, -15) offset makes the played card land slightly over its target so both stay
		// visible during the pause.
		float toX1 = to1.x + 15;
		float toY1 = to1.y - 15;
		float toX2 = to2.x;
		float toY2 = to2.y;
		float toX3 = to3.x;
		float toY3 = to3.y;
		// With speedadjust 0.25, waitSec and moveSec are 0.4 and delaySec 1.2: img1 reaches the
		// target at 0.4, waits until 0.8 and lands on the pile at 1.2, when img2 starts; img2
		// lands at 1.6, and its sequence holds the only completion callback.
		float waitSec = 0.15f + speedadjust;
		float moveSec = 0.15f + speedadjust;
		float delaySec = moveSec + waitSec + moveSec;
		
		SequenceAction mv1 = Actions.sequence(Actions.delay(0), 
				Actions.parallel(
					Actions.scaleTo(img2.getScaleX(), img2.getScaleY(), 0.1f), 
					Actions.moveTo(toX1, toY1, moveSec, intpAccl)
				),
				playSoundAction(HanafudaResource.SOUND_FUDA2, 0.9f),
				Actions.delay(waitSec),
				Actions.parallel(
					Actions.scaleTo(tg.getScaleX(), tg.getScaleY(), moveSec), 
					Actions.moveTo(toX3, toY3, moveSec, intpDec)
				)
			);
		SequenceAction mv2 = Actions.sequence(Actions.delay(delaySec),
			Actions.parallel(
					Actions.scaleTo(tg.getScaleX(), tg.getScaleY(), moveSec), 
					Actions.moveTo(toX2, toY2, moveSec, intpAccl)
			)
		);

		// On completion both images move from grpMove into the destination, have their positions
		// converted to that group's coordinates and are sorted in, then movingEnded advances
		// state.
		mv2.addAction(new Action() {
			public boolean act(float delta) {
				grpMove.removeActor(img1);
				grpMove.removeActor(img2);
				
				tg.addFudaImage(img1);
				tg.addFudaImage(img2);
				
				tg.convertGroupPosition(img1);
				tg.convertGroupPosition(img2);
				tg.actSortTorifuda();
				
				movingEnded();
				return true;
			}
		});

		playSound(HanafudaResource.SOUND_FUDA1);

		img1.addAction(mv1);
		img2.addAction(mv2);
		
		// img2 is added first so img1, the played card, draws on top while they overlap.
		grpMove.addActor(img2);
		grpMove.addActor(img1);
	}
	
	// move moving images to end point with 4 images
	private void moveToTefudaGroup(final FudaImage img1, final FudaImage img2, final FudaImage img3, final FudaImage img4, 
			Vector2 to1, Vector2 to2, final TefudaGroup tg) {
		float toX1 = to1.x + 15;
		float toY1 = to1.y - 15;
		float toX2 = to2.x;
		float toY2 = to2.y;
		// With speedadjust 0.25, moveSec is 0.35 and delaySec 0.65: img1 lands at 0.35 + 0.2 +
		// 0.35 = 0.9 s, while img2 to img4 start at 0.65 and land at 1.0 s, so the callback on
		// img2's sequence runs last.
		float moveSec = 0.1f + speedadjust;
		float delaySec = moveSec + 0.3f;

		SequenceAction mv1 = Actions.sequence(Actions.delay(0), 
				Actions.parallel(
					Actions.scaleTo(img2.getScaleX(), img2.getScaleY(), 0.1f), 
					Actions.moveTo(toX1, toY1, moveSec, intpAccl)
				),
				playSoundAction(HanafudaResource.SOUND_FUDA2, 0.9f),
				Actions.delay(0.2f),
				Actions.parallel(
					Actions.scaleTo(tg.getScaleX(), tg.getScaleY(), moveSec), 
					Actions.moveTo(toX2, toY2, moveSec, intpAccl)
				)
			);
		SequenceAction mv2 = Actions.sequence(Actions.delay(delaySec),
			Actions.parallel(
					Actions.scaleTo(tg.getScaleX(), tg.getScaleY(), moveSec), 
					Actions.moveTo(toX2, toY2, moveSec, intpAccl)
			)
		);
		SequenceAction mv3 = Actions.sequence(Actions.delay(delaySec),
			Actions.parallel(
					Actions.scaleTo(tg.getScaleX(), tg.getScaleY(), moveSec), 
					Actions.moveTo(toX2, toY2, moveSec, intpAccl)
			)
		);
		SequenceAction mv4 = Actions.sequence(Actions.delay(delaySec),
			Actions.parallel(
					Actions.scaleTo(tg.getScaleX(), tg.getScaleY(), moveSec), 
					Actions.moveTo(toX2, toY2, moveSec, intpAccl)
			)
		);
		// All four images are re-parented in one callback so the pile is sorted once and
		// movingEnded is called once for the whole capture.
		mv2.addAction(new Action() {
			public boolean act(float delta) {
				grpMove.removeActor(img1);
				grpMove.removeActor(img2);
				grpMove.removeActor(img3);
				grpMove.removeActor(img4);
				tg.addFudaImage(img1);
				tg.addFudaImage(img2);
				tg.addFudaImage(img3);
				tg.addFudaImage(img4);
				tg.convertGroupPosition(img1);
				tg.convertGroupPosition(img2);
				tg.convertGroupPosition(img3);
				tg.convertGroupPosition(img4);
				tg.actSortTorifuda();
				movingEnded();
				return true;
			}
		});
		
		playSound(HanafudaResource.SOUND_FUDA1);

		img1.addAction(mv1);
		img2.addAction(mv2);
		img3.addAction(mv3);
		img4.addAction(mv4);
		
		// The three taken cards go in first and the played card last, so it draws above them.
		grpMove.addActor(img2);
		grpMove.addActor(img3);
		grpMove.addActor(img4);
		grpMove.addActor(img1);
	}
	
	// move moving image to end point
	private void moveToTefudaGroup(final FudaImage img, Vector2 to, final TefudaGroup tg) {
		// A lay-down scales to the destination in 0.1 s while moving for speedadjust + 0.1 s, and
		// the callback on the same sequence finishes the move.
		SequenceAction mv = Actions.sequence(
			Actions.delay(0), 
			Actions.parallel(
					Actions.scaleTo(tg.getScaleX(), tg.getScaleY(), 0.1f), 
					Actions.moveTo(to.x, to.y, speedadjust + 0.1f, intpAccl)
			)
		);
		mv.addAction(new Action() {
			public boolean act(float delta) {
				grpMove.removeActor(img);
				tg.addFudaImage(img);
				tg.convertGroupPosition(img);
				movingEnded();
				return true;
			}
		});
		playSound(HanafudaResource.SOUND_FUDA1);

		img.addAction(mv);
		grpMove.addActor(img);
	}

	/////////////////////////////////////////////////
	private void selectPaire(Fuda fuda, int tgType) {
		// Shows the pair prompt, then hands the played card to the bafuda, which
		// moveFudaBafudaSelect later reads back through getSelectedFuda.
		showTurnMsg(1);
		getToTG(tgType).selectMode(fuda);
	}

	/////////////////////////////////////////////////
	private void movingEnded() {
		// Counts landed moves within a turn, the hand card's and the drawn card's, so the bafuda
		// is resorted once after both have landed rather than between them.
		moveStep++;
		if (moveStep == 2) {
			moveStep = 0;
			tgBafuda.actSortBafuda();
		}
		updateKyokumen();
		state++;
	}
	
	/**
	 * Copies the on-screen groups into gameInfo.kyokumen as int arrays, assigned to oya and ko by
	 * turn order rather than by side; turnCount receives the current state number.
	 */
	protected void updateKyokumen() {
		Kyokumen k = gameInfo.kyokumen;

		k.bafuda = tgBafuda.getIntArray();
		if (gameInfo.getTurn(1) == 0) {
			k.tefudaOya = tgDownTefuda.getIntArray();
			k.torifudaOya = tgDownTorifuda.getIntArray();
			k.tefudaKo = tgUpTefuda.getIntArray();
			k.torifudaKo = tgUpTorifuda.getIntArray();
		} else {
			k.tefudaOya = tgUpTefuda.getIntArray();
			k.torifudaOya = tgUpTorifuda.getIntArray();
			k.tefudaKo = tgDownTefuda.getIntArray();
			k.torifudaKo = tgDownTorifuda.getIntArray();
		}
		k.turn = gameInfo.getTurn();
		k.turnCount = state;
	}
	
	private void showTurnMsg() {
		showTurnMsg(0);
	}
	
	////////////////////////////////////////////
	private void showTurnMsg(int step) {
		// Fades in the active side's line and hides the other at once; for the opponent both steps
		// show the thinking text, for the local player step 1 shows the pair prompt.
		if (gameInfo.turnPlayer == 0) {
			stxtUpMsg.addAction(Actions.fadeIn(0.2f));
			stxtDownMsg.addAction(Actions.fadeOut(0));
			switch (step) {
			case 1:
				stxtUpMsg.setText(ttl_thinking);
				break;
			default:
				stxtUpMsg.setText(ttl_thinking);
				break;
			}
		} else {
			setSelectText(0);
			stxtDownMsg.addAction(Actions.fadeIn(0.2f));
			stxtUpMsg.addAction(Actions.fadeOut(0));
			switch (step) {
			case 1:
				stxtDownMsg.setText("◆ Select Paire");
				break;
			default:
				stxtDownMsg.setText(ttl_yourturn);
				break;
			}
		}
	}
	
	/////////////////////////////////////////////
	private void hideTurnMsg() {
		if (gameInfo.turnPlayer == 0) {
			stxtUpMsg.addAction(Actions.fadeOut(0.2f));
		} else {
			stxtDownMsg.addAction(Actions.fadeOut(0.2f));
		}
	}

	
	/////////////////////////////////////////////
	// called in act()
	protected void updateState() {
		// turnUp is true on the opponent's turn; local turns need no polling here because taps
		// arrive through the listeners.
		boolean turnUp = gameInfo.turnPlayer == 0;
		
		// States absent from this switch (INIT, SHOWSTART, the two MOVING states, SHOWYAKU,
		// SHOWKOIKOI, AFTERKOIKOI, TURNINIT, AGARI, GAMEOVER) wait for an action callback to move
		// them on.
		switch (state) {
		case STATE_NONE:
			initGameInfo();
			break;

		// discard
		case STATE_WAIT1:
			if (turnUp) {
				selectUpTefuda();
			}
			break;
			
		case STATE_SELECT1:
			if (turnUp) {
				selectUpBafuda();
			}
			break;

		case STATE_WAIT2:
			moveFudaOpenYama();
			break;
			
		case STATE_SELECT2:
			if (turnUp) {
				selectUpBafuda();
			}
			break;
			
		// after discard	
		case STATE_CHECKYAKU:
			checkYaku();
			break;
			
		case STATE_KOIKOI:
			if (turnUp) {
				selectUpKoiKoi();
			}
			break;
			
		case STATE_TURNOVER:
			turnOver();
			break;

		case STATE_SHOWAGARI:
			showAgari();
			break;
			
		case STATE_SHOWNAGARE:
			showNagare();
			break;
			
		// wait for next month
		case STATE_WAIT_NEXT:
			checkTouch(false);
			break;

		case STATE_SHOWGAMEOVER:
			showGameOver();
			break;
		}
	}


	//////////////////////////////////////////////
	private void selectUpTefuda() {
		// Only CPU mode is handled; in any other mode this method leaves the opponent's move to
		// other paths.
		if (gameInfo.mode == GameInfo.GAME_CPU) {
			// Two-phase: the first call clears the player's previous answer, starts one background
			// thread and sets waitThinking; later frames poll getSelectedValue, and waitThinking
			// stops a new thread being started each frame.
			if (!waitThinking) {
				Runnable thinking = new Runnable() {
					public void run() {
						try {
							Thread.sleep(THINKING_WAIT);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						Yaku upYaku = gameInfo.yaku[0];
						Yaku downYaku = gameInfo.yaku[1];
						int turn = gameInfo.getTurn(0);
						gameInfo.player[0].getDiscardTeFuda(
								gameInfo.kyokumen, upYaku, downYaku, turn);
					}
				};
				waitThinking = true;
				gameInfo.player[0].clearSelected();
				new Thread(thinking, "thinking").start();
			} else {
				// val indexes the up hand's list: a negative value means no answer yet, and an
				// index past the end keeps polling without clearing waitThinking.
				int val = gameInfo.player[0].getSelectedValue();
				if (val >= 0) {
					List<Fuda> list = tgUpTefuda.getFudaList();
					if (list.size() > val) {
						waitThinking = false;
						
						// select from tefudaGroup
						Fuda f = list.get(val);
						FudaImage img = tgUpTefuda.getFudaImage(f);

						moveFudaDiscardTefuda(img);
					}
				}
			}
		}
	}

	/////////////////////////////////
	private void selectUpBafuda() {
		if (gameInfo.mode == GameInfo.GAME_CPU) {
			if (!waitThinking) {
				Runnable thinking = new Runnable() {
					public void run() {
						try {
							// wait for thinking
							Thread.sleep(500L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// The answer is used as an index into getSelectableFudaList, so this array
						// and that list must name the same cards in the same order.
						int[] selectablelist = tgBafuda.getSelectableFudaArray();
						Yaku upYaku = gameInfo.yaku[0];
						Yaku downYaku = gameInfo.yaku[1];
						int turn = gameInfo.getTurn(0);
						gameInfo.player[0].getSelectBaFuda(selectablelist, 
								tgBafuda.getSelectedFuda(), upYaku, downYaku, turn);
					}
				};
				waitThinking = true;
				gameInfo.player[0].clearSelected();
				new Thread(thinking, "thinking").start();
			} else {
				int val = gameInfo.player[0].getSelectedValue();
				if (val >= 0) {
					List<Fuda> list = tgBafuda.getSelectableFudaList();
					if (list.size() > val) {
						waitThinking = false;
						
						// select from bafuda
						Fuda f = list.get(val);
						FudaImage img = tgBafuda.getFudaImage(f);

						moveFudaBafudaSelect(img);
					}
				}
			}
		}
	}

	/////////////////////////////////
	private void selectUpKoiKoi() {
		if (gameInfo.mode == GameInfo.GAME_CPU) {
			if (!waitThinking) {
				Runnable thinking = new Runnable() {
					public void run() {
						try {
							Thread.sleep(500L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// Only the current month's scores are passed to the koi-koi decision.
						int m = gameInfo.kyokumen.month;
						int ptDown = gameInfo.kyokumen.pointsDown[m];
						int ptUp = gameInfo.kyokumen.pointsUp[m];
						// With gameRound 12 at month index 4, this gives 12 / 5 = 2.4.
						float progGame = (float) gameInfo.gameRound / (m + 1);
						Yaku upYaku = gameInfo.yaku[0];
						Yaku downYaku = gameInfo.yaku[1];

						gameInfo.player[0].getKoiKoi(
								gameInfo.kyokumen, upYaku, downYaku, ptUp, ptDown, progGame);
					}
				};
				waitThinking = true;
				gameInfo.player[0].clearSelected();
				new Thread(thinking, "thinking").start();
			} else {
				// Here 1 means koi-koi (decision 0) and any other non-negative value means shoubu
				// (decision 1), the reverse of the decision codes.
				int val = gameInfo.player[0].getSelectedValue();
				if (val >= 0) {
					waitThinking = false;
					if (val == 1) {
						showAfterSelectKoiKoi(0);
					} else {
						showAfterSelectKoiKoi(1);
					}
				}
			}
		}
	}

	// check teshi & kuttuki
	protected void checkTefudaYaku() {
		// Checks hand-only yaku right after the deal: the turn player's hand is tested first,
		// teshi before kuttuki, and the first hit ends the search, so at most one yaku is
		// announced.
		List<Fuda> tefudaList1, tefudaList2;
		List<Integer> yakuList = new ArrayList<Integer>();

		int check1;
		int check2;
		boolean agari = false;
		
		if (gameInfo.turnPlayer == 0) {
			tefudaList1 = tgUpTefuda.getFudaList();
			tefudaList2 = tgDownTefuda.getFudaList();
			check1 = 0;
			check2 = 1;
		} else {
			tefudaList1 = tgDownTefuda.getFudaList();
			tefudaList2 = tgUpTefuda.getFudaList();
			check1 = 1;
			check2 = 0;
		}

		if (YakuTester.checkTeshi(tefudaList1)) {
			agari = true;
			gameInfo.yaku[check1].teshi = true;
			// turnPlayer is switched to the holder so showYaku, showAgari and the point credit all
			// treat that side as the winner.
			gameInfo.turnPlayer = check1;
			yakuList.add(Yaku.YAKU_TESHI);
		} else if (YakuTester.checkKuttuki(tefudaList1)) {
			agari = true;
			gameInfo.yaku[check1].kuttuki = true;
			gameInfo.turnPlayer = check1;
			yakuList.add(Yaku.YAKU_KUTTUKI);
		} else if (YakuTester.checkTeshi(tefudaList2)) {
			agari = true;
			gameInfo.yaku[check2].teshi = true;
			gameInfo.turnPlayer = check2;
			yakuList.add(Yaku.YAKU_TESHI);
		} else if (YakuTester.checkKuttuki(tefudaList2)) {
			agari = true;
			gameInfo.yaku[check2].kuttuki = true;
			gameInfo.turnPlayer = check2;
			yakuList.add(Yaku.YAKU_KUTTUKI);
		}
		
		if (agari) {
			tefudaAgari = true;
			state = STATE_SHOWYAKU;
			showYaku(yakuList, 0);
		} else {
			tefudaAgari = false;
			// For the local player's turn the hand cursor is re-enabled and hand and bafuda are
			// cross-filtered before the prompt appears.
			if (gameInfo.turnPlayer == 1) {
				tgDownTefuda.enableCursor(true);
				selectMode(TG_DOWNFUDA);
			}
			
			showTurnMsg();
			state = STATE_WAIT1;
		}
	}
	
	// check normal yaku
	private void checkYaku() {
		List<Fuda> upList = tgUpTorifuda.getFudaList();
		List<Fuda> downList = tgDownTorifuda.getFudaList();
		
		List<Integer> diffList;
		Yaku aiteYaku;
		Yaku yaku;
		
		if (gameInfo.turnPlayer == 1) {
			// Three passes: the opponent alone, then the mover against the opponent's result, then
			// the opponent again against the mover's, since checkYaku takes the other side's Yaku
			// as an input.
			aiteYaku = YakuTester.checkYaku(upList, gameInfo.tsukiHanami);
			yaku = YakuTester.checkYaku(downList, aiteYaku, gameInfo.tsukiHanami);
			aiteYaku = YakuTester.checkYaku(upList, yaku, gameInfo.tsukiHanami);
			
			// diffYaku against the stored Yaku yields the yaku newly made this turn; the stored
			// copy is then replaced so the next turn compares against this one.
			diffList = gameInfo.yaku[1].diffYaku(yaku);
			gameInfo.yaku[1].set(yaku);
			
			tgUpTorifuda.setYakuInfo(aiteYaku, gameInfo.lang);
			tgDownTorifuda.setYakuInfo(yaku, gameInfo.lang);
			
			tgDownTorifuda.setFudaNumbers(yaku.kou_num, yaku.tane_num, yaku.tan_num, yaku.kasu_num);
		} else {
			aiteYaku = YakuTester.checkYaku(downList, gameInfo.tsukiHanami);
			yaku = YakuTester.checkYaku(upList, aiteYaku, gameInfo.tsukiHanami);
			aiteYaku = YakuTester.checkYaku(downList, yaku, gameInfo.tsukiHanami);

			diffList = gameInfo.yaku[0].diffYaku(yaku);
			gameInfo.yaku[0].set(yaku);
			
			tgUpTorifuda.setYakuInfo(yaku, gameInfo.lang);
			tgDownTorifuda.setYakuInfo(aiteYaku, gameInfo.lang);

			tgUpTorifuda.setFudaNumbers(yaku.kou_num, yaku.tane_num, yaku.tan_num, yaku.kasu_num);
		}

		// No new yaku passes the turn over; new yaku are announced one by one.
		if (diffList.size() == 0) {
			state = STATE_TURNOVER;
		} else {
			state = STATE_SHOWYAKU;
			showYaku(diffList, 0);
		}
	}

	/**
	 * Announces yakuList[index] for 2 s, then calls itself for the next index; after the last one
	 * it opens the koi-koi question or goes to the month result. index must lie within the list.
	 */
	private void showYaku(final List<Integer> yakuList, final int index) {
		final int yakuId = yakuList.get(index);

		// The big label uses getYakuName with a null Yaku whatever the language, while the small
		// label uses the mover's Yaku in the chosen language.
		String yakuNameJ2 = Yaku.getYakuName(yakuId, null);
		String yakuName;
		boolean particle = true;
		
		if (gameInfo.lang == GameInfo.LANG_ENG) {
			if (gameInfo.turnPlayer == 1) {
				yakuName = Yaku.getYakuNameE(yakuId, gameInfo.yaku[1]);
			} else {
				particle = true;
				yakuName = Yaku.getYakuNameE(yakuId, gameInfo.yaku[0]);
			}
		} else {
			if (gameInfo.turnPlayer == 1) {
				yakuName = Yaku.getYakuName(yakuId, gameInfo.yaku[1]);
			} else {
				particle = true;
				yakuName = Yaku.getYakuName(yakuId, gameInfo.yaku[0]);
			}
		}
		
		Label lblYakuBig = new Label(yakuNameJ2, lblStyleYaku);
		
		// after Yaku particle
		if (particle) {
			// A negative particle index means this yaku has no particle effect; otherwise the
			// effect appears after 0.3 s and is removed 1 s later.
			int effectIndex = HanafudaResource.getParticleIndex(yakuId); 
			if (effectIndex >= 0) {
				float effectTime = 1;
				
				Effector effector = new Effector(effectIndex);
				effector.setVisible(false);
				effector.addAction(Actions.sequence(
						Actions.delay(0.3f),
						Actions.show(),
						Actions.delay(effectTime),
						Actions.removeActor()
						));
				
				effector.setPosition(0, 0);
				grpEffect.addActor(effector);
			} 
		}
		
		Label lblYakuName = new Label(yakuName, new Label.LabelStyle(font, Color.YELLOW));
		
		lblYakuName.setColor(1,1,1,0);
		lblYakuName.addAction(
			Actions.sequence(
				Actions.delay(0.1f),
				Actions.fadeIn(0.3f),
				Actions.delay(1.2f),
				Actions.fadeOut(0.15f),
				Actions.removeActor()
				));
		lblYakuName.setX(-lblYakuName.getWidth() * 0.5f);
		lblYakuName.setY(120f);
		
		lblYakuBig.addAction(
			Actions.sequence(
				Actions.delay(0.1f),
				Actions.fadeIn(0.3f),
				Actions.delay(1.2f),
				Actions.fadeOut(0.15f),
				Actions.removeActor()
				));
		lblYakuBig.setX(-lblYakuBig.getWidth() * 0.5f);
		lblYakuBig.setY(-98);
		
		///////////////////////////////////////////
		final float fudaW = 90;
		List<Fuda.FUDAINDEX> yakuFudas;
		
		int turn = gameInfo.turnPlayer;
		// Hand yaku take their cards from the hand; normal yaku take them from the captured pile.
		if (tefudaAgari) {
			if (turn == 0) {
				yakuFudas = tgUpTefuda.getYakuFudaList(yakuId);
			} else {
				yakuFudas = tgDownTefuda.getYakuFudaList(yakuId);
			}
		} else {
			if (turn == 0) {
				yakuFudas = tgUpTorifuda.getYakuFudaList(yakuId);
			} else {
				yakuFudas = tgDownTorifuda.getYakuFudaList(yakuId);
			}
		}
		
		float delay = 0.3f;
		// Cards are 90 wide with the row capped at 400: three cards make 270 and sit 90 apart from
		// x = -135, while five make 450, capped to 400, 80 apart from x = -200.
		float maxW = 400;
		float totalW = fudaW * yakuFudas.size();
		
		if (totalW > maxW) {
			totalW = maxW;
		}		
		float w = totalW / yakuFudas.size();
		if (w > fudaW) {
			w = fudaW;
		}
		
		float offsetX = -(totalW / 2);
		
		Group grpFudas = new Group();
		
		// The stagger is spread over 0.2 s in total: with five cards each one starts 0.04 s after
		// the previous.
		float stepTime = 0.2f / yakuFudas.size();
		
		for (int i = 0; i < yakuFudas.size(); i++) {
			Fuda.FUDAINDEX fudaIndex = yakuFudas.get(i);
			float toX = offsetX + i * w;
			float toY = 0f;
			
			FudaImage img = new FudaImage(new Fuda(fudaIndex));
			img.setX(-img.getWidth() * 0.5f);
			if (turn == 0) {
				// Cards fly in from above the screen for the opponent and from below for the local
				// player.
				img.setY(getHeight() * 1.5f);
			} else {
				img.setY(-(getHeight() * 1.5f));
			}
			img.ura = false;
			img.setOrigin(img.getWidth() * 0.5f, img.getHeight() * 0.5f);
			img.setColor(1,1,1, 0.8f);
			
			float step = stepTime * i;
			img.addAction(
					Actions.sequence(
						Actions.delay(delay + step),
						Actions.parallel(
							Actions.moveTo(toX, toY, 0.2f),
							Actions.scaleTo(1.2f, 1.2f, 0.2f),
							ActionUtil.zoomBack(1f, 0.2f)
							)
						)
				);
			grpFudas.addActor(img);
		}
		
		grpFudas.setY(-30);
		grpFudas.setScale(1.0f);		
		
		//////////////////////////////////
		grpFudas.addAction(
			Actions.sequence(
				Actions.delay(0.1f),
				Actions.fadeIn(0.3f),
				Actions.delay(1.3f),
				Actions.fadeOut(0.15f),
				Actions.removeActor()
			));
		
		grpEffect.addActor(grpFudas);
		grpEffect.addActor(lblYakuName);
		grpEffect.addActor(lblYakuBig);
		
		// This grpEffect sequence is the timer: 0.2 + 1.8 = 2.0 s, by which time the labels (1.75
		// s) and the card row (1.85 s) have removed themselves.
		SequenceAction s = Actions.sequence(
				Actions.fadeIn(0.2f),
				Actions.delay(1.8f),
				new Action() {
					public boolean act(float delta) {
						if (index + 1 < yakuList.size()) {
							// next Yaku
							showYaku(yakuList, index + 1);
						} else {
							// remain counts the mover's hand; an empty hand or a hand yaku skips
							// the koi-koi question and goes straight to the month result.
							int remain = 0;
							if (gameInfo.turnPlayer == 1) {
								remain = tgDownTefuda.getFudaList().size();
							} 
							if (gameInfo.turnPlayer == 0) {
								remain = tgUpTefuda.getFudaList().size();
							}

							// remaining tefuda
							if (remain != 0 && !tefudaAgari) {
								// to showKoiKoi
								state = STATE_SHOWKOIKOI;
								showKoiKoi();
								
							} else {
								// to showAgari
								state = STATE_SHOWAGARI;
							}
						}
						return true;
					}
				}
			);
		grpEffect.addAction(s);
		
		// The call sound plays once per series of announcements, not for each yaku.
		if (index == 0) {
			if (gameInfo.turnPlayer == 1) {
				playSound(HanafudaResource.SOUND_KOIKOI);
			} else {
				playSound(HanafudaResource.SOUND_KOIKOI2);
			}
		}
	}
	
	
	/**
	 * Puts up the koi-koi question; the pause button stays disabled until showAfterSelectKoiKoi
	 * enables it. STATE_KOIKOI, which lets the CPU decide and touchAction time out, is set only
	 * when the grpEffect sequence below ends.
	 */
	protected void showKoiKoi() {
		// btnPause disabled & Group Show
		btnPause.setTouchable(Touchable.disabled);
		
		lblEffectTitle.setText("Koi Koi?");
		lblEffectTitle.setVisible(true);
		
		lblEffectTitle.addAction(
			Actions.sequence(
				Actions.fadeIn(0.2f),
				Actions.forever(Actions.sequence(
					Actions.moveBy(10, 0, 0.5f),
					Actions.moveBy(-10, 0, 0.5f)
					)
				)
			)
		);
		lblEffectTitle.setX(- (lblEffectTitle.getWidth() * 0.5f));
		lblEffectTitle.setY(24);

		btnKoiKoi.setX(-160);
		btnShoubu.setX(160 - btnShoubu.getWidth());
		btnKoiKoi.setY(-28);
		btnShoubu.setY(-28);
		
		Image imgLine = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE, "belta"));
		imgLine.setColor(1,1,1,0.4f);
		// The band is widened to the displayed background width only when that width exceeds 480.
		float fillW = background.getScaleX() * background.getWidth();
		if (fillW > 480) {
			imgLine.setWidth(fillW);
		}
		imgLine.setHeight(btnKoiKoi.getHeight() * 1.5f);
		
		float toX = -imgLine.getWidth() * 0.5f;
		float toY = -40;
	
		// The band slides from below for the local player and from above for the opponent to y -40
		// in 0.5 s; the buttons appear on arrival only for the local player.
		if (gameInfo.turnPlayer == 1) {
			imgLine.setX(-imgLine.getWidth() * 0.5f);
			imgLine.setY(-480);
		} else {
			imgLine.setX(-imgLine.getWidth() * 0.5f);
			imgLine.setY(480);
		}
		
		imgLine.addAction(
				Actions.sequence(
						Actions.moveTo(toX, toY, 0.5f, intpDec),
						new Action() {
							public boolean act(float delta) {
								if (gameInfo.turnPlayer == 1) {
									btnShoubu.setVisible(true);
									btnKoiKoi.setVisible(true);
								}
								return true;
							}
						}
				));
		
		/////////////////////////////////
		grpGameResult.setVisible(true);
		grpGameResult.clear();
		grpGameResult.setScale(1);
		grpGameResult.setPosition(0, 0);
		grpGameResult.addAction(Actions.fadeIn(0.2f));
		grpGameResult.addActor(imgLine);
		
		addYakuList(0, 0);
		float delay = 0.3f;
		
		// On the opponent's turn the wait grows from 0.3 s to 0.6 s and, in CPU mode, the CPU face
		// slides 200 left and back over 1.3 s.
		if (gameInfo.turnPlayer == 0) {
			if (gameInfo.mode == GameInfo.GAME_CPU) {
				Image imgFace = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE, gameInfo.getCPUFaceName()));
				imgFace.setX(getCenterX());
				imgFace.setY(getCenterY() - 16 - imgFace.getHeight() * 2 - 60);
				imgFace.setScale(2.0f);
				imgFace.addAction(
					Actions.sequence(
						Actions.moveBy(-200, 0, 0.5f),
						Actions.delay(0.3f),
						Actions.moveBy(200, 0, 0.5f)
					)
				);
				grpGameResult.addActor(imgFace);
			}
			
			delay = 0.6f;
		}

		// must state 19
		SequenceAction s = Actions.sequence(
				Actions.delay(0.1f),
				Actions.fadeIn(0.5f),
				Actions.delay(delay),
				stateAction(STATE_KOIKOI));
		
		// STATE_KOIKOI is set after 0.1 + 0.5 + delay: 0.9 s for the local player and 1.2 s for
		// the opponent.
		grpEffect.addAction(s);
	}

	/**
	 * Only for the local player: lists that player's yaku names and points under the band. Each
	 * line starts at y -150 and slides in 0.1 s to -86 - 19 * i, staggered by 0.05 s, so the third
	 * line (i = 2) stops at -124.
	 */
	private void addYakuList(float posX, float posY) {
		if (gameInfo.turnPlayer != 0) {
	        Image imgFrame = new Image(findPatch(HanafudaResource.TEXTURE_IMAGE, "menuskin"));
	        imgFrame.setWidth(320);
	        imgFrame.setHeight(160);
	        imgFrame.setX(-170);
	        imgFrame.setY(-(imgFrame.getHeight() + 48));
	        
	        imgFrame.getColor().a = 0.5f;
	        grpGameResult.addActor(imgFrame);

			List<Integer> yakuList = gameInfo.yaku[1].getYakuList();
			List<Integer> yakuDaiList = gameInfo.yaku[1].getYakuDaiList();
			Yaku yaku = gameInfo.yaku[1];
			String strYaku;
			int point;
			float shiftX = -150;
			float shiftY = -86;

			int totalPoint = 0;
			float totalDelay = 0;
			
			for (int i = 0; i < yakuList.size(); i++) {
				point = yakuDaiList.get(i);
				if (gameInfo.lang == GameInfo.LANG_ENG) {
					strYaku = Yaku.getYakuNameE(yakuList.get(i), yaku);
				} else {
					strYaku = Yaku.getYakuName(yakuList.get(i), yaku);
				}
				
				Label lbl = new Label(strYaku, new Label.LabelStyle(fontS, Color.WHITE));
				Label lblP = new Label("" + point, new Label.LabelStyle(fontS, Color.WHITE));

				lbl.getColor().a = 0.8f;
				lblP.getColor().a = 0.8f;
				
				Group grpLine = new Group();
				grpLine.setScale(1.2f);
				grpLine.addActor(lbl);
				grpLine.addActor(lblP);
				lblP.setX(230);
				grpLine.setX(shiftX);
				grpLine.setY(-150);

				float toX = shiftX;
				// Lines are 19 apart because the group is scaled 1.2 and uses the small font.
				float toY = shiftY - i * 19;
				float delay = i * 0.05f;
				
				SequenceAction slbl = Actions.sequence(
					Actions.delay(i * 0.05f),
					Actions.moveTo(toX, toY, 0.1f, intpDec)
					);
				grpLine.addAction(slbl);
				
				grpGameResult.addActor(grpLine);
				
				totalDelay += delay;
				totalPoint += point;
			}
		}
	}

	// after select koikoi
	protected void selectKoikoi(int decision) {
		// Decision 0 continues the month (koi-koi); 1 ends it (shoubu).
		showAfterSelectKoiKoi(decision);
	}
	
	protected void showAfterSelectKoiKoi(int decision) {
		// AFTERKOIKOI is set first, so the timeout and CPU polling, which act only in
		// STATE_KOIKOI, stop acting on the question.
		state = STATE_AFTERKOIKOI;
		
		lblEffectTitle.clearActions();
		lblEffectTitle.setVisible(false);
		btnKoiKoi.setVisible(false);
		btnShoubu.setVisible(false);
		btnPause.setTouchable(Touchable.enabled);
		
		// display game result
		grpGameResult.clear();
		grpGameResult.setScale(1);
		grpGameResult.setVisible(true);
		
		String msg;
		Image imgKoiKoi;
		if (decision == 0) {
			msg = "- Koi Koi -";
			imgKoiKoi = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE, "koikoi"));
		} else {
			msg = "- Shoubu -";		// 勝負
			imgKoiKoi = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE, "shoubu"));
		}
		
		if (gameInfo.turnPlayer == 1) {
			grpGameResult.setY(-480);
			grpGameResult.setX(0);
		} else {
			grpGameResult.setY(480);
			grpGameResult.setX(0);
		}
		
		Label lblTitle = new Label(msg, new Label.LabelStyle(font, Color.WHITE));
		lblTitle.setX(-lblTitle.getWidth() * 0.5f); 
		lblTitle.setY(-30);
		lblTitle.addAction(Actions.forever(
			Actions.sequence(
				Actions.fadeOut(0.25f),
				Actions.fadeIn(0.25f)
			)
		));
		
		imgKoiKoi.setX(-imgKoiKoi.getWidth() * 0.5f); 
		
		grpGameResult.addActor(lblTitle);
		grpGameResult.addActor(imgKoiKoi);
		
		// After 0.2 s the group grows to 1.8x while moving from ±480 to the centre in 0.5 s.
		grpGameResult.addAction(
				Actions.sequence(
					Actions.delay(0.2f),
					Actions.parallel(
							Actions.scaleTo(1.8f, 1.8f, 0.5f),
							Actions.moveTo(0, 0, 0.5f, intpAccl)
					)
				)
		);
		
		SequenceAction s = Actions.sequence(
				Actions.fadeIn(0.1f),
				Actions.delay(1.2f),
				new Action() {
					public boolean act(float delta) {
						grpGameResult.clearChildren();
						grpGameResult.setScale(1);

						if (decision == 0) {
							// koikoi
							state = STATE_TURNOVER;
							// getTurn() gives the turn player's order: 0 adds to koikoiOya,
							// anything else to koikoiKo; showAgari reads these counters for the
							// reverse bonus.
							if (gameInfo.getTurn() == 0) {
								gameInfo.kyokumen.koikoiOya++;
							} else {
								gameInfo.kyokumen.koikoiKo++;
							}
							grpEffect.addAction(Actions.fadeOut(0.2f));
							
						} else {
							state = STATE_SHOWAGARI;
						}
						return true;
					}
				}
			);
		grpEffect.addAction(s);
	}

	/**
	 * Ends a turn. With both hands empty the month is a draw (SHOWNAGARE); otherwise TURNINIT
	 * keeps updateState idle until the 0.3 s action flips turnPlayer and returns to WAIT1.
	 */
	protected void turnOver() {
		int remain = 0;
		remain += tgDownTefuda.getFudaList().size();
		remain = remain + tgUpTefuda.getFudaList().size();
		
		if (remain == 0) {
			state = STATE_SHOWNAGARE;
		} else{
			state = STATE_TURNINIT;
			imgDarkBg.setVisible(false);

			// sub menu
			lblEffectTitle.setText("Turn Over");
			lblEffectTitle.setX(getCenterX() - lblEffectTitle.getWidth());
			lblEffectTitle.setY(-getHeight());
			lblEffectTitle.addAction(Actions.sequence(Actions.delay(0.3f)));
			lblEffectTitle.setVisible(true);
			
			SequenceAction s = Actions.sequence(Actions.delay(0.3f));
			s.addAction(new Action() {
				public boolean act(float delta) {
					lblEffectTitle.setVisible(false);
					imgDarkBg.setVisible(true);
	
					// Passing the turn to the local player re-enables the hand cursor and
					// cross-filters hand and bafuda for the new turn.
					if (gameInfo.turnPlayer == 1) {
						gameInfo.turnPlayer = 0;
					} else {
						gameInfo.turnPlayer = 1;
						selectMode(TG_DOWNFUDA);
						
						// Cursor
						tgDownTefuda.enableCursor(true);
					}
					
					showTurnMsg();
					moveStep = 0;
					state = STATE_WAIT1;
					return true;
				}
			});
			grpEffect.addAction(s);
		}
	}
	
	//////////////////////////////////////////////////////
	private void showNagare() {
		showAgari(true);
	}

	private void showAgari() {
		showAgari(false);
	}
	
	protected void showAgari(boolean nagare) {
		state = STATE_AGARI;
		// The local hand stops taking touches and the opponent's hand is turned face up for the
		// result.
		tgDownTefuda.setTouchable(Touchable.disabled);
		tgUpTefuda.setUra(false);
		
		int totalPoint = 0;
		float totalDelay = 0;
		
		// sub menu
		lblEffectTitle.addAction(Actions.fadeIn(0.2f));
		
		grpGameResult.clear();
		grpGameResult.setScale(1);
		
		if (nagare) {
			lblEffectTitle.setText("Nagare");		// 流れ
			lblEffectTitle.setX(-lblEffectTitle.getWidth() * 0.5f);
			lblEffectTitle.setY(60);
			
			totalDelay = 0.3f;
			
			Image imgNagare = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE, "nagare"));
			imgNagare.setX(-imgNagare.getWidth() * 0.5f);
			imgNagare.setColor(1,1,1,0);
			imgNagare.setScale(5);
			imgNagare.setOrigin(imgNagare.getWidth() * 0.5f, imgNagare.getHeight() * 0.5f);
			
			imgNagare.addAction(Actions.sequence(
					ActionUtil.zoomBounceBack(1.0f, 0.4f)
					));
			grpGameResult.addActor(imgNagare);
			
			playSound(HanafudaResource.SOUND_LOSE, 0.4f);
			
			gameResult.gameEnd(GameInfo.AGARI_STATE_NAGARE, null, 0, 0);
			grpGameResult.setPosition(0, 0);
			
			// With the oyaken option a draw still scores 3 points for the turn-order-0 side;
			// without it totalPoint stays 0 and no points change.
			if (gameInfo.oyaken) {
                Image imgFrame = new Image(findPatch(HanafudaResource.TEXTURE_IMAGE, "menuskin"));
				imgFrame.setOrigin(imgFrame.getWidth() * 0.5f, imgFrame.getHeight() * 0.5f);
				imgFrame.setSize(280, 180);
				imgFrame.setX(-120);
				imgFrame.setY(-imgFrame.getHeight() - 10);
				grpGameResult.addActor(imgFrame);

			
				// 親権 oyaken
				int point = 3;
				String strYaku = getString("Oyaken");
				
				// turnDown 0 means the local player holds turn order 0, so the line names that
				// player.
				if (gameInfo.turnDown == 0) {
					strYaku = strYaku + " " + getString("You");
				} else {
					strYaku = strYaku + " " + getString(gameInfo.opponentNameE);
				}
				Label lbl = new Label(strYaku, new Label.LabelStyle(font, Color.WHITE));
				Label lblP = new Label("" + point, new Label.LabelStyle(font, Color.WHITE));
				Group grpLine = new Group();
				grpLine.addActor(lbl);
				grpLine.addActor(lblP);
				lblP.setX(236);
				grpLine.setX(-110);
				grpLine.setY(-160);
	
				float toX = grpLine.getX();
				float toY = -56;
				float delay = 0.1f;
				
				SequenceAction slbl = Actions.sequence(
					Actions.delay(delay),
					Actions.moveTo(toX, toY, 0.4f, intpDec)
					);
				grpLine.addAction(slbl);
				grpGameResult.addActor(grpLine);

				totalPoint = point;
			}
			
		} else {
			Image imgFrame = new Image(findPatch(HanafudaResource.TEXTURE_IMAGE, "menuskin"));
			
			imgFrame.setSize(460, 380);
			imgFrame.setX(-230);
			imgFrame.setY(-190);
			
			// For the 460 x 380 frame, frameTop is 190 and frameHalfW is 230.
			float frameTop = imgFrame.getHeight() * 0.5f;
			float frameHalfW = imgFrame.getWidth() * 0.5f;
			
			grpGameResult.addActor(imgFrame);
			
			lblEffectTitle.setX(32 - frameHalfW);
			lblEffectTitle.setY(38);
			
			List<Integer> yakuList;
			List<Integer> yakuDaiList;
			Yaku yaku;
			
			if (gameInfo.turnPlayer == 1) {
				yakuList = gameInfo.yaku[1].getYakuList();
				yakuDaiList = gameInfo.yaku[1].getYakuDaiList();
				yaku = gameInfo.yaku[1];
				
			} else {
				yakuList = gameInfo.yaku[0].getYakuList();
				yakuDaiList = gameInfo.yaku[0].getYakuDaiList();
				yaku = gameInfo.yaku[0];
			}
			
			// over7: total of 7 or more adds a doubling entry
			int daiTotal = 0;
			// daiTotal is the plain sum of yaku points before any bonus; both bonus entries below
			// use this value.
			for (int i = 0; i < yakuDaiList.size(); i++) {
				daiTotal += yakuDaiList.get(i);
			}
			
			// With points 5 and 3, daiTotal is 8, so the over7 option adds a double entry of 8 and
			// the shown total becomes 16.
			if (gameInfo.over7) {
				if (daiTotal >= 7) {
					yakuList.add(Yaku.YAKU_DOUBLE);
					yakuDaiList.add(daiTotal);
					yaku.over7 = true;
				}
			}
			
			// reverse
			boolean reverse = false;
			// Reverse applies when the other side had called koi-koi: the ko called and the oya
			// (turn 0) won, or the reverse. It adds daiTotal again, so 5 and 3 with both bonuses
			// show 5, 3, 8, 8 for a total of 24.
			if (gameInfo.kyokumen.koikoiKo > 0 && gameInfo.getTurn() == 0) {
				reverse = true;
			} else if (gameInfo.kyokumen.koikoiOya > 0 && gameInfo.getTurn() == 1) {
				reverse = true;
			} 
			
			if (reverse) {
				yakuList.add(Yaku.YAKU_REVERSE);
				yakuDaiList.add(daiTotal);
				yaku.reverse = true;
			}
			
			String strYaku;
			int point;
			grpGameResult.setX(0);
			grpGameResult.setY(-15);

			float shiftX = -64;
			float shiftY = frameTop - 64;
			
			for (int i = 0; i < yakuList.size(); i++) {
				point = yakuDaiList.get(i);
				if (gameInfo.lang == GameInfo.LANG_ENG) {
					strYaku = Yaku.getYakuNameE(yakuList.get(i), yaku);
				} else {
					strYaku = Yaku.getYakuName(yakuList.get(i), yaku);
				}
				
				Label lbl = new Label(strYaku, new Label.LabelStyle(font, Color.WHITE));
				Label lblP = new Label("" + point, new Label.LabelStyle(font, Color.WHITE));
				
				Group grpLine = new Group();
				grpLine.addActor(lbl);
				grpLine.addActor(lblP);
				lblP.setX(240);
				grpLine.setX(shiftX);
				grpLine.setY(-240);

				float toX = shiftX;
				// Lines stop 38 apart from shiftY 126 (190 - 64): 126, 88, 50 and so on, each
				// starting 0.1 s after the previous.
				float toY = shiftY - (i * 38);
				float delay = i * 0.1f;
				
				SequenceAction slbl = Actions.sequence(
					Actions.delay(delay),
					Actions.moveTo(toX, toY, 0.4f, intpDec)
					);
				grpLine.addAction(slbl);
				
				grpGameResult.addActor(grpLine);
				
				// totalDelay sums the per-line delays: three lines give 0 + 0.1 + 0.2 = 0.3, plus
				// the 0.4 below, so the total fades in at 0.7 s.
				totalDelay += delay;
				totalPoint += point;

				// A local win that includes YAKU_GOKOU also sends an event message through
				// GameState.
				if (gameInfo.turnPlayer == 1) {
					if (yakuList.get(i) == Yaku.YAKU_GOKOU) {
						GameState.getInstance().sendEventMsg(17610, 1, 0, "YOUR_ACHIEVEMENT_ID");
					}
				}
			}

			totalDelay += 0.4f;
			// total
			Group grpTotal = new Group();
			Label lblTotal = new Label("Total", new Label.LabelStyle(font, Color.ORANGE));
			Label lblTotalP = new Label("" + totalPoint, new Label.LabelStyle(font, Color.ORANGE));
			// The total sits 10 above the frame's bottom edge at y = -190 + 10.
			float totalY = imgFrame.getY() + 10;
			lblTotal.setX(shiftX);
			lblTotalP.setX(lblTotal.getX() + 240);
			lblTotal.setY(totalY);
			lblTotalP.setY(totalY);
			grpTotal.addActor(lblTotal);
			grpTotal.addActor(lblTotalP);

			grpTotal.setColor(1,1,1,0);
			grpTotal.addAction(Actions.sequence(Actions.delay(totalDelay), Actions.fadeIn(0.2f)));
			grpGameResult.addActor(grpTotal);
			
			Image imgResult;
			int win;
			
			if (gameInfo.turnPlayer == 1) {
				lblEffectTitle.setText("WIN");
				imgResult = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE, "kachi"));
				playSound(HanafudaResource.SOUND_WIN);
				
				// The high-score banner appears only in CPU matches and is checked against
				// daiTotal, not the bonus-inflated total.
				if (gameInfo.mode == GameInfo.GAME_CPU) {
					if (gameResult.isHighScore(daiTotal)) {
						String strMsg = getString("HighScore!");
						Label lblHighScore = new Label(strMsg, new Label.LabelStyle(fontS, Color.YELLOW));
						lblHighScore.setY(totalY + 35);
						lblHighScore.setX(lblTotalP.getX() - 44);
						
						lblHighScore.addAction(ActionUtil.blink());
						grpTotal.addActor(lblHighScore);
					}
				}
				
				gameResult.gameEnd(GameInfo.AGARI_STATE_PLAYER, yaku, daiTotal, gameInfo.successiveWinDown);
				win = 1;
			} else {
				lblEffectTitle.setText("LOSE");
				imgResult = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE, "make"));
				playSound(HanafudaResource.SOUND_LOSE, 0.4f);
				
				gameResult.gameEnd(GameInfo.AGARI_STATE_CPU, null, 0, 0);
				win = 0;
			}
			
			// kachi make
			imgResult.setOrigin(imgResult.getWidth() * 0.5f, imgResult.getHeight() * 0.5f);
			imgResult.setX(imgFrame.getX() + 32);
			imgResult.setY(frameTop - imgResult.getHeight() - 48);
			imgResult.setScale(4f);
			imgResult.addAction(Actions.sequence(
					ActionUtil.zoomBounceBack2(1.2f, 0.4f, win)
					));
			grpGameResult.addActor(imgResult);
			
			Label lbltsuki = new Label(gameInfo.getTsukiTitle(gameInfo.lang), new Label.LabelStyle(font, Color.WHITE));
			lbltsuki.setX(imgResult.getX() - 16);
			lbltsuki.setY(frameTop - 48);
			
			grpGameResult.addActor(lbltsuki);
		}

		///////////////////////////////////////////
		// game results
		settingInfo.saveResult(gameResult);
		
		///////////////////////////////////////////
		grpGameResult.setVisible(true);
		// The title is shown for both results; nagare leaves its text at Nagare, a win or loss at
		// WIN or LOSE.
		lblEffectTitle.setVisible(true);
		lblEffectTitle.addAction(Actions.fadeIn(0.2f));

		// set total score
		int month = gameInfo.kyokumen.month;
		// A draw credits the oyaken points to the turn-order-0 side (getTurn(0) == 0 means the up
		// side); a win credits the turn player.
		if (nagare) {
			if (gameInfo.getTurn(0) == 0) {
				gameInfo.kyokumen.pointsUp[month] += totalPoint;
			} else {
				gameInfo.kyokumen.pointsDown[month] += totalPoint;
			}
		} else {
			if (gameInfo.turnPlayer == 0) {
				gameInfo.kyokumen.pointsUp[month] += totalPoint;
			} else {
				gameInfo.kyokumen.pointsDown[month] += totalPoint;
			}
		}
		
		nagareFlg = nagare;

		// WAIT_NEXT follows after 0.1 + 0.4 + totalDelay, e.g. 1.2 s for the three-line win traced
		// above.
		SequenceAction s = Actions.sequence(
				Actions.fadeIn(0.1f),
				Actions.delay(0.4f + totalDelay),
				stateAction(STATE_WAIT_NEXT)
				);
		grpEffect.addAction(s);

		gameInfo.setState(GameInfo.STATE_NONE);
		// Once the last month is scored, e.g. month index 11 with gameRound 12, the match is
		// flagged over and checkTouch goes to game over instead of a new month.
		if (gameInfo.kyokumen.month + 1 >= gameInfo.gameRound) {
			gameInfo.gameOver();
		}
		
		grpEffect.addAction(ActionUtil.fadeOutMusic(0.2f, 0.4f));
	}
	
	// invoke if touched
	protected Action touchAction() {
		// Builds an Action that forces a default move for the current state: auto-discard in
		// WAIT1, auto-pick in SELECT1 or SELECT2, shoubu in KOIKOI, or moving on in WAIT_NEXT;
		// other states are ignored.
		return new Action() {
			public boolean act(float delta) {
				// Locks on GameStage.class, so two of these actions never run their switch at the
				// same time.
				synchronized (GameStage.class) {
					switch (state) {
					case STATE_WAIT1:
						timeOutDiscard();
						break;
					case STATE_SELECT1:
					case STATE_SELECT2:
						timeOutSelect();
						break;
					case STATE_KOIKOI:
						timeOutShowDown();
						break;
					case STATE_WAIT_NEXT:
						checkTouch(true);
						break;
					}
					return true;
				}
			}
		};
	}
	
	/**
	 * Acts only on the local player's turn: the hand chooses a card through getAutoDiscardFuda and
	 * it is played as if tapped.
	 */
	protected void timeOutDiscard() {
		int turn = gameInfo.turnPlayer;
		if (turn != 0) {
			// discardFuda
			FudaImage img = tgDownTefuda.getAutoDiscardFuda();
			tgDownTefuda.enableCursor(false);
			moveFudaDiscardTefuda(img);
		}
	}
	
	/**
	 * Acts only on the local player's turn; the bafuda's automatic choice is played as if tapped.
	 */
	protected void timeOutSelect() {
		int turn = gameInfo.turnPlayer;
		if (turn != 0) {
			FudaImage img = tgBafuda.getAutoDiscardFuda();
			tgBafuda.enableCursor(false);
			moveFudaBafudaSelect(img);
		}
	}
	
	/**
	 * A timed-out koi-koi question ends the month as shoubu for the local player.
	 */
	protected void timeOutShowDown() {
		if (gameInfo.turnPlayer == 1) {
			playClick();
			showAfterSelectKoiKoi(1);
		}
	}

	/**
	 * force skips the touch test. month still holds the finished month here, so month + 1 <
	 * gameRound means another month follows.
	 */
	protected void checkTouch(boolean force) {
		if (Gdx.input.isTouched() || force) {
			lblEffectTitle.setVisible(false);
			grpGameResult.setVisible(false);
			
	        // Starting a new month clears kyokumen cards, every group, both pile counters and both
	        // Yaku, then re-enables the hand for touches.
	        if (gameInfo.kyokumen.month + 1 < gameInfo.gameRound) {
	        	gameInfo.kyokumen.month++;
	        	gameInfo.kyokumen.clearFuda();
	            
	        	tgBafuda.removeAllFudas();
	        	tgUpTefuda.removeAllFudas();
	        	tgDownTefuda.removeAllFudas();
	        	tgYamafuda.removeAllFudas();
	        	tgUpTorifuda.removeAllFudas();
	        	tgDownTorifuda.removeAllFudas();

	        	tgDownTorifuda.setFudaNumbers(0, 0, 0, 0);
	        	tgUpTorifuda.setFudaNumbers(0, 0, 0, 0);
	        	
		        gameInfo.yaku[0].clear();
				gameInfo.yaku[1].clear();
				
				// touch Enabled
				tgDownTefuda.setTouchable(Touchable.enabled);

				// next month & turnDown user
				int month = gameInfo.kyokumen.month;
				int pointsUp = Kyokumen.totalPoint(gameInfo.kyokumen.pointsUp);
				int pointsDown = Kyokumen.totalPoint(gameInfo.kyokumen.pointsDown);

				// After a draw, turn order is flipped relative to turnDown; otherwise, if the down
				// side scored more last month and turnDown is 1, setTurn(0, 1) is called, and if
				// it did not and turnDown is 0, setTurn(1, 0); in the other cases the order stays.
				if (nagareFlg) {
					if (gameInfo.turnDown == 1) {
						gameInfo.setTurn(1, 0);
					} else {
						gameInfo.setTurn(0, 1);
					}
				} else if (gameInfo.kyokumen.pointsUp[month - 1] <
					gameInfo.kyokumen.pointsDown[month - 1]) {
					if (gameInfo.turnDown == 1) {
						gameInfo.setTurn(0, 1);
					}
				} else {
					if (gameInfo.turnDown == 0) {
						gameInfo.setTurn(1, 0);
					}
				}
				
				lblMonth.setText(gameInfo.getTsukiTitle(gameInfo.lang));
				// Both totals cover every month so far, with advantagePoint added to the up side
				// as in initialize; setting STATE_NONE next starts the new month on the following
				// frame.
				score.setScore(pointsDown, advantagePoint + pointsUp);
				
				// next game
				state = STATE_NONE;
	        } else {
	        	state = STATE_SHOWGAMEOVER;
	        }
		}
	}
	
	/**
	 * GAMEOVER is set first so updateState calls this once; after 0.6 s exitScreen(1) posts the
	 * game-over transition.
	 */
	private void showGameOver() {
		state = STATE_GAMEOVER;
		
		float totalDelay = 0.4f;
				
		// sub menu
		lblEffectTitle.setText("Game Over");
		lblEffectTitle.setX(-lblEffectTitle.getWidth() / 2);
		lblEffectTitle.setY(100);
		
		lblEffectTitle.setVisible(false);
		lblEffectTitle.addAction(Actions.fadeIn(0.2f));
		
		SequenceAction s = Actions.sequence(
			Actions.delay(totalDelay + 0.2f),
			new Action() {
				public boolean act(float delta) {
					exitScreen(1);
					return true;
				}
			}
		);
		grpEffect.addAction(s);
	}
	
	//////////////////////////////////////////////////////
	@Override
	public void act(float delta) {
		// While paused only the dialog acts, so card animations and every timer built on actions
		// freeze.
		if (isPause()) {
			dialog.act(delta);
		} else {
			super.act(delta);
		}

		// allow back press to close exit dialog
		if (Gdx.input.isKeyJustPressed(Keys.BACK) || Gdx.input.isKeyJustPressed(Keys.B)) {
			// Back or B with the menu open toggles the exit confirmation, but a confirmation
			// already exiting is not cancelled; with the menu closed the key opens it.
			if (dialog.isOpend()) {
				if (!dialog.isVisibleConfirm()) {
					// if exit confirm dialog not be opened open it
					dialog.showConfirm();

				} else if(dialog.isVisibleConfirm() && !dialog.isExiting()) {
					// if exit confirm dialog is opened close it
					dialog.cancelConfirm();
				}

			} else if(!dialog.isVisible()){
				// open the pause menu
				showPauseMenu();
			}
		}

		//////////////////////////////////////////////////////
		if (dialog.isVisible()) {
			// The state machine does not advance while the dialog is visible, so CPU answers wait
			// to be polled even if their threads finish meanwhile.
			remoteModeUpdate(delta);
		} else {
			updateState();
		}
	}
	
	// update while the pause menu is visible
	protected void remoteModeUpdate(float delta) {
	}

	// //////////////////////////////////////////////
	public void showPauseMenu() {
		// Marks gameInfo as paused, hands the dialog the current board, shows it and hides ads;
		// resumeGame reverses this with STATE_RUN.
		gameInfo.setPause();

		if (gameInfo != null) {
			dialog.setKyokumen(gameInfo.kyokumen);
		}
		dialog.show();
		
		showAd(false);
	}
	
	public void hidePauseMenu() {
		BaseDialog.hideFade(dialog, 0.2f);
	}

	protected void resumeGame() {
		hidePauseMenu();
		gameInfo.setState(GameInfo.STATE_RUN);
		showAd(true);
	}
	
	//////////////////////////////////////////////////////
	// help utility
	private Action stateAction (final int nextState) {
		// One-shot Action that sets state when its turn comes in a sequence, so a state change
		// waits for the animations before it.
		return new Action() {
			public boolean act (float delta) {
				state = nextState;
				return true;
			}
		};
	}
	
	//////////////////////////////////////////////////////
	// system
	@Override
	public void pause() {
		// On an app pause the pause menu opens unless already visible, music pauses and ads are
		// hidden.
		super.pause();
		if (!dialog.isVisible()) {
			showPauseMenu();
		}
		
		SoundManager.getInstance().pauseMusic();
		showAd(false);
	}
	
	@Override
	public void resume() {
		super.resume();
		
		// Music restarts only in states 10 to 20 (WAIT1 through AFTERKOIKOI), the in-turn states.
		if (state >= STATE_WAIT1 && state < STATE_TURNOVER) {
			SoundManager.getInstance().playMusic();
		}
	}

	private void exitScreen() {
		exitScreen(0);
	}
	
	/**
	 * moveTo 1 posts the game-over transition after 0.2 s without clearing gameInfo; any other
	 * value clears gameInfo and returns to the menu.
	 */
	protected void exitScreen(int moveTo) {
		if (moveTo == 1) {
			addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_TRANSITION_TO_GAMEOVER, 0.2f));
		} else {
			gameInfo.clear();
			addAction(ActionUtil.event(HanafudaEvents.EVENT_TRANSITION_TO_MENU));
		}
		
		showAd(true);
	}
	
	@Override
	protected void landScapePosition() {
		// Landscape layout uses fixed pixel positions: hands at opposite corners, bafuda beside
		// the deck and the captured piles stacked vertically at the sides.
		tgDownTorifuda.setScale(0.46f);
		tgUpTorifuda.setScale(0.4f);
		
		tgBafuda.setScale(0.8f);
		tgDownTefuda.setScale(1.0f);
		tgUpTefuda.setScale(1.0f);
		tgYamafuda.setScale(0.68f);
		
		tgDownTefuda.setX(4);
		tgDownTefuda.setY(4);
		
		tgUpTefuda.setX(getWidth() - 2);
		tgUpTefuda.setY(getHeight() - 2);

		tgUpTorifuda.setX(20);
		if (isAd) {
			tgUpTorifuda.setScale(0.4f);
			tgUpTorifuda.setY(230);
		} else {
			tgUpTorifuda.setY(245);
		}

		// The bafuda y is the down hand's scaled card height + 10 + the bafuda's own scaled
		// height, i.e. (1.0 + 0.8) * H_FUDA + 10.
		float posBaY = tgDownTefuda.getScaleY() * Constants.H_FUDA + 10;
		posBaY += tgBafuda.getScaleY() * Constants.H_FUDA;
		
		tgBafuda.setX(252);
		tgBafuda.setY(posBaY);

		tgDownTorifuda.setX(getWidth() - 180);
		tgDownTorifuda.setY(0);
		
		tgYamafuda.setX(190);
		tgYamafuda.setY(240);
		
		score.setY(238);
		score.setX(getWidth() - 180);
		score.setScale(1.3f);

		tgDownTorifuda.setWidth(WIDTH_TORIFUDA);
		tgUpTorifuda.setWidth(WIDTH_TORIFUDA);
		tgUpTorifuda.setWidth(150);
		
		tgDownTorifuda.setOrientation(1);
		tgUpTorifuda.setOrientation(1);
		
		// Old backdrops are cleared before adding new ones so repeated layout calls do not stack
		// grey images.
		tgDownTorifuda.clearBg();
		tgUpTorifuda.clearBg();
		
		Image imgBack1 = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE, "gray"));
		Image imgBack2 = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE, "gray"));
		imgBack1.setColor(1, 1, 1, 0.8f);
		imgBack2.setColor(1, 1, 1, 0.8f);
		tgDownTorifuda.addBgActor(imgBack1);
		tgUpTorifuda.addBgActor(imgBack2);

		stxtUpMsg.setX(getCenterX() - 160);
		stxtUpMsg.setY(tgBafuda.getY() + 100);
		
		stxtDownMsg.setX(32);
		stxtDownMsg.setY(tgDownTefuda.getY() + tgDownTefuda.getScaleY() * Constants.H_FUDA);
		
		btnPause.setX(32);
		btnPause.setY(158);
		
		lblMonth.setX(btnPause.getX() - 8);
		lblMonth.setY(btnPause.getY() + btnPause.getHeight() * btnPause.getScaleY());
		
		// In landscape the background is scaled to fill the stage width.
		float bgscale = getWidth() / background.getWidth();
        updatePositions(bgscale);
	}
	
	@Override
	public void dispose() {
		// Music is stopped before the stage and its resources are released.
		SoundManager.getInstance().stopMusic();
		// A stage that was never shown has no background.
		if (background != null) {
			((TextureRegionDrawable) background.getDrawable()).getRegion().getTexture().dispose();
		}
		super.dispose();
	}

	@Override
	protected void portraitPosition() {
		int HeightAd = 0;

		// With an ad, 60 px at the top are reserved and the bafuda and captured piles shrink;
		// centerY is the middle of the remaining height.
		if (isAd) {
			HeightAd = 60;
			tgBafuda.setScale(0.6f);
			tgUpTorifuda.setScale(0.45f);
			tgDownTorifuda.setScale(0.45f);
			
			tgBafuda.setY((getHeight() - HeightAd) * 0.5f);
		} else {
			tgUpTorifuda.setScale(0.55f);
			tgDownTorifuda.setScale(0.55f);
			
			tgBafuda.setScale(0.7f);
			tgBafuda.setY((getHeight() - HeightAd) * 0.5f);
			
		}

		tgDownTefuda.setScale(0.76f);
		tgUpTefuda.setScale(0.76f);
		
		tgYamafuda.setScale(0.65f);

		// The deck, captured piles, score, pause button and month label are all placed relative to
		// this centre line.
		float centerY = (getHeight() - HeightAd) * 0.5f;
		
		tgYamafuda.setX(80);
		tgYamafuda.setY(centerY - 88);

		tgUpTorifuda.setY(16 + centerY + tgYamafuda.getScaleY() * Constants.H_FUDA);
		tgUpTorifuda.setX(getWidth() - 320);
		
		tgDownTefuda.setX(4);
		tgDownTefuda.setY(4);
		
		tgUpTefuda.setX(getWidth());
		tgUpTefuda.setY(getHeight() - HeightAd);

		tgBafuda.setX(160);

		tgDownTorifuda.setX(20);
		tgDownTorifuda.setY(160);
		
		score.setY(136 + centerY);
		score.setX(48);
		score.setScale(1.3f);
		
		tgDownTorifuda.setWidth(256);
		tgUpTorifuda.setWidth(256);
		
		tgDownTorifuda.setOrientation(0);
		tgUpTorifuda.setOrientation(0);
		
		Image imgBack1 = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE, "gray"));
		Image imgBack2 = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE, "gray"));
		imgBack1.setColor(1, 1, 1, 0.8f);
		imgBack2.setColor(1, 1, 1, 0.8f);
		tgDownTorifuda.clearBg();
		tgUpTorifuda.clearBg();
		tgDownTorifuda.addBgActor(imgBack1);
		tgUpTorifuda.addBgActor(imgBack2);

		stxtUpMsg.setX(getCenterX() - 160);
		stxtUpMsg.setY(tgUpTefuda.getY() - tgUpTefuda.getScaleY() * Constants.H_FUDA - 44);
		
		stxtDownMsg.setX(tgDownTefuda.getX());
		stxtDownMsg.setY(tgDownTefuda.getY() + tgUpTefuda.getScaleY() * Constants.H_FUDA);
		
		btnPause.setX(22);
		btnPause.setY(centerY - 24);
		
		lblMonth.setX(28);
		lblMonth.setY(centerY + 24);
		
		// In portrait the background is scaled to fill the stage height.
		float bgscale = getHeight() / background.getHeight();
        updatePositions(bgscale);
	}
	
	/**
	 * Applies bgscale to the background and dark layer, centres the background in portrait, pins
	 * it at the origin in landscape, re-centres the dialog and moves grpEffect to the stage
	 * centre.
	 */
	private void updatePositions(float bgscale) {
		float imgH = background.getHeight() * bgscale;

		background.setScale(bgscale);
		if (isPortrait()) {
			background.setOriginX(background.getWidth() * 0.5f);
			background.setOriginY(background.getHeight() * 0.5f);
	        Vector2 pos = getCenterPosition(background);
        	// With the origin at the centre, scaling grows the image by (imgH - height) / 2 on
        	// each side, so this y puts its bottom edge at 0; a height of 800 scaled by 1.2 gives
        	// y 80.
        	background.setPosition(pos.x, (imgH - background.getHeight()) * 0.5f);
        } else {
			background.setOrigin(0, 0);
	        background.setPosition(0, 0);
        }
				
		imgDarkBg.setScale(bgscale);
		// grpEffect sits at the stage centre, so placing the dark layer at minus the centre makes
		// it cover the stage from inside the group.
		imgDarkBg.setPosition(-getCenterX(), -getCenterY());
		
        bg.resize();
        BaseDialog.setCenter(dialog);
        
        grpEffect.setX(getCenterX());
        grpEffect.setY(getCenterY());
	}
}
