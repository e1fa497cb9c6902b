package com.zaltalio.baseframe;

/**
 * Calls from the Android side into the game.
 */
public interface IGameCallbacks {
	void updateMatchInfo(MatchInfo matchInfo);

	void receive(int messageId, byte[] data);
}
