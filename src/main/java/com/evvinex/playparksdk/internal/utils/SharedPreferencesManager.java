/*
 * Reads and writes the SDK's app key and logged-in flag in a private preferences file;
 * PPSWebViewActivity sets the flag after a successful answer, and the key too when the page sends
 * one.
 */
package com.evvinex.playparksdk.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored state: the app key and whether a login succeeded.
 */
public class SharedPreferencesManager {
	private static final String PREFS_NAME = "PlayparkSDK";
	private static final String KEY_APP_KEY = "app_key";
	private static final String KEY_LOGGED_IN = "logged_in";

	private final SharedPreferences _preferences;

	public SharedPreferencesManager(Context context) {
		_preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getAppKey() {
		return _preferences.getString(KEY_APP_KEY, null);
	}

	/**
	 * apply updates the in-memory values at once and writes them to disk in the background.
	 */
	public void setAppKey(String appKey) {
		_preferences.edit().putString(KEY_APP_KEY, appKey).apply();
	}

	public boolean isLoggedIn() {
		return _preferences.getBoolean(KEY_LOGGED_IN, false);
	}

	public void setLoggedIn(boolean loggedIn) {
		_preferences.edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
	}
}
