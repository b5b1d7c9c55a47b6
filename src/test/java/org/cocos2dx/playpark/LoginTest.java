/*
 * Tests the Playpark login flows from JniPlayparkHelper's static entry points through
 * PlayparkSDKInternal to the PPSWebViewActivity screen. Each test takes the intent the game
 * activity started and builds that screen from it, then checks the URL its WebView loaded and its
 * title. It then calls the registered JavaScript interface as the web page would, and checks the
 * last native command ShadowJniHelper recorded along with the SDK's login status and pending
 * request objects. PlayparkSDKInternal is one shared instance, so its private flags are set
 * through reflection. The last test calls the SDK's request methods directly and checks which
 * callback getCallback returns for each action mode.
 */
package org.cocos2dx.playpark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvinex.playparksdk.PPSWebViewActivity;
import com.evvinex.playparksdk.R;
import com.evvinex.playparksdk.internal.PPSCallback;
import com.evvinex.playparksdk.internal.PPSConstants;
import com.evvinex.playparksdk.internal.PPSConstants.DomainType;
import com.evvinex.playparksdk.internal.PPSConstants.LoginStatus;
import com.evvinex.playparksdk.internal.PlayparkSDKInternal;

import java.lang.reflect.Field;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.JniHelper;
import org.cocos2dx.cpp.ShadowJniHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The single SDK instance that every test and the game share.
	 */
	private static final PlayparkSDKInternal SDK = PlayparkSDKInternal.INSTANCE;
	private AppActivity activity;

	@Before
	public void startGame() throws Exception {
		// The SDK keeps the first context it is given; each test's game gets a fresh one.
		setSdkFlag("_isInit", false);
		// Set before startup because the login URL carries the model, as device_name=Pixel+5 with
		// the space form-encoded.
		ShadowBuild.setModel("Pixel 5");
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	/**
	 * Writes a private boolean on the singleton; a wrong name throws NoSuchFieldException and
	 * fails the test.
	 */
	private static void setSdkFlag(String name, boolean value) throws Exception {
		Field field = PlayparkSDKInternal.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(SDK, value);
	}

	private PPSWebViewActivity openedScreen() {
		// getNextStartedActivity removes the intent from the queue, so each call sees the next
		// started activity.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(PPSWebViewActivity.class, intent).setup().get();
	}

	/**
	 * The object the screen registered under JS_INTERFACE_NAME; calling its methods plays the part
	 * of the web page's callbacks.
	 */
	private static PPSWebViewActivity.JsInterface page(PPSWebViewActivity screen) {
		WebView webView = (WebView) screen.findViewById(R.id.web_view);
		return (PPSWebViewActivity.JsInterface) shadowOf(webView).getJavascriptInterface(PPSConstants.JS_INTERFACE_NAME);
	}

	private static String loadedUrl(PPSWebViewActivity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl();
	}

	private static String title(PPSWebViewActivity screen) {
		return ((TextView) screen.findViewById(R.id.action_bar_title_text_view)).getText().toString();
	}

	/**
	 * Returns the newest recorded native command, or null if none was recorded.
	 */
	private static String lastCommand() {
		List<String> commands = ShadowJniHelper.commands();
		return commands.isEmpty() ? null : commands.get(commands.size() - 1);
	}

	@Test
	public void normalLoginSendsPlayIdAndTokenAndStoresTheLogin() {
		JniPlayparkHelper.ClientRequestLoginGarsalix();
		PPSWebViewActivity screen = openedScreen();
		String url = loadedUrl(screen);
		assertTrue(url, url.startsWith(PPSConstants.LIVE_LOGIN_URL + "?partner_code=YOUR_GAME_CODE&device_platform=Android"));
		// Before the first login the URL has no app_key and an empty domain.
		assertTrue(url, url.contains("&device_name=Pixel+5") && url.endsWith("&domain=") && !url.contains("app_key"));
		assertEquals("Login", title(screen));

		// Arguments are token, play id and key: the command built from them is 80001, then 1, then
		// play id, then token, joined by underscores.
		page(screen).onLoginSuccess("tok9", "play42", "key 1");

		assertEquals("80001 1_play42_tok9", lastCommand());
		assertTrue(screen.isFinishing());
		assertEquals(LoginStatus.LOGGED_IN, SDK.getLoginStatus());
		assertNull(SDK.getRequestLoginObject());
		// The returned key is kept and form-encoded into the next login URL, so "key 1" becomes
		// key+1.
		assertTrue(SDK.getLoginUrl().contains("&app_key=key+1&domain="));
	}

	@Test
	public void guestLoginOpensTheGuestPageAndAFailureGoesTo91005() {
		JniPlayparkHelper.ClientRequestGuestLoginGarsalix();
		PPSWebViewActivity screen = openedScreen();
		assertTrue(loadedUrl(screen).endsWith("&domain=guest"));

		// A failure ends with 91005 and an empty text after the space.
		page(screen).onFailure(-1, "bad password");

		assertEquals("91005 ", lastCommand());
		assertEquals(LoginStatus.LOGGED_OUT, SDK.getLoginStatus());
	}

	@Test
	public void autoLoginFailureSends3() {
		JniPlayparkHelper.ClientRequestAutoLoginGarsalix();
		PPSWebViewActivity screen = openedScreen();
		assertTrue(loadedUrl(screen).endsWith("&command=AUTOLOGIN"));
		assertEquals("Login", title(screen));

		// A failed auto-login reuses the login command with 3 and an empty play id and token.
		page(screen).onFailure(-2, "no saved login");

		assertEquals("80001 3__", lastCommand());
	}

	@Test
	public void bindAccountSendsBind() {
		JniPlayparkHelper.ClientRequestBindGarsalixGuest();
		PPSWebViewActivity screen = openedScreen();
		assertTrue(loadedUrl(screen).endsWith("&command=BINDACCOUNT"));
		assertEquals("Bind Account", title(screen));

		// A success in bind mode sends 91005 bind and stores "bind" in JniHelper.strLogout.
		page(screen).onLoginSuccess("tok", "play7", "key");

		assertEquals("91005 bind", lastCommand());
		assertEquals("bind", JniHelper.strLogout);
	}

	@Test
	public void switchAccountSendsSwitch() {
		JniPlayparkHelper.ClientRequestExchangeLoginGarsalix();
		PPSWebViewActivity screen = openedScreen();
		assertTrue(loadedUrl(screen).endsWith("&command=SWITCHACCOUNT&domain=playid"));
		assertEquals("Switch Account", title(screen));

		// A switch success clears the pending switch request.
		page(screen).onSwitchAccountSuccess();

		assertEquals("91005 switch", lastCommand());
		assertNull(SDK.getRequestSwitchAccountObject());
	}

	@Test
	public void closeButtonCancelsTheLogin() {
		JniPlayparkHelper.ClientRequestLoginGarsalix();
		PPSWebViewActivity screen = openedScreen();

		// The close button fails the request with code -301, sends 91005 with empty text and
		// finishes the screen.
		screen.findViewById(R.id.close_button).performClick();

		assertEquals("91005 ", lastCommand());
		assertTrue(screen.isFinishing());
		assertTrue(lastLog(PPSConstants.LOG_TAG).contains("{code:-301,description:'Cancelled by the user.'}"));
	}

	/**
	 * Returns the newest entry for the tag, and throws if the tag has no entries.
	 */
	private static String lastLog(String tag) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		return logs.get(logs.size() - 1).msg;
	}

	@Test
	public void requestBeforeInitFailsAtOnce() throws Exception {
		// With _isInitLogin false the SDK reports UNINITIALIZED; a request then fails at once with
		// code -101 and no screen starts.
		setSdkFlag("_isInitLogin", false);
		assertEquals(LoginStatus.UNINITIALIZED, SDK.getLoginStatus());

		JniPlayparkHelper.ClientRequestExchangeLoginGarsalix();

		assertEquals("91005 ", lastCommand());
		assertTrue(lastLog(PPSConstants.LOG_TAG).contains("{code:-101,"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void getCallbackHandsBackTheRequestOfEachActionMode() {
		PlayparkSDKInternal.RequestLoginCallback login = new PlayparkSDKInternal.RequestLoginCallback() {
			public void onSuccess(String token, String playId) {}
		};
		PlayparkSDKInternal.RequestSwitchAccountCallback switchAccount = new PlayparkSDKInternal.RequestSwitchAccountCallback() {
			public void onSuccess() {}
		};
		PlayparkSDKInternal.RequestWalletPaymentCallback wallet = new PlayparkSDKInternal.RequestWalletPaymentCallback() {
			public void onSuccess(String json) {}
		};
		assertNull(SDK.getCallback(PPSConstants.ACTION_MODE_SWITCH_ACCOUNT));
		SDK.requestAutoLogin(login);
		SDK.requestSwitchAccount(DomainType.FACEBOOK, switchAccount);
		SDK.requestWalletPayment("o1", "p1", "c1", "10", "USD", wallet);

		// Login, auto-login, bind and unknown mode 999 all return the login callback.
		for (int mode : new int[] {PPSConstants.ACTION_MODE_LOGIN, PPSConstants.ACTION_MODE_AUTO_LOGIN,
				PPSConstants.ACTION_MODE_BIND_ACCOUNT, 999}) {
			assertSame(login, SDK.getCallback(mode));
		}
		assertSame(switchAccount, SDK.getCallback(PPSConstants.ACTION_MODE_SWITCH_ACCOUNT));
		assertSame(wallet, SDK.getCallback(PPSConstants.ACTION_MODE_WALLET_PAYMENT));
		// No payment was requested, so PAYMENT has no callback.
		assertNull(SDK.getCallback(PPSConstants.ACTION_MODE_PAYMENT));
		// requestAutoLogin leaves the domain as NONE, while the switch request carries its domain,
		// facebook, into the switch URL.
		assertEquals(DomainType.NONE, SDK.getRequestLoginObject().getDomainType());
		assertTrue(SDK.getSwitchAccountUrl().endsWith("&command=SWITCHACCOUNT&domain=facebook"));
	}
}
