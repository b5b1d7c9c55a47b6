/*
 * Holds the shared constants for the SDK internals: a log tag, action codes and error codes, the
 * JavaScript bridge name, live and sandbox base addresses, and three small enums. Each enum turns
 * an int back into one of its constants through fromInt, which caches values() on first use and
 * falls back to the enum's first constant when the index is past the end.
 */
package com.evvinex.playparksdk.internal;

public class PPSConstants {
	public static final String	LOG_TAG								= "PlayparkSDK";

	public static final int		REQUEST_TIME_OUT					= 30000;

	/**
	 * Action modes that getCallback in PlayparkSDKInternal uses to pick a pending request;
	 * login-side modes sit in the 100s and payment-side ones in the 200s.
	 */
	public static final int		ACTION_MODE_LOGIN					= 101;
	public static final int		ACTION_MODE_AUTO_LOGIN				= 102;
	public static final int		ACTION_MODE_SWITCH_ACCOUNT			= 103;
	public static final int		ACTION_MODE_BIND_ACCOUNT			= 104;
	public static final int		ACTION_MODE_WEB_TOP_UP				= 201;
	public static final int		ACTION_MODE_WALLET_PAYMENT			= 202;
	public static final int		ACTION_MODE_PAYMENT					= 203;

	/**
	 * All failure codes are negative, which keeps them apart from the positive action modes.
	 */
	public static final int		ERROR_CODE_UNINITIALIZED_SDK_LOGIN	= -101;
	public static final int		ERROR_CODE_UNINITIALIZED_SDK_WALLET_PAYMENT	= -102;
	public static final int		ERROR_CODE_UNINITIALIZED_SDK_PAYMENT	= -103;
	public static final int		ERROR_CODE_USER_CANCELLED			= -301;
	public static final int		ERROR_CODE_EXCEPTION				= -300;

	public static final int		ERROR_CODE_NO_INTERNET_CONNECTION	= -500;
	public static final int		ERROR_CODE_HTTP_TIME_OUT			= -501;
	public static final int		ERROR_CODE_HTTP_ABORT				= -502;
	
	public static final String	JS_INTERFACE_NAME	= "externalcall";

	/**
	 * getBaseUrl starts from the live login base and swaps to the test one only when sandbox mode
	 * is on.
	 */
	public static final String	LIVE_LOGIN_URL =	"https://sdk.login.example/play/mobile/";
	public static final String	LIVE_PAYMENT_URL = "https://sdk.payment.example/Refill/Agent/api/";
	
	public static final String	TEST_LOGIN_URL =	"https://sdk.login.example/play/mobile/";
	public static final String	TEST_PAYMENT_URL = "http://203.0.113.10/ewallet_agent_mobile/api/";
	
	public enum WebTopUpMode
	{
		WEB_BROWSER,
		WEB_VIEW;
		
		
		private static WebTopUpMode[] values = null;
		/**
		 * values() returns a fresh array on each call, so the array is kept after first use; an
		 * index at or past its length falls back to WEB_BROWSER, so fromInt(1) gives WEB_VIEW and
		 * fromInt(5) gives WEB_BROWSER.
		 */
		public static WebTopUpMode fromInt(int i) {
	      if(values == null) {
	        values = WebTopUpMode.values();
	      }
	      WebTopUpMode result = WEB_BROWSER;
	      if(i < values.length) {
	    	  result = values[i];
	      }
	      return result;
	    }
	}
	
	public enum DomainType
	{
		NONE,
		PLAY_ID,
		FACEBOOK,
		LINE,
		GOOGLE_PLUS,
		GUEST;
		
		private static DomainType[] values = null;
		/**
		 * Same lookup with NONE as the fallback: fromInt(2) gives FACEBOOK and fromInt(6) gives
		 * NONE.
		 */
		public static DomainType fromInt(int i) {
	      if(values == null) {
	        values = DomainType.values();
	      }
	      DomainType result = NONE;
	      if(i < values.length) {
	    	  result = values[i];
	      }
	      return result;
	    }
	}
	
	public enum LoginStatus
	{
		UNINITIALIZED,
		LOGGED_IN,
		LOGGED_OUT;
		
		private static LoginStatus[] values = null;
		/**
		 * Same lookup with UNINITIALIZED as the fallback; fromInt(1) gives LOGGED_IN.
		 */
		public static LoginStatus fromInt(int i) {
	      if(values == null) {
	        values = LoginStatus.values();
	      }
	      LoginStatus result = UNINITIALIZED;
	      if(i < values.length) {
	    	  result = values[i];
	      }
	      return result;
	    }
	}

}
