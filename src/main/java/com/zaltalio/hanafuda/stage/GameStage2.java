/*
 * Runs one on-screen hanafuda koi-koi match between the player on the lower side (turnPlayer 1)
 * and an upper-side opponent that is either a CPU player or a remote peer. The integer field state
 * drives the stage. While the pause dialog is hidden, act calls updateState every frame, and
 * updateState polls only a few waiting states. Each show or move method sets a state that
 * updateState ignores while its scene2d actions play, and a final action then sets the next polled
 * state. Card data lives in six TefudaGroup actors; updateKyokumen copies it into
 * gameInfo.kyokumen and stores state in turnCount. In remote play a watcher thread polls the
 * communicator, registers the listener from getGameEventListener and trades that snapshot so both
 * sides start or resume in step, while CPU decisions come from short thinking threads whose
 * results are polled each frame.
 */
package com.zaltalio.hanafuda.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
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
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.SoundManager;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.baseframe.parts.Background;
import com.zaltalio.baseframe.parts.BaseDialog;
import com.zaltalio.baseframe.parts.BaseDialog.DialogEventListener;
import com.zaltalio.baseframe.parts.Effector;
import com.zaltalio.hanafuda.GameInfo;
import com.zaltalio.hanafuda.GameResult;
import com.zaltalio.hanafuda.HanafudaEvents;
import com.zaltalio.hanafuda.HanafudaGameEventListener;
import com.zaltalio.hanafuda.HanafudaResource;
import com.zaltalio.hanafuda.HanafudaSettingInfo;
import com.zaltalio.hanafuda.HanafudaSettings;
import com.zaltalio.hanafuda.net.HanafudaCommunicator;
import com.zaltalio.hanafuda.net.HanafudaMatchData;
import com.zaltalio.hanafuda.stage.dialog.PauseMenuDialog;
import com.zaltalio.hanafuda.stage.parts.FudaImage;
import com.zaltalio.hanafuda.stage.parts.MessageBox;
import com.zaltalio.hanafuda.stage.parts.SText;
import com.zaltalio.hanafuda.stage.parts.ScoreGroup;
import com.zaltalio.hanafuda.stage.parts.TefudaGroup;
import com.zaltalio.hanafuda.stage.parts.TefudaGroup.TefudaGroupListener;
import com.zaltalio.simulation.Constants;
import com.zaltalio.simulation.Fuda;
import com.zaltalio.simulation.Kyokumen;
import com.zaltalio.simulation.Yaku;
import com.zaltalio.simulation.YakuTester;

import java.util.ArrayList;
import java.util.List;

/**
 * A card taken from a group is held in grpMove while its flight plays. It is handed to the
 * destination group only in the final action of that flight, which is also where movingEnded
 * advances state.
 */
public class GameStage2 extends BaseStage {

    private static final boolean D = false;

    /**
     * Width given to both capture-pile groups when they are created and again in the landscape
     * layout; the portrait layout sets 256 instead.
     */
    static final float WIDTH_TORIFUDA = 160f;
    private static final String TAG = "GameStage";
    /**
     * State numbers are also compared by range and stepped by adding 1 or 2, so keep their order
     * and gaps when adding states. The pause button allows states below STATE_SHOWGAMEOVER, resume
     * restarts music from STATE_WAIT1 up to but not including STATE_TURNOVER, and the move methods
     * step WAIT1 to SELECT1 or MOVING1.
     */
    static final int STATE_NONE = 0;
    static final int STATE_INIT = 1;
    static final int STATE_READY = 2;
    static final int STATE_SHOWSTART = 3;
    /**
     * A turn runs WAIT1 (play from hand), optionally SELECT1 (pick one of two field cards),
     * MOVING1, WAIT2 (draw from the pile), optionally SELECT2, MOVING2, then CHECKYAKU.
     * movingEnded adds 1 at the end of each move, so MOVING1 becomes WAIT2 and MOVING2 becomes
     * CHECKYAKU.
     */
    static final int STATE_WAIT1 = 10;
    static final int STATE_SELECT1 = 11;
    static final int STATE_MOVING1 = 12;
    static final int STATE_WAIT2 = 13;
    static final int STATE_SELECT2 = 14;
    static final int STATE_MOVING2 = 15;
    static final int STATE_CHECKYAKU = 16;
    static final int STATE_SHOWYAKU = 17;
    static final int STATE_SHOWKOIKOI = 18;
    static final int STATE_KOIKOI = 19;
    static final int STATE_AFTERKOIKOI = 20;
    static final int STATE_TURNOVER = 21;
    static final int STATE_TURNINIT = 22;
    static final int STATE_SHOWAGARI = 24;
    static final int STATE_SHOWNAGARE = 25;
    static final int STATE_AGARI = 26;
    static final int STATE_WAIT_NEXT = 27;
    static final int STATE_SHOWGAMEOVER = 50;
    static final int STATE_GAMEOVER = 51;
    /**
     * Milliseconds a CPU thinking thread sleeps before choosing a hand card; the field-card and
     * koi-koi choices sleep 200 ms longer.
     */
    public static final long THINKING_WAIT = 300L;

    /**
     * Selectors for getTG and getToTG. The DOWN and UP variants of the field and pile map to the
     * same group in getTG, but in getToTG and getPairedFudas they decide which side's capture pile
     * a card goes to.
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

    // TimeLimit (sec)
    static final int TIME_LIMIT_DISCARD1 = 15;
    /**
     * DISCARD1 times the hand play set up in checkTefudaYaku and turnOver, and DISCARD2 the
     * two-card field choice after a draw in moveFudaOpenYama. KOIKOI times the decision in
     * showKoiKoi and AGARI the result screen in showAgari. Each value is passed to
     * ActionUtil.timiLimit and followed by touchAction.
     */
    static final int TIME_LIMIT_DISCARD2 = 10;
    static final int TIME_LIMIT_KOIKOI = 20;
    static final int TIME_LIMIT_AGARI = 15;

