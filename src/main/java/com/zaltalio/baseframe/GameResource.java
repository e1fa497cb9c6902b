package com.zaltalio.baseframe;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;

/**
 * Turns the game's resource ids into asset paths.
 */
public interface GameResource {
	Color getColor(int id);

	String getTexturePath(int id);

	String getSkinPath(int id);

	String getFontPath(int id);

	String getSoundPath(int id);

	String getMusicPath(int id);

	/** Message lines "key=value" for a language (0 English, 1 Japanese), or null. */
	ArrayList<String> getMessageData(int language);
}
