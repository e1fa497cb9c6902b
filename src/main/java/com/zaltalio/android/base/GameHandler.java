/*
 * Runs on the main looper, so each message the game posts through sendEventMsg is handled on the
 * UI thread. handleMessage maps message codes to BaseGameHelper calls for Google Play games, to
 * the Bluetooth system screens, and to the local service of the shared communicator for device
 * search and connection. A request's values come either in the message itself (score, steps,
 * achievement or leaderboard id) or from GameState (quick-match mask, leaderboard key).
 */
package com.zaltalio.android.base;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltalio.android.R;
import com.zaltalio.baseframe.CommunicatorManager;
import com.zaltalio.baseframe.GameState;
import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.net.ComService;
import com.zaltalio.baseframe.net.Communicator;
import com.zaltalio.baseframe.net.LocalService;

import java.util.ArrayList;

/**
 * Carries out, on the UI thread, the messages the game sends to the activity.
 */
public class GameHandler extends Handler {
	private final BaseGameActivity activity;
	private final BaseGameHelper gameHelper;

	public GameHandler(BaseGameActivity activity, BaseGameHelper gameHelper) {
		// The main looper, not the creator's thread, decides where messages run.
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
			// The mask and the key are read from GameState when the message is handled, so the
			// game must set them before sending it.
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
			// arg1 carries the score or the steps, and obj carries the leaderboard or achievement
			// id as a String.
			gameHelper.submitScore((String) msg.obj, msg.arg1);
			break;
		case 17610:
			gameHelper.unlockAchievement((String) msg.obj);
			break;
		case 17600:
			gameHelper.incrementAchievement((String) msg.obj, msg.arg1);
			break;
		case 12520:
			// The message code doubles as the request code. BaseGameActivity passes results only
			// to BaseGameHelper, which ignores codes it does not know.
			activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 12520);
			break;
		case 12525:
			// The search runs only when the communicator's service is a LocalService; otherwise
			// the message is dropped.
			LocalService service = localService();
			if (service != null) {
				service.scan();
			}
			break;
		case 12550:
			activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE), 12550);
			break;
		case 12560:
			showDevices();
			break;
		}
	}

	private LocalService localService() {
		Communicator c = CommunicatorManager.getInstance().getCommunicator();
		ComService s = c == null ? null : c.getComService();
		// instanceof is false for null, so having no communicator and having no service both give
		// null.
		return s instanceof LocalService ? (LocalService) s : null;
	}

	/** Offers the devices the search found, and connects the one chosen. */
	private void showDevices() {
		final LocalService service = localService();
		if (service == null) {
			return;
		}
		final ArrayList<ComDevice> found;
		// The list is copied while holding its lock. The dialog works on this snapshot, so later
		// search results do not change it.
		synchronized (service.getDeviceList()) {
			found = new ArrayList<ComDevice>(service.getDeviceList());
		}
		String[] names = new String[found.size()];
		for (int i = 0; i < names.length; i++) {
			// A device without a name is listed by its address.
			names[i] = found.get(i).name == null ? found.get(i).address : found.get(i).name;
		}
		new AlertDialog.Builder(activity).setTitle(R.string.bt_devices)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ComDevice d = found.get(which);
						// If the communicator's service was replaced while the dialog was open,
						// the choice is dropped.
						if (localService() == service) {
							// The connect string is the paired flag, a newline, then the address:
							// a paired device gives "1" on the first line and its address on the
							// second.
							service.connect((d.paired ? "1" : "0") + "\n" + d.address);
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
