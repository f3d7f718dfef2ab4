// Stand-in for Google Play services' common client (sign-in; not served): connects once the user has chosen
// one of the device's Google accounts for the app; until then it fails with SIGN_IN_REQUIRED, whose
// resolution is the account choice.
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient mClient;

		public Builder(Context context) {
			mClient = new GoogleApiClient(context);
		}

		public Builder addApi(Api api) {
			mClient.mApis.add(api);
			return this;
		}

		public Builder addScope(Scope scope) {
			mClient.mScopes.add(scope);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			mClient.mCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			mClient.mFailedListeners.add(listener);
			return this;
		}

		/**
		 * Returns the single client made in the Builder's constructor, so repeated build calls
		 * give the same instance, whereas the library builds a new client on each call.
		 */
		public GoogleApiClient build() {
			return mClient;
		}
	}

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Api> mApis = new ArrayList<Api>();
	private final List<Scope> mScopes = new ArrayList<Scope>();
	private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
	private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();
	private boolean mConnected;
	private Runnable mPending;

	private GoogleApiClient(Context context) {
		mContext = context;
	}

	/** The Google account chosen for the app, or null; kept, as Google Play services keeps it, until forgotten. */
	public static String chosenAccount(Context context) {
		return prefs(context).getString("account", null);
	}

	/** name null forgets the choice. */
	public static void choose(Context context, String name) {
		prefs(context).edit().putString("account", name).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("gms_account", Context.MODE_PRIVATE);
	}

	public Context getContext() {
		return mContext;
	}

	public void connect() {
		if (mConnected || mPending != null) {
			return;
		}
		mPending = new Runnable() {
			public void run() {
				mPending = null;
				// Success here rests only on an account stored through choose; the added APIs and
				// scopes are never checked, and onConnectionSuspended is never called.
				if (chosenAccount(mContext) != null) {
					mConnected = true;
					for (ConnectionCallbacks c : new ArrayList<ConnectionCallbacks>(mCallbacks)) {
						c.onConnected(null);
					}
				} else {
					for (OnConnectionFailedListener l : new ArrayList<OnConnectionFailedListener>(mFailedListeners)) {
						l.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
								AccountManager.get(mContext).getAccountsByType("com.google").length == 0 ? null
										: AccountManager.newChooseAccountIntent(null, null, new String[] { "com.google" }, false,
												null, null, null, null)));
					}
				}
			}
		};
		mHandler.post(mPending);
	}

	public void disconnect() {
		if (mPending != null) {
			mHandler.removeCallbacks(mPending);
			mPending = null;
		}
		mConnected = false;
	}

	public void reconnect() {
		disconnect();
		connect();
	}

	public boolean isConnected() {
		return mConnected;
	}

	public boolean hasConnectedApi(Api api) {
		return mConnected && mApis.contains(api);
	}

	public boolean isConnecting() {
		return mPending != null;
	}
}
