/*
 * Shows a modal rule-setting dialog for a local hanafuda match, where the player picks the round
 * count and turns three rules on or off before starting or closing. The constructor builds a
 * four-column table of toggle buttons and labels, and show() reloads the saved settings into the
 * current match's GameInfo and mirrors them onto the buttons. One shared ClickListener keeps each
 * button group to a single checked choice and writes each choice into that GameInfo. Close or
 * Start sends an event to the dialog's listener, resumes the stage and slides the dialog out,
 * after which closeAction hides it.
 */
package com.zaltalio.hanafuda.stage.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.parts.BaseDialog;
import com.zaltalio.hanafuda.GameInfo;
import com.zaltalio.hanafuda.HanafudaResource;
import com.zaltalio.hanafuda.HanafudaSettingInfo;
import com.zaltalio.hanafuda.HanafudaSettings;
import com.zaltalio.hanafuda.net.HanafudaMatchData;

/**
 * Callers must use show(int) or show(), because the constructor leaves the dialog invisible and
 * gameInfo stays null until show() has run.
 */
public class RuleDialog extends BaseDialog {

    private static final String TAG = "RuleDialog";

    /**
     * These ids go to listener.event when Close or Start is pressed; toggle clicks send no event.
     */
    public static final int EVENT_ID_CANCEL = 301;
    public static final int EVENT_ID_START_RANDOM = 303;
    public static final int EVENT_ID_START = 303;

    /**
     * Passed to BaseDialog.resize in show() and used to size the bottom buttons: 420 * 0.40 gives
     * 168 each.
     */
    int DIALOG_WIDTH = 420;
    int DIALOG_HEIGHT = 420;

    /**
     * Set once Close or Start is pressed so later clicks during the slide-out are ignored; show()
     * clears it again.
     */
    boolean doneFlg;

    String ttlTitle;
    String ttlRound;
    String ttlOn;
    String ttlOff;
    String ttlTsukiHana;
    String ttlOver7;
    String ttlOyaken;
    String ttlInfo;

    TextButton btnRound3;
    TextButton btnRound6;
    TextButton btnRound12;

    TextButton btnTsukiHanaAri;
    TextButton btnTsukiHanaNashi;
    TextButton btnOver7Ari;
    TextButton btnOver7Nashi;
    TextButton btnOyakenAri;
    TextButton btnOyakenNashi;

    TextButton btnCancel;
    TextButton btnStart;

    Label lblInfo;
    Label lblTsukiHana;
    Label lblOver7;
    Label lblOyaken;

    /**
     * The GameInfo held by the current match data, which the buttons edit directly; Start hands
     * this same object to new match data.
     */
    GameInfo gameInfo;

    ClickListener clickListener;

    /**
     * 0 or 1 leaves the rules editable, with 1 also showing the info line; any larger value fixes
     * all three rules on.
     */
    private int ruleMode;

