package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.pay.IPayBaseSdk;
import org.cocos2dx.pay.PaySdkSelector;
import org.cocos2dx.playpark.JniPlayparkHelper;
import org.cocos2dx.tapjoy.TapjoyHelper;
import org.cocos2dx.unityads.JniUnityHelper;
import org.cocos2dx.utils.Tools;

/**
 * The game's activity. onCreate sets every Java part going; the native game reaches them through
 * their static methods and gets every result back through JniHelper.callCCommand.
 */
public class AppActivity extends Activity {

	private static AppActivity g_appActivity = null;

	public static AppActivity getInstance() {
		return g_appActivity;
	}

	public static Context getContext() {
		return g_appActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first: the parts below show dialogs and tips on this activity.
		g_appActivity = this;
		Tools.getInstance().init(this);
		PaySdkSelector.initActivity();
		JniPlayparkHelper.initJniPlaypark(this);
		TapjoyHelper.initTapjoy(this);
		JniUnityHelper.UnityAdsInitialize(this, "YOUR_UNITY_GAME_ID", false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		TapjoyHelper.onStart();
	}

	@Override
	protected void onStop() {
		TapjoyHelper.onStop();
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A Google Play purchase result reaches its helper through the pay backends.
		if (!IPayBaseSdk.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
