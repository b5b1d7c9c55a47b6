package org.cocos2dx.cpp;

import org.cocos2dx.tapjoy.TapjoyHelper;

/**
 * Tracking of game events, handed to the tracking SDKs.
 */
public class TrackCollection {

	public static void payment(String sku, double amount, String currency, int count) {
		TapjoyHelper.trackPurchase(sku, currency, amount, null);
	}
}
