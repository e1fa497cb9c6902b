package com.zaltalio.android.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltalio.baseframe.GameState;

/**
 * Carries out, on the UI thread, the messages the game sends to the activity.
 */
public class GameHandler extends Handler {
	private final BaseGameActivity activity;
	private final BaseGameHelper gameHelper;

	public GameHandler(BaseGameActivity activity, BaseGameHelper gameHelper) {
		super(Looper.getMainLooper());
		this.activity = activity;
		this.gameHelper = gameHelper;
	}

	public BaseGameActivity getActivity() {
		return activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 12200:
			// The message box was tapped: its messages count as read. No message comes to this app
			// (12240, the check when the box is built, finds none), so there is nothing to show.
			GameState gs = GameState.getInstance();
			gs.setMessageIndex(gs.getLastMessageIndex(), gs.getLastMessageIndex());
			break;
		default:
			break;
		}
	}
}
