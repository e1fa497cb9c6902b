package com.zaltalio.android.base;

import java.util.List;

/**
 * The activity's link to Google Play games: sign-in, invitations and the room's participants.
 */
public class BaseGameHelper {
	private final BaseGameActivity activity;
	private boolean toastInvitation;

	public BaseGameHelper(BaseGameActivity activity) {
		this.activity = activity;
	}

	public void setToastInvitation(boolean toastInvitation) {
		this.toastInvitation = toastInvitation;
	}

	/** The index of this device's player among the participants. */
	public int getParticipantIndex() {
		return 0;
	}

	/** The participants of the room, or null without a room. */
	public List<?> getParticipants() {
		return null;
	}
}
