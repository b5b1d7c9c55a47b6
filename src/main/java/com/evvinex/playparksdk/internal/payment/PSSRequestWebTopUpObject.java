/*
 * Pairs a web top-up mode with the callback waiting for that top-up's result; both are fixed when
 * the request is made, and the callback is read back through its getter.
 */
package com.evvinex.playparksdk.internal.payment;

import com.evvinex.playparksdk.internal.PPSConstants.WebTopUpMode;
import com.evvinex.playparksdk.internal.PlayparkSDKInternal.RequestWebTopUpCallback;

/**
 * A pending web top-up request.
 */
public class PSSRequestWebTopUpObject {
	private final WebTopUpMode _webTopUpMode;
	private final RequestWebTopUpCallback _requestWebTopUpCallback;

	public PSSRequestWebTopUpObject(WebTopUpMode webTopUpMode, RequestWebTopUpCallback callback) {
		_webTopUpMode = webTopUpMode;
		_requestWebTopUpCallback = callback;
	}

	public RequestWebTopUpCallback getRequestWebTopUpCallback() {
		return _requestWebTopUpCallback;
	}
}
