/*
 * Every call checks the client through c(), then passes it to that client's GamesConnection;
 * screens are bare intents named by action, carrying their data as extras rather than showing a
 * service's own screens.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

/**
 * Stand-in for Google Play games' entry points (players, invitations, real-time rooms,
 * leaderboards, achievements): each works through the signed-in client's GamesConnection. The
 * service's screens are intents whose extras are what the screen shows; a screen started for a
 * result answers with what the user takes there.
 */
public final class Games {
	public static final String EXTRA_PLAYER_IDS = "players";

	private static GamesConnection c(GoogleApiClient client) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
		return client.getGamesConnection();
	}

	private static Intent screen(String name) {
		return new Intent("com.google.android.gms.games." + name);
	}

	public static final class Players {
		public static String getCurrentPlayerId(GoogleApiClient client) {
			return c(client).getPlayerId();
		}
	}

	public static final class Invitations {
		public static void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
			c(client).setInvitationListener(listener);
		}

		/** Shows the newest invitation. */
		public static Intent getInvitationInboxIntent(GoogleApiClient client) {
			Intent intent = screen("SHOW_INVITATIONS");
			Invitation newest = c(client).getNewestInvitation();
			if (newest != null) {
				intent.putExtra(Multiplayer.EXTRA_INVITATION, newest);
			}
			return intent;
		}
	}

	public static final class RealTimeMultiplayer {
		public interface ReliableMessageSentCallback {
		}

		/** Shows the other players signed in. */
		public static Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
			// minPlayers is ignored: the list is only cut to maxPlayers, unlike Google Play games,
			// whose opponent screen holds the user to the minimum.
			return screen("SELECT_OPPONENTS").putStringArrayListExtra(EXTRA_PLAYER_IDS, c(client).getOtherPlayers(maxPlayers));
		}

		public static void create(GoogleApiClient client, RoomConfig config) {
			c(client).create(config);
		}

		public static void join(GoogleApiClient client, RoomConfig config) {
			c(client).join(config);
		}

		public static void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
			c(client).leave(listener, roomId);
		}

		public static void sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] messageData,
				String roomId, String recipientParticipantId) {
			// The callback is never called and nothing is returned, unlike Google Play games,
			// which returns a token for the message and reports its delivery to the callback.
			c(client).send(messageData, roomId, recipientParticipantId);
		}

		public static void sendUnreliableMessage(GoogleApiClient client, byte[] messageData, String roomId, String recipientParticipantId) {
			// Unreliable messages take the same ordered line as reliable ones, so none is dropped
			// here, unlike Google Play games, where they may be lost.
			c(client).send(messageData, roomId, recipientParticipantId);
		}
	}

	public static final class Leaderboards {
		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			c(client).submitScore(leaderboardId, score);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return screen("VIEW_LEADERBOARDS").putExtras(c(client).getScores());
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			Intent intent = screen("VIEW_LEADERBOARD_SCORES");
			Bundle scores = c(client).getScores();
			if (scores.containsKey(leaderboardId)) {
				intent.putExtra(leaderboardId, scores.getLong(leaderboardId));
			}
			return intent;
		}
	}

	public static final class Achievements {
		public static void unlock(GoogleApiClient client, String id) {
			c(client).unlock(id);
		}

		public static void increment(GoogleApiClient client, String id, int numSteps) {
			c(client).increment(id, numSteps);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return screen("VIEW_ACHIEVEMENTS").putExtras(c(client).getAchievements());
		}
	}
}
