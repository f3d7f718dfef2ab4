// Stand-in for Google Play services' common client (sign-in; not served): why a connection failed and how to resolve it.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int mCode;
	private final PendingIntent mResolution;

	public ConnectionResult(int code, PendingIntent resolution) {
		mCode = code;
		mResolution = resolution;
	}

	public int getErrorCode() {
		return mCode;
	}

	public boolean hasResolution() {
		return mResolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (hasResolution()) {
			activity.startIntentSenderForResult(mResolution.getIntentSender(), requestCode, null, 0, 0, 0);
		}
	}

	@Override
	public String toString() {
		return "ConnectionResult{statusCode=" + mCode + ", resolution=" + mResolution + "}";
	}
}
