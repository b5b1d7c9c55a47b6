/*
 * Keeps one wallet payment request as it was passed in: partner order id, play id, product code,
 * net total and currency code, all as strings, plus its callback.
 */
package com.evvinex.playparksdk.internal.payment;

import com.evvinex.playparksdk.internal.PlayparkSDKInternal.RequestWalletPaymentCallback;

/**
 * A pending wallet payment request.
 */
public class PPSRequestWalletPaymentObject {
	private final String _partnerOrderId;
	private final String _playId;
	private final String _productCode;
	private final String _netPaymentTotal;
	private final String _currencyCode;
	private final RequestWalletPaymentCallback _requestWalletPaymentCallback;

	/**
	 * Stores each argument as is with no checks; the total stays a string, so nothing here parses
	 * or rounds it.
	 */
	public PPSRequestWalletPaymentObject(String partnerOrderId, String playId, String productCode, String netPaymentTotal, String currencyCode, RequestWalletPaymentCallback callback) {
		_partnerOrderId = partnerOrderId;
		_playId = playId;
		_productCode = productCode;
		_netPaymentTotal = netPaymentTotal;
		_currencyCode = currencyCode;
		_requestWalletPaymentCallback = callback;
	}

	public RequestWalletPaymentCallback getRequestWalletPaymentCallback() {
		return _requestWalletPaymentCallback;
	}
}
