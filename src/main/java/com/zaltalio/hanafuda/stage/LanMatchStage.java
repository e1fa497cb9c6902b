/*
 * Runs the LAN match lobby. It builds the screen, lets the player either search for a host or type
 * an address, and connects through the HanafudaCommunicator. It then runs the pre-game handshake
 * (picking fuda to decide turn order and exchanging rules) before handing the connection to the
 * network game. The communicator reports back through the HanafudaInitEventListener callbacks.
 * Those callbacks, the button and dialog handlers and the pause/resume/dispose lifecycle all share
 * the boolean flags. The communicator is registered as the event source only in setup, which runs
 * from resume after initialize has built the UI.
 */
package com.zaltalio.hanafuda.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.net.Utility;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.baseframe.parts.Background;
import com.zaltalio.baseframe.parts.BaseDialog;
import com.zaltalio.baseframe.parts.dialog.AddressDialog;
import com.zaltalio.baseframe.parts.dialog.SearchDialog;
import com.zaltalio.hanafuda.GameInfo;
import com.zaltalio.hanafuda.HanafudaEvents;
import com.zaltalio.hanafuda.HanafudaInitEventListener;
import com.zaltalio.hanafuda.HanafudaResource;
import com.zaltalio.hanafuda.net.HanafudaCommunicator;
import com.zaltalio.hanafuda.net.HanafudaMatchData;
import com.zaltalio.hanafuda.stage.dialog.ReadyDialog;
import com.zaltalio.hanafuda.stage.parts.RuleFrame;
import com.zaltalio.simulation.Kyokumen;

import java.util.List;

/**
 * Lobby stage acting as the communicator's event listener; the int-returning receive callbacks
 * answer 0 to accept a message and -1 to reject it.
 */
public class LanMatchStage extends BaseStage implements HanafudaInitEventListener {

	private static final String TAG = "LanMatchStage";
	
	private static final boolean DEBUG = false;
	
	// UI parts
	Background bg;
	Image imgFrame;
	Image imgCom;
	TextureRegion rgnConnect;
	Label lblAddress;
	Label lblMessage;
	RuleFrame ruleFrame;

	AddressDialog addressDialog;
	SearchDialog searchDialog;
	ReadyDialog readyDialog;

	BitmapFont fnt;
	BitmapFont fntS;

	Label lblStatus;
	ImageButton btnBack;
	TextButton btnSearch;
	TextButton btnConnect;

	String ttlSearch;
	String ttlConnect;
	
	String msgDisableWifi;
	String msgFailedToConnect;
	String msgUnableToConnect;
	String msgConnectionError;
	String msgPrepairing;
	String msgSearching;
	String msgWaiting;
	String msgConnecting;
	String msgConnected;
	String msgCanceled;

	HanafudaCommunicator communicator;
	GameInfo gameInfo;
	
	// Flags
	boolean keepConnectFlg;
	/**
	 * True from startSearch until onFinishScan, onError or pause; blocks a second scan while one
	 * runs.
	 */
	boolean scanningFlg;
	/**
	 * True from startConnect until onConnected, onError or pause; blocks a second connect attempt.
	 */
	boolean connectingFlg;
	/**
	 * Set by onConnected; while true, act calls updateConnected each poll and hideStart resets and
	 * resumes the communicator.
	 */
	boolean connectedFlg;
	/**
	 * Set once readyToStartGame runs; afterwards receiveCursor rejects cursor updates and
	 * receiveFudaIndex only fills a dialog that has no fuda yet.
	 */
	boolean startGameFlg;
	/**
	 * Lets the host deal and send its accept only once per connection; onConnected clears it.
	 */
	boolean sendAcceptFlg;

	/**
	 * Last status drawn by updateIcon; onError stores -10, which matches no status, so the next
	 * poll always redraws the icon.
	 */
	int iconStatus;
	
	int state;

	/**
	 * Seconds accumulated since the last status poll. For example, at 60 fps (delta about 0.0167)
	 * the strict comparison with 1.0 is first passed after about 61 frames.
	 */
	float updateTimer;
	private static final float UPDATE_LIMIT = 1.0f;

