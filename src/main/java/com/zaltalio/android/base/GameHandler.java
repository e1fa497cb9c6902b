package com.zaltalio.android.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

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
	}
}
