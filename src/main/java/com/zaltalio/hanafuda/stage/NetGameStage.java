/*
 * Runs a two-player hanafuda match over a network link by extending GameStage and acting as the
 * HanafudaCommunicator's event listener. The receive callbacks only check the stage state and
 * store incoming moves, ready signals and snapshots in fields, and act() applies them at the start
 * of each frame before the superclass logic runs. Local moves are handled by the superclass first
 * and then forwarded to the peer. The host builds the position and announces GAMEREADY. The client
 * answers by requesting resume data, and the host replies with the snapshot and GAMESTART. Pause,
 * resume, turn hand-over, reconnect retries and quitting are coordinated through the ready-state
 * codes and flags kept here.
 */
package com.zaltalio.hanafuda.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.baseframe.parts.BaseDialog;
import com.zaltalio.hanafuda.GameInfo;
import com.zaltalio.hanafuda.HanafudaEvents;
import com.zaltalio.hanafuda.HanafudaGameEventListener;
import com.zaltalio.hanafuda.HanafudaResource;
import com.zaltalio.hanafuda.net.HanafudaCommunicator;
import com.zaltalio.hanafuda.stage.parts.FudaImage;
import com.zaltalio.hanafuda.stage.parts.MessageBox;
import com.zaltalio.hanafuda.stage.parts.Splash;
import com.zaltalio.simulation.Fuda;
import com.zaltalio.simulation.Kyokumen;

import java.util.List;

/**
 * turnPlayer 0 is the remote player, whose cards sit in the upper groups. turnPlayer 1 is the
 * local player, who gets countdown labels and whose timeouts are sent to the peer.
 */
public class NetGameStage extends GameStage implements HanafudaGameEventListener{
	private static final String TAG = "NetGameStage";
	private static final boolean D = false; // デバッグモード

	private static final float FPS = 0;

	/**
	 * Caps reconnect attempts. act keeps counting down while retryCounter is at most 5, and
	 * onError refuses further attempts once it reaches 5.
	 */
	private static final int RECONNECT_LIMIT = 5;
	/**
	 * Codes sent with readyStart and matched in receiveReady's switch. Both sides must use the
	 * same values.
	 */
	private static final int READYSTATE_GAMEREADY = 14;
	private static final int READYSTATE_GAMESTART = 12;//ゲームスタート ホストからクライアントに送信
	private static final int READYSTATE_GAMERESUME = 13;
	private static final int READYSTATE_TURNOVER = 15;

	private static final int READYSTATE_GAMEOVER = 30;

	/**
	 * Each side pauses with its own code, so showGamePause can tell the peer's pause from a local
	 * one.
	 */
	private static final int READYSTATE_GAMEPAUSE_HOST = 101;
	private static final int READYSTATE_GAMEPAUSE_CLIENT = 100;


	/**
	 * Seconds act counts down after an error or disconnect before calling reconnect.
	 */
	private static final float reconnectDelay = 2f; 		// リコネクトまでの待ち時間
	private static final float NORESPONSE_TIMELIMIT = 15f;	// 応答なしの待ち時間制限
	/**
	 * act calls updateConnected once updateTimer exceeds this. Setting updateTimer to UPDATE_LIMIT
	 * * 2 makes the call happen on the next connected frame.
	 */
	private static final float UPDATE_LIMIT = 1f; //通信状態の更新間隔

	public static final int TRY_NONE = 0;//未試行
	public static final int TRY_DOING = 1;//試行中
	public static final int TRY_DONE = 2;//試行済み

	/**
	 * 0 means no quit; 1 means a quit was sent locally and the move to the menu waits for
	 * onDisconnected or the peer's quit; 2 means the peer quit. Any nonzero value stops act's
	 * reconnect countdown and makes receiveReady reject everything.
	 */
	int quitState = 0;
	/**
	 * Set while a reconnect attempt is running so act and checkDevice do not start another one. It
	 * is cleared by onConnected, onError, onDisconnected and pause.
	 */
	boolean reConnectingFlg = false;

	HanafudaCommunicator communicator;

	Splash splash;

	/**
	 * Incremented on each reconnect attempt and reset to 0 by onConnected.
	 */
	int retryCounter = 0;
	float reconnectTimer = 0;

	float responseTimer = 0;//no response

	Label lblTimeLimit;



	/**
	 * Set once in initialize from the communicator's role. The client passes serverAddress to
	 * connectServer when reconnecting.
	 */
	boolean hostFlg;
	String serverAddress;

	boolean connectedFlg;



	float updateTimer;


	/**
	 * True while play is held waiting for the peer. updateState skips the game logic then, and
	 * most receive handlers return -1. It is cleared by a received GAMERESUME, and by
	 * showPauseMenu or onDisconnected so that the resend check and the reconnect countdown can
	 * run.
	 */
	boolean gamePauseFlg = true;

	/**
	 * turnOverflg records that the peer's TURNOVER arrived. sentTurnEndFlg keeps the host from
	 * sending TURNOVER more than once per turn.
	 */
	boolean turnOverflg = false;
	boolean sentTurnEndFlg = false;


	/**
	 * A value of -1 means no pending decision; receiveKoikoiAction consumes any value of 0 or
	 * more.
	 */
	int receiveKoikoiVal = -1;

	boolean gameStartFlg = false;
	boolean receiveGameQuit = false;

	/**
	 * A snapshot received in receiveGameStart, held until receiveGameStartAction copies it into
	 * gameInfo on the next frame.
	 */
	boolean receiveGameInfo = false;
	Kyokumen receiveKyokumen;
	int receiveGameRound;
	boolean receiveOver7;
	boolean receiveTsukiHana;
	boolean receiveOyaKen;



