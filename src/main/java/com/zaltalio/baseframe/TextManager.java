package com.zaltalio.baseframe;

import java.util.HashMap;
import java.util.List;

/**
 * Localised text by key. A key with no text is its own text.
 */
public class TextManager {
	private static TextManager instance;
	private final HashMap<String, String> messages = new HashMap<String, String>();

	public static synchronized TextManager getInstance() {
		if (instance == null) {
			instance = new TextManager();
		}
		return instance;
	}

	/** Takes "key=value" lines; null leaves no text. */
	public void setMessageData(List<String> lines) {
		messages.clear();
		if (lines == null) {
			return;
		}
		for (String line : lines) {
			int eq = line.indexOf('=');
			if (eq > 0) {
				messages.put(line.substring(0, eq), line.substring(eq + 1));
			}
		}
	}

	public String getString(String key) {
		String text = messages.get(key);
		return text != null ? text : key;
	}
}
