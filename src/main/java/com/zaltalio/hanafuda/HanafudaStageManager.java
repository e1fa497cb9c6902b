/*
 * Maps integer stage ids to freshly built stage objects and supplies the hooks that the base
 * StageManager declares: default, game and finish stages plus the resource source. Every stage is
 * constructed with this manager as its argument. Ids without a switch case fall through to a
 * generic BlankStage. Resource lookups are forwarded one-to-one to the static methods of
 * HanafudaResource by a small nested adapter.
 */
package com.zaltalio.hanafuda;

import com.badlogic.gdx.graphics.Color;
import com.zaltalio.baseframe.BaseStage;
import com.zaltalio.baseframe.GameResource;
import com.zaltalio.baseframe.StageManager;
import com.zaltalio.baseframe.parts.ActionUtil;
import com.zaltalio.baseframe.parts.BlankStage;
import com.zaltalio.hanafuda.stage.BtMatchStage;
import com.zaltalio.hanafuda.stage.GMatchStage;
import com.zaltalio.hanafuda.stage.GameOverStage;
import com.zaltalio.hanafuda.stage.GameStage;
import com.zaltalio.hanafuda.stage.HanafudaBlankStage;
import com.zaltalio.hanafuda.stage.HelpStage;
import com.zaltalio.hanafuda.stage.LanMatchStage;
import com.zaltalio.hanafuda.stage.LogoStage;
import com.zaltalio.hanafuda.stage.MenuStage;
import com.zaltalio.hanafuda.stage.NetGameStage;
import com.zaltalio.hanafuda.stage.ResultStage;
import com.zaltalio.hanafuda.stage.SelectStage;
import com.zaltalio.hanafuda.stage.SettingStage;
import com.zaltalio.hanafuda.stage.TitleStage;

import java.util.ArrayList;

public class HanafudaStageManager extends StageManager {

	//シーン定義
    public static final int STAGE_BLANK = 0;
    
    public static final int STAGE_LOGO = 1001;
    public static final int STAGE_TITLE = 1002;
    public static final int STAGE_MENU = 1020;
    public static final int STAGE_SELECT = 1040;
    
    public static final int STAGE_RESULT = 2010;
    public static final int STAGE_HELP = 2230;
    public static final int STAGE_SETTING = 2050;
    
    public static final int STAGE_SINGLEMATCH = 4100;
    public static final int STAGE_GOOGLEMATCH = 4200;
    public static final int STAGE_LANMATCH = 4300;
    public static final int STAGE_BLUETOOTHMATCH = 4400;
    public static final int STAGE_GAME = 5000;
    public static final int STAGE_NETGAME = 5001;
    public static final int STAGE_ONLINE_GAME = 5500;
    public static final int STAGE_LOAD_GAME = 5010;
    public static final int STAGE_GAMEOVER = 5050;

    
	private static final String TAG = "HanafudaStageManager";

	@Override
	protected BaseStage getStageById(int id) {
		BaseStage result;
		switch (id) {
		case STAGE_LOGO:
			result = new LogoStage(this);
			break;
		case STAGE_TITLE:
			result = new TitleStage(this);
			break;
		case STAGE_MENU:
			result = new MenuStage(this);
			break;
		case STAGE_SETTING:
			result = new SettingStage(this);
			break;
		case STAGE_HELP:
			result = new HelpStage(this);
			break;
		case STAGE_SELECT:
			result = new SelectStage(this);
			break;
		case STAGE_GOOGLEMATCH:
			result = new GMatchStage(this);
			break;
		case STAGE_RESULT:
			result = new ResultStage(this);
			break;
		case STAGE_GAME:
			result = new GameStage(this);
			break;
		case STAGE_NETGAME:
			result = new NetGameStage(this);
			break;
		case STAGE_GAMEOVER:
			result = new GameOverStage(this);
			break;
		case STAGE_LANMATCH:
			result = new LanMatchStage(this);
			break;
		case STAGE_BLUETOOTHMATCH:
			result = new BtMatchStage(this);
			break;
		default:
			// Catch-all for any unmatched id; the BlankStage receives an action built by
			// ActionUtil.eventDelayed with 2 and 0.1f.
			result = new BlankStage(this, ActionUtil.eventDelayed(2, 0.1f));
			break;
		}
		return result;
	}

	@Override
	protected BaseStage getDefaultStage() {
		// STAGE_BLANK has no case of its own, so the default stage comes from the BlankStage
		// fallback branch.
		return getStageById(STAGE_BLANK);
	}

	@Override
	protected BaseStage getGameStage() {
		// The stage returned as the game stage is the Google match stage, not STAGE_GAME.
		return getStageById(STAGE_GOOGLEMATCH);
	}

	@Override
	protected BaseStage getFinishStage() {
		// The finish stage is a HanafudaBlankStage built directly, not the BlankStage fallback.
		return new HanafudaBlankStage(this);
	}

	@Override
	protected GameResource getGameResource() {
		return new HanafudaGameResource();
	}

	/**
	 * Stateless adapter; each getter passes its id straight to the matching HanafudaResource
	 * static method.
	 */
	static class HanafudaGameResource implements GameResource {

		@Override
		public Color getColor(int id) {
			return HanafudaResource.getColor(id);
		}

		@Override
		public String getTexturePath(int id) {
			return HanafudaResource.getTexturePath(id);
		}

		@Override
		public String getSkinPath(int id) {
			return HanafudaResource.getSkinPath(id);
		}

		@Override
		public String getFontPath(int id) {
			return HanafudaResource.getFontPath(id);
		}

		@Override
		public String getSoundPath(int id) {
			return HanafudaResource.getSoundPath(id);
		}

		@Override
		public String getMusicPath(int id) {
			return HanafudaResource.getMusicPath(id);
		}

		@Override
		public ArrayList<String> getMessageData(int language) {
			return null;
		}
	}
}
