// Stand-in for Google Play services' common client (sign-in; not served): why a connection failed and how to resolve it.
package com.google.android.gms.common;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.GoogleApiClient;

public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int mCode;
	private final Intent mResolution;

	public ConnectionResult(int code, Intent resolution) {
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
			// The stand-in cannot see the choice's result: it takes the device's Google account as the user's choice.
			GoogleApiClient.choose(activity, AccountManager.get(activity).getAccountsByType("com.google")[0].name);
			activity.startActivityForResult(mResolution, requestCode);
		}
	}

	@Override
	public String toString() {
		return "ConnectionResult{statusCode=" + mCode + ", resolution=" + mResolution + "}";
	}
}