    public RuleDialog(BaseStage stage, Skin uiSkin) {
        super(stage, "Rule", uiSkin, "LeaderboadDialog");
        // Must run before the addListener calls below, or they would attach a null listener.
        initClickListener(stage);

        ttlTitle = stage.getString("Rule Setting");
        ttlRound = stage.getString("Rounds");
        ttlOn = stage.getString("On");
        ttlOff = stage.getString("Off");
        ttlTsukiHana = stage.getString("Tsukimi-Hanami");
        ttlOver7 = stage.getString("OVER7");
        ttlOyaken = stage.getString("Oyaken");
        ttlInfo = stage.getString("info-local-match");

        BitmapFont fntS = stage.getFont(HanafudaResource.FONT_SMALL);
        BitmapFont fnt = stage.getFont(HanafudaResource.FONT_MEDIUM);
        TextManager txts = TextManager.getInstance();

        // rounds
        TextButton.TextButtonStyle tglStyle = uiSkin.get("toggle", TextButton.TextButtonStyle.class);
        tglStyle.font = fnt;

        btnRound3 = new TextButton("3", tglStyle);
        btnRound6 = new TextButton("6", tglStyle);
        btnRound12 = new TextButton("12", tglStyle);
        btnRound3.setWidth(52f);
        btnRound6.setWidth(52f);
        btnRound12.setWidth(52f);

        float pad = 10f;

        // With 52-wide buttons and a pad of 10 the round buttons sit at x 0, 62 and 124.
        btnRound3.setX(0f);
        btnRound6.setX(btnRound3.getX() + btnRound3.getWidth() + pad);
        btnRound12.setX(btnRound6.getX() + btnRound6.getWidth() + pad);

        Group grpButtons = new Group();
        grpButtons.addActor(btnRound3);
        grpButtons.addActor(btnRound6);
        grpButtons.addActor(btnRound12);
        // Width includes a trailing pad: 124 + 52 + 10 = 186. The rule groups below copy this size
        // so all rows line up.
        grpButtons.setWidth(btnRound12.getX() + btnRound12.getWidth() + pad);
        grpButtons.setHeight(btnRound12.getHeight());

        // rule on/off toggles
        btnTsukiHanaAri = new TextButton(ttlOn, tglStyle);
        btnTsukiHanaNashi = new TextButton(ttlOff, tglStyle);
        btnOver7Ari = new TextButton(ttlOn, tglStyle);
        btnOver7Nashi = new TextButton(ttlOff, tglStyle);
        btnOyakenAri = new TextButton(ttlOn, tglStyle);
        btnOyakenNashi = new TextButton(ttlOff, tglStyle);
        btnTsukiHanaAri.setWidth(64f);
        btnTsukiHanaNashi.setWidth(64f);
        btnOver7Ari.setWidth(64f);
        btnOver7Nashi.setWidth(64f);
        btnOyakenAri.setWidth(64f);
        btnOyakenNashi.setWidth(64f);

        // start / close
        btnCancel = new TextButton(txts.getString("Close"), uiSkin);
        btnStart = new TextButton(txts.getString("Start"), uiSkin);

        // info
        lblInfo = new Label(ttlInfo, new Label.LabelStyle(fntS, Color.YELLOW));

        // labels
        Label.LabelStyle lstyle1 = new Label.LabelStyle(fnt, Color.WHITE);
        // These labels always read "On" and sit at x 0 in the same group as the On button; in
        // fixed mode they replace the hidden buttons.
        lblTsukiHana = new Label(ttlOn, lstyle1);
        lblOver7 = new Label(ttlOn, lstyle1);
        lblOyaken = new Label(ttlOn, lstyle1);

        // layout
        setColor(1f, 1f, 1f, 0.9f);
        // Kept hidden until show() positions and fills it.
        setVisible(false);
        setModal(true);
        setMovable(false);

        setTouchable(Touchable.enabled);

        float btnW = DIALOG_WIDTH * 0.40f;

        // click listener
        btnRound3.addListener(clickListener);
        btnRound6.addListener(clickListener);
        btnRound12.addListener(clickListener);
        btnTsukiHanaAri.addListener(clickListener);
        btnTsukiHanaNashi.addListener(clickListener);
        btnOver7Ari.addListener(clickListener);
        btnOver7Nashi.addListener(clickListener);
        btnOyakenAri.addListener(clickListener);
        btnOyakenNashi.addListener(clickListener);
        btnCancel.addListener(clickListener);
        btnStart.addListener(clickListener);

        // title
        add(new Label(ttlTitle, lstyle1)).height(32f).center().colspan(4).pad(10);
        row();

        // round
        add(new Label(ttlRound, lstyle1)).left().pad(10);
        add(grpButtons).colspan(3);
        row();

        // tsuki-hanami
        add(new Label(ttlTsukiHana, lstyle1)).left().pad(10);
        Group tsukiHana = new Group();
        tsukiHana.addActor(btnTsukiHanaAri);
        tsukiHana.addActor(btnTsukiHanaNashi);
        tsukiHana.addActor(lblTsukiHana);

        // The On buttons stay at x 0, so the Off button sits at 64 + 10 = 74.
        btnTsukiHanaNashi.setX(btnTsukiHanaAri.getX() + btnTsukiHanaAri.getWidth() + pad);
        tsukiHana.setSize(grpButtons.getWidth(), grpButtons.getHeight());

        add(tsukiHana).pad(10);
        row();

        // over7
        add(new Label(ttlOver7, lstyle1)).left().pad(10);
        Group over7 = new Group();
        over7.addActor(btnOver7Ari);
        over7.addActor(btnOver7Nashi);
        over7.addActor(lblOver7);

        btnOver7Nashi.setX(btnOver7Ari.getX() + btnOver7Ari.getWidth() + pad);
        over7.setSize(grpButtons.getWidth(), grpButtons.getHeight());

        add(over7).pad(10);
        row();

        // oyaken
        add(new Label(ttlOyaken, lstyle1)).left().pad(10);
        Group oyaken = new Group();
        oyaken.addActor(btnOyakenAri);
        oyaken.addActor(btnOyakenNashi);
        oyaken.addActor(lblOyaken);

        btnOyakenNashi.setX(btnOyakenAri.getX() + btnOyakenAri.getWidth() + pad);
        oyaken.setSize(grpButtons.getWidth(), grpButtons.getHeight());

        add(oyaken).pad(10);

        // close/start
        btnCancel.setX(15f);
        btnCancel.setWidth(btnW);
        btnStart.setX(btnCancel.getX() + btnCancel.getWidth() + pad);
        btnStart.setWidth(btnW);

        Group grpConfirm = new Group();
        grpConfirm.addActor(btnCancel);
        grpConfirm.addActor(btnStart);
        grpConfirm.setWidth(btnStart.getX() + btnStart.getWidth() + pad);
        grpConfirm.setHeight(btnStart.getHeight());

        row();
        // Spans all columns; show() makes it visible only when ruleMode is 1.
        add(lblInfo).colspan(4).center();

        row();
        add(grpConfirm).colspan(4).center().pad(pad);
    }

