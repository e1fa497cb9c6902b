package com.zaltalio.baseframe.net;

import com.zaltalio.baseframe.net.data.Code64;

import java.util.ArrayList;
import java.util.List;

/**
 * A service between devices near each other (LAN, Bluetooth): one waits, the other connects.
 * Both ends of a new connection first send a hello line, "H", the version as a Code64 short and
 * the app code: a device of another app is not taken, and a search lists the devices that say it.
 */
public abstract class LocalService extends ComService {
	public abstract void connect(String address);

	/** Waits for a device to connect. */
	public abstract void start();

	/** Looks for waiting devices, fills getDeviceList and then tells scanFinished. */
	public abstract void scan();

	/** The live list of the devices found, which callers clear before a scan. */
	public abstract List<ComDevice> getDeviceList();

	/** The device of the last connection, kept until reset. */
	public abstract ArrayList<ComDevice> getConnectedDevices();

	@Override
	public void resume() {
		start();
	}

	protected String hello() {
		Communicator c = communicator;
		return c == null ? "H" : "H" + Code64.encodeShort((short) c.getVersion()) + c.getAppCode();
	}

	protected boolean isHello(String line) {
		Communicator c = communicator;
		return c != null && line.length() > 4 && line.charAt(0) == 'H' && line.substring(4).equals(c.getAppCode());
	}
}
