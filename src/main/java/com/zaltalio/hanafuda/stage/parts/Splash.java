/*
 * Builds a centered 420x320 dialog that shows a title and message, optionally with a blinking
 * communication icon, its status text and a hidden exit button. showMessage fades the dialog in
 * and marks it as showing. hideSplash fades it and the result group out, and the shared hideAction
 * then makes the whole Splash invisible. updateComState feeds updateComIcon, which picks the icon
 * tint, blink pattern and status text from an integer state. sizeChanged recenters the dialog and
 * places the icon, status label and exit button each time this group is resized.
 */
package com.zaltalio.hanafuda.stage.parts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.hanafuda.HanafudaResource;

public class Splash extends Group {
	private static final boolean D = false;
	private static final String TAG = "Splash";

	Image imgFrame;
	Image imgCom;
	Label lblStatus;
	TextureRegion rgnConnect; 
	Label lblTitle;
	Label lblMessage;
	Group  gameResult;
	Group  resultArea;
	
	TextButton btnExit;
	
	String ttlDisabled;
	String ttlComInitializing;
	String ttlComListening;
	String ttlComConnecting;
	String ttlComConnected;

	/**
	 * True from showMessage until hideSplash; hideSplash clears it at once, not when the fade-out
	 * ends.
	 */
	boolean hasSplash;
	
	/**
	 * Starts at 0, so a first updateComState(0) is skipped and the icon keeps its constructor
	 * state.
	 */
	int comState; 
	
	TextManager txt;
	
	/**
	 * Runs as the last step of the fade-out sequences and hides the whole Splash, not just the
	 * child that ran it; returning true ends the action after one call.
	 */
	Action hideAction = new Action(){
		@Override
		public boolean act(float delta) {
			hide();
			return true;
		}
	};

	public Splash() {
		this(false);
	}
	
