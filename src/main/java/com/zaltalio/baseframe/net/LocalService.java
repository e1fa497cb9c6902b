package com.zaltalio.baseframe.net;

import java.util.ArrayList;
import java.util.List;

/**
 * A service between devices near each other (LAN, Bluetooth): one waits, the other connects.
 */
public abstract class LocalService extends ComService {
	public abstract void connect(String address);

	public abstract void start();

	public abstract void scan();

	public abstract List<ComDevice> getDeviceList();

	public abstract ArrayList<ComDevice> getConnectedDevices();
}
