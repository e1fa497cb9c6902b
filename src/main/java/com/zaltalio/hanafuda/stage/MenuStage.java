/*
 * Builds and runs the main menu stage: a column of five image buttons with captions, two sub-menus
 * that slide in when the first two buttons are pressed, sign-in controls, an invitation indicator
 * and a rule dialog. initialize creates every actor and listener. The overridden landScapePosition
 * and portraitPosition lay out the main buttons and both end in updatePositions, which places the
 * labels, plays the entry animations and lays out and hides the sub-menus. The fields loaded and
 * doneFlg gate clicks. showSubMenuTaisen and showSubMenuSeiseki record which sub-menu is open, and
 * selectedGame carries a play choice across the rule dialog to startGame. Navigation works by
 * adding ActionUtil event actions with numeric ids, sometimes after a 0.2 second delay.
 */
package com.zaltalio.hanafuda.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.SoundManager;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.baseframe.parts.BaseDialog;
import com.zaltalio.hanafuda.GameInfo;
import com.zaltalio.hanafuda.HanafudaEvents;
import com.zaltalio.hanafuda.HanafudaResource;
import com.zaltalio.hanafuda.HanafudaSettingInfo;
import com.zaltalio.hanafuda.HanafudaSettings;
import com.zaltalio.hanafuda.net.HanafudaMatchData;
import com.zaltalio.hanafuda.stage.dialog.RuleDialog;
import com.zaltalio.hanafuda.stage.parts.MenuBackground;
import com.zaltalio.hanafuda.stage.parts.MenuButton;

/**
 * Implements DialogEventListener so that ruleDialog can report back through event once the player
 * confirms the rules.
 */
public class MenuStage extends BaseStage implements BaseDialog.DialogEventListener {
    private static final String TAG = "MenuStage";
    /**
     * These values are stored in selectedGame when a play button opens the rule dialog, and
     * startGame switches on them after the dialog reports EVENT_ID_START.
     */
    private static final int SELECT_SINGLEPLAY = 0;
    private static final int SELECT_SELECTPLAY = 1;
    private static final int SELECT_RANDOMPLAY = 2;
    private static final int SELECT_BLUETOOTHPLAY = 3;
    private static final int SELECT_LANPLAY = 4;

    /**
     * Initial captions for the five main labels; updatePositions later replaces the first two with
     * getString lookups.
     */
    static final String ttl_taisen = "Battle";
    static final String ttl_senseki = "Results";
    static final String ttl_setting = "Settings";
    static final String ttl_help = "Help";
    static final String ttl_back = "Back";

    ImageButton btnTaisen, btnSeiseki, btnSettei, btnSetumei, btnPeke;
    ImageButton btnInvitation, btnSignIn, btnSignOut;
    Label lblSignIn, lblTitle;
    Label lblTaisen, lblSeiseki, lblSettei, lblSetumei, lblPeke, lblLoading, lblInvitation;
    MenuButton btnSinglePlay, btnSelectPlay, btnRandomPlay, btnBluetooth, btnLanMatch;
    MenuButton btnGameResult, btnAchivement, btnLeaderboad;
    TextButton.TextButtonStyle btnStyle;
    Label.LabelStyle lblStyle;
    Image imgLogo;
    Group grpSubMenuTaisen, grpSubMenuSeiseki;
    /**
     * Both false means the main menu is showing. A click on btnTaisen or btnSeiseki opens its
     * sub-menu when its flag is false and returns to the main menu when it is true.
     */
    boolean showSubMenuTaisen, showSubMenuSeiseki;
    /**
     * loaded gates every main-button click. doneFlg is set when a transition event is queued, so
     * further taps on the guarded buttons do nothing until resume clears it.
     */
    boolean loaded, doneFlg;
    int selectedGame;
    MenuBackground mbg;
    RuleDialog ruleDialog;
    HanafudaSettings settings;
    /**
     * Starts as a literal and is replaced in initialize by the localized string before lblPeke is
     * created.
     */
    private String ttl_quit = "Quit";
    private String ttl_signIn, ttl_signOut;
    GameState.GameStateListener gameStateListener;
    private String ttl_invitation;
    /**
     * Last invitation count seen by the listener; only a change in the count updates the
     * indicator.
     */
    int invitationNum = 0;

    @Override
    public GameState.GameStateListener getGameStateListener() {
        return gameStateListener;
    }

    /**
     * Registers the atlases and sounds this stage uses: regions from TEXTURE_MENU and
     * TEXTURE_IMAGE, the click sound and the invitation sound.
     */
    public MenuStage(StageManager m) {
        // The keys must be registered before the resources are used, because initialize looks up
        // regions from both atlases and plays both sounds.
        super(m);
        putResourceKey(BaseStage.ResourceType.texture, HanafudaResource.TEXTURE_MENU);
        putResourceKey(BaseStage.ResourceType.texture, HanafudaResource.TEXTURE_IMAGE);
        putResourceKey(BaseStage.ResourceType.sound, HanafudaResource.SOUND_CLICK);
        putResourceKey(BaseStage.ResourceType.sound, HanafudaResource.SOUND_INVITATION);
    }

