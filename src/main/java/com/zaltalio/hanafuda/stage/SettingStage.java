/*
 * Shows and edits the game's settings screen. initialize loads a HanafudaSettings object through
 * the manager's setting info, builds a scrollable table of toggle buttons and checks the buttons
 * that match the loaded values. One shared ClickListener turns each tap into a write on that
 * settings object, and it keeps each row's buttons exclusive by hand; the sound and music switches
 * also take effect at once through SoundManager. Settings are saved only when the back button is
 * tapped, which also blocks further taps and schedules the menu transition. The background preview
 * is a slice of a stage texture, reloaded by loadStageImage on each tap, and dispose releases both
 * textures this class creates.
 */
package com.zaltalio.hanafuda.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.SoundManager;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.hanafuda.HanafudaEvents;
import com.zaltalio.hanafuda.HanafudaResource;
import com.zaltalio.hanafuda.HanafudaSettingInfo;
import com.zaltalio.hanafuda.HanafudaSettings;

/**
 * SettingStage
 * setting
 */
public class SettingStage extends BaseStage {
	/** class TAG */
	private static final String TAG = "SettingStage";

	/**
	 * Full-screen background; updatePosition resizes it whenever the orientation layout runs.
	 */
	Image imgBackground;
	/**
	 * Created in initialize and released in dispose, not through the resource keys.
	 */
	Texture bgTxture;

	/** texture of the currently shown stage preview */
	Texture stageTxture;

	/**
	 * Set when back is tapped; while true the shared listener ignores every click, so nothing
	 * changes after the save and no second transition is queued. initialize clears it.
	 */
	boolean doneflg;

	/** round buttons */
	TextButton btnRound3;
	/**
	 * Round codes in setting.gameMonths: 3 rounds is 2, 6 rounds is 1, 12 rounds is 0.
	 */
	TextButton btnRound6;
	TextButton btnRound12;

	/**
	 * Speed codes in setting.fudaSpeed are not in button order: button 1 is 1, button 2 is 0,
	 * button 3 is 2.
	 */
	TextButton btnSpeed1;
	TextButton btnSpeed2;
	TextButton btnSpeed3;

	/** temp stage index */
	int stageIndex; 	/* index for draw */
	/**
	 * One more than setting.lastStage; stageIndex is 1-based and cycles through 1..maxStage, while
	 * setting.bgIndexRemote holds stageIndex-1.
	 */
	int maxStage;

	/** Back button */
	ImageButton btnBack;

	/**
	 * A single instance serves every button and the back button; it is null until
	 * initClickListener runs.
	 */
	ClickListener clickListener;

	/** Settings */
	HanafudaSettings setting;

	/** toggle button - cpu advantage */
	TextButton btnAdvantageAri;
	/**
	 * Each Ari/Nashi pair is an on/off choice for one boolean in setting.
	 */
	TextButton btnAdvantageNashi;

	/** toggle button - tsukimi / hanami */
	TextButton btnTsukiHanaAri;
	TextButton btnTsukiHanaNashi;

	/** toggle button - over 7 */
	TextButton btnOver7Ari;
	TextButton btnOver7Nashi;

	/** toggle button - oyaken */
	TextButton btnOyakenAri;
	TextButton btnOyakenNashi;

	/** Screen Rotation type */
	TextButton btnScreenAuto;
	TextButton btnScreenPort;
	/**
	 * Index in setting.orientationType: auto 0, portrait 1, landscape 2.
	 */
	TextButton btnScreenLand;

	/** Rule Dialog on/off */
	TextButton btnRDSingleAri;
	TextButton btnRDSingleNashi;
	TextButton btnRDMultiAri;
	TextButton btnRDMultiNashi;

	/** Select One or two Tap */
	TextButton btnSelectTapOne;
	TextButton btnSelectTapTwo;

	/** SoundEffect On/Off */
	TextButton btnSEAri;
	TextButton btnSENashi;

	/** BGM On/Off */
	TextButton btnBGMAri;
	TextButton btnBGMNashi;

	/** BGMType  */
	TextButton btnBGMTypeA;
	TextButton btnBGMTypeB;

	/** BackGround and stage index */
	Label lblStage;
	Image imgStage;

	/** AutoSignIn On/Off */
	TextButton btnAutoSignAri;
	TextButton btnAutoSignNashi;

	/**
	 * Serves as both the on-screen preview size and the crop size taken from each stage texture.
	 */
	private static final int STAGE_IMAGE_WIDTH = 160;
	private static final int STAGE_IMAGE_HEIGHT = 45;

