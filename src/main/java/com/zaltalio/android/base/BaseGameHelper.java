/*
 * Connects to Google Play games and carries out the game's sign-in, invitation, match, leaderboard
 * and achievement requests. signIn builds the GoogleApiClient and the RoomService once, and later
 * calls reuse them and connect again. Each request first checks that the client is connected;
 * otherwise it is dropped. Connection changes go through setSignIn, which updates GameState and
 * resumes the stage only when the flag really changes. Received invitations are kept as ids so
 * their count can be pushed to GameState, and screens opened with startActivityForResult report
 * back through onActivityResult, which the activity forwards.
 */
package com.zaltalio.android.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.zaltalio.android.R;
import com.zaltalio.baseframe.BaseGame;
import com.zaltalio.baseframe.GameState;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity's link to Google Play games: sign-in, invitations, the room, leaderboards and
 * achievements. Its callbacks and the messages that call it come on the UI thread.
 */
public class BaseGameHelper implements GoogleApiClient.ConnectionCallbacks, OnInvitationReceivedListener {
	/**
	 * Request codes for the service's screens. onActivityResult handles only the first two, so
	 * results from the achievement and leaderboard screens are ignored.
	 */
	private static final int RC_SELECT_PLAYERS = 10000;
	private static final int RC_INVITATION_INBOX = 10001;
	private static final int RC_UNUSED = 10002;

	private final BaseGameActivity activity;
	/**
	 * Ids of the invitations received since sign-in. The list's size is the count shown to the
	 * game.
	 */
	private final ArrayList<String> invitations = new ArrayList<String>();
	private GoogleApiClient client;
	private RoomService roomService;
	private boolean toastInvitation;

	public BaseGameHelper(BaseGameActivity activity) {
		this.activity = activity;
	}

	public void setToastInvitation(boolean toastInvitation) {
		this.toastInvitation = toastInvitation;
	}

	public void signIn() {
		if (client == null) {
			// The client and room service are made once and kept across sign-out, so a later
			// signIn reuses them and only calls connect.
			client = new GoogleApiClient.Builder(activity).addConnectionCallbacks(this).build();
			// When a room made from the menu has all its places taken, this tells the game to open
			// its game stage.
			roomService = new RoomService(client, new Runnable() {
				@Override
				public void run() {
					activity.getGameCallback().receive(BaseGame.RECEIVE_GAME_STAGE, null);
				}
			});
		}
		client.connect();
	}

	public void signOut() {
		if (client != null) {
			// The room is left before the client disconnects, because RoomService only calls leave
			// while the client is connected.
			roomService.stop();
			client.disconnect();
		}
		// signedOut runs even if the user never signed in. setSignIn then does nothing more when
		// GameState already says signed out.
		signedOut();
	}

	private boolean isSignedIn() {
		return client != null && client.isConnected();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Games.Invitations.registerInvitationListener(client, this);
		setSignIn(true);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		client.disconnect();
		signedOut();
	}

	private void signedOut() {
		invitations.clear();
		GameState.getInstance().receiveInvitation(0);
		setSignIn(false);
	}

	/** A change resumes the stage to show it, as the service's sign-in screen closing would. */
	private void setSignIn(boolean signIn) {
		// Example: a second onConnected while GameState already says signed in sends no
		// RECEIVE_RESUME.
		if (GameState.getInstance().isSignIn() != signIn) {
			GameState.getInstance().setSignIn(signIn);
			activity.getGameCallback().receive(BaseGame.RECEIVE_RESUME, null);
		}
	}

	@Override
	public void onInvitationReceived(Invitation invitation) {
		invitations.add(invitation.getInvitationId());
		GameState.getInstance().receiveInvitation(invitations.size());
		if (toastInvitation) {
			Toast.makeText(activity, activity.getString(R.string.invitation_toast, invitation.getInviter().getDisplayName()),
					Toast.LENGTH_LONG).show();
		}
	}

	/** Tells the game the invitations waiting. */
	public void updateInvitations() {
		GameState.getInstance().receiveInvitation(invitations.size());
	}

	public void showInvitationInbox() {
		if (isSignedIn()) {
			activity.startActivityForResult(Games.Invitations.getInvitationInboxIntent(client), RC_INVITATION_INBOX);
		}
	}

	public void selectPlayers() {
		if (isSignedIn()) {
			// Opens the picker for exactly one opponent (minimum 1, maximum 1), matching the
			// two-player room.
			activity.startActivityForResult(Games.RealTimeMultiplayer.getSelectOpponentsIntent(client, 1, 1), RC_SELECT_PLAYERS);
		}
	}

	public void quickMatch(int mask) {
		if (isSignedIn()) {
			roomService.quickMatch(mask);
		}
	}

	public void showAchievements() {
		if (isSignedIn()) {
			activity.startActivityForResult(Games.Achievements.getAchievementsIntent(client), RC_UNUSED);
		}
	}

	/** An empty key shows every leaderboard. */
	public void showLeaderboard(String key) {
		if (isSignedIn()) {
			// key must not be null, since length is called on it. The default key in GameState is
			// the empty string, which opens all leaderboards.
			activity.startActivityForResult(key.length() == 0 ? Games.Leaderboards.getAllLeaderboardsIntent(client)
					: Games.Leaderboards.getLeaderboardIntent(client, key), RC_UNUSED);
		}
	}

	public void submitScore(String leaderboardId, int score) {
		if (isSignedIn()) {
			Games.Leaderboards.submitScore(client, leaderboardId, score);
		}
	}

	public void unlockAchievement(String id) {
		if (isSignedIn()) {
			Games.Achievements.unlock(client, id);
		}
	}

	public void incrementAchievement(String id, int steps) {
		if (isSignedIn()) {
			Games.Achievements.increment(client, id, steps);
		}
	}

	/** The answers of the service's screens: the players picked, or the invitation accepted. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled screens, and results that arrive after sign-out, are ignored.
		if (resultCode != Activity.RESULT_OK || !isSignedIn()) {
			return;
		}
		if (requestCode == RC_SELECT_PLAYERS) {
			// config() first leaves any current room and forgets the random-match criteria. The
			// invited room therefore replaces the old one, and resume will not recreate a random
			// match.
			Games.RealTimeMultiplayer.create(client,
					roomService.config().addPlayersToInvite(data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS)).build());
		} else if (requestCode == RC_INVITATION_INBOX) {
			Invitation invitation = data.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);
			// The accepted invitation is removed from the list before joining, and the lowered
			// count is pushed to the game.
			invitations.remove(invitation.getInvitationId());
			GameState.getInstance().receiveInvitation(invitations.size());
			Games.RealTimeMultiplayer.join(client, roomService.config().setInvitationIdToAccept(invitation.getInvitationId()).build());
		}
	}

	/** The room's service, once signed in. */
	public RoomService getRoomService() {
		return roomService;
	}

	/** The index of this device's player among the participants. */
	public int getParticipantIndex() {
		// Before signIn there is no room service, so index 0 is returned here and null from
		// getParticipants.
		return roomService == null ? 0 : roomService.getParticipantIndex();
	}

	/** The participants of the room, or null without a room. */
	public List<?> getParticipants() {
		return roomService == null ? null : roomService.getParticipants();
	}
}
