/*
 * Stand-in for the Unity Ads SDK (not served here): called members only. It is initialized once
 * initialize gets a game id; every placement is ready while it is initialized; show tells the
 * listener that the ad started and finished. No ad is fetched or drawn.
 */
package com.unity3d.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityAds {
	public enum PlacementState { READY, NOT_AVAILABLE }

	static final String DEFAULT_PLACEMENT = "defaultVideoAndPictureZone";

	private static IUnityAdsListener sListener;
	private static boolean sInitialized;
	private static boolean sDebugMode;
	public static final List<String> shownPlacements = new ArrayList<String>();

	public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
		sListener = listener;
		sInitialized = gameId != null && !gameId.isEmpty();
	}

	public static boolean isInitialized() {
		return sInitialized;
	}

	public static boolean isReady() {
		return isReady(DEFAULT_PLACEMENT);
	}

	public static boolean isReady(String placementId) {
		return sInitialized;
	}

	public static void show(Activity activity) {
		show(activity, DEFAULT_PLACEMENT);
	}

	public static void show(Activity activity, String placementId) {
		if (!isReady(placementId)) return;
		shownPlacements.add(placementId);
		sListener.onUnityAdsStart(placementId);
		sListener.onUnityAdsFinish(placementId);
	}

	public static boolean getDebugMode() {
		return sDebugMode;
	}

	public static void setDebugMode(boolean debugMode) {
		sDebugMode = debugMode;
	}

	public static PlacementState getPlacementState() {
		return getPlacementState(DEFAULT_PLACEMENT);
	}

	public static PlacementState getPlacementState(String placementId) {
		return isReady(placementId) ? PlacementState.READY : PlacementState.NOT_AVAILABLE;
	}

	public static String getVersion() {
		return "stand-in";
	}

	public static boolean isSupported() {
		return true;
	}
}
