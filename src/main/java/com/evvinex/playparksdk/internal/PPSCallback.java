package com.evvinex.playparksdk.internal;

import android.util.Log;

/**
 * Base of every request callback. Overrides of onFailure call it through super, so each failure
 * is logged once here.
 */
public abstract class PPSCallback {

	public void onFailure(String message) {
		Log.e(PPSConstants.LOG_TAG, "Request failed: " + message);
	}
}