    /**
     * Builds the callback object that the watcher thread registers with the communicator on every
     * poll while connected. Callbacks that change play accept a message only in the matching stage
     * state and return 0 for accepted or -1 for rejected; the empty callbacks just return 0.
     */
    private HanafudaGameEventListener getGameEventListener() {
        return new HanafudaGameEventListener() {

            @Override
            public void onError(int errorId, String msg) {
            }

            @Override
            public void onFinishScan() {
            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public int receiveQuit(int who) {
                return 0;
            }

            @Override
            public int receiveReady(int who, int round) {
                return 0;
            }

            // The peer asked for the current position. sendKyokumenData replies only from INIT or
            // an input-waiting state and stays silent otherwise, so a waiting peer asks again on
            // its next watcher poll.
            @Override
            public int requestResumeData() {
                sendKyokumenData();
                return 0;
            }

            @Override
            public int receiveMessage(int who, int type, int value, String message) {
                return 0;
            }

            // Closes the pause dialog if it is open and marks the match as running without
            // touching the board.
            @Override
            public int receiveGameStart() {
                if (dialog.isVisible()) {
                    hidePauseMenu();
                }
                gameInfo.setState(GameInfo.STATE_RUN);
                return 0;
            }

            // Accepted only while gameInfo is in READY or RESUME, that is, while this side waits
            // for the peer's snapshot. In any other state the data is dropped and -1 is returned.
            @Override
            public int receiveGameStart(Kyokumen kyoku, int round, boolean over7, boolean tukihana, boolean oyaken) {
                int ret = -1;
                if (gameInfo.getState() == GameInfo.STATE_RESUME || gameInfo.getState() == GameInfo.STATE_READY) {
                    gameInfo.kyokumen = kyoku;
                    gameInfo.gameRound = round;
                    gameInfo.over7 = over7;
                    gameInfo.oyaken = oyaken;
                    gameInfo.tsukiHanami = tukihana;
                    // turnPlayer becomes 1 exactly when the snapshot's turn equals getTurn(1). For
                    // example, turn 1 with getTurn(1) returning 1 gives 1, and turn 0 with
                    // getTurn(1) returning 1 gives 0.
                    if (gameInfo.kyokumen.turn == 0) {
                        if (gameInfo.getTurn(1) == 0) {
                            gameInfo.turnPlayer = 1;
                        } else {
                            gameInfo.turnPlayer = 0;
                        }
                    } else {
                        if (gameInfo.getTurn(1) == 1) {
                            gameInfo.turnPlayer = 1;
                        } else {
                            gameInfo.turnPlayer = 0;
                        }
                    }
                    // turnCount carries the sender's stage state, because updateKyokumen stores
                    // state there. While this side is still in INIT, a snapshot with turnCount 1
                    // and yamaIndex 0 means the sender is also in INIT with nothing dealt, so
                    // checkInitData may start the deal.
                    receivedNewKyokumen = false;
                    if (state == STATE_INIT) {
                        if (gameInfo.kyokumen.turnCount == 1 && gameInfo.kyokumen.yamaIndex == 0) {
                            receivedNewKyokumen = true;
                        }
                    } else {
                        // Outside INIT, a snapshot taken later than STATE_SHOWSTART (3) replaces
                        // this side's state with the sender's and rebuilds every card group from
                        // it; lower values leave the board as it is.
                        if (gameInfo.kyokumen.turnCount > 3) {
                            state = gameInfo.kyokumen.turnCount;
                            reloadFudaDatas();
                        }
                    }

                    if (dialog.isVisible()) {
                        hidePauseMenu();
                    }
                    gameInfo.setState(GameInfo.STATE_RUN);
                    ret = 0;
                }
                return ret;
            }

            // Taken only while this side waits in STATE_WAIT1, and receivedDiscardTefuda also
            // requires the opponent to hold the turn. The index is an ordinal of Fuda.FUDAINDEX; a
            // value outside that range makes values()[...] throw ArrayIndexOutOfBoundsException.
            @Override
            public int receiveDiscardTefuda(int selectFudaIndex) {
                int ret = -1;
                if (state == STATE_WAIT1) {
                    Fuda.FUDAINDEX idx = Fuda.FUDAINDEX.values()[selectFudaIndex];
                    receivedDiscardTefuda(idx);
                    ret = 0;
                }
                return ret;
            }

            // Same pattern as the hand play, but accepted only in STATE_SELECT1, the choice
            // between two field cards after a hand play.
            @Override
            public int receiveSelectBafuda1(int selectFudaIndex) {
                int ret = -1;
                if (state == STATE_SELECT1) {
                    Fuda.FUDAINDEX idx = Fuda.FUDAINDEX.values()[selectFudaIndex];
                    receivedSelectBafuda1(idx);
                    ret = 0;
                }
                return ret;
            }

            @Override
            public int receiveSelectBafuda2(int selectFudaIndex) {
                int ret = -1;
                if (state == STATE_SELECT2) {
                    Fuda.FUDAINDEX idx = Fuda.FUDAINDEX.values()[selectFudaIndex];
                    receivedSelectBafuda2(idx);
                    ret = 0;
                }
                return ret;
            }

            // decision 0 means koi-koi and any other value means show down, as receivedKoiKoi
            // handles it.
            @Override
            public int receiveKoiKoi(int decision) {
                int ret = -1;
                if (state == STATE_KOIKOI) {
                    receivedKoiKoi(decision);
                    ret = 0;
                }
                return ret;
            }

            @Override
            public int receiveGameOver(int cmd) {
                return 0;
            }

            // The peer has left, so the dialog is told the connection ended, which the EXIT
            // handler later checks through isEndConnection. Unless the match is already over,
            // watchingFlg is cleared so the watcher loop stops, and the pause menu opens.
            @Override
            public int receiveExitGame() {
                dialog.endConnection();
                if (!gameInfo.isGameOver()) {
                    if (!dialog.isVisible()) {
                        watchingFlg = false;
                        showPauseMenu();
                    }
                }
                return 0;
            }
        };
    }

    Image background;
    Background bg;
    BitmapFont font;
    BitmapFont fontS;
    LabelStyle lblStyleYaku;
    LabelStyle lblStyleMonth;
    Label lblMonth;
    Label lblEffectTitle;
    ImageButton btnPause;
    TextButton btnKoiKoi, btnShoubu;
    Label lblTimeLimit;
    /**
     * True while a CPU thinking thread has been started for the current decision. The select
     * methods then poll the player's answer instead of starting another thread, and clear the flag
     * once a usable value arrives.
     */
    boolean waitThinking;
    /**
     * Set when startWatcher launches a thread; pause, receiveExitGame and exitScreen clear it to
     * end the loop.
     */
    boolean watchingFlg;
    /**
     * Most recently started watcher thread. It is volatile because the watcher itself reads it to
     * learn whether a newer thread has replaced it.
     */
    volatile Thread watcher;
    /**
     * Set when a snapshot shows both sides still in INIT with nothing dealt; checkInitData then
     * starts the deal.
     */
    boolean receivedNewKyokumen;
    /**
     * Time in milliseconds when the host began waiting for the client to return; the watcher
     * compares the elapsed time against GameInfo.MAX_RESUME_TIMELIMIT.
     */
    long resumeStartTime;
    MessageBox messageBox;
    PauseMenuDialog dialog;
    ScoreGroup score;
    SText stxtUpMsg;
    SText stxtDownMsg;
    String ttl_thinking;
    String ttl_yourturn;
    String fmt_time_limit;
    HanafudaCommunicator communicator;
    /**
     * Counts finished card moves in the current turn. The second move (hand play, then pile draw)
     * re-sorts the field and resets the count to 0.
     */
    int moveStep = 0;
    GameInfo gameInfo;
    GameResult gameResult;
    Group grpGameResult;
    /**
     * Overlay group placed at the stage centre, so its children use centre-relative coordinates (x
     * = -width/2 centres a label). Its alpha fades in and out around every announcement, and its
     * action queue also carries the timed steps that advance state.
     */
    Group grpEffect;
    /**
     * Holds card images while they fly between groups, so they draw above the hand, field and
     * capture groups added before it.
     */
    Group grpMove;
    TefudaGroup tgDownTefuda;
    TefudaGroup tgUpTefuda;
    TefudaGroup tgDownTorifuda;
    TefudaGroup tgUpTorifuda;
    TefudaGroup tgBafuda;
    TefudaGroup tgYamafuda;
    Interpolation intpDec;
    Interpolation intpAccl;
    /**
     * Current step of the match (see the STATE_ constants). It is also sent to the peer as
     * kyokumen.turnCount and can be overwritten from a received snapshot.
     */
    int state;
    /**
     * True when the month ended on an opening-hand combination (teshi or kuttuki) rather than on
     * captures. showYaku then reads the cards from the hand groups and goes straight to the
     * result.
     */
    boolean tefudaAgari;
    /**
     * Remembers whether the last result was a drawn month, so checkTouch can choose the next
     * dealing order.
     */
    boolean nagareFlg;
    /**
     * Set in remote mode for one communication service type; it gates the EVENT_INFOMATION show
     * and hide events.
     */
    boolean showInfo;
    /**
     * Starting bonus of the upper player outside remote play; it is added to the upper score shown
     * on screen.
     */
    int advantagePoint;
    HanafudaSettingInfo settingInfo;
    Image imgDarkBg;
    boolean isAd;

    /**
     * Registers the textures and fonts the stage needs and loads one of two music tracks by the
     * saved BGM setting: type 0 picks MUSIC_BGM1, any other value MUSIC_BGM2. The actors are built
     * later, in initialize.
     */
    public GameStage2(StageManager manager) {
        super(manager);
        SoundManager.getInstance().setMusicVolume(0.4f);
        settingInfo = new HanafudaSettingInfo("SettingPrefs");

        putResourceKey(ResourceType.texture, HanafudaResource.TEXTURE_FUDA);
        putResourceKey(ResourceType.texture, HanafudaResource.TEXTURE_IMAGE);
        putResourceKey(ResourceType.font, HanafudaResource.FONT_YAKU);
        if (settingInfo.getBgmType() == 0) {
            SoundManager.getInstance().loadMusic(HanafudaResource.getMusicPath(HanafudaResource.MUSIC_BGM1));
        } else {
            SoundManager.getInstance().loadMusic(HanafudaResource.getMusicPath(HanafudaResource.MUSIC_BGM2));
        }
    }

    /**
     * Builds every actor and reads the match from GameState. Actors are added in draw order:
     * background, card groups, grpMove, labels and score, pause button, message box, grpEffect
     * overlay, time-limit label and finally the pause dialog, so later ones draw over earlier ones
     * and get touches first. It ends in STATE_NONE, so the first updateState call runs
     * initGameInfo.
     */
    @Override
    public void initialize() {

        communicator = (HanafudaCommunicator) CommunicatorManager.getInstance().getCommunicator();

        GameState gs = GameState.getInstance();
        isAd = gs.isAd();
        MatchInfo info = gs.getMatchInfo();
        HanafudaMatchData data = (HanafudaMatchData) info.getMatchData();
        gameInfo = data.getGameInfo();

        gameResult = settingInfo.loadResults();

        font = TextureManager.getInstance().getFont(HanafudaResource.FONT_MEDIUM);
        fontS = TextureManager.getInstance().getFont(HanafudaResource.FONT_SMALL);
        BitmapFont fontBig = TextureManager.getInstance().getFont(HanafudaResource.FONT_YAKU);
        lblStyleYaku = new LabelStyle(fontBig, HanafudaResource.getColor(HanafudaResource.COLOR_YAKU));

        // Remote matches ignore the handicap; other modes read it and show it on the upper side.
        advantagePoint = 0;
        if (gameInfo.mode != GameInfo.GAME_REMOTE) {
            advantagePoint = gameInfo.getAdvantagePoint();
        }
        background = loadBackground();
        addActor(background);

        bg = new Background(this);
        bg.setColor(1, 1, 1, 0.4f);
        addActor(bg);
        HanafudaSettings settings = (HanafudaSettings) settingInfo.loadSettings();

        // The two capture groups and the player's hand differ only in type. The opponent's hand
        // uses TYPE_TEFUDA_R, and the layout methods place it from the stage's top-right corner.
        tgDownTorifuda = new TefudaGroup(TefudaGroup.TYPE_TORIFUDA);
        tgUpTorifuda = new TefudaGroup(TefudaGroup.TYPE_TORIFUDA);
        tgDownTefuda = new TefudaGroup(TefudaGroup.TYPE_TEFUDA);
        tgUpTefuda = new TefudaGroup(TefudaGroup.TYPE_TEFUDA_R);
        tgBafuda = new TefudaGroup(TefudaGroup.TYPE_BAFUDA);
        tgYamafuda = new TefudaGroup(TefudaGroup.TYPE_YAMAFUDA);
        tgDownTorifuda.setWidth(WIDTH_TORIFUDA);
        tgUpTorifuda.setWidth(WIDTH_TORIFUDA);

        // With the one-tap setting the player's hand is switched to one-tap mode; TefudaGroup
        // decides what that changes.
        if (settings.oneTap) {
            tgDownTefuda.setOneTap(true);
        }

        addActor(tgDownTorifuda);
        addActor(tgUpTorifuda);
        addActor(tgDownTefuda);
        addActor(tgUpTefuda);
        addActor(tgBafuda);

        // Five card backs, each shifted 1.5 units, are stacked from (4.8, 6.0) down to (-1.2, 0.0)
        // as background actors of the pile group, giving the look of the draw pile.
        float lenX = 4.8f;
        float lenY = 6.0f;
        for (int i = 0; i < 5; i++) {
            Image imgYama = new Image(findRegion(HanafudaResource.TEXTURE_FUDA, "fudaura"));
            imgYama.setPosition(lenX - i * 1.5f, lenY - i * 1.5f);
            imgYama.setSize(Constants.W_FUDA, Constants.H_FUDA);
            tgYamafuda.addBgActor(imgYama);
        }
        addActor(tgYamafuda);

        grpMove = new Group();
        addActor(grpMove);

        lblStyleMonth = new LabelStyle(font, Color.WHITE);
        lblMonth = new Label(gameInfo.getTsukiTitle(gameInfo.lang), new LabelStyle(fontS, Color.WHITE));
        addActor(lblMonth);

        // The upper side starts at the handicap and the player at zero; English uses the E
        // variants of both names.
        int pointsUp = advantagePoint;
        int pointsDown = 0;

        score = new ScoreGroup(fontS);
        if (gameInfo.lang == GameInfo.LANG_ENG) {
            score.setScore(gameInfo.userNameE, pointsDown, gameInfo.opponentNameE, pointsUp);
        } else {
            score.setScore(gameInfo.userName, pointsDown, gameInfo.opponentName, pointsUp);
        }
        addActor(score);

        stxtUpMsg = new SText(0, gameInfo.mode, font);
        stxtUpMsg.setScale(0.8f);
        addActor(stxtUpMsg);
        stxtDownMsg = new SText(1, gameInfo.mode, font);
        stxtDownMsg.setScale(0.7f);
        addActor(stxtDownMsg);

        // childrenOnly means the group itself takes no touches. With the backdrop also disabled,
        // touches pass through the overlay to the cards except where a touchable child, such as a
        // koi-koi button, sits.
        grpEffect = new Group();
        grpEffect.setTouchable(Touchable.childrenOnly);
        imgDarkBg = new Image(TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_IMAGE, "background"));
        imgDarkBg.setSize(background.getWidth(), background.getHeight());
        imgDarkBg.setTouchable(Touchable.disabled);
        grpEffect.addActor(imgDarkBg);

        grpGameResult = new Group();
        grpEffect.addActor(grpGameResult);

        lblEffectTitle = new Label("EffectTitle", new LabelStyle(font, Color.WHITE));
        lblEffectTitle.setX(-lblEffectTitle.getWidth() * 0.5f);
        lblEffectTitle.setY(100);
        lblEffectTitle.setVisible(false);
        grpEffect.addActor(lblEffectTitle);

        TextManager txt = TextManager.getInstance();
        String strKoiKoi = txt.getString("Koi Koi");
        String strShoubu = txt.getString("Show Down");
        ttl_thinking = " " + txt.getString("Thinking...");
        ttl_yourturn = " " + txt.getString("Your Turn");
        // Format for ActionUtil.timiLimit with the remaining seconds as its one integer argument;
        // the Japanese text is used for every language except English.
        fmt_time_limit = "Last %2d Sec";
        if (gameInfo.lang != GameInfo.LANG_ENG) {
            fmt_time_limit = "のこり %2d 秒";
        }

        lblTimeLimit = new Label(" ", new LabelStyle(font, Color.WHITE));
        lblTimeLimit.setPosition(getCenterX() - 120, 16);
        lblTimeLimit.setTouchable(Touchable.disabled);

        Skin uiskin = getSkin(HanafudaResource.SKIN_UI);
        TextButtonStyle btnStyle = new TextButtonStyle(uiskin.get(TextButtonStyle.class));
        btnStyle.font = font;
        btnKoiKoi = new TextButton(strKoiKoi, btnStyle);
        btnShoubu = new TextButton(strShoubu, btnStyle);
        btnKoiKoi.setVisible(false);
        btnShoubu.setVisible(false);
        // The listener calls clearTimeLimit first so a pending timeout cannot fire a second
        // show-down after this choice. A click counts only while the player holds the turn.
        // Decision 0 is koi-koi, and in remote play the same decision is sent to the peer.
        btnKoiKoi.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                clearTimeLimit();
                super.clicked(event, x, y);
                if (gameInfo.turnPlayer == 1) {
                    playClick();
                    showAfterSelectKoiKoi(0);
                    if(gameInfo.mode==GameInfo.GAME_REMOTE){
                        communicator.sendKoiKoi(0);
                    }
                }
            }
        });
        btnShoubu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                clearTimeLimit();
                super.clicked(event, x, y);
                if (gameInfo.turnPlayer == 1) {
                    playClick();
                    showAfterSelectKoiKoi(1);
                    if(gameInfo.mode==GameInfo.GAME_REMOTE){
                        communicator.sendKoiKoi(1);
                    }
                }
            }
        });
        // Gives both buttons the width of the wider one, so the symmetric placement at x -160 and
        // 160 - width in showKoiKoi lines up.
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

        btnPause = new ImageButton(
                new TextureRegionDrawable(TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_IMAGE, "pause1")),
                new TextureRegionDrawable(TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_IMAGE, "pause2")));
        btnPause.setWidth(48);
        btnPause.setHeight(48);
        addActor(btnPause);

        messageBox = new MessageBox(this);
        addActor(messageBox);

        addActor(grpEffect);
        addActor(lblTimeLimit);

        // Created last, so the pause dialog draws and takes touches above everything else.
        dialog = new PauseMenuDialog(this, gameInfo);
        addActor(dialog);

        initFunctions();

        // Remote setup saves the peer's address for reconnects and opens the pause menu at once if
        // the service is not in state 15. It starts the watcher unless the match arrives paused.
        if (gameInfo.mode == GameInfo.GAME_REMOTE) {
            if (communicator.getConnectedDevices() != null) {
                ComDevice d = communicator.getConnectedDevices().get(0);
                if (d.bluetooth) {
                    // A Bluetooth peer is stored as a paired flag (1 or 0), a newline and the
                    // address; the watcher later passes this string to connectServer. Only the
                    // first connected device is used.
                    gameInfo.connectedAddress = (d.paired ? "1" : "0") + "\n" + d.address;
                } else {
                    gameInfo.connectedAddress = d.address;
                }
            }
            if (communicator.getServiceState() != 15) {
                Gdx.input.setInputProcessor(this);
                dialog.lostConnection();
                showPauseMenu();
            }
            if (communicator.getComService().getServiceType() == 10) {
                showInfo = true;
            }
            if (gameInfo.state != GameInfo.STATE_PAUSE) {
                startWatcher();
            }
            messageBox.setVisible(true);
            state = STATE_NONE;
        } else {
            messageBox.setVisible(false);
            state = STATE_NONE;
        }
        waitThinking = false;
        tefudaAgari = false;

        intpDec = Interpolation.exp10In;
        intpAccl = Interpolation.exp10Out;

        // Lets act handle BACK itself, where it opens the pause menu or toggles the exit confirm.
        catchBackKey(true);
    }

    /**
     * Loads a background picture chosen by the CPU level: sikouLevel 0 reads data/background1.png
     * and 1 reads background2.png. The texture is created here rather than through TextureManager,
     * so dispose releases it by hand.
     */
    protected Image loadBackground() {
        int bgIdx = gameInfo.sikouLevel + 1;
        Texture bgTxture = new Texture(Gdx.files.internal("data/background" + bgIdx + ".png"));
        bgTxture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        TextureRegion rg = new TextureRegion(bgTxture, 0, 0, bgTxture.getWidth(), bgTxture.getHeight());
        return new Image(rg);
    }

    /**
     * Wraps a sound in an Action that returns true on its first act, so it plays once at its place
     * inside a sequence and the sequence then moves on.
     */
    private Action playSoundAction(final int id) {
        return new Action() {
            @Override
            public boolean act(float delta) {
                playSound(id);
                return true;
            }
        };
    }

    private void playClick() {
        playSound(HanafudaResource.SOUND_CLICK);
    }


    /**
     * Wires the touch listeners for the player's hand, the field, the pause button and the pause
     * dialog. Hand and field taps are ignored while the opponent holds the turn (turnPlayer 0).
     */
    private void initFunctions() {
        tgDownTefuda.setListener(new TefudaGroupListener() {
            @Override
            public void selected(FudaImage img) {
                Fuda fuda = img.getFuda();
                int turn = gameInfo.turnPlayer;
                // The move starts locally first and is sent afterwards, so the peer gets the card
                // after this side has already left STATE_WAIT1.
                if (turn != 0) {
                    clearTimeLimit();
                    tgDownTefuda.enableCursor(false);
                    moveFudaDiscardTefuda(img);
                    if (gameInfo.mode == GameInfo.GAME_REMOTE) {
                        communicator.sendDiscardTefuda(img.getFuda());
                    }
                }
            }

            @Override
            public void focus(FudaImage selectFuda) {
                Fuda fuda = selectFuda.getFuda();
                int turn = gameInfo.turnPlayer;
                if (turn != 0) {
                    // 選択された手札の同月のペアの場札フィルターにセットする
                    ArrayList<Fuda> fudaList = new ArrayList<Fuda>();
                    fudaList.add(selectFuda.getFuda());
                    tgBafuda.setFilter(fudaList);
                }
            }
        });
        tgBafuda.setListener(new TefudaGroupListener() {
            @Override
            public void selected(FudaImage img) {
                Fuda fuda = img.getFuda();
                int turn = gameInfo.turnPlayer;
                if (turn != 0) {
                    clearTimeLimit();
                    // moveFudaBafudaSelect adds 1 to state, so the state before the call decides
                    // which message is sent: the first field choice (after a hand play) or the
                    // second (after a draw).
                    int prevState = state;
                    moveFudaBafudaSelect(img);
                    if (gameInfo.mode == GameInfo.GAME_REMOTE) {
                        if (prevState == STATE_SELECT1) {
                            communicator.sendSelectBafuda1(img.getFuda());
                        } else if (prevState == STATE_SELECT2) {
                            communicator.sendSelectBafuda2(img.getFuda());
                        }
                    }
                }
            }

            @Override
            public void focus(FudaImage selectFuda) {

            }
        });
        // Blocked before the board is set up, from the game-over screen on, and while the dialog
        // is already open.
        btnPause.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!dialog.isVisible() && state != STATE_NONE && state != STATE_INIT
                        && state < STATE_SHOWGAMEOVER) {
                    playClick();
                    showPauseMenu();
                }
            }
        });
        dialog.setEventListener(new DialogEventListener() {
            @Override
            public void event(int id, String option) {
                // RESUME and CONFIRM_NO resume the game, or exit when gameInfo state is 7, which
                // the watcher sets after reconnecting fails.
                if (id == PauseMenuDialog.EVENT_ID_RESUME) {
                    playClick();
                    if(gameInfo.getState()==GameInfo.STATE_FINISH){
                        exitScreen();
                    }else{
                        resumeGame();
                    }
                } else if (id == PauseMenuDialog.EVENT_ID_EXIT) {
                    playClick();
                    if (dialog.isEndConnection()){
                        exitScreen();
                    } else {
                        // 接続状態は生きてます。
                        // 接続終了するかの確認をします。
                        dialog.showConfirm();
                    }
                } else if (id == PauseMenuDialog.EVENT_ID_CONFIRM_YES) {
                    playClick();
                    exitScreen();
                } else if (id == PauseMenuDialog.EVENT_ID_CONFIRM_NO) {
                    playClick();
                    if(gameInfo.getState()==GameInfo.STATE_FINISH){
                        exitScreen();
                    }else{
                        resumeGame();
                    }
                }
            }
        });
    }

    /**
     * Maps a TG_ selector to its group. All three field selectors give tgBafuda and all three pile
     * selectors give tgYamafuda; an unknown value returns null.
     */
    private TefudaGroup getTG(int tefudaGroupType) {
        TefudaGroup tg = null;
        switch (tefudaGroupType) {
            case TG_TORIFUDA_UP:
                tg = tgUpTorifuda;
                break;
            case TG_TORIFUDA_DOWN:
                tg = tgDownTorifuda;
                break;
            case TG_UPFUDA:
                tg = tgUpTefuda;
                break;
            case TG_DOWNFUDA:
                tg = tgDownTefuda;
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
        }
        return tg;
    }

    /**
     * Gives the group a card from the given source lands in. A hand card or a drawn pile card goes
     * to the field, and a field selector with a side goes to that side's capture pile. TG_BAFUDA,
     * the capture-pile selectors and unknown values return null, so callers pass only hand or pile
     * selectors here.
     */
    private TefudaGroup getToTG(int fromTgType) {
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
            case TG_BAFUDA_DOWN:
                tg = getTG(TG_TORIFUDA_DOWN);
                break;
            case TG_BAFUDA_UP:
                tg = getTG(TG_TORIFUDA_UP);
                break;
            case TG_YAMAFUDA:
                tg = getTG(TG_BAFUDA);
                break;
        }
        return tg;
    }

    /**
     * Starts a month. It moves to STATE_INIT at once, so it runs only once, then sets up the data
     * after grpEffect fades in. CPU play creates players and the deal in the first month (kyokumen
     * null) or resets the deal later, then goes straight to showStart. Remote play shows a
     * blinking waiting label, only the host builds the deal, and gameInfo moves from NONE to READY
     * so the watcher starts requesting or answering snapshots.
     */
    private void initGameInfo() {
        state = STATE_INIT;
        receivedNewKyokumen = false;
        gameInfo.setState(GameInfo.STATE_NONE);

        grpEffect.setColor(1, 1, 1, 0);
        SequenceAction s = Actions.sequence(Actions.delay(0.05f), Actions
                .fadeIn(0.2f), new Action() {

            @Override
            public boolean act(float delta) {
                if (gameInfo.mode == GameInfo.GAME_CPU) {
                    score.setOya(gameInfo.turnPlayer, gameInfo.lang);
                    if (gameInfo.kyokumen == null) {
                        gameInfo.initPlayers();
                        gameInfo.initKyokumen();
                    } else {
                        gameInfo.resetKyokumen();
                    }
                    showStart();
                } else if (gameInfo.mode == GameInfo.GAME_REMOTE) {
                    communicator.resetSendInfoList();
                    lblEffectTitle.setText("waiting...");
                    lblEffectTitle.setVisible(true);
                    lblEffectTitle.setX(-lblEffectTitle.getWidth() / 2f);
                    lblEffectTitle.setY(0);
                    lblEffectTitle.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.5f), Actions.fadeIn(0.5f))));

                    showInfo(false);

                    score.setOya(gameInfo.turnPlayer, gameInfo.lang);
                    if (gameInfo.kyokumen == null) {
                        gameInfo.initPlayers();
                        gameInfo.gameStart();
                    }
                    if (communicator.isHost()) {
                        if (gameInfo.kyokumen == null) {
                            gameInfo.initKyokumen(gameInfo.turnUp, gameInfo.turnDown);
                        } else {
                            gameInfo.resetKyokumen();
                        }
                    }
                    // A state already set by a received snapshot, such as RUN, is left unchanged.
                    if (gameInfo.getState() == GameInfo.STATE_NONE) {
                        gameInfo.setState(GameInfo.STATE_READY);
                    }
                }
                return true;
            }
        });
        grpEffect.addAction(s);
    }

    /**
     * Polled every frame in STATE_INIT. In remote play the deal starts once receivedNewKyokumen is
     * set. Until then, a client that was marked RUN is put back to READY so the watcher asks the
     * host for a snapshot again.
     */
    private void checkInitData() {
        if (gameInfo.mode == GameInfo.GAME_REMOTE) {
            if (receivedNewKyokumen) {
                showStart();
            } else {
                if (!communicator.isHost()) {
                    if (gameInfo.getState() == GameInfo.STATE_RUN) {
                        gameInfo.setState(GameInfo.STATE_READY);
                    }
                }
            }
        }

    }

    /**
     * Announces the month and starts the deal. The small month label's sequence (0.1 s delay, 0.3
     * s fade in, 0.3 s hold, 0.3 s fade out, about 1 s in all) ends by fading the overlay out and
     * calling distributeFuda(0). The large label and, in the last month, a blinking Last label are
     * decoration only.
     */
    private void showStart() {
        state = STATE_SHOWSTART;
        lblEffectTitle.setVisible(false);
        lblEffectTitle.clearActions();

        Label lblMonth = new Label(gameInfo.getTsukiTitle(0), lblStyleMonth);
        Label lblMonthBig = new Label(gameInfo.getTsukiTitle(1), lblStyleYaku);
        lblMonth.setColor(1, 1, 1, 0);
        lblMonth.setX(-lblMonth.getWidth() / 2f);
        lblMonth.setY(-38);

        lblMonthBig.setColor(1, 1, 1, 0);
        lblMonthBig.setX(-lblMonthBig.getWidth() / 2f);

        SequenceAction s;

        s = Actions.sequence(Actions.delay(0.1f), Actions.fadeIn(0.3f),
                Actions.delay(0.3f), Actions.fadeOut(0.3f),

                new Action() {
                    @Override
                    public boolean act(float delta) {
                        grpEffect.addAction(Actions.fadeOut(0.2f));
                        distributeFuda(0);
                        return true;
                    }
                }, Actions.removeActor());
        lblMonth.addAction(s);
        grpEffect.addActor(lblMonth);

        s = Actions.sequence(Actions.alpha(0.6f, 0.3f),
                Actions.delay(0.5f), Actions.fadeOut(0.2f),
                Actions.removeActor());
        lblMonthBig.addAction(s);
        grpEffect.addActor(lblMonthBig);

        // month is a 0-based index, so with gameRound 12 the last month is month 11.
        if (gameInfo.kyokumen.month == gameInfo.gameRound - 1) {
            Label lblLast = new Label("Last", new LabelStyle(fontS, Color.YELLOW));
            lblLast.setColor(1, 1, 1, 0);
            lblLast.setX(lblMonth.getX());
            lblLast.setY(lblMonth.getY() + lblMonth.getHeight() + 5);
            s = Actions.sequence(
                    Actions.fadeOut(0.2f),
                    Actions.fadeIn(0.2f),
                    Actions.fadeOut(0.2f),
                    Actions.fadeIn(0.2f),
                    Actions.fadeOut(0.2f), Actions.removeActor());
            lblLast.addAction(s);
            grpEffect.addActor(lblLast);
        }
    }

    /**
     * Deals the opening hands in four recursive steps, each queued on grpEffect after the previous
     * step's animation. Step n takes pile cards 6n to 6n+5: the player's hand gets the first pair
     * when getTurn(1) is 0 and the opponent's hand gets it otherwise, then the other hand gets two
     * and the field two. After step 3, yamaIndex is 24 and each hand and the field hold 8 cards.
     * The final call sorts everything, copies the board into kyokumen and, after 0.3 s, checks the
     * hands for an instant win.
     */
    private void distributeFuda(final int step) {
        if (step + 1 <= 4) {
            // yamaIndex is set from the step number and then advanced by 6; for example, step 2
            // uses cards 12 to 17 and leaves yamaIndex at 18.
            gameInfo.kyokumen.yamaIndex = step * 6;
            Kyokumen k = gameInfo.kyokumen;
            int index = k.yamaIndex;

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
            gameInfo.kyokumen.yamaIndex += 6;

            // The three groups start their flights 0, 0.2 and 0.4 s apart, each lasting 0.3 s.
            tgDownTefuda.distributeFrom(tgYamafuda, step, 0, 0.3f);
            tgUpTefuda.distributeFrom(tgYamafuda, step, 0.2f, 0.3f, false);
            tgBafuda.distributeFrom(tgYamafuda, step, 0.4f, 0.3f);


            float delay = 0.2f;
            // The last step waits 0.7 s on both sides of its sound instead of 0.2 s before the
            // final sort.
            if (step == 3) {
                delay = 0.7f;
            }
            playSound(HanafudaResource.SOUND_FUDA1);
            SequenceAction s = Actions.sequence(Actions.delay(delay), playSoundAction(HanafudaResource.SOUND_FUDA1),
                    Actions.delay(delay), new Action() {

                        @Override
                        public boolean act(float delta) {
                            distributeFuda(step + 1);
                            return true;
                        }
                    });
            grpEffect.addAction(s);
        } else {
            tgDownTefuda.actSortTefuda(true);
            tgUpTefuda.actSortTefuda(false);
            tgBafuda.actSortBafuda();

            updateKyokumen();

            // moveStep is reset so the first turn's two moves are counted from zero.
            SequenceAction s = Actions.sequence(Actions.delay(0.3f), new Action() {
                @Override
                public boolean act(float delta) {
                    moveStep = 0;
                    checkTefudaYaku();
                    return true;
                }
            });
            grpEffect.addAction(s);
            hideInfo();
            // Music fades in as play begins; showAgari fades it out again.
            grpEffect.addAction(ActionUtil.fadeInMusic(0.4f, 1.5f));
        }
    }

    /**
     * For a hand selector, sets the hand's filter to the field cards and the field's filter to the
     * hand cards; other selectors do nothing. Called with 0 (TG_DOWNFUDA) when the player's turn
     * starts.
     */
    private void selectMode(int tgType) {
        if (tgType == TG_DOWNFUDA || tgType == TG_UPFUDA) {
            getTG(tgType).setFilter(getTG(TG_BAFUDA).getFudaList());
            getTG(TG_BAFUDA).setFilter(getTG(tgType).getFudaList());
        }
    }

    /**
     * Plays a hand card, only in STATE_WAIT1, taking the hand of whoever holds the turn. The
     * number of same-month field cards picks the branch: none discards the card to the field, one
     * captures the pair, three captures all of them, and two stops in STATE_SELECT1 for a choice.
     * The other branches jump to MOVING1 (WAIT1 + 2), and the move's final action adds 1 more to
     * reach WAIT2.
     */
    private void moveFudaDiscardTefuda(FudaImage img) {
        int tgType = -1;
        if (state == STATE_WAIT1) {
            if (gameInfo.turnPlayer == 1) {
                tgType = TG_DOWNFUDA;
            } else {
                tgType = TG_UPFUDA;
            }
        } else {
            return;
        }
        hideTurnMsg();
        Fuda fuda = img.getFuda();

        List<Fuda> pairedList = getToTG(tgType).getPaired(fuda);
        for (int i = 0; i < pairedList.size(); i++) {
            Fuda fuda1 = pairedList.get(i);
        }
        if (pairedList.size() == 0) {
            // 取りフダが0枚の場合
            state += 2;
            discardFuda(fuda, tgType);
        } else if (pairedList.size() != 1) {
            if (pairedList.size() == 3) {
                // 同じ月が3枚の場合
                state += 2;
                getSameMonthFudas(fuda, tgType);
            } else {
                state++;
                selectPaire(fuda, tgType);
                // Cursors mark the played card and its candidates on the field. The field's select
                // mode keeps the played card, which moveFudaBafudaSelect reads back through
                // getSelectedFuda.
                getTG(tgType).setFilter();
                getTG(tgType).setCursor(fuda);
                getToTG(tgType).setCursor(pairedList);
            }
        } else {
            Fuda f = pairedList.get(0);
            state += 2;
            getPairedFudas(fuda, f, tgType);
        }
    }

    /**
     * Polled each frame in STATE_WAIT2 for both sides. It turns up the next pile card in the
     * mover's pile group and branches on same-month field cards exactly as moveFudaDiscardTefuda
     * does, ending in MOVING2 or SELECT2. Because state changes at once, the next frame does not
     * draw again.
     */
    private void moveFudaOpenYama() {
        if (state == STATE_WAIT2) {
            int tgType = -1;
            if (gameInfo.turnPlayer == 1) {
                tgType = TG_YAMAFUDA_DOWN;
            } else {
                tgType = TG_YAMAFUDA_UP;
            }

            // The drawn card is a new Fuda built from the pile array at yamaIndex. yamaIndex
            // advances later, when the chosen move method pops the card from the pile group.
            Fuda fuda = new Fuda(gameInfo.kyokumen.yamafuda[gameInfo.kyokumen.yamaIndex]);
            getTG(tgType).addNewFuda(fuda);
            getTG(tgType).setUra(false);

            List<Fuda> pairedList = getToTG(tgType).getPaired(fuda);
            for (int i = 0; i < pairedList.size(); i++) {
                Fuda fuda1 = pairedList.get(i);
            }
            if (pairedList.size() == 0) {
                // 取りフダが0枚の場合
                state += 2;
                discardFuda(fuda, tgType);
            } else if (pairedList.size() != 1) {
                if (pairedList.size() == 3) {
                    // 同じ月が3枚の場合
                    state += 2;
                    getSameMonthFudas(fuda, tgType);
                } else {
                    state++;
                    selectPaire(fuda, tgType);
                    getTG(tgType).setCursor(fuda);
                    getToTG(tgType).setCursor(pairedList);
                    // A timer starts only when the player must pick between two field cards for
                    // the drawn card; the hand-play timer was already cleared when the hand card
                    // was played.
                    if (gameInfo.turnPlayer == 1
                            && gameInfo.isTimeLimit()) {

                        lblTimeLimit.clearActions();
                        lblTimeLimit.addAction(Actions.sequence(Actions.delay(0.5f),
                                ActionUtil.timiLimit(fmt_time_limit, TIME_LIMIT_DISCARD2),
                                touchAction()));
                    }
                }
            } else {
                Fuda f = pairedList.get(0);
                state += 2;
                getPairedFudas(fuda, f, tgType);
            }
        }
    }

    /**
     * Completes a two-card choice from SELECT1 (hand card) or SELECT2 (drawn card) and ignores
     * calls in any other state. state rises by 1 to MOVING1 or MOVING2 before the move, so a
     * second tap while the cards fly is rejected.
     */
    private void moveFudaBafudaSelect(FudaImage img) {
        int tgType = -1;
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
        state++;
        Fuda fuda = img.getFuda();
        // The field group's selected card is the played or drawn card held since selectPaire, and
        // the tapped card is the partner taken with it.
        Fuda f = getTG(TG_BAFUDA).getSelectedFuda();
        getPairedFudas(f, fuda, tgType);

    }

    /*
     * 手札を捨ててそのカードを場札に追加
     */
    private void discardFuda(Fuda disFuda, int tefudaGroupType) {
        FudaImage img = getTG(tefudaGroupType).popFudaImage(disFuda);

        if (gameInfo.turnPlayer == 1) {
            tgDownTefuda.setFilter();
        }

        // The landing point is read from the field before the card is added. getToTG picks the
        // field group for both hand and pile sources.
        Vector2 to = getTG(TG_BAFUDA).getMoveToPosition();
        moveToTefudaGroup(img, to, getToTG(tefudaGroupType));

        // Only a card that came from the pile advances yamaIndex, so the next WAIT2 turns up the
        // following card.
        if (getTG(tefudaGroupType).getType() == TefudaGroup.TYPE_YAMAFUDA) {
            gameInfo.kyokumen.yamaIndex++;
        }
        if (tefudaGroupType == TG_DOWNFUDA) {
            getTG(tefudaGroupType).actSortTefuda(true, 0.3f);
        } else if (tefudaGroupType == TG_UPFUDA) {
            getTG(tefudaGroupType).actSortTefuda(false, 0.3f);
        }
    }

    /*
     * 手札&場札から同じ数を取る
     */
    private void getPairedFudas(Fuda disFuda, Fuda targetFuda, int tefudaGroupType) {
        // Captures disFuda (from a hand or the pile) together with targetFuda (from the field).
        // to1 is the partner's field position, where the played card lands first; to3 and to2 are
        // their slots in the capture pile of the side the selector names, with down selectors
        // giving the player's pile. All positions are read while both cards are still in their
        // groups, before they are popped.
        Vector2 to1 = getTG(TG_BAFUDA).getMoveToPosition(targetFuda);
        Vector2 to2;
        Vector2 to3;
        int toTefudaGroupType;
        if (tefudaGroupType == TG_YAMAFUDA_DOWN || tefudaGroupType == TG_DOWNFUDA) {
            toTefudaGroupType = TG_TORIFUDA_DOWN;
            to3 = getTG(toTefudaGroupType).getMoveToPosition(disFuda);
            to2 = getTG(toTefudaGroupType).getMoveToPosition(targetFuda);
        } else {
            toTefudaGroupType = TG_TORIFUDA_UP;
            to3 = getTG(toTefudaGroupType).getMoveToPosition(disFuda);
            to2 = getTG(toTefudaGroupType).getMoveToPosition(targetFuda);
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

    /*
     * 場札から同じ月の3枚をとる
     */
    private void getSameMonthFudas(Fuda disFuda, int tefudaGroupType) {
        // Takes the played card plus the three field cards of its month. All four fly to one point
        // of the capture pile, and the played card first stops on the first field card's position.
        Fuda[] targetFudas = getTG(TG_BAFUDA).getSameMonthFuda(disFuda.tsuki);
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

    /**
     * Timing: img1 reaches the first field card in 0.2 s, pauses 0.2 s and leaves for the pile,
     * landing at 0.6 s; the three field cards start at delaySec 0.5 s and land at 0.7 s. Only mv2
     * carries the final action, so the hand-over to the group, the capture sort and movingEnded
     * happen once, after img1 has landed.
     */
    private void moveToTefudaGroup(
            final FudaImage img1, final FudaImage img2,
            final FudaImage img3, final FudaImage img4,
            Vector2 to1, Vector2 to2,
            final TefudaGroup tg) {
        // The played card stops 15 units right of and 15 units below its first partner.
        float toX1 = to1.x + 15;
        float toY1 = to1.y - 15;
        float toX2 = to2.x;
        float toY2 = to2.y;
        float moveSec = 0.2f;
        float delaySec = moveSec + 0.3f;

        SequenceAction mv1 = Actions.sequence(
                Actions.delay(0),
                Actions.parallel(
                        Actions.scaleTo(img2.getScaleX(), img2.getScaleY(), 0.1f),
                        Actions.moveTo(toX1, toY1, moveSec, intpAccl)),
                playSoundAction(HanafudaResource.SOUND_FUDA2),
                Actions.delay(0.2f),
                Actions.parallel(
                        Actions.scaleTo(tg.getScaleX(), tg.getScaleY(), 0.1f),
                        Actions.moveTo(toX2, toY2, moveSec, intpAccl)));

        SequenceAction mv2 = Actions.sequence(Actions.delay(delaySec),
                Actions.parallel(
                        Actions.scaleTo(tg.getScaleX(), tg.getScaleY(), 0.1f),
                        Actions.moveTo(toX2, toY2, moveSec, intpAccl))
        );
        SequenceAction mv3 = Actions.sequence(Actions.delay(delaySec),
                Actions.parallel(
                        Actions.scaleTo(tg.getScaleX(), tg.getScaleY(), 0.1f),
                        Actions.moveTo(toX2, toY2, moveSec, intpAccl))
        );
        SequenceAction mv4 = Actions.sequence(Actions.delay(delaySec),
                Actions.parallel(
                        Actions.scaleTo(tg.getScaleX(), tg.getScaleY(), 0.1f),
                        Actions.moveTo(toX2, toY2, moveSec, intpAccl))
        );

        mv2.addAction(new Action() {
            @Override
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
        // img1 is added last so the played card draws above the field cards it lands on.
        grpMove.addActor(img2);
        grpMove.addActor(img3);
        grpMove.addActor(img4);
        grpMove.addActor(img1);
    }

    /*
     * 二枚をとる
     */
    private void moveToTefudaGroup(
            final FudaImage img1, final FudaImage img2,
            Vector2 to1, Vector2 to2, Vector2 to3,
            final TefudaGroup tg) {
        // Timing: img1 moves 0.25 s onto its partner, waits 0.15 s, then moves 0.25 s to its pile
        // slot, 0.65 s in all. img2 waits delaySec = 0.65 s and moves 0.25 s, landing at 0.9 s, so
        // the final action on mv2 runs after both cards have landed.
        float toX1 = to1.x + 15;
        float toY1 = to1.y - 15;
        float toX2 = to2.x;
        float toY2 = to2.y;
        float toX3 = to3.x;
        float toY3 = to3.y;
        float waitSec = 0.15f;
        float moveSec1 = 0.25f;
        float moveSec2 = 0.25f;
        float delaySec = moveSec1 + waitSec + moveSec2;

        SequenceAction mv1 = Actions.sequence(
                Actions.delay(0),
                Actions.parallel(
                        Actions.scaleTo(img2.getScaleX(), img2.getScaleY(), 0.1f),
                        Actions.moveTo(toX1, toY1, moveSec1, intpAccl)),
                playSoundAction(HanafudaResource.SOUND_FUDA2),
                Actions.delay(waitSec),
                Actions.parallel(
                        Actions.scaleTo(tg.getScaleX(), tg.getScaleY(), 0.1f),
                        Actions.moveTo(toX3, toY3, moveSec2, intpDec)));

        SequenceAction mv2 = Actions.sequence(Actions.delay(delaySec),
                Actions.parallel(
                        Actions.scaleTo(tg.getScaleX(), tg.getScaleY(), 0.1f),
                        Actions.moveTo(toX2, toY2, moveSec2, intpAccl))
        );
        mv2.addAction(new Action() {
            @Override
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
        // Same draw order as the four-card move: the played card is on top.
        grpMove.addActor(img2);
        grpMove.addActor(img1);
    }

    /*
     * １枚捨てる
     */
    private void moveToTefudaGroup(
            final FudaImage img,
            Vector2 to,
            final TefudaGroup tg) {
        // A lone discard flies for 0.2 s; its final action moves the image into the field and
        // advances state through movingEnded.
        SequenceAction mv1 = Actions.sequence(Actions.delay(0),
                Actions.parallel(
                        Actions.scaleTo(tg.getScaleX(), tg.getScaleY(), 0.1f),
                        Actions.moveTo(to.x, to.y, 0.2f, intpAccl)));
        mv1.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                grpMove.removeActor(img);
                tg.addFudaImage(img);
                tg.convertGroupPosition(img);
                movingEnded();
                return true;
            }
        });
        playSound(HanafudaResource.SOUND_FUDA1);
        img.addAction(mv1);
        grpMove.addActor(img);
    }

    /**
     * Shows the choose-a-partner message and puts the destination group into select mode, holding
     * the played card.
     */
    private void selectPaire(Fuda fuda, int tgType) {
        showTurnMsg(1);
        getToTG(tgType).selectMode(fuda);
    }

    /**
     * Called once at the end of every card move. After the second move of a turn the field is
     * re-sorted and the counter reset. Each call then snapshots the board and adds 1 to state,
     * turning MOVING1 into WAIT2 and MOVING2 into CHECKYAKU.
     */
    private void movingEnded() {
        moveStep++;
        if (moveStep == 2) {
            moveStep = 0;
            tgBafuda.actSortBafuda();
        }
        // The snapshot comes before the increment, so the stored turnCount still holds the MOVING
        // state.
        updateKyokumen();
        state++;
    }

    /**
     * Copies what the groups show into gameInfo.kyokumen as int arrays. sendKyokumenData sends
     * these to the peer, and reloadFudaDatas reads them back. The pile group is not copied; the
     * move methods keep yamaIndex current.
     */
    private void updateKyokumen() {
        Kyokumen k = gameInfo.kyokumen;
        k.bafuda = tgBafuda.getIntArray();
        // When getTurn(1) is 0 the lower groups fill the Oya arrays and the upper groups the Ko
        // arrays; otherwise the reverse.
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
        // The stage state doubles as turnCount, and receiveGameStart on the other side reads it
        // back as a state.
        k.turnCount = state;
    }

    private void showTurnMsg() {
        showTurnMsg(0);
    }

    /**
     * Fades in the mover's message and hides the other side's at once (fadeOut over 0 s). The
     * upper side always shows the thinking text; the player sees the pair prompt for step 1 and
     * the your-turn text otherwise.
     */
    private void showTurnMsg(int step) {
        if (gameInfo.turnPlayer == 0) {
            stxtUpMsg.addAction(Actions.fadeIn(0.2f));
            stxtDownMsg.addAction(Actions.fadeOut(0.0f));
            switch (step) {
                case 1:
                    stxtUpMsg.setText(ttl_thinking);
                    break;
                default:
                    stxtUpMsg.setText(ttl_thinking);
            }
        } else {
            stxtDownMsg.addAction(Actions.fadeIn(0.2f));
            stxtUpMsg.addAction(Actions.fadeOut(0.0f));
            switch (step) {
                case 1:
                    stxtDownMsg.setText("◆ Select Paire");
                    break;
                default:
                    stxtDownMsg.setText(ttl_yourturn);
            }
        }
    }

    private void hideTurnMsg() {
        if (gameInfo.turnPlayer == 0) {
            stxtUpMsg.addAction(Actions.fadeOut(0.2f));
        } else {
            stxtDownMsg.addAction(Actions.fadeOut(0.2f));
        }
    }

    /**
     * Runs the stage actions and lets the dialog act when the base stage reports a pause, then
     * handles BACK or B. It then either drives the state machine or, while the dialog is open,
     * only the remote update. Because updateState is skipped while the dialog shows, polling
     * starts no move or state change during a pause.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (isPause()) {
            dialog.act(delta);
        }
        // With the dialog open, BACK first opens the exit confirm, and a second press cancels it
        // unless an exit is already under way. With the dialog closed, BACK opens the pause menu.
        if (Gdx.input.isKeyJustPressed(Keys.BACK)
                || Gdx.input.isKeyJustPressed(Keys.B)) {
            if (dialog.isOpend()) {
                if (!dialog.isVisibleConfirm()) {
                    dialog.showConfirm();
                } else if (dialog.isVisibleConfirm() && !dialog.isExiting()) {
                    dialog.cancelConfirm();
                }
            } else if (!dialog.isVisible()) {
                showPauseMenu();
            }
        }
        if (dialog.isVisible()) {
            remoteModeUpdate(delta);
        } else {
            updateState();
        }
    }

    /**
     * While paused in remote play, stage actions advance one more time this frame unless the match
     * waits for a decision (INIT, WAIT1, WAIT2, SELECT1, SELECT2 or KOIKOI). CPU play gets no
     * extra update.
     */
    private void remoteModeUpdate(float delta) {
        if (gameInfo.mode == GameInfo.GAME_REMOTE) {
            if (state != STATE_INIT && state != STATE_SELECT1
                    && state != STATE_SELECT2 && state != STATE_WAIT1
                    && state != STATE_WAIT2 && state != STATE_KOIKOI) {
                super.act(delta);
            }
        }
    }

    /**
     * Polled each frame while the dialog is hidden, and only waiting states have a case. INIT
     * waits for data, and WAIT1, SELECT1, SELECT2 and KOIKOI ask the CPU when the upper side holds
     * the turn. WAIT2 draws for either side, and CHECKYAKU, TURNOVER, SHOWAGARI, SHOWNAGARE and
     * SHOWGAMEOVER start their steps; each of those steps leaves its state on the first call, so
     * it runs once.
     */
    private void updateState() {
        // p is true while the upper side (index 0) moves. The player's moves come from touch
        // listeners and a remote opponent's from the network callbacks, so the select calls below
        // act only in CPU mode.
        boolean p = gameInfo.turnPlayer == 0;
        switch (state) {
            // 0 is STATE_NONE: a new month is set up here.
            case 0:
                initGameInfo();
                break;
            case STATE_INIT:
                checkInitData();
                break;
            case STATE_WAIT1:
                if (p) {
                    selectUpTefuda();
                }
                break;
            case STATE_SELECT1:
                if (p) {
                    selectUpBafuda();
                }
                break;
            case STATE_WAIT2:
                moveFudaOpenYama();
                break;
            case STATE_SELECT2:
                if (p) {
                    selectUpBafuda();
                }
                break;
            case STATE_CHECKYAKU:
                checkYaku();
                break;
            case STATE_TURNOVER:
                turnOver();
                break;
            case STATE_SHOWAGARI:
                showAgari();
                break;
            case STATE_SHOWGAMEOVER:
                showGameOver();
                break;
            case STATE_KOIKOI:
                if (p) {
                    selectUpKoiKoi();
                }
                break;
            case STATE_SHOWNAGARE:
                showNagare();
                break;
            case STATE_WAIT_NEXT:
                checkTouch(false);
                break;
        }



    }

    /**
     * Two-phase CPU choice. The first call sets waitThinking and starts a thread that sleeps
     * THINKING_WAIT and then computes the card. Later calls poll getSelectedValue, where a value
     * below 0 means not ready. The value is an index into the upper hand's list; an index outside
     * the list leaves waitThinking set, so polling continues.
     */
    private void selectUpTefuda() {
        if (gameInfo.mode == GameInfo.GAME_CPU) {
            if (!waitThinking) {
                Runnable thinking = new Runnable() {
                    @Override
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
                                gameInfo.kyokumen,
                                upYaku,
                                downYaku,
                                turn);
                    }
                };
                waitThinking = true;
                // The previous answer is cleared before the thread starts, so a value left from
                // the last decision is not read as this one's answer.
                gameInfo.player[0].clearSelected();
                new Thread(thinking, "thinking").start();
            } else {
                int val = gameInfo.player[0].getSelectedValue();
                if (val >= 0) {
                    List<Fuda> list = tgUpTefuda.getFudaList();
                    int index = val;
                    if (list.size() > index) {
                        waitThinking = false;
                        Fuda f = list.get(index);
                        FudaImage img = tgUpTefuda.getFudaImage(f);
                        moveFudaDiscardTefuda(img);
                    }
                }
            }
        }
    }

    /**
     * Same two-phase pattern for choosing among field cards. The thread receives the selectable
     * field cards and the played card the field group holds, and the returned index is looked up
     * in getSelectableFudaList.
     */
    private void selectUpBafuda() {
        if (gameInfo.mode == GameInfo.GAME_CPU) {
            if (!waitThinking) {
                Runnable thinking = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(THINKING_WAIT+200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        int[] selectablelist = tgBafuda.getSelectableFudaArray();
                        Yaku upYaku = gameInfo.yaku[0];
                        Yaku downYaku = gameInfo.yaku[1];
                        int turn = gameInfo.getTurn(0);
                        gameInfo.player[0].getSelectBaFuda(
                                selectablelist,
                                tgBafuda.getSelectedFuda(),
                                upYaku,
                                downYaku,
                                turn);
                    }
                };
                waitThinking = true;
                gameInfo.player[0].clearSelected();
                new Thread(thinking, "thinking").start();
            } else {
                int val = gameInfo.player[0].getSelectedValue();
                if (val >= 0) {
                    List<Fuda> list = tgBafuda.getSelectableFudaList();
                    int index = val;
                    if (list.size() > index) {
                        waitThinking = false;
                        Fuda f = list.get(index);
                        FudaImage img = tgBafuda.getFudaImage(f);
                        moveFudaBafudaSelect(img);
                    }
                }
            }
        }
    }

    /**
     * Same pattern for the koi-koi decision, using this month's points for both sides and the
     * match progress ratio.
     */
    private void selectUpKoiKoi() {
        if (gameInfo.mode == GameInfo.GAME_CPU) {
            if (!waitThinking) {
                Runnable thinking = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(THINKING_WAIT+200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        int m = gameInfo.kyokumen.month;
                        int ptDown = gameInfo.kyokumen.pointsDown[m];
                        int ptUp = gameInfo.kyokumen.pointsUp[m];
                        // For example, gameRound 12 in month index 4 gives 12 / 5 = 2.4.
                        float progGame = (float) gameInfo.gameRound / (m + 1);
                        Yaku upYaku = gameInfo.yaku[0];
                        Yaku downYaku = gameInfo.yaku[1];
                        gameInfo.player[0].getKoiKoi(gameInfo.kyokumen,
                                upYaku, downYaku, ptUp, ptDown, progGame);
                    }
                };
                waitThinking = true;
                gameInfo.player[0].clearSelected();
                new Thread(thinking, "thinking").start();
            } else {
                int val = gameInfo.player[0].getSelectedValue();
                if (val >= 0) {
                    waitThinking = false;
                    // The player object answers 1 for koi-koi, which maps to decision 0; any other
                    // non-negative value means show down (decision 1).
                    if (val == 1) {
                        showAfterSelectKoiKoi(0);
                    } else {
                        showAfterSelectKoiKoi(1);
                    }
                }
            }
        }

    }

    /*
     * 手札が役かどうかをチェックする
     */
    private void checkTefudaYaku() {
        // Checks the opening hands for an instant win, mover first: teshi, then kuttuki on the
        // mover's hand, then the same two on the other hand. The first match wins. turnPlayer is
        // switched to the winner so showYaku and showAgari credit that side, and play jumps
        // straight to the announcement.
        List<Integer> yakuList = new ArrayList<Integer>();
        List<Fuda> tefudaList1, tefudaList2;
        int check1, check2;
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
            // With no instant win, the player's turn enables the hand cursor and filters, and the
            // hand-play timer starts when the match has a time limit.
            if(gameInfo.turnPlayer==1){
                tgDownTefuda.enableCursor(true);
                selectMode(0);
            }
            showTurnMsg();
            state = STATE_WAIT1;
            if (gameInfo.turnPlayer == 1
                    && gameInfo.isTimeLimit()) {

                lblTimeLimit.clearActions();
                lblTimeLimit.addAction(Actions.sequence(Actions.delay(0.5f),
                        ActionUtil.timiLimit(fmt_time_limit, TIME_LIMIT_DISCARD1),
                        touchAction()));
            }
        }
    }

    /*
     * 取り札が役かどうかをチェックする
     */
    private void checkYaku() {
        List<Integer> diffList;
        List<Fuda> upList = tgUpTorifuda.getFudaList();
        List<Fuda> downList = tgDownTorifuda.getFudaList();
        // The mover's combinations are evaluated against the opponent's, and the opponent's are
        // then re-evaluated against that result. Only the mover's stored yaku is updated and only
        // the mover's card counts are shown.
        if (gameInfo.turnPlayer == 1) {
            Yaku aiteYaku = YakuTester.checkYaku(upList, gameInfo.tsukiHanami);
            Yaku yaku = YakuTester.checkYaku(downList, aiteYaku, gameInfo.tsukiHanami);
            aiteYaku = YakuTester.checkYaku(upList, yaku, gameInfo.tsukiHanami);

            // diffYaku lists the combinations that differ from the stored ones. An empty list ends
            // the turn; anything else is announced.
            diffList = gameInfo.yaku[1].diffYaku(yaku);
            gameInfo.yaku[1].set(yaku);
            tgUpTorifuda.setYakuInfo(aiteYaku, gameInfo.lang);
            tgDownTorifuda.setYakuInfo(yaku, gameInfo.lang);
            tgDownTorifuda.setFudaNumbers(
                    yaku.kou_num,
                    yaku.tane_num,
                    yaku.tan_num,
                    yaku.kasu_num);

        } else {
            Yaku aiteYaku = YakuTester.checkYaku(downList, gameInfo.tsukiHanami);
            Yaku yaku = YakuTester.checkYaku(upList, aiteYaku, gameInfo.tsukiHanami);
            aiteYaku = YakuTester.checkYaku(downList, yaku, gameInfo.tsukiHanami);
            diffList = gameInfo.yaku[0].diffYaku(yaku);
            gameInfo.yaku[0].set(yaku);
            tgUpTorifuda.setYakuInfo(yaku, gameInfo.lang);
            tgDownTorifuda.setYakuInfo(aiteYaku, gameInfo.lang);
            tgUpTorifuda.setFudaNumbers(
                    yaku.kou_num,
                    yaku.tane_num,
                    yaku.tan_num,
                    yaku.kasu_num);
        }
        if (diffList.size() == 0) {
            state = STATE_TURNOVER;
        } else {
            state = STATE_SHOWYAKU;
            showYaku(diffList, 0);
        }
    }

    /**
     * Announces yakuList[index] and recurses through the list, one announcement per 2 s cycle (0.2
     * s fade plus 1.8 s hold on grpEffect). After the last one it goes to the result if the month
     * ended on an opening hand or the mover has no hand cards left, and asks koi-koi otherwise.
     * The combination's cards come from the hand groups for an opening-hand win and from the
     * capture piles otherwise.
     */
    private void showYaku(final List<Integer> yakuList, final int index) {
        int yakuId = yakuList.get(index);

        String yakuName;
        String yakuNameJ2 = Yaku.getYakuName(yakuId, null);
        boolean particle = true;
        if (gameInfo.lang == GameInfo.LANG_ENG) {
            if (gameInfo.turnPlayer == 1) {
                particle = true;
                yakuName = Yaku.getYakuNameE(yakuId, gameInfo.yaku[1]);
            } else {
                yakuName = Yaku.getYakuNameE(yakuId, gameInfo.yaku[0]);
            }
        } else {
            if (gameInfo.turnPlayer == 1) {
                particle = true;
                yakuName = Yaku.getYakuName(yakuId, gameInfo.yaku[1]);
            } else {
                yakuName = Yaku.getYakuName(yakuId, gameInfo.yaku[0]);
            }
        }

        // The large label always uses the name looked up without a Yaku object; the small yellow
        // label uses the chosen language and the mover's Yaku.
        Label lblYakuBig = new Label(yakuNameJ2, lblStyleYaku);
        if (particle) {
            // A particle effect is shown only for combinations that HanafudaResource maps to an
            // index of 0 or more.
            int effectIndex = HanafudaResource.getParticleIndex(yakuId);
            if (effectIndex >= 0) {
                float effectTime = 1.0f;
                Effector effector = new Effector(effectIndex);
                effector.setVisible(false);
                effector.addAction(Actions.sequence(Actions.delay(0.3f), Actions.show(),
                        Actions.delay(effectTime),
                        Actions.removeActor()));
                effector.setPosition(0, 0);
                grpEffect.addActor(effector);
            }
        }

        Label lblYakuName = new Label(yakuName, new LabelStyle(font, Color.YELLOW));
        lblYakuName.setColor(1, 1, 1, 0);
        lblYakuName.addAction(Actions.sequence(Actions.delay(0.1f), Actions.fadeIn(0.3f),
                Actions.delay(1.2f), Actions.fadeOut(0.15f), Actions.removeActor()));
        lblYakuName.setX(-(lblYakuName.getWidth() * 0.5f));
        lblYakuName.setY(120);

        lblYakuBig.addAction(Actions.sequence(Actions.delay(0.1f), Actions.fadeIn(0.3f),
                Actions.delay(1.2f), Actions.fadeOut(0.15f), Actions.removeActor()));
        lblYakuBig.setX(-(lblYakuBig.getWidth() * 0.5f));
        lblYakuBig.setY(-98);


        int turn = gameInfo.turnPlayer;
        List<Fuda.FUDAINDEX> yakuFudas;
        float totalW, w, stepTime;
        float delay = 0.3f;
        float fudaW = 90;
        float maxW = 400;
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

        // Cards are spaced 90 units apart up to a 400-unit row. For example, 3 cards make a row
        // 270 wide starting at -135, while 5 cards hit the cap, so each gets 80 units starting at
        // -200.
        totalW = yakuFudas.size() * fudaW;
        if (totalW > maxW) {
            totalW = maxW;
        }
        w = totalW / yakuFudas.size();
        if (w > fudaW) {
            w = fudaW;
        }
        float offsetX = -(totalW / 2); //中央よせ

        Group grpFudas = new Group();
        // The 0.2 s stagger is shared among the cards, for example 0.04 s apart for 5 cards.
        stepTime = 0.2f / yakuFudas.size();
        for (int i = 0; i < yakuFudas.size(); i++) {
            Fuda.FUDAINDEX fudaIndex = yakuFudas.get(i);

            float toX = offsetX + (i * w);
            float toY = 0;

            FudaImage img = new FudaImage(new Fuda(fudaIndex));
            img.setX(-(img.getWidth() * 0.5f));
            //画面外に飛ばす
            if (turn == 0) {
                // Cards start 1.5 screen heights above the stage for the upper side, or below it
                // for the player, and fly in from that side.
                img.setY(getHeight() * 1.5f);
            } else {
                img.setY(-(getHeight() * 1.5f));
            }
            img.ura = false;
            img.setOrigin(img.getWidth() * 0.5f, img.getHeight() * 0.5f);
            img.setColor(1, 1, 1, 0.8f);

            float step = stepTime * i;

            img.addAction(Actions.sequence(Actions.delay(delay + step),
                    Actions.parallel(Actions.moveTo(toX, toY, 0.2f),
                            Actions.scaleTo(1.2f, 1.2f, 0.2f),
                            ActionUtil.zoomBack(1.0f, 0.2f))));

            grpFudas.addActor(img);
        }
        grpFudas.setY(-30);
        grpFudas.setScale(1.0f);
        grpFudas.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.fadeIn(0.3f),
                Actions.delay(1.3f),
                Actions.fadeOut(0.15f),
                Actions.removeActor()));

        grpEffect.addActor(grpFudas);
        grpEffect.addActor(lblYakuName);
        grpEffect.addActor(lblYakuBig);

        SequenceAction s = Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(1.8f),
                new Action() {

                    @Override
                    public boolean act(float delta) {
                        if (index + 1 < yakuList.size()) {
                            showYaku(yakuList, index + 1);
                        } else {
                            int remain = 0;
                            if (gameInfo.turnPlayer == 1) {
                                remain = tgDownTefuda.getFudaList().size();
                            }
                            if (gameInfo.turnPlayer == 0) {
                                remain = tgUpTefuda.getFudaList().size();
                            }
                            // remain is 0 only when the mover's hand is empty. With no hand left
                            // there is no further turn, so koi-koi is not offered.
                            if (remain == 0 || tefudaAgari) {
                                state = STATE_SHOWAGARI;
                            } else {
                                state = STATE_SHOWKOIKOI;
                                showKoiKoi();
                            }

                        }
                        return true;
                    }
                });
        grpEffect.addAction(s);
        // The sound plays once per announcement series, on the first combination.
        if (index == 0) {
            if (gameInfo.turnPlayer == 1) {
                playSound(HanafudaResource.SOUND_KOIKOI);
            } else {
                playSound(HanafudaResource.SOUND_KOIKOI2);
            }

        }
    }

    /**
     * Asks the mover whether to continue, disabling the pause button until showAfterSelectKoiKoi
     * re-enables it. A band slides in from below (player) or above (opponent) and shows the two
     * buttons when it stops. The player also sees the current combinations and, with a time limit,
     * a countdown that ends in show down. After 0.1 + 0.5 + delay seconds the state becomes
     * STATE_KOIKOI, where the CPU is polled.
     */
    private void showKoiKoi() {
        btnPause.setTouchable(Touchable.disabled);
        lblEffectTitle.setText("Koi Koi?");
        lblEffectTitle.setVisible(true);
        lblEffectTitle.addAction(Actions.sequence(Actions.fadeIn(0.2f),
                Actions.forever(Actions.sequence(Actions.moveBy(10, 0, 0.5f), Actions.moveBy(-10, 0, 0.5f)))));
        lblEffectTitle.setX(-(lblEffectTitle.getWidth() * 0.5f));
        lblEffectTitle.setY(24);

        btnKoiKoi.setX(-160);
        btnShoubu.setX(160 - btnShoubu.getWidth());
        btnKoiKoi.setY(-28);
        btnShoubu.setY(-28);

        Image imgLine = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE, "belta"));
        imgLine.setColor(1, 1, 1, 0.4f);
        // /背景を引き延ばしてないので引き延ばして表示
        float fillW = background.getScaleX() * background.getWidth();
        if (fillW > 480) {
            imgLine.setWidth(fillW);
        }
        imgLine.setHeight(btnKoiKoi.getHeight() * 1.5f);
        float toX = -(imgLine.getWidth() * 0.5f);
        float toY = -40;
        if (gameInfo.turnPlayer == 1) {
            imgLine.setX(-(imgLine.getWidth() * 0.5f));
            imgLine.setY(-480);
        } else {
            imgLine.setX(-(imgLine.getWidth() * 0.5f));
            imgLine.setY(480);
        }
        imgLine.addAction(
                Actions.sequence(Actions.moveTo(toX, toY, 0.5f, intpDec),
                        new Action() {

                            @Override
                            public boolean act(float delta) {
                                btnShoubu.setVisible(true);
                                btnKoiKoi.setVisible(true);
                                return true;
                            }
                        }));

        grpGameResult.setVisible(true);
        grpGameResult.clear();
        grpGameResult.setScale(1.0f);
        grpGameResult.setPosition(0, 0);
        grpGameResult.addAction(Actions.fadeIn(0.2f));
        grpGameResult.addActor(imgLine);
        addYakuList(0, 0);

        // On the opponent's turn the wait before STATE_KOIKOI is 0.6 s instead of 0.3 s. CPU
        // matches show the opponent's face sliding 200 units left and back, and remote matches
        // show the information panel instead.
        float delay = 0.3f;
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
                                Actions.moveBy(200, 0, 0.5f)));
                grpGameResult.addActor(imgFace);
            } else {
                showInfo(false);
            }
            delay = 0.6f;
        } else {
            if (gameInfo.isTimeLimit()) {

                lblTimeLimit.clearActions();
                lblTimeLimit.addAction(Actions.sequence(Actions.delay(0.5f),
                        ActionUtil.timiLimit(fmt_time_limit, TIME_LIMIT_KOIKOI),
                        touchAction()));
            }
        }
        SequenceAction s = Actions.sequence(Actions.delay(0.1f), Actions.fadeIn(0.5f), Actions.delay(delay),
                stateAction(STATE_KOIKOI));
        grpEffect.addAction(s);
    }

    /**
     * Lists the player's combinations and their points in a framed panel under the band; it does
     * nothing on the opponent's turn.
     */
    private void addYakuList(final float posX, final float posY) {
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
            float shiftX = -150;
            float shiftY = -86;

            float totalDelay = 0;
            int totalPoint = 0;
            for (int i = 0; i < yakuList.size(); i++) {
                int point = yakuDaiList.get(i);
                String strYaku;
                if (gameInfo.lang == GameInfo.LANG_ENG) {
                    strYaku = Yaku.getYakuNameE(yakuList.get(i), yaku);
                } else {
                    strYaku = Yaku.getYakuName(yakuList.get(i), yaku);
                }
                Label lbl = new Label(strYaku,
                        new LabelStyle(fontS, Color.WHITE));
                Label lblP = new Label("" + point,
                        new LabelStyle(fontS, Color.WHITE));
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
                // Each line starts at y -150 and slides to -86 - 19·i, 0.05 s after the line
                // before it.
                float toY = shiftY - (i * 19);

                float delay = i * 0.05f;

                SequenceAction slbl = Actions.sequence(Actions.delay(i * 0.05f),
                        Actions.moveTo(toX, toY, 0.1f, intpDec));
                grpLine.addAction(slbl);

                grpGameResult.addActor(grpLine);

                totalDelay += delay;
                totalPoint += point;
            }
        }
    }

    /**
     * Timeout handler placed after the countdown in each timer sequence. It runs under a lock on
     * the class and acts on the state at expiry: auto play from the hand, auto pick on the field,
     * show down, or leaving the result screen; in any other state it does nothing. clearTimeLimit
     * removes it before it can run.
     */
    private Action touchAction() {
        return new Action() {
            @Override
            public boolean act(float delta) {
                synchronized (GameStage2.class) {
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
                }
                return true;
            }
        };
    }

    /**
     * Plays the card the hand group picks by itself, the same way a tap would, including the
     * network message.
     */
    private void timeOutDiscard() {
        int turn = gameInfo.turnPlayer;
        if (turn != 0) {
            clearTimeLimit();
            FudaImage img = tgDownTefuda.getAutoDiscardFuda();
            tgDownTefuda.enableCursor(false);
            moveFudaDiscardTefuda(img);
            if (gameInfo.mode == GameInfo.GAME_REMOTE) {
                communicator.sendDiscardTefuda(img.getFuda());
            }
        }
    }

    /**
     * Same as above for the field choice; the state before the move decides which selection
     * message is sent.
     */
    private void timeOutSelect() {
        int turn = gameInfo.turnPlayer;
        if (turn != 0) {
            clearTimeLimit();
            FudaImage img = tgBafuda.getAutoDiscardFuda();
            tgBafuda.enableCursor(false);
            int prevState = state;
            moveFudaBafudaSelect(img);
            if (gameInfo.mode == GameInfo.GAME_REMOTE) {
                if (prevState == STATE_SELECT1) {
                    communicator.sendSelectBafuda1(img.getFuda());
                } else if (prevState == STATE_SELECT2) {
                    communicator.sendSelectBafuda2(img.getFuda());
                }
            }
        }
    }

    /**
     * An expired koi-koi timer counts as show down, and only on the player's turn.
     */
    private void timeOutShowDown(){
        if (gameInfo.turnPlayer == 1) {
            playClick();
            showAfterSelectKoiKoi(1);
            if (gameInfo.mode == GameInfo.GAME_REMOTE) {
                communicator.sendKoiKoi(1);
            }
        }
    }

    /**
     * Removes the countdown together with its pending timeout action and blanks the label.
     */
    private void clearTimeLimit() {
        lblTimeLimit.clearActions();
        lblTimeLimit.setText(" ");
    }

    /**
     * Shows the decision and continues the month, whatever its source: buttons, timeout, CPU
     * polling or network. It sets STATE_AFTERKOIKOI at once, so STATE_KOIKOI polling stops. After
     * a 0.1 s fade and a 1.2 s hold, koi-koi (0) counts a call for the mover and goes to TURNOVER,
     * while show down goes to SHOWAGARI.
     */
    private void showAfterSelectKoiKoi(final int decision) {
        state = STATE_AFTERKOIKOI;
        lblEffectTitle.clearActions();
        lblEffectTitle.setVisible(false);
        btnKoiKoi.setVisible(false);
        btnShoubu.setVisible(false);
        btnPause.setTouchable(Touchable.enabled);

        grpGameResult.clear();
        grpGameResult.setScale(1.0f);
        grpGameResult.setVisible(true);
        String msg;
        Image imgKoiKoi;
        if (decision == 0) {
            msg = "- Koi Koi -";
            imgKoiKoi = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE, "koikoi"));
        } else {
            msg = "- Shoubu -";
            imgKoiKoi = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE, "shoubu"));
        }
        // The panel starts 480 units below or above centre on the mover's side, and after 0.2 s
        // slides to the centre while growing to 1.8 times its size.
        if (gameInfo.turnPlayer == 1) {
            grpGameResult.setY(-480);
            grpGameResult.setX(0);
        } else {
            grpGameResult.setY(480);
            grpGameResult.setX(0);
        }
        Label lblTitle = new Label(msg, new LabelStyle(font, Color.WHITE));
        lblTitle.setX(-(lblTitle.getWidth() * 0.5f));
        lblTitle.setY(-30);
        lblTitle.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.25f), Actions.fadeIn(0.25f))));

        imgKoiKoi.setX(-imgKoiKoi.getWidth() * 0.5f);
        grpGameResult.addActor(lblTitle);
        grpGameResult.addActor(imgKoiKoi);

        grpGameResult.addAction(Actions.sequence(
                Actions.delay(0.2f),
                Actions.parallel(
                        Actions.scaleTo(1.8f, 1.8f, 0.5f),
                        Actions.moveTo(0, 0, 0.5f, intpAccl)
                )));

        SequenceAction s = Actions.sequence(Actions.fadeIn(0.1f), Actions.delay(1.2f), new Action() {
            @Override
            public boolean act(float delta) {
                grpGameResult.clearChildren();
                grpGameResult.setScale(1.0f);
                if (decision == 0) {
                    state = STATE_TURNOVER;
                    // koikoiOya counts calls made while getTurn() is 0 and koikoiKo counts the
                    // rest; showAgari compares them to add the reverse bonus.
                    if (gameInfo.getTurn() == 0) {
                        gameInfo.kyokumen.koikoiOya++;
                    } else {
                        gameInfo.kyokumen.koikoiKo++;
                    }
                    grpEffect.addAction(Actions.fadeOut(0.2f));
                } else {
                    state = STATE_SHOWAGARI;
                }
                hideInfo();
                return true;
            }
        });
        grpEffect.addAction(s);
    }

    /**
     * Ends a turn; if both hands are empty the month is drawn (SHOWNAGARE). Otherwise
     * STATE_TURNINIT blocks repeat calls for 0.3 s and then turnPlayer flips. On the player's new
     * turn the hand cursor and filters return and the hand-play timer starts, and either side goes
     * back to STATE_WAIT1 with moveStep at 0.
     */
    private void turnOver() {
        int remain = 0;
        remain += tgDownTefuda.getFudaList().size();
        remain += tgUpTefuda.getFudaList().size();
        if (remain == 0) {
            state = STATE_SHOWNAGARE;
        } else {
            state = STATE_TURNINIT;
            imgDarkBg.setVisible(false);

            lblEffectTitle.setText("Turn Over");
            lblEffectTitle.setX(getCenterX() - lblEffectTitle.getWidth());
            lblEffectTitle.setY(- getHeight() );

            lblEffectTitle.addAction(Actions.sequence(
                    Actions.delay(0.3f)
            ));
            lblEffectTitle.setVisible(true);

            SequenceAction s = Actions.sequence(Actions.delay(0.3f));
            s.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    lblEffectTitle.setVisible(false);
                    imgDarkBg.setVisible(true);
                    if (gameInfo.turnPlayer == 1) {
                        gameInfo.turnPlayer = 0;
                    } else {
                        gameInfo.turnPlayer = 1;
                        selectMode(0);
                        tgDownTefuda.enableCursor(true);
                        if (gameInfo.isTimeLimit()) {
                            lblTimeLimit.clearActions();
                            lblTimeLimit.addAction(Actions.sequence(Actions.delay(0.5f),
                                    ActionUtil.timiLimit(fmt_time_limit, TIME_LIMIT_DISCARD1),
                                    touchAction()));
                        }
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

    private void showNagare() {
        //流れの場合
        showAgari(true);
    }

    private void showAgari() {
        showAgari(false);
    }

    /**
     * Shows the month result and books its points. A drawn month gives 3 points only when oyaken
     * is on, to the upper side when getTurn(0) is 0 and to the player otherwise. A won month lists
     * the winner's combinations with extra lines for the over-7 double and the reverse bonus, then
     * shows the total. The result is recorded and saved. After 0.5 s plus the line delays, state
     * becomes STATE_WAIT_NEXT, where a touch or the timer moves on.
     */
    private void showAgari(boolean nagare) {
        // STATE_AGARI has no case in updateState, so this method runs once per result.
        state = STATE_AGARI;
        tgDownTefuda.setTouchable(Touchable.disabled);
        tgUpTefuda.setUra(false);

        float totalDelay = 0;
        int totalPoint = 0;
        lblEffectTitle.addAction(Actions.fadeIn(0.2f));

        grpGameResult.clear();
        grpGameResult.setScale(1.0f);
        if (nagare) {
            lblEffectTitle.setText("Nagare");
            lblEffectTitle.setX(-(lblEffectTitle.getWidth() * 0.5f));
            lblEffectTitle.setY(60);
            totalDelay = 0.3f;
            Image imgNagare = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE,"nagare"));
            imgNagare.setX(-(imgNagare.getWidth() * 0.5f));
            imgNagare.setColor(1, 1, 1, 0);
            imgNagare.setScale(5);
            imgNagare.setOrigin(imgNagare.getWidth() * 0.5f,imgNagare.getHeight() * 0.5f);

            imgNagare.addAction(Actions.sequence(
                    ActionUtil.zoomBounceBack(1.0f, 0.4f)
            ));
            grpGameResult.addActor(imgNagare);
            playSound(HanafudaResource.SOUND_LOSE, 0.4f);

            // A drawn month is recorded with no combinations and zero points.
            gameResult.gameEnd(GameInfo.AGARI_STATE_NAGARE, null,0,0);
            grpGameResult.setPosition(0, 0);

            if(gameInfo.oyaken){
                Image imgFrame = new Image(findPatch(HanafudaResource.TEXTURE_IMAGE,"menuskin"));
                imgFrame.setOrigin(imgFrame.getWidth()*0.5f,imgFrame.getHeight()*0.5f);
                imgFrame.setSize(280,180);
                imgFrame.setX(-120);
                imgFrame.setY((-imgFrame.getHeight() - 10));
                grpGameResult.addActor(imgFrame);
                int point = 3;

                String strYaku = getString("Oyaken");
                if(gameInfo.turnDown==0){
                    strYaku +=" "+getString("You");

                }else{
                    strYaku +=" "+getString(gameInfo.opponentNameE);
                }
                Label lbl = new Label(strYaku,
                        new LabelStyle(font, Color.WHITE));
                Label lblP = new Label("" + point,
                        new LabelStyle(font, Color.WHITE));
                Group grpLine = new Group();
                grpLine.addActor(lbl);
                grpLine.addActor(lblP);
                lblP.setX(236);
                grpLine.setX(- 110);
                grpLine.setY(- 160);
                float toX = grpLine.getX();
                float toY = - 56;

                SequenceAction slbl = Actions.sequence(
                        Actions.delay(0.1f),
                        Actions.moveTo(toX, toY, 0.4f, intpDec)
                );
                grpLine.addAction(slbl);
                grpGameResult.addActor(grpLine);
                totalPoint = point;
            }
        } else {
            Image imgFrame = new Image(findPatch(HanafudaResource.TEXTURE_IMAGE,"menuskin"));
            imgFrame.setSize(460, 380);
            imgFrame.setX(-230);
            imgFrame.setY(-190);
            float frameTop = imgFrame.getHeight() * 0.5f;
            float frameRight = imgFrame.getWidth() * 0.5f;
            grpGameResult.addActor(imgFrame);

            lblEffectTitle.setX(32 - frameRight);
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

            // daiTotal is the sum of the listed points before any bonus, and each bonus adds a
            // line worth daiTotal again.
            int daiTotal = 0;
            for (int i = 0; i < yakuDaiList.size(); i++) {
                daiTotal += yakuDaiList.get(i);
            }
            // Example: with over7 on and lines worth 5 and 3, daiTotal is 8, a DOUBLE line of 8 is
            // added and the total becomes 16. If the reverse bonus also applies, another 8 makes
            // 24.
            if(gameInfo.over7 && daiTotal>=7){
                yakuList.add(Yaku.YAKU_DOUBLE);
                yakuDaiList.add(daiTotal);
                yaku.over7 = true;
            }
            // The bonus applies when the side whose koi-koi counter was not raised wins: koikoiKo
            // > 0 with getTurn() 0, or koikoiOya > 0 with getTurn() 1.
            boolean reverse = false;
            if(gameInfo.kyokumen.koikoiKo>0 && gameInfo.getTurn()==0){
                reverse = true;
            }
            if(gameInfo.kyokumen.koikoiOya>0 && gameInfo.getTurn()==1){
                reverse = true;
            }
            if(reverse) {
                yakuList.add(Yaku.YAKU_REVERSE);
                yakuDaiList.add(daiTotal);
                yaku.reverse = true;
            }

            grpGameResult.setX(0);
            grpGameResult.setY(-15);
            float shiftX = -64;
            float shiftY = frameTop - 64;
            for (int i = 0; i < yakuList.size(); i++) {
                int point = yakuDaiList.get(i);
                String strYaku;
                if (gameInfo.lang == GameInfo.LANG_ENG) {
                    strYaku = Yaku.getYakuNameE(yakuList.get(i), yaku);
                } else {
                    strYaku = Yaku.getYakuName(yakuList.get(i), yaku);
                }
                Label lbl = new Label(strYaku,
                        new LabelStyle(font, Color.WHITE));
                Label lblP = new Label("" + point,
                        new LabelStyle(font, Color.WHITE));
                Group grpLine = new Group();
                grpLine.addActor(lbl);
                grpLine.addActor(lblP);

                lblP.setX(240);
                grpLine.setX(shiftX);
                grpLine.setY(-240);

                float toX = shiftX;
                // Lines slide from y -240 to 38 units apart below frameTop - 64, each 0.1 s after
                // the line before it. totalDelay sums these offsets plus 0.4 s, so with three
                // lines the total fades in after 0 + 0.1 + 0.2 + 0.4 = 0.7 s.
                float toY = shiftY - (i * 38);

                final float delay = i *  0.1f;

                SequenceAction slbl = Actions.sequence(
                        Actions.delay(i * 0.1f),
                        Actions.moveTo(toX, toY, 0.4f, intpDec)
                );
                grpLine.addAction(slbl);
                grpGameResult.addActor(grpLine);

                totalDelay += delay;
                totalPoint += point;
                if (gameInfo.turnPlayer == 1 && yakuList.get(i) == Yaku.YAKU_GOKOU) {
                    GameState.getInstance().sendEventMsg(17610, 1, 0, "ACHIEVEMENT_ID_PLACEHOLDER");
                }
            }

            totalDelay += 0.4f;
            Group grpTotal = new Group();
            Label lblTotal = new Label("Total",
                    new LabelStyle(font, Color.ORANGE));
            Label lblTotalP = new Label("" + totalPoint,
                    new LabelStyle(font, Color.ORANGE));
            float totalY = imgFrame.getY()+10;
            lblTotal.setX(shiftX);
            lblTotalP.setX(lblTotal.getX() + 240);
            lblTotal.setY(totalY);
            lblTotalP.setY(totalY);
            grpTotal.addActor(lblTotal);
            grpTotal.addActor(lblTotalP);
            grpTotal.setColor(1, 1, 1, 0);
            grpTotal.addAction(Actions.sequence(Actions.delay(totalDelay),
                    Actions.fadeIn(0.2f)));

            grpGameResult.addActor(grpTotal);

            Image imgResult;
            int win;
            if (gameInfo.turnPlayer == 1) {
                lblEffectTitle.setText("WIN");
                imgResult = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE,"kachi"));

                playSound(HanafudaResource.SOUND_WIN);

                // The high-score badge is considered only in CPU play, and it is judged on
                // daiTotal, before bonuses.
                if(gameInfo.mode == GameInfo.GAME_CPU && gameResult.isHighScore(daiTotal)){
                    String strMsg = getString("HighScore!");
                    Label lblHighScore = new Label(strMsg,
                            new LabelStyle(fontS, Color.YELLOW));
                    lblHighScore.setY(35+totalY);
                    lblHighScore.setX(lblTotalP.getX() - 44);
                    lblHighScore.addAction(ActionUtil.blink());
                    grpTotal.addActor(lblHighScore);
                }
                gameResult.gameEnd(GameInfo.AGARI_STATE_PLAYER, yaku,daiTotal,gameInfo.successiveWinDown);

                win = 1;
            } else {
                lblEffectTitle.setText("LOSE");
                imgResult = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE,"make"));

                playSound(HanafudaResource.SOUND_LOSE, 0.4f);

                gameResult.gameEnd(GameInfo.AGARI_STATE_CPU, null,0,0);
                win = 0;
            }

            imgResult.setOrigin(imgResult.getWidth()*0.5f,imgResult.getHeight()*0.5f);
            imgResult.setX(imgFrame.getX()+32);
            imgResult.setY(frameTop - imgResult.getHeight() - 48);
            imgResult.setScale(4);
            imgResult.addAction(

                    Actions.sequence(
                            ActionUtil.zoomBounceBack2(1.2f, 0.4f, win)
                    )
            );
            grpGameResult.addActor(imgResult);

            Label lbltsuki = new Label(gameInfo.getTsukiTitle(gameInfo.lang),new LabelStyle (font,Color.WHITE));
            lbltsuki.setX(imgResult.getX()-16);
            lbltsuki.setY(frameTop - 48);

            grpGameResult.addActor(lbltsuki);
        }
        // Both drawn and decided results are saved to the settings store here.
        settingInfo.saveResult(gameResult);

        grpGameResult.setVisible(true);
        lblEffectTitle.setVisible(true);
        lblEffectTitle.addAction(Actions.fadeIn(0.2f));
        // The month's points go to pointsUp[month] or pointsDown[month]. A drawn month picks the
        // side by getTurn(0), a decided one by the winner.
        int month = gameInfo.kyokumen.month;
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
        // Touches are accepted after a 0.1 s fade, 0.4 s and the line delays.
        SequenceAction s = Actions.sequence(Actions.fadeIn(0.1f),
                Actions.delay(0.4f + totalDelay), stateAction(STATE_WAIT_NEXT));
        grpEffect.addAction(s);
        if (gameInfo.isTimeLimit()) {

            lblTimeLimit.clearActions();
            lblTimeLimit.addAction(Actions.sequence(
                    Actions.delay(0.5f),
                    ActionUtil.timiLimit(fmt_time_limit, TIME_LIMIT_AGARI),
                    touchAction()));
        }
        gameInfo.setState(GameInfo.STATE_NONE);
        // After the last month (month + 1 reaching gameRound) the match is flagged over, and
        // checkTouch then goes to the game-over screen.
        if (gameInfo.kyokumen.month + 1 >= gameInfo.gameRound) {
            gameInfo.gameOver();
        }
        grpEffect.addAction(ActionUtil.fadeOutMusic(0.2f, 0.4f));
    }

    /**
     * Leaves the result screen on a touch in STATE_WAIT_NEXT, or at once when the result timer
     * calls it with force. Before the last month it clears every group and both yaku, advances
     * month, picks the next dealing order and returns to STATE_NONE so updateState sets up the
     * next month. After the last month it goes to STATE_SHOWGAMEOVER.
     */
    private void checkTouch(boolean force) {
        if (Gdx.input.isTouched() || force) {
            clearTimeLimit();
            lblEffectTitle.setVisible(false);
            grpGameResult.setVisible(false);
            if (gameInfo.kyokumen.month + 1 < gameInfo.gameRound) {
                gameInfo.kyokumen.month++;
                gameInfo.kyokumen.clearFuda();
                tgBafuda.removeAllFudas();
                tgUpTefuda.removeAllFudas();
                tgDownTefuda.removeAllFudas();
                tgYamafuda.removeAllFudas();
                tgUpTorifuda.removeAllFudas();
                tgDownTorifuda.removeAllFudas();
                tgDownTorifuda.setFudaNumbers(0,0,0,0);
                tgUpTorifuda.setFudaNumbers(0,0,0,0);

                gameInfo.yaku[0].clear();
                gameInfo.yaku[1].clear();

                tgDownTefuda.setTouchable(Touchable.enabled);
                int month = gameInfo.kyokumen.month;
                int pointsUp = Kyokumen.totalPoint(gameInfo.kyokumen.pointsUp);
                int pointsDown = Kyokumen.totalPoint(gameInfo.kyokumen.pointsDown);

                // For a drawn month the setTurn arguments are chosen from turnDown alone.
                // Otherwise the finished month (month - 1 after the increment) is compared. If the
                // player scored more and turnDown is 1, setTurn(0, 1) is called; if not and
                // turnDown is 0, setTurn(1, 0) is called; other cases keep the order.
                if (nagareFlg) {
                    if (gameInfo.turnDown == 1) {
                        gameInfo.setTurn(1, 0);
                    } else {
                        gameInfo.setTurn(0, 1);
                    }
                } else {
                    if (gameInfo.kyokumen.pointsUp[month - 1] < gameInfo.kyokumen.pointsDown[month - 1]) {
                        if (gameInfo.turnDown == 1) {
                            gameInfo.setTurn(0, 1);
                        }
                    } else {
                        if (gameInfo.turnDown == 0) {
                            gameInfo.setTurn(1, 0);
                        }
                    }
                }
                lblMonth.setText(gameInfo.getTsukiTitle(gameInfo.lang));
                // The displayed totals sum every month, and the upper side's total includes the
                // handicap.
                score.setScore(pointsDown, advantagePoint + pointsUp);
                state = STATE_NONE;
            } else {
                state = STATE_SHOWGAMEOVER;
            }
        }
    }

    /**
     * Sets STATE_GAMEOVER so it runs once, titles the screen and, after 0.6 s, leaves for the
     * game-over screen through exitScreen(1).
     */
    private void showGameOver() {

        state = STATE_GAMEOVER;
        float totalDelay = 0.4f;
        lblEffectTitle.setText("Game Over");
        lblEffectTitle.setX(-(lblEffectTitle.getWidth() / 2));
        lblEffectTitle.setY(100);
        lblEffectTitle.setVisible(false);
        lblEffectTitle.addAction(Actions.fadeIn(0.2f));

        SequenceAction s = Actions.sequence(Actions.delay(totalDelay + 0.2f),
                new Action() {

                    @Override
                    public boolean act(float delta) {
                        exitScreen(1);
                        return true;
                    }
                });
        grpEffect.addAction(s);
    }

    /**
     * Builds an action that sets state when its sequence reaches it, handing control back to
     * updateState after an animation.
     */
    private Action stateAction(final int nextState) {
        return new Action() {

            @Override
            public boolean act(float delta) {
                state = nextState;
                return true;
            }
        };
    }

    /**
     * Marks gameInfo paused, gives the dialog the current board and opens it; ads are hidden while
     * the menu shows.
     */
    public void showPauseMenu() {
        gameInfo.setPause();
        if(gameInfo!=null){
            dialog.setKyokumen(gameInfo.kyokumen);
        }
        dialog.show();
        showAd(false);
    }

    /**
     * Fades the dialog out over 0.2 s; the callers set gameInfo's state.
     */
    public void hidePauseMenu() {
        BaseDialog.hideFade(dialog, 0.2f);
    }

    /**
     * When the app goes to the background and the menu is not already open, the watcher is
     * stopped, a remote communicator is paused, the dialog shows the connection as lost, and the
     * menu opens. Music is paused either way.
     */
    @Override
    public void pause() {
        super.pause();
        if (!dialog.isVisible()) {
            watchingFlg = false;
            if (gameInfo.mode == GameInfo.GAME_REMOTE) {
                communicator.pause();
                dialog.lostConnection();
            }
            showPauseMenu();
        }
        SoundManager.getInstance().pauseMusic();
    }

    @Override
    public void resume() {
        super.resume();
        // Music restarts only for states 10 up to 20, from STATE_WAIT1 through the koi-koi step.
        if (state >= STATE_WAIT1 && state < STATE_TURNOVER) {
            SoundManager.getInstance().playMusic();
        }
    }

    /**
     * Called from the dialog's resume and confirm-no choices. CPU play just closes the menu and
     * runs. Remote play returns early while a resume is already in progress. In service state 15
     * it closes the menu and sets NONE before the board exists (state up to INIT) or RUN after.
     * Otherwise it enters RESUME, the host starts timing and waits for the client, and a watcher
     * starts to reconnect or time out.
     */
    private void resumeGame() {

        if (gameInfo.mode == GameInfo.GAME_REMOTE) {
            showInfo(true);
            if(gameInfo.getState()==GameInfo.STATE_RESUME) {
                return;
            }
            if (communicator.getServiceState() == 15) {
                hidePauseMenu();
                if (state <= STATE_INIT) {
                    gameInfo.setState(GameInfo.STATE_NONE);
                } else {
                    gameInfo.setState(GameInfo.STATE_RUN);
                }

            } else {
                gameInfo.setState(GameInfo.STATE_RESUME);
                if (communicator.isHost()) {
                    resumeStartTime = System.currentTimeMillis();
                    communicator.waitClient();
                }
                startWatcher();
            }
        } else {
            hidePauseMenu();
            gameInfo.setState(GameInfo.STATE_RUN);
        }
        showAd(true);
    }

    /**
     * Answers a snapshot request only when the board is at rest: in INIT or a state waiting for a
     * decision, not while cards fly or results show. The snapshot is refreshed first. If nothing
     * has been dealt yet (turnCount 1, yamaIndex 0), this side also marks itself ready to deal, so
     * both sides run showStart from the same data.
     */
    private void sendKyokumenData() {
        if (gameInfo.kyokumen != null
                && (state == STATE_INIT || state == STATE_SELECT1
                || state == STATE_SELECT2 || state == STATE_WAIT1
                || state == STATE_WAIT2 || state == STATE_KOIKOI)) {
            updateKyokumen();
            receivedNewKyokumen = false;
            if (gameInfo.kyokumen.turnCount == 1 && gameInfo.kyokumen.yamaIndex == 0) {
                receivedNewKyokumen = true;
            }
            communicator.sendResumeData(gameInfo.kyokumen, gameInfo.gameRound,gameInfo.over7,gameInfo.tsukiHanami,gameInfo.oyaken);
        }
    }

    /**
     * Rebuilds every group from a received snapshot after clearing the groups and stored yaku. The
     * upper side takes the Oya arrays when getTurn(0) is 0 and the Ko arrays otherwise. Capture
     * cards are added face up, hands and field through addNewFuda; the player's hand and the field
     * are turned face up and everything is sorted. The pile group stays empty, because the next
     * draw builds its card from yamafuda.
     */
    private void reloadFudaDatas() {

        tgBafuda.removeAllFudas();
        tgUpTefuda.removeAllFudas();
        tgDownTefuda.removeAllFudas();
        tgYamafuda.removeAllFudas();
        tgUpTorifuda.removeAllFudas();
        tgDownTorifuda.removeAllFudas();
        tgDownTorifuda.setFudaNumbers(0,0,0,0);
        tgUpTorifuda.setFudaNumbers(0,0,0,0);

        gameInfo.yaku[0].clear();
        gameInfo.yaku[1].clear();

        tgDownTefuda.setTouchable(Touchable.enabled);

        int[] torifudaUp, torifudaDown, tefudaUp, tefudaDown;
        if (gameInfo.getTurn(0) == 0) {
            torifudaUp = gameInfo.kyokumen.torifudaOya;
            torifudaDown = gameInfo.kyokumen.torifudaKo;
            tefudaUp = gameInfo.kyokumen.tefudaOya;
            tefudaDown = gameInfo.kyokumen.tefudaKo;
        } else {
            torifudaUp = gameInfo.kyokumen.torifudaKo;
            torifudaDown = gameInfo.kyokumen.torifudaOya;
            tefudaUp = gameInfo.kyokumen.tefudaKo;
            tefudaDown = gameInfo.kyokumen.tefudaOya;
        }

        for (int i = 0; i < torifudaUp.length; i++) {
            Fuda fuda = new Fuda(torifudaUp[i]);
            FudaImage img = new FudaImage(fuda);
            img.ura = false;
            tgUpTorifuda.addFudaImage(img);
        }
        for (int i = 0; i < torifudaDown.length; i++) {
            Fuda fuda = new Fuda(torifudaDown[i]);
            FudaImage img = new FudaImage(fuda);
            img.ura = false;
            tgDownTorifuda.addFudaImage(img);
        }
        for (int i = 0; i < tefudaUp.length; i++) {
            tgUpTefuda.addNewFuda(tefudaUp[i]);
        }
        for (int i = 0; i < tefudaDown.length; i++) {
            tgDownTefuda.addNewFuda(tefudaDown[i]);
        }
        for (int i = 0; i < gameInfo.kyokumen.bafuda.length; i++) {
            tgBafuda.addNewFuda(gameInfo.kyokumen.bafuda[i]);
        }

        tgUpTorifuda.setFudaNumbers();
        tgDownTorifuda.setFudaNumbers();

        tgUpTorifuda.sort();
        tgDownTorifuda.sort();

        tgDownTefuda.setUra(false);
        tgBafuda.setUra(false);

        tgUpTefuda.sort();
        tgDownTefuda.sort();
        tgBafuda.sort();
    }

    /**
     * Opponent's remote hand play, taken only on the opponent's turn; a card missing from the
     * upper hand is ignored. waitThinking is cleared before the move, as the CPU path also does.
     */
    private void receivedDiscardTefuda(Fuda.FUDAINDEX fudaIndex) {
        if (gameInfo.turnPlayer != 0 || fudaIndex == null) {
            return;
        }

        List<Fuda> list = tgUpTefuda.getFudaList();
        for (int i = 0; i < list.size(); i++) {
            Fuda f = list.get(i);
            if (f.fudaIndex == fudaIndex) {
                waitThinking = false;
                FudaImage img = tgUpTefuda.getFudaImage(f);
                moveFudaDiscardTefuda(img);
                return;
            }
        }
    }

    /**
     * Opponent's remote first field choice. The card is looked up among the selectable field
     * cards, and anything else is ignored.
     */
    private void receivedSelectBafuda1(Fuda.FUDAINDEX fudaIdx) {
        if (gameInfo.turnPlayer != 0 || fudaIdx == null) {
            return;
        }

        List<Fuda> list = tgBafuda.getSelectableFudaList();
        for (int i = 0; i < list.size(); i++) {
            Fuda f = list.get(i);
            if (f.fudaIndex == fudaIdx) {
                waitThinking = false;
                FudaImage img = tgBafuda.getFudaImage(f);
                moveFudaBafudaSelect(img);
                return;
            }
        }
    }

    /**
     * Same lookup for the field choice after a draw; moveFudaBafudaSelect itself checks for
     * SELECT1 or SELECT2.
     */
    private void receivedSelectBafuda2(Fuda.FUDAINDEX fudaIdx) {
        if (gameInfo.turnPlayer != 0 || fudaIdx == null) {
            return;
        }

        List<Fuda> list = tgBafuda.getSelectableFudaList();
        for (int i = 0; i < list.size(); i++) {
            Fuda f = list.get(i);
            if (f.fudaIndex == fudaIdx) {
                waitThinking = false;
                FudaImage img = tgBafuda.getFudaImage(f);
                moveFudaBafudaSelect(img);
                return;
            }
        }
    }

    /**
     * Only on the opponent's turn: 0 continues with koi-koi and any other value shows down.
     */
    private void receivedKoiKoi(int decision) {
        if (gameInfo.turnPlayer != 0) {
            return;
        }
        if (decision == 0) {
            showAfterSelectKoiKoi(0);
        } else {
            showAfterSelectKoiKoi(1);
        }
    }

    /**
     * Resets the reconnect counter, then starts a thread that polls the communicator every 1.6 s
     * until one of the states below ends the loop.
     */
    private void startWatcher() {
        gameInfo.tryConnect = 0;
        // watchingFlg keeps to a single watcher thread. Clearing it elsewhere ends the loop after
        // the current poll; a watcher that a later startWatcher replaced ends there too. The
        // latest thread clears it again on exit so that a later startWatcher can start a new one.
        if (!watchingFlg) {
            // The watcher changes the dialog through these, on the render thread.
            final Runnable lostConnection = new Runnable() {
                @Override
                public void run() {
                    if (!dialog.isVisible()) {
                        dialog.lostConnection();
                        showPauseMenu();
                    }
                }
            };
            final Runnable resumeError = new Runnable() {
                @Override
                public void run() {
                    dialog.resumeError();
                }
            };
            Runnable watching = new Runnable() {
                @Override
                public void run() {
                    boolean exit = false;
                    while (!exit) {
                        try {
                            Thread.sleep(1600);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Each poll holds the communicator's lock for the whole check.
                        synchronized (communicator) {
                            // In service state 15 each poll re-registers this stage's listener,
                            // lets the message box check for news and refreshes the connection. A
                            // client in READY or RESUME also asks the host for a snapshot, which
                            // the host answers through requestResumeData.
                            if (communicator.getServiceState() == 15) {
                                communicator.setEventListener(getGameEventListener());
                                if (messageBox != null) {
                                    messageBox.chekNotiy();
                                }
                                communicator.updateConnected();

                                switch (gameInfo.getState()) {
                                    case GameInfo.STATE_READY:
                                        if (!communicator.isHost()) {
                                            communicator.requestResumeData();
                                        }
                                        break;
                                    case GameInfo.STATE_RESUME:
                                        if (!communicator.isHost()) {
                                            communicator.requestResumeData();
                                        }
                                        break;
                                }
                            } else {
                                // In any other service state the action depends on gameInfo. READY
                                // or RUN posts the lost-connection menu and ends the loop; PAUSE,
                                // GAMEOVER and FINISH end it without a message; RESUME keeps
                                // trying.
                                switch (gameInfo.getState()) {
                                    case GameInfo.STATE_READY:
                                        Gdx.app.postRunnable(lostConnection);
                                        exit = true;
                                        break;
                                    case GameInfo.STATE_RUN:
                                        Gdx.app.postRunnable(lostConnection);
                                        exit = true;
                                        break;
                                    case GameInfo.STATE_PAUSE:
                                        exit = true;
                                        break;
                                    case GameInfo.STATE_RESUME:
                                        if (!communicator.isHost()) {
                                            // The client reconnects to connectedAddress once per
                                            // poll. tryConnect is compared before it is
                                            // incremented, so a MAX_TRY_COUNT of 3 allows attempts
                                            // at counts 0 to 3, four in all, before the resume
                                            // error and STATE_FINISH.
                                            if (gameInfo.tryConnect++ <= GameInfo.MAX_TRY_COUNT) {
                                                communicator.connectServer(gameInfo.connectedAddress);
                                            } else {
                                                Gdx.app.postRunnable(resumeError);
                                                gameInfo.setState(GameInfo.STATE_FINISH);
                                            }
                                        } else {
                                            // The host only waits. Once more than
                                            // MAX_RESUME_TIMELIMIT ms have passed since resumeGame
                                            // recorded resumeStartTime, it reports the error and
                                            // sets STATE_FINISH, which ends the loop on the next
                                            // poll and makes the dialog's resume choice exit.
                                            long time = System.currentTimeMillis() - resumeStartTime;
                                            if (time > GameInfo.MAX_RESUME_TIMELIMIT) {
                                                Gdx.app.postRunnable(resumeError);
                                                gameInfo.setState(GameInfo.STATE_FINISH);
                                            }
                                        }
                                        break;
                                    case GameInfo.STATE_GAMEOVER:
                                        exit = true;
                                        break;
                                    case GameInfo.STATE_FINISH:
                                        exit = true;
                                        break;
                                }
                            }
                        }
                        if (!watchingFlg || watcher != Thread.currentThread()) {
                            exit = true;
                        }
                    }
                    if (watcher == Thread.currentThread()) {
                        watchingFlg = false;
                    }
                }
            };
            // The flag and thread reference are set before start, so the new thread's own checks
            // find itself current.
            watchingFlg = true;
            watcher = new Thread(watching, "Watching Com");
            watcher.start();
        }
    }



    private void exitScreen() {
        exitScreen(0);
    }

    /**
     * Leaves the match. In remote play it tells the peer, waits 600 ms on the calling thread
     * before stopping the service, and stops the watcher. moveTo 1 goes to the game-over screen
     * after 0.2 s and keeps gameInfo; any other value clears gameInfo and returns to the menu.
     */
    private void exitScreen(int moveTo) {
        if(gameInfo.mode==GameInfo.GAME_REMOTE){
            if(communicator!=null){
                communicator.sendEndGame();
                try {
                    Thread.sleep(600);
                    communicator.getComService().stop();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                watchingFlg = false;
            }
        }
        hideInfo();
        if(moveTo == 1){
            addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_TRANSITION_TO_GAMEOVER,0.2f));
        }else{
            gameInfo.clear();
            addAction(ActionUtil.event(HanafudaEvents.EVENT_TRANSITION_TO_MENU));
        }

        communicator.reset();
        showAd(true);
    }

    /**
     * Landscape layout: the hands sit at the bottom-left and top-right corners, the field and pile
     * in the middle band, and the capture piles in narrow columns. The field's y is one
     * player-hand height plus 10 plus one field height; with scales 1.0 and 0.8 that is 1.8 ×
     * H_FUDA + 10.
     */
    @Override
    protected void landScapePosition() {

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
        // Each layout call clears and re-adds the grey backing, so switching orientation does not
        // stack backgrounds.
        tgDownTorifuda.clearBg();
        tgUpTorifuda.clearBg();
        Image imgBack1 = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE,"gray"));
        Image imgBack2 = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE,"gray"));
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

        messageBox.setX(btnPause.getX() + btnPause.getWidth() + 32);
        messageBox.setY(btnPause.getY() + 4);

        lblMonth.setX(btnPause.getX() - 8);
        lblMonth.setY(btnPause.getY() + btnPause.getHeight() * btnPause.getScaleY());

        // In landscape the background is scaled to the screen width; for example, a 1280-pixel
        // screen over a 640-wide image gives 2.0.
        float bgscale = Gdx.graphics.getWidth()/ background.getWidth();
        updatePositions(bgscale);
    }

    @Override
    public void dispose() {
        SoundManager.getInstance().stopMusic();
        // A stage that was never shown has no background.
        if (background != null) {
            ((TextureRegionDrawable) background.getDrawable()).getRegion().getTexture().dispose();
        }
        super.dispose();
    }

    /**
     * Portrait layout: with ads, the top 60 units are kept free and the field and capture piles
     * shrink. centerY is the middle of the remaining height, and the pile, score, pause button,
     * message box and month label are placed from it.
     */
    @Override
    protected void portraitPosition() {
        int HeightAd = 0;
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
        float centerY = (getHeight() - HeightAd) * 0.5f;
        tgYamafuda.setX(80);
        tgYamafuda.setY(centerY - 88);
        tgUpTorifuda.setY(centerY + 16 + tgYamafuda.getScaleY() * Constants.H_FUDA);
        tgUpTorifuda.setX(getWidth() - 320);
        tgDownTefuda.setX(4);
        tgDownTefuda.setY(4);
        tgUpTefuda.setX(getWidth());
        tgUpTefuda.setY(getHeight() - HeightAd);
        tgBafuda.setX(160);
        tgDownTorifuda.setX(20);
        tgDownTorifuda.setY(160);

        score.setY(centerY + 136);
        score.setX(48);
        score.setScale(1.3f);
        tgDownTorifuda.setWidth(256);
        tgUpTorifuda.setWidth(256);
        tgDownTorifuda.setOrientation(0);
        tgUpTorifuda.setOrientation(0);
        Image imgBack1 = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE,"gray"));
        Image imgBack2 = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE,"gray"));
        imgBack1.setColor(1, 1, 1, 0.8f);
        imgBack2.setColor(1, 1, 1, 0.8f);
        tgDownTorifuda.clearBg();
        tgUpTorifuda.clearBg();
        tgDownTorifuda.addBgActor(imgBack1);
        tgUpTorifuda.addBgActor(imgBack2);

        stxtUpMsg.setX(getCenterX() - 160);
        stxtUpMsg.setY(tgUpTefuda.getY() - tgUpTefuda.getScaleY() * Constants.H_FUDA
                - 44);
        stxtDownMsg.setX(tgDownTefuda.getX());
        stxtDownMsg.setY(tgDownTefuda.getY()
                + tgUpTefuda.getScaleY() * Constants.H_FUDA);
        btnPause.setX(22);
        btnPause.setY(centerY-24);

        messageBox.setX(16);
        messageBox.setY(58+centerY);
        lblMonth.setX(28);
        lblMonth.setY(24+centerY);

        // In portrait the background is scaled to the screen height instead.
        float bgscale = Gdx.graphics.getHeight()/ background.getHeight();
        updatePositions(bgscale);
    }

    /**
     * Applies the background scale, centring the backdrop in portrait and pinning it to the origin
     * in landscape, then re-centres the dialog and grpEffect. The dark backdrop sits at (-centreX,
     * -centreY) inside grpEffect, so it starts at the stage's corner.
     */
    private void updatePositions(float bgscale) {
        float imgH = background.getHeight()*bgscale;
        background.setScale(bgscale);
        if (isPortrait()) {
            background.setOriginX(background.getWidth()*0.5f);
            background.setOriginY(background.getHeight()*0.5f);
            Vector2 pos = getCenterPosition(background);
            background.setPosition(pos.x, (imgH-background.getHeight())*0.5f);
        } else {
            background.setOrigin(0,0);
            background.setPosition(0,0);
        }
        imgDarkBg.setScale(bgscale);
        imgDarkBg.setPosition(-getCenterX(),-getCenterY());

        BaseDialog.setCenter(dialog);

        grpEffect.setX(getCenterX());
        grpEffect.setY(getCenterY());
    }

    /**
     * Posts the information-show event when this match uses it. With autoHide, a hide event
     * follows 2.2 s later; otherwise the panel stays until hideInfo.
     */
    private void showInfo(boolean autoHide){
        if(showInfo){
            if(autoHide){
                addAction(Actions.sequence(ActionUtil.event(HanafudaEvents.EVENT_INFOMATION_SHOW),ActionUtil.eventDelayed(HanafudaEvents.EVENT_INFOMATION_HIDE,2.2f)));
            }else{
                addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_INFOMATION_SHOW,0.1f));
            }
        }
    }

    /**
     * Posts the hide event under the same showInfo gate.
     */
    private void hideInfo(){
        if(showInfo){
            addAction(ActionUtil.event(HanafudaEvents.EVENT_INFOMATION_HIDE));
        }
    }
}
