package com.zaltalio.baseframe.net;

/**
 * A connection to other devices that carries the communicator's frames.
 */
public abstract class ComService {
	/** 1 LAN, 2 Bluetooth, 10 Google Play games. */
	public abstract int getServiceType();

	public boolean isDiscoverable() {
		return false;
	}

	public void setReliable(boolean reliable) {
	}

	public void stop() {
	}
}
