package com.zaltalio.baseframe.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.badlogic.gdx.Gdx;

/**
 * Network helpers.
 */
public final class Utility {
	private Utility() {
	}

	/** This device's Wi-Fi address as text, "" without Wi-Fi. */
	public static String getLocalIpAddress() {
		WifiManager wifi = (WifiManager) ((Context) Gdx.app).getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		int ip = info == null ? 0 : info.getIpAddress();
		if (ip == 0) {
			return "";
		}
		// the first byte of the address is the lowest
		return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >>> 24);
	}
}
