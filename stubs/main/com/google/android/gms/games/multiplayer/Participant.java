package com.google.android.gms.games.multiplayer;

import android.net.Uri;

/**
 * Stand-in for Google Play games' Participant: a player in a room.
 */
public interface Participant {
	String getDisplayName();

	Uri getIconImageUri();
}
