package com.zaltalio.baseframe.net;

/**
 * Network helpers.
 */
public final class Utility {
	private Utility() {
	}

	public static String getLocalIpAddress() {
		return "";
	}
}
