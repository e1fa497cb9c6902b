/*
 * Builds the end-of-match screen. initialize reads the finished match from GameState and totals
 * both sides' points, adding the opponent's advantage. It records the game and any story progress
 * in saved preferences, then builds the labels, images, buttons and particle effect for a win,
 * draw or loss. submitScores sends score events through GameState.sendEventMsg. landScapePosition
 * and portraitPosition both finish in updatePosition. Next raises sikouLevel on the shared
 * GameInfo before moving to the select screen; Back returns to the menu.
 */
package com.zaltalio.hanafuda.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.net.Communicator;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.baseframe.parts.Background;
import com.zaltalio.baseframe.parts.ParticleManager;
import com.zaltalio.hanafuda.GameInfo;
import com.zaltalio.hanafuda.GameResult;
import com.zaltalio.hanafuda.HanafudaEvents;
import com.zaltalio.hanafuda.HanafudaResource;
import com.zaltalio.hanafuda.HanafudaSettingInfo;
import com.zaltalio.hanafuda.HanafudaSettings;
import com.zaltalio.hanafuda.ResultComments;
import com.zaltalio.hanafuda.net.HanafudaMatchData;
import com.zaltalio.simulation.Kyokumen;

public class GameOverStage extends BaseStage {
	private static final String TAG = "GameOverStage"; 

	HanafudaSettingInfo settingInfo;
	
	GameInfo gameInfo;

	Label lblOpName;
	Label lblMyName;
	Label lblOpPoint;
	Label lblMyPoint;
	Label lblMessage;
	Label lblHighScore;
	Label lblComments;
	Image imgTear;
	Image imgFace;
	Group grpTitle;
	Image imgGunbai;
	Image imgResult;
	Image imgCastle;
	Image imgSakura;
	Group grpResult;
	/**
	 * Set to 1 only when the player's total beats the opponent's advantage-adjusted total; both a
	 * draw and a loss leave it at -1.
	 */
	int result;
	boolean highScore;
	ImageButton btnNext;
	ImageButton btnBack;
	Label lblNext;
	/**
	 * Holds btnNext rotated 180 degrees about the group's origin, so the back-button art points
	 * the other way and serves as Next.
	 */
	Group grpReverse;
	
	Image imgBg;

	ParticleManager particleMgr;
	
	Background bg;
	
	/**
	 * Set in initialize for CPU games at levels 0 to 5 and left empty otherwise; submitScores
	 * sends it only when it is non-empty.
	 */
	String stageKey;
	
	/**
	 * Declares the texture and sound keys that initialize and the click handler draw on.
	 */
	public GameOverStage(StageManager mgr) {
		super(mgr);
		putResourceKey(ResourceType.texture, HanafudaResource.TEXTURE_GAMEOVER);
		putResourceKey(ResourceType.texture, HanafudaResource.TEXTURE_IMAGE);
		
		putResourceKey(ResourceType.sound, HanafudaResource.SOUND_CLICK);
		putResourceKey(ResourceType.sound, HanafudaResource.SOUND_WIN);
		putResourceKey(ResourceType.sound, HanafudaResource.SOUND_LOSE);
	}
	
	private void playClick() {
		playSound(HanafudaResource.SOUND_CLICK);
	}
	
