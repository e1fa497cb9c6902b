/*
 * Sets up the hanafuda game on top of BaseGame and turns events into stage changes. The
 * constructor registers font, skin and particle paths with the texture manager, installs a
 * HanafudaCommunicator and stores the ad flag in GameState. initialize picks the language,
 * attaches match data to the shared GameState and applies the stored sound settings. One static
 * stage manager is built lazily by getStageManager, and sendEvent uses it for each transition
 * event; dispose releases it and ends the texture and sound managers.
 */
package com.zaltalio.hanafuda;

import com.zaltalio.android.IActivityRequestHandler;
import com.zaltalio.baseframe.BaseGame;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.IGameCallbacks;
import com.zaltalio.baseframe.MatchInfo;
import com.zaltalio.baseframe.SoundManager;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.TextureManager;
import com.zaltalio.hanafuda.net.HanafudaCommunicator;
import com.zaltalio.hanafuda.net.HanafudaMatchData;
import com.zaltalio.simulation.Constants;

import java.util.Locale;

public class HanafudaGame extends BaseGame implements IGameCallbacks {
	GameInfo gameInfo;

	/**
	 * Static, so every instance shares one stage manager; getStageManager creates it on first use,
	 * and dispose sets it back to null so a later call builds a new one.
	 */
	private static HanafudaStageManager stageManager;
	
	private static final boolean D = false;
	private static final String TAG = "HanafudaGame";
	
  // コンストラクタ
	public HanafudaGame(boolean showAd, IActivityRequestHandler activityRequestHandler) {
		super( activityRequestHandler);

		TextureManager tm = TextureManager.getInstance();
		tm.addPath(HanafudaResource.FONT_MEDIUM, HanafudaResource.getFontPath(HanafudaResource.FONT_MEDIUM));
		tm.addPath(HanafudaResource.FONT_SMALL, HanafudaResource.getFontPath(HanafudaResource.FONT_SMALL));

		//skinpath
		TextureManager.getInstance().addPath(HanafudaResource.SKIN_UI,
				HanafudaResource.getSkinPath(HanafudaResource.SKIN_UI));

		//particlepath
		TextureManager.getInstance().setParticlePath("data/particle.p");

		// Communicatorの生成
		CommunicatorManager manager = CommunicatorManager.getInstance();
		// Each construction hands a new HanafudaCommunicator to the singleton CommunicatorManager.
		manager.initialize( new HanafudaCommunicator());

		// 정보 설정
		GameState.getInstance().setAd(showAd);
	}
		
	@Override
	public StageManager getStageManager() {
		if (stageManager == null) {
			stageManager = new HanafudaStageManager();
			
			// Uses the same "SettingPrefs" name that initialize loads the sound settings from.
			HanafudaSettingInfo settingInfo = new HanafudaSettingInfo( "SettingPrefs");
			stageManager.setSettingInfo( settingInfo);
		}
		return stageManager;
	}
	  
	/**
	 * Match info updates are ignored here.
	 */
	@Override
	public void updateMatchInfo(MatchInfo matchInfo) {}
	  
	@Override
	public void receive(int messageId, byte[] data) {
		// The payload bytes are ignored; only the message id is passed on to receiveEvent.
		receiveEvent(messageId);
	}
	
