/*
 * Bridges Unity calls to one GaltevelSSO object held in a static field. init only stores the
 * activity and layout. initAuth, checkCertification, logout and loginGuest post codes 0, 1, 2 and
 * 3 to a Handler. That Handler creates the SSO object, always for code 0 and for the other codes
 * only when none exists yet, and then calls the matching method. The remaining instance methods,
 * reached through getInstance, use the object directly or through runOnUiThread.
 */
package com.galtevel.unity.ssoplugin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.galtevel.core.common.CLog;
import com.galtevel.sso.GaltevelSSO;
import com.galtevel.sso.common.AuthCommon;

public class GaltevelSSOPlugin {

	/**
	 * Shared by every method and replaced each time message code 0 is handled.
	 */
	private static GaltevelSSO mGaltevelSSO;
	private static Activity mActivity;
	private static RelativeLayout mMainLayout;

	private GaltevelSSOPlugin()
	{
	}

	/**
	 * Created eagerly; it holds no instance state, because all fields are static.
	 */
	private static GaltevelSSOPlugin instance = new GaltevelSSOPlugin();

	public static GaltevelSSOPlugin getInstance()
	{
		return instance;
	}

	/**
	 * Only stores references. No GaltevelSSO exists until the handler processes a message.
	 */
	public static void init(Activity activity, RelativeLayout mainLayout){
		mActivity = activity;
		mMainLayout = mainLayout;
	}

	public static void initAuth() {
		// Code 0 always builds a new GaltevelSSO and replaces any earlier one.
		unityHandler.sendEmptyMessage(0);
	}

	/**
	 * Built during class initialization, so it binds to the Looper of the thread that first uses
	 * this class, which is the main thread when MainActivity.onCreate calls init; a thread without
	 * a Looper would throw here.
	 */
	private static Handler unityHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				mGaltevelSSO = new GaltevelSSO(mActivity, new GaltevelSSOListenerForUnity(), mMainLayout);
				break;
			case 1:
				// Creating the object lazily lets codes 1 to 3 work even when initAuth was never
				// called.
				if (mGaltevelSSO == null) {
					mGaltevelSSO = new GaltevelSSO(mActivity, new GaltevelSSOListenerForUnity(), mMainLayout);
				}
				mGaltevelSSO.checkCertification();
				break;
			case 2:
				if (mGaltevelSSO == null) {
					mGaltevelSSO = new GaltevelSSO(mActivity, new GaltevelSSOListenerForUnity(), mMainLayout);
				}
				mGaltevelSSO.logout();
				break;
			case 3:
				if (mGaltevelSSO == null) {
					mGaltevelSSO = new GaltevelSSO(mActivity, new GaltevelSSOListenerForUnity(), mMainLayout);
				}
				mGaltevelSSO.requestGuestLogin();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * These run on the caller's thread and need mGaltevelSSO to exist already, or they throw
	 * NullPointerException.
	 */
	public void loginMemberByUnity() {
		mGaltevelSSO.showLoginView();
	}
	public void loginFacebookByUnity() {
		mGaltevelSSO.requestFacebookLogin();
	}

	public void showMyinfoByUnity() {
		mGaltevelSSO.showMyInfoView();
	}

	public void showMyinfoFacebookByUnity() {
		mGaltevelSSO.showMyInfoFacebook();
	}

	public void showConvertJoinByUnity() {
		mGaltevelSSO.showConvertJoinView();
	}

	public void requestFriendListByUnity() {
		CLog.e("", "requestFriendListByUnity");
		// The call moves to the UI thread, but mGaltevelSSO must still exist when the task runs.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mGaltevelSSO.reqeustFacebookFriendList();
			}
		});
	}

	public void requestFacebookPostByUnity(String msg) {
		CLog.e("", "requestFriendListByUnity");
		// The message is converted on the caller's thread, and the resulting Bundle is captured
		// for the UI task.
		final Bundle bundle = AuthCommon.toBundle(msg);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mGaltevelSSO.reqeustFacebookPost(bundle);
			}
		});
	}

	public void requestFriendInviteByUnity(final String send_id, final String title, final String message) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mGaltevelSSO.reqeustFacebookFriendInvite(send_id, title, message);
			}
		});
	}

	@SuppressWarnings("unused")
	@Deprecated
	public boolean checkRegularMember() {
		// True only when the integer user type equals USERTYPE_REGULAR.
		return mGaltevelSSO.getIntUserType() == GaltevelSSO.USERTYPE_REGULAR;
	}
	
	public int checkUserType() {
		// The listener's onReboot reads this value to fill "utype".
		return mGaltevelSSO.getIntUserType();
	}

	public static void checkCertification() {
		// Only queues the message, so this returns before the certification check itself runs.
		unityHandler.sendEmptyMessage(1);
	}

	public static void loginGuest() {
		unityHandler.sendEmptyMessage(3);
	}

	public static void logout() {
		unityHandler.sendEmptyMessage(2);
	}
}
