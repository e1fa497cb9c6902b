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
		case 150001:
			gameHelper.signIn();
			break;
		case 150011:
			gameHelper.signOut();
			break;
		case 150024:
			gameHelper.showInvitationInbox();
			break;
		case 150033:
			gameHelper.selectPlayers();
			break;
		case 150044:
			gameHelper.quickMatch(GameState.getInstance().getQuickMatchMask());
			break;
		case 150066:
			gameHelper.showAchievements();
			break;
		case 150077:
			gameHelper.showLeaderboard(GameState.getInstance().getLeaderboadKey());
			break;
		case 18302:
			gameHelper.updateInvitations();
			break;
		case 17700:
			gameHelper.submitScore((String) msg.obj, msg.arg1);
			break;
		case 17610:
			gameHelper.unlockAchievement((String) msg.obj);
			break;
		case 17600:
			gameHelper.incrementAchievement((String) msg.obj, msg.arg1);
			break;
		}
	}
}
