package com.google.android.gms.games.multiplayer;

import android.net.Uri;

/**
 * Stand-in for Google Play games' Participant: a player in a room. Player is the stand-in's own:
 * a participant whose id and name are the player's, with no icon.
 */
public interface Participant {
	String getParticipantId();

	String getDisplayName();

	Uri getIconImageUri();

	class Player implements Participant {
		private final String id;

		public Player(String id) {
			this.id = id;
		}

		@Override
		public String getParticipantId() {
			return id;
		}

		@Override
		public String getDisplayName() {
			return id;
		}

		@Override
		public Uri getIconImageUri() {
			return null;
		}
	}
}