	@Override
	public void initialize() {
		GameState gs = GameState.getInstance();
		MatchInfo matchInfo = gs.getMatchInfo();
		HanafudaMatchData matchData = (HanafudaMatchData)matchInfo.getMatchData();
		
		gameInfo = matchData.getGameInfo();
		
		bg = new Background(this);
		addActor(bg);
		
		imgCastle = new Image(findRegion(HanafudaResource.TEXTURE_GAMEOVER, "castle"));
		imgCastle.setColor(1,1,1,0.75f);
		
		imgSakura = new Image(findRegion(HanafudaResource.TEXTURE_GAMEOVER, "sakura"));
		imgSakura.setColor(1,1,1,0.5f);
		
		BitmapFont font = getFont(HanafudaResource.FONT_MEDIUM);
		BitmapFont fontS = getFont(HanafudaResource.FONT_SMALL);
		
		settingInfo = new HanafudaSettingInfo("SettingPrefs");
		GameResult gr = settingInfo.loadResults();
		HanafudaSettings hs = (HanafudaSettings)settingInfo.loadSettings();
		
		int myPoint = 0;
		int opPoint = 0;
		
		// Both totals stay 0 without a kyokumen; pointsUp feeds the opponent's total and
		// pointsDown the player's.
		if (gameInfo.kyokumen != null) {
			opPoint = Kyokumen.totalPoint(gameInfo.kyokumen.pointsUp);
			myPoint = Kyokumen.totalPoint(gameInfo.kyokumen.pointsDown);
		}
		
		particleMgr = new ParticleManager();
		
		stageKey = "";
		int round = 0;
		int level = 999;
		int advantage;
		
		// Maps the round count to a result-table index: 6 gives 1, 3 gives 2, and any other value,
		// such as 12, gives 0.
		if (gameInfo.gameRound == 6) {
			// 6モード
			round = 1;
		} else if (gameInfo.gameRound == 3) {
			// 3モード
			round = 2;
		} else {
			round = 0;
		}
		if (gameInfo.mode == GameInfo.GAME_CPU) {
			advantage = gameInfo.getAdvantagePoint();
			
			// Evaluated before gr.gameOver and saveResult, so it is judged against results stored
			// before this game is added.
			highScore = gr.isTotalHighScore(myPoint, round);
			level = gameInfo.sikouLevel;
			
			// The recorded opponent score already includes the advantage, although opPoint itself
			// is only raised further down.
			gr.gameOver(level, myPoint, opPoint + advantage, round);
			settingInfo.saveResult(gr);

			// Each level from 0 to 5 has two keys, one for games with advantage > 0; any other
			// level leaves stageKey empty.
			switch (level) {
			case 0:
				if (advantage > 0) {
				stageKey = "CgkIqpabnLEbEAIQHg";	
				} else {
				stageKey = "CgkIqpabnLEbEAIQGA";	
				}
				break;
			case 1:
				if (advantage > 0) {
				stageKey = "CgkIqpabnLEbEAIQHw";	
				} else {
				stageKey = "CgkIqpabnLEbEAIQGQ";	
				}
				break;
			case 2:
				if (advantage > 0) {
				stageKey = "CgkIqpabnLEbEAIQIQ";	
				} else {
				stageKey = "CgkIqpabnLEbEAIQGg";	
				}
				break;
			case 3:
				if (advantage > 0) {
				stageKey = "CgkIqpabnLEbEAIQIg";	
				} else {
				stageKey = "CgkIqpabnLEbEAIQGw";	
				}
				break;
			case 4:
				if (advantage > 0) {
				stageKey = "CgkIqpabnLEbEAIQIw";	
				} else {
				stageKey = "CgkIqpabnLEbEAIQHA";	
				}
				break;
			case 5:
				if (advantage > 0) {
				stageKey = "CgkIqpabnLEbEAIQJA";	
				} else {
				stageKey = "CgkIqpabnLEbEAIQHQ";
				}
				break;
			}
		} else {
			advantage = gameInfo.getAdvantagePoint();
			
			highScore = gr.isTotalHighScore(myPoint, round);
			// Non-CPU games are recorded under level 999.
			level = 999;
			
			gr.gameOver(level, myPoint, opPoint + advantage, round);
			settingInfo.saveResult(gr);
		}
		// Example: myPoint 40, opPoint 35 and advantage 10 give opPoint 45, so the player loses.
		opPoint += advantage;
		
		result = -1;
		if (myPoint > opPoint) {
			bg.setGradation(600);
			result = 1;
			
			if (gameInfo.mode == GameInfo.GAME_CPU) {
				if (level < 5) {
					// Unlocks the next level without lowering progress: with lastStage 2, a win at
					// level 2 sets it to 3, while a win at level 1 leaves it at 2.
					if (hs.lastStage <= level) {
						hs.lastStage = level+1;
					}
				} else {
					hs.allclear = true;
				}
				// When hs.advantage is set, a win also marks that level's own advantage-clear
				// flag.
				if (hs.advantage) {
					switch (level) {
					case 0:
						hs.advantageClear1 = true;
						break;
					case 1:
						hs.advantageClear2 = true;
						break;
					case 2:
						hs.advantageClear3 = true;
						break;
					case 3:
						hs.advantageClear4 = true;
						break;
					case 4:
						hs.advantageClear5 = true;
						break;
					case 5:
						hs.advantageClear6 = true;
						break;
					}
				}
				settingInfo.saveSettings(hs);
			}
			
			imgResult = new Image(findRegion(HanafudaResource.TEXTURE_GAMEOVER, "gowin"));
		} else {
			// A tie keeps result at -1 but shows the draw image with gradation 998; a loss uses
			// gradation 10.
			if (myPoint == opPoint) {
				bg.setGradation(998);
				imgResult = new Image(findRegion(HanafudaResource.TEXTURE_GAMEOVER, "godraw"));
			} else {
				bg.setGradation(10);
				imgResult = new Image(findRegion(HanafudaResource.TEXTURE_GAMEOVER, "golose"));
			}
		}
		imgGunbai = new Image(findRegion(HanafudaResource.TEXTURE_GAMEOVER, "gunbai"));
		imgTear= new Image(findRegion(HanafudaResource.TEXTURE_GAMEOVER, "tear"));
		
		addActor(imgCastle);
		addActor(imgSakura);
		
		grpTitle = new Group();
		grpTitle.addActor(imgGunbai);
		grpTitle.addActor(imgResult);
		// Places the result text just right of the fan image, using its scaled width.
		imgResult.setX(imgGunbai.getWidth() * imgGunbai.getScaleX());
		imgResult.setY(50);
		addActor(grpTitle);
		
		String msg;
		
		if (gameInfo.lang == GameInfo.LANG_ENG) {
			msg = "You";
		} else {
			msg = "あなた";
		}
		lblMyName = new Label(msg, new Label.LabelStyle(font, Color.WHITE));
	
		if (gameInfo.mode == GameInfo.GAME_CPU) {
			// The face, tear and comment actors are created only in CPU mode, and the layout code
			// reads them only under the same mode check.
			imgFace = new Image(findRegion(HanafudaResource.TEXTURE_IMAGE, gameInfo.getCPUFaceName()));
			imgTear = new Image(findRegion(HanafudaResource.TEXTURE_GAMEOVER, "tear"));
			imgFace.setWidth(120);
			imgFace.setHeight(120);
			addActor(imgFace);
			addActor(imgTear);
			lblOpName = new Label(gameInfo.getCPUName(), new Label.LabelStyle(font, Color.WHITE));
			
			// The comment lookup gets the 1-based level, the round count and both final totals,
			// with the opponent's total including the advantage.
			lblComments = new Label(ResultComments.getComments(gameInfo.sikouLevel+1, gameInfo.gameRound, opPoint, myPoint), new Label.LabelStyle(fontS, HanafudaResource.getColor(HanafudaResource.COLOR_YAKU)));
			addActor(lblComments);

		} else {
			String opName;
			if (gameInfo.lang == GameInfo.LANG_ENG) {
				opName = "Opponent";
			} else {
				opName = "あいて";
			}
			lblOpName = new Label(opName, new Label.LabelStyle(font, Color.WHITE));
		}
		
		// %3d pads the number to three characters, so 7 shows as a colon, two spaces and 7,
		// followed by the unit sign.
		lblOpPoint = new Label(String.format(":%3d", opPoint) + "文", new Label.LabelStyle(font, Color.WHITE));
		lblMyPoint = new Label(String.format(":%3d", myPoint) + "文", new Label.LabelStyle(font, Color.WHITE));
		// Any result other than 1 gets the Lose wording.
		if (result == 1) {
			if (gameInfo.lang == GameInfo.LANG_ENG) {
				msg = msg + " Win";
			} else {
				msg = msg + "の勝ち";
			}
		} else {
			if (gameInfo.lang == GameInfo.LANG_ENG) {
				msg = msg + " Lose";
			} else {
				msg = msg + "の負け";
			}
		}
		lblMessage = new Label(msg, new Label.LabelStyle(font, Color.YELLOW));
		lblMessage.setColor(1, 1, 0.7f, 0.8f);
		
		grpResult = new Group();
		grpResult.addActor(lblMessage);
		grpResult.addActor(lblOpName);
		grpResult.addActor(lblMyName);
		grpResult.addActor(lblOpPoint);
		grpResult.addActor(lblMyPoint);
		
		grpResult.setScale(1.5f);

		addActor(grpResult);
		
		btnBack = new ImageButton(findDrawable(HanafudaResource.TEXTURE_IMAGE, "btnback1"), findDrawable(HanafudaResource.TEXTURE_IMAGE, "btnback2"));
		btnNext = new ImageButton(findDrawable(HanafudaResource.TEXTURE_IMAGE, "btnback1"), findDrawable(HanafudaResource.TEXTURE_IMAGE, "btnback2"));
		btnBack.setSize(96,48);
		btnNext.setSize(96,48);
		
		lblNext = new Label("Next", new Label.LabelStyle(fontS, Color.WHITE));
		
		grpReverse = new Group();
		grpReverse.setPosition(100,btnNext.getHeight());
		grpReverse.addActor(btnNext);
		grpReverse.addActor(lblNext);
		grpReverse.setRotation(180);
		addActor(grpReverse);
		addActor(btnBack);
		// A scene2d actor has one parent, so adding lblNext here moves it out of grpReverse. The
		// label is then drawn unrotated and placed directly by the layout methods.
		addActor(lblNext);		

		// The image starts transparent. After 0.1 s it fades in over 0.5 s, then the custom action
		// plays the win or lose sound and shows both buttons, returning true so it finishes after
		// one call.
		imgResult.setColor(1,1,1,0);
		imgResult.addAction(
				Actions.sequence(
						Actions.delay(0.1f),
						Actions.fadeIn(0.5f),
						new Action() {
								public boolean act(float delta) {
									if (result == 1) {
										playSound(HanafudaResource.SOUND_WIN);		
									} else {
										playSound(HanafudaResource.SOUND_LOSE);
									}
									btnNext.setVisible(true);
									btnBack.setVisible(true);
									return true;
								}
						}
						)
			);
		
		if (gameInfo.lang == GameInfo.LANG_ENG) {
			msg = gameInfo.gameRound +  "Months ";	
		} else {
			msg = gameInfo.gameRound +  "月戦 ";			
		}

		lblHighScore = new Label(msg, new Label.LabelStyle(fontS, Color.YELLOW));
		lblHighScore.setVisible(false);
		addActor(lblHighScore);
		// Next stays visible only for a CPU win below level 5. The high-score line appears only on
		// a CPU win that was flagged as a high score.
		if (gameInfo.mode == GameInfo.GAME_CPU) {
			if (result == 1) {
				if (highScore) {
					lblHighScore.setText(msg + " High Score!");
					lblHighScore.setVisible(true);
				}
				imgTear.setVisible(true);
				
				if (gameInfo.sikouLevel >= 5) {
					// last
					grpReverse.setVisible(false);
					lblNext.setVisible(false);
				}
				
			} else {
				imgTear.setVisible(false);
				grpReverse.setVisible(false);
				lblNext.setVisible(false);
			}
		} else {
			imgTear.setVisible(false);
			grpReverse.setVisible(false);
			lblNext.setVisible(false);
		}
		
		// サービス使用可？
		boolean isOnline = isOnline();
		// スコア送信
		submitScores(gr, isOnline, gameInfo.gameRound, highScore, (result == 1), myPoint);
		
		if (result == 1) {
			particleMgr.setupParticle(0, "data/particle/sakura_win.p", "data/particle");
		} else {
			particleMgr.setupParticle(0, "data/particle/sakura_lose.p", "data/particle");
		}
		
		// The effect is centred using Gdx.graphics size, which is in screen pixels rather than
		// stage units.
		particleMgr.addEffect(0, Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.5f);
		bg.setParticleManager(particleMgr);
		catchBackKey(false);
	}
	