    /**
     * Stores the mode before show() so the branch on ruleMode sees it.
     */
    public void show(int mode) {
        this.ruleMode = mode;
        this.show();
    }

    @Override
    public void show() {
        // getInstance() returns this dialog; sizing comes before the slide-in animation starts.
        BaseDialog.resize(getInstance(), DIALOG_WIDTH, DIALOG_HEIGHT);
        BaseDialog.showVSlide(getInstance());

        GameState gs = GameState.getInstance();
        MatchInfo info = gs.getMatchInfo();
        HanafudaMatchData data = (HanafudaMatchData) info.getMatchData();
        gameInfo = data.getGameInfo();
        // Cleared before being refilled, so any field the chosen branch does not set keeps its
        // cleared value.
        gameInfo.clear();

        // Settings are loaded fresh on each opening, so edits from a prior opening only persist if
        // something else saved them.
        final HanafudaSettingInfo settingInfo = new HanafudaSettingInfo("SettingPrefs");
        HanafudaSettings settings = (HanafudaSettings) settingInfo.loadSettings();

        lblInfo.setVisible(false);

        // Editable mode copies every saved rule, advantage included, and re-enables the toggles
        // that fixed mode may have disabled earlier.
        if (ruleMode <= 1) {
            // rules are editable, starting from the saved settings
            gameInfo.advantage = settings.advantage;
            gameInfo.over7 = settings.over7;
            gameInfo.oyaken = settings.oyaken;
            gameInfo.tsukiHanami = settings.tsukiHanami;
            gameInfo.gameRound = settings.getGameRound();

            // Must follow the assignments above because loadSetting reads gameInfo to set the
            // checked states.
            this.loadSetting();

            btnOver7Ari.setTouchable(Touchable.enabled);
            btnOver7Nashi.setTouchable(Touchable.enabled);
            btnOyakenAri.setTouchable(Touchable.enabled);
            btnOyakenNashi.setTouchable(Touchable.enabled);
            btnTsukiHanaAri.setTouchable(Touchable.enabled);
            btnTsukiHanaNashi.setTouchable(Touchable.enabled);

            if (ruleMode == 1) {
                lblInfo.setVisible(true);
            }

            lblOver7.setVisible(false);
            lblOyaken.setVisible(false);
            lblTsukiHana.setVisible(false);
            btnOver7Ari.setVisible(true);
            btnOver7Nashi.setVisible(true);
            btnOyakenAri.setVisible(true);
            btnOyakenNashi.setVisible(true);
            btnTsukiHanaAri.setVisible(true);
            btnTsukiHanaNashi.setVisible(true);

        } else {
            // fixed rules: all on, only the round count is selectable
            gameInfo.over7 = true;
            gameInfo.oyaken = true;
            gameInfo.tsukiHanami = true;
            gameInfo.gameRound = settings.getGameRound();

            this.loadSetting();

            // Disabled touch plus hidden buttons keeps these rules from being changed; the "On"
            // labels show in their place.
            btnOver7Ari.setTouchable(Touchable.disabled);
            btnOver7Nashi.setTouchable(Touchable.disabled);
            btnOyakenAri.setTouchable(Touchable.disabled);
            btnOyakenNashi.setTouchable(Touchable.disabled);
            btnTsukiHanaAri.setTouchable(Touchable.disabled);
            btnTsukiHanaNashi.setTouchable(Touchable.disabled);

            lblOver7.setVisible(true);
            lblOyaken.setVisible(true);
            lblTsukiHana.setVisible(true);
            btnOver7Ari.setVisible(false);
            btnOver7Nashi.setVisible(false);
            btnOyakenAri.setVisible(false);
            btnOyakenNashi.setVisible(false);
            btnTsukiHanaAri.setVisible(false);
            btnTsukiHanaNashi.setVisible(false);
        }

        // Re-enables clicks that an earlier Close or Start had blocked.
        doneFlg = false;

        // Recomputes the table size after the visibility changes, then puts the dialog above other
        // actors.
        pack();
        toFront();
    }

