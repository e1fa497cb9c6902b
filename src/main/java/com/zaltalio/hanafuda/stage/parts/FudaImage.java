/*
 * Draws one hanafuda card as a scene2d image whose face texture is chosen from the card's index,
 * then paints an overlay on top of it each frame. The face region is looked up in fudaname by the
 * Fuda's fudaIndex ordinal. The public flags ura and filtered decide in draw whether the back, a
 * gray filter with frame, or only the frame goes over the face. New images start face-down, so
 * callers that want the face shown must clear ura.
 */
package com.zaltalio.hanafuda.stage.parts;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.hanafuda.HanafudaResource;
import com.zaltalio.simulation.Constants;
import com.zaltalio.simulation.Fuda;

public class FudaImage extends Image {
	/**
	 * Texture region names in card order, four per month for twelve months (48 entries); the order
	 * must match the fudaIndex ordinals, or the wrong face is looked up.
	 */
	static String[] fudaname = new String[] {"matsukou", "matsutan", "matsukasu1", "matsukasu2",
		"umetane",   "umetan",    "umekasu1",   "umekasu2",
		"sakurakou", "sakuratan", "sakurakasu1", "sakurakasu2",
		"fujitane",  "fujitan",   "fujikasu1",  "fujikasu2",
		"shobutane", "shobutan",  "shobukasu1", "shobukasu2",
		"botantane", "botantan",  "botankasu1", "botankasu2",
		"hagitane",  "hagitan",   "hagikasu1",  "hagikasu2",
		"susukikou", "susukitane", "susukikasu1", "susukikasu2",
		"kikutane",  "kikutan",   "kikukasu1",  "kikukasu2",
		"momijitane", "momijitan", "momijikasu1", "momijikasu2",
		"yanagikou",  "yanagitane", "yanagitan",  "yanagikasu", 
		"kirikou",    "kirikasu1", "kirikasu2",  "kirikasu3", };
	
	public static final String TAG = "FudaImage";
    public static final boolean D = false;  // デバッグフラグ

	private Fuda fuda;
	public boolean distributed, filtered, ura;

	private TextureRegion filterRegion, uraRegion, frameRegion;

	public FudaImage(Fuda fuda) {
		super(TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_FUDA, fudaname[fuda.fudaIndex.ordinal()]));
		this.fuda = fuda;
		distributed = false;
		filtered = false;
		// The face stays the base drawable; while face-down it is only covered by the back overlay
		// in draw.
		ura = true;		
		setHeight(Constants.H_FUDA);
		setWidth(Constants.W_FUDA);
		
		filterRegion = TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_FUDA, "fudagray");
		uraRegion = TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_FUDA, "fudaura");
		frameRegion = TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_FUDA, "fudaframe");
	}

	public Fuda getFuda() {
		return fuda;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// super.draw paints the face first. The back overlay follows the actor's origin, scale and
		// rotation so it covers the face exactly, while the frame and filter use only position and
		// size.
		if(ura) {
            batch.draw(uraRegion, getX(), getY(), getOriginX(), getOriginY(),
            		getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		}
		else if(filtered) {
            batch.draw(frameRegion, getX(), getY(),
            		getWidth() * getScaleX(), getHeight() * getScaleY());
        	// The gray filter is drawn at 65% opacity so the face stays visible beneath it.
        	batch.setColor(1, 1, 1, 0.65f);
            batch.draw(filterRegion, getX(), getY(),
            		getWidth(), getHeight());
		}
		else{
            batch.draw(frameRegion, getX(), getY(),
            		getWidth() * getScaleX(), getHeight() * getScaleY());
			
		}
	}
}
