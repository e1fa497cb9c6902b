package com.zaltalio.android;

import com.zaltalio.baseframe.net.ComService;

/**
 * What the game asks of the Android activity that hosts it.
 */
public interface IActivityRequestHandler {
	/** Shows or hides the banner ad. */
	void showAds(boolean show);

	/** Posts a message to the activity's GameHandler, on the UI thread. */
	void sendEventMsg(int what, int arg1, int arg2, Object obj);

	/** The connection service for a service type: 1 LAN, 2 Bluetooth, 10 Google Play games. */
	ComService getComService(int serviceType);
}