    /**
     * Mirrors gameInfo onto the buttons so that exactly one button in each pair and in the round
     * group is checked.
     */
    private void loadSetting() {

        if (gameInfo.over7) {
            btnOver7Ari.setChecked(true);
            btnOver7Nashi.setChecked(false);
        } else {
            btnOver7Ari.setChecked(false);
            btnOver7Nashi.setChecked(true);
        }
        if (gameInfo.oyaken) {
            btnOyakenAri.setChecked(true);
            btnOyakenNashi.setChecked(false);
        } else {
            btnOyakenAri.setChecked(false);
            btnOyakenNashi.setChecked(true);
        }
        if (gameInfo.tsukiHanami) {
            btnTsukiHanaAri.setChecked(true);
            btnTsukiHanaNashi.setChecked(false);
        } else {
            btnTsukiHanaAri.setChecked(false);
            btnTsukiHanaNashi.setChecked(true);
        }

        btnRound3.setChecked(false);
        btnRound6.setChecked(false);
        btnRound12.setChecked(false);
        // Any round value other than 3 or 6, such as 0 or 9, shows the 12 button as checked,
        // though gameRound itself is left unchanged.
        switch (gameInfo.gameRound) {
            case 3:
                btnRound3.setChecked(true);
                break;
            case 6:
                btnRound6.setChecked(true);
                break;
            default:
                btnRound12.setChecked(true);
                break;
        }
    }

    @Override
    public void hide() {
        this.setVisible(false);
    }

    /**
     * Lets the anonymous listener and action reach this dialog, where "this" would mean the inner
     * object.
     */
    private RuleDialog getInstance() {
        return this;
    }

