/*
 * Stand-in for Google Play's billing service (the Play Store app), written for this project.
 * install registers it with Robolectric as the installed Play Store would be: the package manager
 * finds the service and bindService hands it over. Every sku can be bought; the purchase screen
 * answers unpaid (cancelled) unless a test's own call to markBought says the player paid, and even
 * then the purchase is unsigned: the stand-in has no app key to sign with.
 */
package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayBillingStandIn extends IInAppBillingService.Stub {
	private static final int OK = 0, USER_CANCELED = 1, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

	private final Application mApp;
	private final Set<String> mPaid = new HashSet<String>();
	private final Map<String, JSONObject> mOwned = new LinkedHashMap<String, JSONObject>(); // by purchase token
	// What the last buy intent asked for, and how often the owned items were listed.
	public String screenSku, screenPayload;
	public int purchaseQueries = 0;
	private String mScreenPackage;
	private int mOrders = 0;

	private PlayBillingStandIn(Application app) {
		mApp = app;
	}

	public static PlayBillingStandIn install(Application app) {
		PlayBillingStandIn service = new PlayBillingStandIn(app);
		ResolveInfo info = new ResolveInfo();
		info.serviceInfo = new ServiceInfo();
		info.serviceInfo.packageName = "com.android.vending";
		info.serviceInfo.name = "com.android.vending.billing.InAppBillingService";
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, info);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), service);
		return service;
	}

	/** A test's own call: the player pays for sku on the next purchase screen. */
	public void markBought(String sku) {
		mPaid.add(sku);
	}

	public synchronized boolean owns(String sku) {
		for (JSONObject purchase : mOwned.values()) if (sku.equals(purchase.optString("productId"))) return true;
		return false;
	}

	/** The purchase screen closes and answers the activity that launched the buy intent. */
	public void answerPurchaseScreen(Activity activity) {
		int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
		Intent data = new Intent();
		if (mPaid.remove(screenSku)) {
			String json = addOwned(screenSku, screenPayload, mScreenPackage);
			data.putExtra("RESPONSE_CODE", OK);
			data.putExtra("INAPP_PURCHASE_DATA", json);
			data.putExtra("INAPP_DATA_SIGNATURE", "");
			shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, data);
		} else {
			data.putExtra("RESPONSE_CODE", USER_CANCELED);
			shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, data);
		}
	}

	private synchronized String addOwned(String sku, String payload, String packageName) {
		String token = "token-" + (++mOrders);
		JSONObject purchase = new JSONObject();
		try {
			purchase.put("orderId", "GPA." + mOrders).put("packageName", packageName).put("productId", sku)
					.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", payload).put("purchaseToken", token);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		mOwned.put(token, purchase);
		return purchase.toString();
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion >= 3 && "inapp".equals(type) ? OK : 3;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle b = new Bundle();
		if (owns(sku)) {
			b.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
			return b;
		}
		screenSku = sku;
		screenPayload = developerPayload;
		mScreenPackage = packageName;
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
		b.putInt("RESPONSE_CODE", OK);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(mApp, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		purchaseQueries++;
		ArrayList<String> items = new ArrayList<String>(), data = new ArrayList<String>(), signatures = new ArrayList<String>();
		for (JSONObject purchase : mOwned.values()) {
			items.add(purchase.optString("productId"));
			data.add(purchase.toString());
			signatures.add("");
		}
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", OK);
		b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return b;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return mOwned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
	}
}
