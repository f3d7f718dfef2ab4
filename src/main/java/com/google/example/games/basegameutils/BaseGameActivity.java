/*
 * Owns one GoogleApiClient for Games and Plus, built in onCreate, and ties its connection to the
 * activity's start and stop. mConnectOnStart remembers that the user asked to sign in, so onStart
 * reconnects. Sign-out, a failure with no resolution, or a cancelled resolution clear that flag.
 * While a resolution screen is up, mResolving keeps onStart and onStop from touching the client.
 * onActivityResult ends that state and either connects again or reports failure.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.galtevel.core.common.CLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;

/**
 * Activity holding the Play Games client (Games and Plus). Sign-in starts only with
 * beginUserInitiatedSignIn(); after that the client connects again on each start.
 */
public abstract class BaseGameActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Request code for the resolution screen; onActivityResult reacts only to this code.
	 */
	private static final int RC_RESOLVE = 9001;

	private GoogleApiClient mApiClient;
	private boolean mConnectOnStart = false;
	private boolean mResolving = false;

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApiClient = new GoogleApiClient.Builder(this).addApi(Games.API).addApi(Plus.API)
				.addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mConnectOnStart && !mResolving) {
			mApiClient.connect();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Skipped while resolving, since launching the resolution screen can stop this activity
		// and the sign-in attempt must outlive that stop.
		if (!mResolving) {
			mApiClient.disconnect();
		}
	}

	public GoogleApiClient getApiClient() {
		return mApiClient;
	}

	public void beginUserInitiatedSignIn() {
		mConnectOnStart = true;
		// If already connected, onConnected will not fire again, so success is reported at once.
		// If a connection is already in progress, nothing more is started.
		if (mApiClient.isConnected()) {
			onSignInSucceeded();
		} else if (!mApiClient.isConnecting()) {
			mApiClient.connect();
		}
	}

	public void signOut() {
		mConnectOnStart = false;
		if (mApiClient.isConnected()) {
			// Games.signOut needs a connected client, so it is skipped otherwise; disconnect and
			// onUserLogout run either way.
			Games.signOut(mApiClient);
		}
		mApiClient.disconnect();
		onUserLogout();
	}

	protected void onUserLogout() {
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		CLog.d("BaseGameActivity", "connected");
		onSignInSucceeded();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// After a suspension the client simply connects again, with no change to the flags.
		mApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		CLog.d("BaseGameActivity", "connection failed " + result);
		// Only one resolution runs at a time. A failure without a resolution, or one that arrives
		// while resolving, ends the sign-in.
		if (result.hasResolution() && !mResolving) {
			try {
				mResolving = true;
				result.startResolutionForResult(this, RC_RESOLVE);
				return;
			} catch (IntentSender.SendIntentException e) {
				// If the resolution intent cannot be sent, the flag is reset and a plain connect
				// is tried again.
				mResolving = false;
				mApiClient.connect();
				return;
			}
		}
		mConnectOnStart = false;
		onSignInFailed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_RESOLVE) {
			mResolving = false;
			// RESULT_OK means the user resolved the problem, so connecting again should reach
			// onConnected. Any other result ends the sign-in.
			if (resultCode == RESULT_OK) {
				mApiClient.connect();
			} else {
				mConnectOnStart = false;
				onSignInFailed();
			}
		}
	}
}
