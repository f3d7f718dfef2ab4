// Stand-in for Google Play services' common client (sign-in; not served): a call's status code.
package com.google.android.gms.common.api;

public class Status implements Result {
	private final int mCode;

	public Status(int code) {
		mCode = code;
	}

	public int getStatusCode() {
		return mCode;
	}

	public boolean isSuccess() {
		return mCode <= CommonStatusCodes.SUCCESS;
	}

	public Status getStatus() {
		return this;
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + mCode + "}";
	}
}
