/*
 * Runs the pre-game dialog that decides who deals. The player clicks one of two face-down cards,
 * and each click is forwarded to the dialog's listener as EVENT_ID_SELECT with "0" or "1" rather
 * than applied here. Outside code feeds both players' picks back through updateFudaCursor, which
 * moves the blinking You/Opponent markers and restarts a timer. act advances that timer and fires
 * EVENT_ID_FIXED once the two picks have differed for READY_TIME seconds. openFuda then reveals
 * both cards and sets the dealer, while the cancel paths, hide and clearValues share the flag and
 * cursor fields and reset them for the next game.
 */
package com.zaltalio.hanafuda.stage.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.parts.BaseDialog;
import com.zaltalio.hanafuda.HanafudaResource;
import com.zaltalio.hanafuda.stage.parts.FudaImage;
import com.zaltalio.simulation.Constants;
import com.zaltalio.simulation.Fuda;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * ゲーム開始時の準備用ダイアログ
 */
public class ReadyDialog extends BaseDialog implements Constants {
    private static final boolean D = false;
    private static final String TAG = "ReadyDialog";
    /**
     * Event ids passed to listener.event: select is 111, cancel is 111 + 9 = 120, and fixed is 111
     * + 19 = 130.
     */
    public static final int EVENT_ID_SELECT = 111;
    public static final int EVENT_ID_CANCEL = EVENT_ID_SELECT + 9;
    public static final int EVENT_ID_FIXED = EVENT_ID_SELECT + 19;
    /**
     * Seconds both picks must stay different before EVENT_ID_FIXED fires; the card click handlers
     * also stop reacting once the timer reaches it.
     */
    public static final float READY_TIME = 1.40f;
    final ReadyDialog instance = this;
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    /**
     * Card picked by this side and by the opponent: -1 for none yet, otherwise LEFT (0) or RIGHT
     * (1).
     */
    private int cursorYou = -1;
    private int cursorAite = -1;
    /**
     * Set by openFuda; oyaKoYou equal to LEFT means this side is dealer, and oyaKoAite always
     * holds the other value.
     */
    public int oyaKoYou = -1;
    public int oyaKoAite = -1;
    public int answerValue = 0;
    boolean fudaOpened = false;
    /**
     * Seconds the two different picks have stood unchanged; updateFudaCursor and clearValues set
     * it back to zero.
     */
    public float timeUpdated;

    /**
     * 待ち中か
     */
    boolean waitFlg;
    /**
     * Set only by the cancel button. It stops the countdown and cursor updates and keeps
     * cancelAction from sending a second cancel event, until clearValues clears it.
     */
    boolean cancelFlg = false;
    /**
     * メッセージ
     */
    String msg_you_are_oya;
    String msg_aite_is_oya;
    String ttl_you;
    String ttl_aite;
    String ttl_cancel;
    String msg_canceling;
    String msg_canceled;
    String msg_starting;
    String ttlTitle;
    /**
     * 選択ふだ
     */
    ImageButton imgFudaLeft;
    ImageButton imgFudaRight;
    final Label lblTitle;
    final Label lblLeft;
    final Label lblRight;
    final Label lblYou;
    final Label lblAite;
    final Label lblMessage;
    Group grpOpen;

