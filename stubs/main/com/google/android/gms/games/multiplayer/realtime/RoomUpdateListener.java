package com.google.android.gms.games.multiplayer.realtime;

/**
 * Stand-in for Google Play games' RoomUpdateListener: the room was created or joined (this device
 * waits in it), all its places are taken, or this device has left it.
 */
public interface RoomUpdateListener {
	void onRoomCreated(int statusCode, Room room);

	void onJoinedRoom(int statusCode, Room room);

	void onRoomConnected(int statusCode, Room room);

	void onLeftRoom(int statusCode, String roomId);
}
