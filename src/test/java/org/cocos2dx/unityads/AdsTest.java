/*
 * Checks the Unity Ads and Tapjoy glue: each test starts an AppActivity and reads what the SDK
 * classes and ShadowJniHelper recorded in static fields.
 */
package org.cocos2dx.unityads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.tapjoy.Tapjoy;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.PlayerMetaData;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.ShadowJniHelper;
import org.cocos2dx.tapjoy.TapjoyHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private AppActivity activity;

	@Before
	public void startGame() {
		ShadowJniHelper.reset();
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@Test
	public void unityAdsReadyQueryAndShowWithServerId() {
		JniUnityHelper.ClientRequestUnityAdsIsReady("video");
		// The ready answer is 91209 with 1 and the placement.
		assertEquals("[91209 1_video]", ShadowJniHelper.commands().toString());

		// The argument is placement;serverId: the server id is committed as player metadata and
		// the placement is shown.
		JniUnityHelper.UnityAdsStartShow(activity, "video;1001");
		assertEquals("1001", PlayerMetaData.committed.get("server_id"));
		assertEquals("[video]", UnityAds.shownPlacements.toString());

		// An empty server id shows nothing.
		JniUnityHelper.UnityAdsStartShow(activity, "video;");
		assertEquals("[video]", UnityAds.shownPlacements.toString());
		assertEquals("READY", JniUnityHelper.UnityAdsGetPlacementState(""));
	}

	@Test
	public void tapjoyCurrencyListenerOnlyAfterConnectSuccess() {
		// Startup's successful connect set the listener; a later connect failure must not set it
		// again.
		assertNotNull(Tapjoy.earnedCurrencyListener);
		Tapjoy.earnedCurrencyListener = null;
		TapjoyHelper.onConnectFail();
		assertNull(Tapjoy.earnedCurrencyListener);
	}
}
