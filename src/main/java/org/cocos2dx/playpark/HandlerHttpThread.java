/*
 * Posts form parameters to a URL on a new worker thread and hands the reply text, through a
 * Handler message, to the thread that created this object. There the reply is parsed as JSON, and
 * when error_code is 0 and typeID is present, typeID is passed as text to JniHelper.callCCommand
 * with code 91223. The singleton and its handler are created on the first getInstance call, so
 * that call must come from a thread that has a Looper.
 */
package org.cocos2dx.playpark;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import org.cocos2dx.cpp.JniHelper;
import org.cocos2dx.utils.HttpUtil;

public class HandlerHttpThread {
    private static HandlerHttpThread g_httpThread = null;
    private String m_sParamList;

    public static HandlerHttpThread getInstance(){
        if(g_httpThread == null) g_httpThread = new HandlerHttpThread();
        return g_httpThread;
    }

    /**
     * Each call starts its own worker, which posts this call's URL and parameters. The field keeps
     * the last parameters, for the reply's log line.
     */
    public void sendPost(String url,String param){
        m_sParamList = param;
        // The URL and parameters are captured as finals inside the Runnable, so each worker posts
        // its own values even if sendPost is called again before it finishes.
        new Thread(networkTask(url, param)).start();
    }

    /**
     * A Handler built with no Looper binds to the Looper of the thread constructing this object,
     * and handleMessage runs on that thread, not on the worker.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String val = msg.getData().getString("value");
            Log.e("HandlerHttpThread", "主线程，请求结果为：" + val);
            JsonParser parse = new JsonParser();

            try {
                // A failed request (""), a page ("-1") or a reply without the fields is only logged.
                JsonElement reply = parse.parse(val);
                // A JSON null, primitive or array becomes an empty object, so the has() checks
                // below fail and the else branch logs instead of throwing.
                JsonObject json = reply.isJsonObject() ? reply.getAsJsonObject() : new JsonObject();
                //正常请求
                int check_result = json.has("error_code") ? json.get("error_code").getAsInt() : -1;
                if(check_result==0 && json.has("typeID"))
                {
                    //获取账号类型
                    int typeID = json.get("typeID").getAsInt();
                    // The integer is sent as decimal text; for example, typeID 3 becomes "3".
                    String strResult =""+ typeID;
                    JniHelper.callCCommand(91223, strResult);
                }
                else
                {
                    Log.e("HandlerHttpThread","没有获得账号类型"+m_sParamList);
                }
            } catch (JsonIOException e) {
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    };
    Runnable networkTask(final String url, final String paramList) {
        return new Runnable() {

            @Override
            public void run() {
                // 在这里进行 http request.网络请求相关操作
                String str_call_back = HttpUtil.getInstance().urlPost(url, paramList, 3);
                Log.e("HandlerHttpThread","账号"+ paramList);
                Log.e("HandlerHttpThread","网络线程，请求结果为：" + str_call_back);
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("value",str_call_back);
                msg.setData(data);
                // sendMessage queues the Bundle on the handler's thread, which is what moves the
                // JSON handling and the JNI call off the worker.
                handler.sendMessage(msg);
            }
        };
    }
}
