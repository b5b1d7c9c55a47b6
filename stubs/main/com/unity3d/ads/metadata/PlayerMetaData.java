/*
 * Stand-in for the Unity Ads SDK's player metadata (the SDK is not served here). commit makes the
 * values the SDK's own: a run reads them back from committed.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlayerMetaData {
	public static final Map<String, String> committed = new HashMap<String, String>();
	private final Map<String, String> mValues = new HashMap<String, String>();

	public PlayerMetaData(Context context) {
	}

	public void setServerId(String serverId) {
		mValues.put("server_id", serverId);
	}

	public void commit() {
		committed.putAll(mValues);
	}
}
