/*
 * Builds a modal pause dialog for a hanafuda game. It shows both players' names, points and
 * captured cards, plus resume, exit and yaku-list buttons, and forwards button presses to the
 * dialog's listener as event ids. The constructor lays out every actor once and leaves the dialog
 * hidden. show() fades it in and picks the status text from the lostConnection and endConnection
 * flags, which callers set beforehand. setKyokumen refills the captured-card groups and point
 * labels from a board state, and the nested ConfirmDialog's yes/no answers are relayed to the same
 * listener under this dialog's own confirm ids.
 */
package com.zaltalio.hanafuda.stage.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.baseframe.parts.BaseDialog;
import com.zaltalio.hanafuda.GameInfo;
import com.zaltalio.hanafuda.HanafudaResource;
import com.zaltalio.hanafuda.stage.parts.FudaImage;
import com.zaltalio.hanafuda.stage.parts.TefudaGroup;
import com.zaltalio.hanafuda.stage.parts.YakuTable;
import com.zaltalio.simulation.Constants;
import com.zaltalio.simulation.Fuda;
import com.zaltalio.simulation.Kyokumen;

public class PauseMenuDialog extends BaseDialog implements Constants {
	
	/**
	 * Size of the dialog body: show() resizes to HEIGHT + 20, and the yaku list and its scroll
	 * pane take HEIGHT - 64, which is 336 pixels.
	 */
	public static final int WIDTH = 460;
	public static final int HEIGHT = 400;

	/**
	 * Ids passed to listener.event; the two confirm ids relay the nested ConfirmDialog's answers
	 * rather than clicks on this dialog's own buttons.
	 */
	public static final int EVENT_ID_EXIT = 102;
	public static final int EVENT_ID_RESUME = 103;
	public static final int EVENT_ID_CONFIRM_YES = 104;
	public static final int EVENT_ID_CONFIRM_NO = 105;
	
	private static final String TAG = "PauseMenuDialog";
	private static final boolean D = false;
	
	/**
	 * Set when the exit button is clicked while visible and never cleared here, so isExiting()
	 * stays true from then on.
	 */
	boolean exitting = false;
	
	GameInfo gameInfo;
	private int mode;
	
	ImageButton btnYaku;
	ImageButton btnResume;
	ImageButton btnExit;
	
	Label lblNameUp;
	Label lblNameDown;
	Label lblPointUp;
	Label lblPointDown;
	Label lblDealer;
	Label lblAddress;
	Label lblMonth;
	
	Label lblStatus;
	String msg_cantConnect;
	String msg_resuming;
	String msg_failedToResume;
	String msg_pause;
	String msg_stopConnection;
	String msg_quitConnection;
	
	BitmapFont fnt;
	
	Group groupYakuList;
	
	TefudaGroup tgTorifudaUp;
	TefudaGroup tgTorifudaDown;
	
	ConfirmDialog confirm;
	
	Group groupStatus;
	
	/**
	 * Self reference used by the anonymous listeners and by show() for visibility checks, resizing
	 * and fading.
	 */
	final PauseMenuDialog instance;
	
