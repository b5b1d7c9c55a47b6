/* Stand-in for the Unity Ads SDK's listener (the SDK is not served here): the calls the stand-in makes. */
package com.unity3d.ads;

public interface IUnityAdsListener {
	void onUnityAdsStart(String placementId);

	void onUnityAdsFinish(String placementId);
}
