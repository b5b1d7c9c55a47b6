/*
 * Holds, fixed at construction, the domain type and callback of one switch-account request; the
 * callback expects either a success with no arguments or a failure message.
 */
package com.evvinex.playparksdk.internal.auth;

import com.evvinex.playparksdk.internal.PPSConstants.DomainType;
import com.evvinex.playparksdk.internal.PlayparkSDKInternal.RequestSwitchAccountCallback;

/**
 * A pending switch-account request.
 */
public class PPSRequestSwitchAccountObject {
	private final DomainType _domainType;
	private final RequestSwitchAccountCallback _requestSwitchAccountCallback;

	public PPSRequestSwitchAccountObject(DomainType domainType, RequestSwitchAccountCallback callback) {
		_domainType = domainType;
		_requestSwitchAccountCallback = callback;
	}

	public DomainType getDomainType() {
		return _domainType;
	}

	public RequestSwitchAccountCallback getRequestSwitchAccountCallback() {
		return _requestSwitchAccountCallback;
	}
}
