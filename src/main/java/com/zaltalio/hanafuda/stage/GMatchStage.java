/*
 * Runs the online-match lobby screen. It builds a connection panel with a back button, and act
 * polls the communicator's service state about once a second to refresh the status text and icon.
 * After resume sees the player is signed in, setup registers this stage as the communicator's
 * listener and the host sends readyStart; on ready state 0 a guest requests rule data while the
 * host answers with READY_SHOWDIALOG. In the ready dialog each side moves a card cursor, then the
 * host deals two cards and sends READY_ACCEPT, and readyToStartGame hands gameInfo to the network
 * game. Flags such as connectedFlg, sendAcceptFlg, startGameFlg and keepConnectFlg are shared
 * between the callbacks and the pause, resume and dispose lifecycle.
 */
package com.zaltalio.hanafuda.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.baseframe.parts.Background;
import com.zaltalio.baseframe.parts.BaseDialog;
import com.zaltalio.hanafuda.GameInfo;
import com.zaltalio.hanafuda.HanafudaEvents;
import com.zaltalio.hanafuda.HanafudaInitEventListener;
import com.zaltalio.hanafuda.HanafudaResource;
import com.zaltalio.hanafuda.net.HanafudaCommunicator;
import com.zaltalio.hanafuda.net.HanafudaMatchData;
import com.zaltalio.hanafuda.stage.dialog.ReadyDialog;
import com.zaltalio.hanafuda.stage.parts.RuleFrame;
import com.zaltalio.simulation.Kyokumen;

public class GMatchStage extends BaseStage implements HanafudaInitEventListener {
	private static final String TAG = "GMatchStage";
	private static final boolean D = false;
	Background bg;
	Image imgFrame, imgCom;
	ImageButton btnBack;
	Label lblStatus, lblAddress, lblMessage;
	BitmapFont fnt,fntS;
	TextureRegion rgnConnect;
	
	/**
	 * Last state drawn by updateIcon. The value -10 matches no service state, so the next poll
	 * always redraws the icon; checkGooglePlay and onError reset it for that reason.
	 */
	int iconStatus = -10;
	
	String ttlConnect, ttlSearch;
	
	static final int TIME_LIMIT_START = 20;
	String fmt_time_limit;
	
	ReadyDialog readyDialog;
	RuleFrame ruleFrame;
	
	/**
	 * Seconds since the last service poll in act. The version-mismatch handlers add UPDATE_LIMIT
	 * to it so that the next frame polls at once.
	 */
	float updateTimer;
	
	/**
	 * connectedFlg is true while a peer session is live; it gates updateConnected polling and the
	 * reset in hideStart. keepConnectFlg is set only when the match is handed to the game, and
	 * from then on pause and dispose leave the communicator running.
	 */
	boolean connectedFlg, keepConnectFlg;
	/**
	 * sendAcceptFlg keeps the host from dealing more than once per connection and is cleared in
	 * onConnected. startGameFlg stops cursor updates once the start sequence has begun.
	 */
	boolean sendAcceptFlg, startGameFlg;
	boolean watchingFlg;
	
	/**
	 * Holds READY_HOST_IS_OLD or READY_GUEST_IS_OLD after a version mismatch and 0 otherwise.
	 * receiveQuit and onDisconnected read it to choose their message.
	 */
	int versionError = 0;
	boolean hostFlg = false;
	
	GameInfo gameInfo;
	HanafudaCommunicator communicator;
	private static final float UPDATE_LIMIT = 1;
	
	int state;
	private static final int STATE_NONE = 0;
	private static final int STATE_CONNECTED = 5;
	
	/**
	 * Ready-state codes sent with readyStart and dispatched in receiveReady, which treats 0 as the
	 * opening ready signal.
	 */
	private static final int READY_ACCEPT = 1;
	private static final int READY_SHOWDIALOG = 2;
	private static final int READY_HOST_IS_OLD = 5;
	private static final int READY_GUEST_IS_OLD = 6;
	
