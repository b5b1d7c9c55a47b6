package org.cocos2dx.unityads;

import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;

/**
 * The game's listener for Unity Ads. It only logs: the reward is settled server-side through the
 * server id that UnityAdsStartShow commits before each show.
 */
public class UnityAdsListener implements IUnityAdsListener {

    @Override
    public void onUnityAdsStart(String placementId) {
        Log.e("JniUnityHelper","Unity广告开始播放："+placementId);
    }

    @Override
    public void onUnityAdsFinish(String placementId) {
        Log.e("JniUnityHelper","Unity广告播放结束："+placementId);
    }
}
