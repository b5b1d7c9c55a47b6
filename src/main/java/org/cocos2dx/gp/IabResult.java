package org.cocos2dx.gp;

/**
 * The outcome of an in-app billing operation: the billing service's response code (0 is OK), or
 * one of IabHelper's own negative codes, and a message.
 */
public class IabResult {
	public int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