	public PauseMenuDialog(BaseStage stage, GameInfo _gameInfo) {
		super(stage, "Pause Menu", stage.getSkin(HanafudaResource.SKIN_UI),
				"PauseMenuDialog");
		
		gameInfo = _gameInfo;
		Skin skin = stage.getSkin(HanafudaResource.SKIN_UI);
		mode = gameInfo.mode;
		
		String strMode = GameInfo.getModeName(mode);
		String strStop = "btnstop";
		String strResume = "btnresume";
		String strYaku = "yakulist";
		String strOya = "親";
		
		TextManager txt = TextManager.getInstance();
		msg_resuming = txt.getString("Resuming...");
		msg_failedToResume = txt.getString("Failed to resume");
		msg_pause = txt.getString("Pause...");
		msg_stopConnection = txt.getString("Connection has stopped.");
		msg_quitConnection = txt.getString("Opponent has quit.");
		
		// skin.get returns the skin's stored TextButtonStyle instance, so assigning its font
		// changes it for every button that shares that style.
		TextButtonStyle btnStyle = skin.get(TextButtonStyle.class);
		fnt = TextureManager.getInstance().getFont(HanafudaResource.FONT_SMALL);
		btnStyle.font = fnt;
		
		instance = this;
		
		// For English each image region prefix gains an "e", so "btnstop" becomes "btnstope" and
		// the lookups below ask for "btnstope1" and "btnstope2".
		if (gameInfo.lang == GameInfo.LANG_ENG) {
			strStop += "e";
			strResume += "e";
			strYaku += "e";
			strOya = "Dealer";
		}
		
		// Buttons
		btnYaku = new ImageButton(stage.findDrawable(HanafudaResource.TEXTURE_IMAGE, strYaku + "1"), stage.findDrawable(HanafudaResource.TEXTURE_IMAGE, strYaku + "2"), stage.findDrawable(HanafudaResource.TEXTURE_IMAGE, strYaku + "2"));
		btnYaku.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				// Reads the checked state after the click has toggled it, so the first click shows
				// the list and the second hides it.
				groupYakuList.setVisible(btnYaku.isChecked());
			}
		});
		
		btnResume = new ImageButton(stage.findDrawable(HanafudaResource.TEXTURE_IMAGE, strResume + "1"), stage.findDrawable(HanafudaResource.TEXTURE_IMAGE, strResume + "2"));
		btnResume.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				// Clicks are ignored while the dialog is hidden.
				if (instance.isVisible()) {
					// Clears the lost flag before asking the listener to resume, so a later show()
					// skips the stopped-connection case unless lostConnection() is called again;
					// resumeError() can replace the resuming text afterwards.
					lostConnection = false;
					lblStatus.setText( msg_resuming );
					listener.event(EVENT_ID_RESUME, null);
				}
			}
		});
		
		btnExit = new ImageButton(new TextureRegionDrawable( TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_IMAGE, strStop + "1") ),
				new TextureRegionDrawable( TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_IMAGE, strStop + "2") ));
		btnExit.addListener(new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
				if (instance.isVisible()) {
					exitting = true;
					listener.event(EVENT_ID_EXIT, null);
				}
			}
		});
		
		// All three buttons share the row at y 358, spaced 80 pixels apart from x 220 to 380, each
		// 74 by 38.
		btnResume.setX(380);
		btnResume.setY(358);
		btnExit.setX(300);
		btnExit.setY(358);
		btnYaku.setX(220);
		btnYaku.setY(358);
		
		btnResume.setWidth(74);
		btnResume.setHeight(38);
		btnExit.setWidth(74);
		btnExit.setHeight(38);
		btnYaku.setWidth(74);
		btnYaku.setHeight(38);
		
		// Labels
		if (gameInfo.lang == GameInfo.LANG_ENG) {
			lblMonth = new Label(gameInfo.getTsukiTitle(), new LabelStyle(fnt, Color.WHITE));
			lblNameUp = new Label(gameInfo.opponentNameE,
					new LabelStyle(fnt, Color.WHITE));
			lblNameDown = new Label(gameInfo.userNameE,
					new LabelStyle(fnt, Color.WHITE));
		}
		else {
			lblMonth = new Label(gameInfo.getTsukiTitle(), new LabelStyle(fnt, Color.WHITE));
			lblNameUp = new Label(gameInfo.opponentName,
					new LabelStyle(fnt, Color.WHITE));
			lblNameDown = new Label(gameInfo.userName,
					new LabelStyle(fnt, Color.WHITE));
		}
		// Placeholder text until setKyokumen writes the formatted totals.
		lblPointUp = new Label("00文", new LabelStyle(fnt, Color.WHITE));
		lblPointDown = new Label("00文", new LabelStyle(fnt, Color.WHITE));
		lblDealer = new Label(strOya, new LabelStyle(fnt, Color.YELLOW));
		
		Label lblMode = new Label(strMode, new LabelStyle(fnt, Color.WHITE));
		lblMode.setY(0);
		lblMode.setX(0);
		
		lblAddress = new Label(" ", new LabelStyle(fnt, Color.WHITE));
		lblStatus = new Label(" ", new LabelStyle(fnt, Color.WHITE));
		
		// The mode label sits at the origin of a group placed at (90, 376) and scaled to 0.8, so
		// it draws smaller than the other labels.
		Group groupLabels = new Group();
		groupLabels.setY(376);
		groupLabels.setX(90);
		groupLabels.setScale(0.8f);
		groupLabels.addActor(lblMode);
		
		lblMonth.setY(352);
		lblMonth.setX(8);
		lblNameUp.setY(336);
		lblNameUp.setX(10);
		lblNameDown.setY(lblNameUp.getY());
		lblNameDown.setX(230);
		// Each point label sits 85 pixels right of its name label on the same row, so the lower
		// player's points land at x 315.
		lblPointUp.setX(lblNameUp.getX() + 85);
		lblPointUp.setY(336);
		lblPointDown.setX(lblNameDown.getX() + 85);
		lblPointDown.setY(lblPointUp.getY());
		
		// Only an initial position; setKyokumen moves the label again to y 312 using getTurn(0)
		// before making it visible.
		if (gameInfo.turnUp == 0) {
			lblDealer.setY(304);
			lblDealer.setX(4);
		}
		else {
			lblDealer.setY(304);
			lblDealer.setX(164);
		}
		
		final LabelStyle style = new LabelStyle(TextureManager.getInstance().getFont(HanafudaResource.FONT_MEDIUM), Color.WHITE);
		final LabelStyle styleS = new LabelStyle(TextureManager.getInstance().getFont(HanafudaResource.FONT_SMALL), Color.WHITE);
		// Only vertical scrolling is enabled, and clamping stops the table from being dragged past
		// its ends.
		ScrollPane scroll = new ScrollPane(new YakuTable(style, styleS), TextureManager.getInstance().getSkin(HanafudaResource.SKIN_UI));
		scroll.setColor(1, 1, 1, 0.85f);
		scroll.setSize(WIDTH, HEIGHT - 64);
		scroll.setClamp(true);
		scroll.setScrollingDisabled(true, false);
		
		groupYakuList = new Group();
		groupYakuList.setSize(WIDTH, HEIGHT - 64);
		groupYakuList.addActor(scroll);
		groupYakuList.setVisible(false);
		
		addActor(lblMonth);
		addActor(lblNameUp);
		addActor(lblNameDown);
		addActor(lblPointUp);
		addActor(lblPointDown);
		addActor(lblDealer);
		addActor(groupLabels);
		
		addActor(btnYaku);
		addActor(btnResume);
		addActor(btnExit);
		
		tgTorifudaUp = new TefudaGroup(TefudaGroup.TYPE_TORIFUDA);
		tgTorifudaDown = new TefudaGroup(TefudaGroup.TYPE_TORIFUDA);
		tgTorifudaUp.setOrientation(1);
		tgTorifudaDown.setOrientation(1);
		tgTorifudaUp.setWidth(202.4f);
		tgTorifudaDown.setWidth(202.4f);
		tgTorifudaUp.setScale(0.6f);
		tgTorifudaDown.setScale(0.6f);
		tgTorifudaUp.addBgActor(null);
		tgTorifudaDown.addBgActor(null);
		tgTorifudaUp.setX(10);
		tgTorifudaUp.setY(6);
		tgTorifudaDown.setX(230);
		tgTorifudaDown.setY(6);
		
		addActor(tgTorifudaUp);
		addActor(tgTorifudaDown);
		// Added after the card groups so the yaku list draws over them when visible; the confirm
		// dialog is added next so it draws above everything.
		addActor(groupYakuList);
		
		confirm = new ConfirmDialog(stage, gameInfo);
		addActor(confirm);
		confirm.setEventListener(new DialogEventListener() {
			public void event(int id, String data) {
				if (id == ConfirmDialog.EVENT_ID_YES) {
					listener.event(EVENT_ID_CONFIRM_YES, null);
				}
				else if (id == ConfirmDialog.EVENT_ID_NO) {
					listener.event(EVENT_ID_CONFIRM_NO, null);
				}
			}
		});
		
		if (gameInfo.lang == GameInfo.LANG_ENG) {
			confirm.setMessage("Are you sure you want to quit?");
		}
		else {
			confirm.setMessage("中断します。よろしいですか？");
		}
		
		// The status group is built only when mode is 1; otherwise lblStatus and lblAddress are
		// never attached, so text set on them is not displayed.
		if (gameInfo.mode == 1) {
			groupStatus = new Group();
			groupStatus.setWidth(180);
			groupStatus.setHeight(34);
			
			groupStatus.addActor(lblStatus);
			groupStatus.addActor(lblAddress);
			addActor(groupStatus);
			
			lblAddress.setY(28);
			groupStatus.setX(140);
			groupStatus.setY(183);
		}
		
		// Kept hidden until setKyokumen receives non-null captured-card arrays for both sides.
		lblDealer.setVisible(false);
		
		endConnection = false;
		setModal(true);
		setMovable(false);
		opendFlg = false;
		
		setVisible(false);
	}
	
	/**
	 * Shows the pause message when isLost is false and the stopped-connection message when true,
	 * after writing a fixed host line into lblAddress.
	 */
	public void paused(boolean isLost) {
		lblAddress.setText("Hostname 192.168.0.11");
		
		if (!isLost) {
			lblStatus.setText( msg_pause );
		}
		else {
			lblStatus.setText( msg_stopConnection );
		}
	}

	/**
	 * Read by show(); lostConnection is cleared by the resume button, while endConnection is set
	 * only through endConnection() and never cleared after construction.
	 */
	boolean lostConnection;
	boolean endConnection;

	public boolean isEndConnection() {
		return endConnection;
	}

	public void endConnection() {
		endConnection = true;
	}
	
	public void lostConnection() {
		lostConnection = true;
	}
	
	public void resumeError() {
		lblStatus.setText( msg_failedToResume );
	}
	
	/**
	 * A null board leaves everything as it was. When getTurn(0) is 0 the Oya arrays go to the
	 * upper group, otherwise the Ko arrays do. Both groups are emptied first and refilled only
	 * when both arrays are non-null, so one null array leaves both groups empty and the labels
	 * unchanged.
	 */
	public void setKyokumen(Kyokumen kyokumen) {
		if (kyokumen != null) {
			int[] torifudaUp, torifudaDown;
			if (gameInfo.getTurn(0) == 0) {
				torifudaUp = kyokumen.torifudaOya;
				torifudaDown = kyokumen.torifudaKo;
			}
			else {
				torifudaUp = kyokumen.torifudaKo;
				torifudaDown = kyokumen.torifudaOya;
			}
			
			tgTorifudaUp.removeAllFudas();
			tgTorifudaDown.removeAllFudas();

			if (torifudaUp != null && torifudaDown != null) {
				int i;
				Fuda fuda;
				FudaImage img;
				// Each int becomes a new Fuda wrapped in a face-up image, since ura is set false,
				// before it is added.
				for (i = 0; i < torifudaUp.length; i++) {
					fuda = new Fuda(torifudaUp[i]);
					img = new FudaImage(fuda);
					img.ura = false;
					tgTorifudaUp.addFudaImage(img);
				}
				for (i = 0; i < torifudaDown.length; i++) {
					fuda = new Fuda(torifudaDown[i]);
					img = new FudaImage(fuda);
					img.ura = false;
					tgTorifudaDown.addFudaImage(img);
				}
			
				// Numbering and sorting run once per group, after all its cards are added.
				tgTorifudaUp.setFudaNumbers();
				tgTorifudaDown.setFudaNumbers();
				tgTorifudaUp.sort();
				tgTorifudaDown.sort();
				
				int pointsUp, pointsDown;
				if (gameInfo.getTurn(0) == 0) {
					lblDealer.setY(312);
					lblDealer.setX(10);
				}
				else {
					lblDealer.setY(312);
					lblDealer.setX(230);
				}
				
				// Totals are read from gameInfo.kyokumen, not from the argument, so they follow
				// whatever board gameInfo holds.
				pointsUp = Kyokumen.totalPoint(gameInfo.kyokumen.pointsUp);
				pointsDown = Kyokumen.totalPoint(gameInfo.kyokumen.pointsDown);
				
				lblDealer.setVisible(true);
				// Formats a colon and the total right-aligned in three places, so a total of 7
				// shows as ":  7文".
				lblPointUp.setText("" + String.format(":%3d", pointsUp) + "文");
				lblPointDown.setText("" + String.format(":%3d", pointsDown) + "文");
				lblMonth.setText(gameInfo.getTsukiTitle());
			}
		}
	}
	
	public void setStatus(String msg) {
		lblStatus.setText(msg);
	}
	
	@Override
	public void show() {
		// Resets canceling so a later cancelConfirm() can queue a cancel again.
		canceling = false;
		// Sizes to 460 by 420 and centers, then starts from alpha 0 so showFade brings it in over
		// 0.25 seconds.
		resize(instance, WIDTH, HEIGHT + 20);
		setCenter(instance);
		
		instance.getColor().a = 0f;
		showFade(instance, 0.25f);
		
		// Lost connection takes precedence over ended connection, and either message appears only
		// in mode 1. Resume is hidden when the opponent has quit and shown again when the
		// connection is lost.
		if (mode == 1 && lostConnection) {
			setStatus( msg_stopConnection );
			btnResume.setVisible(true);
		}
		else if (mode == 1 && endConnection) {
			setStatus( msg_quitConnection );
			btnResume.setVisible(false);
		}
		else {
			setStatus(" ");
		}
	}
	
	@Override
	public void hide() {
		opendFlg = false;
		setVisible(false);
	}
	
	public void showConfirm() {
		canceling = false;
		confirm.show();
		// Positioned after show(), at (70, 100) relative to this dialog, because confirm is one of
		// its child actors.
		confirm.setPosition(140 * 0.5f, 200 * 0.5f);
	}
	
	boolean canceling;
	/**
	 * Does nothing unless the confirm is open. Otherwise it cancels it after a 0.15 second delay
	 * run as an action on this dialog, and canceling stops repeat calls in that window from
	 * queuing more cancels until show() or showConfirm() resets it.
	 */
	public void cancelConfirm() {
		if (!canceling && confirm.isOpend()) {
			canceling = true;
			this.addAction( Actions.sequence(Actions.delay(0.15f), new Action() {
				@Override
				public boolean act(float delta) {
					confirm.cancelDialog();
					// Returning true ends the action after one run, so cancelDialog is called once
					// per queued cancel.
					return true;
				}
			}));
		}
	}
	
	public boolean isVisibleConfirm() {
		return confirm.isVisible();
	}
	
	public boolean isOpendConfirm() {
		return confirm.isOpend();
	}
	
	public boolean isExiting() {
		return exitting;
	}
	
}
