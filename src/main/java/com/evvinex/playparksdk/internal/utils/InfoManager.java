/*
 * Reads the OS release, device model and ANDROID_ID; the first two come from static Build fields,
 * the last from Settings.Secure through the context's content resolver.
 */
package com.evvinex.playparksdk.internal.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device facts that every login URL carries.
 */
public class InfoManager {
	private final Context _context;

	public InfoManager(Context context) {
		_context = context;
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getDeviceName() {
		return Build.MODEL;
	}

	public String getDeviceId() {
		return Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
