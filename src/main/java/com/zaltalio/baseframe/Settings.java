package com.zaltalio.baseframe;

/**
 * Settings shared by every game; games extend it with their own fields.
 */
public class Settings {
	public boolean soundEnabled;
	public int soundVol;
}
