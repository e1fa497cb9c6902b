package com.google.android.gms.games.multiplayer.realtime;

/**
 * Stand-in for Google Play games' RealTimeMessageReceivedListener: a message from a participant.
 */
public interface RealTimeMessageReceivedListener {
	void onRealTimeMessageReceived(RealTimeMessage message);
}
