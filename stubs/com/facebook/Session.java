// Stand-in for the Facebook SDK 3 (sign-in service): a login session. Its login is the Facebook
// app's answer: opening starts the app's login for a result, and that activity result (handed back
// through onActivityResult) carries the token ("access_token") or the failure ("error").
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Session {
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xface;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session sActiveSession;

	private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
	private SessionState mState = SessionState.CREATED;
	private String mAccessToken;

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	/** Makes a new active session and, with allowLoginUI, starts the Facebook app's login. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session();
		setActiveSession(session);
		session.addCallback(callback);
		if (allowLoginUI) {
			session.mState = SessionState.OPENING;
			Intent intent = new Intent();
			intent.setClassName("com.facebook.katana", "com.facebook.katana.ProxyAuth");
			activity.startActivityForResult(intent, DEFAULT_AUTHORIZE_ACTIVITY_CODE);
		}
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && bundle != null) {
			bundle.putString("com.facebook.Session.state", session.mState.name());
			bundle.putString("com.facebook.Session.token", session.mAccessToken);
		}
	}

	/** Takes the login's answer; other results are not this session's and answer false. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || mState != SessionState.OPENING) {
			return false;
		}
		String token = data != null ? data.getStringExtra("access_token") : null;
		if (resultCode == Activity.RESULT_OK && token != null) {
			mAccessToken = token;
			setState(SessionState.OPENED, null);
		} else {
			String error = data != null ? data.getStringExtra("error") : null;
			setState(SessionState.CLOSED_LOGIN_FAILED, new FacebookException(error != null ? error : "User canceled log in."));
		}
		return true;
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		mCallbacks.remove(callback);
	}

	public boolean isOpened() {
		return mState == SessionState.OPENED;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void closeAndClearTokenInformation() {
		mAccessToken = null;
		setState(SessionState.CLOSED, null);
	}

	private void setState(SessionState state, Exception exception) {
		mState = state;
		for (StatusCallback callback : new ArrayList<StatusCallback>(mCallbacks)) {
			callback.call(this, state, exception);
		}
	}
}
