/*
 * Keeps the SDK's process-wide state in a single enum instance: device details and partner or
 * merchant credentials captured by the init methods, a sandbox switch, and one pending request
 * slot per action kind. Callers first run initLogin, initPayment or initWalletPayment, which store
 * the Context and device info once. A request method then records its parameters and callback, the
 * URL builders read that pending object to form the login-page address, and getCallback later
 * hands the stored callback back by action mode. The clear methods empty a slot once its flow
 * ends.
 */
package com.evvinex.playparksdk.internal;

import android.content.Context;

import com.evvinex.playparksdk.internal.PPSConstants.DomainType;
import com.evvinex.playparksdk.internal.PPSConstants.LoginStatus;
import com.evvinex.playparksdk.internal.PPSConstants.WebTopUpMode;
import com.evvinex.playparksdk.internal.auth.PPSRequestLoginObject;
import com.evvinex.playparksdk.internal.auth.PPSRequestSwitchAccountObject;
import com.evvinex.playparksdk.internal.payment.PPSRequestPaymentObject;
import com.evvinex.playparksdk.internal.payment.PPSRequestWalletPaymentObject;
import com.evvinex.playparksdk.internal.payment.PSSRequestWebTopUpObject;
import com.evvinex.playparksdk.internal.utils.InfoManager;
import com.evvinex.playparksdk.internal.utils.SharedPreferencesManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A single enum constant gives one shared instance, so every field below is shared by all callers
 * in the process.
 */
public enum PlayparkSDKInternal {

	INSTANCE;

	private Context				_context;
	
	private String				_partnerCode;
	private String				_walletPaymentMerchantCode;
	private String				_walletPaymentMerchantKey;
	private String				_paymentMerchantCode;
	private String				_paymentMerchantKey;

	private String				_deviceOSVersion;
	private String				_deviceName;
	private String				_deviceId;

	private boolean				_isInit							= false;

	private boolean				_isInitLogin					= false;
	private boolean				_isInitWalletPayment			= false;
	private boolean				_isInitPayment					= false;
	
	private boolean				_isSandbox						= false;

	// Request objects
	private PPSRequestLoginObject _requestLoginObject			= null;
	private PPSRequestSwitchAccountObject	_requestSwitchAccountObject		= null;
	private PSSRequestWebTopUpObject _requestWebTopUpObject		= null;
	private PPSRequestWalletPaymentObject _requestWalletPaymentObject	= null;
	private PPSRequestPaymentObject	_requestPaymentObject			= null;

	/**
	 * Runs its body only on the first call: the first Context and the OS version, device name and
	 * device id read through InfoManager are kept, and later calls with another Context change
	 * nothing.
	 */
	private void init(Context context) {
		if (!_isInit) {
			_context = context;

			InfoManager infoManager = new InfoManager(context);
			_deviceOSVersion = infoManager.getOSVersion();
			_deviceName = infoManager.getDeviceName();
			_deviceId = infoManager.getDeviceId();

			this._isInit = true;
		}
	}
	
	/**
	 * Unlike init, this overwrites the partner code on every call; setting the flag is what lets
	 * getLoginStatus report something other than UNINITIALIZED.
	 */
	public void initLogin(Context context, String partnerCode) {
		init(context);
		this._partnerCode = partnerCode;
		this._isInitLogin = true;
	}
	
	public void initWalletPayment(Context context, String merchantCode, String merchantKey) {
		init(context);
		this._walletPaymentMerchantCode = merchantCode;
		this._walletPaymentMerchantKey = merchantKey;
		this._isInitWalletPayment = true;
	}
	
	public void initPayment(Context context, String merchantCode, String merchantKey) {
		init(context);
		this._paymentMerchantCode = merchantCode;
		this._paymentMerchantKey = merchantKey;
		this._isInitPayment = true;
	}
	
	/**
	 * Sets both merchant credential pairs; the shared init inside runs once, so the context passed
	 * here only counts if no init method ran before.
	 */
	public void initPaymentAndWalletPayment(Context context, String paymentMerchantCode, String paymentMerchantKey, String walletPaymentMerchantCode, String walletPaymentMerchantKey) {
		initPayment(context, paymentMerchantCode, paymentMerchantKey);
		initWalletPayment(context, walletPaymentMerchantCode, walletPaymentMerchantKey);
	}

