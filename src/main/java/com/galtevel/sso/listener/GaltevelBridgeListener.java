/*
 * Callbacks through which GaltevelBridge reports each server answer, one per request, on the main
 * thread. Which one fires depends on the result code and on which bridge method made the request.
 */
package com.galtevel.sso.listener;

import com.galtevel.sso.UserInfo;

/**
 * The answers of GaltevelBridge, delivered on the main thread.
 */
public interface GaltevelBridgeListener {
	/**
	 * Called only for result 1 on a certification check.
	 */
	public void onWithoutLoginInfo(int resultCode, String msg);

	public void onLogoutSuccess();

	public void onLoginSuccess(UserInfo userInfo);

	public void onError(int errorCode, String title, String msg);

	/**
	 * content already combines the title line, the message and the start ~ end window.
	 */
	public void onGaltevelInspection(String title, String content, String start, String end, int result);

	public void onGaltevelUserBlock(String title, String contents);

	public void onRebootByFacebook(UserInfo userInfo);

	public void onLoginSuccessByAuto(UserInfo userInfo);

	public void onChangedFacebookInfo(UserInfo userInfo);

	public void onFailFacebookAuth();

	public void onFailGooglePlusAuth();
}