	public Splash(boolean trip) {
		Skin skin = TextureManager.getInstance().getSkin(HanafudaResource.SKIN_UI);
		Label.LabelStyle lblStyle = new Label.LabelStyle(TextureManager.getInstance().getFont(HanafudaResource.FONT_MEDIUM),			Color.BLACK);
		Label.LabelStyle lblStyleS = new Label.LabelStyle(TextureManager.getInstance().getFont(HanafudaResource.FONT_SMALL),			Color.BLACK);

		txt = TextManager.getInstance();
		
		//ここの ゲートスプラッシュ
		imgFrame = new Image(TextureManager.getInstance().findPatch(HanafudaResource.TEXTURE_IMAGE, "frame_e"));
		imgCom = new Image();
		imgCom.setSize(64, 64);
		imgCom.setScaling(Scaling.fit);
		lblStatus = new Label("Status", lblStyleS);
		// Blinks the status text forever on a 2 second cycle: one second in, one second out.
		lblStatus.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(1),Actions.fadeOut(1))));  
		rgnConnect = TextureManager.getInstance().findRegion(HanafudaResource.TEXTURE_IMAGE, "comicon");
		lblTitle = new Label("Title", lblStyle);
		lblMessage = new Label("Message", lblStyle);
		
		//ゲーム終了通知
		gameResult = new Group();
		resultArea = new Group();

		Table tbl = new Table();
		resultArea.setSize(420,320);
		tbl.setFillParent(true);
		// trip only selects which patch is drawn as the table background.
		if(trip){
			tbl.setBackground(TextureManager.getInstance().findPatch(HanafudaResource.TEXTURE_IMAGE, "menuskin"));
		}else{
			tbl.setBackground(TextureManager.getInstance().findPatch(HanafudaResource.TEXTURE_IMAGE, "frame_e"));
		}
		tbl.add(lblTitle).left();
		tbl.add(imgFrame).size(80, 80).right().row();
		tbl.add(lblMessage).center().colspan(2).expand().row();
		resultArea.addActor(tbl);
		resultArea.addActor(imgCom);
		resultArea.addActor(lblStatus);
		resultArea.addActor(gameResult);
		
		// 終了ボタン
		TextButton.TextButtonStyle btnStyle = new TextButton.TextButtonStyle(skin.get(TextButton.TextButtonStyle.class));
		btnStyle.font = TextureManager.getInstance().getFont(HanafudaResource.FONT_MEDIUM);
		btnExit = new TextButton(txt.getString("Exit"), btnStyle);
		resultArea.addActor(btnExit);
		// デフォルト非表示
		btnExit.setVisible(false);

		addActor(resultArea);
		
		// Packing lays the table out once, so imgFrame already has a position when sizeChanged
		// reads it.
		tbl.pack();
		
		ttlDisabled = txt.getString("Disabled");
		ttlComInitializing = txt.getString("Initializing");
		ttlComListening = txt.getString("Listening");
		ttlComConnecting = txt.getString("connecting");
		ttlComConnected = txt.getString("connected");
		
		hasSplash = false;
	}
	
	public void setExitButtonListener(ChangeListener listener) {
		btnExit.addListener(listener);
	}
	
	/**
	 * Loads a file into a new Texture with nearest filtering when shrinking and linear when
	 * enlarging; the texture is not kept here, so whoever holds the region owns its disposal.
	 */
	TextureRegion loadRegion(String name) {
		Texture texture = new Texture(name);
		texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear);
		return new TextureRegion(texture);
	}

	public void hideSplash(){
		// Alpha is reset to 1 so a fade-in still in progress does not make the fade-out start
		// partway. resultArea fades in 0.2s and gameResult in 0.5s, and the first to finish hides
		// the Splash.
		if(resultArea.isVisible()) {
			resultArea.clearActions();
			resultArea.getColor().a = 1.0f;
			resultArea.addAction(Actions.sequence(Actions.fadeOut(0.2f, Interpolation.fade), hideAction));
			gameResult.addAction(Actions.sequence(Actions.fadeOut(0.5f, Interpolation.fade), hideAction));
		} 
		hasSplash = false;
	}

	private void hide() {
		setVisible(false);
	}
	
	public boolean hasSplash() {
		return hasSplash;
	}
	
	public void showMessage(String title, String message) {
		showMessage(title, message, false);
	}

	/**
	 * Applies the state before showing so the icon matches it; the private overload then forces
	 * the icon, status and frame visible.
	 */
	public void showMessage(String title, String message, int comState) {
		updateComState(comState);
		showMessage(title, message, true);
	}
	
	/**
	 * With comIcon false, the icon, status and frame are hidden and only the title and message
	 * show. Clearing actions stops a running fade-out of resultArea and gameResult so their
	 * hideAction cannot hide the new message. Alpha restarts at 0 for a 0.25s fade-in.
	 */
	private void showMessage(String title, String message, boolean comIcon) {
		imgCom.setVisible(comIcon);
		lblStatus.setVisible(comIcon);
		imgFrame.setVisible(comIcon);
		lblTitle.setText(title);
		lblMessage.setText(message);
		setVisible(true);
		resultArea.clearActions();
		gameResult.clearActions();
		resultArea.getColor().a = 0;
		resultArea.addAction(Actions.sequence(Actions.fadeIn(0.25f)));
		resultArea.setVisible(true);
		
		hasSplash = true;
	}
	
	public void setMessage(String title, String message) {
		lblTitle.setText(title);
		lblMessage.setText(message);
	}
	
	@Override
	protected void sizeChanged() {
		// Centers the dialog; with a width of 800, x = (800 - 420) * 0.5 = 190.
		float x = (getWidth() - resultArea.getWidth()) * 0.5f;
		float y = (getHeight() - resultArea.getHeight()) * 0.5f;
		resultArea.setPosition(x,y);

		Vector2 pos=new Vector2(imgFrame.getX(),imgFrame.getY());
		// The 64 pixel icon, offset by 8, sits centered in the 80 pixel frame cell (8 + 64 + 8 =
		// 80), with the status text 22 pixels below the frame.
		imgCom.setPosition(pos.x + 8, pos.y + 8);
		lblStatus.setPosition(pos.x - 4, pos.y - 22);
		
		// Centers the 160 wide button in the dialog, (420 - 160) * 0.5 = 130, and puts it 16
		// pixels above the dialog's bottom edge.
		x = (resultArea.getWidth() - 160) * 0.5f;
		btnExit.setSize(160,64);
		btnExit.setPosition(x, 16);
	}
	
	public void updateComState(int state) {
		// Only a changed state rebuilds the icon, so repeating the same state does not restart its
		// blinking.
		if(comState != state) {
			comState = state;
			updateComIcon(state);
		}
	}

	private void updateComIcon(int state) {
		// Each call shows the frame, status and icon and hides gameResult first, even for an
		// unknown state, which falls to default and keeps the previous drawable and text.
		imgFrame.setVisible(true);
		lblStatus.setVisible(true);
		gameResult.setVisible(false);
		imgCom.setVisible(true);
		// Color and alpha are reset to opaque white so that each case starts from the same base
		// before its own tint.
		imgCom.setColor(Color.WHITE);
		imgCom.getColor().a = 1;
		switch (state) {
		// -1 is a gray icon at half alpha; 0 and 99 are the same gray icon fully opaque; all three
		// show the disabled text.
		case -1: 
			imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
			imgCom.setColor(Color.LIGHT_GRAY);
			imgCom.clearActions();
			imgCom.getColor().a = 0.5f;
			lblStatus.setText(ttlDisabled);
			break;
		case 0: 
			imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
			imgCom.setColor(Color.LIGHT_GRAY);
			imgCom.clearActions();
			imgCom.getColor().a = 1;
			lblStatus.setText(ttlDisabled);
			break;
		case 1:
			imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
			imgCom.setColor(Color.LIGHT_GRAY);
			imgCom.clearActions();
			imgCom.getColor().a = 1;
			lblStatus.setText(ttlComInitializing);
			break;
		case 2:
			imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
			// Actions are cleared before alpha is set to 0, so an earlier blink cannot overwrite
			// the new start value; the loop is 0.5s in, 0.3s hold and 0.5s out, 1.3 seconds per
			// cycle.
			imgCom.clearActions();
			imgCom.setColor(Color.ORANGE);
			imgCom.getColor().a = 0;
			imgCom.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.5f),Actions.delay(0.3f),Actions.fadeOut(0.5f))));
			lblStatus.setText(ttlComListening);
			break;
		case 10:
			imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
			imgCom.setColor(Color.GREEN);
			imgCom.clearActions();
			imgCom.getColor().a = 0;
			// A faster green blink, 0.3s in and 0.3s out, for connecting; state 15 shows the same
			// green held steady.
			imgCom.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(0.3f),Actions.fadeOut(0.3f))));
			lblStatus.setText(ttlComConnecting);
			break;
		case 15:
			imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
			imgCom.setColor(Color.GREEN);
			imgCom.clearActions();
			imgCom.getColor().a = 1;
			lblStatus.setText(ttlComConnected);
			break;
		case 99:
			imgCom.setDrawable(new TextureRegionDrawable(rgnConnect));
			imgCom.setColor(Color.LIGHT_GRAY);
			imgCom.clearActions();
			imgCom.getColor().a = 1;
			lblStatus.setText(ttlDisabled);
			break;
		default:
			break;
		}
	}
	
	public void showExitButton(boolean quit) {
		btnExit.setVisible(quit);
	}

}
