package org.cocos2dx.config;

/**
 * Build settings of this game.
 */
public class Constants {

	// The channel this build is published on; it goes into each purchase's extra data.
	private static final int CHANNEL_ID = 5;

	private static Constants g_constants = null;

	public static Constants getInstance() {
		if (g_constants == null)
			g_constants = new Constants();
		return g_constants;
	}

	public int getChannelId() {
		return CHANNEL_ID;
	}
}
