/*
 * Wraps the Facebook SDK session for login, the friend list, invites and feed posts, and hands
 * each result to the subclass's abstract methods. requestFacebookLogin remembers the request type
 * in mRequestType, then either uses the open active session or opens one with statusCallback; both
 * ways end in loginSuccess. The friend, invite and post requests need an open session, which they
 * get through openSession. When none is open, openSession calls onFailSocial and the request
 * stops.
 */
package com.galtevel.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.galtevel.core.common.CLog;
import com.galtevel.core.common.Utils;
import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 페이스북 로그인, 친구 목록, 초대, 글 올리기. 로그인 요청 타입은 결과와 함께 그대로 돌려준다.
 */
public abstract class FacebookController {
	private static final String TAG = "FacebookController";

	/**
	 * Used to open the session, save the token and host the dialogs.
	 */
	private Activity mActivity;
	/** <p>마지막 로그인 요청 타입 */
	private int mRequestType;

	public FacebookController(Activity activity) {
		mActivity = activity;
	}

	public abstract void onSuccessFacebookLogin(int type, String token);

	public abstract void onFailFacebookLogin(int type, String msg);

	public abstract void onSuccessFriendList(String json);

	public abstract void onSuccessFriendInvite(Bundle values, FacebookException error);

	public abstract void onFailSocial();

	public abstract void onSuccessPost(Bundle values, FacebookException error);

	/**
	 * The SDK calls this on every state change; only OPENED and CLOSED_LOGIN_FAILED lead to a
	 * callback, and other states are only logged.
	 */
	public Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			CLog.d(TAG, "call : " + state);
			if (state == SessionState.OPENED) {
				loginSuccess(session);
			} else if (state == SessionState.CLOSED_LOGIN_FAILED) {
				// The type is whatever the last requestFacebookLogin stored; without an exception
				// the message is "".
				onFailFacebookLogin(mRequestType, exception != null ? exception.getMessage() : "");
			}
		}
	};

	/**
	 * An open session answers at once; otherwise a new session asks the Facebook app to log in.
	 */
	public void requestFacebookLogin(int type) {
		mRequestType = type;
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			loginSuccess(session);
		} else {
			// true lets the SDK show its login screen; the result comes later through
			// statusCallback.
			Session.openActiveSession(mActivity, true, statusCallback);
		}
	}

	// The token is saved before the subclass is notified, as the bridge reads it from Utils.
	private void loginSuccess(Session session) {
		Utils.getInstance().saveFacebookToken(mActivity, session.getAccessToken());
		onSuccessFacebookLogin(mRequestType, session.getAccessToken());
	}

	private Session openSession() {
		Session session = Session.getActiveSession();
		if (session == null || !session.isOpened()) {
			// The subclass hears the failure here, so callers only need to return on null.
			onFailSocial();
			return null;
		}
		return session;
	}

	public void requestFriendList() {
		Session session = openSession();
		if (session == null)
			return;
		Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
			@Override
			public void onCompleted(List<GraphUser> users, Response response) {
				// Built as one {"id", "name"} object per friend; a JSON error ends the loop, and
				// the friends collected so far are still sent.
				JSONArray array = new JSONArray();
				try {
					for (GraphUser user : users) {
						JSONObject friend = new JSONObject();
						friend.put("id", user.getId());
						friend.put("name", user.getName());
						array.put(friend);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				onSuccessFriendList(array.toString());
			}
		}).executeAsync();
	}

	public void requestFriendInvite(String id, String title, String message) {
		Session session = openSession();
		if (session == null)
			return;
		Bundle params = new Bundle();
		// "to" is the recipient id from the caller; the dialog's outcome, a cancel included, comes
		// back as values or error.
		params.putString("to", id);
		params.putString("title", title);
		params.putString("message", message);
		new WebDialog.RequestsDialogBuilder(mActivity, session, params).setOnCompleteListener(new WebDialog.OnCompleteListener() {
			@Override
			public void onComplete(Bundle values, FacebookException error) {
				onSuccessFriendInvite(values, error);
			}
		}).build().show();
	}

	public void requestPost(Bundle bundle) {
		Session session = openSession();
		if (session == null)
			return;
		// The caller's bundle goes to the feed dialog unchanged as its parameters.
		new WebDialog.FeedDialogBuilder(mActivity, session, bundle).setOnCompleteListener(new WebDialog.OnCompleteListener() {
			@Override
			public void onComplete(Bundle values, FacebookException error) {
				onSuccessPost(values, error);
			}
		}).build().show();
	}

	/** Closes the Facebook session and forgets its token. */
	public void clearToken() {
		Session session = Session.getActiveSession();
		// With no active session this does nothing.
		if (session != null)
			session.closeAndClearTokenInformation();
	}

	/** The open session's token, or "" when none is open. */
	public String getSavedAccessToken() {
		Session session = Session.getActiveSession();
		// Reads the live session, not the copy that loginSuccess saved in Utils.
		return session != null && session.isOpened() ? session.getAccessToken() : "";
	}
}
