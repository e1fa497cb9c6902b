package com.zaltalio.baseframe;

/**
 * The current match: the game's own match data.
 */
public class MatchInfo {
	private Object matchData;

	public Object getMatchData() {
		return matchData;
	}

	public void setMatchData(Object matchData) {
		this.matchData = matchData;
	}
}
