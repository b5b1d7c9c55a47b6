/*
 * Robolectric test that one onCreate of AppActivity sets up login, Tapjoy, Unity Ads and Google
 * Play billing, and that stopping the activity clears Tapjoy's activity.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.PlayBillingStandIn;
import com.evvinex.playparksdk.internal.PPSConstants.LoginStatus;
import com.evvinex.playparksdk.internal.PlayparkSDKInternal;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;

import org.cocos2dx.gp.GooglePayManager;
import org.cocos2dx.pay.IPayBaseSdk;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startSetsEveryPartGoing() {
		// Installed before the activity is built, so billing setup during onCreate finds a service
		// to bind.
		PlayBillingStandIn.install(RuntimeEnvironment.getApplication());
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
		// Runs tasks posted to the main looper, such as setup results, before anything is checked.
		shadowOf(Looper.getMainLooper()).idle();
		AppActivity activity = controller.get();

		assertSame(activity, AppActivity.getInstance());
		assertSame(activity, AppActivity.getContext());
		assertEquals(LoginStatus.LOGGED_OUT, PlayparkSDKInternal.INSTANCE.getLoginStatus());
		assertEquals("YOUR_GAME_CODE", PlayparkSDKInternal.INSTANCE.getPartnerCode());
		assertTrue(Tapjoy.connected);
		assertNotNull(Tapjoy.earnedCurrencyListener);
		assertSame(activity, Tapjoy.startedActivity);
		assertTrue(UnityAds.isInitialized());
		assertTrue(IPayBaseSdk.getInstance("gp.GooglePayManager") instanceof GooglePayManager);
		// Expects no alert dialog at all once billing setup has finished.
		assertNull("billing set up without a problem", ShadowAlertDialog.getLatestAlertDialog());

		// Stopping runs AppActivity.onStop, which calls TapjoyHelper.onStop; the test expects that
		// to drop Tapjoy's started activity.
		controller.stop();
		assertNull(Tapjoy.startedActivity);
	}
}
