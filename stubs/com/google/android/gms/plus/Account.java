// Stand-in for Google Play services' Plus (sign-in service; not served): the signed-in account of a
// client, which is the Google account chosen for the app.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class Account {

	public String getAccountName(GoogleApiClient client) {
		checkConnected(client);
		return GoogleApiClient.chosenAccount(client.getContext());
	}

	public void clearDefaultAccount(GoogleApiClient client) {
		checkConnected(client);
		GoogleApiClient.choose(client.getContext(), null);
	}

	public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
		checkConnected(client);
		GoogleApiClient.choose(client.getContext(), null);
		client.disconnect();
		return new PendingResult<Status>(new Status(CommonStatusCodes.SUCCESS));
	}

	private void checkConnected(GoogleApiClient client) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient must be connected.");
		}
	}
}
