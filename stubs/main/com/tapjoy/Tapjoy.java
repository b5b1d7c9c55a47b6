/*
 * Stand-in for the Tapjoy SDK (not served here): called members only. connect answers its
 * listener at once, success for a non-empty SDK key; the other calls keep what they are given in
 * public fields so that a run can read it. Nothing is sent anywhere.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class Tapjoy {
	public static boolean connected;
	public static TJEarnedCurrencyListener earnedCurrencyListener;
	public static Activity startedActivity;
	public static int userLevel;
	public static String userId;
	public static final List<String> trackedPurchases = new ArrayList<String>();

	public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, TJConnectListener listener) {
		connected = sdkKey != null && !sdkKey.isEmpty();
		if (connected) listener.onConnectSuccess();
		else listener.onConnectFailure();
		return connected;
	}

	public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
		earnedCurrencyListener = listener;
	}

	public static void onActivityStart(Activity activity) {
		startedActivity = activity;
	}

	public static void onActivityStop(Activity activity) {
		if (startedActivity == activity) startedActivity = null;
	}

	public static void setUserLevel(int level) {
		userLevel = level;
	}

	public static void setUserID(String id) {
		userId = id;
	}

	public static void trackPurchase(String productId, String currencyCode, double price, String campaignId) {
		trackedPurchases.add(productId + " " + price + " " + currencyCode);
	}

	public static void trackPurchase(String skuDetails, String purchaseData, String dataSignature, String campaignId) {
		trackedPurchases.add(skuDetails + " " + purchaseData);
	}
}