    private void initClickListener(final BaseStage stage) {

        clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // After Close or Start, clicks do nothing, so the event fires once per opening.
                if (!doneFlg) {
                    // Stays 0 for toggle clicks, which skips the event and close step below.
                    int id = 0;
                    stage.playSound(HanafudaResource.SOUND_CLICK);

                    // The listener actor is the button the shared listener was added to, not a
                    // child such as its text label.
                    Actor target = event.getListenerActor();
                    if (target.equals(btnRound3)) {
                        // A toggle button flips its own checked state on click, so all states are
                        // set explicitly; clicking a checked button keeps it checked instead of
                        // clearing the group.
                        btnRound3.setChecked(true);
                        btnRound6.setChecked(false);
                        btnRound12.setChecked(false);
                        gameInfo.gameRound = 3;
                    } else if (target.equals(btnRound6)) {
                        btnRound3.setChecked(false);
                        btnRound6.setChecked(true);
                        btnRound12.setChecked(false);
                        gameInfo.gameRound = 6;
                    } else if (target.equals(btnRound12)) {
                        btnRound3.setChecked(false);
                        btnRound6.setChecked(false);
                        btnRound12.setChecked(true);
                        gameInfo.gameRound = 12;
                    } else if (target.equals(btnTsukiHanaAri)) {
                        btnTsukiHanaAri.setChecked(true);
                        btnTsukiHanaNashi.setChecked(false);
                        gameInfo.tsukiHanami = true;
                    } else if (target.equals(btnTsukiHanaNashi)) {
                        btnTsukiHanaAri.setChecked(false);
                        btnTsukiHanaNashi.setChecked(true);
                        gameInfo.tsukiHanami = false;
                    } else if (target.equals(btnOver7Ari)) {
                        btnOver7Ari.setChecked(true);
                        btnOver7Nashi.setChecked(false);
                        gameInfo.over7 = true;
                    } else if (target.equals(btnOver7Nashi)) {
                        btnOver7Ari.setChecked(false);
                        btnOver7Nashi.setChecked(true);
                        gameInfo.over7 = false;
                    } else if (target.equals(btnOyakenAri)) {
                        btnOyakenAri.setChecked(true);
                        btnOyakenNashi.setChecked(false);
                        gameInfo.oyaken = true;
                    } else if (target.equals(btnOyakenNashi)) {
                        btnOyakenAri.setChecked(false);
                        btnOyakenNashi.setChecked(true);
                        gameInfo.oyaken = false;
                    } else if (target.equals(btnCancel)) {
                        id = RuleDialog.EVENT_ID_CANCEL;
                        doneFlg = true;
                    } else if (target.equals(btnStart)) {
                        id = RuleDialog.EVENT_ID_START;

                        // The match data is replaced with a new object that carries the edited
                        // gameInfo, so the match starts with these rules.
                        HanafudaMatchData data = new HanafudaMatchData();
                        data.setGameInfo(gameInfo);

                        MatchInfo info = GameState.getInstance().getMatchInfo();
                        info.setMatchData(data);

                        doneFlg = true;
                    }

                    // Requiring visibility keeps a click on a dialog that is already hidden from
                    // sending an event.
                    if (getInstance().isVisible() &&
                        (id == RuleDialog.EVENT_ID_CANCEL || id == RuleDialog.EVENT_ID_START)) {

                        if (listener != null) {
                            listener.event(id, null);
                        }
                        // Resumes the stage before the slide-out, after the listener has handled
                        // the event.
                        getBaseStage().resume();
                        // The close action runs after the slide animation and hides the dialog.
                        BaseDialog.hideVSlide(getInstance(), closeAction(id));
                    }
                }
            }
        };
    }

    /**
     * Returns true on its first act call, so libGDX treats it as finished and runs it only once.
     */
    private Action closeAction(final int eventId) {
        return new Action() {
            @Override
            public boolean act(float delta) {
                hide();
                return true;
            }
        };
    }
}
