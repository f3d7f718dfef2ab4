/*
 * Wraps a Google API client for Plus sign-in, loading the people visible to the user and launching
 * a share intent, and reports each outcome through four abstract callbacks that a subclass
 * supplies. Each request method stores its kind in the static mGoogleType, then either acts at
 * once if connected or calls connect. onConnected dispatches on that stored kind, so the kind must
 * be set before connecting. Resolvable connection failures open a resolution screen, and the host
 * activity must forward its result to onActivityResult. Sign-in fetches an OAuth token on a
 * background task, saves it through AuthCommon and hands it to onSuccessGoogleLogin.
 */
package com.galtevel.googleplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.galtevel.core.common.CLog;
import com.galtevel.sso.common.AuthCommon;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.io.IOException;

public abstract class GooglePlusController implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult> {
	public static final int REQUEST_TYPE_GOOGLE_PLUS_LOGIN = 1001;
	private static final int REQUEST_TYPE_GOOGLE_PLUS_FRIEND_VISIBLE_LIST = 1002;
	private static final int REQUEST_TYPE_GOOGLE_PLUS_FRIEND_CONNECTED_LIST = 1003;
	private static final int REQUEST_TYPE_GOOGLE_POST = 1004;
	private static final int REQUEST_CODE_GOOGLE_LOGIN = 8999;

	/**
	 * Static, so every instance shares the last request kind. The value -1 matches no case in
	 * onConnected, so a connection made before any request does nothing.
	 */
	private static int mGoogleType = -1;

	public GoogleApiClient mGoogleApiClient;
	private String mGoogleToken;
	private ConnectionResult mConnectionResult;
	/**
	 * Keeps a second resolution screen from opening while one is showing. It is set before
	 * startResolutionForResult and cleared in onActivityResult or when sending the intent fails.
	 */
	private boolean mIntentInProgress;
	private ProgressDialog mDialog;

	private Activity mActivity;

	private static final String SCOPE_PROFILE = "https://www.googleapis.com/auth/userinfo.profile";
	private static final String SCOPE_EMAIL = "https://www.googleapis.com/auth/userinfo.email";
	
	public void connect(){
		mGoogleApiClient.connect();
	}
	
	public void disconnect(){
		mGoogleApiClient.disconnect();
	}
	
	/**
	 * Leaves mActivity and mGoogleApiClient null, and every method that touches the client relies
	 * on both being set by the Activity constructor.
	 */
	public GooglePlusController(){
		
	}
	public GooglePlusController(Activity act) {
		this.mActivity = act;
		initGoogleApiClient();
	}

	private void showProgressDialog() {
		// Shows a dialog only if none is already up and the activity is not finishing, so repeated
		// calls do not stack dialogs.
		if ((mDialog == null || !mDialog.isShowing()) && !mActivity.isFinishing()) {
			CLog.e("", "showProgressDialog");
			mDialog = ProgressDialog.show(mActivity, null, "Loading...", true, true);
		}
	}

	private void dismissProgressDialog() {
		if (mDialog != null && !mActivity.isFinishing()) {
			CLog.e("", "dismissProgressDialog");
			mDialog.dismiss();
		}
	}

	public void initGoogleApiClient() {
		CLog.e("GOOGLE PLUS", "");
		// These four scopes match the four named in the token scope string built in getToken.
		mGoogleApiClient = new GoogleApiClient.Builder(mActivity).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN).addScope(Plus.SCOPE_PLUS_PROFILE).addScope(new Scope(SCOPE_PROFILE)).addScope(new Scope(SCOPE_EMAIL)).build();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		CLog.e("GOOGLE PLUS", "onConnectionFailed" + (result != null ? result.toString() : ""));

