package com.zaltalio.baseframe.net;

/**
 * What the communicator tells the stage that listens to it, on the game thread.
 */
public interface CommunicatorEventListener {
	/** -2 connection error, -3 another app as server, -4 another app as client, else an exception. */
	void onError(int errorCode, String msg);

	void onFinishScan();

	void onConnected();

	void onDisconnected();

	int receiveQuit(int from);

	int receiveReady(int from, int readyState);

	int receiveMessage(int from, int to, int seq, String data);
}
