package com.zaltalio.hanafuda.net;

import com.zaltalio.hanafuda.GameInfo;

/**
 * The match data the game keeps in GameState's MatchInfo: its GameInfo.
 */
public class HanafudaMatchData {
	private GameInfo gameInfo;

	public GameInfo getGameInfo() {
		return gameInfo;
	}

	public void setGameInfo(GameInfo gameInfo) {
		this.gameInfo = gameInfo;
	}
}