		mConnectionResult = result;
		// When a resolution is already in progress and this result also has one, neither branch
		// runs and the failure is only logged.
		if (!mIntentInProgress && mConnectionResult.hasResolution()) {
			try {
				mIntentInProgress = true;
				Log.e("GOOGLE PLUS", "startIntentSenderForResult");
				mConnectionResult.startResolutionForResult(mActivity, REQUEST_CODE_GOOGLE_LOGIN);
			} catch (IntentSender.SendIntentException e) {
				// The intent was canceled before it was sent. Return to the
				// default
				// state and attempt to connect to get an updated
				// ConnectionResult.
				Log.e("GOOGLE PLUS", "SendIntentException");
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		} else if (!mConnectionResult.hasResolution()) {
			// Nothing the user can do about this failure: the request ends here.
			onFailGoogleLogin(mGoogleType);
			dismissProgressDialog();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		CLog.e("GOOGLE PLUS", (connectionHint != null ? connectionHint.toString() : ""));
		CLog.e("mGoogleType", mGoogleType + "");
		// Only the login and friend-list kinds do anything here; the post kind and the initial -1
		// fall through.
		switch (mGoogleType) {
		case REQUEST_TYPE_GOOGLE_PLUS_LOGIN:
			getToken();
			break;
		case REQUEST_TYPE_GOOGLE_PLUS_FRIEND_VISIBLE_LIST:
			Plus.PeopleApi.loadVisible(mGoogleApiClient, null).setResultCallback(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		CLog.e("GOOGLE PLUS", cause + "");
		dismissProgressDialog();
	}

	public void onActivityResult(int requestCode, int resultCode) {
		CLog.e("GOOGLE PLUS", requestCode + "/" + resultCode);
		if ((requestCode == REQUEST_CODE_GOOGLE_LOGIN)) {
			mIntentInProgress = false;
			// A result other than RESULT_OK, or a client that is already connected or connecting,
			// reports failure with resultCode rather than the request kind. Otherwise the dialog
			// is shown and connect runs again, which ends in onConnected or onConnectionFailed.
			if (resultCode != Activity.RESULT_OK || (mGoogleApiClient.isConnected())|| mGoogleApiClient.isConnecting()) {
				onFailGoogleLogin(resultCode);
				dismissProgressDialog();
				
			} else {
				showProgressDialog();
				mGoogleApiClient.connect();
			}
		} else if (requestCode == REQUEST_TYPE_GOOGLE_POST) {
			if (resultCode == Activity.RESULT_OK) {
				onSuccessPost();
			} else {
				Toast.makeText(mActivity, "Failed to create interactive post.", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void requestGoogleLogin(int type) {
		mGoogleType = REQUEST_TYPE_GOOGLE_PLUS_LOGIN;

		// Google Play가 지원되는지 확인
		int isPlayServiceAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
		// Play services are checked before any connect; without them the failure callback runs and
		// the client is never touched.
		if (isPlayServiceAvailable != ConnectionResult.SUCCESS) {
			Toast.makeText(mActivity, "Sign in with Google is not available.", Toast.LENGTH_LONG).show();
			onFailGoogleLogin(mGoogleType);
		}else{
			if (mGoogleApiClient.isConnected()) {
				CLog.e("GOOGLE PLUS", "true");
				getToken(); 
			} else {
				CLog.e("GOOGLE PLUS", "false");
				mGoogleApiClient.connect();
			}
			
		}
		
	}

	public void requestFriendList() {
		mGoogleType = REQUEST_TYPE_GOOGLE_PLUS_FRIEND_VISIBLE_LIST;
		CLog.e("", "");
		if (mGoogleApiClient.isConnected()) {
			Plus.PeopleApi.loadVisible(mGoogleApiClient, null).setResultCallback(this);
		} else {
			mGoogleApiClient.connect(); 
		}
	}

	public void requestPost(Intent i) {
		mGoogleType = REQUEST_TYPE_GOOGLE_POST;
		CLog.e("", "");

		mActivity.startActivityForResult(i, REQUEST_TYPE_GOOGLE_POST);
	}

	@Override
	public void onResult(People.LoadPeopleResult peopleData) {
		CLog.e("", "code " + peopleData.getStatus().getStatusCode());

		// SIGN_IN_REQUIRED reconnects the client, and because mGoogleType still holds the
		// friend-list kind, onConnected issues loadVisible again. Any other status is only logged,
		// and no failure callback is made.
		switch (peopleData.getStatus().getStatusCode()) {
		case CommonStatusCodes.SUCCESS:
			PersonBuffer personBuffer = peopleData.getPersonBuffer();
			// The PersonBuffer is a Play services data buffer that holds resources until it is
			// released.
			onSuccessFriendList(personBuffer);
			break;
		case CommonStatusCodes.SIGN_IN_REQUIRED:
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
			break;
		default:
			CLog.e("", "Error when listing people: " + peopleData.getStatus());
			break;
		}
		dismissProgressDialog();
	}

	public abstract void onSuccessGoogleLogin(int type, String token);

	public abstract void onFailGoogleLogin(int type);

	public abstract void onSuccessFriendList(PersonBuffer personBuffer);

	public abstract void onSuccessPost();

	
	
	public void clearToken(){
		
		CLog.e("GOOGLE PLUS", mGoogleApiClient.isConnected()+"");
		CLog.e("GOOGLE PLUS ing", mGoogleApiClient.isConnecting()+"");

		
		try {
			// When connected, the default account is cleared and access revoked. The callback
			// disconnects on failure, then reconnects and invalidates the token.
			if (mGoogleApiClient.isConnected()) {
				Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
				Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {

					@Override
					public void onResult(Status status) {
						if (!status.isSuccess()) {
							mGoogleApiClient.disconnect();
						}
						mGoogleApiClient.connect();
						GoogleAuthUtil.invalidateToken(mActivity, mGoogleToken);
					}
				});
			} 
			// Runs whether or not the client was connected, so the cached token is invalidated
			// even offline. Any exception is only printed.
			GoogleAuthUtil.invalidateToken(mActivity, mGoogleToken);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * GoogleAuthUtil.getToken blocks, so it runs in doInBackground. The Boolean has three states:
	 * true for a token, null for a failed login, and false when the client is not connected. For
	 * example, a disconnected client returns false, onPostExecute calls reconnect, and onConnected
	 * calls getToken again.
	 */
	private void getToken() {
		CLog.e("GOOGLE PLUS", "");

		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected Boolean doInBackground(Void... params) {
				CLog.e("GOOGLE PLUS", "isConnected " + mGoogleApiClient.isConnected());
				CLog.e("GOOGLE PLUS", "isConnecting" + mGoogleApiClient.isConnecting());
				if (!mGoogleApiClient.isConnected()) {
					return false;
				}

				try {
					// The scope string is "oauth2:" followed by the four scopes, separated by
					// single spaces.
					mGoogleToken = GoogleAuthUtil.getToken(mActivity, Plus.AccountApi.getAccountName(mGoogleApiClient), "oauth2:" + Plus.SCOPE_PLUS_LOGIN.eP() + " "
							+ Plus.SCOPE_PLUS_PROFILE.eP() + " " + SCOPE_EMAIL + " " + SCOPE_PROFILE);
				} catch (UserRecoverableAuthException e) {
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} catch (GoogleAuthException e) {
					e.printStackTrace();
					return null;
				} catch (java.lang.IllegalStateException e) {
					e.printStackTrace();
					return false;
				}

				CLog.e("GOOGLE PLUS", mGoogleToken != null ? "token received" : "no token");

				// The recoverable, IO and auth exceptions above give null, a failed login. Only
				// IllegalStateException leads to a reconnect.
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Null must be tested first, because unboxing a null result in the else-if would
				// throw a NullPointerException.
				if (result == null) {
					onFailGoogleLogin(mGoogleType);
				} else if (result) {
					AuthCommon.saveGoogleToken(mActivity, mGoogleToken);
					onSuccessGoogleLogin(mGoogleType, mGoogleToken);
				} else {
					mGoogleApiClient.reconnect();
				}
				dismissProgressDialog();

			}
		}.execute();
	}

	
}
