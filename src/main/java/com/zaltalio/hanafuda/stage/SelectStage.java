/*
 * Runs the opponent-select screen that comes before a match against the CPU. Up to six opponent
 * faces are shown in a grid, and only those up to the last cleared stage accept clicks. Choosing a
 * face slides the other faces away and moves the chosen one to the centre. Two face-down cards are
 * then dealt, and the player turns one of them. The card with the lower fudaIndex ordinal decides
 * who deals, gameInfo is filled in, and a delayed event moves to the game. selectedIndex is shared
 * by all listeners and layout methods: -1 means grid mode, and any other value is the chosen
 * opponent.
 */
package com.zaltalio.hanafuda.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.baseframe.parts.Background;
import com.zaltalio.baseframe.parts.Effector;
import com.zaltalio.hanafuda.GameInfo;
import com.zaltalio.hanafuda.HanafudaEvents;
import com.zaltalio.hanafuda.HanafudaResource;
import com.zaltalio.hanafuda.HanafudaSettingInfo;
import com.zaltalio.hanafuda.HanafudaSettings;
import com.zaltalio.hanafuda.net.HanafudaMatchData;
import com.zaltalio.hanafuda.stage.parts.FudaImage;
import com.zaltalio.simulation.Constants;
import com.zaltalio.simulation.Fuda;
import com.zaltalio.simulation.Kyokumen;

public class SelectStage extends BaseStage{
	static private final String TAG = "SelectStage";

	/**
	 * Number of opponents, and the length of every per-opponent array. It is also the bound that
	 * the stored sikouLevel is checked against.
	 */
	private static final int STAGE_NUM = 6;
	
	ImageButton btnBack;
	
	ImageButton[] imgFaces;
	Image[] imgGrays;
	Label[] lblNames;
	Label[] lblNamesE;
	Group[] grpKamons;
	ImageButton imgSelFace;
	Image imgCursor;
	Label lblSelName;
	Label lblSelNamesE;

	Group grpFaces;
	
	Label lblTitle;
	
	ClickListener clickListener;
	ClickListener clickFudaListener;

	Action showFudaAction;

	/**
	 * Which card gets the dealer mark: 0 for the left card, 1 for the right card, -1 before any
	 * card has been picked.
	 */
	int resultOya = -1;
	Label lblMessage;
	Label lblOya;
	
	Label lblSelectFuda;
	
	int lastStage;
	
	boolean[] advanceClearFlgs; 
	
	Image imgBackground;
	
	boolean doneFlg;

	private Texture bgTxture;

	GameInfo gameInfo;
	
	/**
	 * -1 while the grid is shown. Otherwise it holds the chosen opponent's index, which is also
	 * stored as gameInfo.sikouLevel.
	 */
	int selectedIndex;
	
	BitmapFont fnt;
	BitmapFont fntS;
	
	String msg_selectFuda;
	String msg_youreOya;
	String msg_youreKo;
	String msg_pleaseWait;
	
	Kyokumen kyokumen;
	FudaImage fudaLeft;
	FudaImage fudaRight;
	
	HanafudaSettings settings;
	
	
	/**
	 * Registers the two texture atlases and two sounds with BaseStage. findRegion, findDrawable
	 * and playSound later read them through these keys.
	 */
	public SelectStage(StageManager manager) {
		super(manager);
		putResourceKey(ResourceType.texture,  HanafudaResource.TEXTURE_FUDA);
		putResourceKey(ResourceType.texture,  HanafudaResource.TEXTURE_IMAGE);
		putResourceKey(ResourceType.sound,  HanafudaResource.SOUND_CLICK);
		putResourceKey(ResourceType.sound,  HanafudaResource.SOUND_PLAYER_SELECT);
	}

