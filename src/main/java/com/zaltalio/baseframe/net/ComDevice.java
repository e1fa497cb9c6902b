package com.zaltalio.baseframe.net;

/**
 * A device that can be connected to: an IP address for LAN, a MAC address for Bluetooth.
 */
public class ComDevice {
	public String address;
	public String name;
	public boolean bluetooth;
	public boolean paired;
}
