/*
 * Static wrappers start the login SDK's guest, normal, automatic, bind-account and switch-account
 * flows, and turn each callback into a numeric code and a string for native code. initJniPlaypark
 * must run first, because every request passes the activity it stores. A successful login sends
 * "1_userId_token" under 80001. A failed automatic login sends "3__" under that same code, while
 * the other login failures send an empty string under 91005. Bind and switch successes first write
 * "bind" or "switch" into the shared static JniHelper.strLogout and then send that value under
 * 91005.
 */
package org.cocos2dx.playpark;

import android.content.Context;
import android.util.Log;

import com.evvinex.jollitysdk.framework.GarsalixSDK;
import com.evvinex.playparksdk.internal.PPSConstants;
import com.evvinex.playparksdk.internal.PlayparkSDKInternal;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.JniHelper;

/**
 * Static bridge between the Garsalix login SDK and native code. Every result goes back through
 * JniHelper.callCCommand.
 */
public class JniPlayparkHelper {
    //cocos Activity
    private static AppActivity mMainAppActivity = null;
    public static void initJniPlaypark(Context pContext)
    {
        // The cast requires an AppActivity; any other Context throws ClassCastException before the
        // SDK is initialised.
        mMainAppActivity =(AppActivity)pContext;
        GarsalixSDK.initLogin(mMainAppActivity,"YOUR_GAME_CODE");
        Log.e("JniPlayparkHelper","初始化登录开始");
    }

    //请求游客登录
    public static void ClientRequestGuestLoginGarsalix(){
        // The GUEST domain type is the only difference from the normal login request below.
        PPSConstants.DomainType domainType = PPSConstants.DomainType.GUEST;
        Log.e("JniPlayparkHelper","客户端请求游客登录！");
        GarsalixSDK.requestLogin(mMainAppActivity, domainType, new PlayparkSDKInternal.RequestLoginCallback() {
            @Override
            public void onSuccess(String token, String userId) {
                String message   = "游客登录成功 ==> userId: "+userId;
                Log.e("JniPlayparkHelper",message);
                // Fields are joined with underscores; for example, userId "42" and token "abc"
                // give "1_42_abc".
                String strResult = "1"+"_"+userId+"_"+token;
                JniHelper.callCCommand(80001,strResult);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                Log.e("JniPlayparkHelper","登录失败 ==>"+message);
                // Failure reports under a different code from success, with an empty payload.
                JniHelper.callCCommand(91005, "");
            }
        });
    }

    //请求普通登录
    public static void ClientRequestLoginGarsalix(){
        // The NONE domain type requests an ordinary login; the callbacks match the guest flow.
        PPSConstants.DomainType domainType = PPSConstants.DomainType.NONE;
        Log.e("JniPlayparkHelper","客户端请求普通登录！");
        GarsalixSDK.requestLogin(mMainAppActivity, domainType, new PlayparkSDKInternal.RequestLoginCallback() {
            @Override
            public void onSuccess(String token, String userId) {
                String message = "登录成功 ==> userId: "+userId;
                Log.e("JniPlayparkHelper",message);
                String strResult = "1"+"_"+userId+"_"+token;
                JniHelper.callCCommand(80001,strResult);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                Log.e("JniPlayparkHelper","登录失败 ==>"+message);
                JniHelper.callCCommand(91005, "");
            }
        });
    }

    //请求自动登录
    public static void ClientRequestAutoLoginGarsalix(){
        Log.e("JniPlayparkHelper","客户端请求自动登录！");
        GarsalixSDK.requestAutoLogin(mMainAppActivity, new PlayparkSDKInternal.RequestLoginCallback() {
            @Override
            public void onSuccess(String token, String userId) {
                String message = "自动登录成功 ==> userId: "+userId;
                Log.e("JniPlayparkHelper",message);
                String strResult = "1"+"_"+userId+"_"+token;
                JniHelper.callCCommand(80001,strResult);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                Log.e("JniPlayparkHelper","自动登录失败 ==>"+message);
                // This keeps the three-field shape of a success string with empty id and token,
                // giving "3__" under the success code.
                String strResult = "3"+"_"+""+"_"+"";
                JniHelper.callCCommand(80001,strResult);
            }
        });
    }

    //客户端请求绑定游客到平台
    public static void ClientRequestBindGarsalixGuest(){
        Log.e("JniPlayparkHelper","客户端请求绑定平台的游客！");
        GarsalixSDK.requestBindAccount(mMainAppActivity, new PlayparkSDKInternal.RequestLoginCallback() {
            @Override
            public void onSuccess(String token, String userId) {
                String message   = "绑定平台游客成功，新的 ==> userId: "+userId;
                Log.e("JniPlayparkHelper",message);
                // The shared static is set before the call, so it already holds "bind" when the
                // same value is passed to native code.
                JniHelper.strLogout = "bind";
                JniHelper.callCCommand(91005,JniHelper.strLogout);
            }

            @Override
            public void onFailure(String message) {
                // A bind failure is only logged; nothing is sent to native code.
                super.onFailure(message);
                Log.e("JniPlayparkHelper","绑定平台游客失败 ==>"+message);
            }
        });
    }

    //客户端请求切换登录
    public static void ClientRequestExchangeLoginGarsalix(){
        Log.e("JniPlayparkHelper","客户端请求切换账号登录！");

        // The switch callback receives no token or user id, so only "switch" is reported.
        GarsalixSDK.requestSwitchAccount(mMainAppActivity,PPSConstants.DomainType.PLAY_ID,
                new PlayparkSDKInternal.RequestSwitchAccountCallback() {
            @Override
            public void onSuccess() {
                Log.e("JniPlayparkHelper","切换账号成功 ==>");
                JniHelper.strLogout = "switch";
                JniHelper.callCCommand(91005,JniHelper.strLogout);
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                Log.e("JniPlayparkHelper","切换账号失败 ==>"+message);
                // A failed switch sends an empty string, not a value from strLogout.
                JniHelper.callCCommand(91005, "");
            }
        });
    }
}
