/*
 * Fills the stage area with a grid of menu tile images added as this Group's children. The
 * constructor and each later call to resize clear the existing tiles and lay out a new grid sized
 * from the stage's width and height. resize must therefore be called again whenever the stage size
 * changes.
 */
package com.zaltalio.hanafuda.stage.parts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.hanafuda.HanafudaResource;

/** タイルを敷き詰めたメニュー背景の構築 */
public class MenuBackground extends Group {
	private static String TAG = "MenuBackground"; // デバッグ用タグ文字列
	private static boolean D = false; // デバッグ用グローバルフラグ

	float stageW, stageH;
	float shiftX, shiftY;
	Color tetraColor;
	TextureRegion rgTile;

	/** コンストラクタ */
	public MenuBackground(BaseStage stage) {
		resize(stage);
	}

	/** タイル1枚分のイメージを生成
	 * @param width 横幅
	 * @param height 高さ
	 */
	private Image generateImage(float width, float height) {
		Image img = new Image(TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_MENU, "menutile"));
		img.setSize(width, height);
		img.setOrigin(width * 0.5f, height * 0.5f);
		return img;
	}

	/** ステージのサイズに合わせてタイルを敷き詰め直す
	 * @param stage タイルの配置に参照するStage
	 */
	public void resize(BaseStage stage) {
		clearChildren();
		shiftX = 0;
		shiftY = 0;
		stageH = stage.getHeight();
		stageW = stage.getWidth();
		tetraColor = Color.LIGHT_GRAY;
		// This region is used only for the tile's native width and height; each tile image looks
		// up its own region in generateImage.
		rgTile = new TextureRegion(TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_MENU, "menutile"));

		float height = rgTile.getRegionHeight();
		float width = rgTile.getRegionWidth();
		Image img;
		int col, row, step;
		float x, y, rowBottom, rowHeight;
		// col is the number of whole tiles across plus one, and the loop below runs from 0 to col
		// inclusive. An 800-wide stage with 128-wide tiles gives col 7, so 8 tiles covering 1024
		// pixels. Rows work the same way upward from y 0.
		col = (int) (stage.getWidth() / (width)) + 1;
		row = (int) (stage.getHeight() / (height)) + 1;
		if(D) Gdx.app.log(TAG, "row:" + row + ", col:" + col +
				" width:" + width + ", height:" + height);
		rowBottom = 0;
		step = 0;
		for (int r = 0; r <= row; r++) {
			rowHeight = height;
			for (int c = 0; c <= col; c++) {
				x = shiftX + c * width;
				y = shiftY + rowBottom;
				img = generateImage(width, height);
				img.setPosition(x, y);
				addActor(img);
				if(D) Gdx.app.log(TAG, "x:" + x + ", y:" + y);
			}
			rowBottom = rowBottom + rowHeight;
			step++;
			if (step > 3)
				step = 0;
		}
	}
}
