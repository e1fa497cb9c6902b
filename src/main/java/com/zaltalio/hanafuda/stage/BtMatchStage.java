/*
 * Runs the Bluetooth match lobby. It builds a panel with search and discoverable buttons and a
 * status icon, then polls the HanafudaCommunicator about once a second in act to refresh that icon
 * and text from the service state. Communicator callbacks arrive through HanafudaInitEventListener
 * once setup registers this stage, and they drive pairing: onConnected clears old match values,
 * receiveReady opens the ReadyDialog and makes the client request the host's rules, and the
 * dialog's fixed event makes the host deal two cards. When both sides accept, readyToStartGame
 * stores GameInfo in the shared MatchInfo and posts the network game transition. The boolean flags
 * connectingFlg, connectedFlg, scanningFlg, startGameFlg, sendAcceptFlg and keepConnectFlg are the
 * shared state that guards each of these steps.
 */
package com.zaltalio.hanafuda.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.net.ComDevice;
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

public class BtMatchStage extends BaseStage implements HanafudaInitEventListener {

	private static final boolean D = false;
	private boolean showingFlg = false;

	private static final String TAG = "BtMatchStage";

	private static final int STATE_NONE = 0;       // we're doing nothing
	private static final int STATE_CONNECTED = 5;

	/**
	 * Communicator fetched in initialize; finishConnection sets it to null, after which act stops
	 * polling.
	 */
	HanafudaCommunicator com;
	GameInfo gameInfo;

	Background bg;

	BitmapFont fnt;
	BitmapFont fntS;

	TextButton btnDiscoverable;
	TextButton btnSearch;

	ImageButton btnBack;

	Label lblStatus;
	Label lblMessage;
	Label lblAddress;
	Label lblDiscoverable;
	Image imgCom;
	Image imgFrame;

	TextureRegion rgnConnect;

	RuleFrame ruleFrame;

	ReadyDialog readyDialog;

	String ttlConnect;
	String ttlSearch;
	String ttlDiscoverable;
	String ttlDiscovering;
	String ttlUnDiscoverable;

	String msgDisableBt;
	String msgFailedToConnect;
	String msgDiscovering;
	String msgUnavailableBt;
	String msgUnableToConnect;
	String msgConnectionError;
	String msgPrepairing;
	String msgSearching;
	String msgWaiting;
	String msgConnecting;
	String msgConnected;
	String msgCanceled;

	private int minScan;

	boolean startGameFlg;
	boolean connectingFlg;
	boolean connectedFlg;
	boolean scanningFlg;
	/**
	 * Set when the game transition is posted; while true, pause leaves the communicator running
	 * and resume keeps the back button hidden.
	 */
	boolean keepConnectFlg;
	boolean discoverable = false;
	boolean connectingSecure;
	/**
	 * Host-side guard so the two cards are dealt once per connection; onConnected clears it.
	 */
	boolean sendAcceptFlg;
	/**
	 * Set the first time checkBluetooth sees service state 0, so the enabling event is posted only
	 * once; nothing resets it, so later checks at state 0 show the unavailable message.
	 */
	boolean bluetoothFlg;

	String connectingAddress;

	/**
	 * Polling interval in seconds for act. A poll runs on the first frame where the summed deltas
	 * exceed 1.0, and any time past 1.0 is dropped, not carried over.
	 */
	private static final float UPDATE_LIMIT = 1.0f;
	float updateTimer;
	/**
	 * Last service state drawn by updateIcon. onError stores -10, which no case uses, so the next
	 * poll always redraws the status text and icon.
	 */
	int iconStatus;
	private int peviousStatus = 0;
	/**
	 * Holds STATE_CONNECTED after onConnected and STATE_NONE after a disconnect or quit.
	 */
	int state;

	/**
	 * readyState value that the host sends with readyStart after dealing; receiveReady treats it
	 * as acceptance, while readyState 0 means the opponent is ready.
	 */
	private static final int READY_ACCEPT = 1;

	/**
	 * Registers the two texture keys and the click sound key that initialize and the listeners
	 * later look up.
	 */
	public BtMatchStage(StageManager manager) {
		super(manager);
		putResourceKey(ResourceType.texture, HanafudaResource.TEXTURE_IMAGE);
		putResourceKey(ResourceType.texture, HanafudaResource.TEXTURE_FUDA);
		putResourceKey(ResourceType.sound, HanafudaResource.SOUND_CLICK);
	}

