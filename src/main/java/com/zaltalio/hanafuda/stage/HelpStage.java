/*
 * Builds the help screen: a stretched gold background, a HelpPanel with three page buttons, an
 * online button, a title label and a back button. One ChangeListener serves all five buttons. Page
 * buttons move the panel and then call updatePage, which hides the button for the page now
 * showing. The back button posts a delayed menu transition once, and the online button only sends
 * an event. initialize needs GameState's match data to be a HanafudaMatchData, and the background
 * texture it loads belongs to this stage until dispose.
 */
package com.zaltalio.hanafuda.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.TextManager;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.baseframe.parts.Background;
import com.zaltalio.hanafuda.GameInfo;
import com.zaltalio.hanafuda.HanafudaEvents;
import com.zaltalio.hanafuda.HanafudaResource;
import com.zaltalio.hanafuda.net.HanafudaMatchData;
import com.zaltalio.hanafuda.stage.parts.HelpPanel;

public class HelpStage extends BaseStage {
	Background bg;

	Image imgBackground;
	Texture bgTxture;
	/**
	 * Set by the first back click so that further clicks during the 0.2 second delay queue no more
	 * transitions; initialize clears it again.
	 */
	boolean doneFlg;
	ImageButton btnBack;

	ChangeListener clickListener;

	HelpPanel helpPanel;
	TextButton btnFirst, btnYaku, btnFuda, btnOnline;

	Label lblTitle;

	GameInfo gameInfo;

	public HelpStage(StageManager pmgr) {
		super(pmgr);
		// TEXTURE_IMAGE supplies the back button drawables and SOUND_CLICK is played on every
		// button click.
		putResourceKey(ResourceType.texture, HanafudaResource.TEXTURE_FUDA);
		putResourceKey(ResourceType.texture, HanafudaResource.TEXTURE_IMAGE);
		putResourceKey(ResourceType.sound, HanafudaResource.SOUND_CLICK);
	}

	@Override
	public void dispose() {
		// The null check covers dispose before initialize, and nulling the field makes a second
		// dispose a no-op.
		if (bgTxture != null) {
			bgTxture.dispose();
			bgTxture = null;
		}
		super.dispose();
	}

	/**
	 * Copy of gameInfo.lang, refreshed in initialize and on every page change.
	 */
	int lang = GameInfo.LANG_ENG;

	/**
	 * Hides only the button for the current page, so on PAGE_YAKU btnYaku is hidden and the other
	 * two show; any other index leaves visibility as it was. It then reloads the panel's page, so
	 * gameInfo and helpPanel must already be set.
	 */
	private void updatePage() {
		switch (helpPanel.getPageIndex()) {
		case HelpPanel.PAGE_FIRST:
			btnFirst.setVisible(false);
			btnYaku.setVisible(true);
			btnFuda.setVisible(true);
			break;
		case HelpPanel.PAGE_FUDA:
			btnFirst.setVisible(true);
			btnYaku.setVisible(true);
			btnFuda.setVisible(false);
			break;
		case HelpPanel.PAGE_YAKU:
			btnFirst.setVisible(true);
			btnYaku.setVisible(false);
			btnFuda.setVisible(true);
			break;
		}
		lang = gameInfo.lang;
		helpPanel.loadPage();
	}

