package com.zaltalio.baseframe.net;

/**
 * A connection to other devices that carries the communicator's frames, one line each. Its
 * threads report to the communicator attached to it: linkConnected, received, linkLost, linkError
 * and scanFinished.
 */
public abstract class ComService {
	/** Set by Communicator.setComService; null once detached. */
	protected Communicator communicator;

	/** 1 LAN, 2 Bluetooth, 10 Google Play games. */
	public abstract int getServiceType();

	/** -1 disabled, 0 error, 1 preparing, 2 waiting, 3 searching, 10 connecting, 15 connected. */
	public abstract int getState();

	/** Sends one frame to the connected device, off the caller's thread; without one it is lost. */
	public abstract void send(String frame);

	/** Whether the device of the last connection connected to this one. */
	public abstract boolean isHost();

	public abstract int getConnectedNum();

	/** Waits for the other device again. */
	public abstract void resume();

	/** Drops the connection without telling the communicator, and forgets the connected device. */
	public abstract void reset();

	/** Closes the connection once the frames sent before are out: both ends then get linkLost. */
	public abstract void disconnect();

	/** Reads the adapter or the sign-in again; a service whose state is always live does nothing. */
	public void updateState() {
	}

	public boolean isDiscoverable() {
		return false;
	}

	public void setReliable(boolean reliable) {
	}

	/** Stops waiting, connecting and the connection, without telling the communicator. */
	public void stop() {
	}
}
