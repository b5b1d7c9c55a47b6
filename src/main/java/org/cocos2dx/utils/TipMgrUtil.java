/*
 * Holds fixed user-facing message strings for exit, login, sharing, payment, network and order
 * outcomes, and shows any string as a short toast. getInstance creates the shared instance and
 * binds it to AppActivity's context through init. tip then posts the toast to a Handler on the
 * main looper, so it may be called from any thread. An instance built with the public constructor
 * must have init called before tip, since mPayHandler starts null.
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.cocos2dx.cpp.AppActivity;

public class TipMgrUtil {
	
	public static final String TIP_STR_EXIT_CANNEL			= "取消退出！";
	public static final String TIP_360_TOKEN_ERROR			= "验证码已失效";
	public static final String TIP_360_LOGIN_ERROR			= "登陆已失效";
	
	public static final String TIP_STR_WEIBO_SHARE_SUCCESS	= "分享成功！";
	public static final String TIP_STR_WEIBO_SHARE_ERROR	= "分享失败！";
	public static final String TIP_STR_WEIBO_SHARE_CANNEL	= "终止分享！";
	
	public static final String TIP_STR_PAYING				= "正在充值，请稍后...";
	
	public static final String TIP_STR_PAY_SUCCESS			= "支付成功";
	public static final String TIP_STR_PAY_FAILD			= "支付失败";
	public static final String TIP_STR_PAY_CANCEL			= "支付取消";
	public static final String TIP_STR_PAY_CONTINUE			= "支付进行中";
	public static final String TIP_STR_PAY_UNKNOW_ERROR		= "未知错误";
	
	public static final String TIP_STR_DISABLE_INTENET				= "很抱歉，无法连接到网络";
	public static final String TIP_STR_DISABLE_UPDATED_WITHOUT_NETWORK_STRING = "网络不给力，可能无法更新到最新资源";
	public static final String TIP_STR_DISABLE_ORDER				= "无效订单，如有疑问，请联系客服";
	public static final String TIP_STR_ILLEGAL_ORDER				= "非法订单，如有疑问，请联系客服";
	public static final String TIP_STR_SORRY_PARSE_FAILD			= "很抱歉，解析失败，如有疑问，请联系客服";
	public static final String TIP_STR_DISABLE_SIM_TYPE				= "很抱歉，无法识别您的手机卡，请尝试重启手机继续充值"; 
	public static final String TIP_STR_UNSUPPORT_WAY_STRING			= "很抱歉，您的手机卡不支持此项充值，请更换其他方式";
	public static final String TIP_STR_ERROR_PAY_TYPE				= "很抱歉，错误支付类型";
	public static final String TIP_STR_CHECK_SIGN_FAIL				= "验证签名失败，请联系客服";
	public static final String TIP_STR_DISABLE_PAY_CODE				= "无效的支付计费，请尝试其他方式";
	
	private static TipMgrUtil g_tipMgrUtil = null;
	/**
	 * Bound to the main looper in init, so posted runnables run on the UI thread whatever thread
	 * called tip.
	 */
	private Handler mPayHandler = null;
	private Context mContext = null;
	
	public static TipMgrUtil getInstance()
	{
		if( g_tipMgrUtil == null )
		{
			g_tipMgrUtil = new TipMgrUtil();
			g_tipMgrUtil.init( AppActivity.getContext() );
		}
		
		return g_tipMgrUtil;
	}
	
	public TipMgrUtil() {
	}
	
	public void init(Context context)
	{
		mPayHandler = new Handler(Looper.getMainLooper());
		mContext = context;
	}
	
	/**
	 * Returns at once; the toast appears when the main thread runs the posted runnable, using the
	 * context stored by init.
	 */
	public void tip(final String strTips)
	{
		// Toasts must be shown on the main thread
		mPayHandler.post(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(mContext, strTips, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
