/*
 * The inviter's participant id is the player id, unlike Google Play games, where the two differ.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Google Play games' Invitation: an invitation to a room from another player.
 */
public class Invitation implements Parcelable {
	private final String invitationId;
	private final Participant inviter;

	public Invitation(String invitationId, String inviterId) {
		this.invitationId = invitationId;
		this.inviter = new Participant.Player(inviterId);
	}

	public String getInvitationId() {
		return invitationId;
	}

	public Participant getInviter() {
		return inviter;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(invitationId);
		dest.writeString(inviter.getParticipantId());
	}

	@Override
	public String toString() {
		return invitationId + " from " + inviter.getDisplayName();
	}
}
