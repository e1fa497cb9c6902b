package com.google.android.gms.games.multiplayer;

/**
 * Stand-in for Google Play games' Multiplayer: the extra with the invitation the inbox returns.
 */
public interface Multiplayer {
	String EXTRA_INVITATION = "invitation";
}