	/**
	 * constructor
	 *
	 * @param manager
	 */
	public SettingStage(StageManager manager) {
		// The texture key is the atlas that findDrawable reads for the back button, and the sound
		// key is the click played by both listeners.
		super(manager);

		/* texture resources */
		putResourceKey(BaseStage.ResourceType.texture, HanafudaResource.TEXTURE_IMAGE);
		/* sound resources */
		putResourceKey(BaseStage.ResourceType.sound, HanafudaResource.SOUND_CLICK);
	}

	/**
	 * initialize the onscreen components
	 */
	@Override
    public void initialize() {
		// Reset so a screen that is initialized again accepts taps.
		doneflg = false;
		// load the settings
		HanafudaSettingInfo info = (HanafudaSettingInfo)getManager().getSettingInfo();
		// Every listener writes into this object; nothing is persisted until the back button is
		// tapped.
		setting = (HanafudaSettings)info.loadSettings();

		/* background */
		bgTxture = new Texture(Gdx.files.internal("data/bggold.png"));
		// Linear filtering because updatePosition stretches the image to the stage size.
		bgTxture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// The region covers the whole texture.
		TextureRegion rg = new TextureRegion(bgTxture,0,0,bgTxture.getWidth(),bgTxture.getHeight());
		imgBackground = new Image(rg);
		addActor(imgBackground);

		String ttlTitle = getString("Setting");
		String ttlDefaultRule = getString("DefaultRule");
		// Row labels get a leading space, while section headers (Setting, DefaultRule, RuleDialog,
		// GameSetting) do not.
		String ttlRound = " " + getString("Rounds");
		String ttlAdvantage = " " + getString("CPU Advantage");
		String ttlTsukiHana = " " + getString("Tsukimi-Hanami");
		String ttlOver7 = " " + getString("OVER7");
		String ttlOyaken = " " + getString("Oyaken");
		String ttlRuleDialog = getString("RuleDialog");
		String ttlRuleDialogSingle = " " + getString("RuleDialogSingle");
		String ttlRuleDialogMulti = " " + getString("RuleDialogMulti");
		String ttlSe = " " + getString("SoundEffect");
		String ttlBgm = " " + getString("BGM");
		String ttlOn = getString("On");
		String ttlOff = getString("Off");
		String ttlBgmType = " " + getString("BGM Type");
		String ttlSpeed = " " + getString("Speed");
		String ttlAutoSignIn = " " + getString("Auto SignIn");
		String ttlBg = " " + getString("BG (2P Match)");
		String ttlGameSetting = getString("GameSetting");
		String ttlOneTap = " " + getString("OneTap");
		String ttlTap = getString("Tap");
		String ttlScreenMode = " " + getString("ScreenMode");
		String ttlScreenAuto = getString("ScreenAuto");
		String ttlScreenPortrait = getString("ScreenPortrait");
		String ttlScreenLandscape = getString("ScreenLandscape");
		String ttlScreenModeInfo = getString("ScreenModeInfo");
		String ttlSpeedInfo = getString("SpeedInfo");
		Skin uiskin = getSkin(HanafudaResource.SKIN_UI);
    	BitmapFont fnt = getFont(HanafudaResource.FONT_MEDIUM);
    	BitmapFont fntS = getFont(HanafudaResource.FONT_SMALL);

    	Table tbl = new Table();

		// Skin.get returns the skin's own style instance, so the font change below alters that
		// shared style, not a copy.
		TextButton.TextButtonStyle tglStyle = uiskin.get("toggle", TextButton.TextButtonStyle.class);
		// Copied before the font is changed and then given the small font; only the screen-mode
		// buttons use it.
		TextButton.TextButtonStyle tglStyle2 = new TextButton.TextButtonStyle(tglStyle);
		tglStyle.font = fnt;
		tglStyle2.font = fntS;

    	// lstyle1 and lstyle2 are identical but kept as separate instances.
    	Label.LabelStyle lstyle1 = new Label.LabelStyle(fnt, Color.WHITE);
    	Label.LabelStyle lstyle2 = new Label.LabelStyle(fnt, Color.WHITE);
    	Label.LabelStyle lstyle2G = new Label.LabelStyle(fnt, Color.LIGHT_GRAY);
    	Label.LabelStyle lstyle3 = new Label.LabelStyle(fntS, Color.WHITE);

    	btnBack = new ImageButton(findDrawable(HanafudaResource.TEXTURE_IMAGE,"btnback1"),findDrawable(HanafudaResource.TEXTURE_IMAGE,"btnback2"));
    	btnBack.setPosition(12, 16);

		btnRound3 = new TextButton("3", tglStyle);
		btnRound6 = new TextButton("6", tglStyle);
		btnRound12 = new TextButton("12", tglStyle);

		// With width 68 and pad 8 the buttons sit at x 10, 86 and 162, and the group is 162+68+8 =
		// 238 wide.
		btnRound3.setWidth(68);
		btnRound6.setWidth(68);
		btnRound12.setWidth(68);

		float pad = 8;
		btnRound3.setX(10);
		btnRound6.setX(btnRound3.getX()+btnRound3.getWidth()+pad);
		btnRound12.setX(btnRound6.getX()+btnRound6.getWidth()+pad);

		Group grpButtons = new Group();
		grpButtons.addActor(btnRound3);
		grpButtons.addActor(btnRound6);
		grpButtons.addActor(btnRound12);
		grpButtons.setWidth(btnRound12.getX()+btnRound12.getWidth()+pad);
		// Groups do not size themselves, so width and height are set for the table cell.
		grpButtons.setHeight(btnRound12.getHeight());

		/* toggle buttons */
		btnAdvantageAri = new TextButton(ttlOn, tglStyle);
		btnAdvantageNashi = new TextButton(ttlOff, tglStyle);
		btnTsukiHanaAri = new TextButton(ttlOn, tglStyle);
		btnTsukiHanaNashi = new TextButton(ttlOff, tglStyle);
		btnOver7Ari = new TextButton(ttlOn, tglStyle);
		btnOver7Nashi  = new TextButton(ttlOff, tglStyle);
		btnOyakenAri = new TextButton(ttlOn, tglStyle);
		btnOyakenNashi = new TextButton(ttlOff, tglStyle);
		btnSEAri = new TextButton(ttlOn, tglStyle);
		btnSENashi  = new TextButton(ttlOff, tglStyle);
		btnBGMAri = new TextButton(ttlOn, tglStyle);
		btnBGMNashi  = new TextButton(ttlOff, tglStyle);

		btnBGMTypeA = new TextButton(" A ", tglStyle);
		btnBGMTypeB = new TextButton(" B ", tglStyle);

		btnSpeed1 = new TextButton("1", tglStyle);
		btnSpeed2 = new TextButton("2", tglStyle);
		btnSpeed3 = new TextButton("3", tglStyle);

		btnSpeed1.setWidth(68);
		btnSpeed2.setWidth(68);
		btnSpeed3.setWidth(68);

		// Same layout as the round buttons: x 10, 86, 162, group width 238.
		btnSpeed1.setX(10);
		btnSpeed2.setX(btnSpeed1.getX()+btnSpeed1.getWidth()+pad);
		btnSpeed3.setX(btnSpeed2.getX()+btnSpeed2.getWidth()+pad);

		Group grpButtonsSpeed = new Group();
		grpButtonsSpeed.addActor(btnSpeed1);
		grpButtonsSpeed.addActor(btnSpeed2);
		grpButtonsSpeed.addActor(btnSpeed3);
		grpButtonsSpeed.setWidth(btnSpeed3.getX()+btnSpeed3.getWidth()+pad);
		grpButtonsSpeed.setHeight(btnSpeed3.getHeight());

		btnAutoSignAri = new TextButton(ttlOn, tglStyle);
		btnAutoSignNashi = new TextButton(ttlOff, tglStyle);

		btnRDSingleAri = new TextButton(ttlOn, tglStyle);
		btnRDSingleNashi  = new TextButton(ttlOff, tglStyle);

		btnRDMultiAri = new TextButton(ttlOn, tglStyle);
		btnRDMultiNashi  = new TextButton(ttlOff, tglStyle);

		// Labels read " 1" or " 2" followed by the localized Tap text.
		btnSelectTapOne = new TextButton(" 1"+ttlTap, tglStyle);
		btnSelectTapTwo  = new TextButton(" 2"+ttlTap, tglStyle);

		// Placeholder text; loadStageImage replaces it and sets its color.
		lblStage = new Label("Stage 1", lstyle2);
		// Disabled so taps on the label reach the preview image under it.
		lblStage.setTouchable(Touchable.disabled);
		Group grpBg = new Group();
		imgStage = new Image();
		imgStage.setWidth(STAGE_IMAGE_WIDTH);
		imgStage.setHeight(STAGE_IMAGE_HEIGHT);
		// Centers the label over the preview: x = (160 - label width)/2, y = 45/2 (integer 22)
		// minus half the label height.
		lblStage.setX((STAGE_IMAGE_WIDTH-lblStage.getWidth())*0.5f);
		lblStage.setY((STAGE_IMAGE_HEIGHT/2)-lblStage.getHeight()*0.5f);

		grpBg.addActor(imgStage);
		grpBg.addActor(lblStage);

		grpBg.setWidth(STAGE_IMAGE_WIDTH);
		grpBg.setHeight(STAGE_IMAGE_HEIGHT);

		// Converts to 1-based; for example bgIndexRemote 0 and lastStage 2 give stageIndex 1 and
		// maxStage 3.
		stageIndex = setting.bgIndexRemote+1;
		maxStage = setting.lastStage+1;
		// Needs imgStage, lblStage and stageIndex already set.
		loadStageImage();

		/* tap the stage image to cycle through the unlocked stages */
		imgStage.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Advances and wraps; with maxStage 3 the preview goes 1→2→3→1. If maxStage is 1,
				// idx stays 1 and nothing happens.
				int idx = stageIndex;
				if (idx < maxStage) {
					idx++;
				} else {
					idx = 1;
				}
				// The sound, the setting write and the reload happen only when the index actually
				// changes.
				if (stageIndex != idx) {
    				playSound(HanafudaResource.SOUND_CLICK);
					stageIndex = idx;
	    			// Stored back as a 0-based index; it is saved along with the rest of the
	    			// settings when back is tapped.
	    			setting.bgIndexRemote = (idx-1);
					loadStageImage();
				}
			}
		});
		// These use the small-font style so the longer labels fit.
		btnScreenAuto = new TextButton(ttlScreenAuto, tglStyle2);
		btnScreenPort = new TextButton(ttlScreenPortrait, tglStyle2);
		btnScreenLand = new TextButton(ttlScreenLandscape, tglStyle2);

		// Widths 55, 82 and 82 with a gap of 5 give x 5, 65 and 152, so the group is 152+82+5 =
		// 239 wide.
		btnScreenAuto.setSize(55, 52);
		btnScreenPort.setSize(82, 52);
		btnScreenLand.setSize(82, 52);

		btnScreenAuto.setX(5);
		btnScreenPort.setX(btnScreenAuto.getX()+btnScreenAuto.getWidth()+5);
		btnScreenLand.setX(btnScreenPort.getX()+btnScreenPort.getWidth()+5);

		Group grpButtonsScreen = new Group();
		grpButtonsScreen.addActor(btnScreenAuto);
		grpButtonsScreen.addActor(btnScreenPort);
		grpButtonsScreen.addActor(btnScreenLand);
		grpButtonsScreen.setWidth(btnScreenLand.getX()+btnScreenLand.getWidth()+5);
		grpButtonsScreen.setHeight(btnScreenLand.getHeight());

		// Outer table that fills the stage, with three rows: the title, the scroll pane and an
		// empty 64-pixel strip.
		super.addActor(tbl);

		Table table = new Table();
		// The inner table holds all the setting rows and scrolls inside the outer table.
		ScrollPane scroll = new ScrollPane(table, uiskin);
        // 85% alpha lets the background show through.
        scroll.setColor(1, 1, 1, 0.85f);
		tbl.setFillParent(true);

		// The inner table has three columns (label, on, off); headers and button groups span the
		// last two or all three.
		table.add(new Label(ttlDefaultRule, lstyle2G)).colspan(3).left();
		table.row();
		table.add(new Label(ttlRound, lstyle2)).left().padRight(10);
		table.add(grpButtons).colspan(2);
		table.row();
		table.add(new Label(ttlAdvantage, lstyle2)).left().padRight(10);
		table.add(btnAdvantageAri).width(115).pad(6);
		table.add(btnAdvantageNashi).width(115);
		table.row();
		table.add(new Label(ttlTsukiHana, lstyle2)).left().padRight(10);
		table.add(btnTsukiHanaAri).width(115).pad(6);
		table.add(btnTsukiHanaNashi).width(115);
		table.row();
		table.add(new Label(ttlOver7, lstyle2)).left().padRight(10);
		table.add(btnOver7Ari).width(115).pad(6);
		table.add(btnOver7Nashi).width(115);
		table.row();
		table.add(new Label(ttlOyaken, lstyle2)).left().padRight(10);
		table.add(btnOyakenAri).width(115).pad(6);
		table.add(btnOyakenNashi).width(115);

		table.row();
		table.add(new Label(ttlRuleDialog, lstyle2G)).colspan(3).left();
		table.row();
		table.add(new Label(ttlRuleDialogSingle, lstyle2)).left().padRight(10);
		table.add(btnRDSingleAri).width(115).pad(6);
		table.add(btnRDSingleNashi).width(115);
		table.row();
		table.add(new Label(ttlRuleDialogMulti, lstyle2)).left().padRight(10);
		table.add(btnRDMultiAri).width(115).pad(6);
		table.add(btnRDMultiNashi).width(115);

		table.row();
		table.add(new Label(ttlGameSetting, lstyle2G)).colspan(3).left();
		table.row();
		table.add(new Label(ttlScreenMode, lstyle2)).left().padRight(10);
		table.add(grpButtonsScreen).colspan(2).pad(4);
		table.row();
		table.add(new Label(ttlScreenModeInfo, lstyle3)).colspan(3).right();

		table.row();
		table.add(new Label(ttlOneTap, lstyle2)).left().padRight(10);
		table.add(btnSelectTapOne).width(115).pad(6);
		table.add(btnSelectTapTwo).width(115);
		table.row();
        table.add(new Label(ttlSe, lstyle2)).left().padRight(10);
        table.add(btnSEAri).width(115).pad(6);
        table.add(btnSENashi).width(115);
        table.row();
        table.add(new Label(ttlBgm, lstyle2)).left().padRight(10);
        table.add(btnBGMAri).width(115).pad(6);
        table.add(btnBGMNashi).width(115);
        table.row();
		table.add(new Label(ttlBgmType, lstyle2)).left().padRight(10);
		table.add(btnBGMTypeA).width(115).pad(6);
		table.add(btnBGMTypeB).width(115);
		// The auto sign-in row only appears when online; the same check guards its listener and
		// its initial state below.
		if (!GameState.getInstance().isOffline()) {
			table.row();
			table.add(new Label(ttlAutoSignIn, lstyle2)).left().padRight(10);
			table.add(btnAutoSignAri).width(115).pad(6);
			table.add(btnAutoSignNashi).width(115);
		}
		table.row();
		table.add(new Label(ttlSpeed, lstyle2)).left().padRight(10);
		table.add(grpButtonsSpeed).colspan(2);
		table.row();
		table.add(new Label(ttlSpeedInfo, lstyle3)).colspan(3).right().padRight(30);

		table.row();
		table.add(new Label(ttlBg, lstyle2)).left().padRight(2);
		table.add(grpBg).colspan(2).pad(6);

		table.row();
		// Empty 24-pixel row so the last row is not flush with the bottom of the scroll area.
		table.add().height(24);

		tbl.add(new Label(ttlTitle, lstyle1)).height(50).left().colspan(2).pad(10);
		tbl.row();
		// The scroll pane takes all the space left over after the title and the bottom strip.
		tbl.add(scroll).expand().fill();
		tbl.row();

		// The back button at y 16 with height 48 reaches up to 64, so this empty row keeps the
		// scroll area clear of it.
		tbl.add().height(64);

		/* scroll properties. */
		scroll.setClamp(true);
        //disable horizontal scrolling.   
		scroll.setScrollingDisabled(true, false);

		/* set the resizing elements. */
		btnBack.setSize(96, 48);

		// Added after the table so it draws above it and is hit-tested first.
		super.addActor(btnBack);

		/* make listeners. */
		initClickListener();

		// Must come after initClickListener; before that call clickListener is null.
		btnRound3.addListener(clickListener);
		btnRound6.addListener(clickListener);
		btnRound12.addListener(clickListener);

		btnAdvantageAri.addListener(clickListener);
		btnAdvantageNashi.addListener(clickListener);

		btnTsukiHanaAri.addListener(clickListener);
		btnTsukiHanaNashi.addListener(clickListener);

		btnOver7Ari.addListener(clickListener);
		btnOver7Nashi.addListener(clickListener);

		btnOyakenAri.addListener(clickListener);
		btnOyakenNashi.addListener(clickListener);

		btnScreenAuto.addListener(clickListener);
		btnScreenPort.addListener(clickListener);
		btnScreenLand.addListener(clickListener);

		btnRDSingleAri.addListener(clickListener);
		btnRDSingleNashi.addListener(clickListener);
		btnRDMultiAri.addListener(clickListener);
		btnRDMultiNashi.addListener(clickListener);

		btnSelectTapOne.addListener(clickListener);
		btnSelectTapTwo.addListener(clickListener);

		btnSEAri.addListener(clickListener);
		btnSENashi.addListener(clickListener);
		btnBGMAri.addListener(clickListener);
		btnBGMNashi.addListener(clickListener);
		btnBGMTypeA.addListener(clickListener);
		btnBGMTypeB.addListener(clickListener);
		// Offline, these buttons are not in the table and get no listener.
		if (!GameState.getInstance().isOffline()) {
			btnAutoSignAri.addListener(clickListener);
			btnAutoSignNashi.addListener(clickListener);
		}
		
		btnSpeed1.addListener(clickListener);
		btnSpeed2.addListener(clickListener);
		btnSpeed3.addListener(clickListener);

		btnBack.addListener(clickListener);

		/* show current setting */
		if(setting.gameMonths == 0) btnRound12.setChecked(true);
		// A value outside 0..2 leaves no round button checked.
		if(setting.gameMonths == 1) btnRound6.setChecked(true);
		if(setting.gameMonths == 2) btnRound3.setChecked(true);

		// Same mapping as the listener: 0 checks button 2, 2 checks button 3, 1 checks button 1.
		if(setting.fudaSpeed == 0) btnSpeed2.setChecked(true);
		if(setting.fudaSpeed == 2) btnSpeed3.setChecked(true);
		if(setting.fudaSpeed == 1) btnSpeed1.setChecked(true);

		// Each boolean checks exactly one button of its pair.
		if(setting.advantage) btnAdvantageAri.setChecked(true);
		else btnAdvantageNashi.setChecked(true);

		if(setting.tsukiHanami) btnTsukiHanaAri.setChecked(true);
		else btnTsukiHanaNashi.setChecked(true);

		if(setting.over7) btnOver7Ari.setChecked(true);
		else btnOver7Nashi.setChecked(true);

		if(setting.oyaken) btnOyakenAri.setChecked(true);
		else btnOyakenNashi.setChecked(true);

		/* screen orientation 0:auto, 1:portrait, 2:landscape */
		if(setting.orientationType == 0) btnScreenAuto.setChecked(true);
		// An orientation value outside 0..2 leaves all three unchecked.
		if(setting.orientationType == 1) btnScreenPort.setChecked(true);
		if(setting.orientationType == 2) btnScreenLand.setChecked(true);

		if(setting.ruleDialogSingle) btnRDSingleAri.setChecked(true);
		else btnRDSingleNashi.setChecked(true);

		if(setting.ruleDialogMulti) btnRDMultiAri.setChecked(true);
		else btnRDMultiNashi.setChecked(true);

		if(setting.oneTap) btnSelectTapOne.setChecked(true);
		else btnSelectTapTwo.setChecked(true);

        if(setting.soundEnabled) btnSEAri.setChecked(true);
        else btnSENashi.setChecked(true);

        if(setting.bgmEnabled) btnBGMAri.setChecked(true);
        else btnBGMNashi.setChecked(true);

		// 0 selects A; any other value selects B.
		if(setting.bgmType == 0) btnBGMTypeA.setChecked(true);
		else btnBGMTypeB.setChecked(true);

		// Kept consistent with the offline check that skips the auto sign-in row.
		if (!GameState.getInstance().isOffline()) {
			if(setting.autoSignIn) btnAutoSignAri.setChecked(true);
			else btnAutoSignNashi.setChecked(true);
		}
	}

	/**
	 * make ClickListener
	 */
	private void initClickListener() {
		// getListenerActor returns the button the listener is attached to, not a child such as its
		// label, so the equals chain identifies the tapped button. Each branch checks the tapped
		// button and unchecks its siblings, because no ButtonGroup links them; setting true again
		// keeps a checked button checked after a click has toggled it.
		clickListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Blocks all changes, including another back tap, once the exit has started.
				if(!doneflg){
	    			// The click plays before any branch runs, so turning sound effects off still
	    			// gives an audible click for that tap.
	    			playSound(HanafudaResource.SOUND_CLICK);
					Actor actor = event.getListenerActor();
					if (actor.equals(btnRound3)) {
						btnRound3.setChecked(true);
						btnRound6.setChecked(false);
						btnRound12.setChecked(false);
						// Round codes: 3→2, 6→1, 12→0, matching the initial checks in initialize.
						setting.gameMonths = 2;
					} else if (actor.equals(btnRound6)) {
						btnRound3.setChecked(false);
						btnRound6.setChecked(true);
						btnRound12.setChecked(false);
						setting.gameMonths = 1;
					} else if (actor.equals(btnRound12)) {
						btnRound3.setChecked(false);
						btnRound6.setChecked(false);
						btnRound12.setChecked(true);
						setting.gameMonths = 0;
					} else if (actor.equals(btnAdvantageAri)) {
						btnAdvantageAri.setChecked(true);
						btnAdvantageNashi.setChecked(false);
						setting.advantage = true;
					} else if (actor.equals(btnAdvantageNashi)) {
						btnAdvantageAri.setChecked(false);
						btnAdvantageNashi.setChecked(true);
						setting.advantage = false;
					} else if (actor.equals(btnTsukiHanaAri)) {
						btnTsukiHanaAri.setChecked(true);
						btnTsukiHanaNashi.setChecked(false);
						setting.tsukiHanami = true;
					} else if (actor.equals(btnTsukiHanaNashi)) {
						btnTsukiHanaAri.setChecked(false);
						btnTsukiHanaNashi.setChecked(true);
						setting.tsukiHanami = false;
					} else if (actor.equals(btnOver7Ari)) {
						btnOver7Ari.setChecked(true);
						btnOver7Nashi.setChecked(false);
						setting.over7 = true;
					} else if (actor.equals(btnOver7Nashi)) {
						btnOver7Ari.setChecked(false);
						btnOver7Nashi.setChecked(true);
						setting.over7 = false;
					} else if (actor.equals(btnOyakenAri)) {
						btnOyakenAri.setChecked(true);
						btnOyakenNashi.setChecked(false);
						setting.oyaken = true;
					} else if (actor.equals(btnOyakenNashi)) {
						btnOyakenAri.setChecked(false);
						btnOyakenNashi.setChecked(true);
						setting.oyaken = false;
						
					/* rotation mode */
					} else if (actor.equals(btnScreenAuto)) {
						btnScreenAuto.setChecked(true);
						btnScreenPort.setChecked(false);
						btnScreenLand.setChecked(false);
						setting.orientationType = 0;
					} else if (actor.equals(btnScreenPort)) {
						btnScreenAuto.setChecked(false);
						btnScreenPort.setChecked(true);
						btnScreenLand.setChecked(false);
						setting.orientationType = 1;
					} else if (actor.equals(btnScreenLand)) {
						btnScreenAuto.setChecked(false);
						btnScreenPort.setChecked(false);
						btnScreenLand.setChecked(true);
						setting.orientationType = 2;
					} else if (actor.equals(btnRDSingleAri)) {
						btnRDSingleAri.setChecked(true);
						btnRDSingleNashi.setChecked(false);
						setting.ruleDialogSingle = true;
					} else if (actor.equals(btnRDSingleNashi)) {
						btnRDSingleAri.setChecked(false);
						btnRDSingleNashi.setChecked(true);
						setting.ruleDialogSingle = false;

					} else if (actor.equals(btnRDMultiAri)) {
						btnRDMultiAri.setChecked(true);
						btnRDMultiNashi.setChecked(false);
						setting.ruleDialogMulti = true;
					} else if (actor.equals(btnRDMultiNashi)) {
						btnRDMultiAri.setChecked(false);
						btnRDMultiNashi.setChecked(true);
						setting.ruleDialogMulti = false;
						
					/* one tap / two tap */
					} else if (actor.equals(btnSelectTapOne)) {
						btnSelectTapOne.setChecked(true);
						btnSelectTapTwo.setChecked(false);
						setting.oneTap = true;
					} else if (actor.equals(btnSelectTapTwo)) {
						btnSelectTapOne.setChecked(false);
						btnSelectTapTwo.setChecked(true);
						setting.oneTap = false;
						
					} else if (actor.equals(btnSEAri)) {
                        btnSEAri.setChecked(true);
                        btnSENashi.setChecked(false);
                        setting.soundEnabled = true;
                        // Applied to SoundManager at once as well as stored, so the change is
                        // heard before the settings are saved.
                        SoundManager.getInstance().setSoundOff(false);
                    } else if (actor.equals(btnSENashi)) {
                        btnSEAri.setChecked(false);
                        btnSENashi.setChecked(true);
                        setting.soundEnabled = false;
                        SoundManager.getInstance().setSoundOff(true);
                    } else if (actor.equals(btnBGMAri)) {
                        btnBGMAri.setChecked(true);
                        btnBGMNashi.setChecked(false);
                        setting.bgmEnabled = true;
                        SoundManager.getInstance().setMusicOff(false);
                        // Music is switched back on and started immediately.
                        SoundManager.getInstance().startMusic();
                    } else if (actor.equals(btnBGMNashi)) {
                        btnBGMAri.setChecked(false);
                        btnBGMNashi.setChecked(true);
                        SoundManager.getInstance().setMusicOff(true);
                        // Pauses only if music is playing.
                        if(SoundManager.getInstance().isPlayingMusic()) SoundManager.getInstance().pauseMusic();
                        setting.bgmEnabled = false;
					} else if (actor.equals(btnBGMTypeA)) {
						btnBGMTypeA.setChecked(true);
						btnBGMTypeB.setChecked(false);
						setting.bgmType = 0;
					} else if (actor.equals(btnBGMTypeB)) {
						btnBGMTypeA.setChecked(false);
						btnBGMTypeB.setChecked(true);
						setting.bgmType = 1;
					} else if (actor.equals(btnSpeed1)) {
						btnSpeed1.setChecked(true);
						btnSpeed2.setChecked(false);
						btnSpeed3.setChecked(false);
						// Speed codes: button 1→1, button 2→0, button 3→2.
						setting.fudaSpeed = 1;

					} else if (actor.equals(btnSpeed2)) {
						btnSpeed1.setChecked(false);
						btnSpeed2.setChecked(true);
						btnSpeed3.setChecked(false);
						setting.fudaSpeed = 0;

					} else if (actor.equals(btnSpeed3)) {
						btnSpeed1.setChecked(false);
						btnSpeed2.setChecked(false);
						btnSpeed3.setChecked(true);
						setting.fudaSpeed = 2;

					} else if (actor.equals(btnAutoSignAri)) {
						btnAutoSignAri.setChecked(true);
						btnAutoSignNashi.setChecked(false);
						setting.autoSignIn = true;
					} else if (actor.equals(btnAutoSignNashi)) {
						btnAutoSignAri.setChecked(false);
						btnAutoSignNashi.setChecked(true);
						setting.autoSignIn = false;

					} else if(actor.equals(btnBack)){
						// Set first so repeated taps during the 0.1 s delay neither save again nor
						// queue a second transition event.
						doneflg = true;
			    		HanafudaSettingInfo info = (HanafudaSettingInfo)getManager().getSettingInfo();
			    		// Saves the whole object, including bgIndexRemote changed through the
			    		// preview, then fires the menu transition event 0.1 s later.
			    		info.saveSettings(setting);
						/* delay exit */
						addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_TRANSITION_TO_MENU, 0.1f));
					}
				}
			}
		};
	}

	/**
	 * load current select background image
	 */
	private void loadStageImage() {
		// Top-left corner of the crop inside the 480×320 region; the preview shows x 160..320 and
		// y 137..182.
		int stageX = 160;
		int stageY = 137;

		// The file name comes from the 1-based index, so stage 2 loads data/background2.png.
		Texture txt = new Texture(Gdx.files.internal("data/background"+stageIndex+".png"));
		TextureRegion rg = new TextureRegion(txt,0,0,480,320);
		// Both offsets are 0 because the region starts at the texture origin.
		int offsetX = rg.getRegionX();
		int offsetY = rg.getRegionY();
		TextureRegion rgS = new TextureRegion(rg.getTexture(),offsetX+stageX,offsetY+stageY,STAGE_IMAGE_WIDTH,STAGE_IMAGE_HEIGHT);
		// The new drawable is set before the old texture is disposed, so the preview never points
		// at a released texture.
		imgStage.setDrawable(new TextureRegionDrawable(rgS));
		/* release the previously shown stage texture */
		if(stageTxture != null){
			stageTxture.dispose();
		}
		// Kept so that the next call or dispose can release it.
		stageTxture = txt;
		lblStage.setText("Stage "+stageIndex);
		lblStage.setColor(Color.BLUE);
	}

	/**
	 * Sizes the background to the stage. Because the size equals the stage size, the centering
	 * offsets work out to 0; for example on a 480×800 stage, x = -(480-480)*0.5 = 0.
	 */
	private void updatePosition() {
		float imgW,imgH;

		imgBackground.setSize(getWidth(),getHeight());

		imgW = imgBackground.getWidth();
		imgH = imgBackground.getHeight();
		imgBackground.setX(-(imgW-getWidth())*0.5f);
		imgBackground.setY(-(imgH-getHeight())*0.5f);
	}

	/**
	 * landscape position
	 */
	@Override
	protected void landScapePosition() {
    	// Both orientations use the same background update.
    	updatePosition();
	}

	/**
	 * portrait position
	 */
	@Override
	protected void portraitPosition() {
    	// Identical to the landscape handler.
    	updatePosition();
	}

	/**
	 * Releases the two textures this class creates directly; the null checks and the nulling make
	 * a second dispose call harmless. super.dispose runs last.
	 */
	@Override
	public void dispose() {
		if(bgTxture != null){
			bgTxture.dispose();
			bgTxture = null;
		}
		if(stageTxture != null){
			stageTxture.dispose();
			stageTxture = null;
		}

		super.dispose();
	}
}
