package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/**
 * Stand-in for Google Play games' Room: a real-time room, its creator and its participants.
 */
public class Room {
	private final String roomId;
	private final String creatorId;
	private final ArrayList<Participant> participants = new ArrayList<Participant>();

	public Room(String roomId, String creatorId, String[] participantIds) {
		this.roomId = roomId;
		this.creatorId = creatorId;
		for (String id : participantIds) {
			participants.add(new Participant.Player(id));
		}
	}

	public String getRoomId() {
		return roomId;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public ArrayList<Participant> getParticipants() {
		return participants;
	}

	/** The participant id of the player, or null when the player is not in the room. */
	public String getParticipantId(String playerId) {
		for (Participant p : participants) {
			if (p.getParticipantId().equals(playerId)) {
				return p.getParticipantId();
			}
		}
		return null;
	}
}