	public boolean isInitLogin() {
		return _isInitLogin;
	}
	
	public boolean isInitWalletPayment() {
		return _isInitWalletPayment;
	}
	
	public boolean isInitPayment() {
		return _isInitPayment;
	}
	
	public String getPartnerCode() {
		return _partnerCode;
	}
	
	public String getWalletPaymentMerchantCode() {
		return _walletPaymentMerchantCode;
	}

	public String getWalletPaymentMerchantKey() {
		return _walletPaymentMerchantKey;
	}
	
	public String getPaymentMerchantCode() {
		return _paymentMerchantCode;
	}

	public String getPaymentMerchantKey() {
		return _paymentMerchantKey;
	}
	
	public String getDeviceOSVersion() {
		return _deviceOSVersion;
	}

	public String getDeviceName() {
		return _deviceName;
	}

	public String getDeviceId() {
		return _deviceId;
	}
	
	/**
	 * Delegates with DomainType.NONE, which makes getLoginUrl add an empty domain parameter.
	 */
	public void requestLogin(RequestLoginCallback callback) {
		requestLogin(DomainType.NONE, callback);
	}
	
	/**
	 * Only one login request is kept: a new call replaces any pending object and its callback, and
	 * getLoginUrl and getCallback read whatever was stored here.
	 */
	public void requestLogin(DomainType domainType, RequestLoginCallback callback)
	{
		_requestLoginObject = new PPSRequestLoginObject(domainType, callback);
	}
	
	/**
	 * Uses the constructor without a domain type; getAutoLoginUrl adds a command instead of a
	 * domain.
	 */
	public void requestAutoLogin(RequestLoginCallback callback)
	{
		_requestLoginObject = new PPSRequestLoginObject(callback);
	}
	
	public void clearRequestLoginObject() {
		_requestLoginObject = null;
	}
	
	public PPSRequestLoginObject getRequestLoginObject() {
		return _requestLoginObject;
	}

