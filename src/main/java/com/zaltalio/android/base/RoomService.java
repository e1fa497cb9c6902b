package com.zaltalio.android.base;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.zaltalio.baseframe.net.ComService;
import com.zaltalio.baseframe.net.Communicator;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A Google Play games real-time room of two as the communicator's service (type 10): each frame is
 * a message to the other participant. The room is made from the menu (RoomConfig from config()),
 * and a random match's again by resume(); the creator is the host. Room callbacks come on the main
 * thread.
 */
public class RoomService extends ComService implements RoomUpdateListener, RoomStatusUpdateListener,
		RealTimeMessageReceivedListener {
	private final GoogleApiClient client;
	private final Runnable onConnected;
	private volatile Room room;
	private volatile boolean connected;
	private volatile boolean reliable = true;
	/** Whether the communicator is told when this device has left the room. */
	private volatile boolean tellLeft;
	/** The criteria of the last random match, or null when the last room came from an invitation. */
	private volatile Bundle autoMatch;

	/**
	 * Once all the room's places are taken, a communicator waiting on this service is told; with
	 * none (the room was made from the menu), onConnected runs.
	 */
	public RoomService(GoogleApiClient client, Runnable onConnected) {
		this.client = client;
		this.onConnected = onConnected;
	}

	/** A room with this service's listeners, to create or join. */
	public RoomConfig.Builder config() {
		leave(false);
		autoMatch = null;
		return RoomConfig.builder(this).setRoomStatusUpdateListener(this).setMessageReceivedListener(this);
	}

	@Override
	public int getServiceType() {
		return 10;
	}

	@Override
	public int getState() {
		if (!client.isConnected()) {
			return -1;
		}
		return connected ? 15 : room != null ? 2 : 1;
	}

	@Override
	public void send(String frame) {
		Room r = room;
		String to = other(r);
		if (connected && to != null) {
			byte[] data = frame.getBytes(StandardCharsets.UTF_8);
			if (reliable) {
				Games.RealTimeMultiplayer.sendReliableMessage(client, null, data, r.getRoomId(), to);
			} else {
				Games.RealTimeMultiplayer.sendUnreliableMessage(client, data, r.getRoomId(), to);
			}
		}
	}

	@Override
	public boolean isHost() {
		Room r = room;
		return r != null && r.getCreatorId().equals(me(r));
	}

	@Override
	public int getConnectedNum() {
		return connected ? 1 : 0;
	}

	/** A room with one player that the service picks, among those whose mask has no bit in common. */
	public void quickMatch(int mask) {
		create(RoomConfig.createAutoMatchCriteria(1, 1, mask));
	}

	private void create(Bundle criteria) {
		Games.RealTimeMultiplayer.create(client, config().setAutoMatchCriteria(criteria).build());
		autoMatch = criteria;
	}

	/**
	 * Waits for a new opponent of a random match: with no room open, a new room with the last
	 * criteria. A room made from an invitation is not made again here; the menu makes those.
	 */
	@Override
	public void resume() {
		Bundle criteria = autoMatch;
		if (room == null && criteria != null && client.isConnected()) {
			create(criteria);
		}
	}

	@Override
	public void reset() {
		leave(false);
	}

	@Override
	public void disconnect() {
		leave(true);
	}

	@Override
	public void stop() {
		leave(false);
	}

	@Override
	public void setReliable(boolean reliable) {
		this.reliable = reliable;
	}

	private void leave(boolean tell) {
		Room r = room;
		room = null;
		connected = false;
		if (r != null && client.isConnected()) {
			tellLeft = tell;
			Games.RealTimeMultiplayer.leave(client, this, r.getRoomId());
		}
	}

	/** The room's participants, or null without a room. */
	public List<Participant> getParticipants() {
		Room r = room;
		return r == null ? null : r.getParticipants();
	}

	/** The index of this device's player among the participants. */
	public int getParticipantIndex() {
		Room r = room;
		for (int i = 0; r != null && i < r.getParticipants().size(); i++) {
			if (r.getParticipants().get(i).getParticipantId().equals(me(r))) {
				return i;
			}
		}
		return 0;
	}

	private String me(Room r) {
		return r.getParticipantId(Games.Players.getCurrentPlayerId(client));
	}

	private String other(Room r) {
		if (r != null) {
			for (Participant p : r.getParticipants()) {
				if (!p.getParticipantId().equals(me(r))) {
					return p.getParticipantId();
				}
			}
		}
		return null;
	}

	@Override
	public void onRoomCreated(int statusCode, Room room) {
		this.room = room;
	}

	@Override
	public void onJoinedRoom(int statusCode, Room room) {
		this.room = room;
	}

	@Override
	public void onRoomConnected(int statusCode, Room room) {
		this.room = room;
		connected = true;
		Communicator c = communicator;
		if (c != null) {
			c.linkConnected();
		} else {
			onConnected.run();
		}
	}

	@Override
	public void onLeftRoom(int statusCode, String roomId) {
		Communicator c = communicator;
		if (tellLeft && c != null) {
			tellLeft = false;
			c.linkLost();
		}
	}

	@Override
	public void onPeerLeft(Room room, List<String> participantIds) {
		if (this.room != null && this.room.getRoomId().equals(room.getRoomId())) {
			connected = false;
			Communicator c = communicator;
			if (c != null) {
				c.linkLost();
			}
		}
	}

	@Override
	public void onRealTimeMessageReceived(RealTimeMessage message) {
		Communicator c = communicator;
		if (c != null) {
			c.received(new String(message.getMessageData(), StandardCharsets.UTF_8));
		}
	}
}
