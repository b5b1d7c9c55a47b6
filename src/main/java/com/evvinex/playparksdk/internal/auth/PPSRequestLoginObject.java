package com.evvinex.playparksdk.internal.auth;

import com.evvinex.playparksdk.internal.PPSConstants.DomainType;
import com.evvinex.playparksdk.internal.PlayparkSDKInternal.RequestLoginCallback;

/**
 * A pending login request. Auto login has no domain of its own, so it is NONE.
 */
public class PPSRequestLoginObject {
	private final DomainType _domainType;
	private final RequestLoginCallback _requestLoginCallback;

	public PPSRequestLoginObject(DomainType domainType, RequestLoginCallback callback) {
		_domainType = domainType;
		_requestLoginCallback = callback;
	}

	public PPSRequestLoginObject(RequestLoginCallback callback) {
		this(DomainType.NONE, callback);
	}

	public DomainType getDomainType() {
		return _domainType;
	}

	public RequestLoginCallback getRequestLoginCallback() {
		return _requestLoginCallback;
	}
}
