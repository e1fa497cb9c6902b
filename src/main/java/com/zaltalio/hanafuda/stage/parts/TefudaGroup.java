/*
 * Holds and lays out a set of FudaImage card actors as one scene2d Group, and the layout and touch
 * behaviour depend on the TYPE_ constant passed to the constructor. Cards are always inserted just
 * before grpFilter. Their place in the child list therefore sets both drawing order and the order
 * every query returns, and every query walks getChildren() picking exact FudaImage instances.
 * Cards enter through addNewFuda or addFudaImage and are positioned by the sort or actSort methods
 * for the current type and orientation. popFudaImage and removeFuda take cards out and record the
 * freed index in spaceList for later TYPE_BAFUDA insertions. Per-type counters feed row spacing
 * and count labels, and a click listener on each card reports focus and selection to a
 * TefudaGroupListener.
 */
package com.zaltalio.hanafuda.stage.parts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.SnapshotArray;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.hanafuda.HanafudaResource;
import com.zaltalio.simulation.Constants;
import com.zaltalio.simulation.Fuda;
import com.zaltalio.simulation.Yaku;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TefudaGroup extends Group implements Constants {
	public static final boolean D = false;
	public static final String TAG = "TefudaGroup";
	
    public static final int TYPE_TEFUDA=0;
    public static final int TYPE_TEFUDA_R=1;
    public static final int TYPE_TORIFUDA=3;
    public static final int TYPE_TORIFUDA_R=4;
    public static final int TYPE_BAFUDA=6;
    public static final int TYPE_YAMAFUDA=7;
    /**
     * Layout switch used by the TYPE_TORIFUDA methods: 1 stacks the four type rows vertically, and
     * 0 arranges them as a two-by-two grid over half the group width.
     */
    int orientation;
    /**
     * Last value passed to setUra; only cards present at that call have their own ura flag
     * changed.
     */
    boolean ura=false;
    /**
     * Child-list indices freed by removeFuda and popFudaImage, consumed first-in-first-out by
     * addFudaImageToBafuda and peeked by getMoveToPositionBafuda; cleared when TYPE_BAFUDA cards
     * are re-laid out.
     */
    List<Integer> spaceList;
    /**
     * Card passed to the last selectMode call, returned as-is by getSelectedFuda.
     */
    Fuda selectedFuda;
    
    /**
     * When true, a TYPE_TEFUDA card is selected on the first tap instead of needing a focus tap
     * followed by a second tap.
     */
    boolean oneTap=false;
    
    int tefudaType;
    /**
     * Running totals kept in step by addNewFuda, addFudaImageToToriFuda and removeFudaImage, and
     * reset by removeAllFudas; getFudaSpaceX and setFudaNumbers read them.
     */
    int numFuda,numKou,numTane,numTan,numKasu;
    /**
     * Ordinal of the TYPE_TEFUDA card focused by a first tap, or -1 when none is focused; it is
     * reset after a selection and by enableCursor(false).
     */
    int selectfudaIndex;
	/**
	 * grpBg sits beneath all cards and grpFilter above them, so backgrounds and count labels draw
	 * under cards while cursors and yaku labels draw over them.
	 */
	Group grpBg,grpFilter;
	
	Label.LabelStyle lblNumStyle;
	Label lblFudaNumKou,lblFudaNumTane,lblFudaNumTan,lblFudaNumKasu;

    /**
     * Enables the hover cursor in tgListener and is toggled together with the group's touchability
     * in enableCursor.
     */
    boolean flgCursor;
    /**
     * Single shared cursor that tgListener moves onto the touched card; distinct from the overlays
     * that setCursor adds to grpFilter.
     */
    Image imgCursor;
    
    /**
     * Callbacks fired from tgClickListner: focus for a first tap on a TYPE_TEFUDA card, selected
     * when a card is chosen.
     */
    public static interface TefudaGroupListener{
    	public void focus(FudaImage fimg);
    	public void selected(FudaImage fimg);
    }
    
	TefudaGroupListener listener;

	/**
	 * Attached to every card actor as it is added, so getListenerActor() is the tapped card rather
	 * than the group.
	 */
	ClickListener tgClickListner = new ClickListener() {
    	@Override
    	public void clicked(InputEvent event,float x,float y){
    		Actor actor = event.getListenerActor();
    		
    		// Exact class comparison, so only plain FudaImage actors react and subclasses are
    		// ignored, matching the child scans elsewhere.
    		if (actor.getClass()==FudaImage.class){
    			final FudaImage selectFuda  = (FudaImage)actor;
    			// For TYPE_TEFUDA, without oneTap, a first tap on a card only records and reports
    			// focus, and a second tap on the same card selects it. For example, tapping card
    			// A, then B, then B again calls focus(A), focus(B), selected(B).
    			if (tefudaType==TYPE_TEFUDA){
					if (!oneTap){
						// Comparing against values()[selectfudaIndex] maps the stored ordinal back
						// to the enum, so a tap on any other card moves the focus there.
						if (selectfudaIndex==-1 || selectFuda.getFuda().fudaIndex != Fuda.FUDAINDEX.values()[selectfudaIndex]){
							selectfudaIndex = selectFuda.getFuda().fudaIndex.ordinal();
							listener.focus(selectFuda);
						}else{
							if (selectFuda.getFuda().fudaIndex==Fuda.FUDAINDEX.values()[selectfudaIndex]){
								imgCursor.setVisible(false);
								if (listener!=null){
									listener.selected(selectFuda);
									// Clearing the focus means the next tap on this card starts a
									// new focus step instead of selecting again.
									selectfudaIndex = -1;
								}
							}
						}
					}else{
						// In one-tap mode the focus step is skipped entirely and the card is
						// reported as selected on its first tap.
						imgCursor.setVisible(false);
						if (listener!=null){
							listener.selected(selectFuda);
							selectfudaIndex = -1;
						}
					}
    			}else{
					// Other group types select on every tap and leave selectfudaIndex unchanged.
					imgCursor.setVisible(false);
					if (listener!=null){
						listener.selected(selectFuda);
					}
    			}
    		}
    	}
    };
    
	/**
	 * Counters start at zero and no card is focused. Child order is fixed here as grpBg,
	 * grpFilter, imgCursor, and later cards go in before grpFilter so they land between background
	 * and overlays.
	 */
	public TefudaGroup(int tefudaType){
		this.tefudaType = tefudaType;
		this.numFuda=0;
		this.numKou=0;
		this.numTane=0;
		this.numTan=0;
		this.numKasu=0;
		this.selectfudaIndex=-1;
		grpBg = new Group();
		grpFilter = new Group();
		
		flgCursor=false;
		// The cursor is sized to one card and made untouchable so it never intercepts the hit test
		// that picks the card under a touch.
		imgCursor = new Image(getRegion("fudacursor1"));
		imgCursor.setVisible(false);
		imgCursor.setSize(W_FUDA, H_FUDA);
		imgCursor.setTouchable(Touchable.disabled);
		
		addActor(grpBg);
		addActor(grpFilter);
		addActor(imgCursor);
		
		// Count labels and their font exist only for TYPE_TORIFUDA; every method that touches them
		// checks this type first.
		if (tefudaType==TYPE_TORIFUDA){
			BitmapFont font = new BitmapFont();
			font.getData().setScale(1.85f);
			lblNumStyle = new Label.LabelStyle(font, Color.WHITE);
			lblFudaNumKou = new Label(" ",lblNumStyle);
			lblFudaNumTane = new Label(" ",lblNumStyle);
			lblFudaNumTan = new Label(" ",lblNumStyle);
			lblFudaNumKasu = new Label(" ",lblNumStyle);
		}
		
		// The mirrored types are turned 180 degrees around the group origin, so card coordinates
		// appear negated on screen; popFudaImage and distributeFrom compensate for this.
		if (tefudaType==TYPE_TORIFUDA_R||tefudaType==TYPE_TEFUDA_R){
			this.setRotation(180f);
		}
		spaceList = new ArrayList<Integer>();
		
		// The group-level listener drives only the hover cursor, while card taps are handled by
		// tgClickListner on each card.
		addListener(tgListener);

	}
	
	ClickListener tgListener = new ClickListener(){
		@Override
		public boolean touchDown(InputEvent event, float x, float y,
		int pointer, int button) {
			// The cursor is shown only for TYPE_TEFUDA with the cursor enabled and only when the
			// ClickListener accepted the press. It is hidden first, so a press on a gap between
			// cards leaves no cursor.
			boolean ret = super.touchDown(event, x, y, pointer, button);
			if(tefudaType==TYPE_TEFUDA&&ret&&flgCursor){
				imgCursor.setVisible(false);
				// The hit test runs in the group's own coordinates, because the listener actor is
				// this group, and returns the deepest touchable child; the untouchable cursor and
				// overlays are skipped.
				Actor a = event.getListenerActor().hit(x,y,true);
				if (a instanceof FudaImage){
					imgCursor.setX(a.getX());
					imgCursor.setY(a.getY());
					imgCursor.setVisible(true);
				}
			}
			return ret;
		}
		@Override
	    public boolean mouseMoved(InputEvent event, float x,
	    float y) {
	    	// Moving the pointer hides the cursor unless a card is focused, so an unfinished press
	    	// does not leave a stray highlight.
	    	if (tefudaType==TYPE_TEFUDA&&imgCursor.isVisible()){
	    		if (selectfudaIndex==-1){
		        	imgCursor.setVisible(false);
	    		}
	    	
	    	}
	        return super.mouseMoved(event, x, y);
	    }
	};
	
	/**
	 * All textures here come from the card atlas in TextureManager, looked up by region name.
	 */
	private TextureRegion getRegion(String keyName){
		return TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_FUDA, keyName);
	}
	
	public void setListener(TefudaGroupListener listener){
		this.listener = listener;
	}
	
	/**
	 * Changing the orientation re-lays out the cards immediately without animation.
	 */
	public void setOrientation(int mode){
		orientation=mode;
		sort();
	}
	
	public int getType(){
		return this.tefudaType;
	}
	
	/**
	 * Only cards already in the group are flipped; cards added afterwards keep their own ura
	 * value.
	 */
	public void setUra(boolean flg){
		ura = flg;
		SnapshotArray<Actor> list = getChildren();
    	for (int i=0;i<list.size;i++){
			if(list.get(i).getClass()==FudaImage.class) {
				FudaImage img = (FudaImage)list.get(i);
				img.ura = flg;
			}
    	}
	}
	
	/**
	 * Disabling also turns off touch for the whole group, so neither the group listener nor any
	 * card listener receives input until it is enabled again.
	 */
	public void enableCursor(boolean flg){
		this.flgCursor=flg;
		if (!flg){
			imgCursor.setVisible(false);
			selectfudaIndex=-1;
			setTouchable(Touchable.disabled);
		}else{
			setTouchable(Touchable.enabled);
		}
	}
	
	public void clearBg() {
		grpBg.clear();
	}
	
	/** カーソルをセットする **/
	public void setCursor(Fuda fuda){
    	// Reveals the first card with the same fudaIndex and puts a static fudacursor2 overlay on
    	// it. Overlays pile up in grpFilter until popFudaImage, removeAllFudas or setYakuInfo
    	// clears it. The local imgCursor is a new actor, not the shared field.
    	SnapshotArray<Actor> list = getChildren();
    	for (int i=0;i<list.size;i++){
			if(list.get(i).getClass()==FudaImage.class) {
				FudaImage img = (FudaImage)list.get(i);
				if (img.getFuda().fudaIndex==fuda.fudaIndex){
					if (img.ura){
						img.ura=false;
					}
					Image imgCursor = new Image(getRegion("fudacursor2"));
					imgCursor.setSize(W_FUDA, H_FUDA);
					imgCursor.setTouchable(Touchable.disabled);
					
					imgCursor.setX(img.getX());
					imgCursor.setY(img.getY());
					grpFilter.addActor(imgCursor);
					return;
				}
			}
    	}
	}
	
	/**
	 * Puts a blinking fudacursor1 overlay on every card whose fudaIndex is in fudaList. Each cycle
	 * fades out for 0.5 s and back in for 0.5 s, and the break stops a card from getting two
	 * overlays when the list repeats an index.
	 */
	public void setCursor(List<Fuda> fudaList){
    	SnapshotArray<Actor> list = getChildren();
    	for (int i=0;i<list.size;i++){
			if(list.get(i).getClass()==FudaImage.class) {
				FudaImage img = (FudaImage)list.get(i);
				for (int j=0;j<fudaList.size();j++){
					Fuda fuda = fudaList.get(j);
					if (img.getFuda().fudaIndex==fuda.fudaIndex){
						Image imgCursor = new Image(getRegion("fudacursor1"));
						imgCursor.setX(img.getX());
						imgCursor.setY(img.getY());
						imgCursor.setSize(W_FUDA, H_FUDA);
						imgCursor.setTouchable(Touchable.disabled);
						imgCursor.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.5f),Actions.fadeIn(0.5f))));
						grpFilter.addActor(imgCursor);
						break;
					}
				}
			}
    	}
	}
	
	/** 背景として渡されたデータをAddActorする **/
	public void addBgActor(Actor actor){
		// A null actor adds nothing, but for the TYPE_TORIFUDA types the count labels are still
		// placed.
		if (actor!=null){
			grpBg.addActor(actor);
		}
		switch(tefudaType){
		case TYPE_TORIFUDA:
		case TYPE_TORIFUDA_R:
			if (actor!=null){
				// Background width uses the group width divided by the scale, so it matches the
				// local coordinates cards are laid out in; grid orientation makes it 1.2 times
				// wider and half as tall.
				if (orientation==1){
					actor.setWidth(getWidth()/getScaleX());
					actor.setHeight(510f);
				}else{
					actor.setWidth((getWidth()/getScaleX())*1.2f);
					actor.setHeight(255f);
				}
			}
			// Count labels exist only for TYPE_TORIFUDA.
			if (tefudaType==TYPE_TORIFUDA){
				updateFudaNumPositions();
			}
			break;
		default:
			break;
		}
	}
	
	private void updateFudaNumPositions(){
		// The identity check adds the four labels only once, even though this runs on every
		// addBgActor call.
		if (!grpBg.getChildren().contains(lblFudaNumKou, true)){
			grpBg.addActor(lblFudaNumKou);
			grpBg.addActor(lblFudaNumTane);
			grpBg.addActor(lblFudaNumTan);
			grpBg.addActor(lblFudaNumKasu);
		}
	
		// Label positions follow the row layout used by sortTorifuda. In orientation 1 all labels
		// share one column just right of the rows; in orientation 0 they sit by the two columns,
		// which start at 0 and at 1.2 times half the width.
		float actWidth = getWidth()/getScaleX();
		if (orientation==1){
			// The scale is set on the shared font data, so it changes all four labels at once.
			lblNumStyle.font.getData().setScale(1.85f);
			lblFudaNumKou.setY(382.5f);
			lblFudaNumTane.setY(255f);
			lblFudaNumTan.setY(H_FUDA);
			lblFudaNumKasu.setY(0);
			lblFudaNumKou.setX(actWidth+2);
			lblFudaNumTane.setX(lblFudaNumKou.getX());
			lblFudaNumTan.setX(lblFudaNumKou.getX());
			lblFudaNumKasu.setX(lblFudaNumKou.getX());
		}else{
			lblNumStyle.font.getData().setScale(2.2f);
			actWidth/=2;
			lblFudaNumKou.setY(H_FUDA);
			lblFudaNumKou.setX(actWidth+5);
			lblFudaNumTane.setY(H_FUDA);
			lblFudaNumTane.setX(1.2f*actWidth+actWidth+5);
			lblFudaNumTan.setY(0);
			lblFudaNumTan.setX(lblFudaNumKou.getX());
			lblFudaNumKasu.setY(0);
			lblFudaNumKasu.setX(lblFudaNumTane.getX());
		}
	}
	
	public void setFudaNumbers(){
		setFudaNumbers(this.numKou,this.numTane,this.numTan,this.numKasu);
	}
	
	/**
	 * Has effect only for TYPE_TORIFUDA. A count of zero or below shows an empty label, so empty
	 * rows have no number.
	 */
	public void setFudaNumbers(int numKou,int numTane,int numTan,int numKasu){
		if (tefudaType==TYPE_TORIFUDA){
			if (numKou>0){
				lblFudaNumKou.setText(""+numKou);
			}else{
				lblFudaNumKou.setText("");
			}
			if (numTane>0){
				lblFudaNumTane.setText(""+numTane);
			}else{
				lblFudaNumTane.setText("");
			}
			if (numTan>0){
				lblFudaNumTan.setText(""+numTan);
			}else{
				lblFudaNumTan.setText("");
			}
			if (numKasu>0){
				lblFudaNumKasu.setText(""+numKasu);
			}else{
				lblFudaNumKasu.setText("");
			}		
		}
	}

	/**
	 * TYPE_YAMAFUDA keeps cards in arrival order; every other type inserts them in sorted
	 * position.
	 */
	public void addNewFuda(int fudaIndex){
		if (tefudaType==TYPE_YAMAFUDA){
			addNewFuda(fudaIndex,false);
		}else{
			addNewFuda(fudaIndex,true);
		}
	}
	
	public void addNewFuda(int fudaIndex,boolean sort){
		addNewFuda(new Fuda(fudaIndex),sort);
	}

	public void addNewFuda(Fuda fuda){
		if (tefudaType==TYPE_YAMAFUDA){
			addNewFuda(fuda,false);
		}else{
			addNewFuda(fuda,true);
		}
	}
	
	/**
	 * Counters are bumped before insertion. Without sorting, the card goes after all existing
	 * cards, just below grpFilter.
	 */
	public void addNewFuda(Fuda fuda,boolean sort){
		numFuda++;
		switch(fuda.type){
			case KOU:
				numKou++;
				break;
			case TANE:
				numTane++;
				break;
			case TAN:
				numTan++;
				break;
			case KASU:
				numKasu++;
				break;
			default:
		}
		if (!sort){
			FudaImage addImg = new FudaImage(fuda);
			addImg.addListener(tgClickListner);
			addActorBefore(grpFilter, addImg);
		}else{
			SnapshotArray<Actor> list = getChildren();
	
	    	// Walks the cards in child order and inserts before the first one the new card should
	    	// precede. If no such card exists, it falls through to the append at the end.
	    	for (int i=0;i<list.size;i++){
				if(list.get(i).getClass()!=FudaImage.class) {
					continue;
				}
				FudaImage img = (FudaImage)list.get(i);
				Fuda f = img.getFuda();
	
				// The new card passes cards of a higher type ordinal, so children end up grouped
				// by descending Fuda.TYPE ordinal.
				if (fuda.type.ordinal()<f.type.ordinal()){
					continue;
				}else if (fuda.type.ordinal()==f.type.ordinal()){

					// Within TAN, cards are ordered by ascending tanIndex, and a new card goes
					// after existing cards with an equal tanIndex.
					if (fuda.type==Fuda.TYPE.TAN){
						if (fuda.tanIndex.ordinal()<f.tanIndex.ordinal()){
						}else{
							continue;
						}
					}else if (fuda.type==Fuda.TYPE.TANE){
						// Within TANE, KIKU_TANE is placed before every other TANE card, and the
						// rest follow in ascending fudaIndex.
						if (fuda.fudaIndex==Fuda.FUDAINDEX.KIKU_TANE){
						}else if (f.fudaIndex==Fuda.FUDAINDEX.KIKU_TANE){
							continue;
						}else if (fuda.fudaIndex.ordinal()<f.fudaIndex.ordinal()){
						}else{
							continue;
						}
					}else if (fuda.type==Fuda.TYPE.KOU){
						// Within KOU, YANAGI_KOU is kept after all other KOU cards, and the rest
						// are in ascending fudaIndex.
						if (f.fudaIndex==Fuda.FUDAINDEX.YANAGI_KOU){
						}else if (fuda.fudaIndex==Fuda.FUDAINDEX.YANAGI_KOU){
							continue;
						}else if (fuda.fudaIndex.ordinal()<f.fudaIndex.ordinal()){
						}else{
							continue;
						}
					}else if (fuda.fudaIndex.ordinal()<f.fudaIndex.ordinal()){
					}else{
						continue;
					}
				}
				
				FudaImage addImg = new FudaImage(fuda);
				addImg.addListener(tgClickListner);
				addActorBefore(img, addImg);
				return;
			}
	
	    	FudaImage addImg = new FudaImage(fuda);
			addImg.addListener(tgClickListner);
	    	addActorBefore(grpFilter, addImg);
		}
	}
	
	/**
	 * Only the TYPE_TORIFUDA types update the per-type counters on this path; the TYPE_BAFUDA and
	 * default branches insert the image without counting it.
	 */
	public void addFudaImage(FudaImage img){
		if (tefudaType==TYPE_BAFUDA){
			addFudaImageToBafuda(img);
		}else if (tefudaType==TYPE_TORIFUDA||tefudaType==TYPE_TORIFUDA_R){
			addFudaImageToToriFuda(img);
		}else{
			addActorBefore(grpFilter,img);
		}
	}
	
	/**
	 * Reuses the oldest freed slot when one exists, else appends. For example, after the card at
	 * index 2 of 5 was removed, the new image is inserted before the card now at index 2 and so
	 * takes that place.
	 */
	public void addFudaImageToBafuda(FudaImage img){
		List<Fuda> fudalist = getFudaList();
		int idx;
		if (spaceList.size()>0){
			idx = spaceList.get(0).intValue();
			spaceList.remove(0);
		}else{
			idx = getFudaList().size();
		}
		// A slot index equal to or beyond the current card count matches no card, so the image is
		// appended before grpFilter instead.
		for(int i=0;i<fudalist.size();i++){
			if (idx==i){
				FudaImage imgBefore = getFudaImage(fudalist.get(i));
				img.addListener(tgClickListner);
				addActorBefore(imgBefore,img);
				return;
			}
		}
		
		img.addListener(tgClickListner);
		addActorBefore(grpFilter,img);
	}
	
	/**
	 * Same counting and insertion order as the sorted branch of addNewFuda, but it keeps the given
	 * image and does not attach tgClickListner.
	 */
	public void addFudaImageToToriFuda(FudaImage img){
		numFuda++;
		FudaImage imgBefore;
		
		Fuda fuda = img.getFuda();
		switch(fuda.type){
			case KOU:
				numKou++;
				break;
			case TANE:
				numTane++;
				break;
			case TAN:
				numTan++;
				break;
			case KASU:
				numKasu++;
				break;
			default:
		}
	
		SnapshotArray<Actor> list = getChildren();

    	for (int i=0;i<list.size;i++){
			if(list.get(i).getClass()!=FudaImage.class) {
				continue;
			}
			imgBefore = (FudaImage)list.get(i);
			Fuda f = imgBefore.getFuda();

			if (fuda.type.ordinal()<f.type.ordinal()){
				continue;
			}else if (fuda.type.ordinal()==f.type.ordinal()){

				if (fuda.type==Fuda.TYPE.TAN){
					if (fuda.tanIndex.ordinal()<f.tanIndex.ordinal()){
					}else{
						continue;
					}
				}else if (fuda.type==Fuda.TYPE.TANE){
					if (fuda.fudaIndex==Fuda.FUDAINDEX.KIKU_TANE){
					}else if (f.fudaIndex==Fuda.FUDAINDEX.KIKU_TANE){
						continue;
					}else if (fuda.fudaIndex.ordinal()<f.fudaIndex.ordinal()){
					}else{
						continue;
					}
				}else if (fuda.type==Fuda.TYPE.KOU){
					if (f.fudaIndex==Fuda.FUDAINDEX.YANAGI_KOU){
					}else if (fuda.fudaIndex==Fuda.FUDAINDEX.YANAGI_KOU){
						continue;
					}else if (fuda.fudaIndex.ordinal()<f.fudaIndex.ordinal()){
					}else{
						continue;
					}
				}else if (fuda.fudaIndex.ordinal()<f.fudaIndex.ordinal()){
				}else{
					continue;
				}
			}
			
			addActorBefore(imgBefore, img);
			return;
		}

		addActorBefore(grpFilter, img);
	}
	
	/**
	 * The index recorded is the card's position in child order before removal, which is what
	 * addFudaImageToBafuda later uses as the slot to refill.
	 */
	public void removeFuda(Fuda fuda){
		List<Fuda> fudalist = getFudaList();
		for (int i=0;i<fudalist.size();i++){
			Fuda f = fudalist.get(i);
			if (fuda.fudaIndex == f.fudaIndex){
				FudaImage img = getFudaImage(f);
				removeFudaImage(img);
				spaceList.add(i);
				break;
			}
		}
	}

	/**
	 * Decrements the counter for the card's type, and only this method removes a card actor apart
	 * from removeAllFudas.
	 */
	private void removeFudaImage(FudaImage img){
		numFuda--;
		Fuda fuda = img.getFuda();
		switch(fuda.type){
			case KOU:
				numKou--;
				break;
			case TANE:
				numTane--;
				break;
			case TAN:
				numTan--;
				break;
			case KASU:
				numKasu--;
				break;
			default:
		}
		removeActor(img);
	}

	/**
	 * Matches by fudaIndex, not identity, and returns null when no card matches.
	 */
	public FudaImage getFudaImage(Fuda fuda){
		SnapshotArray<Actor> list = getChildren();
    	for (int i=0;i<list.size;i++){
			if(list.get(i).getClass()==FudaImage.class) {
				FudaImage image = (FudaImage)list.get(i);
				if (fuda.fudaIndex == image.getFuda().fudaIndex){
					return image;
				}
			}
    	}
    	return null;
	}

	/**
	 * Detaches the matching card and hands it back in this group's parent coordinates, with the
	 * same scale and face up, so a caller can add it elsewhere without a visible jump. It returns
	 * null if no card matches.
	 */
	public FudaImage popFudaImage(Fuda fuda){
		float x,y;
		FudaImage fudaImage=null;
		List<Fuda> fudalist = getFudaList();
		for (int i=0;i<fudalist.size();i++){
			Fuda f = fudalist.get(i);
			if (fuda.fudaIndex != f.fudaIndex){
				continue;
			}
			fudaImage = getFudaImage(f);
			// Child coordinates map to parent coordinates as group position plus child position
			// times scale; for example, a group at (100,50) with scale 0.5 and a card at (40,20)
			// gives (120,60).
			x = getX() + fudaImage.getX()*getScaleX();
			y = getY() + fudaImage.getY()*getScaleY();

			// With the 180-degree rotation the card's offset is negated and its far corner becomes
			// its origin, so one scaled card width and height are subtracted.
			if (tefudaType==TYPE_TEFUDA_R){
				x = getX() + (fudaImage.getX()*getScaleX())*-1 - W_FUDA*getScaleX();
				y = getY() + (fudaImage.getY()*getScaleY())*-1 - H_FUDA*getScaleY();
			}
			
			// All overlays are dropped, since they would otherwise be left pointing at the removed
			// card or at stale positions.
			grpFilter.clear();
			
			fudaImage.setX(x);
			fudaImage.setY(y);
			fudaImage.setScaleX(getScaleX());
			fudaImage.setScaleY(getScaleY());
			fudaImage.clearActions();
			fudaImage.filtered=false;
			fudaImage.ura = false;
				
			removeFudaImage(fudaImage);
			spaceList.add(i);
			// Listeners are stripped so the card no longer reports taps to this group's listener
			// once it lives elsewhere.
			fudaImage.clearListeners();
			return fudaImage;
		}
		return fudaImage;
	}
	
    @Override
    public void setScale(float scale){
    	setScaleX(scale);
    	setScaleY(scale);
    }
	
	/**
	 * TYPE_BAFUDA re-layout compacts cards into consecutive slots, so the recorded holes no longer
	 * apply and are cleared.
	 */
	public void sort(){
		switch(tefudaType){
		case TYPE_TEFUDA:
		case TYPE_TEFUDA_R:
			sortTefuda();
			break;
		case TYPE_TORIFUDA:
		case TYPE_TORIFUDA_R:
			sortTorifuda(getWidth());
			break;
		case TYPE_BAFUDA:
			sortBafuda();
			spaceList.clear();
			break;
		case TYPE_YAMAFUDA:
			break;
		}
	}
	
	/**
	 * Sorting a fresh list from getFudaList does not reorder children; only x positions change,
	 * left to right by fudaIndex with a 1-unit gap.
	 */
	public void sortTefuda(){
	    List<Fuda> list = getFudaList();
	    Collections.sort(list,new FudaComparator());     
		float shiftX=0;
		for (int i=0;i<list.size();i++)
		{
			FudaImage img = getFudaImage(list.get(i));
			img.setX(shiftX);
			img.setY(0);
			shiftX+=img.getWidth()+1;
		}
	}
	
	public void distributeFrom(final TefudaGroup g,int step,float startDelay,final float time){
		distributeFrom(g,step,startDelay,time,true);	
	}
	
	/**
	 * Each card not yet marked distributed is moved to g's position in this group's local space
	 * and scaled to g's relative size. It then slides to its slot here, one every 0.1 s after
	 * startDelay. Three new cards with startDelay 0.5 start at 0.5, 0.6 and 0.7 s.
	 */
	public void distributeFrom(final TefudaGroup g,final int step,float startDelay,final float time,final boolean open){
		SequenceAction s;
		float distX = g.getX() - getX();
		float distY = g.getY() - getY();
		float delay = startDelay;
		float shiftX=0,shiftY=0;

		// step offsets the first slot, so a hand dealt in several rounds continues where the
		// previous round ended.
		if (tefudaType==TYPE_TEFUDA){
			shiftX = 153f*step;
		}else if (tefudaType==TYPE_TEFUDA_R){
			// Offsets are negated for the rotated group and shifted by half a card at each group's
			// scale.
			distX = distX*-1 - W_FUDA*getScaleX()*0.5f - W_FUDA*g.getScaleX()*0.5f;
			distY = distY*-1 - H_FUDA*getScaleY()*0.5f - H_FUDA*g.getScaleY()*0.5f;
			shiftX = 153f*step;
		}else if (tefudaType == TYPE_BAFUDA){
			// TYPE_BAFUDA starts one card height below the origin and stacks upward for each
			// further card.
			shiftX = W_FUDA * step;
			shiftY = -H_FUDA;
		}
		
    	SnapshotArray<Actor> list = getChildren();

    	for (int i=0;i<list.size;i++){
			if(list.get(i).getClass()==FudaImage.class) {
				FudaImage img = (FudaImage)list.get(i);
				if (img.distributed)
					continue;
				
				img.distributed=true;
				// Dividing by this group's scale turns the distance between group origins into
				// local child coordinates.
				img.setX(distX/getScaleX());
				img.setY(distY/getScaleY());
				img.setScale(g.getScaleX()/getScaleX());
				
				
				// Scale reaches 1 in half the move time, so cards are full size before they
				// settle.
				final float toScale = 1;
				s = Actions.sequence(
						Actions.delay(delay),
						Actions.parallel(	
							Actions.moveTo(shiftX,shiftY,time,Interpolation.exp5Out),
							Actions.scaleTo(toScale,toScale,0.5f*time)
						),
						new Action() {
							@Override
							public boolean act(float delta){
								// The final step forces scale 1 and sets the face from open: true
								// leaves the card face up, false turns it face down.
								if (getActor() != null) {
							        FudaImage img = ((FudaImage)getActor());
									img.setScale(1);
									img.ura=!open;
								}
								return true;
							}
						}
				);
				img.addAction(s);
				
				if (tefudaType==TYPE_TEFUDA||tefudaType==TYPE_TEFUDA_R){
					shiftX+=img.getWidth()+1;
				}else if (tefudaType==TYPE_BAFUDA){
					shiftY+=img.getHeight()+1;
				}
				delay+=0.1f;
			}
    	}
	}
	
	public void actSortTefuda(boolean sort){
		actSortTefuda(sort,0);
	}
	
	/**
	 * Animated form of sortTefuda over 0.2 s after the given delay. It also resizes the group to
	 * the row: three cards of width w give width 3w+3, because every card adds its width plus 1.
	 */
	public void actSortTefuda(boolean sort,float delay){
	    List<Fuda> list = getFudaList();
	    float shiftX=0,shiftY=0;
		if (sort){
			Collections.sort(list,new FudaComparator());
		}
		
		for (int i=0;i<list.size();i++)
		{
			FudaImage img = getFudaImage(list.get(i));
			img.addAction(Actions.sequence(
					Actions.delay(delay),
					Actions.moveTo(shiftX,shiftY,0.2f,Interpolation.exp10Out)
			));
			shiftX+=img.getWidth()+1;
		}
		setWidth(shiftX);
		setHeight(H_FUDA);
	}
	
	public void actSortTorifuda(){
		actSortTorifuda((int)getWidth());
	}
	
	/**
	 * Animated form of sortTorifuda with the same row and grid positions, moving each card over
	 * 0.2 s.
	 */
	public void actSortTorifuda(int width){
		float shiftY,shiftRow;
		float actWidth = width/getScaleX();
		// In the grid orientation each row gets half the width, because two rows share one line.
		if (orientation==0){
			actWidth = actWidth/2f;
		}
		
    	SnapshotArray<Actor> list = getChildren();
		float space[] = new float[]{0,0,0,0};
		float shiftX[] = new float[]{0,0,0,0};
		
		final int COL = 0,TAN = 1,TANE = 2,KOU = 3;
		// A row spacing is zero when the row fits, and negative when the cards must overlap to fit
		// actWidth.
		space[KOU] = getFudaSpaceX(actWidth,Fuda.TYPE.KOU);
		space[TANE]= getFudaSpaceX(actWidth,Fuda.TYPE.TANE);
		space[TAN] = getFudaSpaceX(actWidth,Fuda.TYPE.TAN);
		space[COL] = getFudaSpaceX(actWidth,Fuda.TYPE.KASU);
		
    	for (int i=0;i<list.size;i++){
			if(list.get(i).getClass()!=FudaImage.class) {
				continue;
			}
			final FudaImage f = (FudaImage)list.get(i);
			
			int row = getRowPosition(f.getFuda());
			
			// Each row keeps its own running x, so a card is placed right after the previous card
			// of the same type regardless of child order.
			float colX = shiftX[row];
			
			if (orientation==1){
				shiftY = f.getHeight()*row;
				f.addAction(Actions.moveTo(colX, shiftY,0.2f,Interpolation.exp10Out));
			}else{
				shiftY = 0;
				shiftRow = 0;
				
				// Grid mapping: KOU top left, TANE top right at 1.2 times the half width, TAN
				// bottom left and KASU bottom right. Here shiftY holds the x factor and shiftRow
				// the row index.
				if (row==KOU){
					shiftY = 0;
					shiftRow=1;
				}else if (row==TANE){
					shiftY = 1.2f;
					shiftRow=1;
				}else if (row==TAN){
					shiftY = 0;
					shiftRow=0;
				}else if (row==COL){
					shiftY = 1.2f;
					shiftRow=0;
				}
	
				shiftRow = f.getHeight()*shiftRow;
				f.addAction(Actions.moveTo(shiftY*actWidth + colX, shiftRow,0.2f,Interpolation.exp10Out));
			}
			shiftX[row] += f.getWidth()+space[row];
    	}
	}
	
	/** 座標をセットするのみ **/
	public void sortTorifuda(float width){
		// Instant form of actSortTorifuda. Cards are placed row by row using getRowPosition and
		// the spacing from getFudaSpaceX; in orientation 1 each row sits one card height above the
		// previous, with KOU highest.
		float shiftY,shiftRow;
		float actWidth = width/getScaleX();
		if (orientation==0){
			actWidth = actWidth/2f;
		}
		
    	SnapshotArray<Actor> list = getChildren();
		float space[] = new float[]{0,0,0,0};
		float shiftX[] = new float[]{0,0,0,0};
		
		final int COL = 0,TAN = 1,TANE = 2,KOU = 3;
		space[KOU] = getFudaSpaceX(actWidth,Fuda.TYPE.KOU);
		space[TANE]= getFudaSpaceX(actWidth,Fuda.TYPE.TANE);
		space[TAN] = getFudaSpaceX(actWidth,Fuda.TYPE.TAN);
		space[COL] = getFudaSpaceX(actWidth,Fuda.TYPE.KASU);
		
    	for (int i=0;i<list.size;i++){
			if(list.get(i).getClass()!=FudaImage.class) {
				continue;
			}
			FudaImage f = (FudaImage)list.get(i);
			int row = getRowPosition(f.getFuda());
			float colX = shiftX[row];
			if (orientation==1){
				shiftY = f.getHeight()*row;
				f.setX(colX);
				f.setY(shiftY);
			}else{
				shiftY = 0;
				shiftRow = 0;

				if (row==KOU){
					shiftY = 0;
					shiftRow=1;
				}else if (row==TANE){
					shiftY = 1.2f;
					shiftRow=1;
				}else if (row==TAN){
					shiftY = 0;
					shiftRow=0;
				}else if (row==COL){
					shiftY = 1.2f;
					shiftRow=0;
				}

				shiftRow = f.getHeight()*shiftRow;
				f.setX(shiftY*actWidth + colX);
				f.setY(shiftRow);
			}
			shiftX[row] += f.getWidth()+space[row];
    	}
	}
	
	/**
	 * Fills two-high columns in list order: even indices go in the lower row at minus one card
	 * height, odd indices in the upper row at 0. Five cards use three columns, and the last holds
	 * only a lower card.
	 */
	public void sortBafuda(){
		List<Fuda> fudalist = getFudaList();
		Actor lower,upper;
		float shiftX = 0;
		for (int i=0;i<fudalist.size();i+=2)
		{
			lower = getFudaImage(fudalist.get(i));
			lower.setX(shiftX);
			lower.setY(-lower.getHeight());
			if (i+1<fudalist.size()){
				upper = getFudaImage(fudalist.get(i+1));
				upper.setX(shiftX);
				upper.setY(0f);
			}
			shiftX+=lower.getWidth()+1;
		}
	}
	
	/**
	 * Animated form of sortBafuda over 0.2 s; it clears spaceList because the cards are compacted
	 * into consecutive slots.
	 */
	public void actSortBafuda(){
		List<Fuda> fudalist = getFudaList();
		spaceList.clear();
		Actor lower,upper;
		float shiftX = 0,moveSec=0.2f;
		for (int i=0;i<fudalist.size();i+=2){
			lower = getFudaImage(fudalist.get(i));
			lower.addAction(Actions.moveTo(shiftX, -lower.getHeight(),moveSec,Interpolation.exp10Out));
			if (i+1<fudalist.size()){
				upper = getFudaImage(fudalist.get(i+1));
				upper.addAction(Actions.moveTo(shiftX, 0f,moveSec,Interpolation.exp10Out));
			}
			shiftX+=lower.getWidth()+1;
		}
	}
	
	/**
	 * Only TYPE_BAFUDA computes a slot; every other type returns the group origin.
	 */
	public Vector2 getMoveToPosition(){
		if (tefudaType==TYPE_BAFUDA){
			return getMoveToPositionBafuda();
		}else{
			return new Vector2(getX(),getY());
		}
	}
	
	/**
	 * Target of the next card as addFudaImageToBafuda would place it: the oldest hole if any, else
	 * the end. The index is peeked, not removed. Index 3 gives column 1 with row factor 0, so the
	 * point is 77.5 across at the upper row; index 2 gives the same column one card height lower.
	 */
	public Vector2 getMoveToPositionBafuda(){
		float x,y;
		int idx,r;
		if (spaceList.size()>0){
			idx = spaceList.get(0).intValue();
		}else{
			List<Fuda> fudalist = getFudaList();
			idx = fudalist.size();
		}
		int n = idx/2;
		r = (idx%2==0)?1:0;
		x = n*77.5f;
		y = -(r*H_FUDA);
		
		return new Vector2(getX() + getScaleX()*x,getY() + getScaleY()*y);
	}
	
	/**
	 * Inverse of popFudaImage's unrotated mapping. A card at (120,60) over a group at (100,50)
	 * with scale 0.5 returns to (40,20) at scale 1.
	 */
	public void convertGroupPosition(FudaImage img){
		float x = (img.getX()-getX())/getScaleX();
		float y = (img.getY()-getY())/getScaleY();
		img.setX(x);
		img.setY(y);
		img.setScaleX(1);
		img.setScaleY(1);
	}
	
	/**
	 * For the TYPE_TORIFUDA types this is the start of the card's row, not the next free spot in
	 * it. For the other types it is the card's current position, or the group origin if the card
	 * is absent; either way it is returned in parent coordinates.
	 */
	public Vector2 getMoveToPosition(Fuda fuda) {
		float x=0,y=0;
		if (tefudaType==TYPE_TORIFUDA||tefudaType==TYPE_TORIFUDA_R){
			float shiftY,shiftRow;
			int row = getRowPosition(fuda);

			if (orientation==1){
				x = 0;
				y = H_FUDA*row;
			}else{
				shiftY = 0;
				shiftRow = 0f;
				float actWidth = getWidth()/getScaleX()/2f;

				if (row==3){
					shiftY = 0;
					shiftRow=1;
				}else if (row==2){
					shiftY = 1.2f;
					shiftRow=1;
				}else if (row==1){
					shiftY = 0f;
					shiftRow=0;
				}else if (row==0){
					shiftY = 1.2f;
					shiftRow=0;
				}
	
				y = shiftRow * H_FUDA;
				x = shiftY*actWidth;
			}
		
		}else{
			SnapshotArray<Actor> list = getChildren();
			for (int i=0;i<list.size;i++){
				if(list.get(i).getClass()==FudaImage.class) {
					FudaImage img = (FudaImage)list.get(i);
					Fuda f = img.getFuda();
					if (fuda.fudaIndex==f.fudaIndex){
						x = img.getX();
						y = img.getY();
						break;
					}
				}
			}
		}
		
		return new Vector2(getX() + getScaleX()*x,getY() + getScaleY()*y);
	}
	
	/**
	 * Returns every card of the same month, including the passed card itself if it is in this
	 * group.
	 */
	public List<Fuda> getPaired(Fuda fuda){
		List<Fuda> paired = new ArrayList<Fuda>();
		
		SnapshotArray<Actor> list = getChildren();
		for (int i=0;i<list.size;i++)
		{
			if(list.get(i).getClass()!=FudaImage.class) {
				continue;
			}
			FudaImage img = (FudaImage)list.get(i);
			Fuda f = img.getFuda();
			if (fuda.tsuki == f.tsuki){
				paired.add(f);
			}
		}
		
		return paired;
	}
	
	/**
	 * Collects at most three same-month cards in child order; unused slots stay null.
	 */
	public Fuda[] getSameMonthFuda(int tsuki){
		Fuda[] fudaList= new Fuda[3];
		int fidx = 0;
		SnapshotArray<Actor> list = getChildren();
		for (int i=0;i<list.size;i++)
		{
			if(list.get(i).getClass()!=FudaImage.class) {
				continue;
			}
			FudaImage img = (FudaImage)list.get(i);
			Fuda f = img.getFuda();
			if (tsuki == f.tsuki){
				fudaList[fidx++] = f;

				if (fidx==3){
					return fudaList;
				}
			}
		}
		return fudaList;
	}

	
	/** ひとつの月のみ選択可能とする **/
	public void selectMode(Fuda fuda){
		// Only cards of the chosen month stay unfiltered and touchable; all others are filtered
		// and ignore touches until changed again.
		this.selectedFuda = fuda;
		
		SnapshotArray<Actor> list = getChildren();
		for (int i=0;i<list.size;i++)
		{
			if(list.get(i).getClass()!=FudaImage.class) {
				continue;
			}
			FudaImage img = (FudaImage)list.get(i);
			if (img.getFuda().tsuki == fuda.tsuki){
				img.filtered=false;
				img.setTouchable(Touchable.enabled);
			}else{
				img.filtered=true;
				img.setTouchable(Touchable.disabled);
			}
		}
	}
	
	public Fuda getSelectedFuda(){
		return this.selectedFuda;
	}
	
	/**
	 * Ordinals follow child order, which is sorted order only after an insertion that sorted.
	 */
	public int[] getIntArray(){
	    ArrayList<Fuda> fudaList = getFudaList();
	    int[] list = new int[fudaList.size()];
	    for(int i=0;i<list.length;i++){
	    	Fuda f = fudaList.get(i);
	    	list[i] = f.fudaIndex.ordinal();
	    }
	    return list;
	}
	
	/**
	 * For TYPE_BAFUDA, the first touchable card is returned. For other types the first touchable
	 * card is kept as a fallback, and the first later touchable card that is unfiltered is
	 * returned in preference. With touchable cards A, then B filtered, then C unfiltered, the
	 * result is C; with only A and B, it is A.
	 */
	public FudaImage getAutoDiscardFuda(){
		FudaImage imgFirst=null;
		SnapshotArray<Actor> list = getChildren();
		
		for (int i=0;i<list.size;i++)
		{
			if(list.get(i).getClass()!=FudaImage.class) {
				continue;
			}
			FudaImage image = (FudaImage)list.get(i);
			if (image.isTouchable()){
				if (tefudaType==TYPE_BAFUDA){
					return image;
				}
				if (imgFirst==null){
					imgFirst = image;
					continue;
				}
				if (!image.filtered){
					return image;
				}
			}
		}
		return imgFirst;
	}
	
	/**
	 * Builds a new list on every call, so callers may sort or edit it without affecting the
	 * group's children.
	 */
	public ArrayList<Fuda> getFudaList(){
		ArrayList<Fuda> fudaList = new ArrayList<Fuda>();
		
		SnapshotArray<Actor> list = getChildren();
		for (int i=0;i<list.size;i++)
		{
			if(list.get(i).getClass()!=FudaImage.class) {
				continue;
			}
			fudaList.add(((FudaImage)list.get(i)).getFuda());
		}
		
		return fudaList;
	}
	
	/**
	 * Ordinals of unfiltered cards in child order; the array is empty when every card is filtered.
	 */
	public int[] getSelectableFudaArray(){
		List<Integer> fudalist = new ArrayList<Integer>();
		int ret[];
		
		SnapshotArray<Actor> list = getChildren();
		for (int i=0;i<list.size;i++)
		{
			if(list.get(i).getClass()!=FudaImage.class) {
				continue;
			}
			FudaImage img = (FudaImage)list.get(i);
			if (!img.filtered){
				fudalist.add(img.getFuda().fudaIndex.ordinal());
			}
		}
		
		ret = new int[fudalist.size()];
		for (int i=0;i<ret.length;i++){
			ret[i] = fudalist.get(i).intValue();
		}
		
		return ret;
	}
	
	public List<Fuda> getSelectableFudaList(){
		List<Fuda> fudaList = new ArrayList<Fuda>();
		
		SnapshotArray<Actor> list = getChildren();
		for (int i=0;i<list.size;i++)
		{
			if(list.get(i).getClass()!=FudaImage.class) {
				continue;
			}

			FudaImage img = (FudaImage)list.get(i);
			if (!img.filtered){
				fudaList.add(img.getFuda());
			}
		}
		return fudaList;
	}
	
	/**
	 * A card stays unfiltered only if some card in fudaList shares its month; an empty list
	 * therefore filters every card.
	 */
	public void setFilter(List<Fuda> fudaList){
		SnapshotArray<Actor> list = getChildren();
		for (int i=0;i<list.size;i++){
			if(list.get(i).getClass()!=FudaImage.class) {
				continue;
			}
			FudaImage img = (FudaImage)list.get(i);
			img.filtered=true;
			for (int j=0;j<fudaList.size();j++){
				Fuda myF = img.getFuda();
				Fuda chF = fudaList.get(j);
				
				if (myF.tsuki == chF.tsuki){
					img.filtered=false;
					break;
				}
			}
		}
	}
	public void setFilter(){
		SnapshotArray<Actor> list = getChildren();
		for (int i=0;i<list.size;i++){
			if(list.get(i).getClass()!=FudaImage.class) {
				continue;
			}
			FudaImage img = (FudaImage)list.get(i);
			img.filtered=true;
		}
	}
	
	public void clearFilter(){
		SnapshotArray<Actor> list = getChildren();
		for (int i=0;i<list.size;i++){
			if(list.get(i).getClass()!=FudaImage.class) {
				continue;
			}
			FudaImage img = (FudaImage)list.get(i);
			img.filtered=false;
		}
	}

	/**
	 * Only cards, overlays and counters are reset; background actors, labels and spaceList are
	 * left as they are.
	 */
	public void removeAllFudas(){
		List<Fuda> list = getFudaList(); 
		FudaImage img;
		for (int i=0;i<list.size();i++){
			img = getFudaImage(list.get(i));
			if (img!=null)
				removeActor(img);
		}
		grpFilter.clear();
		
		this.numFuda=0;
		this.numKou=0;
		this.numTane=0;
		this.numTan=0;
		this.numKasu=0;
		
	}
	//************************************************************
	// 以下ユーティリティ
	//*************************************************************
	public float getFudaSpaceX(float width,Fuda.TYPE type){
		// Gap between neighbouring cards of one type so the row fits width. If five cards give
		// rowWidth 500 against width 300, space is -200/4 = -50, so each card overlaps the
		// previous by 50 and the last ends exactly at 300.
		float space=0,num=0;
		switch(type){
			case KOU:
				num=numKou;
				break;
			case TANE:
				num=numTane;
				break;
			case TAN:
				num=numTan;
				break;
			case KASU:
				num=numKasu;
				break;
		}
		
		float rowWidth = num * W_FUDA;
		if (rowWidth>width){
			space = width-rowWidth;
			space = space/(num-1);
		}
		
		return space;
	}
	
	public void setYakuInfo(Yaku yaku,int lang){
		if (tefudaType==TYPE_TORIFUDA||tefudaType==TYPE_TORIFUDA_R){
		
			// Old yaku labels and any cursor overlays are cleared before new labels are laid out;
			// labels are placed only for the TYPE_TORIFUDA types.
			grpFilter.clear();
			float shift_kou=0,shift_kasu=0,shift_tane=0,shift_tan=0,row_y=0;
			// Horizontal step between labels placed side by side in one row.
			float wlbl = 99.45f;
	
			float actWidth = getWidth()/getScaleX();
			if (orientation==0){
				actWidth = actWidth/2f;
			}
			String eng="";
			if (orientation==1){
				row_y = 382.5f;
			}else{
				row_y = H_FUDA;
			}
	
			// English artwork uses region names with an extra e suffix.
			if (lang==LANG_ENG){
				eng = "e";
			}
			
			// For each yaku, the completed label is shown if the flag is set, otherwise the reach
			// label, and nothing when neither is set.
			if (yaku.hanami){
				addInfoLabel(shift_kou,row_y,"lblhanami"+eng,yaku);
				shift_kou+=wlbl;
			}else if(yaku.reach_hanami){
				addInfoLabel(shift_kou,row_y,"lblrhanami"+eng,yaku);
				shift_kou+=wlbl;
			}
			if (yaku.tsukimi){
				addInfoLabel(shift_kou,row_y,"lbltsukimi"+eng,yaku);
				shift_kou+=wlbl;
			}else if(yaku.reach_tsukimi){
				addInfoLabel(shift_kou,row_y,"lblrtsukimi"+eng,yaku);
				shift_kou+=wlbl;
			}
			// If a first-line label was placed, the remaining labels of this row move 44 units up
			// and restart at the left.
			if (shift_kou>0){
				shift_kou = 0;
				row_y += 44f;
			}
			
			if (yaku.go_kou){
				addInfoLabel(shift_kou,row_y,"lblgokou"+eng,yaku);
				shift_kou+=wlbl;
			}else if(yaku.reach_go_kou){
				addInfoLabel(shift_kou,row_y,"lblrgokou"+eng,yaku);
				shift_kou+=wlbl;
			}
			if (yaku.ame_shikou){
				addInfoLabel(shift_kou,row_y,"lblame"+eng,yaku);
				shift_kou+=wlbl;
			}else if(yaku.reach_ame_shikou){
				addInfoLabel(shift_kou,row_y,"lblrame"+eng,yaku);
				shift_kou+=wlbl;
			}
			if (yaku.shi_kou){
				addInfoLabel(shift_kou,row_y,"lblshikou"+eng,yaku);
				shift_kou+=wlbl;
			}else if(yaku.reach_shi_kou){
				addInfoLabel(shift_kou,row_y,"lblrshikou"+eng,yaku);
				shift_kou+=wlbl;
			}
			if (yaku.san_kou){
				addInfoLabel(shift_kou,row_y,"lblsankou"+eng,yaku);
				shift_kou+=wlbl;
			}else if(yaku.reach_san_kou){
				addInfoLabel(shift_kou,row_y,"lblrsankou"+eng,yaku);
				shift_kou+=wlbl;
			}
			
			// TANE labels go on their own row in orientation 1, and in grid orientation they start
			// in the right column at 1.2 times the half width, matching sortTorifuda.
			if (orientation==1){
				row_y = 255f;
			}else{
				row_y = H_FUDA;
				shift_tane = actWidth*1.2f;
			}
			if (yaku.inoshikachou){
				addInfoLabel(shift_tane,row_y,"lblinoshika"+eng,yaku);
				shift_tane+=wlbl;
			}else if(yaku.reach_inoshikachou){
				addInfoLabel(shift_tane,row_y,"lblrinoshika"+eng,yaku);
				shift_tane+=wlbl;
			}
			if (yaku.tane){
				addInfoLabel(shift_tane,row_y,"lbltane"+eng,yaku);
				shift_tane+=wlbl;
			}else if(yaku.reach_tane){
				addInfoLabel(shift_tane,row_y,"lblrtane"+eng,yaku);
				shift_tane+=wlbl;
			}
	
			if (orientation==1){
				row_y = H_FUDA;
			}else{
				row_y = 0;
				shift_tan = 0;
			}
			if (yaku.aka_tan){
				addInfoLabel(shift_tan,row_y,"lblakatan"+eng,yaku);
				shift_tan+=wlbl;
			}else if(yaku.reach_aka_tan){
				addInfoLabel(shift_tan,row_y,"lblrakatan"+eng,yaku);
				shift_tan+=wlbl;
			}
			if (yaku.ao_tan){
				addInfoLabel(shift_tan,row_y,"lblaotan"+eng,yaku);
				shift_tan+=wlbl;
			}else if(yaku.reach_ao_tan){
				addInfoLabel(shift_tan,row_y,"lblraotan"+eng,yaku);
				shift_tan+=wlbl;
			}
			if (yaku.tan){
				addInfoLabel(shift_tan,row_y,"lbltansaku"+eng,yaku);
				shift_tan+=wlbl;
			}else if(yaku.reach_tan){
				addInfoLabel(shift_tan,row_y,"lblrtansaku"+eng,yaku);
				shift_tan+=wlbl;
			}
	    			
			// KASU labels start at the bottom row, in the right column for the grid orientation.
			if (orientation==1){
				row_y = 0;
				shift_kasu=0;
			}else{
				row_y = 0;
				shift_kasu=actWidth*1.2f;
			}
			if (yaku.kasu){
				addInfoLabel(shift_kasu,row_y,"lblkasu"+eng,yaku);
				shift_kasu+=wlbl;
			}else if(yaku.reach_kasu){
				addInfoLabel(shift_kasu,row_y,"lblrkasu"+eng,yaku);
				shift_kasu+=wlbl;
			}
		}
	}
	
	/**
	 * Labels are drawn at 1.5 times scale into grpFilter, so the next setYakuInfo, popFudaImage or
	 * removeAllFudas removes them.
	 */
	private void addInfoLabel(float x,float y,String name,Yaku yaku){
		Image imgTitle = new Image(getRegion(name));
		imgTitle.setX(x);
		imgTitle.setY(y);
		imgTitle.setScale(1.5f);
		grpFilter.addActor(imgTitle);			
	}
	
	/**
	 * Row indices shared with the sort methods: KASU 0, TAN 1, TANE 2, KOU 3; any other type falls
	 * back to row 0.
	 */
	public int getRowPosition(Fuda fuda){
		final int COL = 0,TAN = 1,TANE = 2,KOU = 3;
		int row = 0;
		
		switch(fuda.type){
		case KOU:
			row=KOU;
			break;
		case TANE:
			row=TANE;
			break;
		case TAN:
			row=TAN;
			break;
		case KASU:
			row=COL;
			break;
		}
		return row;
	}
	
	/**
	 * Ids 20 and 21 use the dedicated scans below. Ids 0 to 3 and 9 to 11 list the held cards of
	 * one type, and 4 to 8 return fixed index lists whether or not those cards are held. Any other
	 * id gives an empty list.
	 */
	public List<Fuda.FUDAINDEX> getYakuFudaList(int yakuId){
		List<Fuda.FUDAINDEX> fudaList;
		switch(yakuId){
		case 20:
			fudaList = getTeshiFuda();
			break;
		case 21:
			fudaList = getKuttukifuda();
			break;
		default:
			fudaList =new ArrayList<Fuda.FUDAINDEX>();
			List<Fuda> list = getFudaList();

			switch(yakuId){
			case 0:
			case 1:
			case 2:
			case 3:
				{
					// 光札すべて
					Fuda f;
					for (int i=0;i<list.size();i++){
						f = list.get(i);
						if (f.type == Fuda.TYPE.KOU){
							fudaList.add(f.fudaIndex);
						}
					}
				}
				break;
			case 4:
				{
					fudaList.add(Fuda.FUDAINDEX.SAKURA_KOU);
					fudaList.add(Fuda.FUDAINDEX.KIKU_TANE);
				}
				break;
			case 5:
				{
					fudaList.add(Fuda.FUDAINDEX.SUSUKI_KOU);
					fudaList.add(Fuda.FUDAINDEX.KIKU_TANE);
				}
				break;
			case 6:
				{
					fudaList.add(Fuda.FUDAINDEX.HAGI_TANE);
					fudaList.add(Fuda.FUDAINDEX.MOMIJI_TANE);
					fudaList.add(Fuda.FUDAINDEX.BOTAN_TANE);
				}
				break;
			case 7:
				{
					fudaList.add(Fuda.FUDAINDEX.MATSU_TAN);
					fudaList.add(Fuda.FUDAINDEX.UME_TAN);
					fudaList.add(Fuda.FUDAINDEX.SAKURA_TAN);
				}
				break;
			case 8:
				{
					fudaList.add(Fuda.FUDAINDEX.MOMIJI_TAN);
					fudaList.add(Fuda.FUDAINDEX.KIKU_TAN);
					fudaList.add(Fuda.FUDAINDEX.BOTAN_TAN);
				}
				break;
			case 9:
				{
					Fuda f;
					for (int i=0;i<list.size();i++){
						f = list.get(i);
						if (f.type == Fuda.TYPE.TANE){
							fudaList.add(f.fudaIndex);
						}
					}
	
				}
				break;
			case 10:
				{
					Fuda f;
					for (int i=0;i<list.size();i++){
						f = list.get(i);
						if (f.type == Fuda.TYPE.TAN){
							fudaList.add(f.fudaIndex);
						}
					}
				}
				break;
			case 11:
				{
					Fuda f;
					for (int i=0;i<list.size();i++){
						f = list.get(i);
						if (f.type == Fuda.TYPE.KASU){
							fudaList.add(f.fudaIndex);
						}
					}
				}
				break;
			default:
	
				break;
			}
			break;
		}
		return fudaList;
	}
	
	/**
	 * Returns the four cards of the first month, in child order, that has three other cards here,
	 * sorted by ascending ordinal; it returns an empty list when no month is complete.
	 */
	private List<Fuda.FUDAINDEX> getTeshiFuda(){
		int num=0,len,idx;
		List<Fuda.FUDAINDEX> fudaList = new ArrayList<Fuda.FUDAINDEX>();
		/** 手札の判定処理を行う **/
	    List<Fuda> list = getFudaList();
		len = list.size();
		for (int i=0;i<len;i++){
			Fuda f1 = list.get(i);
			num = 0;
			for (int j=0;j<len;j++){
				if (i==j)
					continue;
	
				Fuda f2 = list.get(j);
				if (f1.tsuki == f2.tsuki){
					num++;
				}
			}
			
			if (num==3){
				for (int j=0;j<list.size();j++){
					Fuda f = list.get(j);
					if (f.tsuki == f1.tsuki){
						// Insertion goes before the first entry with a larger ordinal, or at the
						// end if none; ordinals 3, 1, 2, 0 arriving in that order end as 0, 1, 2,
						// 3.
						idx=fudaList.size();
						for(int k=0;k<fudaList.size();k++){
							if (f.fudaIndex.ordinal()>=fudaList.get(k).ordinal()){
									continue;
							}
							idx = k;
							break;
						}
						fudaList.add(idx,f.fudaIndex);
					}
				}
				return fudaList;
			}
		}
	
		return fudaList;	
	}
	
	/**
	 * Collects the fudaIndex of every card held, using the insertion below to fix the order.
	 */
	private List<Fuda.FUDAINDEX> getKuttukifuda(){
		int len,idx;
		List<Fuda.FUDAINDEX> fudaList = new ArrayList<Fuda.FUDAINDEX>();
		/** くっつきの判定処理を行う **/
	    List<Fuda> list = getFudaList();
		len = list.size();
		for (int i=0;i<len;i++){
			Fuda f1 = list.get(i);
			idx=0;
			for(int k=0;k<fudaList.size();k++){
				Fuda.FUDAINDEX prevFuda = fudaList.get(k);
				if (prevFuda.ordinal()<=f1.fudaIndex.ordinal()){
					continue;
				}
				idx = k;
				break;
			}
			fudaList.add(idx,f1.fudaIndex);
		}
		
		return fudaList;	
	}

	/**
	 * Affects only TYPE_TEFUDA taps, as handled in tgClickListner.
	 */
	public void setOneTap(boolean flg){
		this.oneTap = flg;
	}
	/** 花札ソート用**/
	public class FudaComparator implements Comparator<Fuda>{
		@Override
		public int compare(Fuda first,Fuda second){
			// Orders by FUDAINDEX declaration order; sortTefuda and actSortTefuda use it.
			return first.fudaIndex.compareTo(second.fudaIndex);
		}
	}
}
