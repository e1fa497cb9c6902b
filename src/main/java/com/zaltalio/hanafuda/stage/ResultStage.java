/*
 * Builds a read-only statistics screen from the results saved in the setting info. initialize()
 * loads a GameResult and lays out a background, a title, and a vertically scrolling table. The
 * table holds overall totals, one row per CPU opponent, an online row, high scores and per-yaku
 * counts. A shared click listener plays a sound and, for the back button only, schedules the
 * transition to the menu. The background texture is created here and released in dispose(). The
 * orientation callbacks re-stretch it to the stage size.
 */
package com.zaltalio.hanafuda.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.hanafuda.GameInfo;
import com.zaltalio.hanafuda.GameResult;
import com.zaltalio.hanafuda.HanafudaEvents;
import com.zaltalio.hanafuda.HanafudaResource;
import com.zaltalio.hanafuda.HanafudaSettingInfo;
import com.zaltalio.hanafuda.net.HanafudaMatchData;
import com.zaltalio.simulation.Yaku;

import java.util.Locale;

/**
 * All actors are built in initialize(); the constructor only registers the resource keys that
 * initialize() and the click listener rely on.
 */
public class ResultStage extends BaseStage {

    Image imgBackground;
    ImageButton btnBack;

    Texture bgTxture;

    /**
     * Reloaded from the setting info on every initialize(), so the screen reflects whatever was
     * last saved.
     */
    GameResult gameResult;			// 対戦結果

    /**
     * A single listener instance; it decides what to do by checking which actor received the
     * event.
     */
    ClickListener clickListener;

	public ResultStage(StageManager manager) {
        super(manager);

        // These keys must stay registered: findDrawable(TEXTURE_IMAGE, ...) and
        // playSound(SOUND_CLICK) below look them up.
        putResourceKey(ResourceType.texture, HanafudaResource.TEXTURE_IMAGE);
        putResourceKey(ResourceType.sound, HanafudaResource.SOUND_CLICK);
	}

