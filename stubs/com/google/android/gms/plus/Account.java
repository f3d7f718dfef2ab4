// Stand-in for Google Play services' Plus (sign-in service; not served): the signed-in account of a
// client, which is the device's Google account the client connected with.
package com.google.android.gms.plus;

import android.accounts.AccountManager;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class Account {

	public String getAccountName(GoogleApiClient client) {
		checkConnected(client);
		return AccountManager.get(client.getContext()).getAccountsByType("com.google")[0].name;
	}

	/** The stand-in's client always signs in with the device's account: no chosen default to forget. */
	public void clearDefaultAccount(GoogleApiClient client) {
		checkConnected(client);
	}

	public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
		checkConnected(client);
		client.disconnect();
		return new PendingResult<Status>(new Status(CommonStatusCodes.SUCCESS));
	}

	private void checkConnected(GoogleApiClient client) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient must be connected.");
		}
	}
}
