package com.evvinex.playparksdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evvinex.playparksdk.internal.PPSCallback;
import com.evvinex.playparksdk.internal.PPSConstants;
import com.evvinex.playparksdk.internal.PlayparkSDKInternal;
import com.evvinex.playparksdk.internal.PlayparkSDKInternal.RequestLoginCallback;
import com.evvinex.playparksdk.internal.PlayparkSDKInternal.RequestSwitchAccountCallback;
import com.evvinex.playparksdk.internal.utils.SharedPreferencesManager;

/**
 * The SDK's web screen for login, auto login, bind and switch account. It loads the mode's login
 * page, which reports its answer through the JavaScript interface registered under
 * PPSConstants.JS_INTERFACE_NAME; the answer goes to the pending request's callback.
 */
public class PPSWebViewActivity extends Activity {
	public static final String EXTRA_ACTION_MODE = "action_mode";

	private int _actionMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pps_activity_web_view);
		_actionMode = getIntent().getIntExtra(EXTRA_ACTION_MODE, PPSConstants.ACTION_MODE_LOGIN);
		PlayparkSDKInternal sdk = PlayparkSDKInternal.INSTANCE;

		int title = R.string.pps_action_mode_login;
		String url = sdk.getLoginUrl();
		if (_actionMode == PPSConstants.ACTION_MODE_AUTO_LOGIN) {
			url = sdk.getAutoLoginUrl();
		} else if (_actionMode == PPSConstants.ACTION_MODE_BIND_ACCOUNT) {
			title = R.string.pps_action_mode_bind_account;
			url = sdk.getBindAccountUrl();
		} else if (_actionMode == PPSConstants.ACTION_MODE_SWITCH_ACCOUNT) {
			title = R.string.pps_action_mode_switch_account;
			url = sdk.getSwitchAccountUrl();
		}
		((TextView) findViewById(R.id.action_bar_title_text_view)).setText(title);

		findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fail(PPSConstants.ERROR_CODE_USER_CANCELLED, getString(R.string.pps_user_cancelled));
			}
		});

		WebView webView = findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JsInterface(), PPSConstants.JS_INTERFACE_NAME);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				fail(PPSConstants.ERROR_CODE_HTTP_ABORT, getString(R.string.pps_dialog_loading_failed_message));
			}
		});
		webView.loadUrl(url);
	}

	/**
	 * The calls the login page makes. The page calls them off the UI thread.
	 */
	public class JsInterface {
		// Login, auto login and bind: the account's token and play id, and the app key to keep.
		@JavascriptInterface
		public void onLoginSuccess(final String token, final String playId, final String appKey) {
			runOnUiThread(new Runnable() {
				public void run() {
					succeed(token, playId, appKey);
				}
			});
		}

		@JavascriptInterface
		public void onSwitchAccountSuccess() {
			onLoginSuccess(null, null, null);
		}

		@JavascriptInterface
		public void onFailure(final int code, final String message) {
			runOnUiThread(new Runnable() {
				public void run() {
					fail(code, message);
				}
			});
		}
	}

	private void succeed(String token, String playId, String appKey) {
		SharedPreferencesManager sm = new SharedPreferencesManager(this);
		sm.setLoggedIn(true);
		if (appKey != null) sm.setAppKey(appKey);
		PPSCallback callback = takeCallback();
		if (callback instanceof RequestLoginCallback) {
			((RequestLoginCallback) callback).onSuccess(token, playId);
		} else if (callback instanceof RequestSwitchAccountCallback) {
			((RequestSwitchAccountCallback) callback).onSuccess();
		}
	}

	private void fail(int code, String message) {
		PPSCallback callback = takeCallback();
		if (callback != null) {
			callback.onFailure(PlayparkSDKInternal.INSTANCE.getFailureMessage(code, message));
		}
	}

	// Hands back the pending request's callback once, clears the request and closes the screen.
	private PPSCallback takeCallback() {
		PlayparkSDKInternal sdk = PlayparkSDKInternal.INSTANCE;
		PPSCallback callback = sdk.getCallback(_actionMode);
		if (_actionMode == PPSConstants.ACTION_MODE_SWITCH_ACCOUNT) {
			sdk.clearRequestSwitchAccountObject();
		} else {
			sdk.clearRequestLoginObject();
		}
		finish();
		return callback;
	}
}