	@Override
	public void initialize() {

		// The match data is cast to HanafudaMatchData, so any other match data type throws
		// ClassCastException here; gameInfo is only used to pick the language for CPU names.
		GameState gs = GameState.getInstance();
        MatchInfo info = gs.getMatchInfo();
        HanafudaMatchData data = (HanafudaMatchData)info.getMatchData();
        GameInfo gameInfo = data.getGameInfo();

		// The setting info must be a HanafudaSettingInfo for this cast to succeed.
		HanafudaSettingInfo settingInfo = (HanafudaSettingInfo) getManager().getSettingInfo();
		gameResult = settingInfo.loadResults();

		clickListener = new ClickListener() {
			@Override
	        public void clicked(InputEvent event, float x, float y) {

	            super.clicked(event, x, y);

                playSound(HanafudaResource.SOUND_CLICK);

                // Every actor using this listener plays the click sound, but only btnBack triggers
                // a transition; other actors get the sound alone.
                if (event.getListenerActor().equals(btnBack)) {
                    // The menu transition event fires 0.2 seconds after the click rather than
                    // immediately.
                    addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_TRANSITION_TO_MENU, 0.2f));
                }
			}
		};

        // Loaded directly, not through the registered resource keys, so this stage owns the
        // texture and must dispose it itself.
        bgTxture = new Texture(Gdx.files.internal("data/bggold.png"));
        bgTxture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The region covers the whole texture; the Image is later stretched to the stage size in
        // updatePositions().
        TextureRegion rg = new TextureRegion(bgTxture, 0, 0, bgTxture.getWidth(), bgTxture.getHeight());
        imgBackground = new Image(rg);
        addActor(imgBackground);

        // CPU names follow gameInfo.lang, while yaku names follow the device locale in
        // getYString(), so the two can differ.
        int lang = gameInfo.lang;

        String ttlTitle = getString("Result");
        String ttlBattles = getString("Battles");
        String ttlWin = getString("Win");
        String ttlLose = getString("Lose");
        String ttlAverage = getString("Average");
        String ttlTotal = getString("Total");
        String ttlMultiplay = getString("Multiplay");
        String ttlNagare = getString("Nagare");
        String ttlYaku = getString("Yaku");

        Skin uiskin = getSkin(HanafudaResource.SKIN_UI);
        BitmapFont fnt = getFont(HanafudaResource.FONT_MEDIUM);
        BitmapFont fntS = getFont(HanafudaResource.FONT_SMALL);

        Table tbl1 = new Table();
        Table tblM = new Table();

        Label.LabelStyle lstyle1 = new Label.LabelStyle(fnt, Color.WHITE);
        Label.LabelStyle lstyle2 = new Label.LabelStyle(fntS, Color.WHITE);

        // Both drawables come from the TEXTURE_IMAGE resource, with btnback1 as the up state and
        // btnback2 as the pressed state.
        btnBack = new ImageButton(findDrawable(HanafudaResource.TEXTURE_IMAGE, "btnback1"), findDrawable(HanafudaResource.TEXTURE_IMAGE, "btnback2"));
        btnBack.setSize(96, 48f);
        // The button sits at y 16 with height 48, so its top is at 64. That matches the empty
        // 64-high row reserved at the bottom of the layout table.
        btnBack.setPosition(12f,16f);
        btnBack.addListener(clickListener);

        // Fills the stage with three rows: an 80-high title, the scroll pane taking all remaining
        // space, and the 64-high spacer that keeps the scroll pane clear of the back button.
        Table table = new Table();
        table.setFillParent(true);

        ScrollPane scroll = new ScrollPane(tbl1, uiskin);
        scroll.setColor(1f, 1f, 1f, 0.85f);
        scroll.setClamp(true);
        // Horizontal scrolling is disabled and vertical scrolling stays enabled, so long content
        // scrolls only up and down.
        scroll.setScrollingDisabled(true, false);

        addActor(table);

        table.add(new Label(ttlTitle, lstyle1)).padLeft(12).height(80f).left().bottom();
        table.row();
        table.add(scroll).expand().fill();
        table.row();
        table.add().height(64);

        // The header has six cells: an empty one above the name column, four titles, and an empty
        // one above the "%" column. Every data row repeats that six-column shape.
        tbl1.add();
        tbl1.add(new Label(ttlBattles, lstyle2)).right().pad(2f);
        tbl1.add(new Label(ttlWin, lstyle2)).right().pad(2f);
        tbl1.add(new Label(ttlLose, lstyle2)).right().pad(2f);
        tbl1.add(new Label(ttlAverage, lstyle2)).right().pad(2f);
        tbl1.add();
        tbl1.row();

        tbl1.add(new Label(ttlTotal, lstyle2)).left().padLeft(8);
        tbl1.add(new Label(String.format("%5d", gameResult.totalGame), lstyle2)).right();
        tbl1.add(new Label(String.format("%5d", gameResult.totalGameWin), lstyle2)).right();
        tbl1.add(new Label(String.format("%5d", gameResult.totalGameLose), lstyle2)).right();
        // The percentage is padded to three characters and the "%" sign sits in its own
        // left-aligned cell. For example, 42 renders as " 42" followed by "%".
        tbl1.add(new Label(String.format("%3d", gameResult.totalPercentage()), lstyle2)).right();
        tbl1.add(new Label("%", lstyle2)).left();
        tbl1.row();

		// CPU indices 0 to 5 map in order to the stage1 to stage6 counters and percentages.
		tbl1.add(new Label(GameInfo.getCPUName(0, lang), lstyle2)).left().padLeft(8);
		tbl1.add(new Label(String.format("%5d", gameResult.totalStage1), lstyle2)).right();
		tbl1.add(new Label(String.format("%5d", gameResult.totalStage1Win), lstyle2)).right();
		tbl1.add(new Label(String.format("%5d", gameResult.totalStage1Lose), lstyle2)).right();
		tbl1.add(new Label(String.format("%3d", gameResult.stage1Percentage()), lstyle2)).right();
		tbl1.add(new Label("%", lstyle2)).left();
		tbl1.row();

        tbl1.add(new Label(GameInfo.getCPUName(1, lang), lstyle2)).left().padLeft(8);
        tbl1.add(new Label(String.format("%5d", gameResult.totalStage2), lstyle2)).right();
        tbl1.add(new Label(String.format("%5d", gameResult.totalStage2Win), lstyle2)).right();
        tbl1.add(new Label(String.format("%5d", gameResult.totalStage2Lose), lstyle2)).right();
        tbl1.add(new Label(String.format("%3d", gameResult.stage2Percentage()), lstyle2)).right();
        tbl1.add(new Label("%", lstyle2)).left();
        tbl1.row();

		tbl1.add(new Label(GameInfo.getCPUName(2, lang), lstyle2)).left().padLeft(8);
		tbl1.add(new Label(String.format("%5d", gameResult.totalStage3), lstyle2)).right();
		tbl1.add(new Label(String.format("%5d", gameResult.totalStage3Win), lstyle2)).right();
		tbl1.add(new Label(String.format("%5d", gameResult.totalStage3Lose), lstyle2)).right();
		tbl1.add(new Label(String.format("%3d", gameResult.stage3Percentage()), lstyle2)).right();
		tbl1.add(new Label("%", lstyle2)).left();
		tbl1.row();

        tbl1.add(new Label(GameInfo.getCPUName(3, lang), lstyle2)).left().padLeft(8);
        tbl1.add(new Label(String.format("%5d", gameResult.totalStage4), lstyle2)).right();
        tbl1.add(new Label(String.format("%5d", gameResult.totalStage4Win), lstyle2)).right();
        tbl1.add(new Label(String.format("%5d", gameResult.totalStage4Lose), lstyle2)).right();
        tbl1.add(new Label(String.format("%3d", gameResult.stage4Percentage()), lstyle2)).right();
        tbl1.add(new Label("%", lstyle2)).left();
        tbl1.row();

        tbl1.add(new Label(GameInfo.getCPUName(4, lang), lstyle2)).left().padLeft(8);
        tbl1.add(new Label(String.format("%5d", gameResult.totalStage5), lstyle2)).right();
        tbl1.add(new Label(String.format("%5d", gameResult.totalStage5Win), lstyle2)).right();
        tbl1.add(new Label(String.format("%5d", gameResult.totalStage5Lose), lstyle2)).right();
        tbl1.add(new Label(String.format("%3d", gameResult.stage5Percentage()), lstyle2)).right();
        tbl1.add(new Label("%", lstyle2)).left();
        tbl1.row();

        tbl1.add(new Label(GameInfo.getCPUName(5, lang), lstyle2)).left().padLeft(8);
        tbl1.add(new Label(String.format("%5d", gameResult.totalStage6), lstyle2)).right();
        tbl1.add(new Label(String.format("%5d", gameResult.totalStage6Win), lstyle2)).right();
        tbl1.add(new Label(String.format("%5d", gameResult.totalStage6Lose), lstyle2)).right();
        tbl1.add(new Label(String.format("%3d", gameResult.stage6Percentage()), lstyle2)).right();
        tbl1.add(new Label("%", lstyle2)).left();
        tbl1.row();

        // Empty spacer row that separates the CPU rows from the online row. The online row is not
        // closed here; the row() call after tbl2 is built ends it.
        tbl1.add().height(15f);
        tbl1.row();
		tbl1.add(new Label(ttlMultiplay, lstyle2)).left().padLeft(8);
		tbl1.add(new Label(String.format("%5d", gameResult.onlineGame), lstyle2)).right();
		tbl1.add(new Label(String.format("%5d", gameResult.onlineGameWin), lstyle2)).right();
		tbl1.add(new Label(String.format("%5d", gameResult.onlineGameLose), lstyle2)).right();
		tbl1.add(new Label(String.format("%3d", gameResult.onlinePercentage()), lstyle2)).right();
		tbl1.add(new Label("%", lstyle2)).left();

        // Nested table so its four high-score cells keep their own widths instead of sharing
        // tbl1's six columns.
        Table tbl2 = new Table();
        tbl2.add().height(15f);
        tbl2.row();
        tbl2.add(new Label("HighScore :" + String.format("%4d", gameResult.highestYakuDai), lstyle2)).left().pad(8f).height(40f);
        tbl2.add(new Label(" 3月 :" + String.format("%4d", gameResult.highestYakudai3Month), lstyle2)).left().pad(8f);
        tbl2.add(new Label(" 6月 :" + String.format("%4d", gameResult.highestYakudai6Month), lstyle2)).left().pad(8f);
        tbl2.add(new Label(" 12月 :" + String.format("%4d", gameResult.highestYakudai12Month), lstyle2)).left().pad(8f);

        tbl1.row();
        // colspan(6) lets the nested table span the full width of tbl1's six columns.
        tbl1.add(tbl2).left().colspan(6);
        tbl1.row();

        tbl1.add(tblM).left().colspan(6);

        // Fixed widths for name cells (wT) and count cells (wN). Each tblM row holds up to two
        // name/count pairs, so four columns in total.
        float wT = 175f;
        float wN = 50f;

        // The heading spans all four columns of tblM.
        tblM.add(new Label(ttlYaku, lstyle1)).colspan(4).left().pad(8f).expandX();
        tblM.row();

        tblM.add(new Label(getYString(Yaku.YAKU_GOKOU), lstyle2)).left().pad(8f).width(wT);
        tblM.add(new Label(String.format("%d", gameResult.yakuGokou), lstyle2)).right().width(wN);
        tblM.add(new Label(getYString(Yaku.YAKU_SHIKOU), lstyle2)).left().pad(8f).width(wT);
        tblM.add(new Label(String.format("%d", gameResult.yakuShikou), lstyle2)).right().width(wN);
        tblM.row();
        tblM.add(new Label(getYString(Yaku.YAKU_AMESHIKOU), lstyle2)).left().pad(8f).width(wT);
        tblM.add(new Label(String.format("%d", gameResult.yakuAmeShikou), lstyle2)).right().width(wN);
        tblM.add(new Label(getYString(Yaku.YAKU_SANKOU), lstyle2)).left().pad(8f).width(wT);
        tblM.add(new Label(String.format("%d", gameResult.yakuSankou), lstyle2)).right().width(wN);
        tblM.row();
        tblM.add(new Label(getYString(Yaku.YAKU_HANAMI), lstyle2)).left().pad(8f).width(wT);
        tblM.add(new Label(String.format("%d", gameResult.yakuHanami), lstyle2)).right().width(wN);
        tblM.add(new Label(getYString(Yaku.YAKU_TSUKIMI), lstyle2)).left().pad(8f).width(wT);
        tblM.add(new Label(String.format("%d", gameResult.yakuTsukimi), lstyle2)).right().width(wN);
        tblM.row();
        // This row holds a single pair, leaving the right two columns empty.
        tblM.add(new Label(getYString(Yaku.YAKU_INOSHIKACHOU), lstyle2)).left().pad(8f).width(wT);
        tblM.add(new Label(String.format("%d", gameResult.yakuInoshikachou), lstyle2)).right().width(wN);
        tblM.row();
        tblM.add(new Label(getYString(Yaku.YAKU_AKATAN), lstyle2)).left().pad(8f).width(wT);
        tblM.add(new Label(String.format("%d", gameResult.yakuAkatan), lstyle2)).right().width(wN);
        tblM.add(new Label(getYString(Yaku.YAKU_AOTAN), lstyle2)).left().pad(8f).width(wT);
        tblM.add(new Label(String.format("%d", gameResult.yakuAotan), lstyle2)).right().width(wN);
        tblM.row();
        tblM.add(new Label(getYString(Yaku.YAKU_TANE), lstyle2)).left().pad(8f).width(wT);
        tblM.add(new Label(String.format("%d", gameResult.yakuTane), lstyle2)).right().width(wN);
        tblM.add(new Label(getYString(Yaku.YAKU_TAN), lstyle2)).left().pad(8f).width(wT);
        tblM.add(new Label(String.format("%d", gameResult.yakuTan), lstyle2)).right().width(wN);
        tblM.row();
        tblM.add(new Label(getYString(Yaku.YAKU_KASU), lstyle2)).left().pad(8f).width(wT);
        tblM.add(new Label(String.format("%d", gameResult.yakuKasu), lstyle2)).right().width(wN);
        // The nagare count uses the localized string from getString() rather than a Yaku name,
        // since it is listed alongside the yaku.
        tblM.add(new Label(ttlNagare, lstyle2)).left().pad(8f).width(wT);
        tblM.add(new Label(String.format("%d", gameResult.nagare), lstyle2)).right().width(wN);
        tblM.row();
        tblM.add(new Label(getYString(Yaku.YAKU_TESHI), lstyle2)).left().pad(8f).width(wT);
        tblM.add(new Label(String.format("%d", gameResult.yakuTeshi), lstyle2)).right().width(wN);
        tblM.add(new Label(getYString(Yaku.YAKU_KUTTUKI), lstyle2)).left().pad(8f).width(wT);
        tblM.add(new Label(String.format("%d", gameResult.yakuKuttuki), lstyle2)).right().width(wN);


        // Added after the layout table so the button draws on top of it.
        addActor(btnBack);
	}

    /**
     * Picks the Japanese name only when the JVM default locale's language is "ja" and the English
     * name otherwise; it ignores gameInfo.lang and passes null as the second argument.
     */
    private String getYString(int yakuId) {
        return Locale.getDefault().getLanguage().equals("ja") ?
                Yaku.getYakuName(yakuId, null) : Yaku.getYakuNameE(yakuId, null);
    }

    /**
     * Stretches the background to the current stage size; both orientation callbacks call it, so
     * it runs after any resize.
     */
    private void updatePositions() {
        imgBackground.setWidth(getWidth());
        imgBackground.setHeight(getHeight());
        imgBackground.setPosition(0, 0);
    }

    @Override
    protected void landScapePosition() {
        updatePositions();
    }

    @Override
    protected void portraitPosition() {
        updatePositions();
    }

	/**
	 * With autoHide, the show event is queued and a hide event follows 2.2 seconds later in the
	 * same sequence. Without it, the info stays shown until hideInfo() is called.
	 */
	private void showInfo(boolean autoHide) {

		if (autoHide){
			addAction(Actions.sequence(
					ActionUtil.event(HanafudaEvents.EVENT_INFOMATION_SHOW),
					ActionUtil.eventDelayed(HanafudaEvents.EVENT_INFOMATION_HIDE, 2.2f)
			));
		}
		else {
			addAction(ActionUtil.event(HanafudaEvents.EVENT_INFOMATION_SHOW));
		}
	}

	private void hideInfo() {
		// The hide event fires 0.2 seconds after the call.
		addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_INFOMATION_HIDE, 0.2f));
	}

    @Override
    public void dispose() {

        // Nulling the field after disposing means a second dispose() call skips the texture
        // instead of freeing it twice. super.dispose() runs last.
        if (bgTxture != null) {
            bgTxture.dispose();
            bgTxture = null;
        }

        super.dispose();
    }
}
