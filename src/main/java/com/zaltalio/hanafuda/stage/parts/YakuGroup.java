/*
 * Lays out a row of face-up card images, either the four cards of one month or the cards returned
 * for a yaku id. setSize rescales and respaces them to fit each new size, moving only FudaImage
 * children.
 */
package com.zaltalio.hanafuda.stage.parts;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.SnapshotArray;
import com.zaltalio.simulation.Constants;
import com.zaltalio.simulation.Fuda;
import com.zaltalio.simulation.Yaku;

/**
 * 役札画像を表示するグループ
 */
public class YakuGroup extends Group {
	private final static boolean D = false;
	private final static String TAG = "YakuGroup";

	int fudaNum = 0;
	private boolean isCenter = false;
	public YakuGroup(int yakuId, int month) { 
		super();
		isCenter = false;
		initMonth(month);
	}
	/**
	 * コンストラクタ
	 * @param yakuId
	 * @param center
	 */
	public YakuGroup(int yakuId, boolean center) { 
		super();
		isCenter = center;
		init(yakuId);
	}
	
	public YakuGroup(int yakuId) { 
		this(yakuId, false);
	}

	private void initMonth(int month) {
		// Each month owns four consecutive card numbers; month 2 gives cards 8 through 11.
		int [] yakufuda ={month*4, month*4+1, month*4+2, month*4+3};
		float fudaW=Constants.W_FUDA;
		fudaNum = yakufuda.length;
		for(int i=0;i<yakufuda.length;i++) {			
			FudaImage img = new FudaImage(new	Fuda(yakufuda[i]));
			img.ura = false;
			// The y of 24 and the unscaled spacing hold only until setSize runs resizeFuda.
			img.setPosition(i * fudaW , 24);
			this.addActor(img);
		}
	}
	private void init(int yakuId) {
		int [] yakufuda = Yaku.picupDekiYakufuda(yakuId);
		float fudaW=Constants.W_FUDA;
		fudaNum = yakufuda.length;
		for(int i=0;i<yakufuda.length;i++) {			
			FudaImage img = new FudaImage(new	Fuda(yakufuda[i]));
			img.ura = false;
			img.setPosition(i * fudaW , 24);
			this.addActor(img);
		}
	}

	private void resizeFuda() {
		float height = this.getHeight();
		float width  = this.getWidth();
		float space  = 1;
		// Cards scale to the group height, and seven or more cards shrink by a further 30%.
		float scale = height/Constants.H_FUDA;
		
		if(fudaNum >= 7) {
			scale *= 0.7f;
		}
		
		float marginX = 0;
		float fudaW  = Constants.W_FUDA * scale;
		float maxWidth  = fudaW * fudaNum;
		float shiftX;
		// When the row overflows, the step is width / n minus (n - 1); with width 380 and 10 cards
		// that is 38 - 9 = 29, plus 1 pixel of space per step.
		if(maxWidth > width) {
			shiftX = width/fudaNum;
			shiftX -= (fudaNum-1) * space;
		} else {
			shiftX = (fudaW);
			// Centering splits the leftover width into n + 1 equal gaps and uses one gap as the
			// left margin.
			if(isCenter) {
				marginX = width - maxWidth;
				space = marginX/(fudaNum + 1);
				marginX = space;
			}
		}
		int step = 0;
		SnapshotArray<Actor> list = this.getChildren();
		for(int i=0; i<list.size; i++) {
			if(list.get(i).getClass() == FudaImage.class) {			
				FudaImage img = (FudaImage)list.get(i);
				img.setScale(scale);
				img.setPosition(step * shiftX + marginX + step * space, 0);
				step++;
			}
		}
	}
	
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		// With no cards there is nothing to lay out, so resizing is skipped.
		if(fudaNum > 0 )
			resizeFuda();
	}

}