	@Override
	public void initialize() {
		bg = new Background(this);
		addActor(bg);

		GameState.getInstance().setComService(2);
		com = (HanafudaCommunicator) CommunicatorManager.getInstance().getCommunicator();
		if (com != null) {
			com.resetSendInfoList();
		}

		// The cast needs a HanafudaMatchData. Resetting the state to STATE_NONE is what lets the
		// ready dialog's select events send cursor choices.
		HanafudaMatchData mData = (HanafudaMatchData) (GameState.getInstance().getMatchInfo().getMatchData());
		gameInfo = mData.getGameInfo();
		gameInfo.state = GameInfo.STATE_NONE;

		TextManager txts = TextManager.getInstance();
		ttlConnect = txts.getString("Connect");
		ttlSearch = txts.getString("Search");
		ttlDiscoverable = txts.getString("Discoverable");
		ttlDiscovering = txts.getString("Discoverable");
		ttlUnDiscoverable = getString("Undiscoverable");
		msgDisableBt = txts.getString("Bluetooth is disable.");
		msgFailedToConnect = txts.getString("Connect to the device failed.");
		msgDiscovering = txts.getString("Discovering...");
		msgUnavailableBt = txts.getString("Bluetooth isn't avalable");
		msgUnableToConnect = txts.getString("Unable to connect");
		msgConnectionError = txts.getString("Connection Error");
		msgPrepairing = txts.getString("Prepairing");
		msgSearching = txts.getString("Searching...");
		msgWaiting = txts.getString("Waiting...");
		msgConnecting = txts.getString("Connecting...");
		msgConnected = txts.getString("Connected.");
		msgCanceled = getString("Canceled.");

		fnt = getFont(HanafudaResource.FONT_MEDIUM);
		fntS = getFont(HanafudaResource.FONT_SMALL);
		Skin uiskin = getSkin(HanafudaResource.SKIN_UI);

		Label.LabelStyle styleTitle = new Label.LabelStyle(fnt, Color.BLACK);
		// The style copy constructors let the font change without altering the styles stored in
		// the shared skin.
		TextButton.TextButtonStyle tglStyle = new TextButton.TextButtonStyle(uiskin.get("toggle",
				TextButton.TextButtonStyle.class));
		TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle(uiskin.get(TextButton.TextButtonStyle.class));
		btnStyle.font = fnt;
		tglStyle.font = fnt;

		Label lblTitle = new Label(getString("Bluetooth Match"), styleTitle);

		Label lblVersion = new Label("Multiplay Version:" + com.getVersion(), new Label.LabelStyle(fntS, Color.WHITE));
		// Right-aligned 18 pixels in from the stage's right edge and 2 above the bottom.
		lblVersion.setX(getWidth() - lblVersion.getWidth() - 18);
		lblVersion.setY(2);
		addActor(lblVersion);

		btnSearch = new TextButton(ttlSearch, btnStyle);
		btnDiscoverable = new TextButton(ttlDiscoverable, btnStyle);
		btnDiscoverable.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				playSound(HanafudaResource.SOUND_CLICK);
				// Acts only at service state 2, which updateStatus labels as waiting; any other
				// state shows the disabled message.
				if (com.getServiceState() == 2) {
					lblMessage.setText(msgDiscovering);
					showThisDevice();
				} else {
					lblMessage.setText(msgDisableBt);
				}
			}
		});
		btnSearch.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Unlike the discoverable button, a click in any state other than 2 is dropped
				// with no sound or message.
				if (com.getServiceState() == 2) {
					playSound(HanafudaResource.SOUND_CLICK);
					startSearch(true);
				}
			}
		});

		btnBack = new ImageButton(findDrawable(HanafudaResource.TEXTURE_IMAGE, "btnback1"),
				findDrawable(HanafudaResource.TEXTURE_IMAGE, "btnback2"));
		btnBack.setSize(96, 48);
		btnBack.setPosition(12, 16);

		btnBack.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				playSound(HanafudaResource.SOUND_CLICK);
				// Disposes the communicator first, leaving com null so act stops polling, then
				// posts the menu transition 0.2 seconds later.
				finishConnection();
				addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_TRANSITION_TO_MENU, 0.2f));
			}
		});

		lblDiscoverable = new Label(getString("UnDiscoverable"), new Label.LabelStyle(fntS, Color.WHITE));

		lblStatus = new Label("Messsage Status", new Label.LabelStyle(fntS, Color.WHITE));
		// Pulses forever: one second fading in, one second fading out.
		lblStatus.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(1), Actions.fadeOut(1))));
		lblMessage = new Label(" ", new Label.LabelStyle(fnt, Color.RED));
		lblMessage.setPosition(btnBack.getWidth() + 10, 85);

		lblAddress = new Label(" ", new Label.LabelStyle(fnt, Color.WHITE));
		lblAddress.setPosition(btnBack.getHeight() + 5, lblMessage.getY() + 32);

		lblDiscoverable.setColor(Color.ORANGE);
		imgFrame = new Image(findPatch(HanafudaResource.TEXTURE_IMAGE, "frame_e"));
		imgFrame.setSize(80f, 80f);

		imgCom = new Image();
		imgCom.setSize(64f, 64f);
		imgCom.setScaling(Scaling.fit);
		rgnConnect = findRegion(HanafudaResource.TEXTURE_IMAGE, "comicon");

		// Frame, icon and both status labels share one group so updateIconPosition can place them
		// relative to the group's origin.
		Group grpIcon = new Group();
		grpIcon.setSize(80, 96);

		grpIcon.addActor(imgFrame);
		grpIcon.addActor(imgCom);
		grpIcon.addActor(lblStatus);
		grpIcon.addActor(lblDiscoverable);

		Table table = new Table();
		table.setSize(420, 360);
		table.setBackground(TextureManager.getInstance().findPatch(HanafudaResource.TEXTURE_IMAGE,
				"frame_b"));
		// Two columns: the title and icon share the first row, the message and address each span
		// both columns, and the two buttons sit side by side at the bottom.
		table.add(lblTitle).expandX();
		table.add(grpIcon).size(80, 80).right().row();
		table.add(lblMessage).colspan(2).pad(16).row();
		table.add(lblAddress).colspan(2).row();
		table.add(btnSearch).size(180, 52);
		table.add(btnDiscoverable).size(160, 52).pad(12).row();

		Table baseTable = new Table();
		baseTable.setFillParent(true);
		// Empty expanding rows above and below center the panel vertically.
		baseTable.add().expand().row();
		baseTable.add(table).center().row();
		baseTable.add().expand().row();
		baseTable.add(btnBack).size(80, 48).left().bottom().pad(16);

		addActor(baseTable);
		// An actor has one parent, so adding the back button to the stage root takes it out of
		// baseTable. It is then placed by its own setSize and setPosition, 96 by 48 at 12, 16, not
		// by the table cell.
		addActor(btnBack);

		initializeDialogs();

		ruleFrame = new RuleFrame();
		// Starting at alpha 0 lets the later fadeIn of 0.2 seconds in requestRuleData or
		// receiveRule animate from fully transparent.
		ruleFrame.getColor().a = 0;
		ruleFrame.setVisible(false);
		addActor(ruleFrame);

		showAd(true);

		lblMessage.setText(getString("Initializing..."));
		lblStatus.setText(" ");
		showButtons(false);
	}

	private void playClick() {
		playSound(HanafudaResource.SOUND_CLICK);
	}

	private void initializeDialogs() {
		readyDialog = new ReadyDialog(this, "手番設定");
		readyDialog.setEventListener(new BaseDialog.DialogEventListener() {
			@Override
			public void event(int id, String data) {
				// Select is honored only while the game state is still STATE_NONE. The data "0"
				// picks 0 and any other string picks 1; that choice goes to the peer and is shown
				// as the local cursor.
				if (id == ReadyDialog.EVENT_ID_SELECT) {
					// 親・子選択
					if (gameInfo.getState() == GameInfo.STATE_NONE) {
						playClick();
						int you = 0;
						if (!data.equals("0")) {
							you = 1;
						}
						com.sendCursor(you);
						readyDialog.updateFudaCursor(you, -1);
					}
				} else if (id == ReadyDialog.EVENT_ID_CANCEL) {
					// アプリ終了
					playClick();
					// Sends quit, slides the dialog away and sets STATE_FINISH, so later select
					// events are ignored.
					com.sendQuit();
					BaseDialog.hideVSlide(readyDialog, readyDialog.cancelAction());
					gameInfo.setState(GameInfo.STATE_FINISH);
					ruleFrame.setVisible(false);
				} else if (id == ReadyDialog.EVENT_ID_FIXED) {
					// Only the host deals; the client gets the same pair through receiveFudaIndex.
					if (com.isHost()) {
						// The host draws the two cards and sends them only once for each
						// connection. Repeated EVENT_ID_FIXED events after that do not deal again.
						if (!sendAcceptFlg) {
							// A fresh Kyokumen is set up with initYamafuda, and its first two
							// yamafuda entries are opened locally and sent as indexes, so both
							// sides show the same pair.
							Kyokumen k = new Kyokumen();
							k.initYamafuda();
							readyDialog.openFuda(k.yamafuda[0], k.yamafuda[1]);
							com.sendFudaIndex(k.yamafuda[0], k.yamafuda[1]);
							// Announces READY_ACCEPT to the peer. The flag is set after dealing so
							// a repeated fixed event does nothing.
							com.readyStart(READY_ACCEPT, true);
							sendAcceptFlg = true;
						}
					}
				}
			}
		});

		addActor(readyDialog);
	}

	private void checkBluetooth() {
		// Refreshes the service state before reading it. At 1 or above, the lobby becomes usable:
		// the local address and the buttons are shown and setup runs. Any other state hides the
		// buttons.
		com.updateServiceState();
		final int sState = com.getServiceState();
		if (sState >= 1) {
			final ComDevice device = GameState.getInstance().getBtDevice();
			lblAddress.setText(device.address);
			showButtons(true);
			setup();
		} else {
			if (sState == 0) {
				if (!bluetoothFlg) {
					bluetoothFlg = true;
					// Posts event 12520 after 0.1 seconds, only on the first pass through this
					// branch.
					addAction(ActionUtil.eventDelayed(12520, 0.1f));
					lblMessage.setText(getString("Enabling bluetooth."));
				} else {
					lblMessage.setText(getString("Bluetoot is not available"));
				}
			} else {
				lblMessage.setText(getString("Bluetoot is not available"));
			}
			showButtons(false);
		}
	}

	/**
	 * Registers this stage for callbacks, then matches the flags to the current state. Except at
	 * 15, which updateStatus labels as connected, it resumes the communicator and clears the
	 * message. At 3 (searching) or 10 (connecting) the buttons stay untouchable, so a second
	 * search or connect cannot start while one runs.
	 */
	private void setup() {
		com.setEventListener(this);
		final int sState = com.getServiceState();
		if (sState != 15) {
			if (sState == 3) {
				scanningFlg = true;
				enableButtons(false);
			} else if (sState == 10) {
				connectingFlg = true;
				enableButtons(false);
			} else {
				enableButtons(true);
			}
			com.resume();
			lblMessage.setText(""); // メッセージを消す
		} else {
			enableButtons(true);
		}
	}

	/**
	 * Uses Touchable so the buttons stay visible but ignore input; showButtons controls visibility
	 * separately.
	 */
	private void enableButtons(boolean flg) {
		if (flg) {
			btnDiscoverable.setTouchable(Touchable.enabled);
			btnSearch.setTouchable(Touchable.enabled);
		} else {
			btnDiscoverable.setTouchable(Touchable.disabled);
			btnSearch.setTouchable(Touchable.disabled);
		}
	}

	private void showButtons(boolean flg) {
		btnDiscoverable.setVisible(flg);
		btnSearch.setVisible(flg);
	}

	@Override
	protected void landScapePosition() {
		updatePositions(1);
	}

	@Override
	protected void portraitPosition() {
		updatePositions(0);
	}

	/**
	 * Both orientations share this layout. It recenters the ready dialog, resets the icon group
	 * and resizes the background. The rule frame sits 16 from the left with its top 108 below the
	 * stage top, since y = height - frameHeight - 108.
	 */
	private void updatePositions(int orientation) {
		float scale;

		if (orientation == 1) {
			scale = getWidth() / getManager().getWidth();
			// 横長 (タブレットなど)
		} else {
			scale = getHeight() / getManager().getHeight();
			// 縦長 (スマートフォンなど)
		}

		BaseDialog.setCenter(readyDialog);
		updateIconPosition();

		ruleFrame.setPosition(16, (getHeight() - ruleFrame.getHeight()) - 108);
		bg.resize();
	}

	private void updateIconPosition() {
		// pos is a fresh zero vector, so every position is relative to the group origin. The 64
		// pixel icon sits at 8, 8 inside the 80 pixel frame (8 + 64 + 8 = 80), the status label at
		// -4, -18 below it, and the discoverable label at -132, 48 to its left.
		Vector2 pos = new Vector2();
		imgCom.setPosition(pos.x + 8, pos.y + 8);
		lblStatus.setPosition(pos.x - 4, pos.y - 18);
		lblDiscoverable.setPosition(pos.x - 132, pos.y + 48);
	}

	@Override
	public void pause() {
		super.pause();

		// Unless the game transition set keepConnectFlg, the stage marks itself disconnected and
		// pauses the communicator.
		if (keepConnectFlg == false) {
			connectedFlg = false;
			if (com != null) {
				com.pause();
			}
		}

		// Scan and connect flags are cleared and the dialog hidden in every case, so resume
		// rebuilds state through checkBluetooth.
		scanningFlg = false;
		connectingFlg = false;
		showAd(false);

		readyDialog.hide();
	}

	@Override
	public void resume() {
		super.resume();
		// Re-reads the service state, which re-runs setup and the callback registration when
		// Bluetooth is usable.
		checkBluetooth();

		if (keepConnectFlg == false) {
			btnBack.setVisible(true);
		}
		showAd(true);
	}

	private void finishConnection() {
		// コネクションをきってしまう
		connectedFlg = false;
		// After this, act, pause and onFinishScan see com as null and skip it.
		if (com != null) {
			com.dispose();
			com = null;
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		scanningFlg = false;
		connectingFlg = false;
	}

	private void startConnect(String address) {
		// Ignored while a connection is in progress.
		if (!connectingFlg) {
			scanningFlg = false;
			connectingAddress = "";
			connectingSecure = false;
			// A value of two newline-separated parts whose first part is "1" sets
			// connectingSecure, and the second part becomes connectingAddress. Any other shape
			// leaves them empty and false. The full string still goes to connectServer.
			String[] values = address.split("\n");
			if (values.length == 2) {
				if (values[0].equals("1")) {
					connectingSecure = true;
				}
				connectingAddress = values[1];
			}
			com.connectServer(address);
			connectingFlg = true;
			// Setting connectingFlg before hiding the dialog makes a repeated call return early.
			readyDialog.setVisible(false);
		}
	}

	private void startSearch(boolean pairedOnly) {
		Gdx.app.log(TAG, "start Scan");
		// Starts only when not already scanning. It clears the device list, posts event 12525
		// after 0.2 seconds and sets scanningFlg, which onFinishScan, onError, pause and dispose
		// clear again.
		if (!scanningFlg) {
			minScan = 0;
			com.getDeviceList().clear();
			addAction(ActionUtil.eventDelayed(12525, 0.2f));
			scanningFlg = true;
		}
	}

	private void showThisDevice() {
		addAction(ActionUtil.event(12550));
	}

	private void updateStatus(final int srvStatus) {
		// Redraws only when the state differs from the last drawn icon state, or when
		// discoverability differs from the value recorded here in state 2.
		if (iconStatus != srvStatus || com.getComService().isDiscoverable() != discoverable) {
			// Hidden on every redraw and shown again only in state 2.
			lblDiscoverable.setVisible(false);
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
				lblDiscoverable.setVisible(true);
				discoverable = com.getComService().isDiscoverable();
				if (discoverable) {
					lblDiscoverable.setText(ttlDiscoverable);
					lblDiscoverable.clearActions();
					lblDiscoverable.setColor(Color.YELLOW);
					// Alpha is set after setColor so the loop starts faded out. Each cycle lasts
					// 0.5 + 0.3 + 0.5 = 1.3 seconds.
					lblDiscoverable.getColor().a = 0;
					lblDiscoverable.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f),
							Actions.delay(0.3f), Actions.fadeOut(0.5f))));
				} else {
					lblDiscoverable.setText(ttlUnDiscoverable);
					lblDiscoverable.clearActions();
					lblDiscoverable.setColor(Color.BLACK);
					// When not discoverable, the label is drawn steady in black at 0.7 alpha, with
					// no blinking.
					lblDiscoverable.getColor().a = 0.7f;
				}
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
			default:
				break;
			}

			// Called last because updateIcon stores iconStatus, the value the check above compares
			// against.
			updateIcon(srvStatus);
		}
	}

	private void updateIcon(int status) {
		// All known states use the same region, told apart by tint and blink. States 0 and 1 are
		// steady grey, 2 is orange on a 1.3 second cycle, 3 is yellow on 1 second, 10 is green on
		// 0.6 seconds, 15 is steady green, and -1 hides it. clearActions stops the previous loop
		// before alpha is reset. An unknown state keeps the old look but still updates iconStatus.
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
				imgCom.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.3f), Actions.fadeOut(0.3f))));
				break;
			case 15:
				imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
				imgCom.setColor(Color.GREEN);
				imgCom.clearActions();
				imgCom.getColor().a = 1;
				break;
			default:
				break;
			}
		}
	}

	private void readyToStartGame() {
		// startGameFlg makes receiveCursor return -1 and stops receiveFudaIndex and receiveRule
		// from filling the dialog and frame.
		startGameFlg = true;
		lblMessage.setText("please wait...");
		readyDialog.pleaseWait();
		gameInfo.setState(GameInfo.STATE_READY);

		// The action runs after a 0.2 second fade and a 2 second delay on the message label, so
		// the transition comes 2.2 seconds after this call. Returning true ends it after a single
		// run.
		SequenceAction s = Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(2.0f), new Action() {
			@Override
			public boolean act(float delta) {
				gameInfo.mode = GameInfo.GAME_REMOTE; // 対人戦
				if (com.isHost()) {
				}
				gameInfo.setTurn(readyDialog.oyaKoYou, readyDialog.oyaKoAite);
				addAction(ActionUtil.event(HanafudaEvents.EVENT_TRANSITION_TO_NETGAME));

				HanafudaMatchData data = new HanafudaMatchData();
				data.setGameInfo(gameInfo);
				MatchInfo info = GameState.getInstance().getMatchInfo();
				info.setMatchData(data);

				// Set so the pause that may follow the transition leaves the communicator
				// connected.
				keepConnectFlg = true;
				return true;
			}
		});

		lblMessage.addAction(s);

	}

	/**
	 * エラー応答
	 */
	@Override
	public void onError(int errorCode, String msg) {
		Label.LabelStyle style = new Label.LabelStyle(fnt, Color.RED);
		StringBuffer buf = new StringBuffer();
		// The first toast line comes from the error code (-4, -3, -2 or anything else). The second
		// comes from the first active flag, checked as connecting, then connected, then scanning;
		// if none is set there is no second line.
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
		} else if (scanningFlg) {
			buf.append(getString("Scan Error."));
		}

		toast(buf.toString(), style, 2.6f);
		// All three flags are cleared after the toast text is built, since they choose its second
		// line.
		connectingFlg = false;
		connectedFlg = false;
		scanningFlg = false;

		iconStatus = -10;
	}

	/**
	 * スキャン終了
	 */
	@Override
	public void onFinishScan() {
		// Posts event 12560, clears scanning, and at state 1, which updateStatus labels as
		// preparing, resumes the communicator.
		addAction(ActionUtil.event(12560));
		scanningFlg = false;
		if (com != null && com.getServiceState() == 1) {
			com.resume();
		}
	}

	/**
	 * 接続通知
	 */
	@Override
	public void onConnected() {
		connectingFlg = false;
		connectedFlg = true;
		// Cleared so the host can deal once more for this new connection.
		sendAcceptFlg = false;
		if (com.isHost()) {
			com.readyStart();
		}

		lblMessage.setText(getString("Connected."));

		// 前回の勝負情報などをクリア
		readyDialog.clearValues();
		gameInfo.startConnected();

		state = STATE_CONNECTED;
	}

	@Override
	public void onDisconnected() {
		lblMessage.setText(getString("Disconnected."));
		state = STATE_NONE;
		// hideStart runs before connectedFlg is cleared because it tests that flag to reset and
		// resume the communicator.
		hideStart();
		connectedFlg = false;
	}

	/**
	 * アプリ終了要求があった時の処理
	 */
	@Override
	public int receiveQuit(int from) {
		lblMessage.setText(getString("Other player has quit."));
		state = STATE_NONE;
		// With connectedFlg still set, hideStart also resets and resumes the communicator.
		hideStart();
		return 0;
	}

	/**
	 * 準備完了状態受信 Override:HanafudaInitEventListener#receiveReady()
	 */
	@Override
	public int receiveReady(final int from, final int readyState) {
		// Returns 0 when handled and -1 when not handled yet. readyState 0 opens the dialog, and
		// the client then asks the host for rules.
		int ret = 0;
		if (readyState == 0) {
			// 対戦相手準備完了
			showStart();
			if (com.isHost() == false) { // クライアント(子)にルール取得
				com.requestRuleData();
			}
		} else if (readyState == READY_ACCEPT) {
			// 親ボタン押下
			if (com.isHost() == false) {
				if (ruleFrame.hasRule() == false) { // ルール確認
					// ルールが設定されていなければ待ち
					return -1;
				}
				if (readyDialog.hasOpenendFuda() == false) { // 抜き番確認
					// 抜き札が無ければ待ち
					return -1;
				}
			}
			// The client reaches this only once it has both the rules and the opened cards; the
			// host starts at once.
			readyToStartGame();
		} else {
			ret = -1;
		}

		return ret;
	}

	@Override
	public int receiveMessage(int from, int to, int seq, String data) {
		return 0;
	}

	/**
	 * カーソルポジション受信 Override:HanafudaInitEventListener#receiveCursor()
	 */
	@Override
	public int receiveCursor(int aite, int you) {
		int ret = 0;
		if (startGameFlg == false) {
			// The arguments are passed in swapped order, local value first, matching the select
			// handler, which passes its own choice first.
			readyDialog.updateFudaCursor(you, aite);
		} else {
			ret = -1;
		}
		return ret;
	}

	/**
	 * 親子用の抜き札指定 Override:HanafudaInitEventListener#receiveFudaIndex()
	 */
	@Override
	public int receiveFudaIndex(int left, int right) {

		// Before the start, any pair is shown. After it, a pair is accepted only if the dialog is
		// open and still has no opened cards. The return is 0 in every case.
		if (startGameFlg == false) {
			readyDialog.openFuda(left, right);
		} else if (readyDialog.isOpend() == true) { // 準備完了時でも相手がダイアログオープン済みの場合は設定
			if (readyDialog.hasOpenendFuda() == false) {
				readyDialog.openFuda(left, right);
			}
		}

		return 0;
	}

	/*
	 * ルール情報を送信 Override: HanafudaInitEventListener#requestRuleData()
	 */
	@Override
	public int requestRuleData(int version) {
		// The host answers a rule request by showing its own rules and sending the same four
		// values. The version argument is not used.
		ruleFrame.setVisible(true);
		ruleFrame.addAction(Actions.fadeIn(0.2f));
		ruleFrame.setRule(gameInfo.gameRound, gameInfo.over7, gameInfo.tsukiHanami, gameInfo.oyaken);
		com.sendRuleData(gameInfo.gameRound, gameInfo.over7, gameInfo.tsukiHanami, gameInfo.oyaken);
		return 0;
	}

	/*
	 * ルール情報を受信 Override: HanafudaInitEventListener#receiveRule()
	 */
	@Override
	public int receiveRule(int gameRound, boolean over7, boolean tsukiHana, boolean oyaken, int version) {
		// Once the frame holds rules, hasRule lets the client's receiveReady proceed.
		if (startGameFlg == false) {
			ruleFrame.setVisible(true);
			ruleFrame.addAction(Actions.fadeIn(0.2f));
			ruleFrame.setRule(gameRound, over7, tsukiHana, oyaken);
		}
		return 0;
	}

	private void showStart() {
		// Shows the dialog only if hidden and hides the back button, so the lobby cannot be left
		// mid-pairing.
		if (readyDialog.isVisible() == false) {
			readyDialog.show();
		}
		btnBack.setVisible(false);
	}

	private void hideStart() {
		btnBack.setVisible(true);

		// The state is set to finish only if the dialog was showing, which makes later select
		// events do nothing.
		if (readyDialog.isVisible()) {
			BaseDialog.hideVSlide(readyDialog);
			gameInfo.setState(GameInfo.STATE_FINISH);
			ruleFrame.setVisible(false);
		}

		if (connectedFlg) {
			connectedFlg = false;
			com.reset();
			com.resume();
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Polling pauses while com is null, after finishConnection.
		if (com != null) {
			updateTimer += delta;
			if (updateTimer > UPDATE_LIMIT) {
				com.updateServiceState();
				updateStatus(com.getServiceState());
				// updateConnected is called only while a link is marked connected.
				if (connectedFlg) {
					com.updateConnected();
				}
				updateTimer = 0;
			}
		}
	}
}