	@Override
	public void resume(){
		super.resume();
		
		// One listener serves both buttons and tells them apart by the listener actor.
		btnBack.addListener(clickListener);
		btnNext.addListener(clickListener);
	}
	
	ClickListener clickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			playClick();
			if (event.getListenerActor().equals(btnNext)) {
				// ここで進むときはストーリーモードのはず！
				gameInfo.sikouLevel++;
				// The transition event fires 0.2 s after the click sound starts.
				addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_TRANSITION_TO_SELECT, 0.2f));
			} else {
				addAction(ActionUtil.eventDelayed(HanafudaEvents.EVENT_TRANSITION_TO_MENU, 0.2f));
			}
		}
	};	
	
	protected void landScapePosition() {
		float bgscale = getWidth() / getManager().getWidth();

		grpResult.setPosition(0, -130);

		grpTitle.setPosition(30, getHeight() - 160);
		grpTitle.setScale(1.2f);
		if (gameInfo.mode == GameInfo.GAME_CPU) {
			imgFace.setPosition(grpTitle.getX() + 580, grpTitle.getY() + 10);
		}
		
		// Stretches the castle to the stage width: a 1280-wide stage and a 640-wide image give
		// scale 2 and x 0.
		float scale = getWidth() / imgCastle.getWidth();
		imgCastle.setScale(scale);
		imgCastle.setPosition((getWidth() - imgCastle.getWidth() * scale) * 0.5f, 0);
		
		// Uses the castle's unscaled height for both sides of the sakura image.
		imgSakura.setSize(imgCastle.getHeight(), imgCastle.getHeight());
		imgSakura.setPosition(0,0);
		
		lblMessage.setPosition(180, grpTitle.getY() - 80);
		// Sways the message 10 units right and back, taking 1.6 s per cycle.
		lblMessage.addAction(Actions.forever(Actions.sequence(Actions.moveBy(10, 0, 0.8f), Actions.moveBy(-10, 0, 0.8f))));
		
		lblOpName.setPosition(120, grpTitle.getY() - 130);
		lblMyName.setPosition(lblOpName.getX(), lblOpName.getY() - 60);
		lblOpPoint.setPosition(280, lblOpName.getY());
		lblMyPoint.setPosition(280, lblMyName.getY());
		lblHighScore.setPosition(lblMyPoint.getX() - 20, lblMyName.getY() + 64);
		
		btnBack.setPosition(16,20);
		lblNext.setPosition(getWidth() - 96, 72);
		// Because the group is rotated 180 degrees about its origin, its 96x48 button extends left
		// and down from this point. With button height 48 the point is (width-24, 80), so the
		// button covers x width-120 to width-24 and y 32 to 80.
		grpReverse.setPosition(getWidth() - 24, btnNext.getHeight() + 32);
		
		updatePosition(bgscale);
	}
	
	protected void portraitPosition() {
		float bgscale = getHeight() / getManager().getHeight();
		
		grpResult.setPosition(0, -430);
		
		grpTitle.setPosition(0, getHeight() - 300);
		grpTitle.setScale(0.9f);
		if (gameInfo.mode == GameInfo.GAME_CPU) {
			imgFace.setPosition(grpTitle.getX() + 320, getHeight() - 320);
		}
		
		// In portrait the castle uses a fixed scale and is centred by its scaled width.
		imgCastle.setScale(1.25f);
		imgCastle.setPosition((getWidth() - imgCastle.getWidth() * imgCastle.getScaleX()) * 0.5f, 0);
		
		imgSakura.setScale(1.5f);
		imgSakura.setPosition(imgCastle.getX(), 80);
		
		lblMessage.setPosition(70, grpTitle.getY() - 5);
		lblMessage.addAction(Actions.forever(Actions.sequence(Actions.moveBy(10, 0, 0.8f), Actions.moveBy(-10, 0, 0.8f))));
		
		lblOpName.setPosition(20, grpTitle.getY() - 60);
		lblMyName.setPosition(lblOpName.getX(), lblOpName.getY() - 60);
		lblOpPoint.setPosition(180, lblOpName.getY());
		lblMyPoint.setPosition(180, lblMyName.getY());
		lblHighScore.setPosition(lblMyPoint.getX() - 20, lblMyName.getY() + 34);
		
		btnBack.setPosition(16,20);
		lblNext.setPosition(getWidth() - 96, 72);
		grpReverse.setPosition(getWidth() - 24, btnNext.getHeight() + 32);
		
		updatePosition(bgscale);
	}
	
	/**
	 * Moves the tear onto the face with a fixed offset for each CPU level, then places the
	 * comments and re-centres the effect.
	 */
	private void updatePosition(float bgscale) {
		if (gameInfo.mode == GameInfo.GAME_CPU) {
			switch (gameInfo.sikouLevel) {
			case 0:
				imgTear.setPosition(imgFace.getX()+61, imgFace.getY()+33);
				break;
			case 1:
				imgTear.setPosition(imgFace.getX()+61, imgFace.getY()+46);
				break;
			case 2:
				imgTear.setPosition(imgFace.getX()+66, imgFace.getY()+20);
				break;
			case 3:
				imgTear.setPosition(imgFace.getX()+67, imgFace.getY()+23);
				break;
			case 4:
				imgTear.setPosition(imgFace.getX()+72, imgFace.getY()+16);
				break;
			case 5:
				imgTear.setPosition(imgFace.getX()+64, imgFace.getY()+43);
				break;
			}
			
			float px = imgFace.getX();
			// Right-aligns the comments with the face. Example: face x 610, face width 120 and
			// comment width 300 give x 430, so both end at 730.
			px -= lblComments.getWidth() - imgFace.getWidth();
			lblComments.setPosition(px, imgFace.getY() - 40);
		}
		
		particleMgr.seEffectPosition(0, Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.5f);
		bg.resize();
	}
	

	/**
	 * The score events depend on whether the player won, the game mode, the round count and the
	 * stored totals.
	 */
	private void submitScores(GameResult result, boolean online, int round, boolean highscore, boolean win, int total) {
		
		GameState state = GameState.getInstance();
		
		if (win) {
			if (gameInfo.mode == GameInfo.GAME_CPU) {
				if (round == 3) {
					state.sendEventMsg(17700, total, 0, "CgkIqpabnLEbEAIQBw");
				} else if (round == 6) {
					state.sendEventMsg(17700, total, 0, "CgkIqpabnLEbEAIQCQ");
				} else if (round == 12) {
					state.sendEventMsg(17700, total, 0, "CgkIqpabnLEbEAIQCg");
				}
				
				// ステージごとのクリアーフラグ
				if (stageKey.length() > 0) {
					state.sendEventMsg(17610, 1, 0, stageKey);
				}
			} else {
				if (round == 3) {
					state.sendEventMsg(17700, total, 0, "CgkIqpabnLEbEAIQEA");
				} else if (round == 6) {
					state.sendEventMsg(17700, total, 0, "CgkIqpabnLEbEAIQEQ");
				} else if (round == 12) {
					state.sendEventMsg(17700, total, 0, "CgkIqpabnLEbEAIQEg");
				}
			}
			
			// 勝ち回数累計
			state.sendEventMsg(17600, 1, 0, "CgkIqpabnLEbEAIQDw");
		}
		
		// Sent whenever total is at least 170, whether the player won or lost.
		if (total >= 170) {
			// ハイスコア
			state.sendEventMsg(17610, 1, 0, "CgkIqpabnLEbEAIQFw");
		}
		
		// Only the highest threshold reached is sent: 150 games sends the 100 key, not the 10 key.
		if (result.totalGame >= 1000) {
			state.sendEventMsg(17610, 1, 0, "CgkIqpabnLEbEAIQBQ");
		} else if (result.totalGame >= 100) { 
			state.sendEventMsg(17610, 1, 0, "CgkIqpabnLEbEAIQAw");
		} else if (result.totalGame >= 10) { 
			state.sendEventMsg(17610, 1, 0, "CgkIqpabnLEbEAIQAQ");
		}
		
		// The online win thresholds work the same way, but they are checked only when a service is
		// present and this game was won.
		if (online) {
			if (win) {
				if (result.onlineGameWin >= 1000) {
					state.sendEventMsg(17610, 1, 0, "CgkIqpabnLEbEAIQBg");
				} else if (result.onlineGameWin >= 100) { 
					state.sendEventMsg(17610, 1, 0, "CgkIqpabnLEbEAIQBA");
				} else if (result.onlineGameWin >= 10) { 
					state.sendEventMsg(17610, 1, 0, "CgkIqpabnLEbEAIQAg");
				}
			}
		}
	}
	
	/**
	 * Returns true only when the communicator and its service are both non-null.
	 */
	private boolean isOnline() {
		CommunicatorManager manager = CommunicatorManager.getInstance();
		if (manager.getCommunicator() != null) {
			Communicator com = manager.getCommunicator();
			if (com.getComService() != null) {
				return true;
			}
		}
		return false;
	}
}
