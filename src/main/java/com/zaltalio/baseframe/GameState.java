/*
 * A lazily created singleton that holds flags the Android side writes and the game reads, such as
 * sign-in, Wi-Fi, offline and the Bluetooth device. It also holds the request handler that carries
 * game requests to the activity, and calls that need the handler do nothing until BaseGame's
 * constructor has set it. receiveInvitation hands the count to the listener on the libGDX thread.
 */
package com.zaltalio.baseframe;

import com.badlogic.gdx.Gdx;
import com.zaltalio.android.IActivityRequestHandler;
import com.zaltalio.baseframe.net.ComDevice;
import com.zaltalio.baseframe.net.Communicator;

/**
 * State shared by the game and the Android side, and the way from the game to the activity.
 */
public class GameState {
	/** Told to the active stage, on the game thread. */
	public interface GameStateListener {
		void onUpdateMatchInfo(MatchInfo matchInfo);

		void onReceiveInvitation(int invitation);
	}

	private static GameState instance;

	private final MatchInfo matchInfo = new MatchInfo();
	private IActivityRequestHandler requestHandler;
	private GameStateListener listener;
	private boolean ad;
	private float finishTime;
	private boolean offline;
	private boolean signIn;
	private boolean wifiConnected;
	/**
	 * Empty by default, which showLeaderboard takes as all leaderboards.
	 */
	private String leaderboadKey = "";
	private int quickMatchMask;
	/**
	 * An empty device until the activity sees Bluetooth enabled.
	 */
	private ComDevice btDevice = new ComDevice();
	private int checkedMessageIndex;
	private int lastMessageIndex;

	public static synchronized GameState getInstance() {
		if (instance == null) {
			instance = new GameState();
		}
		return instance;
	}

	public void setRequestHandler(IActivityRequestHandler requestHandler) {
		this.requestHandler = requestHandler;
	}

	public MatchInfo getMatchInfo() {
		return matchInfo;
	}

	/** Posts a message to the activity; nothing happens without one. */
	public void sendEventMsg(int what, int arg1, int arg2, String obj) {
		if (requestHandler != null) {
			requestHandler.sendEventMsg(what, arg1, arg2, obj);
		}
	}

	/** Shows or hides the banner, when the game shows ads. */
	public void showAd(boolean show) {
		// Both the ad flag and a handler are needed, so if setAd is never called the banner is
		// never shown or hidden.
		if (ad && requestHandler != null) {
			requestHandler.showAds(show);
		}
	}

	public void setAd(boolean ad) {
		this.ad = ad;
	}

	public boolean isAd() {
		return ad;
	}

	public void setFinishTime(float finishTime) {
		this.finishTime = finishTime;
	}

	public float getFinishTime() {
		return finishTime;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public boolean isOffline() {
		return offline;
	}

	public void setSignIn(boolean signIn) {
		this.signIn = signIn;
	}

	public boolean isSignIn() {
		return signIn;
	}

	public void setWifiConnected(boolean wifiConnected) {
		this.wifiConnected = wifiConnected;
	}

	public boolean isWifiConnected() {
		return wifiConnected;
	}

	public void setLeaderboadKey(String leaderboadKey) {
		this.leaderboadKey = leaderboadKey;
	}

	public String getLeaderboadKey() {
		return leaderboadKey;
	}

	public void setQuickMatchMask(int quickMatchMask) {
		this.quickMatchMask = quickMatchMask;
	}

	public int getQuickMatchMask() {
		return quickMatchMask;
	}

	/** Attaches the activity's service of this type to the communicator. */
	public void setComService(int serviceType) {
		Communicator communicator = CommunicatorManager.getInstance().getCommunicator();
		// The communicator must already be set in CommunicatorManager. Each call for type 1 or 2
		// attaches a newly built service, and type 10 attaches the shared room service.
		if (communicator != null && requestHandler != null) {
			communicator.setComService(requestHandler.getComService(serviceType));
		}
	}

	public void setBtDevice(ComDevice btDevice) {
		this.btDevice = btDevice;
	}

	public ComDevice getBtDevice() {
		return btDevice;
	}

	/**
	 * GameHandler marks all messages read by passing the last index as both values.
	 */
	public void setMessageIndex(int checked, int last) {
		checkedMessageIndex = checked;
		lastMessageIndex = last;
	}

	public int getCheckedMessageIndex() {
		return checkedMessageIndex;
	}

	public int getLastMessageIndex() {
		return lastMessageIndex;
	}

	public void setGameStateListener(GameStateListener listener) {
		this.listener = listener;
	}

	/** From the Android side: the number of invitations waiting. */
	public void receiveInvitation(final int count) {
		// Posted to the libGDX thread. The listener is read when the runnable runs, so the stage
		// active at that moment receives the count, and nothing happens if no listener is set.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onReceiveInvitation(count);
				}
			}
		});
	}
}
