/*
 * Keeps, fixed at construction, the order code id, signature date and callback of one payment
 * request; the callback is read back through getRequestPaymentCallback.
 */
package com.evvinex.playparksdk.internal.payment;

import com.evvinex.playparksdk.internal.PlayparkSDKInternal.RequestPaymentCallback;

/**
 * A pending payment request.
 */
public class PPSRequestPaymentObject {
	private final String _orderCodeId;
	private final String _signatureDate;
	private final RequestPaymentCallback _requestPaymentCallback;

	public PPSRequestPaymentObject(String orderCodeId, String signatureDate, RequestPaymentCallback callback) {
		_orderCodeId = orderCodeId;
		_signatureDate = signatureDate;
		_requestPaymentCallback = callback;
	}

	public RequestPaymentCallback getRequestPaymentCallback() {
		return _requestPaymentCallback;
	}
}
