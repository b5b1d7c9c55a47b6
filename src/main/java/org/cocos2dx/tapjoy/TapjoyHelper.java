package org.cocos2dx.tapjoy;

import android.content.Context;
import android.util.Log;

import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import org.cocos2dx.cpp.AppActivity;

/**
 * Static wrapper over the Tapjoy SDK. Call initTapjoy first, because every other lifecycle call
 * uses the activity it stores.
 */
public class TapjoyHelper {

    private static final String TAG = "Tapjoy";

    //cocos Activity
    private static AppActivity mMainAppActivity = null;

    public static void initTapjoy(Context pContext)
    {
        // Throws ClassCastException unless the context is an AppActivity.
        mMainAppActivity =(AppActivity)pContext;
        connectToTapjoy();
        Log.e("TapjoyHelper","初始化Tapjoy开始");
    }

    public static void connectToTapjoy() {
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        // Option values are passed as strings, so this is the text "true" and not a boolean.
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        // Connect with the Tapjoy server.  Call this when the application first starts.
        String tapjoySDKKey = "YOUR_TAPJOY_SDK_KEY";
        // The connection result arrives later through the listener. The log line after this call
        // only marks that the attempt started.
        Tapjoy.connect(mMainAppActivity,
                tapjoySDKKey,
                connectFlags,
                new TJConnectListener() {
                    @Override
                    public void onConnectSuccess() {
                        TapjoyHelper.onConnectSuccess();
                    }
                    @Override

                    public void onConnectFailure() {
                        TapjoyHelper.onConnectFail();
                    }
                });
    }

    public static void onConnectSuccess() {
        // The currency listener is registered only after a successful connect, never on failure.
        Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
            @Override
            public void onEarnedCurrency(String currencyName, int amount) {}
        });
    }

    public static void onConnectFail() {
        Log.e(TAG,"Tapjoy connect call failed");
    }

    /**
     * Passes the activity stored by initTapjoy, so calling this before init passes null.
     */
    public static void onStart() {
        Tapjoy.onActivityStart(mMainAppActivity);
    }

    public static void  onStop() {
        Tapjoy.onActivityStop(mMainAppActivity);
    }

    public static void setUserLevel(int level) {
        Tapjoy.setUserLevel(level);
    }
    /** * Sets the user ID. * @param player_id Indicates the ID of the player. */
    public static void setUserID(String player_id) { Tapjoy.setUserID(player_id); }

    /** * Use this method to track in-app purchase events. * @param productId Indicates the Google
     Play store purchase ID. * @param currencyCode Indicates the ISO 4217 currency code corresponding
     to the price. * For example, the currency code for the Canadian dollar is "CAD". *
      @param price Indicates the price paid for the item. * @param campaignId Indicates an
     optional parameter you can set to the ID of a campaign. */
    public static void trackPurchase(String productId, String currencyCode, double price,
                                     String campaignId) {
        Tapjoy.trackPurchase(productId, currencyCode, price, campaignId);
    }

    /** * Use this method to track in-app purchase events. * @param skuDetails Indicates the
     purchase data, including the product ID, in JSON. * @param purchaseData Indicates the
     Google Play purchase data, including * Google Play Order ID, in JSON. * @param dataSignature
     Indicates an string which is a concatenation of the signed data and the signature. * @param campaignId
     Indicates an optional parameter you can set to the ID of a campaign. */
    public static void trackPurchase(String skuDetails, String purchaseData,
                                     String dataSignature, String campaignId) {
        Tapjoy.trackPurchase(skuDetails, purchaseData, dataSignature, campaignId);
    }



}