    @Override
    public void initialize() {
        // Single play is the default, so a start event with no prior choice takes the single-play
        // branch of startGame.
        selectedGame = SELECT_SINGLEPLAY;
        HanafudaSettingInfo settingInfo = (HanafudaSettingInfo) getManager().getSettingInfo();
        // The settings are read once per initialize. Every later button click and
        // initRuleBySettings uses this snapshot.
        settings = (HanafudaSettings) settingInfo.loadSettings();

        // Only onReceiveInvitation does work; match info updates are ignored here.
        gameStateListener = new GameState.GameStateListener() {
            @Override
            public void onUpdateMatchInfo(MatchInfo matchInfo) {

            }

            @Override
            public void onReceiveInvitation(int invitation) {
                Gdx.app.log(TAG, "onReceiveInvitation! : " + invitation);
                // A repeated count does nothing. For example, 0 then 2 starts the blinking label
                // and plays the sound, 2 then 3 restarts the blink and plays the sound again, and
                // 3 then 0 hides both the label and the button.
                if(invitation != invitationNum){
                    invitationNum = invitation;
                    // Clearing first keeps a second forever-loop from stacking on top of the one
                    // already running.
                    lblInvitation.clearActions();

                    if(invitationNum > 0){
                        // Starting at alpha 0 makes each one-second cycle begin invisible, fade in
                        // over 0.5 s and fade out over 0.5 s.
                        lblInvitation.getColor().a = 0;
                        lblInvitation.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.fadeOut(0.5f))));
                        lblInvitation.setText(getString("Check check!"));
                        lblInvitation.setVisible(true);

                        btnInvitation.setVisible(true);
                        playSound(HanafudaResource.SOUND_INVITATION);
                    }else{
                        lblInvitation.setVisible(false);
                        btnInvitation.setVisible(false);
                    }
                }
            }
        };

        TextureManager textureManager = TextureManager.getInstance();
        mbg = new MenuBackground(this);
        addActor(mbg);

        // Uses the id-based overload, whose pressed image is the same region tinted dark grey.
        btnInvitation = makeImageButton(HanafudaResource.TEXTURE_IMAGE, "invitation");

        Image imgRosyo1 = new Image(findRegion(HanafudaResource.TEXTURE_MENU, "menurosyo1"));
        addActor(imgRosyo1);
        // Puts the image 20 px past the right edge and 60 px below the top, so part of it is cut
        // off. The second image sits at (-20, 20), partly off the left edge.
        imgRosyo1.setPosition(getWidth() - imgRosyo1.getWidth() + 20, getHeight() - imgRosyo1.getHeight() - 60);

        Image imgRosyo2 = new Image(findRegion(HanafudaResource.TEXTURE_MENU, "menurosyo2"));
        addActor(imgRosyo2);
        imgRosyo2.setPosition(-20, 20);

        // The two-region overload uses the second region as the pressed image.
        btnTaisen = makeImageButton(getRegion("btntaisen"), getRegion("btntaisen2"));
        btnSeiseki = makeImageButton(getRegion("btnseiseki"), getRegion("btnseiseki2"));
        btnSettei = makeImageButton(getRegion("btnsettei"), getRegion("btnsettei2"));
        btnSetumei = makeImageButton(getRegion("btnsetsumei"), getRegion("btnsetsumei2"));
        btnPeke = makeImageButton(getRegion("btnpeke"), getRegion("btnpeke2"));

        BitmapFont fnt = TextureManager.getInstance().getFont(HanafudaResource.FONT_MEDIUM);
        BitmapFont fntS = TextureManager.getInstance().getFont(HanafudaResource.FONT_SMALL);

        Group grpButtons = new Group();
        grpButtons.addActor(btnTaisen);
        grpButtons.addActor(btnSeiseki);
        grpButtons.addActor(btnSettei);
        grpButtons.addActor(btnSetumei);
        grpButtons.addActor(btnPeke);
        grpButtons.setScale(1f);

        // Shared by the title, the sign-in label and the five main-button labels.
        lblStyle = new Label.LabelStyle(fnt, Color.WHITE);
        // Skin.get returns the instance stored in the skin, so changing its font and colour also
        // changes every other user of this style from SKIN_UI.
        btnStyle = getSkin(HanafudaResource.SKIN_UI).get(TextButton.TextButtonStyle.class);
        btnStyle.font = fnt;
        btnStyle.fontColor = HanafudaResource.getColor(HanafudaResource.COLOR_MENUBTN);

        ttl_signIn = getString("SignIn");
        ttl_signOut = getString("SignOut");
        ttl_invitation = getString("InvitationCount");
        lblSignIn = new Label(ttl_signIn, lblStyle);

        addActor(lblSignIn);
        btnSignIn = new ImageButton(findDrawable(HanafudaResource.TEXTURE_MENU, "games_controller"), findDrawable(HanafudaResource.TEXTURE_MENU, "games_controller_white"));
        btnSignIn.setPosition(32,getVHeight()*0.3f);
        btnSignIn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                addAction(ActionUtil.event(150001));
            }
        });
        addActor(btnSignIn);

        btnSignOut = new ImageButton(findDrawable(HanafudaResource.TEXTURE_MENU, "games_controller_grey"), findDrawable(HanafudaResource.TEXTURE_MENU, "games_controller_white"));
        btnSignOut.setPosition(btnSignIn.getX() + 136, btnSignIn.getY());
        btnSignOut.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                addAction(ActionUtil.event(150011));
            }
        });
        addActor(btnSignOut);

        // Both sign buttons share this spot; when online, updateButtons shows only one of them at
        // a time.
        btnSignIn.setPosition(18,32);
        btnSignOut.setPosition(18,32);
        lblSignIn.setPosition(8, 0);

        lblTitle = new Label(getString("Main Menu"), lblStyle);
        lblTitle.setColor(Color.LIGHT_GRAY);
        ttl_quit = getString("Quit");
        addActor(lblTitle);

        // Starts hidden with a single-space text. updatePositions places it just above
        // btnInvitation, and the invitation listener fills in its text.
        lblInvitation = new Label(" ", new Label.LabelStyle(fntS, Color.WHITE));
        lblInvitation.setVisible(false);

        btnInvitation.setVisible(false);
        addActor(lblInvitation);
        addActor(btnInvitation);
        // Sits above the sign buttons at y 32. It is hidden until the listener reports a positive
        // count.
        btnInvitation.setPosition(18, 108);
        btnInvitation.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // doneFlg is set before the event is queued, so further taps are ignored until
                // resume resets the flag.
                if (loaded && !doneFlg) {
                    SoundManager.getInstance().play(HanafudaResource.SOUND_CLICK);
                    doneFlg = true;
                    addAction(ActionUtil.event(150024));
                }
            }
        });

        imgLogo = new Image(textureManager.findRegion(HanafudaResource.TEXTURE_IMAGE,"logo"));
        imgLogo.setScale(0.6f);
        imgLogo.setColor(1,1,1,0.8f);
        imgLogo.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                playSound(HanafudaResource.SOUND_CLICK);
                // Unlike the buttons, the logo sends its message straight through GameState
                // instead of adding a stage action.
                GameState.getInstance().sendEventMsg(10001, 0, 0, null);
            }
        });
        addActor(imgLogo);

        lblTaisen = new Label(ttl_taisen, lblStyle);
        lblSeiseki = new Label(ttl_senseki, lblStyle);
        lblSettei = new Label(ttl_setting, lblStyle);
        lblSetumei = new Label(ttl_help, lblStyle);
        lblPeke = new Label(ttl_quit, lblStyle);

        // loadResources hides this label straight away.
        lblLoading = new Label("Loading...", new Label.LabelStyle(fntS, Color.LIGHT_GRAY));

        grpButtons.addActor(lblTaisen);
        grpButtons.addActor(lblSeiseki);
        grpButtons.addActor(lblSettei);
        grpButtons.addActor(lblSetumei);
        grpButtons.addActor(lblPeke);

        addActor(grpButtons);
        addActor(lblLoading);

        // This must run after the five main buttons are created, because it attaches their
        // listeners.
        addButtons();

        // Hides the loading label and sets loaded, so the main buttons respond from now on.
        loadResources();
        catchBackKey(false);

        // The sub-menu buttons must exist before updateButtons runs, because it shows, hides and
        // enables several of them.
        initTaisenSubMenu();
        initSeisekiSubMenu();

        showSubMenuTaisen = false;
        showSubMenuSeiseki = false;

        loaded = true;
        doneFlg = false;

        // create dialog
        ruleDialog = new RuleDialog(this, getSkin(HanafudaResource.SKIN_UI));
        ruleDialog.setEventListener(this);
        addActor(ruleDialog);

        updateButtons();
        catchBackKey(false);
    }

    /**
     * The pressed style reuses the normal region tinted dark grey and shifts the image 2 px left
     * and 2 px down while it is held.
     */
    private ImageButton makeImageButton(int id, String name) {
        TextureRegionDrawable normal = findDrawable(id, name);
        Image down = new Image(findRegion(id, name));
        down.setColor(Color.DARK_GRAY);
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
        style.imageUp = normal;
        style.imageDown = down.getDrawable();
        style.pressedOffsetX = -2;
        style.pressedOffsetY = -2;
        return new ImageButton(style);
    }

    /**
     * Each play button either opens ruleDialog and remembers the choice in selectedGame, or
     * applies the saved rules through initRuleBySettings and queues the transition at once. Single
     * play checks ruleDialogSingle and the other dialog-capable buttons check ruleDialogMulti.
     * Single and select play pass 0 to show, while LAN and Bluetooth pass 1.
     */
    private void initTaisenSubMenu(){
        grpSubMenuTaisen = new Group();
        btnSinglePlay = new MenuButton(getString("Single Play"));
        btnSelectPlay = new MenuButton(getString("Select Player"));
        btnRandomPlay = new MenuButton(getString("Random Match"));
        btnLanMatch = new MenuButton(getString("Lan Match"));
        btnBluetooth = new MenuButton(getString("Bluetooth Match"));

        grpSubMenuTaisen.addActor(btnSinglePlay);
        grpSubMenuTaisen.addActor(btnSelectPlay);
        grpSubMenuTaisen.addActor(btnRandomPlay);
        grpSubMenuTaisen.addActor(btnLanMatch);
        grpSubMenuTaisen.addActor(btnBluetooth);
        addActor(grpSubMenuTaisen);

        btnSinglePlay.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                playSound(HanafudaResource.SOUND_CLICK);
                // When the rule dialog is enabled, the choice is stored in selectedGame and the
                // game starts later from EVENT_ID_START through startGame. Otherwise the saved
                // settings are applied and the game starts at once.
                if(settings.ruleDialogSingle){
                    selectedGame = SELECT_SINGLEPLAY;
                    ruleDialog.show(0);
                }else{
                    initRuleBySettings();
                    addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_TRANSITION_TO_SELECT, 0.2f));
                }
            }
        });


        btnSelectPlay.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                playSound(HanafudaResource.SOUND_CLICK);
                if(settings.ruleDialogMulti){
                    selectedGame = SELECT_SELECTPLAY;
                    ruleDialog.show(0);
                }else{
                    initRuleBySettings();
                    addAction(ActionUtil.event(150033));
                }
            }
        });

        // Random play never opens the rule dialog. It overwrites GameInfo with fixed rules: 6
        // rounds, over7, oyaken, tsukiHanami and a time limit. It then queues event 150044 without
        // setting a quick-match mask.
        btnRandomPlay.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                playSound(HanafudaResource.SOUND_CLICK);

                GameState gs = GameState.getInstance();
                MatchInfo info = gs.getMatchInfo();
                HanafudaMatchData data = (HanafudaMatchData) info.getMatchData();
                GameInfo gameInfo = data.getGameInfo();
                gameInfo.clear();
                gameInfo.gameRound = 6;
                gameInfo.over7 = true;
                gameInfo.oyaken = true;
                gameInfo.tsukiHanami = true;
                gameInfo.setTimeLimit(true);
                data.setGameInfo(gameInfo);
                info.setMatchData(data);

                addAction(ActionUtil.event(150044));
            }
        });

        btnLanMatch.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                playSound(HanafudaResource.SOUND_CLICK);
                if(settings.ruleDialogMulti){
                    selectedGame = SELECT_LANPLAY;
                    ruleDialog.show(1);
                }else{
                    initRuleBySettings();
                    addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_TRANSITION_TO_LAN, 0.2f));
                }
            }
        });

        btnBluetooth.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                playSound(HanafudaResource.SOUND_CLICK);
                if(settings.ruleDialogMulti){
                    selectedGame = SELECT_BLUETOOTHPLAY;
                    ruleDialog.show(1);
                }else{
                    initRuleBySettings();
                    addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_TRANSITION_TO_BLUETOOTH, 0.2f));
                }
            }
        });

    }

    /**
     * Stacks three rows upward from y 0: btnBluetooth at the bottom, btnSelectPlay in the middle
     * and btnSinglePlay on top. btnRandomPlay and btnLanMatch share rows with btnSelectPlay and
     * btnBluetooth. In landscape, btnH is 62 and btnSp is 12, so the rows are at y 0, 74 and 148,
     * the group is 222 high and every row starts at x 120.
     */
    private void updateTaisenPositions(){

        MenuButton btns[] = {btnBluetooth, btnSelectPlay, btnSinglePlay};
        float btnX = 0f;
        float btnH = 62;
        float btnSp = 12;
        // When the manager is taller than it is wide, the values become btnH 74 and btnSp 22. The
        // rows are then at y 0, 96 and 192, the group is 288 high and btnX stays 0.
        if(getManager().getHeight() > getManager().getWidth()){
            btnSp = 22;
            btnH += 12;
        }else{
            btnX = 120;
        }
        for(int i = 0; i<btns.length; i++){
            // The x of 10 is overwritten straight away by setX(btnX).
            btns[i].setPosition(10, i * (btnH + btnSp));
            btns[i].setHeight(btnH);
            btns[i].setX(btnX);
        }
        grpSubMenuTaisen.setHeight((btnH + btnSp) * btns.length);
        // Each row spans 420 px. Select (200) plus a 15 px gap plus random (205) makes 420, and
        // Bluetooth (215) plus a 15 px gap plus LAN (190) also makes 420.
        btnSinglePlay.setWidth(420);
        btnSelectPlay.setWidth(200);

        btnRandomPlay.setWidth(205);
        btnRandomPlay.setPosition(btnSelectPlay.getX() + 215, btnSelectPlay.getY());
        btnRandomPlay.setHeight(btnH);

        btnBluetooth.setWidth(215);
        btnLanMatch.setWidth(190);
        btnLanMatch.setHeight(btnH);
        // btnLanMatch keeps its current y; the Bluetooth row it joins is at y 0.
        btnLanMatch.setPosition(btnBluetooth.getX() + 230, btnLanMatch.getY());
        // Hiding the group here means every layout pass closes the sub-menu; updatePositions
        // clears the flags to match.
        grpSubMenuTaisen.setVisible(false);
    }

    private void initSeisekiSubMenu(){
        grpSubMenuSeiseki = new Group();
        btnGameResult = new MenuButton(getString("Game Result"));
        btnAchivement = new MenuButton(getString("Achievement"));
        btnLeaderboad = new MenuButton(getString("Leaderboad"));

        grpSubMenuSeiseki.addActor(btnGameResult);
        grpSubMenuSeiseki.addActor(btnAchivement);
        grpSubMenuSeiseki.addActor(btnLeaderboad);
        addActor(grpSubMenuSeiseki);

        btnGameResult.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                playSound(HanafudaResource.SOUND_CLICK);
                addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_TRANSITION_TO_GAMERESULT, 0.2f));
            }
        });

        btnAchivement.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                playSound(HanafudaResource.SOUND_CLICK);
                addAction(ActionUtil.event(150066));
            }
        });


        btnLeaderboad.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                playSound(HanafudaResource.SOUND_CLICK);
                addAction(ActionUtil.eventDelayed(150077, 0.2f));
                GameState.getInstance().setLeaderboadKey("");
            }
        });

    }

    /**
     * Orders the rows upward as achievements, leaderboard and game result, all 400 px wide. Unlike
     * updateTaisenPositions, it decides by the stage height alone. Above 500 px the values are
     * btnH 74 and btnSp 44, which gives y 0, 118 and 236 and a group 354 high. Otherwise they are
     * 62 and 16, which gives y 0, 78 and 156, a height of 234 and x 120.
     */
    private void updateSeisekiPositions(){

        MenuButton btns[] = {btnAchivement, btnLeaderboad, btnGameResult};
        float btnX = 0f;
        float btnH = 62;
        float btnSp = 16;

        if(getHeight() > 500){
            btnSp = 44;
            btnH += 12;
        }else{
            btnX = 120;
        }

        for(int i = 0; i<btns.length; i++){
            btns[i].setPosition(10, i * (btnH + btnSp));
            btns[i].setHeight(btnH);
            btns[i].setX(btnX);
            btns[i].setWidth(400);
        }

        grpSubMenuSeiseki.setHeight((btnH + btnSp) * btns.length);
        grpSubMenuSeiseki.setVisible(false);
    }

    /**
     * Looks up regions only in TEXTURE_MENU.
     */
    private TextureRegion getRegion(String keyName) {
        return TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_MENU, keyName);
    }

    private ImageButton makeImageButton(TextureRegion btn1, TextureRegion btn2) {
        return new ImageButton(new TextureRegionDrawable(btn1), new TextureRegionDrawable(btn2));
    }

    /**
     * Nothing is loaded here; the resources are registered in the constructor. This only hides the
     * label and sets the flag.
     */
    private void loadResources() {
        lblLoading.setVisible(false);
        loaded = true;
    }

    /**
     * The first two buttons toggle their sub-menu and do not check doneFlg. The other three queue
     * a transition and set doneFlg so that only one transition is started.
     */
    private void addButtons() {
        btnTaisen.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (loaded) {
                    SoundManager.getInstance().play(HanafudaResource.SOUND_CLICK);
                    if (!showSubMenuTaisen) {
                        showTaisen();
                    } else {
                        backMainMenu();
                    }
                }
            }
        });

        btnSeiseki.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (loaded) {
                    SoundManager.getInstance().play(HanafudaResource.SOUND_CLICK);
                    if (!showSubMenuSeiseki) {
                        showSenseki();
                    } else {
                        backMainMenu();
                    }
                }
            }
        });

        btnSettei.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (loaded && !doneFlg) {
                    SoundManager.getInstance().play(HanafudaResource.SOUND_CLICK);
                    addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_TRANSITION_TO_SETTING, 0.2f));
                    doneFlg = true;
                }
            }
        });

        btnSetumei.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (loaded && !doneFlg) {
                    SoundManager.getInstance().play(HanafudaResource.SOUND_CLICK);
                    addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_TRANSITION_TO_HELP, 0.2f));
                    doneFlg = true;
                }
            }
        });

        btnPeke.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (loaded && !doneFlg) {
                    SoundManager.getInstance().play(HanafudaResource.SOUND_CLICK);
                    doneFlg = true;
                    addAction(ActionUtil.event(990));
                }
            }
        });
    }


    /**
     * Returning to this stage clears doneFlg so the guarded buttons work again, and re-applies the
     * sign-in state to the buttons. Music is started 0.2 s later. When the player is signed in,
     * event 18302 is also queued after 0.2 s.
     */
    @Override
    public void resume() {
        super.resume();
        showAd(true);
        updateButtons();
        addAction(Actions.sequence(Actions.delay(0.2f), startMusic()));
        doneFlg = false;

        if(GameState.getInstance().isSignIn()){
            addAction(ActionUtil.eventDelayed(18302, 0.2f));
        }
    }

    /**
     * act returns true on its first frame, so the action runs once and is then removed. It loads
     * and fades in the logo music only when no music is already playing. The inner addAction
     * resolves to this stage's addAction, because Action has no such method.
     */
    public Action startMusic(){
        return new Action(){
            @Override
            public boolean act(float delta) {
                if(!SoundManager.getInstance().isPlayingMusic()){
                    SoundManager.getInstance().loadMusic(HanafudaResource.getMusicPath(HanafudaResource.MUSIC_LOGO));
                    addAction(ActionUtil.fadeInMusic(0.4f, 0.5f));
                }
                return true;
            }
        };
    }

    /**
     * Handles three states. Offline, the sign buttons and the online-only buttons are hidden and
     * the label is blanked. Online and signed in, the sign-out button shows and the online buttons
     * are touchable at full alpha. Online and signed out, the sign-in button shows and those
     * buttons are untouchable at half alpha. btnInvitation is only enabled or disabled here; its
     * visibility comes from the invitation listener.
     */
    private void updateButtons() {
        if(GameState.getInstance().isOffline()){
            setVisible(false, btnSignIn);
            setVisible(false, btnSignOut);
            setVisible(false, btnSelectPlay, btnRandomPlay, btnAchivement, btnLeaderboad);
            lblSignIn.setText(" ");
        }
        else{
            setVisible(true, btnSelectPlay, btnRandomPlay, btnAchivement, btnLeaderboad);
            if(GameState.getInstance().isSignIn()){
                setVisible(false, btnSignIn);
                setVisible(true, btnSignOut);
                setEnable(btnSelectPlay, btnRandomPlay, btnInvitation, btnAchivement, btnLeaderboad);
                lblSignIn.setText(ttl_signOut);
            }else{
                setVisible(true, btnSignIn);
                setVisible(false, btnSignOut);
                setDisable(btnSelectPlay, btnRandomPlay, btnInvitation, btnAchivement, btnLeaderboad);
                lblSignIn.setText(ttl_signIn);
            }

        }

    }

    private void backMainMenu() {

        // Relaying out runs updatePositions, which reads the sub-menu flags to pick the return
        // animation for the main buttons, then clears the flags and hides both sub-menu groups.
        if (isLandscape()) {
            landScapePosition();
        } else {
            portraitPosition();
        }

        if (showSubMenuTaisen) {
            setHideSubMenu(grpSubMenuTaisen);
        }else{
            grpSubMenuSeiseki.setVisible(false);
        }

        if (showSubMenuSeiseki) {
            setHideSubMenu(grpSubMenuSeiseki);
        }else{
            grpSubMenuTaisen.setVisible(false);
        }

        showSubMenuTaisen = false;
        showSubMenuSeiseki = false;
    }

    /**
     * Slides the three buttons below btnTaisen off the bottom in stagger order. btnSetumei moves
     * first with no delay, btnSettei after 0.06 s and btnSeiseki after 0.12 s. Their labels fade,
     * and the sub-menu then slides in beneath btnTaisen.
     */
    private void showTaisen(){
        setSlideDown(2, btnSeiseki);
        setSlideDown(1, btnSettei);
        setSlideDown(0, btnSetumei);
        setFadeOut(lblSeiseki);
        setFadeOut(lblSettei);
        setFadeOut(lblSetumei);

        grpSubMenuTaisen.setColor(1,1,1,0);
        grpSubMenuTaisen.setVisible(true);
        // Aligns the group's top with btnTaisen's bottom edge; for a 222 px group, y is
        // btnTaisen's y minus 222. This must come before setSlideIn, which takes the current
        // position as its target.
        grpSubMenuTaisen.setPosition(btnTaisen.getX(), btnTaisen.getY() - grpSubMenuTaisen.getHeight());
        setSlideIn(grpSubMenuTaisen);
        showSubMenuTaisen = true;
    }

    /**
     * btnSeiseki moves up into btnTaisen's place while btnTaisen slides off with the others.
     * lblTaisen, which stays visible under the top slot, takes lblSeiseki's text so that the
     * caption still matches.
     */
    private void showSenseki(){
        setSlideTo(btnSeiseki, btnTaisen);
        setSlideDown(2,btnTaisen);
        setSlideDown(1,btnSettei);
        setSlideDown(0,btnSetumei);
        lblTaisen.setText(lblSeiseki.getText());
        setFadeOut(lblSeiseki);
        setFadeOut(lblSettei);
        setFadeOut(lblSetumei);
        grpSubMenuSeiseki.setColor(1,1,1,0);
        grpSubMenuSeiseki.setVisible(true);
        grpSubMenuSeiseki.setPosition(btnTaisen.getX(), btnTaisen.getY() - grpSubMenuSeiseki.getHeight());
        setSlideIn(grpSubMenuSeiseki);
        showSubMenuSeiseki = true;
    }

    private void updatePositions() {
        lblLoading.setX(getWidth() - (lblLoading.getWidth() + 5));
        // Restores the caption that showSenseki may have copied into lblTaisen.
        lblTaisen.setText(getString("Battle"));
        lblSeiseki.setText(getString("Results"));

        // Captions sit 24 px below their button, and the quit caption sits 32 px below btnPeke.
        lblTaisen.setX(btnTaisen.getX());
        lblTaisen.setY(btnTaisen.getY() - 24);

        lblSeiseki.setX(btnSeiseki.getX());
        lblSeiseki.setY(btnSeiseki.getY() - 24);

        lblSettei.setX(btnSettei.getX());
        lblSettei.setY(btnSettei.getY() - 24);

        lblSetumei.setX(btnSetumei.getX());
        lblSetumei.setY(btnSetumei.getY() - 24);

        lblPeke.setX(btnPeke.getX());
        lblPeke.setY(btnPeke.getY() - 32);

        if(!showSubMenuTaisen && !showSubMenuSeiseki){
            setFadeIn(btnTaisen);
            setFadeIn(btnSeiseki);
            setFadeIn(btnSettei);
            setFadeIn(btnSetumei);
            setFadeIn(0.6f, lblTaisen);

        }else if(showSubMenuTaisen) {
            setSlideUp(0,btnSeiseki);
            setSlideUp(1,btnSettei);
            setSlideUp(2,btnSetumei);

        }else if(showSubMenuSeiseki){
            // The moveTo target is captured now, at btnSeiseki's laid-out place. Moving the button
            // to btnTaisen's spot afterwards makes the action, which reads its start point on its
            // first frame, slide it back down into place.
            setSlideTo(btnSeiseki, btnSeiseki);
            btnSeiseki.setPosition(btnTaisen.getX(), btnTaisen.getY());
            setSlideUp(0,btnTaisen);
            setSlideUp(1,btnSettei);
            setSlideUp(2,btnSetumei);
        }
        // These captions wait 0.6 s and then fade in over 0.5 s, so they appear after the buttons
        // have settled.
        setFadeIn(0.6f, lblSeiseki);
        setFadeIn(0.6f, lblSettei);
        setFadeIn(0.6f, lblSetumei);
        setFadeIn(0.6f, lblPeke);

        // Re-centres the dialog on every layout pass, so it follows orientation changes.
        BaseDialog.setCenter(ruleDialog);
        // Both calls also hide their groups, so the flags are cleared below to match.
        updateTaisenPositions();
        updateSeisekiPositions();

        showSubMenuTaisen = false;
        showSubMenuSeiseki = false;
        mbg.resize(this);

        // Keeps the invitation caption 4 px above the top edge of btnInvitation.
        lblInvitation.setPosition(btnInvitation.getX(), btnInvitation.getY() + btnInvitation.getHeight() + 4);
    }

    /**
     * Builds a staircase from the bottom-right. btnSetumei is anchored at (420, 20), and each
     * higher button moves 90 px left and rises by the height of the button below plus 16.
     * btnTaisen therefore ends up at x 150.
     */
    @Override
    protected void landScapePosition() {
        lblTitle.setY(getHeight() - 96);
        lblTitle.setX(14);
        float slide = 90;
        imgLogo.setY(lblTitle.getY() + 10);
        // The logo is scaled to 0.6, so its visual width is getWidth times getScaleX, which keeps
        // it 2 px from the right edge.
        imgLogo.setX(getWidth() - imgLogo.getWidth() * imgLogo.getScaleX() - 2);

        float spaceY = 16;

        btnSetumei.setX(420);
        btnSetumei.setY(20);
        grpSubMenuTaisen.setPosition(32, 32);
        grpSubMenuSeiseki.setPosition(32, 32);

        btnSettei.setX(btnSetumei.getX() - slide);
        btnSettei.setY(btnSetumei.getY() + btnSetumei.getHeight() + spaceY);

        btnSeiseki.setX(btnSettei.getX() - slide);
        btnSeiseki.setY(btnSettei.getY() + btnSettei.getHeight() + spaceY);

        btnTaisen.setX(btnSeiseki.getX() - slide);
        btnTaisen.setY(btnSeiseki.getY() + btnSeiseki.getHeight() + spaceY);

        // Keeps the quit button 16 px in from the right edge at y 38 in both orientations.
        btnPeke.setX(getWidth() - btnPeke.getWidth() - 16);
        btnPeke.setY(38);

        updatePositions();
    }

    @Override
    protected void portraitPosition() {
        lblTitle.setY(getHeight() - 160);
        lblTitle.setX(12);

        imgLogo.setY(lblTitle.getY() - 50);
        imgLogo.setX(getWidth() - imgLogo.getWidth() * imgLogo.getScaleX() - 18);

        grpSubMenuTaisen.setPosition(32, 32);
        grpSubMenuSeiseki.setPosition(32, 32);

        float spaceY = 45;
        float slide = 76;

        btnSetumei.setX(260);
        btnSetumei.setY(120);

        btnSettei.setX(btnSetumei.getX() - slide);
        btnSettei.setY(btnSetumei.getY() + btnSetumei.getHeight() + spaceY);

        btnSeiseki.setX(btnSettei.getX() - slide);
        btnSeiseki.setY(btnSettei.getY() + btnSettei.getHeight() + spaceY);

        btnTaisen.setX(btnSeiseki.getX() - slide);
        btnTaisen.setY(btnSeiseki.getY() + btnSeiseki.getHeight() + spaceY);

        btnPeke.setX(getWidth() - btnPeke.getWidth() - 16);
        btnPeke.setY(38);

        updatePositions();
    }

    /**
     * Forcing alpha to 0 first makes the label fade in again even if it is already visible.
     */
    private void setFadeIn(float delay, Label lbl) {
        lbl.clearActions();
        lbl.setColor(1, 1, 1, 0);
        lbl.addAction(Actions.sequence(Actions.delay(delay), Actions.fadeIn(0.5f)));
    }

    /**
     * This only fades the label; it stays visible and touchable at alpha 0.
     */
    private void setFadeOut(Label lbl) {
        lbl.clearActions();
        lbl.addAction(Actions.fadeOut(0.1f));
    }

    /**
     * The target is read from the other actor now, so later moves of that actor do not change
     * where this one goes.
     */
    private void setSlideTo(Actor btn, Actor to) {
        float toX = to.getX();
        float toY = to.getY();
        btn.clearActions();
        btn.addAction(Actions.moveTo(toX, toY, 0.2f, Interpolation.exp10In));
    }

    /**
     * Uses the actor's current position as the target. It then jumps the actor to 100 px past the
     * right edge and fades it in over 0.2 s while moving it back over 0.25 s; y does not change.
     */
    private void setSlideIn(Actor btn) {
        float toX = btn.getX();
        float toY = btn.getY();
        btn.clearActions();
        btn.getColor().a = 0;
        btn.setX(getWidth() + 100);
        btn.addAction(Actions.parallel(Actions.fadeIn(0.2f), Actions.moveTo(toX, toY, 0.25f, Interpolation.exp5In)));
    }

    private void setFadeIn(Actor btn) {
        btn.clearActions();
        btn.getColor().a = 0;
        btn.addAction(Actions.parallel(Actions.fadeIn(0.2f, Interpolation.exp5Out)));
    }

    /**
     * Uses the current position as the target. The actor starts transparent at y -100, waits index
     * times 0.06 s (0.12 s for index 2), then rises and fades in over 0.4 s.
     */
    private void setSlideUp(int index, Actor actor) {
        float toX = actor.getX();
        float toY = actor.getY();
        actor.clearActions();
        actor.setColor(1, 1, 1, 0);
        actor.setY(-100);
        actor.addAction(Actions.sequence(
                Actions.delay(index * 0.06f),
                Actions.parallel(
                        Actions.fadeIn(0.4f), Actions.moveTo(toX, toY, 0.4f, Interpolation.exp10Out)
                )
        ));
    }

    /**
     * Keeps x and moves the actor to y -100 in 0.4 s. The fade lasts 0.8 s, so it continues after
     * the move stops. The layout methods later put the actor back.
     */
    private void setSlideDown(int index, Actor actor) {
        float toX = actor.getX();
        float toY = -100;
        actor.clearActions();
        actor.addAction(Actions.sequence(
                Actions.delay(index * 0.06f),
                Actions.parallel(
                        Actions.fadeOut(0.8f), Actions.moveTo(toX, toY, 0.4f, Interpolation.exp10In)
                )
        ));
    }

    /**
     * Sends the actor 500 px past the right edge at its current height while it fades over 0.4 s.
     */
    private void setHideSubMenu(Actor actor) {
        float toX = getWidth() + 500;
        float toY = actor.getY();
        actor.clearActions();
        actor.addAction(Actions.parallel(
                        Actions.fadeOut(0.4f), Actions.moveTo(toX, toY, 0.4f, Interpolation.exp10Out)
        ));
    }

    private void fadeOutMusic() {
        SoundManager.getInstance().stopMusic();
    }

    /**
     * These overwrite alpha directly, so any fade action running on the same actor can change it
     * again afterwards.
     */
    public void setEnable(Actor... actors) {
        for (Actor a : actors) {
            a.setTouchable(Touchable.enabled);
            a.getColor().a = 1;
        }
    }

    public void setDisable(Actor... actors) {
        for (Actor a : actors) {
            a.setTouchable(Touchable.disabled);
            a.getColor().a = 0.5f;
        }
    }

    /**
     * Only RuleDialog.EVENT_ID_START is handled here. All other dialog events are ignored.
     */
    @Override
    public void event(int id, String data) {
        switch (id) {
            case RuleDialog.EVENT_ID_START:
                startGame();
                break;
        }
    }

    /**
     * Unlike the direct path, this does not copy the saved settings into GameInfo; it uses
     * whatever GameInfo already holds. sikouLevel is set to -1 for every choice.
     */
    private void startGame() {
        GameState gs = GameState.getInstance();
        MatchInfo info = gs.getMatchInfo();
        HanafudaMatchData data = (HanafudaMatchData) info.getMatchData();
        GameInfo gameInfo = data.getGameInfo();
        gameInfo.sikouLevel = -1;

        switch (selectedGame) {
            case SELECT_SINGLEPLAY:
                gameInfo.sikouLevel = -1;
                addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_TRANSITION_TO_SELECT, 0.2f));
                break;
            case SELECT_SELECTPLAY:
                addAction(ActionUtil.event(150033));
                break;
            case SELECT_RANDOMPLAY:
                int mask = 0;
                // Maps the round count to a quick-match mask: 3 gives 2, 6 gives 0 and 12 gives 4.
                // Any other count leaves the mask at 0.
                switch (gameInfo.gameRound){
                    case 3:
                        mask = 2;
                        break;
                    case 6:
                        mask = 0;
                        break;
                    case 12:
                        mask = 4;
                        break;
                }
                GameState.getInstance().setQuickMatchMask(mask);
                addAction(ActionUtil.event(150044));
                break;
            case SELECT_LANPLAY:
                addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_TRANSITION_TO_LAN, 0.2f));
                break;
            case SELECT_BLUETOOTHPLAY:
                addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_TRANSITION_TO_BLUETOOTH, 0.2f));
                break;
        }

    }

    /**
     * Clears GameInfo and then copies the saved rule switches from the settings snapshot. It is
     * used when a play button skips the rule dialog.
     */
    private void initRuleBySettings(){
        GameState gs = GameState.getInstance();
        MatchInfo info = gs.getMatchInfo();
        HanafudaMatchData data = (HanafudaMatchData) info.getMatchData();
        GameInfo gameInfo = data.getGameInfo();
        gameInfo.clear();
        gameInfo.sikouLevel = -1;
        gameInfo.gameRound = settings.getGameRound();
        gameInfo.advantage = settings.advantage;
        gameInfo.over7 = settings.over7;
        gameInfo.oyaken = settings.oyaken;
        gameInfo.tsukiHanami = settings.tsukiHanami;
        gameInfo.successiveWinBonus = settings.successiveWinBonus;
    }
}
