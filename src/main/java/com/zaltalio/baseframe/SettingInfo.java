package com.zaltalio.baseframe;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Settings kept in libGDX preferences. Absent ints read as 0 and absent strings as "".
 */
public abstract class SettingInfo {
	protected Preferences settings;

	public SettingInfo(String prefName) {
		settings = Gdx.app.getPreferences(prefName);
	}

	public abstract Settings loadSettings();

	public abstract void saveSettings(Settings s);

	protected int getVal(String key) {
		return settings.getInteger(key, 0);
	}

	protected String getStr(String key) {
		return settings.getString(key, "");
	}
}
