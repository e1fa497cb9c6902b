package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

/**
 * Stand-in for Google Play games' RoomStatusUpdateListener: other participants have left the room.
 */
public interface RoomStatusUpdateListener {
	void onPeerLeft(Room room, List<String> participantIds);
}
