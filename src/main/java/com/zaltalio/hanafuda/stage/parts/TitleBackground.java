/*
 * Fills the stage with copies of the title tile image, laid in a grid from the origin. The
 * constructor and any later resize rebuild the whole grid from the stage's current size.
 */
package com.zaltalio.hanafuda.stage.parts;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.hanafuda.HanafudaResource;

/**
 * タイトルバックグラウンド
 *
 */
public class TitleBackground extends Group {
	private static boolean D = false;
	private static String TAG = "TitleBackground";
	
	TextureRegion rgTile;
	float shiftX;
	float shiftY;
	float stageW;
	float stageH;

	/**
	 * コンストラクタ
	 * @param stage
	 */
	public TitleBackground(BaseStage stage) {
		this.resize(stage);
	}
	
	private Image generateImage(float width, float height) {
		Image img = new Image(TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_TITLE, "titletile"));
		img.setSize(width,height);
		img.setOrigin(width*0.5f, height*0.5f);
		return img;
	}
	
	/**
	 * タイル状の画像を敷き詰める
	 * @param stage
	 */
	public void resize(BaseStage stage) {
		// Removing the old children first keeps repeated resizes from stacking grids.
		this.clearChildren();
		shiftX = 0;
		shiftY = 0;
		stageH = stage.getHeight();
		stageW = stage.getWidth();

		rgTile = new TextureRegion(TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_TITLE, "titletile"));
		float height = rgTile.getRegionHeight(); 
		float width  = rgTile.getRegionWidth(); 
		// The column count is floor(W / tile) + 1 and the loop runs through c == col, adding one
		// more: an 800 wide stage with 256 pixel tiles gives col 4 and five tiles spanning 1280
		// pixels, so the right edge is covered.
		int col = (int)(stage.getWidth() / width) + 1;
		int row = (int)(stage.getHeight() / height) + 1;
		
		if(D)Gdx.app.log(TAG, "row:"+row+", col:"+col+" width:"+width+", height:"+height);

		float rowBottom = 0f;
		int step=0;
		for(int r = 0; r <= row; ++r) {
			float rowHeight = height;
			for(int c = 0; c <= col; ++c) {
				float x = shiftX + c*width;
				float y =  shiftY + rowBottom; 
				Image img = generateImage(width, height);
				img.setPosition(x,y);
				this.addActor(img);
				
				if(D)Gdx.app.log(TAG, "x:"+x+", y:"+y);
			}
			rowBottom += rowHeight;
			++step;
			if(step > 3) {
				step = 0;
			}
		}

	}
}