	private static final int STATE_NONE = 0;
	private static final int STATE_CONNECTED = 5;

	/**
	 * readyState value meaning the host accepts the start; readyState 0 only opens the ready
	 * dialog.
	 */
	private static final int READY_ACCEPT = 1;

	/**
	 * Registers the textures and click sound that this stage uses under the base stage's resource
	 * keys.
	 */
	public LanMatchStage(StageManager manager) {
		super(manager);

		putResourceKey(ResourceType.texture, HanafudaResource.TEXTURE_IMAGE);
		putResourceKey(ResourceType.texture, HanafudaResource.TEXTURE_FUDA);
		
		putResourceKey(ResourceType.sound, HanafudaResource.SOUND_CLICK);
	}

	@Override
	public void initialize() {
		GameState gs = GameState.getInstance();
		gs.setComService(1);
		communicator = (HanafudaCommunicator) CommunicatorManager.getInstance().getCommunicator();
		if (communicator != null) {
			communicator.resetSendInfoList();
		}
		MatchInfo info = gs.getMatchInfo();
		HanafudaMatchData data = (HanafudaMatchData) info.getMatchData();
		gameInfo = data.getGameInfo();
		// Restores STATE_NONE so that the ready dialog's select events, which require it, are
		// accepted again.
		gameInfo.state = GameInfo.STATE_NONE;

		ttlConnect = getString("Connect");
		ttlSearch = getString("Search");
		msgDisableWifi = getString("WIFI is disable.");
		msgFailedToConnect = getString("Connect to the device failed.");
		msgUnableToConnect = getString("Unable to connect");
		msgConnectionError = getString("Connection Error");
		msgPrepairing = getString("Prepairing");
		msgSearching = getString("Searching...");
		msgWaiting = getString("Waiting...");
		msgConnecting = getString("Connecting...");
		msgConnected = getString("Connected.");
		msgCanceled = getString("Canceled.");

		Skin uiSkin = getSkin(HanafudaResource.SKIN_UI);
		fnt = getFont(HanafudaResource.FONT_MEDIUM);
		fntS = getFont(HanafudaResource.FONT_SMALL);

		bg = new Background(this);
		addActor(bg);

		Label.LabelStyle styleTitle = new Label.LabelStyle(fnt, Color.BLACK);
		TextButton.TextButtonStyle tglStyle = uiSkin.get("toggle", TextButton.TextButtonStyle.class);
		TextButton.TextButtonStyle btnStyle = uiSkin.get(TextButton.TextButtonStyle.class);
		// uiSkin.get returns the skin's stored style objects, so assigning the font changes it for
		// every user of these styles in this skin.
		btnStyle.font = fnt;
		tglStyle.font = fnt;
		Label lblTitle = new Label(getString("Lan Match"), styleTitle);
		Label lblVersion = new Label("Multiplay Version:" + communicator.getVersion(), new Label.LabelStyle(fntS, Color.WHITE));
		lblVersion.setX(getWidth() - lblVersion.getWidth() - 18);
		lblVersion.setY(2);
		addActor(lblVersion);

		btnSearch = new TextButton(ttlSearch, btnStyle);
		btnConnect = new TextButton(ttlConnect, btnStyle);
		btnSearch.setSize(120, 48);
		btnConnect.setSize(120, 48);
		btnConnect.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Service state 2 is the one updateStatus labels "Waiting..."; the dialog is
				// prefilled with the local address that checkWifi stored.
				if (communicator.getServiceState() == 2) {
					if (!addressDialog.isVisible()) {
						playSound(HanafudaResource.SOUND_CLICK);
						addressDialog.setAddress(gameInfo.address);
						addressDialog.show();
					}
				}
			}

		});
		btnSearch.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Same gate on service state 2; a scan is not started while the search dialog is
				// still open.
				if (communicator.getServiceState() == 2) {
					if (!searchDialog.isVisible()) {
						playSound(HanafudaResource.SOUND_CLICK);
						startSearch();
					}
				}
				super.clicked(event, x, y);
			}
		});
		btnBack = new ImageButton(findDrawable(HanafudaResource.TEXTURE_IMAGE, "btnback1"),
				findDrawable(HanafudaResource.TEXTURE_IMAGE, "btnback2"));
		btnBack.setSize(128, 64);
		btnBack.setPosition(12, 16);
		btnBack.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				playSound(HanafudaResource.SOUND_CLICK);
				// Disposes and nulls the communicator before the delayed menu transition, so act
				// stops polling from then on.
				finishConnection();
				addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_TRANSITION_TO_MENU, 0.2f));
				super.clicked(event, x, y);
			}
		});

		lblStatus = new Label("Messsage Status", new Label.LabelStyle(fntS, Color.WHITE));
		lblMessage = new Label(" ", new Label.LabelStyle(fnt, Color.RED));
		lblMessage.setPosition(btnBack.getWidth() + 10, 65);
		lblAddress = new Label(" ", new Label.LabelStyle(fnt, Color.WHITE));
		lblAddress.setPosition(btnBack.getHeight() + 5, lblMessage.getX());

		imgFrame = new Image(findPatch(HanafudaResource.TEXTURE_IMAGE, "frame_e"));
		imgFrame.setSize(80, 80);
		imgCom = new Image();
		imgCom.setSize(64, 64);
		imgCom.setScaling(Scaling.fit);
		rgnConnect = findRegion(HanafudaResource.TEXTURE_IMAGE, "comicon");

		Group grpIcon = new Group();
		grpIcon.setSize(80, 96);
		grpIcon.addActor(imgFrame);
		grpIcon.addActor(imgCom);
		grpIcon.addActor(lblStatus);

		Table table = new Table();
		table.setSize(420, 360);
		table.setBackground(TextureManager.getInstance().findPatch(HanafudaResource.TEXTURE_IMAGE, "frame_b"));
		table.add(lblTitle).fillX();
		table.add(grpIcon).size(80, 80).right().row();
		table.add(lblMessage).colspan(2).row();
		table.add(lblAddress).colspan(2).row();
		table.add(btnConnect).size(180, 52).pad(12);
		table.add(btnSearch).size(120, 52).row();

		Table baseTable = new Table();
		baseTable.setFillParent(true);
		baseTable.add().expand().row();
		baseTable.add(table).center().row();
		baseTable.add().expand().row();
		baseTable.add(btnBack).size(80, 48).left().bottom().pad(16);
		addActor(baseTable);
		// Adding btnBack to the stage removes it from baseTable, so it is positioned absolutely at
		// (16, 48) rather than by the table layout.
		addActor(btnBack);
		btnBack.setPosition(16, 48);
		initializeDialogs();

		ruleFrame = new RuleFrame();
		// Starts fully transparent so the later fadeIn(0.2f) calls animate it into view.
		ruleFrame.getColor().a = 0;
		ruleFrame.setVisible(false);
		addActor(ruleFrame);
	}

	private void playClick() {
		playSound(HanafudaResource.SOUND_CLICK);
	}

	/**
	 * Guarded by connectingFlg so that repeated dialog events cannot start parallel connects; the
	 * ready dialog is hidden while connecting.
	 */
	private void startConnect(String address) {
		if (!connectingFlg) {
			communicator.connectServer(address);
			connectingFlg = true;
			readyDialog.setVisible(false);
		}
	}

	/**
	 * Clears both the communicator's device list and the dialog's list so hosts from an earlier
	 * scan do not linger; results arrive in onFinishScan.
	 */
	private void startSearch() {
		if (!scanningFlg) {
			communicator.getDeviceList().clear();
			searchDialog.clearDeviceList();
			communicator.scanServer();
			scanningFlg = true;
		}
	}

	/**
	 * Called from resume. With Wi-Fi it shows this device's IP and runs setup; without Wi-Fi it
	 * shows the warning and hides the buttons so no search or connect can start.
	 */
	private void checkWifi() {
		if (GameState.getInstance().isWifiConnected()) {
			gameInfo.address = Utility.getLocalIpAddress();
			lblAddress.setText(gameInfo.address);
			showButtons(true);
			setup();
		} else {
			lblMessage.setText(msgDisableWifi);
			showButtons(false);
		}
	}

	/**
	 * Builds the three dialogs. Their events feed startConnect, startSearch and the ready
	 * handshake, and each dialog is added to the stage at the end.
	 */
	private void initializeDialogs() {
		Skin skin = TextureManager.getInstance().getSkin(HanafudaResource.SKIN_UI);
		BitmapFont fnt = TextureManager.getInstance().getFont(HanafudaResource.FONT_MEDIUM);
		BitmapFont fntS = TextureManager.getInstance().getFont(HanafudaResource.FONT_SMALL);

		addressDialog = new AddressDialog(this, "Connect", skin, fnt);
		addressDialog.setEventListener(new BaseDialog.DialogEventListener() {
			@Override
			public void event(int id, String data) {
				if (id == AddressDialog.EVENT_ID_CONNECT) {
					playClick();
					startConnect(data);
				} else if (id == AddressDialog.EVENT_ID_CANCEL) {
					playClick();
				} else if (id == AddressDialog.EVENT_ID_KEY) {
					playClick();
				}
			}
		});

		searchDialog = new SearchDialog(this, "", skin, fnt, fntS);
		searchDialog.setEventListener(new BaseDialog.DialogEventListener() {
			@Override
			public void event(int id, String data) {
				if (id == SearchDialog.EVENT_ID_CONNECT) {
					playClick();
					// Restores the ad that onFinishScan hid while the search dialog was shown.
					showAd(true);
					startConnect(data);
				} else if (id == SearchDialog.EVENT_ID_CLOSE) {
					playClick();
					showAd(true);
					btnBack.setVisible(true);
				} else if (id == SearchDialog.EVENT_ID_SEARCH) {
					playClick();
					startSearch();
				}
			}
		});

		readyDialog = new ReadyDialog(this, "Select a Fuda");
		readyDialog.setEventListener(new BaseDialog.DialogEventListener() {
			@Override
			public void event(int id, String data) {
				// Only while the game state is STATE_NONE. After readyToStartGame sets
				// STATE_READY, or a cancel sets STATE_FINISH, selections are ignored.
				if (id == ReadyDialog.EVENT_ID_SELECT) {
					if (gameInfo.getState() == GameInfo.STATE_NONE) {
						playClick();
						int you = 0;
						// The string "0" selects 0 and any other value selects 1. The choice is
						// sent to the peer and shown locally with -1 for the opponent's cursor.
						if(!data.equals("0")){
							you = 1;
						}
						communicator.sendCursor(you);
						readyDialog.updateFudaCursor(you, -1);
					}
				} else if (id == ReadyDialog.EVENT_ID_CANCEL) {
					playClick();
					// Tells the peer this side quit; the peer handles it in receiveQuit.
					communicator.sendQuit();
					gameInfo.setState(GameInfo.STATE_FINISH);
					ruleFrame.setVisible(false);
				} else if (id == ReadyDialog.EVENT_ID_FIXED) {
					// The host deals the two fuda and accepts the start
					if(communicator.isHost()&&!sendAcceptFlg){
						// Opens the first two fuda of a fresh Kyokumen's initialised yamafuda
						// locally, sends the same two to the client, then sends READY_ACCEPT. The
						// client ignores FIXED events because of the isHost check.
						Kyokumen k = new Kyokumen();
						k.initYamafuda();
						readyDialog.openFuda(k.yamafuda[0], k.yamafuda[1]);
						communicator.sendFudaIndex(k.yamafuda[0], k.yamafuda[1]);
						communicator.readyStart(READY_ACCEPT, true);
						sendAcceptFlg = true;
					}
				}
			}
		});

		addActor(addressDialog);
		addActor(searchDialog);
		addActor(readyDialog);
	}

	/**
	 * Registers this stage as listener before reading the service state. Nothing more happens if
	 * the state is 15 (connected). Otherwise the status is refreshed; when idle the communicator
	 * resumes and the buttons show, and while scanning or connecting the buttons stay visible but
	 * cannot be touched.
	 */
	private void setup() {
		if (communicator != null) {
			communicator.setEventListener(this);
			communicator.updateServiceState();
			if (communicator.getServiceState() != 15) {
				updateStatus(communicator.getServiceState());
				if (!connectingFlg && !scanningFlg) {
					communicator.resume();
					showButtons(true);
					lblMessage.setText("");
				} else {
					enableButtons(false);
				}
			}
		}
	}

	/**
	 * Changes touchability only; showButtons also changes visibility.
	 */
	private void enableButtons(boolean flg) {
		if (flg) {
			btnConnect.setTouchable(Touchable.enabled);
			btnSearch.setTouchable(Touchable.enabled);
		} else {
			btnConnect.setTouchable(Touchable.disabled);
			btnSearch.setTouchable(Touchable.disabled);
		}
	}

	private void showButtons(boolean flg) {
		if (flg) {
			btnConnect.setVisible(true);
			btnSearch.setVisible(true);
			btnConnect.setTouchable(Touchable.enabled);
			btnSearch.setTouchable(Touchable.enabled);
		} else {
			btnConnect.setTouchable(Touchable.disabled);
			btnSearch.setTouchable(Touchable.disabled);
			btnConnect.setVisible(false);
			btnSearch.setVisible(false);
		}
	}

	/**
	 * Maps service-state codes to status text. Codes not listed leave the label unchanged but are
	 * still passed to updateIcon.
	 */
	private void updateStatus(int srvStatus) {
		switch (srvStatus) {
		case -1:
			lblStatus.setText(msgUnableToConnect);
			break;
		case 0:
			lblStatus.setText(msgConnectionError);
			break;
		case 1:
			lblStatus.setText(msgPrepairing);
			break;
		case 2:
			lblStatus.setText(msgWaiting);
			break;
		case 3:
			lblStatus.setText(msgSearching);
			break;
		case 10:
			lblStatus.setText(msgConnecting);
			break;
		case 15:
			lblStatus.setText(msgConnected);
			break;
		}
		updateIcon(srvStatus);
	}

	/**
	 * Redraws only when the status changes, so the looping fade actions are not restarted on every
	 * one-second poll. For example, staying in state 2 keeps one orange pulse of 0.5+0.3+0.5 = 1.3
	 * s; a switch to 3 clears it and starts a 1.0 s yellow pulse; state 10 pulses every 0.6 s.
	 */
	private void updateIcon(int status) {
		if (iconStatus != status) {
			iconStatus = status;
			updateIconPosition();
			imgCom.setVisible(true);
			switch (iconStatus) {
			case -1:
				imgCom.setVisible(false);
				break;
			case 0:
				imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
				imgCom.setColor(Color.LIGHT_GRAY);
				imgCom.clearActions();
				imgCom.getColor().a = 1;
				break;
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
				imgCom.getColor().a = 0;
				imgCom.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.3f), Actions.fadeOut(0.5f))));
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
				imgCom.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.3f), Actions.fadeOut(0.3f))));
				break;
			case 15:
				imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
				imgCom.setColor(Color.GREEN);
				imgCom.clearActions();
				imgCom.getColor().a = 1;
				break;
			}
		}
	}

	/**
	 * Marks the start and waits 0.2 s fade plus 2.0 s delay, then a one-shot action (it returns
	 * true) sets remote mode and the turn order chosen in the ready dialog. It then fires the
	 * net-game transition and stores fresh match data. Setting keepConnectFlg there keeps pause
	 * and dispose from pausing or disposing the communicator during the handover.
	 */
	private void readyToStartGame() {
		startGameFlg = true;
		readyDialog.pleaseWait();
		gameInfo.setState(GameInfo.STATE_READY);
		lblMessage.setText("please wait...");
		SequenceAction s = Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(2.0f), new Action() {
			@Override
			public boolean act(float delta) {
				gameInfo.mode = GameInfo.GAME_REMOTE;
				if (communicator.isHost()) {
				}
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

	@Override
	public void pause() {
		super.pause();
		// Unless the connection is being handed to the game, the communicator is paused. The scan
		// and connect flags are cleared either way, so a new search or connect can start after
		// resume.
		if (!keepConnectFlg) {
			connectedFlg = false;
			if (communicator != null) {
				communicator.pause();
			}
		}
		scanningFlg = false;
		connectingFlg = false;
		showAd(false);
		readyDialog.hide();
		searchDialog.hide();

	}

	@Override
	public void resume() {
		super.resume();
		checkWifi();
		showAd(true);
	}

	@Override
	public void resize() {
		super.resize();
		bg.resize();
	}

	/**
	 * After this, act stops polling and setup does nothing, because both check the communicator
	 * for null.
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
		// The communicator survives only when readyToStartGame has set keepConnectFlg.
		if (!keepConnectFlg) {
			finishConnection();
		}
		super.dispose();
		scanningFlg = false;
		connectingFlg = false;
	}

	private void updatePositions(float bgScale) {
		BaseDialog.setCenter(searchDialog);
		BaseDialog.setCenter(addressDialog);
		BaseDialog.setCenter(readyDialog);

		updateIconPosition();
		ruleFrame.setPosition(16, getHeight() - ruleFrame.getHeight() - 108);

		bg.resize();
	}

	/**
	 * Places the icon 8 px inside the group's origin and the status text 4 px left of and 18 px
	 * below it.
	 */
	private void updateIconPosition() {
		Vector2 pos = new Vector2();

		imgCom.setPosition(pos.x + 8, pos.y + 8);
		lblStatus.setPosition(pos.x - 4, pos.y - 18);
	}

	@Override
	protected void landScapePosition() {
		float bgscale = getWidth() / getManager().getWidth();
		updatePositions(bgscale);
	}

	@Override
	protected void portraitPosition() {
		float bgscale = getHeight() / getManager().getWidth();
		updatePositions(bgscale);
	}

	/**
	 * Codes -4, -3 and -2 have their own first line and any other code gets the generic one. The
	 * second line reflects the first flag that is set: connecting, then connected, then scanning.
	 * For example, code -2 during a connect toasts "Connection Error" followed by "Connection
	 * refused." Then every flag is cleared and the icon is forced to redraw.
	 */
	@Override
	public void onError(int errorCode, String msg) {
		Label.LabelStyle style = new Label.LabelStyle(fnt, Color.RED);
		StringBuffer buf = new StringBuffer();
		switch (errorCode) {
		case -4:
			buf.append(getString("WRONGAPP_CLIENT") + "\r\n");
			break;
		case -3:
			buf.append(getString("WRONGAPP_SERVER") + "\r\n");
			break;
		case -2:
			buf.append(getString("Connection Error") + "\r\n");
			break;
		default:
			buf.append(getString("EXCEPTION Error") + "\r\n");
			break;
		}
		if (connectingFlg) {
			buf.append(getString("Connection refused."));
		} else if (connectedFlg) {
			buf.append(getString("Disconnected."));
		}
		else if(scanningFlg){
			buf.append(getString("Scan Error."));
		}
		toast(buf.toString(), style, 2.6f);
		connectingFlg = false;
		connectedFlg = false;
		scanningFlg = false;
		iconStatus = -10;
		btnBack.setVisible(true);
	}

	@Override
	public void onFinishScan() {
		if(scanningFlg){
			scanningFlg = false;
			showAd(false);
			if (communicator != null) {
				List<ComDevice> list = communicator.getDeviceList();
				searchDialog.setHostDevices(list);
				searchDialog.show();
				btnBack.setVisible(false);
			}
		}
	}

	/**
	 * Runs on both sides. Only the host starts the ready exchange, and clearing sendAcceptFlg lets
	 * the host deal once for this connection.
	 */
	@Override
	public void onConnected() {
		connectingFlg = false;
		connectedFlg = true;
		sendAcceptFlg = false;
		if (communicator.isHost()) {
			communicator.readyStart();
		}
		lblMessage.setText(getString("Connected."));
		readyDialog.clearValues();
		gameInfo.startConnected();
		state = STATE_CONNECTED;
	}

	@Override
	public void onDisconnected() {
		lblMessage.setText(getString("Disconnected."));
		state = STATE_NONE;
		hideStart();
		connectedFlg = false;
	}

	@Override
	public int receiveQuit(int from) {
		lblMessage.setText(getString("Other player has quit."));
		state = STATE_NONE;
		hideStart();
		return 0;
	}

	@Override
	public int receiveReady(int from, int readyState) {
		int result = 0;
		// readyState 0 opens the ready dialog on both sides, and the client then asks the host for
		// its rules.
		if (readyState == 0) {
			showStart();
			if (!communicator.isHost()) {
				// The client asks the host for the rule data.
				communicator.requestRuleData();
			}
		} else if (readyState == READY_ACCEPT) {
			// The client rejects the accept with -1 until it has received the rules and has the
			// fuda opened; the host does not check.
			if (!communicator.isHost()) {
				if (!ruleFrame.hasRule())
					return -1;
				if (!readyDialog.hasOpenendFuda())
					return -1;
			}
			readyToStartGame();
		} else {
			result = -1;
		}
		return result;
	}

	@Override
	public int receiveMessage(int from, int to, int seq, String data) {
		return 0;// not use
	}

	@Override
	public int receiveCursor(int aite, int you) {
		int result = 0;
		if (!startGameFlg) {
			readyDialog.updateFudaCursor(you, aite);
		} else {
			result = -1;
		}
		return result;
	}

	@Override
	public int receiveFudaIndex(int left, int right) {
		if (!startGameFlg) {
			readyDialog.openFuda(left, right);
		} else {
			if (readyDialog.isOpend() && !readyDialog.hasOpenendFuda()) {
				readyDialog.openFuda(left, right);
			}
		}
		return 0;
	}

	@Override
	public int requestRuleData(int version) {
		ruleFrame.setVisible(true);
		ruleFrame.addAction(Actions.fadeIn(0.2f));
		ruleFrame.setRule(gameInfo.gameRound, gameInfo.over7, gameInfo.tsukiHanami, gameInfo.oyaken);
		communicator.sendRuleData(gameInfo.gameRound, gameInfo.over7, gameInfo.tsukiHanami, gameInfo.oyaken);
		return 0;
	}

	@Override
	public int receiveRule(int gameRound, boolean over7, boolean tsukiHana, boolean oyaken, int version) {
		ruleFrame.setVisible(true);
		ruleFrame.addAction(Actions.fadeIn(0.2f));
		ruleFrame.setRule(gameRound, over7, tsukiHana, oyaken);
		return 0;
	}

	private void showStart() {
		if (!readyDialog.isVisible())
			readyDialog.show();
		btnBack.setVisible(false);
	}

	/**
	 * Brings back the back button. If the ready dialog is showing, it slides out and the round is
	 * marked finished. If still connected, the communicator is reset and resumed so the lobby can
	 * search or connect again.
	 */
	private void hideStart() {
		btnBack.setVisible(true);
		if (readyDialog.isVisible()) {
			BaseDialog.hideVSlide(readyDialog);
			gameInfo.setState(GameInfo.STATE_FINISH);
			ruleFrame.setVisible(false);
		}
		if (connectedFlg) {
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
			// Polls the service state only after more than UPDATE_LIMIT seconds, and only while a
			// communicator exists.
			if (updateTimer > UPDATE_LIMIT) {
				// show service state icon
				updateStatus(communicator.getServiceState());
				if (connectedFlg) {
					communicator.updateConnected();
				}
				updateTimer = 0;
			}
		}
	}

}