	/**
	 * Fuda indexes received from the peer; null means none is pending. Each is consumed and reset
	 * by its matching action method in act.
	 */
	Fuda.FUDAINDEX receiveDiscardTefudaIndex = null;
	Fuda.FUDAINDEX receiveSelectBaFuda1Index = null;
	Fuda.FUDAINDEX receiveSelectBaFuda2Index = null;

	MessageBox messageBox;


	/**
	 * hidePauseMenu sets this to 0.3 seconds. act counts it down and calls resume once when it
	 * drops below zero.
	 */
	float resumeTimer = 0;



	public NetGameStage(StageManager stageManager) {
		super(stageManager);

	}

	@Override
	protected Image loadBackground(){
		// Uses the remote-game background index and wraps the whole texture in a region, with
		// linear filtering for smooth scaling.
		int bgIdx = settingInfo.getBGIndexForRemote();
		Texture bgTxture = new Texture(Gdx.files.internal("data/background" + bgIdx + ".png"));
		bgTxture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		TextureRegion region = new TextureRegion(bgTxture, 0, 0, bgTxture.getWidth(), bgTxture.getHeight());
		return new Image(region);
	}



	@Override
	public void initialize()
	{
		super.initialize();

		// The communicator must already be set up by CommunicatorManager; its role and connection
		// decide the rest of the setup.
		communicator = (HanafudaCommunicator)CommunicatorManager.getInstance().getCommunicator();





		if(communicator.isHost())
		{
			//サーバーモード
			hostFlg = true;
		}else
		{
			hostFlg = false;
			// The client's reconnect address depends on the service type. Type 10 uses a single
			// space, type 2 prefixes "0" and a newline to the first device's address, and others
			// use the address as is. These two branches assume at least one connected device.
			if(communicator.getComService().getServiceType() == 10)
			{
				serverAddress = " ";
			}
			else if(communicator.getComService().getServiceType() == 2)
			{
				serverAddress = "0"+"\n"+communicator.getConnectedDevices().get(0).address;
			}else
			{
				serverAddress = communicator.getConnectedDevices().get(0).address;
			}
		}

		if(communicator.getConnectedNum() > 0){
			connectedFlg = true;
		}
		advantagePoint = 0;


		messageBox = new MessageBox(this);
		addActorAfter(btnPause,messageBox);



		// %2d pads the seconds to two characters. Any language other than English gets the
		// Japanese text.
		fmt_time_limit = "Last %2d Sec";
		if(gameInfo.lang != GameInfo.LANG_ENG)
		{
			fmt_time_limit = "のこり %2d 秒";
		}
		lblTimeLimit = new Label(" ",new Label.LabelStyle(font, Color.WHITE));
		lblTimeLimit.setPosition(getCenterX() - 120, 16);
		lblTimeLimit.setTouchable(Touchable.disabled);
		addActorAfter(messageBox,lblTimeLimit);

		// For Bluetooth devices the stored address is prefixed by "1" if paired or "0" if not,
		// followed by a newline.
		if(communicator.getConnectedDevices() != null){
			ComDevice d = communicator.getConnectedDevices().get(0);

			if(d.bluetooth){
				gameInfo.connectedAddress = (d.paired?"1":"0")+"\n"+d.address;
			}else{
				gameInfo.connectedAddress = d.address;
			}
		}

		// When the service state is anything but 15, the stage opens with the lost-connection
		// pause dialog, and input goes to this stage.
		if(communicator.getServiceState() != 15)
		{
			Gdx.input.setInputProcessor(this);
			dialog.lostConnection();
			showPauseMenu();
		}

		if(communicator.getComService().getServiceType() == 10){
			showInfo = true;
		}


		splash = new Splash();
		addActorAfter(grpEffect, splash);
		// If connected and not already quitting, the exit button sends a quit and sets quitState
		// to 1, and the menu is reached through onDisconnected or receiveQuitAction. Otherwise it
		// goes to the menu at once.
		splash.setExitButtonListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				hideInfo();
				if(connectedFlg && quitState == 0)
				{
					quitState = 1;
					communicator.sendQuit();
					updateTimer = UPDATE_LIMIT * 2;
				}else
				{
					addAction(ActionUtil.event(HanafudaEvents.EVENT_TRANSITION_TO_MENU));
				}
			}
		});



		// The loading splash stays up until hideInfoSplash runs while connected.
		showInfoSplash(getString("Loading"),getString("Please Wait"));


		quitState = 0;

		messageBox.setVisible(true);

		state = STATE_NONE;
	}

	void showInfoSplash(String title,String message)
	{
		showInfoSplash(title, message, false);
	}
	/**
	 * Creates the splash if none is shown, or else rewrites its text in place. Both paths refresh
	 * the communication state shown and whether the exit button is visible.
	 */
	void showInfoSplash(String title,String message,boolean quit)
	{
		int comState = communicator.getServiceState();
		if(!splash.hasSplash())
		{
			splash.showMessage(title, message, comState);
			splash.showExitButton(quit);
		}
		else {
			splash.setMessage(title, message);
			splash.updateComState(comState);
			splash.showExitButton(quit);
		}
	}
	/**
	 * Hides the splash only while connected, and returns whether it did. While disconnected the
	 * splash stays up.
	 */
	private boolean hideInfoSplash()
	{
		boolean result = false;
		if(connectedFlg){
			if(splash.hasSplash())
			{
				splash.hideSplash();
			}
			result = true;
		}
		return result;
	}

	@Override
	public void showPauseMenu()
	{
		// Tells the peer this side paused, with its own code, and forces an early connection poll.
		// Clearing gamePauseFlg lets the host's showGamePause answer the client's later pause with
		// GAMERESUME.
		if(connectedFlg)
		{
			if(hostFlg)
			{
				//ホストの場合
				communicator.readyStart(READYSTATE_GAMEPAUSE_HOST,true,true);
			}else
			{
				communicator.readyStart(READYSTATE_GAMEPAUSE_CLIENT,true,true);
			}
			updateTimer = UPDATE_LIMIT * 2;
			gamePauseFlg = false;

		}

		super.showPauseMenu();
	}

	//ゲームポーズデータを受信した場合

	private void showGamePause(boolean host)
	{
		// Ignored after game over. The host only reacts to the client's code (host false) and the
		// client only to the host's, so a side never reacts to its own pause. The host also sends
		// GAMERESUME if it was not already paused, which begins the resume handshake.
		if(!gameInfo.isGameOver())
		{
			if(hostFlg && !host)
			{
				showInfoSplash(getString("Pause"), getString("Waiting for other player"));
				if(!gamePauseFlg)
				{
					communicator.readyStart(READYSTATE_GAMERESUME, true);
					updateTimer = UPDATE_LIMIT * 2;
				}
				gamePauseFlg = true;
			}else if(!hostFlg && host){

				showInfoSplash(getString("Pause"), getString("Waiting for other player"));
				gamePauseFlg = true;
			}
		}
	}

	@Override
	public void onError(int errorCode, String msg)
	{
		// Each error code only picks a toast text. Every case then drops the connection and
		// decides whether to retry.
		switch(errorCode){
			case -2:
				toast("Connection Error", HanafudaResource.SKIN_UI);
				break;
			case -3:
				toast("WRONGAPP_SERVER", HanafudaResource.SKIN_UI);
				break;
			case -4:
				toast("WRONGAPP_CLIENT", HanafudaResource.SKIN_UI);
				break;
			default:
				toast("EXCEPTION Error", HanafudaResource.SKIN_UI);
				break;
		}
		connectedFlg = false;
		reConnectingFlg = false;
		//リトライ

		if(communicator.getComService().getServiceType() == 10 || retryCounter >= RECONNECT_LIMIT)
		{
			showInfoSplash(getString("Connect"), getString("Connection refused."),true);
		}else
		{
			reconnectTimer = reconnectDelay;
		}
	}
	@Override
	public void onFinishScan()
	{
	}
	//接続した場合
	@Override
	public void onConnected()
	{
		// Only the host starts the resume handshake. The client waits for the host's GAMERESUME,
		// which passes receiveReady because gamePauseFlg is set to true below.
		if(hostFlg)
		{
			communicator.readyStart(READYSTATE_GAMERESUME, true);
			updateTimer = UPDATE_LIMIT * 2;
		}

		retryCounter = 0;
		connectedFlg = true;
		reConnectingFlg = false;
		gamePauseFlg = true;
	}
	@Override
	public void onDisconnected()
	{
		// Ignored once the game is over. Clearing gamePauseFlg and setting the timer lets act's
		// reconnect branch fire after 2 seconds, unless a quit is in progress.
		if(!gameInfo.isGameOver())
		{
			gamePauseFlg = false;

			connectedFlg = false;
			reConnectingFlg = false;
			reconnectTimer = reconnectDelay;
			if (quitState == 1) {
				addAction(ActionUtil.event(HanafudaEvents.EVENT_TRANSITION_TO_MENU));
			}else if (quitState == 0){
				showInfoSplash(getString("Connection"), getString("Disconnected"));
			}
		}
	}
	@Override
	public int receiveMessage(int id, int from, int seq, String text)
	{
		responseTimer = 0;
		return 0;
	}
	/**
	 * Returns 0 when the signal is accepted and -1 when it is ignored. Everything is ignored while
	 * quitting or disconnected.
	 */
	@Override
	public int receiveReady(int from, final int readyState)
	{

		int result = -1;
		if(quitState == 0 && connectedFlg){
			responseTimer = 0;
			switch(readyState){
				case READYSTATE_GAMESTART:
					// Accepted by the host whenever play is not paused. The client accepts it only
					// at the opening position, with turnCount 1 and yamaIndex 0. act then calls
					// showStart through gameStartFlg.
					if(!isPause() && !gamePauseFlg && (hostFlg || (gameInfo.kyokumen != null && gameInfo.kyokumen.turnCount == 1 && gameInfo.kyokumen.yamaIndex == 0))){
						gamePauseFlg = false;
						hideInfoSplash();
						gameStartFlg = true;
						result = 0;
					}
					break;
				case READYSTATE_GAMERESUME://**resume
					// Only meaningful while held. A GAMERESUME that arrives when not paused
					// returns -1.
					if(!isPause() && gamePauseFlg)
					{
						gamePauseFlg = false;
						if(hostFlg){
							switch(state)
							{
								// Resending after a resume repeats the step the peer may have
								// missed: GAMEREADY while waiting to start, TURNOVER if it was
								// already sent during STATE_TURNOVER.
								case STATE_INIT:
									if(gameInfo.getState() == GameInfo.STATE_READY)
									{
										communicator.readyStart(READYSTATE_GAMEREADY,true);
									}
									break;
								case STATE_TURNOVER:
									if(sentTurnEndFlg){
										communicator.readyStart(READYSTATE_TURNOVER,true);

									}
									break;
							}
						}
						hideInfoSplash();
						result = 0;
					}
					break;
				case READYSTATE_GAMEREADY://**ready to start
					// The client answers GAMEREADY by asking the host for resume data. The host
					// only acknowledges it.
					if(connectedFlg && !isPause() && !gamePauseFlg && gameInfo.getState() == GameInfo.STATE_READY){
						if(!hostFlg)
						{
							communicator.requestResumeData();
						}
						result = 0;
					}
					break;
				case READYSTATE_TURNOVER:
					// Accepted only in STATE_TURNOVER. turnOver polls turnOverflg and finishes the
					// turn change when it is set.
					if(!isPause() && !gamePauseFlg && (state == STATE_TURNOVER))
					{
						turnOverflg = true;
						result = 0;
					}
					break;
				case READYSTATE_GAMEPAUSE_CLIENT:
					showGamePause(false);
					result = 0;
					break;
				case READYSTATE_GAMEPAUSE_HOST:
					showGamePause(true);
					result = 0;
					break;
				case READYSTATE_GAMEOVER:
					result = 0;
					break;
			}
		}

		return result;
	}

	private void gameStartAction()
	{
		// Consumes the flag, so one GAMESTART triggers showStart only once.
		if(gameStartFlg){
			gameStartFlg = false;

			showStart();
		}

	}





	@Override
	public int requestResumeData()
	{
		int result = -1;
		// The host answers the client's request with the current snapshot. The result is -1 when
		// paused or when sendKyokumenData refuses.
		if(!isPause() && !gamePauseFlg){
			responseTimer = 0;
			result =  sendKyokumenData();
		}
		return result;
	}



	@Override
	public int receiveGameStart()
	{
		int result = -1;
		if(!isPause() && !gamePauseFlg){
			responseTimer = 0;
			// Starts play from the peer's signal and closes the pause dialog if it is open.
			if(dialog.isVisible())
			{
				hidePauseMenu();
			}
			gameInfo.setState(GameInfo.STATE_RUN);


			result = 0;
		}
		return result;
	}

	@Override
	public int receiveGameStart(Kyokumen kyk,int round,boolean over7,boolean tsukiHana,boolean oyaKen)
	{
		int result = -1;
		responseTimer = 0;
		// The snapshot is accepted only while this side is in READY or RESUME. It is stored and
		// applied on the next frame.
		if(!isPause() && !gamePauseFlg && (gameInfo.getState() == GameInfo.STATE_RESUME || gameInfo.getState() == GameInfo.STATE_READY)){

			receiveKyokumen = kyk;
			receiveGameRound = round;
			receiveOver7 = over7;
			receiveOyaKen = oyaKen;
			receiveTsukiHana = tsukiHana;

			receiveGameInfo = true;
			result = 0;

		}
		return result;
	}

	private void receiveGameStartAction()
	{
		if(receiveGameInfo){
			gameInfo.kyokumen = receiveKyokumen;
			gameInfo.gameRound = receiveGameRound;
			gameInfo.over7 = receiveOver7;
			gameInfo.oyaken = receiveOyaKen;
			gameInfo.tsukiHanami = receiveTsukiHana;

			// turnPlayer becomes 1 exactly when getTurn(1) equals kyokumen.turn. Example: turn 1
			// with getTurn(1) equal to 0 gives turnPlayer 0.
			if(gameInfo.kyokumen.turn == 0)
			{
				if(gameInfo.getTurn(1) == 0){
					gameInfo.turnPlayer = 1;
				}else{
					gameInfo.turnPlayer = 0;
				}
			}else
			{
				if(gameInfo.getTurn(1) == 1){
					gameInfo.turnPlayer = 1;
				}else{
					gameInfo.turnPlayer = 0;
				}
			}

			// For a snapshot past turn 3 the stage state is set to the turn count and the board is
			// rebuilt from the snapshot.
			if(gameInfo.kyokumen.turnCount > 3)
			{
				state = gameInfo.kyokumen.turnCount;
				reloadFudaDatas();//途中状態をセット
			}

			if(dialog.isVisible())
			{
				hidePauseMenu();
			}

			gameInfo.setState(GameInfo.STATE_RUN);

			receiveGameInfo = false;

		}
	}

	private void reloadFudaDatas()
	{

		// Every card group and both yaku lists are emptied first, so a rebuild never mixes in
		// cards from the earlier board.
		tgBafuda.removeAllFudas();
		tgUpTefuda.removeAllFudas();
		tgDownTefuda.removeAllFudas();
		tgYamafuda.removeAllFudas();

		tgUpTorifuda.removeAllFudas();
		tgDownTorifuda.removeAllFudas();
		tgDownTorifuda.setFudaNumbers(0, 0, 0, 0);
		tgUpTorifuda.setFudaNumbers(0, 0, 0, 0);
		gameInfo.yaku[0].clear();
		gameInfo.yaku[1].clear();
		tgDownTefuda.setTouchable(Touchable.enabled);

		int[] torifudaUp,torifudaDown,tefudaUp,tefudaDown;
		// When getTurn(0) is 0 the upper side shows the oya arrays and the lower side the ko
		// arrays; otherwise they are swapped.
		if(gameInfo.getTurn(0) == 0)
		{
			torifudaUp = gameInfo.kyokumen.torifudaOya;
			torifudaDown = gameInfo.kyokumen.torifudaKo;
			tefudaUp = gameInfo.kyokumen.tefudaOya;
			tefudaDown = gameInfo.kyokumen.tefudaKo;
		}else
		{
			torifudaUp = gameInfo.kyokumen.torifudaKo;
			torifudaDown = gameInfo.kyokumen.torifudaOya;
			tefudaUp = gameInfo.kyokumen.tefudaKo;
			tefudaDown = gameInfo.kyokumen.tefudaOya;
		}
		Fuda fuda;
		FudaImage img;
		for(int i=0;i<torifudaUp.length;i++){
			fuda = new Fuda(torifudaUp[i]);
			img = new FudaImage(fuda);
			img.ura = false;
			tgUpTorifuda.addFudaImage(img);
		}
		for(int i=0;i<torifudaDown.length;i++){
			fuda = new Fuda(torifudaDown[i]);
			img = new FudaImage(fuda);
			img.ura = false;
			tgDownTorifuda.addFudaImage(img);
		}


		for(int i=0;i<tefudaUp.length ;i++)
		{
			tgUpTefuda.addNewFuda(tefudaUp[i]);
		}
		for(int i=0;i<tefudaDown.length ;i++)
		{
			tgDownTefuda.addNewFuda(tefudaDown[i]);
		}
		for(int i=0;i<gameInfo.kyokumen.bafuda.length ;i++)
		{
			tgBafuda.addNewFuda(gameInfo.kyokumen.bafuda[i]);
		}

		tgUpTorifuda.setFudaNumbers();
		tgDownTorifuda.setFudaNumbers();
		tgUpTorifuda.sort();
		tgDownTorifuda.sort();

		// The local hand and the field are turned face up. The upper hand keeps whatever face
		// addNewFuda gives it.
		tgDownTefuda.setUra(false);
		tgBafuda.setUra(false);

		tgUpTefuda.sort();
		tgDownTefuda.sort();
		tgBafuda.sort();
	}



	@Override
	public int receiveDiscardTefuda(int fudaindex)
	{
		responseTimer = 0;
		int result = -1;
		if(!isPause() && !gamePauseFlg && state == STATE_WAIT1){
			// The index is looked up in FUDAINDEX.values(), so a value outside that range throws.
			// Each move handler accepts input only in the state it expects.
			receivedDiscardTefuda(Fuda.FUDAINDEX.values()[fudaindex]);
			result = 0;
		}
		return result;
	}

	@Override
	public int receiveSelectBafuda1(int fudaIndex)
	{
		responseTimer = 0;
		int result = -1;
		if(!isPause() && !gamePauseFlg && state == STATE_SELECT1){
			receivedSelectBafuda1(Fuda.FUDAINDEX.values()[fudaIndex]);
			result = 0;
		}
		return result;
	}

	@Override
	public int receiveSelectBafuda2(int fudaIndex)
	{
		responseTimer = 0;
		int result = -1;
		if(!isPause() && !gamePauseFlg && state == STATE_SELECT2){
			receivedSelectBafuda2(Fuda.FUDAINDEX.values()[fudaIndex]);
			result = 0;
		}
		return result;
	}

	@Override
	public int receiveKoiKoi(int decision)
	{
		responseTimer = 0;
		int result = -1;
		if(!isPause() && !gamePauseFlg && state == STATE_KOIKOI){
			receivedKoiKoi(decision);
			result = 0;
		}
		return result;
	}

	//ゲームオーバーデータを受信した場合

	@Override
	public int receiveGameOver(int winner)
	{
		return 0;
	}

	@Override
	public int receiveQuit(int id)
	{
		// After game over a quit is acknowledged but ignored.
		if(!gameInfo.isGameOver()){
			receiveGameQuit = true;
		}
		return 0;
	}
	private void receiveQuitAction(){
		if(receiveGameQuit){
			hideInfo();
			dialog.endConnection();
			responseTimer = 0;
			// A quit sent locally completes here by pausing the communicator and going to the
			// menu. Otherwise the peer quit first: its splash with an exit button is shown and
			// quitState becomes 2, which stops reconnecting.
			if(quitState != 0){
				communicator.pause();
				dialog.hide();
				addAction(ActionUtil.event(HanafudaEvents.EVENT_TRANSITION_TO_MENU));
			}else{
				if(hostFlg){
					splash.showMessage(getString("Guest Quit"), getString("Other player has quit."));
				}else{
					splash.showMessage(getString("Host Quit"), getString("Other player has quit."));
				}
				splash.showExitButton(true);
				quitState = 2;
			}
			receiveGameQuit = false;
		}
	}

	@Override
	public int receiveExitGame()
	{
		dialog.endConnection();
		if(!gameInfo.isGameOver())
		{
			if(!dialog.isVisible()){
				showPauseMenu();
			}
		}
		return 0;
	}

	private void receivedDiscardTefuda(Fuda.FUDAINDEX fudaIndex)
	{
		// Only stored while it is the remote player's turn; otherwise the move is dropped.
		if(gameInfo.turnPlayer == 0)
		{
			receiveDiscardTefudaIndex = fudaIndex;
		}
	}

	private void receivedDiscardTefudaAction(){
		if(receiveDiscardTefudaIndex != null){
			List<Fuda> list = tgUpTefuda.getFudaList();
			Fuda f = null;
			// Searches the upper hand linearly. If no card matches, nothing moves, but the pending
			// index is still cleared.
			for(int i=0;i<list.size();i++)
			{
				f = list.get(i);
				if(f.fudaIndex == receiveDiscardTefudaIndex)
				{
					waitThinking = false;
					FudaImage img = tgUpTefuda.getFudaImage(f);
					moveFudaDiscardTefuda(img);
					break;
				}
			}
			receiveDiscardTefudaIndex = null;

		}
	}


	private void receivedSelectBafuda1(Fuda.FUDAINDEX fudaIdx)
	{
		if(gameInfo.turnPlayer == 0)
		{
			receiveSelectBaFuda1Index = fudaIdx;
		}
	}

	private void receiveSelectBafuda1Action(){
		if(receiveSelectBaFuda1Index != null){
			// Only cards currently selectable on the field are searched.
			List<Fuda> list = tgBafuda.getSelectableFudaList();
			Fuda f = null;
			for(int i=0;i<list.size();i++)
			{
				f = list.get(i);
				if(f.fudaIndex == receiveSelectBaFuda1Index)
				{
					waitThinking = false;
					FudaImage img = tgBafuda.getFudaImage(f);
					moveFudaBafudaSelect(img);
					break;
				}
			}
			receiveSelectBaFuda1Index = null;
		}
	}

	private void receivedSelectBafuda2(Fuda.FUDAINDEX fudaIdx)
	{
		if(gameInfo.turnPlayer == 0)
		{
			receiveSelectBaFuda2Index = fudaIdx;
		}
	}

	private void receiveSelectBafuda2Action(){
		if(receiveSelectBaFuda2Index != null){
			List<Fuda> list = tgBafuda.getSelectableFudaList();
			Fuda f = null;
			for(int i=0;i<list.size();i++)
			{
				f = list.get(i);
				if(f.fudaIndex == receiveSelectBaFuda2Index)
				{
					waitThinking = false;
					FudaImage img = tgBafuda.getFudaImage(f);
					moveFudaBafudaSelect(img);
					break;
				}
			}
			receiveSelectBaFuda2Index = null;
		}
	}

	private void receivedKoiKoi(int decision)
	{
		if(gameInfo.turnPlayer == 0)
		{
			receiveKoikoiVal = decision;
		}
	}

	private void receiveKoikoiAction(){
		if(receiveKoikoiVal >= 0){
			showAfterSelectKoiKoi(receiveKoikoiVal);
			receiveKoikoiVal = -1;
		}
	}

	@Override
	protected void exitScreen(int moveTo)
	{
		hideInfo();
		hidePauseMenu();
		if(connectedFlg){
			// moveTo 1 sends end-game and leaves at once. Any other target sends quit and returns
			// early, so leaving waits for the peer's answer with quitState set to 1.
			if(moveTo != 1){
				communicator.sendQuit();
				quitState = 1;
				updateTimer = UPDATE_LIMIT * 2;
				return;
			}else{
				communicator.sendEndGame();
			}
		}
		super.exitScreen(moveTo);
	}


	@Override
	public void hidePauseMenu()
	{
		// The 0.3 second delay outlasts the 0.2 second fade before act calls resume.
		BaseDialog.hideFade(dialog, 0.2f);
		resumeTimer = 0.3f;
	}


	@Override
	public void pause()
	{
		super.pause();

		// Holds play and allows a new reconnect attempt after the app comes back.
		reConnectingFlg = false;
		gamePauseFlg = true;
	}


	@Override
	public void resume()
	{
		// Skipped while the dialog is visible. hidePauseMenu's delayed call retries it.
		if(!dialog.isVisible())
		{
			super.resume();
			if(!gameInfo.isGameOver()){
				checkDevice();
			}
		}
	}

	private void checkDevice()
	{
		switch(communicator.getComService().getServiceType())
		{
			// Service type 1 with Wi-Fi down does nothing. With Wi-Fi up it falls through to the
			// default checks.
			case 1:
				if(!GameState.getInstance().isWifiConnected())
				{
					//WIFIの場合　抜ける 通信中のWIFIが切れたとき
					break;
				}
			default:
				if(communicator != null){
					// Re-registers this stage as listener and refreshes the service state before
					// testing the connection count.
					communicator.setEventListener(this);
					communicator.updateServiceState();

					if(communicator.getConnectedNum() == 0)
					{
						connectedFlg = false;
						communicator.getServiceState();
						reconnect();
					}else
					{
						connectedFlg = true;
						// When the link is still up and play is held, the host restarts the resume
						// handshake.
						if(gamePauseFlg && hostFlg)
						{
							communicator.readyStart(READYSTATE_GAMERESUME, true);
							updateTimer = UPDATE_LIMIT * 2;
						}
					}
				}
				break;
		}


	}

	private void reconnect() {
		if(!reConnectingFlg && !gameInfo.isGameOver())
		{
			// Service type 10 never reconnects and offers only the exit button.
			if(communicator.getComService().getServiceType() == 10)
			{
				showInfoSplash(getString("Connect"), getString("Connection refused."), true);
			}
			else{
				retryCounter++;
				reConnectingFlg = true;
				// The host goes back to listening. The client dials serverAddress.
				if(hostFlg){
					communicator.resume();
					showInfoSplash(getString("Listening"),getString("msg_waiting_response01")+"\r\n"+getString("msg_waiting_response02"));
				}else{
					showInfoSplash(getString("Connecting "), getString("msg_waiting_response02"));
					communicator.connectServer(serverAddress);
				}
			}
		}
	}


	@Override
	public void act(float delta)
	{
		// Pending network input is applied before super.act, so the superclass sees it in the same
		// frame.
		gameStartAction();
		receiveGameStartAction();
		receivedDiscardTefudaAction();
		receiveSelectBafuda1Action();
		receiveSelectBafuda2Action();
		receiveKoikoiAction();

		receiveQuitAction();

		super.act(delta);

		// While connected the link is polled about once a second. Example: with updateTimer forced
		// to 2, a 0.016 second frame gives 2.016 > 1, so updateConnected runs at once.
		if(connectedFlg)
		{
			updateTimer += delta;
			if(updateTimer > UPDATE_LIMIT)
			{
				communicator.updateConnected();
				updateTimer = 0;
			}

			messageBox.chekNotiy();
		}
		else if(!gamePauseFlg && quitState == 0 &&  retryCounter <= RECONNECT_LIMIT)
		{
			// Counts down from reconnectDelay and starts an attempt once it goes negative and none
			// is running.
			reconnectTimer -= delta;
			if(!reConnectingFlg && reconnectTimer < 0)
			{
				reconnect();
			}
		}



		if(resumeTimer > 0){
			resumeTimer -= delta;
			if(resumeTimer < 0){
				resume();
			}

		}

	}

	@Override
	protected void remoteModeUpdate(float delta)
	{

	}




	@Override
	protected void selectKoikoi(int decision)
	{
		// The decision is applied locally first, then sent.
		clearTimeLimit();
		super.showAfterSelectKoiKoi(decision);
		communicator.sendKoiKoi(decision);
	}




	@Override
	protected void selectDiscardTefuda(FudaImage img)
	{
		// state is read before the superclass call. Only a discard made in STATE_WAIT1 is sent.
		int prevState = state;
		clearTimeLimit();
		super.selectDiscardTefuda(img);
		if(prevState == STATE_WAIT1) communicator.sendDiscardTefuda(img.getFuda());
	}

	@Override
	protected void selectBafuda(FudaImage img)
	{
		// state is read before the superclass call, which may change it. SELECT1 sends the first
		// field card and SELECT2 the second.
		int prevState = state;
		clearTimeLimit();
		super.selectBafuda(img);
		if(prevState == STATE_SELECT1){
			communicator.sendSelectBafuda1(img.getFuda());
		}else if(prevState == STATE_SELECT2){
			communicator.sendSelectBafuda2(img.getFuda());
		}
	}


	@Override
	protected void initializeGameData(){
		// A "waiting..." label blinks with 0.5 second fades until the game begins.
		lblEffectTitle.setText("waiting...");
		lblEffectTitle.setVisible(true);
		lblEffectTitle.setX(-lblEffectTitle.getWidth()/2);
		lblEffectTitle.setY(0);
		lblEffectTitle.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.5f),Actions.fadeIn(0.5f))));

		showInfo(false);

		score.setOya(gameInfo.turnPlayer,gameInfo.lang);

		// Without a snapshot the players and game are initialised as new.
		if(gameInfo.kyokumen == null)
		{
			gameInfo.initPlayers();
			gameInfo.gameStart();
		}

		// The host builds a new snapshot or resets the existing one, then announces GAMEREADY so
		// the client requests the data.
		if(hostFlg){
			if(gameInfo.kyokumen == null)
			{
				gameInfo.initKyokumen(gameInfo.turnUp, gameInfo.turnDown);//新しい局面データをつくる
			}else
			{
				gameInfo.resetKyokumen();
			}

			communicator.readyStart(READYSTATE_GAMEREADY,true);
			updateTimer = UPDATE_LIMIT * 2;
		}

		if(gameInfo.getState() == GameInfo.STATE_NONE)
		{
			gameInfo.setState(GameInfo.STATE_READY);
		}

	}

	@Override
	protected void distributeFuda(int step){
		super.distributeFuda(step);
		// Hides the info panel once step is 4 or more.
		if(step+1 > 4)
		{
			hideInfo();
		}
	}


	@Override
	protected void moveFudaOpenYama()
	{
		super.moveFudaOpenYama();
		// The countdown starts only on the local player's second field selection, and only when
		// time limits are on.
		if(state == STATE_SELECT2 && gameInfo.turnPlayer == 1)
		{
			if(gameInfo.isTimeLimit()){
				lblTimeLimit.clearActions();
				lblTimeLimit.addAction(Actions.sequence(Actions.delay(0.5f),ActionUtil.timiLimit(fmt_time_limit,TIME_LIMIT_DISCARD2), touchAction()));
			}
		}
	}

	@Override
	protected void checkTefudaYaku(){
		super.checkTefudaYaku();
		// The local player's discard countdown starts after a 0.5 second delay.
		if(state == STATE_WAIT1 && gameInfo.turnPlayer == 1)
		{
			if(gameInfo.isTimeLimit()){
				lblTimeLimit.clearActions();
				lblTimeLimit.addAction(Actions.sequence(Actions.delay(0.5f),ActionUtil.timiLimit(fmt_time_limit,TIME_LIMIT_DISCARD1), touchAction()));
			}
		}
	}

	@Override
	protected void showKoiKoi()
	{
		super.showKoiKoi();
		// The remote player's koi-koi choice shows the info panel instead of a countdown.
		if(gameInfo.turnPlayer == 0)
		{
			showInfo(false);
		}else
		{
			if(gameInfo.isTimeLimit()){
				lblTimeLimit.clearActions();
				lblTimeLimit.addAction(Actions.sequence(Actions.delay(0.5f),ActionUtil.timiLimit(fmt_time_limit,TIME_LIMIT_KOIKOI), touchAction()));
			}
		}
	}

	@Override
	protected void turnOver()
	{
		// turnOver is polled until the peer's TURNOVER arrives in STATE_TURNOVER. The host announces
		// TURNOVER only once per turn, guarded by sentTurnEndFlg. Both flags reset after the turn
		// passes.
		if(turnOverflg)
		{
			hideInfo();
			super.turnOver();
			if(gameInfo.turnPlayer == 0 && gameInfo.isTimeLimit())
			{
				lblTimeLimit.clearActions();
				lblTimeLimit.addAction(Actions.sequence(Actions.delay(0.8f),ActionUtil.timiLimit(fmt_time_limit,TIME_LIMIT_DISCARD1), touchAction()));
			}
			turnOverflg = false;
			sentTurnEndFlg = false;
		}else
		{
			if(hostFlg && !sentTurnEndFlg)
			{
				communicator.readyStart(READYSTATE_TURNOVER,true);
				updateTimer = UPDATE_LIMIT * 2;
				sentTurnEndFlg = true;
			}
		}
	}

	@Override
	protected void showAgari(boolean nagare)
	{
		hideInfo();
		super.showAgari(nagare);
		// A countdown for the win display is started when time limits are on.
		if(gameInfo.isTimeLimit()){
			lblTimeLimit.clearActions();
			lblTimeLimit.addAction(Actions.sequence(Actions.delay(0.5f),ActionUtil.timiLimit(fmt_time_limit,TIME_LIMIT_AGARI), touchAction()));
		}
	}





	@Override
	protected void timeOutDiscard()
	{
		int turn = gameInfo.turnPlayer;
		// Only the local player's timeout discards. The auto-discard card is taken before the
		// superclass call moves it, then sent.
		if(turn != 0)
		{
			FudaImage img = tgDownTefuda.getAutoDiscardFuda();
			clearTimeLimit();
			super.timeOutDiscard();
			communicator.sendDiscardTefuda(img.getFuda());
		}
	}

	@Override
	protected void timeOutSelect()
	{
		int turn = gameInfo.turnPlayer;
		if(turn != 0)
		{
			// state and the auto-selected card are read before the superclass call changes them.
			// The state picks which selection is sent.
			int prevState = state;
			FudaImage img = tgBafuda.getAutoDiscardFuda();
			clearTimeLimit();
			super.timeOutSelect();
			if(prevState == STATE_SELECT1){
				communicator.sendSelectBafuda1(img.getFuda());
			}else if(prevState == STATE_SELECT2){
				communicator.sendSelectBafuda2(img.getFuda());
			}
		}
	}



	@Override
	protected void timeOutShowDown()
	{
		// A local timeout sends decision 1 to the peer.
		if(gameInfo.turnPlayer == 1)
		{
			clearTimeLimit();
			super.timeOutShowDown();
			communicator.sendKoiKoi(1);
		}
	}


	private void clearTimeLimit(){
		lblTimeLimit.clearActions();
		lblTimeLimit.setText(" ");
	}


	private int sendKyokumenData()
	{
		int result = -1;
		// The snapshot is sent only when one exists and the stage is in one of these states;
		// otherwise -1 goes back to requestResumeData.
		if(gameInfo.kyokumen != null && (state == STATE_INIT
				|| state == STATE_WAIT1
				|| state == STATE_SELECT1
				|| state == STATE_WAIT2
				|| state == STATE_SELECT2
				|| state == STATE_KOIKOI)
				)
		{
			// The snapshot is refreshed before sending. GAMESTART follows the data so the client
			// already has it.
			updateKyokumen();
			communicator.sendResumeData(gameInfo.kyokumen,gameInfo.gameRound, gameInfo.over7, gameInfo.tsukiHanami,gameInfo.oyaken );
			communicator.readyStart(READYSTATE_GAMESTART, true);
			result = 0;
		}
		return result;
	}

	@Override
	protected void updateState()
	{
		// The game logic pauses while waiting for the peer.
		if(!gamePauseFlg) super.updateState();
	}

	@Override
	protected void checkTouch(boolean force)
	{
		// Any touch clears the countdown label.
		if(Gdx.input.isTouched() || force){
			clearTimeLimit();
		}
		super.checkTouch(force);
	}

	@Override
	protected void resumeGame(){
		showInfo(true);
		hidePauseMenu();
		// Already in RESUME means the handshake is running, so nothing changes.
		if(gameInfo.getState() != GameInfo.STATE_RESUME)
		{

			// With service state 15 the game goes to NONE before setup finishes, or to RUN after
			// it. Any other service state goes to RESUME and shows the waiting splash.
			if(communicator.getServiceState() == 15 && state <= STATE_INIT)
			{
				gameInfo.setState(GameInfo.STATE_NONE);
			}else if(communicator.getServiceState() == 15){
				gameInfo.setState(GameInfo.STATE_RUN);
			}else{
				gameInfo.setState(GameInfo.STATE_RESUME);
				showGamePause(hostFlg);
			}


			showAd(true);
		}
	}

	private void showInfo(boolean autoHide){
		// Only when showInfo is set. An auto-hide shows the panel and hides it 2.2 seconds later;
		// otherwise it shows after 0.1 seconds.
		if(showInfo)
		{
			if(autoHide){
				addAction(Actions.sequence(ActionUtil.event(HanafudaEvents.EVENT_INFOMATION_SHOW),ActionUtil.eventDelayed(HanafudaEvents.EVENT_INFOMATION_HIDE,2.2f)));
			}else{
				addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_INFOMATION_SHOW,0.1f));
			}
		}
	}

	private void hideInfo(){
		if(showInfo)
		{
			addAction(ActionUtil.event(HanafudaEvents.EVENT_INFOMATION_HIDE));
		}
	}

	@Override
	protected void landScapePosition(){
		super.landScapePosition();
		// The message box sits 32 px right of the pause button and 4 px below its top. The splash
		// leaves 80 px of height free.
		messageBox.setX(btnPause.getX() + btnPause.getWidth() + 32);
		messageBox.setY(btnPause.getY() + 4);
		splash.setSize(getWidth(), getHeight() - 80);
	}

	@Override
	protected void portraitPosition(){
		super.portraitPosition();
		int HeightAd = 0;
		// Example: a height of 800 with the 60 px ad gives centerY 370, so the message box y is
		// 428.
		if(isAd)
		{
			HeightAd = 60;
		}
		float centerY = (getHeight() - HeightAd) * 0.5f;
		messageBox.setX(16);
		messageBox.setY(58 + centerY);
		splash.setSize(getWidth(), getHeight() - 80);
	}

	@Override
	public void dispose() {
		// The communicator is disposed and cleared before the superclass dispose.
		if(communicator != null)
		{
			communicator.dispose();
			communicator = null;
		}
		super.dispose();
	}

}