	String msgDisableWifi,msgFailedToConnect,msgUnableToConnect,msgConnectionError,msgPrepairing,msgWaiting,msgConnecting,msgConnected, msgCanceled; 
	
	public GMatchStage(StageManager manager){
		super(manager);
		
		putResourceKey(BaseStage.ResourceType.texture, HanafudaResource.TEXTURE_IMAGE);
		putResourceKey(BaseStage.ResourceType.texture, HanafudaResource.TEXTURE_FUDA);
		putResourceKey(BaseStage.ResourceType.sound, HanafudaResource.SOUND_CLICK);
	}
	
	@Override
	public void initialize() {
		GameState gs = GameState.getInstance();
		gs.setComService(10);
		
		communicator = (HanafudaCommunicator) CommunicatorManager.getInstance().getCommunicator();
		if( communicator!=null ) {
			communicator.resetSendInfoList();
		}
		
		MatchInfo info = gs.getMatchInfo();
		HanafudaMatchData data = (HanafudaMatchData)info.getMatchData();
		
		gameInfo = data.getGameInfo();
		// Resetting to STATE_NONE lets the ready dialog's select handler, which only acts in that
		// state, accept cursor moves again.
		gameInfo.state = GameInfo.STATE_NONE;
		
		ttlConnect = getString("Connect");
		ttlSearch = getString("Search");
		msgDisableWifi = getString("WIFI is disable.");
		msgFailedToConnect = getString("Connect to the device failed.");
		msgUnableToConnect = getString("Unable to connect"); 
		msgConnectionError = getString("Connection Error");
		msgPrepairing = getString("Prepairing"); 
		msgWaiting = getString("Waiting..."); 
		msgConnecting = getString("Connecting..."); 
		msgConnected = getString("Connected."); 
		msgCanceled = getString("Canceled."); 
		
		getSkin(HanafudaResource.SKIN_UI);

		fnt = getFont(HanafudaResource.FONT_MEDIUM);
		fntS = getFont(HanafudaResource.FONT_SMALL);
		
		bg = new Background(this); addActor(bg);
		
		// ここからレイアウト
		
		Label.LabelStyle styleTitle = new Label.LabelStyle(fnt,Color.BLACK);

		btnBack = new ImageButton(findDrawable(HanafudaResource.TEXTURE_IMAGE, "btnback1"),
			findDrawable(HanafudaResource.TEXTURE_IMAGE, "btnback2")); 
		btnBack.setSize(128, 64);
		btnBack.setPosition(12,16);
		// Disposes the communicator first, then queues the info-hide event at 0.1 s and the menu
		// transition at 0.2 s, so the two fire in that order.
		btnBack.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				playSound(HanafudaResource.SOUND_CLICK);
				finishConnection();
				addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_INFOMATION_HIDE, 0.1f));
				addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_TRANSITION_TO_MENU, 0.2f));
				super.clicked(event, x, y);
			}
		});
	
		Label lblTitle = new Label(getString("GooglePlay Match"),styleTitle);
		Label lblVersion = new Label("Multiplay Version:"+communicator.getVersion(),new Label.LabelStyle(fntS,Color.WHITE));
		
		lblVersion.setX( getWidth() - lblVersion.getWidth() - 18);
		lblVersion.setY(2);
		addActor(lblVersion);
		
		lblStatus = new Label("Messsage Status",new Label.LabelStyle(fntS,Color.WHITE));
		// The status text pulses forever, one second to fade in and one to fade out.
		lblStatus.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(1),Actions.fadeOut(1))));
		
		lblMessage = new Label(" ",new Label.LabelStyle(fnt,Color.RED));
		lblMessage.setPosition( btnBack.getWidth() + 10  , 50-15);
		
		lblAddress = new Label(communicator.isHost() ? "Host" : "Client",new Label.LabelStyle(fnt,Color.WHITE));
		lblAddress.setPosition(btnBack.getHeight() + 5, lblMessage.getX());
		lblAddress.setVisible(false);
		
		imgFrame = new Image( findPatch(HanafudaResource.TEXTURE_IMAGE, "frame_e"));
		imgFrame.setSize(80, 80);
		
		imgCom = new Image();
		imgCom.setSize(64, 64);
		imgCom.setScaling(Scaling.fit);
		rgnConnect = findRegion(HanafudaResource.TEXTURE_IMAGE,"comicon");
		
		// Stacks the frame, the icon and the status label in one group; updateIconPosition lays
		// them out relative to its origin.
		Group grpIcon = new Group();
		grpIcon.setSize(80,96);
		grpIcon.addActor(imgFrame);
		grpIcon.addActor(imgCom);
		grpIcon.addActor(lblStatus);

		Table table = new Table();
		table.setSize(420,360);
		table.setBackground(TextureManager.getInstance().findPatch(HanafudaResource.TEXTURE_IMAGE,"frame_b"));
		table.add(lblTitle).fillX();
		table.add(grpIcon).size(80,80).right().row();
		table.add(lblMessage).colspan(2).row();
		table.add(lblAddress).colspan(2).row();

		// Empty expanding rows above and below the panel centre it vertically, and the last row
		// holds the back button at the bottom left.
		Table baseTable = new Table();
		baseTable.setFillParent(true);
		baseTable.add().expand().row();
		baseTable.add(table).center().row();
		baseTable.add().expand().row();
		baseTable.add(btnBack).size(80,48).left().bottom().pad(16);
	
		addActor(baseTable);

		// SET MODAL DIALOGS
		addActor(btnBack);
		// The dialog is added after the panel, so it draws above it.
		initializeDialogs();
		
		lblMessage.setText(getString("Initializing..."));
		lblStatus.setText(" ");
		
		ruleFrame = new RuleFrame();
		ruleFrame.setVisible(false);
		addActor(ruleFrame);
		
		sendAcceptFlg = false;
		connectedFlg = false;
		watchingFlg = false;
		keepConnectFlg = false;
		
		// Cached so that receiveQuit can word version messages from this side's point of view.
		hostFlg = communicator.isHost();
	}
	
	private void playClick() {
		playSound(HanafudaResource.SOUND_CLICK);
	}
	
	/**
	 * Called from resume. Only a signed-in player goes on to setup; otherwise the stage stays
	 * idle, with the icon forced to redraw on the next poll.
	 */
	private void checkGooglePlay() {
		iconStatus = -10;
		if( GameState.getInstance().isSignIn()) {
			lblAddress.setText( communicator.isHost() ? "Host" : "Guest");
			setup();
		}
	}
	
	private void setup() {
		communicator.setEventListener(this);
		communicator.getComService().setReliable(false); // Reliable でなく
		communicator.updateServiceState();
		
		// State 15 is the one updateStatus labels as connected. Any other state resumes the
		// communicator; an already connected session goes straight to the ready handshake, as
		// onConnected does, but without gameInfo.startConnected or clearing sendAcceptFlg.
		if( communicator.getServiceState() != 15) {
			communicator.resume();
		}else {
		 	connectedFlg = true;
			
			if( communicator.isHost() ){
				communicator.readyStart();
			}
			readyDialog.clearValues();
			state = STATE_CONNECTED;
		}
	}
	
	private void initializeDialogs(){
		
		readyDialog = new ReadyDialog(this,"Select a Fuda");
		readyDialog.setEventListener(new BaseDialog.DialogEventListener() {
			@Override
			public void event(int id, String data) {
				// Acts only while gameInfo is in STATE_NONE. Data "0" picks cursor 0 and any other
				// string picks 1; the choice is sent to the peer and shown locally with -1 for the
				// opponent.
				if (id == ReadyDialog.EVENT_ID_SELECT) {
					if (gameInfo.getState() == GameInfo.STATE_NONE) {
						playClick();
						
						int you = 0;
						if (!data.equals("0")) {
							you = 1;
						}
						
						communicator.sendCursor(you);
						readyDialog.updateFudaCursor(you, -1);
					}
				} else if (id == ReadyDialog.EVENT_ID_CANCEL) {
					playClick();
					// With no com service the dialog simply closes. Otherwise the quit is sent,
					// the dialog stays open here, and hideStart closes it when receiveQuit or
					// onDisconnected runs.
					if( communicator.getComService()==null ) {
						closeReadyDialog();
					}else {
						communicator.sendQuit();
						gameInfo.setState(GameInfo.STATE_FINISH);
						ruleFrame.setVisible(false);
					}
				} else if (id == ReadyDialog.EVENT_ID_FIXED) {
					// Only the host deals, and sendAcceptFlg below limits it to once per
					// connection.
					if (!communicator.isHost()) {
						return;
					}
					
					if (!sendAcceptFlg) {
						// Host側
						Kyokumen k = new Kyokumen();
						k.initYamafuda();
						
						// The top two cards of a fresh pile are shown locally and sent, so both
						// sides open the same pair. readyStart then sends READY_ACCEPT.
						readyDialog.openFuda(k.yamafuda[0], k.yamafuda[1]);
						communicator.sendFudaIndex(k.yamafuda[0], k.yamafuda[1]);
						communicator.readyStart(READY_ACCEPT, true);
						sendAcceptFlg = true;
					}
				}
			}
		});
		addActor(readyDialog);
	}

	/**
	 * Maps a polled service state to the status text. States not listed leave the text unchanged,
	 * but updateIcon still records them.
	 */
	private void updateStatus(int srvStatus){
		switch(srvStatus) {
		// 成功
		case 15:
			lblStatus.setText(msgConnected);
			break;
		// 待機中
		case 2:
			lblStatus.setText(msgWaiting);
			break;
		// 準備
		case 1:
			lblStatus.setText(msgPrepairing);
			break;
		case 10:		
			lblStatus.setText(msgConnecting);
			break;
		case 0:
			lblStatus.setText(msgConnectionError);
			break;
		case -1:
			lblStatus.setText(msgUnableToConnect);
			break;
		case 99:
			lblStatus.setText(getString(msgUnableToConnect));
			break;
		}
		
		updateIcon(srvStatus);
	}
	
	private void updateIcon(int status) {
		// Redraws only when the state changes, so the looping fades are not restarted on every
		// poll. For example, state 2 twice in a row leaves the orange blink running, while a
		// change to 15 clears it and shows solid green.
		if( iconStatus != status ) {
			iconStatus = status;
			updateIconPosition();
			
			imgCom.setVisible(true);
			switch (iconStatus) {
			case -1:
				imgCom.setVisible(false);
				break;
			case 0:
			case 1:
				imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
				imgCom.setColor(Color.LIGHT_GRAY);
				imgCom.clearActions();
				imgCom.getColor().a = 1;				
				break;
			case 2:
				imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
				imgCom.setColor(Color.ORANGE);
				imgCom.clearActions();
				// Alpha starts at 0 so that the looping fade begins from invisible.
				imgCom.getColor().a = 0;
				imgCom.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.3f),
						Actions.fadeOut(0.5f))));				
				break;
			case 3:
				imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
				imgCom.setColor(Color.YELLOW);
				imgCom.clearActions();
				imgCom.getColor().a = 0;
				imgCom.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.fadeOut(0.5f))));
				break;
			case 10:
				imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
				imgCom.setColor(Color.GREEN);
				imgCom.clearActions();
				imgCom.getColor().a = 0;
				imgCom.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.3f),Actions.fadeOut(0.3f))));
				break;
			case 15:
				imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
				imgCom.setColor(Color.GREEN);
				imgCom.clearActions();
				imgCom.getColor().a = 1;
				break;
			case 99:
				imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
				imgCom.setColor(Color.LIGHT_GRAY);
				imgCom.clearActions();
				imgCom.getColor().a = 1;				
				break;
			default:
				break;
			}
		}
	}
	
	private void closeReadyDialog() {
		BaseDialog.hideVSlide(readyDialog, readyDialog.cancelAction());
	}
	
	/**
	 * The custom action runs once, after the 0.2 s fade and the 2 s delay, and returns true to end
	 * the sequence. It wraps gameInfo in fresh match data for the net game stage and sets
	 * keepConnectFlg, so a pause or dispose after this keeps the communicator open.
	 */
	private void readyToStartGame() {
		startGameFlg = true;
		
		lblMessage.setText("please wait...");
		SequenceAction s = Actions.sequence(
				Actions.fadeIn(0.2f),
				Actions.delay(2),
				new Action() {
					@Override
					public boolean act(float delta) {
						gameInfo.mode = GameInfo.GAME_REMOTE;
						
						if (communicator.isHost()) {
						}
						
						// Turn order comes from the oya/ko results the ready dialog recorded.
						gameInfo.setTurn(readyDialog.oyaKoYou, readyDialog.oyaKoAite);
						addAction(ActionUtil.event(HanafudaEvents.EVENT_TRANSITION_TO_NETGAME));
						
						HanafudaMatchData data = new HanafudaMatchData();
						data.setGameInfo(gameInfo);
						MatchInfo info = GameState.getInstance().getMatchInfo();
						info.setMatchData(data);
						
						keepConnectFlg = true;
						return true;
					}
				});
		lblMessage.addAction(s);
	}
	
	/**
	 * Without keepConnectFlg the session is paused and marked as disconnected. The ad and the
	 * ready dialog are hidden in either case.
	 */
	@Override
	public void pause() {
		super.pause();
		if (!keepConnectFlg) {
			connectedFlg = false;
			
			if( communicator!=null ) {
				communicator.pause();
			}
		}
		
		showAd(false);
		readyDialog.hide();
	}
	
	/**
	 * Re-runs the sign-in check, so a stage resumed after signing in goes on to connect.
	 */
	@Override
	public void resume() {
		super.resume();
		checkGooglePlay();
		
		if (!keepConnectFlg) {
			btnBack.setVisible(true);
		}
		
		showAd(true);
	}
	
	/**
	 * Nulling the communicator also stops the polling in act, which checks for null.
	 */
	private void finishConnection() {
		connectedFlg = false;
		if (communicator != null) {
			communicator.dispose();
			communicator = null;
		}
	}
	
	@Override
	public void dispose() {
		
		if (!keepConnectFlg) {
			finishConnection();
		}
		
		super.dispose();
	}

	/**
	 * Re-centres the dialog and places the rule frame 108 px above its own height from the top
	 * edge, after a resize or an orientation change.
	 */
	private void updatePositions(float bgScale) {
		BaseDialog.setCenter(readyDialog);

		updateIconPosition();

		ruleFrame.setPosition(16,getHeight() - ruleFrame.getHeight() - 108);
		bg.resize();
	}

	/**
	 * The new Vector2 is (0,0), so positions are relative to grpIcon's origin. The 64 px icon sits
	 * 8 px in, centring it in the 80 px frame ((80-64)/2 = 8), and the status label sits 18 px
	 * below the origin.
	 */
	private void updateIconPosition() {
		Vector2 pos = new Vector2();
		imgCom.setPosition(pos.x + 8, pos.y + 8);
		lblStatus.setPosition(pos.x-4, pos.y-18);
	}
	
	@Override
	protected void landScapePosition(){
		
		float bgscale = getWidth()/getManager().getWidth();
		updatePositions(bgscale);
	}
	
	@Override
	protected void portraitPosition() {
		float bgscale = getHeight()/getManager().getWidth();
		updatePositions(bgscale);
	}

	private Action touchAction() {
		return new Action() {
			@Override
			public boolean act(float delta) {
				return true;
			}
		};
	}
	
	/**
	 * Codes -4 to -2 get specific text and any other code gets a generic one; "Disconnected." is
	 * appended only if a session was live. The flags are then reset so the icon redraws on the
	 * next poll and the back button can be used.
	 */
	@Override
	public void onError(int errorCode, String msg) {
		Label.LabelStyle style = new Label.LabelStyle(fnt,Color.RED);

		StringBuffer buf = new StringBuffer();
		
		switch(errorCode){
		case -4: {
			buf.append(getString("WRONGAPP_CLIENT") + "\r\n"); break;
		}
		case -3: {
				buf.append(getString("WRONGAPP_SERVER") + "\r\n"); break;
			}
		case -2: {
			buf.append(getString("Connection Error") + "\r\n"); break;
		}
		default: {
			buf.append(getString("EXCEPTION Error") + "\r\n"); break;
		}
		}
		
		if (connectedFlg) {
			buf.append( getString("Disconnected.") );
		}

		toast(buf.toString(),
			style, 2.6f);

		connectedFlg = false;
		iconStatus = -10;
		
		btnBack.setVisible(true);
	}
	
	@Override
	public void onFinishScan() {
		// Resumes only from state 1, the state updateStatus shows as preparing.
		if( communicator.getServiceState()== 1){
			communicator.resume();
		}
	}
	
	@Override
	public void onConnected() {
		connectedFlg = true;
		sendAcceptFlg = false;
		
		if( communicator.isHost() ){
			communicator.readyStart();
		}
		
		lblMessage.setText( getString("Connected.") );
		readyDialog.clearValues();
		
		gameInfo.startConnected();
		state = STATE_CONNECTED;
	}

	@Override
	public void onDisconnected() {
		// Keeps any version-mismatch message that receiveQuit has already shown.
		if( versionError==0)
			lblMessage.setText( getString("Disconnected."));
		state = STATE_NONE;
		
		hideStart();
		
		connectedFlg = false;
	}
	
	@Override
	public int receiveQuit(int from) {
		if( versionError== READY_GUEST_IS_OLD ) {
			if( hostFlg ) 
				lblMessage.setText( getString("Match has canceled") + "\r\n"+getString("Opponent version is old."));
			else
				lblMessage.setText( getString("Match has canceled") + "\r\n"+getString("Your version is old."));
		}else if( versionError== READY_HOST_IS_OLD ) {
			if( !hostFlg ) 
				lblMessage.setText( getString("Match has canceled") + "\r\n"+getString("Opponent version is old."));
			else
				lblMessage.setText( getString("Match has canceled") + "\r\n"+getString("Your version is old."));
		}else if( gameInfo.getState() == GameInfo.STATE_FINISH) {
			lblMessage.setText( getString("Match has canceld."));
		}else {
			lblMessage.setText( getString("Other player has quit."));			
		}
		
		state = STATE_NONE;
		hideStart();
		return 0;
	}
	
	@Override
	public int receiveReady(int from, int readyState) {
		if (readyState == 0) {
			if (!communicator.isHost()) {
				communicator.requestRuleData();
			}else{
				communicator.readyStart(READY_SHOWDIALOG, true);
			}
		} else if (readyState == READY_SHOWDIALOG) {
			// Guest側の場合
			showStart();
		} else if (readyState == READY_ACCEPT) {
			if (!communicator.isHost()) {
				// A guest starts only once both the rules and the dealt cards have arrived, so
				// both sides begin with the same information.
				if( ruleFrame.hasRule()==false ){
					return -1;
				}
				
				if( readyDialog.hasOpenendFuda() == false ){
					return -1; // Guestがまだ開いてない.
				}
			}
			
			readyToStartGame();
		}else if( readyState == READY_GUEST_IS_OLD || readyState== READY_HOST_IS_OLD){
			versionError = readyState;
			
			communicator.sendQuit();
			gameInfo.setState(GameInfo.STATE_FINISH);
			
			ruleFrame.setVisible(false);
		}else {
			return -1;
		}
		
		return 0;
	}
	
	@Override
	public int receiveMessage(int from, int to, int seq, String data) {
		return 0;
	}

	@Override
	public int receiveCursor(int aite, int you) {
		if (!startGameFlg) {
			readyDialog.updateFudaCursor(you, aite);
			
			return 0;
		}
		
		return -1;
	}
	
	@Override
	public int receiveFudaIndex(int left, int right) {
		if (!startGameFlg) {
			readyDialog.openFuda(left, right);
		}else if( readyDialog.isOpend() && readyDialog.hasOpenendFuda()==false ){
			readyDialog.openFuda(left,right);
		}
		return 0;
	}
	
	@Override
	public int requestRuleData( int version ) {
		if( version == communicator.getVersion() ){
			ruleFrame.setVisible(true);
			ruleFrame.addAction(Actions.fadeIn(0.2f));
			ruleFrame.setRule(gameInfo.gameRound, gameInfo.over7, gameInfo.tsukiHanami, gameInfo.oyaken);
		
			communicator.sendRuleData(gameInfo.gameRound, gameInfo.over7, gameInfo.tsukiHanami, gameInfo.oyaken);
		}else{
			if( communicator.getVersion() < version ) {
				communicator.readyStart(READY_HOST_IS_OLD,true);
				updateTimer += UPDATE_LIMIT;
			}else if( communicator.getVersion() > version ) {
				communicator.readyStart(READY_GUEST_IS_OLD,true);
				versionError = READY_GUEST_IS_OLD;
				communicator.sendQuit();
			}
			updateTimer += UPDATE_LIMIT;				
		}
		return 0;
	}
	
	@Override
	public int receiveRule(int gameRound, boolean over7, boolean tsukiHana, boolean oyaken, int version) {
		if( communicator.getVersion() == version  ){
			ruleFrame.setVisible(true);
			ruleFrame.addAction(Actions.fadeIn(0.2f));
			ruleFrame.setRule(gameRound, over7, tsukiHana, oyaken);
		}else{
			if( communicator.getVersion() < version ) {
				communicator.readyStart(READY_GUEST_IS_OLD,true);
				updateTimer += UPDATE_LIMIT;
			}else if( communicator.getVersion() > version ) {
				communicator.readyStart(READY_HOST_IS_OLD,true);
				versionError = READY_HOST_IS_OLD;
				communicator.sendQuit();
				updateTimer += UPDATE_LIMIT;
			}
		}
		return 0 ;
	}

	/**
	 * Hides the back button while the players choose cards.
	 */
	private void showStart(){
		if(readyDialog.isVisible()==false ){
			readyDialog.show();
		}
		btnBack.setVisible(false);
	}

	/**
	 * Closing an open dialog marks the match finished. A live session is reset and resumed so that
	 * the stage can look for a new peer.
	 */
	private void hideStart(){
		
		btnBack.setVisible(true);
		
		if(readyDialog.isVisible()){
			BaseDialog.hideVSlide(readyDialog);
			gameInfo.setState(GameInfo.STATE_FINISH);
			
			ruleFrame.setVisible(false);
		}

		if( connectedFlg ){
			connectedFlg = false;
			communicator.reset();
			communicator.resume();
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		if (communicator != null) {
			updateTimer += delta;
			if( updateTimer > UPDATE_LIMIT ){
				communicator.updateServiceState();
				updateStatus(communicator.getServiceState());
				
				if( connectedFlg ){
					communicator.updateConnected();
				}
				updateTimer = 0;				
			}
	
		}
	
	}
	
}
