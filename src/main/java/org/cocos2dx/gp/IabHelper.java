/*
 * Wraps Google Play's in-app billing service for one-off in-app items. startSetup binds the
 * service and fills mService. launchPurchaseFlow starts the buy screen and remembers its request
 * code and listener, and the host activity's result is passed to handleActivityResult, which
 * parses, verifies and reports it. queryInventoryAsync and consumeAsync call the service on worker
 * threads and report on the main looper. mAsyncInProgress allows one operation at a time:
 * flagStartAsync sets it at each start, and each finishing path clears it through flagEndAsync.
 */
package org.cocos2dx.gp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's billing service (in-app billing, API version 3) for GooglePayManager.
 * Only one asynchronous operation runs at a time. A purchase counts only when its signature
 * verifies against the public key given to the constructor.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	/**
	 * Response codes sent by the billing service itself; 0 is the only success.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// The helper's own codes, below every code of the billing service.
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	/**
	 * Every service call passes version 3, and the item type limits calls to in-app items.
	 */
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";

	private final Context mContext;
	private final String mSignatureBase64;
	/**
	 * Bound to the main looper, so listener calls made from worker threads run on the UI thread.
	 */
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	/**
	 * Null until onServiceConnected and again after a disconnect; the purchase, query and consume
	 * calls dereference it, so startSetup must have connected first.
	 */
	private IInAppBillingService mService;
	private boolean mAsyncInProgress = false;
	private String mAsyncOperation = "";
	/**
	 * Set by launchPurchaseFlow and read by handleActivityResult to match and answer the buy
	 * screen's result.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		// Keeps the application context, which outlives any single activity that creates the
		// helper.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Binds Play's billing service and asks whether it supports in-app items. With no billing
	 * service on the device the listener gets a failure at once.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Restricting the intent to this package makes the bind reach only that package's billing
		// service.
		intent.setPackage("com.android.vending");
		ServiceConnection serviceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				int response;
				try {
					// Support for in-app items at version 3; any nonzero answer is passed to the
					// listener unchanged as a failure.
					response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (Exception e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Checking billing support failed: " + e));
					return;
				}
				listener.onIabSetupFinished(new IabResult(response,
						response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "In-app billing v3 is not supported."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}
		};
		// Checks that a service answers the intent before binding. A failed bind is reported the
		// same way, while a successful setup is reported later from onServiceConnected.
		List<?> services = mContext.getPackageManager().queryIntentServices(intent, 0);
		if (services == null || services.isEmpty() || !mContext.bindService(intent, serviceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	/**
	 * Starts Play's buy screen for sku with extraData as the developer payload. Its result comes
	 * back through handleActivityResult with requestCode.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		// Throws IllegalStateException before touching the service if another operation is still
		// running.
		flagStartAsync("launchPurchaseFlow");
		try {
			// The extra data travels with the purchase as the developer payload. With no connected
			// service this throws, and the catch below clears the flag and reports
			// IABHELPER_SEND_INTENT_FAILED.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			int response = getResponseCode(buyIntentBundle);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				// The flag is cleared before the listener runs, so the listener may start another
				// operation at once.
				flagEndAsync();
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			// The operation stays in progress until the activity result reaches
			// handleActivityResult.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			flagEndAsync();
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent: " + e), null);
		}
	}

	/**
	 * Handles the buy screen's result. Returns false when requestCode is not the purchase flow's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes are left to the caller, and the async flag is untouched.
		if (requestCode != mRequestCode) return false;
		flagEndAsync();
		if (data == null) {
			finishPurchase(IABHELPER_BAD_RESPONSE, "Null data in IAB result", null);
			return true;
		}
		int responseCode = getResponseCode(data.getExtras());
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		// Both OK: parse and verify. RESULT_OK with a nonzero code: that code is passed on as is.
		// RESULT_CANCELED: IABHELPER_USER_CANCELLED. Any other result code:
		// IABHELPER_UNKNOWN_PURCHASE_RESPONSE.
		if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
			Purchase purchase;
			try {
				// Any parse error, including from missing purchase data, ends as
				// IABHELPER_BAD_RESPONSE with no purchase.
				purchase = new Purchase(purchaseData, dataSignature);
			} catch (Exception e) {
				finishPurchase(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.", null);
				return true;
			}
			if (!verifyPurchase(purchaseData, dataSignature)) {
				// A failed check still hands over the parsed purchase, so the listener can see
				// which sku it was.
				finishPurchase(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku(), purchase);
				return true;
			}
			finishPurchase(BILLING_RESPONSE_RESULT_OK, "Success", purchase);
		} else if (resultCode == Activity.RESULT_OK) {
			finishPurchase(responseCode, "Problem purchasing item.", null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			finishPurchase(IABHELPER_USER_CANCELLED, "User canceled.", null);
		} else {
			finishPurchase(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.", null);
		}
		return true;
	}

	private void finishPurchase(int response, String message, Purchase purchase) {
		logDebug("Purchase result " + response + ": " + message);
		// The listener is null until launchPurchaseFlow has reached the buy screen once.
		if (mPurchaseListener != null) mPurchaseListener.onIabPurchaseFinished(new IabResult(response, message), purchase);
	}

	/**
	 * Queries the owned in-app items on a worker thread and calls the listener on the UI thread.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		// Set on the caller's thread, so a clashing second call fails right away instead of on the
		// worker.
		flagStartAsync("refresh inventory");
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				try {
					String continueToken = null;
					// Pages through owned items: each response may carry a continuation token, and
					// the loop stops when it is null or empty.
					do {
						Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
						int response = getResponseCode(owned);
						if (response != BILLING_RESPONSE_RESULT_OK) {
							result = new IabResult(response, "Error refreshing inventory.");
							break;
						}
						ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						// The data and signature lists are parallel, so index i pairs each
						// purchase with its signature.
						for (int i = 0; i < dataList.size(); i++) {
							// Purchases that fail verification are logged and kept out of the
							// inventory.
							if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
								inv.mPurchases.add(new Purchase(dataList.get(i), signatureList.get(i)));
							} else {
								Log.w(TAG, "Purchase signature verification FAILED: " + dataList.get(i));
							}
						}
						continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
					} while (!TextUtils.isEmpty(continueToken));
				} catch (Exception e) {
					// The listener still gets the inventory, holding whatever pages were read
					// before the failure.
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error refreshing inventory: " + e);
				}
				// Cleared on the worker before posting, so the inventory listener can, for
				// example, call consumeAsync without hitting the in-progress check.
				flagEndAsync();
				final IabResult finalResult = result;
				mUiHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inv);
					}
				});
			}
		}).start();
	}

	/**
	 * Consumes an owned purchase on a worker thread and calls the listener on the UI thread.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		flagStartAsync("consume");
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				try {
					// Consumes by purchase token; a nonzero response is reported as an error
					// consuming that sku.
					int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
				} catch (Exception e) {
					result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Error consuming sku " + purchase.getSku() + ": " + e);
				}
				flagEndAsync();
				final IabResult finalResult = result;
				mUiHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, finalResult);
					}
				});
			}
		}).start();
	}

	/**
	 * Synchronized because worker threads clear the flag while the UI thread reads or sets it.
	 */
	public synchronized boolean getAsyncInProgress() {
		return mAsyncInProgress;
	}

	/**
	 * The exception message names both the new and the running operation.
	 */
	synchronized void flagStartAsync(String operation) {
		if (mAsyncInProgress) throw new IllegalStateException("Can't start async operation ("
				+ operation + ") because another async operation (" + mAsyncOperation + ") is in progress.");
		mAsyncOperation = operation;
		mAsyncInProgress = true;
	}

	/**
	 * Public, and also called on every finishing path in this class.
	 */
	public synchronized void flagEndAsync() {
		mAsyncOperation = "";
		mAsyncInProgress = false;
	}

	// A missing response code means OK; the service sends it as an Integer or a Long.
	static int getResponseCode(Bundle b) {
		// A null bundle or absent code gives 0, an Integer 0 or Long 0L gives 0 through intValue,
		// and a non-number such as a String gives IABHELPER_BAD_RESPONSE.
		Object o = b == null ? null : b.get("RESPONSE_CODE");
		if (o == null) return BILLING_RESPONSE_RESULT_OK;
		if (o instanceof Number) return ((Number) o).intValue();
		return IABHELPER_BAD_RESPONSE;
	}

	/**
	 * SHA1withRSA over the purchase JSON, checked with the X.509 public key in base64. With no key
	 * or no signature nothing verifies.
	 */
	boolean verifyPurchase(String signedData, String signature) {
		// An empty purchase, key or signature never verifies.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			byte[] keyBytes = Base64.decode(mSignatureBase64, Base64.DEFAULT);
			// The key is base64 of an X.509 SubjectPublicKeyInfo; a malformed key throws and is
			// caught below as a failed check.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			// The signature covers the exact JSON text, so its UTF-8 bytes must be fed unchanged.
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "Signature verification failed: " + e);
			return false;
		}
	}

	void logDebug(String msg) {
		// Logs only after enableDebugLogging(true).
		if (mDebugLog) Log.d(TAG, msg);
	}
}
