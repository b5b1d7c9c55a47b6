/*
 * Static entry points for login, auto login, account binding and account switching. initLogin must
 * run first. Each request method then checks that, stores its callback in the PlayparkSDKInternal
 * singleton, and starts PPSWebViewActivity with an action mode; that screen later takes the stored
 * callback and answers it.
 */
package com.evvinex.jollitysdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evvinex.playparksdk.PPSWebViewActivity;
import com.evvinex.playparksdk.R;
import com.evvinex.playparksdk.internal.PPSCallback;
import com.evvinex.playparksdk.internal.PPSConstants;
import com.evvinex.playparksdk.internal.PPSConstants.DomainType;
import com.evvinex.playparksdk.internal.PlayparkSDKInternal;
import com.evvinex.playparksdk.internal.PlayparkSDKInternal.RequestLoginCallback;
import com.evvinex.playparksdk.internal.PlayparkSDKInternal.RequestSwitchAccountCallback;

/**
 * The login SDK's public face. Each request is kept in PlayparkSDKInternal and the SDK's web
 * screen opens for it; the screen hands the page's answer to the request's callback.
 */
public class GarsalixSDK {

	public static void initLogin(Context context, String partnerCode) {
		PlayparkSDKInternal.INSTANCE.initLogin(context, partnerCode);
	}

	public static void requestLogin(Activity activity, DomainType domainType, RequestLoginCallback callback) {
		// When login is not initialized, the callback has already failed inside the check and no
		// screen opens.
		if (isInitLogin(activity, callback)) {
			// Stored before the screen starts, because PPSWebViewActivity looks up the callback by
			// action mode when the page answers.
			PlayparkSDKInternal.INSTANCE.requestLogin(domainType, callback);
			openWebView(activity, PPSConstants.ACTION_MODE_LOGIN);
		}
	}

	public static void requestAutoLogin(Activity activity, RequestLoginCallback callback) {
		if (isInitLogin(activity, callback)) {
			PlayparkSDKInternal.INSTANCE.requestAutoLogin(callback);
			openWebView(activity, PPSConstants.ACTION_MODE_AUTO_LOGIN);
		}
	}

	// Binding answers like a login, so its callback waits in the login slot.
	public static void requestBindAccount(Activity activity, RequestLoginCallback callback) {
		if (isInitLogin(activity, callback)) {
			PlayparkSDKInternal.INSTANCE.requestLogin(callback);
			openWebView(activity, PPSConstants.ACTION_MODE_BIND_ACCOUNT);
		}
	}

	public static void requestSwitchAccount(Activity activity, DomainType domainType, RequestSwitchAccountCallback callback) {
		if (isInitLogin(activity, callback)) {
			PlayparkSDKInternal.INSTANCE.requestSwitchAccount(domainType, callback);
			openWebView(activity, PPSConstants.ACTION_MODE_SWITCH_ACCOUNT);
		}
	}

	/**
	 * Fails the callback with the uninitialized error code and its localized message, then returns
	 * the initialized state so the caller skips the request.
	 */
	private static boolean isInitLogin(Activity activity, PPSCallback callback) {
		PlayparkSDKInternal sdk = PlayparkSDKInternal.INSTANCE;
		if (!sdk.isInitLogin()) {
			callback.onFailure(sdk.getFailureMessage(PPSConstants.ERROR_CODE_UNINITIALIZED_SDK_LOGIN,
					activity.getString(R.string.pps_uninitialized_sdk_login)));
		}
		return sdk.isInitLogin();
	}

	private static void openWebView(Activity activity, int actionMode) {
		Intent intent = new Intent(activity, PPSWebViewActivity.class);
		// The action mode picks the page and title; PPSWebViewActivity falls back to login when
		// this extra is missing.
		intent.putExtra(PPSWebViewActivity.EXTRA_ACTION_MODE, actionMode);
		activity.startActivity(intent);
	}
}
