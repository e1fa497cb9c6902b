/*
 * Shows a 480 by 400 help panel with three pages inside a vertically scrolling pane. The
 * constructor builds a frame background and a padded table filling the group that holds the scroll
 * pane. It also builds three page tables: the first filled by loadHelpResources, the card and yaku
 * pages by FudaTable and YakuTable. loadPage puts the table for pageIndex into the scroll pane's
 * content table. moveBack, moveNext and moveTo only change pageIndex, so callers must call
 * loadPage afterwards for the change to appear.
 */
package com.zaltalio.hanafuda.stage.parts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.hanafuda.HanafudaResource;

import java.util.Locale;

/**
 * ゲーム中 のルール表示画面\n
 * 1ページ：ルールとアイコンの説明\n
 * 2ページ：花札の解説\n
 * 3ページ：役一覧
 *
 */
public class HelpPanel extends Group {
	private static final int HEIGHT = 400;
	private static final int WIDTH = 480;
	/**
	 * Highest valid pageIndex; the navigation methods keep the index between 0 and this value.
	 */
	private static final int LAST_PAGE = 2;

	public static final int PAGE_FIRST = 0;               ///< 1ページ目ID
	public static final int PAGE_FUDA = 1;                ///< 花札解説のページ1ID
	public static final int PAGE_YAKU = 2;                ///< 役一覧のページ2ID

	Image background;
	ScrollPane scroll;
	Table table;
	Table tableFirst, tableFuda, tableYaku;
	Label.LabelStyle style, styleS;
	int pageIndex = 0;

	public HelpPanel() {
		BitmapFont fnt = TextureManager.getInstance().getFont(HanafudaResource.FONT_MEDIUM);
		BitmapFont fntS = TextureManager.getInstance().getFont(HanafudaResource.FONT_SMALL);
		style = new Label.LabelStyle(fnt, Color.BLACK);
		styleS = new Label.LabelStyle(fntS, Color.BLACK);

		background = new Image(TextureManager.getInstance().findPatch(HanafudaResource.TEXTURE_IMAGE, "frame_c"));
		background.setOrigin(background.getWidth() * 0.5f, background.getHeight() * 0.5f);
		addActor(background);
		setSize(WIDTH, HEIGHT);
		background.setSize(WIDTH, HEIGHT);
		
		// スクロールペインをラベルにかぶせる
		Table tbl = new Table();
		addActor(tbl);
		table = new Table();
		
		// The skin's scroll pane style is copied, so removing the background here does not change
		// the style shared through the skin, and the frame image shows behind the content.
		ScrollPane.ScrollPaneStyle styl = new ScrollPane.ScrollPaneStyle(TextureManager.getInstance().getSkin(HanafudaResource.SKIN_UI)
				                              .get(ScrollPane.ScrollPaneStyle.class));
		styl.background = null;
		scroll = new ScrollPane(table, styl);
		// Tints the pane and its content to 85% opacity.
		scroll.setColor(1, 1, 1, 0.85f);
		tbl.setFillParent(true);
		tbl.pad(12);
		tbl.add(scroll).expand().fill();
		scroll.setClamp(true);
		// Horizontal scrolling is turned off, so content only scrolls vertically.
		scroll.setScrollingDisabled(true, false);

		tableFirst = new Table();
		tableFuda = new FudaTable(style, styleS);
		tableYaku = new YakuTable(style, styleS);
		
		loadHelpResources();
		pageIndex = 0; 
		loadPage();
	}
	
	/** ゲーム中のルール説明 */
	public void loadHelpResources() {
		TextManager txt = TextManager.getInstance();

		String strImgPause = "pause2";
		String strImgQuit;
		// A Japanese locale picks a different quit-button image from all other languages.
		if (Locale.getDefault().getLanguage().equals("ja")) {
			strImgQuit = "btnstop2";
		}
		else {
			strImgQuit = "btnstope2";
		}
		// Each call appends another set of rows to tableFirst; the constructor already calls it
		// once.
		tableFirst.add(new Label(txt.getString("help1_1"), style));
		tableFirst.row();
		tableFirst.add(new Label(getMessage("help1_2"), styleS)).left().padBottom(22);
		tableFirst.row();
		tableFirst.add(new Label(txt.getString("help2_1"), style));
		tableFirst.row();
		tableFirst.add(new Label(getMessage("help2_2"), styleS)).left().padBottom(22);
		tableFirst.row();
		tableFirst.add(new Label(txt.getString("help2_3"), style));
		tableFirst.row();
		tableFirst.add(new Label(getMessage("help2_4"), styleS)).left();
		tableFirst.row();
		tableFirst.add(new Image(TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_IMAGE, strImgPause))).left().size(32, 32);
		tableFirst.row();
		tableFirst.add(new Label(getMessage("help2_5"), styleS)).left();
		tableFirst.row();
		tableFirst.add(new Image(TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_IMAGE, strImgQuit))).left().size(64, 32);
		tableFirst.row();
		tableFirst.add(new Label(getMessage("help2_6"), styleS)).left();		
	}

	private static String getMessage(String id) {
		// Turns the literal backslash sequences stored in the text resource into a real CRLF so
		// labels break lines.
		return TextManager.getInstance().getString(id).replace("\\r\\n", "\r\n");
	}

	/** 現在のページを再読み込み、表示する */
	public void loadPage() {
		// Clearing first keeps only one page table in the content; an unknown index falls through
		// to the first page.
		table.clearChildren();
		switch(pageIndex) {
		case PAGE_FUDA:
			table.add(tableFuda).expand();
			break;
		case PAGE_YAKU:
			table.add(tableYaku).expand();
			break;
		case PAGE_FIRST:
		default:
			table.add(tableFirst).expand();			
		}
		// Packing both the content and the pane recomputes their sizes, so scrolling matches the
		// page just shown.
		table.pack();
		scroll.pack();
	}
	
	public void updateState() {
		BaseStage stage = (BaseStage)getStage();
	}

	/** 現在のページが最終ページか調べる */
	public boolean isLastpage() {
		return pageIndex >= LAST_PAGE;
	}
	/** 現在のページが最初のページか調べる */
	public boolean isFirstpage() {
		return pageIndex == 0;
	}
	/** 1ページ戻る */
	public void moveBack() {
		if(pageIndex > 0) pageIndex--;
	}
	/** 1ページ進める */
	public void moveNext() {
		if(pageIndex < LAST_PAGE) pageIndex++;
	}
	/** ページを移動する
	 * @param index ページのインデクス
	 */
	public void moveTo(int index) {
		// Out-of-range indexes are ignored, e.g. moveTo(3) leaves the current page unchanged.
		if(index >= 0 && index <= LAST_PAGE) {
			pageIndex = index;
		}
	}
	
	public int getPageIndex() { return pageIndex; }
}