	@Override
	public void sendEvent(int eventId) {
		// The base handler runs first for every id, so ids with no case below get only that
		// handling.
		super.sendEvent(eventId);
		// イベントIDに応じてステージを切り替える
		switch (eventId) {
		case HanafudaEvents.EVENT_TRANSITION_TO_LOGO:
			getStageManager().changeStage( HanafudaStageManager.STAGE_LOGO);
			break;
		case HanafudaEvents.EVENT_TRANSITION_TO_TITLE:
			getStageManager().changeStage( HanafudaStageManager.STAGE_TITLE);
			break;
		case HanafudaEvents.EVENT_TRANSITION_TO_MENU:
			getStageManager().changeStage( HanafudaStageManager.STAGE_MENU);
			break;
		case HanafudaEvents.EVENT_TRANSITION_TO_GAME:
			getStageManager().changeStage( HanafudaStageManager.STAGE_GAME);
			break;
		case HanafudaEvents.EVENT_TRANSITION_TO_NETGAME:
			getStageManager().changeStage( HanafudaStageManager.STAGE_NETGAME);
			break;
		case HanafudaEvents.EVENT_TRANSITION_TO_GAMERESULT:
			// Only STAGE_RESULT, STAGE_SETTING and STAGE_HELP are given the extra argument 200.
			getStageManager().changeStage( HanafudaStageManager.STAGE_RESULT, 200);
			break;
		case HanafudaEvents.EVENT_TRANSITION_TO_GOOGLE:
			getStageManager().changeStage( HanafudaStageManager.STAGE_GOOGLEMATCH);
			break;
		case HanafudaEvents.EVENT_TRANSITION_TO_BLUETOOTH:
			getStageManager().changeStage( HanafudaStageManager.STAGE_BLUETOOTHMATCH);
			break;
		case HanafudaEvents.EVENT_TRANSITION_TO_LAN:
			getStageManager().changeStage( HanafudaStageManager.STAGE_LANMATCH);
			break;
		case HanafudaEvents.EVENT_TRANSITION_TO_SETTING:
			getStageManager().changeStage( HanafudaStageManager.STAGE_SETTING, 200);
			break;
		case HanafudaEvents.EVENT_TRANSITION_TO_HELP:
			getStageManager().changeStage( HanafudaStageManager.STAGE_HELP, 200);
			break;
		case HanafudaEvents.EVENT_TRANSITION_TO_SELECT:
			getStageManager().changeStage( HanafudaStageManager.STAGE_SELECT);
			break;
		case HanafudaEvents.EVENT_TRANSITION_TO_GAMEOVER:
			// Message EVENT_SHOW_BIG_AD is sent before the switch to STAGE_GAMEOVER, the same
			// message that event EVENT_SHOW_BIG_AD sends on its own.
			GameState.getInstance().sendEventMsg(HanafudaEvents.EVENT_SHOW_BIG_AD, 0, 0, null);
			getStageManager().changeStage( HanafudaStageManager.STAGE_GAMEOVER);
			break;
		// ここから通信のためのイベント
		case HanafudaEvents.EVENT_INFOMATION_SHOW:
			GameState.getInstance().sendEventMsg(HanafudaEvents.EVENT_INFOMATION_SHOW, 0, 0, null);
			break;
		case HanafudaEvents.EVENT_INFOMATION_HIDE:
			GameState.getInstance().sendEventMsg(HanafudaEvents.EVENT_INFOMATION_HIDE, 0, 0, null);
			break;
		case HanafudaEvents.EVENT_SHOW_BIG_AD:
			GameState.getInstance().sendEventMsg(HanafudaEvents.EVENT_SHOW_BIG_AD, 0, 0, null);
			break;
		case HanafudaEvents.OPEN_KOIKOI_HELP:
			GameState.getInstance().sendEventMsg(HanafudaEvents.OPEN_KOIKOI_HELP, 0, 0, null);
			break;
		}

	}

  @Override
  public void dispose() {
	  // The stage manager is disposed before the texture and sound managers are terminated;
	  // nulling the static field lets getStageManager build a fresh one afterwards.
	  if( stageManager != null) {
		  stageManager.dispose();
		  stageManager = null;
	  }
	  TextureManager.terminate();
	  SoundManager.terminate();

	  super.dispose();
	  
  }

	@Override
	public void initialize() {
		// The same GameInfo is kept across repeated initialize calls, while its language and the
		// match data wrapping it are set again on each call.
		if( gameInfo == null) {
			gameInfo = new GameInfo();
		}

		//言語セット
		if( Locale.getDefault().getLanguage().equals("ja")) {
			gameInfo.lang = Constants.LANG_JP;
		} else {
			gameInfo.lang = Constants.LANG_ENG;
		}
		//GameStateに設定
		HanafudaMatchData matchData = new HanafudaMatchData();
		matchData.setGameInfo( gameInfo);
		MatchInfo matchInfo = GameState.getInstance().getMatchInfo();
		matchInfo.setMatchData( matchData);
		
		// リソースマネージャ参照取得
		SoundManager sm = SoundManager.getInstance();
		sm.set(HanafudaResource.SOUND_CLICK, HanafudaResource.getSoundPath(HanafudaResource.SOUND_CLICK));
		
		//設定情報
		HanafudaSettingInfo settingInfo = new HanafudaSettingInfo( "SettingPrefs");
		// A disabled flag turns that channel off, e.g. bgmEnabled false gives setMusicOff(true),
		// and soundEnabled true gives setSoundOff(false).
		HanafudaSettings settings = (HanafudaSettings)settingInfo.loadSettings();
		sm.setMusicOff(!settings.bgmEnabled);
		sm.setSoundOff(!settings.soundEnabled);
	}

}