    /**
     * Builds a five-row table: the title, the 先手/後手 labels (hidden, but still used as anchors for
     * the markers), the two card buttons, the group that later holds the revealed cards, and the
     * cancel button. The dialog starts hidden, modal and fixed in place.
     */
    public ReadyDialog(BaseStage stage, String title) {
        super(stage, title, TextureManager.getInstance().getSkin(HanafudaResource.SKIN_UI), "ReadyDialog");
        final Skin skin = TextureManager.getInstance().getSkin(HanafudaResource.SKIN_UI);
        final BitmapFont fnt = TextureManager.getInstance().getFont(HanafudaResource.FONT_SMALL);

        final TextManager txt = TextManager.getInstance();

        msg_you_are_oya = txt.getString("You are dealer."); // "あなたが親";
        msg_aite_is_oya = txt.getString("Opponent is dealer."); //"相手が親";
        ttl_you = txt.getString("You"); //"あなた";
        ttl_aite = txt.getString("Opponent"); //"相手";
        ttl_cancel = txt.getString("Cancel"); //"キャンセル";
        msg_canceling = txt.getString("Canceling..."); //"キャンセル中...";
        msg_canceled = txt.getString("Canceled."); //"キャンセルしました";
        msg_starting = txt.getString("Starting..."); //"開始します...";
        ttlTitle = txt.getString("decide the dealer"); //"手番を決定";

        // ふだ:親を決定するためのえらびもの
        imgFudaLeft = new ImageButton(
                new TextureRegionDrawable(TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_FUDA, "fudaura")),
                new TextureRegionDrawable(TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_FUDA, "fudablack"))
        );
        imgFudaRight = new ImageButton(
                new TextureRegionDrawable(TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_FUDA, "fudaura")),
                new TextureRegionDrawable(TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_FUDA, "fudablack"))
        );
        // Both card buttons ignore clicks once the timer has reached READY_TIME or while
        // pleaseWait is in effect. Otherwise they only report their side and leave the cursor
        // update to whoever handles the event.
        imgFudaLeft.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // もう決まってるよ
                if (timeUpdated >= READY_TIME) {
                    Gdx.app.log(TAG, "isReady == true");
                    Gdx.app.log(TAG, "cancelFlg == " + cancelFlg);
                    return;
                }

                // 待ち中?
                if (waitFlg) {
                    Gdx.app.log(TAG, "waitFlg == true");
                    return;
                }
                listener.event(EVENT_ID_SELECT, String.valueOf(ReadyDialog.LEFT));
            }

        });
        imgFudaRight.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // もう決まってるよ
                if (timeUpdated >= READY_TIME) {
                    return;
                }

                // 待ち中?
                if (waitFlg) {
                    return;
                }
                listener.event(EVENT_ID_SELECT, String.valueOf(ReadyDialog.RIGHT));
            }

        });

        final TextButton btnCancel = new TextButton(ttl_cancel, skin);
        btnCancel.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The flag is set before the event is sent, so the countdown, cursor updates and
                // cancelAction all see the cancel at once.
                cancelFlg = true;
                listener.event(EVENT_ID_CANCEL, null);

                lblMessage.setVisible(true);
                lblMessage.setText(msg_canceling);
            }

        });

        lblTitle = new Label(ttlTitle, new Label.LabelStyle(fnt, Color.WHITE));
        lblTitle.setName("labelTitle");

        lblLeft = new Label("先　手", new Label.LabelStyle(fnt, Color.WHITE));
        lblRight = new Label("後　手", new Label.LabelStyle(fnt, Color.WHITE));
        lblYou = new Label(ttl_you, new Label.LabelStyle(fnt, Color.YELLOW));
        lblAite = new Label(ttl_aite, new Label.LabelStyle(fnt, Color.WHITE));

        // Both markers start below the dialog's lower edge, centred horizontally, until a first
        // pick moves them.
        lblYou.setX(instance.getWidth() * 0.5f);
        lblAite.setX(instance.getWidth() * 0.5f);
        lblYou.setY(-30.0f);
        lblAite.setY(-30.0f);

        lblMessage = new Label("手番が決定しました...", new Label.LabelStyle(fnt, Color.WHITE));
        lblMessage.setX(10.0f);
        lblMessage.setY(5.0f);

        // ふだを開く
        grpOpen = new Group();
        grpOpen.setScale(0.80f);

        add(lblTitle).colspan(2);
        row();
        add(lblLeft).left();
        add(lblRight).right();
        row();
        add(imgFudaLeft).pad(10);
        add(imgFudaRight).pad(10);
        row();
        add(grpOpen).colspan(2);
        row();
        add(btnCancel).padBottom(10).colspan(2);
        row();

        // Added as loose children rather than table cells, so their positions can be set and
        // animated freely without the table layout moving them.
        this.addActor(lblYou);
        this.addActor(lblAite);
        this.addActor(lblMessage);

        lblLeft.setVisible(false);
        lblRight.setVisible(false);
        lblMessage.setVisible(false);

        this.setModal(true);
        this.setMovable(false);
        this.setVisible(false);
    }

    /**
     * Returns every per-game field and widget to its pre-pick state; hide and cancelAction both
     * call it.
     */
    public void clearValues() {
        lblMessage.setText("...");
        cursorYou = -1;
        cursorAite = -1;

        lblYou.setX(instance.getWidth() * 0.5f);
        lblAite.setX(instance.getWidth() * 0.5f);
        lblYou.setY(-30.0f);
        lblAite.setY(-30.0f);
        timeUpdated = 0.0f;
        answerValue = 0;

        cancelFlg = false;
        waitFlg = false;
        fudaOpened = false;

        // A new game picks again from the two face-down cards.
        lblTitle.setText(ttlTitle);
        // Removes the revealed cards that openFuda placed in the group.
        grpOpen.clear();
        imgFudaLeft.setVisible(true);
        imgFudaRight.setVisible(true);
        imgFudaLeft.setTouchable(Touchable.enabled);
        imgFudaRight.setTouchable(Touchable.enabled);
    }

    /**
     * Returns a one-shot action whose act returns true, so it finishes on its first frame. A
     * cancel event is sent only if the button did not already send one, then the dialog is reset
     * and hidden.
     */
    public Action cancelAction() {
        return new Action() {
            @Override
            public boolean act(float delta) {
                if (!cancelFlg) {
                    listener.event(EVENT_ID_CANCEL, null);
                    lblMessage.setVisible(true);
                    lblMessage.setText(msg_canceled);
                }
                instance.clearValues();
                instance.setVisible(false);
                opendFlg = false;
                return true;
            }
        };
    }

    public void updateFudaCursor(final int you, final int aite) {
        // 変更があった時だけーー＞カーソルを動かす
        if (cursorYou == you && cursorAite == aite) {
            return;
        }

        // キャンセルした
        if (cancelFlg) {
            return;
        }

        // A value of -1 means that side has no pick in this update and leaves its cursor as it
        // was.
        if (you != -1) {
            if (cursorYou != you) {
                // 自分がえらんだふだ
                setFudaCursor(lblYou, you, false);
                cursorYou = you;
            }
        }

        if (aite != -1) {
            // 相手がえらんだふだ
            if (cursorAite != aite) {
                cursorAite = aite;
            }
        }

        // 相手と自分とがとる場所
        if (cursorAite == cursorYou) {
            setFudaCursor(lblAite, cursorAite, true);
        } else {
            setFudaCursor(lblAite, cursorAite, false);
        }

        // メッセージ
        if (cursorYou != cursorAite) {
            lblMessage.setVisible(true);
        } else {
            lblMessage.setVisible(false);
        }

        // Any change restarts the countdown, so both sides must hold different picks for a full
        // READY_TIME.
        timeUpdated = 0.0f;
    }

    /**
     * ふだをひらく
     */
    public void openFuda(final int left, final int right) {
        Fuda leftFuda = new Fuda(left);
        Fuda rightFuda = new Fuda(right);
        FudaImage imgLeft = new FudaImage(leftFuda);
        FudaImage imgRight = new FudaImage(rightFuda);

        // ひっくりかえそう
        imgLeft.ura = false;
        imgRight.ura = false;

        // 親と子を決定
        if (left > right) {
            if (cursorYou == ReadyDialog.RIGHT) {
                // 相手が左手をえらんだぞ
                oyaKoYou = ReadyDialog.LEFT;
                oyaKoAite = ReadyDialog.RIGHT;
            } else {
                oyaKoYou = ReadyDialog.RIGHT;
                oyaKoAite = ReadyDialog.LEFT;
            }
        } else {
            if (cursorYou == ReadyDialog.LEFT) {
                // 自分が左手をえらんだぞ
                oyaKoYou = ReadyDialog.LEFT;
                oyaKoAite = ReadyDialog.RIGHT;
            } else {
                oyaKoYou = ReadyDialog.RIGHT;
                oyaKoAite = ReadyDialog.LEFT;
            }
        }
        String strMsg;
        if (oyaKoYou == ReadyDialog.LEFT) {
            strMsg = msg_you_are_oya;
        } else {
            strMsg = msg_aite_is_oya;
        }
        lblTitle.setText(strMsg);

        // ふだをならべる
        imgLeft.setX(-(imgLeft.getWidth() + 8f));
        imgRight.setX(8f);

        // えらぶふだをかくす
        imgFudaLeft.setVisible(false);
        imgFudaRight.setVisible(false);

        grpOpen.addActor(imgLeft);
        grpOpen.addActor(imgRight);
        fudaOpened = true;
    }

    /**
     * Moves a marker to the chosen side's header label in 0.25 s, then blinks it forever in a 0.9
     * s cycle (0.2 fade in, 0.5 hold, 0.2 fade out). Old actions are cleared first so repeated
     * calls do not stack; a value other than LEFT or RIGHT just stops the marker where it is.
     */
    private void setFudaCursor(final Label lbl, final int leftRight, final boolean shift) {
        int shiftY = 0;
        if (shift) {
            shiftY = -10;
        }
        lbl.clearActions();
        if (leftRight == ReadyDialog.LEFT) {
            lbl.addAction(
                    sequence(
                            moveTo(lblLeft.getX(), shiftY + lblLeft.getY(), 0.250f),
                            forever(sequence(
                                    fadeIn(0.20f),
                                    delay(0.50f),
                                    fadeOut(0.20f)))));
        } else if (leftRight == ReadyDialog.RIGHT) {
            lbl.addAction(
                    sequence(
                            moveTo(lblRight.getX(), shiftY + lblRight.getY(), 0.250f),
                            forever(sequence(
                                    fadeIn(0.20f),
                                    delay(0.50f),
                                    fadeOut(0.20f)))));
        }
    }

    @Override
    public void show() {
        // Fixes the dialog at 300 by 240 before sliding it in.
        resize(ReadyDialog.this, 300, 240);
        showVSlide(ReadyDialog.this);
    }

    @Override
    public void hide() {
        this.setVisible(false);
        // Resetting on hide means the next show starts with no picks and a zero timer.
        clearValues();
    }

    /**
     * Forces a pick for this side. Card clicks are disabled, then the side opposite the opponent
     * is chosen. For example, no pick with the opponent on LEFT gives RIGHT, and RIGHT clashing
     * with the opponent's RIGHT gives LEFT. With neither side picked it falls back to LEFT. The
     * result goes out as an ordinary select event; the cursor fields change only through
     * updateFudaCursor.
     */
    public void autoDecide() {
        imgFudaLeft.setTouchable(Touchable.disabled);
        imgFudaRight.setTouchable(Touchable.disabled);

        int you = cursorYou;
        if (you == -1) {
            if (cursorAite == ReadyDialog.LEFT) {
                you = ReadyDialog.RIGHT;
            } else {
                you = ReadyDialog.LEFT;
            }
        }
        if (you == cursorAite) {
            if (cursorAite == ReadyDialog.LEFT) {
                you = ReadyDialog.RIGHT;
            } else {
                you = ReadyDialog.LEFT;
            }
        }
        listener.event(EVENT_ID_SELECT, (you) + "");
    }

    @Override
    public void act(final float delta) {
        super.act(delta);
        // The timer advances on each frame update, after the dialog's own actions have run.
        updateRedayTime(delta);
    }

    /**
     * The countdown runs only while both sides have picked different cards and this side has not
     * cancelled. EVENT_ID_FIXED fires once, on the frame that pushes timeUpdated past READY_TIME.
     * Every later frame returns early until clearValues resets the timer. At 60 fps this takes
     * about 85 frames.
     */
    private void updateRedayTime(final float delta) {
        if (timeUpdated > READY_TIME || cancelFlg) {
            return;
        }

        // えらんでない
        if (cursorYou == -1 || cursorAite == -1) {
            return;
        }

        // Picks on the same card pause the timer without resetting it; only updateFudaCursor and
        // clearValues set it back to zero.
        if (cursorYou != cursorAite) {
            timeUpdated += delta;

            // えらびおわったぞ
            if (timeUpdated > READY_TIME) {
                lblMessage.setText("Starting...");
                listener.event(EVENT_ID_FIXED, null);
                lblMessage.setVisible(true);
            }
        }
    }

    /**
     * 待ってもらう
     */
    public void pleaseWait() {
        // Blocks further card clicks until clearValues clears the flag.
        waitFlg = true;
        lblMessage.setText(msg_starting);
    }

    /**
     * True from openFuda until the next clearValues.
     */
    public boolean hasOpenendFuda() {
        return fudaOpened;
    }
}