	@Override
	public void initialize() {

		GameState gs = GameState.getInstance();
		MatchInfo info = gs.getMatchInfo();
		// Any other match data type makes this cast throw ClassCastException.
		HanafudaMatchData data = (HanafudaMatchData) info.getMatchData();
		gameInfo = data.getGameInfo();

		bgTxture = new Texture(Gdx.files.internal("data/bggold.png"));
		bgTxture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// The region spans the whole texture; both layout methods then stretch the image to the
		// stage size.
		TextureRegion rg = new TextureRegion(bgTxture, 0, 0,
				bgTxture.getWidth(), bgTxture.getHeight());
		imgBackground = new Image(rg);
		addActor(imgBackground);

		lang = gameInfo.lang;
		TextManager.getInstance();
		
		String ttlTitle  = getString("Help");
		// The first-page button reuses the "Help" key, so it shows the same text as the title.
		String ttlFirst = getString("Help");
		String ttlYaku = getString("YakuList");
		String ttlFuda = getString("FudaList");


		BitmapFont fnt = getFont(HanafudaResource.FONT_MEDIUM);
		getFont(HanafudaResource.FONT_SMALL);
		// Skin.get returns the skin's stored style, so setting its font here changes it for
		// everything else that uses this style from the skin.
		TextButton.TextButtonStyle btnStyle = getSkin(HanafudaResource.SKIN_UI).get(
				TextButton.TextButtonStyle.class);
		btnStyle.font = fnt;
		Label.LabelStyle lstyle1 = new Label.LabelStyle(fnt, Color.WHITE);

		helpPanel = new HelpPanel();
		addActor(helpPanel);

		btnBack = new ImageButton(findDrawable(HanafudaResource.TEXTURE_IMAGE,"btnback1"),
				findDrawable(HanafudaResource.TEXTURE_IMAGE,"btnback2"));
		btnBack.setSize(96, 48);
		btnBack.setPosition(16, 16);
		btnFirst = new TextButton(ttlFirst, btnStyle);
		btnYaku = new TextButton(ttlYaku, btnStyle);
		btnFuda = new TextButton(ttlFuda, btnStyle);
		btnFirst.setSize(136, 48);
		btnYaku.setSize(136, 48);
		// Both layouts space and right-align by btnFirst's 136 width, so btnFuda's extra 6 pixels
		// reach closer to the edge or the next button.
		btnFuda.setSize(142, 48);
		addActor(btnFirst);
		addActor(btnYaku);
		addActor(btnFuda);
		
		btnOnline = new TextButton(getString("Online"), btnStyle);
		addActor(btnOnline);
		btnOnline.setSize(128, 48);
		
		// Clicks are dispatched by comparing the source actor with each button field, after the
		// click sound plays.
		clickListener = new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				playSound(HanafudaResource.SOUND_CLICK);
				if (actor.equals(btnBack)) {
					if (!doneFlg) {
						addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_TRANSITION_TO_MENU, 0.2f));
						doneFlg = true;
					}
				}else if(actor.equals(btnFirst)){
					helpPanel.moveTo(HelpPanel.PAGE_FIRST);
					updatePage();
				}else if(actor.equals(btnYaku)){
					helpPanel.moveTo(HelpPanel.PAGE_YAKU);
					updatePage();
				}else if(actor.equals(btnFuda)){
					helpPanel.moveTo(HelpPanel.PAGE_FUDA);
					updatePage();
				}else if(actor.equals(btnOnline)){
					// Leaves the page unchanged; it sends the event with zero arguments and a null
					// payload.
					GameState.getInstance().sendEventMsg(HanafudaEvents.OPEN_KOIKOI_HELP, 0, 0, null);
				}
			}
		};

		btnBack.addListener(clickListener);
		btnFirst.addListener(clickListener);
		btnYaku.addListener(clickListener);
		btnFuda.addListener(clickListener);
		btnOnline.addListener(clickListener);

		lblTitle = new Label(ttlTitle, lstyle1);

		addActor(lblTitle);

		
		// Added last, so scene2d draws the back button above every other actor.
		addActor(btnBack);

		// Sets button visibility for whatever page the new panel starts on.
		updatePage();

		doneFlg = false;

	}


	
	@Override
	protected void landScapePosition() {
		btnBack.setPosition(16, 16);

		lblTitle.setPosition(12, getHeight() - 96);

		// Panel is centred horizontally 8 pixels above the bottom. Buttons stack on the right at y
		// 16, 16+48+16=80 and 80+48+16=144.
		helpPanel.setPosition((getWidth() - helpPanel.getWidth()) * 0.5f, 8);

		float btnW = btnFirst.getWidth();
		btnFirst.setPosition(getWidth() - (btnW + 10), 16);
		btnYaku.setPosition(getWidth() - (btnW + 10), btnFirst.getY()
				+ btnFirst.getHeight() + 16);
		btnFuda.setPosition(getWidth() - (btnW + 10), btnYaku.getY()
				+ btnYaku.getHeight() + 16);
		
		// Places the online button 64 pixels below the panel's top edge.
		btnOnline.setPosition(getWidth() - (btnOnline.getWidth() + 10), helpPanel.getY()+helpPanel.getHeight()-64);

		imgBackground.setSize(getWidth(), getHeight());

	}

	@Override
	protected void portraitPosition() {
		btnBack.setPosition(16, 16);

		lblTitle.setPosition(12, getHeight() - 136);

		getCenterPosition();

		helpPanel.setPosition((getWidth() - helpPanel.getWidth()) * 0.5f,
				(getHeight() - helpPanel.getHeight()) * 0.5f);

		float btnW = btnFirst.getWidth();
		// The button row sits 12 pixels below the panel, at x 16, 16+136+16=168 and
		// 168+136+16=320.
		float btnY = helpPanel.getY() - btnFirst.getHeight() - 12;
		btnFirst.setPosition(16, btnY);
		btnYaku.setPosition(btnFirst.getX() + btnW + 16, btnY);
		btnFuda.setPosition(btnYaku.getX() + btnW + 16, btnY);

		// Here the online button sits 16 pixels above the panel instead of inside its top edge.
		btnOnline.setPosition(getWidth() - (btnOnline.getWidth() + 16), helpPanel.getY()+helpPanel.getHeight() + 16);
		
		imgBackground.setSize(getWidth(), getHeight());
	}

}
