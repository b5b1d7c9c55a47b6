/*
 * Wraps the static UnityAds API for native code: initialisation with a listener and game id,
 * readiness checks reported back through JniHelper.callCCommand with code 91209, and showing an ad
 * for a "placementId;serverId" string after the server id is written into player metadata. The
 * game id stored by UnityAdsInitialize is reused by UnityAdsStartShow, which initialises again in
 * test mode whenever the SDK reports that it is not initialised. Every query helper treats a null
 * or empty placement id as a request for the SDK's no-argument default.
 */
package org.cocos2dx.unityads;

import android.content.Context;
import android.util.Log;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.log.DeviceLog;
import com.unity3d.ads.metadata.PlayerMetaData;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.JniHelper;

public class JniUnityHelper {

    public static UnityAdsListener unityAdsListener;
    public static String mUnityGameId;
    public static String msRequestAdsParam;
    public static AppActivity mShowActivity;

    public static void UnityAdsInitialize(final Context pContext, final String gameId, final boolean testModeEnabled){
        // Each call replaces the listener and resets the static fields, even when gameId turns out
        // to be unusable below.
        unityAdsListener = new UnityAdsListener();
        mUnityGameId = gameId;
        msRequestAdsParam = "";
        mShowActivity = null;
        DeviceLog.debug("[UnityAds Demo] UnityAdsInitialize");
        // With a null or empty gameId the SDK is not initialised at all; only a debug line is
        // written.
        if (gameId != null && !gameId.isEmpty()) {
            final AppActivity app_activity =(AppActivity)pContext;
            UnityAds.initialize(app_activity, gameId, unityAdsListener, testModeEnabled);
            // The state is read right after initialize returns and only logged; the result is not
            // returned to the caller.
            if(UnityAdsIsInitialized()) Log.e("JniUnityHelper","初始化unity广告成功："+mUnityGameId);
            else Log.e("JniUnityHelper","初始化unity广告失败："+mUnityGameId);
        } else {
            DeviceLog.debug("[UnityAds Demo] UnityAdsInitialize failed, no gameId specified");
        }
    }

    public static boolean UnityAdsIsReady(String placementId) {
        DeviceLog.debug("[UnityAds Demo] UnityAdsIsReady");
        // An empty or null id falls back to the default placement's readiness.
        if (placementId != null && !placementId.isEmpty()) {
            return UnityAds.isReady(placementId);
        } else {
            return UnityAds.isReady();
        }
    }

    public static void ClientRequestUnityAdsIsReady(String placementId)
    {
        boolean is_ready = JniUnityHelper.UnityAdsIsReady(placementId);
        final int ready_flag = is_ready?1:0;
        // For example, a ready placement "video" gives "1_video"; a null id is concatenated as
        // "null", giving "1_null" or "0_null".
        String strResult = ready_flag+"_"+placementId;
        JniHelper.callCCommand(91209,strResult);
    }

    // param 格式: placementId;serverId
    public static void UnityAdsStartShow(final Context pContext,final String param){
        Log.e("JniUnityHelper","开始准备显示广告："+param);
        final AppActivity app_activity =(AppActivity)pContext;
        if (!UnityAdsIsInitialized()) {
            // This reuses the stored game id with test mode on, and it also resets the listener
            // and the other static fields.
            UnityAdsInitialize(app_activity , mUnityGameId,true);
            if(UnityAdsIsInitialized()) Log.e("JniUnityHelper","再次初始化unity广告成功："+mUnityGameId);
            else Log.e("JniUnityHelper","再次初始化unity广告失败："+mUnityGameId);
        }

        // split drops trailing empty strings, so "video;" has length 1 and "video;12;x" has length
        // 3, and both take the error branch, while ";12" has length 2 and uses the default
        // placement.
        final String[] sourceStrArray = param.split(";");
        if(sourceStrArray.length ==2)
        {
            final String placementId = sourceStrArray[0];
            final String str_param = sourceStrArray[1];

            if(UnityAdsIsReady(placementId))
            {
                PlayerMetaData playerMetaData = new PlayerMetaData(app_activity);
                playerMetaData.setServerId(str_param);
                // The server id is committed before show so it is already recorded when the ad
                // starts.
                playerMetaData.commit();

                UnityAdsShowByPlacementId(app_activity, placementId);
                String str_notice = "param = "+param+"  placementId:"+placementId +"  str_param:"+str_param;
                Log.e("JniUnityHelper","Unity开始显示广告："+str_notice);
            }
            else
            {
                String str_notice = "param = "+param+"  placementId:"+placementId +"  str_param:"+str_param;
                Log.e("JniUnityHelper","Unity还没有准备好："+str_notice);
            }
        }
        else
        {
            String str_notice = "param = "+param+"  len:"+sourceStrArray.length ;
            Log.e("JniUnityHelper","客户端传递参数长度错误："+str_notice);
        }
    }

    public static void UnityAdsShowByPlacementId(final Context pContext,final String placementId){
        final AppActivity app_activity =(AppActivity)pContext;
        DeviceLog.debug("[UnityAds Demo] UnityAdsShowByPlacementId");
        // Null or empty ids show the default placement instead.
        if (placementId != null && !placementId.isEmpty()) {
            UnityAds.show(app_activity, placementId);
        } else {
            UnityAds.show(app_activity);
        }
    }

    public static boolean UnityAdsGetDebugMode(){
        DeviceLog.debug("[UnityAds Demo] UnityAdsGetDebugMode");
        return UnityAds.getDebugMode();
    }

    public static String UnityAdsGetPlacementState(String placementId){
        if (placementId != null && !placementId.isEmpty()) {
            // The placement state value is returned as its string form.
            return UnityAds.getPlacementState(placementId).toString();
        } else {
            return UnityAds.getPlacementState().toString();
        }
    }

    public static String UnityAdsGetVersion(){
        return UnityAds.getVersion();
    }

    public static boolean UnityAdsIsInitialized(){
        return UnityAds.isInitialized();
    }

    public static boolean UnityAdsIsSupported(){
        return UnityAds.isSupported();
    }

    public static void UnityAdsSetDebugMode(boolean debugModeEnabled){
        UnityAds.setDebugMode(debugModeEnabled);
    }
}
