package com.google.android.gms.games.multiplayer;

/**
 * Stand-in for Google Play games' OnInvitationReceivedListener: told of each invitation that comes.
 */
public interface OnInvitationReceivedListener {
	void onInvitationReceived(Invitation invitation);
}