	/**
	 * Builds the query part shared by all four login-page URLs: the live or test base chosen by
	 * the sandbox flag, then partner code, the fixed platform Android, OS version, device name,
	 * device id and stored app key, each variable value URL-encoded in UTF-8 and skipped when
	 * null. It reads _context through SharedPreferencesManager, so an init method should have run
	 * first. For example, partner code "P 1" is encoded to "P+1" and appended as partner_code=P+1.
	 */
	public String getBaseUrl() {
		SharedPreferencesManager sm = new SharedPreferencesManager(_context);
		String partnerCode = PlayparkSDKInternal.INSTANCE.getPartnerCode();
		String deviceOSVersion = PlayparkSDKInternal.INSTANCE
				.getDeviceOSVersion();
		String deviceName = PlayparkSDKInternal.INSTANCE.getDeviceName();
		String deviceId = PlayparkSDKInternal.INSTANCE.getDeviceId();
		String appKey = sm.getAppKey();
		String url = PPSConstants.LIVE_LOGIN_URL;
		if (_isSandbox) {
			url = PPSConstants.TEST_LOGIN_URL;
		}

		try {
			if (partnerCode != null) {
				url += "?partner_code=" + URLEncoder.encode(partnerCode, "UTF-8");
			}
			url += "&device_platform=Android";
			if (deviceOSVersion != null) {
				url += "&device_platform_version="
						+ URLEncoder.encode(deviceOSVersion, "UTF-8");
			}
			if (deviceName != null) {
				url += "&device_name=" + URLEncoder.encode(deviceName, "UTF-8");
			}
			if (deviceId != null) {
				url += "&device_id=" + URLEncoder.encode(deviceId, "UTF-8");
			}
			if (appKey != null) {
				url += "&app_key=" + URLEncoder.encode(appKey, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected; if reached,
			// the URL built so far is returned.
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Takes the domain from the pending login request, or NONE when none is pending, so
	 * requestLogin must run before this for the chosen domain to appear.
	 */
	public String getLoginUrl() {
		String url = getBaseUrl();
		url = appendUrlDomainType(url, _requestLoginObject != null ? _requestLoginObject.getDomainType() : DomainType.NONE);
		return url;
	}

	public String getAutoLoginUrl() {
		String url = getBaseUrl();
		url += "&command=AUTOLOGIN";
		return url;
	}

	/**
	 * Adds the switch-account command, then the domain from the pending switch-account request, in
	 * the same way as getLoginUrl.
	 */
	public String getSwitchAccountUrl() {
		String url = getBaseUrl();
		url += "&command=SWITCHACCOUNT";
		url = appendUrlDomainType(url, _requestSwitchAccountObject != null ? _requestSwitchAccountObject.getDomainType() : DomainType.NONE);
		return url;
	}

	/**
	 * No domain is appended for binding, unlike login and switch-account.
	 */
	public String getBindAccountUrl() {
		String url = getBaseUrl();
		url += "&command=BINDACCOUNT";
		return url;
	}
	
	public void requestSwitchAccount(DomainType domainType, RequestSwitchAccountCallback callback)
	{
		_requestSwitchAccountObject = new PPSRequestSwitchAccountObject(domainType, callback);
	}
	
	public PPSRequestSwitchAccountObject getRequestSwitchAccountObject() {
		return _requestSwitchAccountObject;
	}
	
	public void clearRequestSwitchAccountObject() {
		_requestSwitchAccountObject = null;
	}
	
	/**
	 * One slot per kind, as with the other request methods: each call replaces the previous
	 * pending web top-up and its callback.
	 */
	public void requestWebTopUp(WebTopUpMode webTopUpMode, RequestWebTopUpCallback callback)
	{
		_requestWebTopUpObject = new PSSRequestWebTopUpObject(webTopUpMode, callback);
	}
	
	public PSSRequestWebTopUpObject getRequestWebTopUpObject() {
		return _requestWebTopUpObject;
	}
	
	public void clearRequestWebTopUpObject() {
		_requestWebTopUpObject = null;
	}
	
	/**
	 * Stores the order details with the callback for the wallet payment flow to read back; every
	 * value stays a string, the total included.
	 */
	public void requestWalletPayment(String partnerOrderId, String playId, String productCode, String netPaymentTotal, String currencyCode, RequestWalletPaymentCallback callback)
	{
		_requestWalletPaymentObject = new PPSRequestWalletPaymentObject(partnerOrderId, playId, productCode, netPaymentTotal, currencyCode, callback);
	}
	
	public PPSRequestWalletPaymentObject getRequestWalletPaymentObject() {
		return _requestWalletPaymentObject;
	}
	
	public void clearRequestWalletPaymentObject() {
		_requestWalletPaymentObject = null;
	}
	
	public void requestPayment(String orderCodeId, String signatureDate, RequestPaymentCallback callback)
	{
		_requestPaymentObject = new PPSRequestPaymentObject(orderCodeId, signatureDate, callback);
	}
	
	public PPSRequestPaymentObject getRequestPaymentObject() {
		return _requestPaymentObject;
	}
	
	public void clearRequestPaymentObject() {
		_requestPaymentObject = null;
	}

	public Context getContext() {
		return _context;
	}
	
	/**
	 * Maps an action mode to the callback of the matching pending request, returning null when
	 * that slot is empty. Because default shares the login branch, any unlisted mode,
	 * ACTION_MODE_BIND_ACCOUNT (104) included, yields the login callback; for example 203 returns
	 * the payment callback and 999 the login one.
	 */
	public PPSCallback getCallback(int actionMode)
	{
		PPSCallback callback = null;
		
		switch (actionMode) {
		case PPSConstants.ACTION_MODE_LOGIN:
		case PPSConstants.ACTION_MODE_AUTO_LOGIN:
		default:
			PPSRequestLoginObject requestLoginObject = getRequestLoginObject();
			if (requestLoginObject != null) {
				callback = requestLoginObject.getRequestLoginCallback();
			}
			break;
		case PPSConstants.ACTION_MODE_SWITCH_ACCOUNT:
			PPSRequestSwitchAccountObject requestSwitchAccountObject = getRequestSwitchAccountObject();
			if (requestSwitchAccountObject != null) {
				callback = requestSwitchAccountObject.getRequestSwitchAccountCallback();
			}
			break;
		case PPSConstants.ACTION_MODE_WEB_TOP_UP:
			PSSRequestWebTopUpObject requestWebTopUpObject = getRequestWebTopUpObject();
			if (requestWebTopUpObject != null) {
				callback = requestWebTopUpObject.getRequestWebTopUpCallback();
			}
			break;
		case PPSConstants.ACTION_MODE_WALLET_PAYMENT:
			PPSRequestWalletPaymentObject requestWalletPaymentObject = getRequestWalletPaymentObject();
			if (requestWalletPaymentObject != null) {
				callback = requestWalletPaymentObject.getRequestWalletPaymentCallback();
			}
			break;
		case PPSConstants.ACTION_MODE_PAYMENT:
			PPSRequestPaymentObject requestPaymentObject = getRequestPaymentObject();
			if (requestPaymentObject != null) {
				callback = requestPaymentObject.getRequestPaymentCallback();
			}
			break;
		}
		
		return callback;
	}
	
	/**
	 * Three outcomes: UNINITIALIZED when initLogin was never called, otherwise LOGGED_IN or
	 * LOGGED_OUT according to the flag kept by SharedPreferencesManager, read afresh on each call.
	 */
	public LoginStatus getLoginStatus() {
    	boolean isLoggedIn = false;
    	LoginStatus loginStatus = LoginStatus.LOGGED_OUT;
    	
    	boolean isInitLogin = isInitLogin();
    	if (isInitLogin) {
    		SharedPreferencesManager sm = new SharedPreferencesManager(_context);
        	isLoggedIn = sm.isLoggedIn();     	
        	if (isLoggedIn) {
        		loginStatus = LoginStatus.LOGGED_IN;
        	}
    	} else {
    		loginStatus = LoginStatus.UNINITIALIZED;
    	}
    	
    	return loginStatus;
    }
    
    public boolean isLoggedIn() {
    	LoginStatus status = getLoginStatus();
    	return status == LoginStatus.LOGGED_IN;
    }

	/**
	 * Inside this class the flag is read only by getBaseUrl, so a change takes effect from the
	 * next URL that is built.
	 */
	public void useSandbox(boolean isSandbox) {
		this._isSandbox = isSandbox;
	}
	
	public boolean isSandbox() {
		return this._isSandbox;
	}

	/**
	 * Builds the failure text by plain concatenation; for example errorCode -301 and message
	 * cancelled give {code:-301,description:'cancelled'}.
	 */
	public String getFailureMessage(int errorCode, String message) {
		String result = "{code:" + errorCode + ",description:'" + message + "'}";
		return result;
	}
	
	/**
	 * Appends a domain parameter for every type; NONE falls into default and adds the key with an
	 * empty value, so the parameter is always present.
	 */
	private String appendUrlDomainType(String url, DomainType domainType) {
		String result = url;
		
		switch (domainType) {
		case PLAY_ID:
			result += "&domain=playid";
			break;
		case FACEBOOK:
			result += "&domain=facebook";
			break;
		case LINE:
			result += "&domain=line";
			break;
		case GOOGLE_PLUS:
			result += "&domain=googleplus";
			break;
		case GUEST:
			result += "&domain=guest";
			break;
		default:
			result += "&domain=";
			break;
		}
		
		return result;
	}
	
	/**
	 * Each callback type extends PPSCallback, which lets getCallback return any of them through
	 * one type; they differ only in the onSuccess arguments: a token and playId for login, a JSON
	 * string for both payments, and nothing for switch-account and top-up.
	 */
	public static abstract class RequestLoginCallback extends PPSCallback {
		public abstract void onSuccess(String token, String playId);
	}
	
	public static abstract class RequestSwitchAccountCallback extends PPSCallback {
		public abstract void onSuccess();
	}
	
	public static abstract class RequestWebTopUpCallback extends PPSCallback {
		public abstract void onSuccess();
	}
	
	public static abstract class RequestWalletPaymentCallback extends PPSCallback {
		public abstract void onSuccess(String json);
	}
	
	public static abstract class RequestPaymentCallback extends PPSCallback {
		public abstract void onSuccess(String json);
	}
}
