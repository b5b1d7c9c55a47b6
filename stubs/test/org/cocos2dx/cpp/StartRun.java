/*
 * The program's start under its host, Robolectric: `mvn -q test -Dtest=StartRun` launches
 * AppActivity as Android would, with the billing stand-in installed as the Play Store would be,
 * and prints what came up. It is a run, not a test: it asserts nothing.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.PlayBillingStandIn;
import com.evvinex.playparksdk.internal.PlayparkSDKInternal;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;

import org.cocos2dx.pay.IPayBaseSdk;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartRun {

	@Test
	public void start() {
		PlayBillingStandIn.install(RuntimeEnvironment.getApplication());
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("AppActivity up:        " + (AppActivity.getInstance() == activity) + ", resumed " + !activity.isFinishing());
		System.out.println("login SDK initialized: " + PlayparkSDKInternal.INSTANCE.isInitLogin()
				+ ", status " + PlayparkSDKInternal.INSTANCE.getLoginStatus());
		System.out.println("login page:            " + PlayparkSDKInternal.INSTANCE.getLoginUrl());
		System.out.println("Google Play backend:   " + IPayBaseSdk.getInstance("gp.GooglePayManager")
				+ (ShadowAlertDialog.getLatestAlertDialog() == null ? ", billing set up" : ", billing setup problem shown"));
		System.out.println("Tapjoy connected:      " + Tapjoy.connected + ", started " + (Tapjoy.startedActivity == activity));
		System.out.println("Unity Ads initialized: " + UnityAds.isInitialized());
		System.out.println("sent to the game:      " + ShadowJniHelper.commands());
	}
}