	@Override
	public void initialize() {
		selectedIndex = -1;
		resultOya = -1;
		imgGrays = new Image[STAGE_NUM];
		imgFaces = new ImageButton[STAGE_NUM];
		lblNames = new Label[STAGE_NUM];
		lblNamesE = new Label[STAGE_NUM];
		grpKamons = new Group[STAGE_NUM];
		advanceClearFlgs = new boolean[STAGE_NUM];
		
		doneFlg = false;
		
		// Loaded here rather than through TextureManager, so dispose must free it.
		bgTxture = new Texture(Gdx.files.internal("data/bgselect.png"));
		bgTxture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		TextureRegion bgRegion = new TextureRegion(bgTxture, 0, 0, bgTxture.getWidth(), bgTxture.getHeight());
		
		GameState gameState = GameState.getInstance();
		MatchInfo info = gameState.getMatchInfo();
		HanafudaMatchData data = (HanafudaMatchData)info.getMatchData();
		gameInfo = data.getGameInfo();
		
		// Highlight frame that is laid over whichever card the player turns. Touch is disabled so
		// it can never intercept the click meant for the card beneath it.
		imgCursor = new Image(TextureManager.getInstance().get(HanafudaResource.TEXTURE_FUDA).findRegion("fudacursor1"));
		imgCursor.setVisible(false);
		imgCursor.setSize(Constants.W_FUDA, Constants.H_FUDA);
		imgCursor.setTouchable(Touchable.disabled);
		
		// One listener is shared by both cards, and the clicked card is found with
		// getListenerActor.
		clickFudaListener = new ClickListener(){
			
			@Override
			public void clicked(InputEvent event, float x, float y){
				// Only reacts after an opponent is chosen and while the cards are still face down,
				// so a second click does nothing.
				if(selectedIndex == -1) return;
				if(!fudaLeft.ura) return;
				playSound(HanafudaResource.SOUND_CLICK);
				
				Actor actor = event.getListenerActor();

				// flg becomes true when the player's card has the lower ordinal, which makes the
				// player dealer. For example, with left 3 and right 10, clicking left gives flg
				// true and resultOya 0. Clicking right in that case gives flg false and still
				// resultOya 0, so the mark always sits on the lower card. With equal ordinals, the
				// mark goes to the card that was not clicked.
				boolean flg = false;
				fudaLeft.ura = false;
				fudaRight.ura = false;
				
				if(actor.equals(fudaLeft)){
					if(fudaLeft.getFuda().fudaIndex.ordinal() < fudaRight.getFuda().fudaIndex.ordinal()){
						flg = true;
						resultOya = 0;
					}else{
						resultOya = 1;
					}
					imgCursor.setPosition(fudaLeft.getX(), fudaLeft.getY());
					imgCursor.setVisible(true);
					
				}else if(actor.equals(fudaRight)){
					if(fudaRight.getFuda().fudaIndex.ordinal() < fudaLeft.getFuda().fudaIndex.ordinal()){
						flg = true;
						resultOya = 1;
					}else{
						resultOya = 0;
					}
					imgCursor.setPosition(fudaRight.getX(), fudaRight.getY());
					imgCursor.setVisible(true);
				}
				
				if(flg){
					lblMessage.setText(msg_youreOya);
					gameInfo.setTurn(0, 1);
				}else{
					lblMessage.setText(msg_youreKo);
					gameInfo.setTurn(1, 0);
				}
				
				// Fills in the match for the CPU game: the level equals the opponent index, and
				// name variant 0 is stored as the E name while variant 1 is the main name.
				gameInfo.mode = GameInfo.GAME_CPU;

				gameInfo.sikouLevel = selectedIndex;
				gameInfo.opponentNameE = GameInfo.getCPUName(selectedIndex, 0);
				gameInfo.opponentName = GameInfo.getCPUName(selectedIndex, 1);
				gameInfo.kyokumen = null;
				gameInfo.advantage = settings.advantage;
				
				// Cards are scaled to 0.8, so each card's top edge is its y plus height times
				// scaleY. The message sits 16 above that top edge and is centred on the right
				// card's left edge.
				lblMessage.setY(fudaLeft.getY() + fudaLeft.getHeight() * fudaLeft.getScaleY() + 16f);
				lblMessage.setX(fudaRight.getX() - lblMessage.getWidth() * 0.5f);
				lblOya.setY(fudaLeft.getY() + fudaLeft.getHeight() * fudaLeft.getScaleY() - 10f);
				if(resultOya == 0){
					lblOya.setX(fudaLeft.getX());
				}
				else{
					lblOya.setX(fudaRight.getX());
				}
				
				lblMessage.setColor(1,1,1,0);
				lblOya.setColor(1,1,1,0);
				lblMessage.setVisible(true);
				lblOya.setVisible(true);
				
				lblOya.addAction(Actions.sequence(Actions.fadeIn(0.3f)));

				// The transition happens about 1.9 s after the pick (0.3 s fade plus 1.6 s delay),
				// and the event fires another 0.2 s later. The inline Action returns true, so it
				// runs only once.
				lblMessage.addAction(Actions.sequence(Actions.fadeIn(0.3f), Actions.delay(1.6f), 
						new Action(){

						@Override
						public boolean act(float delta) {
							doneFlg = true;
							addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_TRANSITION_TO_GAME, 0.2f));
							return true;
						}
						
						}
				));
				
				lblSelectFuda.setText(msg_pleaseWait);
				playSound(HanafudaResource.SOUND_PLAYER_SELECT);
				addSakuraEffect();

				super.clicked(event, x, y);
			}
		};
		
		

		clickListener = new ClickListener(){
			
			@Override
			public void clicked(InputEvent event, float x, float y){
				// Only the first face click counts. After that, selectedIndex is set and further
				// clicks are ignored.
				if(selectedIndex != -1) return;
				playSound(HanafudaResource.SOUND_CLICK);
				
				Actor actor = event.getListenerActor();

				// Finds the clicked face by comparing it against each entry of imgFaces.
				int index = -1;
				for(int i=0;i<imgFaces.length;i++){
					if(actor.equals(imgFaces[i])){
						index = i;
						break;
					}
				}
				
				selectState(index);

				super.clicked(event, x, y);
			}
		};
		
		// Runs at the end of the selected face's move, so the cards appear only once the face has
		// arrived. If the cards are face down, they are dealt from off-screen right. If they are
		// already turned, for example after a rotation, they and their labels are placed directly
		// with no animation.
		showFudaAction = new Action(){

			@Override
			public boolean act(float delta) {
				if(fudaLeft.ura){
					
					// Coordinates are inside grpFaces, which is scaled by 1.5, so the stage centre
					// is divided by that scale. For example, a centre of 400 becomes about 266.7
					// local units.
					float posX = getCenterX() / grpFaces.getScaleX();
					float posY = fudaLeft.getY();
					
					
					fudaLeft.addAction(Actions.moveTo(posX-80, posY, 0.2f));
					// The right card first travels to the left card's spot and then slides right
					// until its right edge is 80 past centre, which looks like the pair being
					// dealt apart.
					fudaRight.addAction(
							Actions.sequence(
							Actions.moveTo(posX-80, posY, 0.2f),
							Actions.moveTo(posX + 80 - fudaRight.getWidth(), posY, 0.2f)
							)
					);
				
					fudaLeft.setVisible(true);
					fudaRight.setVisible(true);
					
					lblSelectFuda.clearActions();
					lblSelectFuda.addAction(Actions.forever(
							Actions.sequence(Actions.fadeOut(0.6f), Actions.fadeIn(0.6f))));
					lblSelectFuda.setVisible(true);

					// Touch is enabled only now, so the cards cannot be clicked while they are
					// still off-screen.
					fudaLeft.setTouchable(Touchable.enabled);
					fudaRight.setTouchable(Touchable.enabled);
				}
				else{
					
					float posX = getCenterX() / grpFaces.getScaleX();
					float posY = fudaLeft.getY();
					
					// Lays the turned cards left of centre. With a card width of 60, the left card
					// sits at posX-180 and the right card at posX-90.
					fudaLeft.setX(posX-(fudaRight.getWidth()*2+60));
					fudaLeft.setY(posY);
					
					fudaRight.setX(posX-(fudaRight.getWidth()+30));
					fudaRight.setY(posY);

					// Stage width expressed in the group's scaled units, used to centre the
					// message across the screen.
					float w = getWidth() / grpFaces.getScaleX();
					
					lblMessage.setY(fudaLeft.getY() + (fudaLeft.getHeight() * fudaLeft.getScaleY()) + 4f);
					lblMessage.setX((w - lblMessage.getWidth()) * 0.5f);
					lblOya.setY(fudaLeft.getY() + fudaLeft.getHeight() * fudaLeft.getScaleY() - 10f);
					if(resultOya == 0){
						lblOya.setX(fudaLeft.getX());
					}
					else{
						lblOya.setX(fudaRight.getX());
					}
				}
				return true;
			}
			
		};

		
		//background
		Background bg = new Background(this);
		addActor(bg);
		

		// Runs before the sikouLevel check further down, so only a level still held after clear()
		// skips the grid.
		gameInfo.clear();
		

		HanafudaSettingInfo settingInfo = (HanafudaSettingInfo)getManager().getSettingInfo();
		settings = (HanafudaSettings)settingInfo.loadSettings();

		// Clear flags for the six opponents, copied in index order from the advantageClear
		// settings.
		advanceClearFlgs[0] = settings.advantageClear1;
		advanceClearFlgs[1] = settings.advantageClear2;
		advanceClearFlgs[2] = settings.advantageClear3;
		advanceClearFlgs[3] = settings.advantageClear4;
		advanceClearFlgs[4] = settings.advantageClear5;
		advanceClearFlgs[5] = settings.advantageClear6;
		
		fnt = getFont(HanafudaResource.FONT_MEDIUM);
		fntS = getFont(HanafudaResource.FONT_SMALL);

		msg_selectFuda = getString("Select a card.");
		msg_youreOya = getString("You are Dealer.");
		msg_youreKo = getString("Opponent is Dealer.");
		msg_pleaseWait = getString("Starting...");
		String ttlTitle = getString("Stage Select");

		imgBackground = new Image(bgRegion);
		addActor(imgBackground);
		
		
		lastStage = settings.lastStage;
		// Count of unlocked opponents. For example, lastStage 2 unlocks indices 0 to 2.
		int lastNextStage = lastStage + 1;
		
		grpFaces = new Group();
		
		// Leaves the group itself untouchable so that only the faces, cards and other children
		// receive input.
		grpFaces.setTouchable(Touchable.childrenOnly);
		
		for(int i=0;i<STAGE_NUM;i++){
			
			imgGrays[i] = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE, "facegray"));
			imgFaces[i] = new ImageButton(
					findDrawable(HanafudaResource.TEXTURE_IMAGE,GameInfo.getCPUFaceName(i)),
					findDrawable(HanafudaResource.TEXTURE_IMAGE,GameInfo.getCPUFaceName(i)+"2")
			);
			
			grpKamons[i] = new Group();
			Image imgK=new Image(findRegion(HanafudaResource.TEXTURE_IMAGE,"kamon" + (i+1)));
			// The family crest is dimmed to 30% alpha until that opponent has been cleared in
			// advantage mode.
			if(!isClearAdvMode(i)){
				imgK.setColor(1,1,1,0.3f);
			}
			grpKamons[i].addActor(imgK);
			grpKamons[i].setScale(0.4f);
			
			// Unlocked opponents get coloured names, a clickable face and a hidden gray overlay.
			// Locked ones get gray names, a disabled face, a visible overlay and a hidden crest.
			if(i < lastNextStage){
				lblNames[i] = new Label(GameInfo.getCPUName(i,1), new Label.LabelStyle(fnt, Color.ORANGE));
				lblNamesE[i] = new Label(GameInfo.getCPUName(i,0), new Label.LabelStyle(fntS, Color.WHITE));
				
				imgFaces[i].setTouchable(Touchable.enabled);
				imgGrays[i].setVisible(false);
			}else{
				lblNames[i] = new Label(GameInfo.getCPUName(i,1), new Label.LabelStyle(fnt, Color.GRAY));
				lblNamesE[i] = new Label(GameInfo.getCPUName(i,0), new Label.LabelStyle(fntS, Color.GRAY));
				
				imgFaces[i].setTouchable(Touchable.disabled);

				imgK.setVisible(false);
			}
			grpFaces.addActor(grpKamons[i]);
			grpFaces.addActor(imgFaces[i]);
			grpFaces.addActor(lblNames[i]);
			grpFaces.addActor(lblNamesE[i]);
			grpFaces.addActor(imgGrays[i]);
			
			imgFaces[i].addListener(clickListener);
		}
		
		kyokumen = new Kyokumen();
		// The two cards are the first two entries of the yamafuda array after initYamafuda.
		kyokumen.initYamafuda();
		
		fudaLeft = new FudaImage(new Fuda(kyokumen.yamafuda[0]));
		fudaRight = new FudaImage(new Fuda(kyokumen.yamafuda[1]));
		
		fudaLeft.setScale(0.8f);
		fudaRight.setScale(0.8f);
		// The y of 16 is kept, while x is immediately moved to the stage width so both cards start
		// off-screen right.
		fudaLeft.setPosition(30.0f, 16);
		fudaLeft.setX(getWidth());
		fudaRight.setX(getWidth());

		fudaLeft.setVisible(false);
		fudaRight.setVisible(false);
		
		imgCursor.setScale(0.8f);
		imgCursor.setVisible(false);
		
		lblSelectFuda = new Label(msg_selectFuda, new Label.LabelStyle(fntS, Color.YELLOW));
		lblSelectFuda.setVisible(false);
		
		grpFaces.addActor(lblSelectFuda);
		grpFaces.addActor(fudaLeft);
		grpFaces.addActor(fudaRight);
		grpFaces.addActor(imgCursor);
		
		fudaLeft.addListener(clickFudaListener);
		fudaRight.addListener(clickFudaListener);
		
		lblMessage = new Label("you are Oya.", new Label.LabelStyle(fntS, Color.WHITE));
		lblOya = new Label("親", new Label.LabelStyle(fntS, Color.RED));
		lblMessage.setVisible(false);
		lblOya.setVisible(false);
		
		grpFaces.addActor(lblMessage);
		grpFaces.addActor(lblOya);
		
		
		lblTitle = new Label(ttlTitle, new Label.LabelStyle(fnt, Color.WHITE));
		grpFaces.addActor(lblTitle);

		grpFaces.setScale(1.5f);
		addActor(grpFaces);

		btnBack = new ImageButton(findDrawable(HanafudaResource.TEXTURE_IMAGE,"btnback"), 
				findDrawable(HanafudaResource.TEXTURE_IMAGE,"btnback2"));

		btnBack.setSize(96,48);
		btnBack.setPosition(12, 12);
		addActor(btnBack);
		
		btnBack.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Once the cards are turned (ura false), back is ignored and the game transition
				// proceeds.
				if(!fudaRight.ura) return;
				playSound(HanafudaResource.SOUND_CLICK);

				// In grid mode, back returns to the menu. Otherwise it cancels the choice and
				// rebuilds the grid.
				if(selectedIndex == -1){
					doneFlg = true;
					addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_TRANSITION_TO_MENU, 0.2f));
				}else{
					selectedIndex = -1;
					lblSelectFuda.setVisible(false);
					lblMessage.setVisible(false);
					lblOya.setVisible(false);
					
					// Parks the cards off-screen right again so that the next showFudaAction deals
					// them in from there.
					fudaLeft.setY(30.0f);
					fudaRight.setY(30.0f);
					
					fudaLeft.setX(getWidth());
					fudaRight.setX(getWidth());
					fudaLeft.setVisible(false);
					fudaRight.setVisible(false);
					
					// Rebuilds the grid layout, which also replays the fade-in and slide-in
					// animations for every face.
					updateGridPositions();
					int lastNextStage = lastStage + 1;
					for(int i=0;i<STAGE_NUM;i++){
						if(i < lastNextStage){
							imgFaces[i].setTouchable(Touchable.enabled);
						}else{
							imgGrays[i].setVisible(true);
							imgFaces[i].setTouchable(Touchable.disabled);
						}
						imgFaces[i].setVisible(true);
						lblNames[i].setVisible(true);
						lblNamesE[i].setVisible(true);
						grpKamons[i].setVisible(true);
					}
				}
				super.clicked(event, x, y);
			}
			
		});
		
		
		//All Stages Cleared!
		if(lastStage > 5){
			Label lblCleared = new Label(getString("All Stages Cleared!"), new Label.LabelStyle(fntS, Color.PINK));
			lblCleared.setPosition(140, 10);
			addActor(lblCleared);
		}
		
		// an opponent is already chosen: show only that one and go straight to card selection
		if(gameInfo.sikouLevel >= 0 && gameInfo.sikouLevel < STAGE_NUM){

			for(int i=0;i<STAGE_NUM;i++){
				if(i != gameInfo.sikouLevel){
					imgGrays[i].setVisible(false);
					imgFaces[i].setVisible(false);
					lblNames[i].setVisible(false);
					lblNamesE[i].setVisible(false);
					grpKamons[i].setVisible(false);
				}else{
					// The face starts at the stage's top edge so that updateSelectedPositions
					// animates it down into place.
					imgFaces[i].setX(26.0f + getCenterX());
					imgFaces[i].setY(getHeight());
					
					lblNames[i].setX(imgFaces[i].getX() + imgFaces[i].getWidth() + 6.0f);
					lblNames[i].setY(imgFaces[i].getY() + 12.0f);
	
					lblNamesE[i].setX(lblNames[i].getX());
					lblNamesE[i].setY(lblNames[i].getY() - 15.0f);
				}
			}
			
			selectedIndex = gameInfo.sikouLevel;
			this.selectState(selectedIndex);

		}
		
		catchBackKey(false);
	}
	
	
	/**
	 * Particle effect that starts transparent, then fades in after 0.2 s, 100 units above the
	 * centre.
	 */
	public void addSakuraEffect() {
		Effector effector = new Effector(HanafudaResource.PARTICLE_SAKURA);
		effector.setColor(1,1,1,0);
		effector.addAction(Actions.sequence(Actions.delay(0.2f), Actions.fadeIn(0.4f)));
		effector.setPosition(getCenterX(), getCenterY() + 100.0f);
		addActor(effector);
	}

	
	@Override
	protected void landScapePosition() {
		updatePositions();
	}

	@Override
	protected void portraitPosition() {
		updatePositions();
	}

	private void updatePositions(){
		if(selectedIndex == -1){
			updateGridPositions();
		}else{
			updateSelectedPositions();
		}
		imgBackground.setSize(this.getWidth(), this.getHeight());
	}
	
	/**
	 * Lays the grid out in grpFaces coordinates: column is i%3, and indices 0 to 2 are the top
	 * row. Each column is shifted down by a face-height-based step, so the rows are staggered
	 * diagonally. In landscape with a face height of 80, index 2 lands at x 366 and y
	 * 185-(80-20)*2 = 65.
	 */
	private void updateGridPositions(){
		
		grpFaces.setPosition(16, 16);
		
		if(GameState.getInstance().isAd()){
		}
		
		if(!isPortrait()){

			float yBase = 20f;
			float xBase = 170f;
			float yy1 = 185;
			float yy2 = yy1 - 90f;
			for(int i=0;i<STAGE_NUM;i++){
				
				int column = i % 3;
				float yy;
				
				if(i < 3){
					yy = yy1;
				}else{
					yy = yy2;
				}
				imgFaces[i].setX(26.0f + column * xBase);
				imgFaces[i].setY(yy - (imgFaces[i].getHeight() -yBase) * column);
				
				lblNames[i].setX(imgFaces[i].getX() + imgFaces[i].getWidth() + 6.0f);
				lblNames[i].setY(imgFaces[i].getY() + 12.0f);

				lblNamesE[i].setX(lblNames[i].getX());
				lblNamesE[i].setY(lblNames[i].getY() - 15.0f);
			}
		}else{
			float yBase = 15f;
			float xBase = 80f;
			float yy1 = 310;
			float yy2 = yy1 - 140f;
			for(int i=0;i<STAGE_NUM;i++){
				
				int column = i % 3;
				float yy;
				
				if(i < 3){
					yy = yy1;
				}else{
					yy = yy2;
				}
				imgFaces[i].setX(10.0f + column * xBase);
				imgFaces[i].setY(yy - (imgFaces[i].getHeight() +yBase) * column);
				
				lblNames[i].setX(imgFaces[i].getX() + imgFaces[i].getWidth() + 6.0f);
				lblNames[i].setY(imgFaces[i].getY() + 12.0f);

				lblNamesE[i].setX(lblNames[i].getX());
				lblNamesE[i].setY(lblNames[i].getY() - 15.0f);
			}
		}
		
		// Grays follow their faces. Labels and crests fade in by index, while faces slide in by
		// column, so each column arrives together.
		for(int i=0;i<STAGE_NUM;i++){
			int j = (i%3);
			
			imgGrays[i].setX(imgFaces[i].getX());
			imgGrays[i].setY(imgFaces[i].getY());
			
			setFadeIn(i * 0.2f, lblNames[i]);
			setFadeIn(i * 0.25f, lblNamesE[i]);
			
			setSlideIn(j*0.2f, imgFaces[i]);
			setSlideIn(j*0.2f, imgGrays[i]);

			grpKamons[i].setX(lblNames[i].getX());
			grpKamons[i].setY(lblNames[i].getY() + 32f);
			
			setFadeIn(i * 0.2f, grpKamons[i]);
			
		}

		lblTitle.setX(16.0f);
		lblTitle.setY(getHeight() - 60);
		lblTitle.setVisible(true);
	}
	
	/**
	 * Moves the chosen face to the centre over 0.4 s and then runs showFudaAction in the same
	 * sequence. Actions are cleared first so that an earlier animation cannot fight the new move.
	 */
	private void updateSelectedPositions(){
		float x = getCenterX()/grpFaces.getScaleX();
		float y = getCenterY()/grpFaces.getScaleY();
		
		float d = 0.4f;
		
		imgSelFace.clearActions();
		lblSelName.clearActions();
		lblSelNamesE.clearActions();
		
		if(!isPortrait()){
			// Landscape: the face ends just left of centre and 40 above it, with the names to the
			// right, and the cards sit at y 60.
			float dx = x - (imgSelFace.getWidth()+2);
			float dx2 = x + 2;
			float dy = y + 40f;

			SequenceAction seq = Actions.sequence(Actions.moveTo(dx, dy, d), showFudaAction);
			
			imgSelFace.addAction(seq);
			
			lblSelName.addAction(Actions.moveTo(dx2, 15f + dy, d));
			lblSelNamesE.addAction(Actions.moveTo(dx2 + 2f, dy, d));
			fudaLeft.setY(60f);
			fudaRight.setY(60f);
		}else{
			// Portrait: the face is centred horizontally and 100 above centre, with the names
			// below it, and the cards sit at y 150.
			float dx = x - imgSelFace.getWidth() * 0.5f;
			float dx2 = x - lblSelName.getWidth() * 0.5f;
			
			float dy = y + 100f;

			SequenceAction seq = Actions.sequence(Actions.moveTo(dx, dy, d), showFudaAction);
			imgSelFace.addAction(seq);
			
			lblSelName.addAction(Actions.moveTo(dx2, dy - 40f, d));
			lblSelNamesE.addAction(Actions.moveTo(dx2 + 2f, dy - 55f, d));
			
			fudaLeft.setY(150f);
			fudaRight.setY(150f);
		}
		lblSelectFuda.setX(x - lblSelectFuda.getWidth() * 0.5f);
		lblSelectFuda.setY(fudaLeft.getY() - 40f);
		
		lblTitle.setVisible(false);
	}
	
	/**
	 * Locks every face, slides out every other opponent and the chosen one's crest, and keeps
	 * references to the chosen face and name labels for later layout.
	 */
	private void selectState(int index){
		selectedIndex = index;
		gameInfo.sikouLevel = index;
		for(int i=0;i<STAGE_NUM;i++){
			imgFaces[i].setTouchable(Touchable.disabled);

			if(i != selectedIndex){
				setSlideOut(lblNames[i]);
				setSlideOut(lblNamesE[i]);
				setSlideOut(imgFaces[i]);
				setSlideOut(imgGrays[i]);
				setSlideOut(grpKamons[i]);
			}else{
				imgSelFace = imgFaces[i];
				lblSelName = lblNames[i];
				lblSelNamesE = lblNamesE[i];

				setSlideOut(grpKamons[i]);
			}
		}

		updateSelectedPositions();
	}
	
	private void setFadeIn(float d, Actor a){
        a.clearActions();
		a.setColor(1,1,1,0);
		a.addAction(Actions.sequence(Actions.delay(d), Actions.fadeIn(0.5f) ));
	}
	
	/**
	 * Remembers the target position and drops the actor 100 below its mirrored y. It then moves
	 * the actor back with exp10In, so it starts slowly and arrives fast.
	 */
	private void setSlideIn(float delay, Actor btn){
		float toX = btn.getX();
		float toY = btn.getY();
		btn.clearActions();
		btn.setY(-(100.0f + btn.getY()));
		btn.addAction(Actions.sequence(Actions.delay(delay), Actions.moveTo(toX, toY, 0.4f, Interpolation.exp10In)));
	}

	/**
	 * Mirrors the actor's y below zero over 0.25 s and then hides it. For example, y 95 moves to
	 * -95.
	 */
	private void setSlideOut(Actor btn){
		float toX = btn.getX();
		float toY = - btn.getY();
		btn.addAction(Actions.sequence(Actions.moveTo(toX, toY, 0.25f), Actions.visible(false)));
	}
	
	/**
	 * Any index outside 0 to 5 returns false.
	 */
	private boolean isClearAdvMode(int index){
		boolean flg = false;
		switch(index){
		case 0:
			flg = settings.advantageClear1;
			break;
		case 1:
			flg = settings.advantageClear2;
			break;
		case 2:
			flg = settings.advantageClear3;
			break;
		case 3:
			flg = settings.advantageClear4;
			break;
		case 4:
			flg = settings.advantageClear5;
			break;
		case 5:
			flg = settings.advantageClear6;
			break;
		}
		return flg;
	}

	@Override
	public void dispose() {
		// The null check and reset keep a second dispose call from freeing the texture twice.
		if(bgTxture!=null){
			bgTxture.dispose();
			bgTxture = null;

		}
		super.dispose();
	}
}
