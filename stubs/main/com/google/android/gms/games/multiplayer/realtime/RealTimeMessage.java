package com.google.android.gms.games.multiplayer.realtime;

/**
 * Stand-in for Google Play games' RealTimeMessage: a message from a participant of the room.
 */
public class RealTimeMessage {
	private final byte[] messageData;

	public RealTimeMessage(byte[] messageData) {
		this.messageData = messageData;
	}

	public byte[] getMessageData() {
		return messageData;
	}
}
