/*
 * Callbacks from the SSO layer to the app. Login, reboot and user-info changes carry the session
 * and ext tokens; the friend and post results carry the Facebook and Google+ SDK types.
 */
package com.galtevel.sso.listener;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.google.android.gms.plus.model.people.PersonBuffer;

/**
 * What the app hears from GaltevelSSO.
 */
public interface GaltevelSSOListener {
	public boolean onGaltevelInspection(String icon, String pid, String servicenumber, String gamename, int innerversion);

	public void onChangedUserInfo(String sessionToken, String extToken);

	public void onError(int errorCode, String errorMessage);

	public void onLoginSuccess(String sessionToken, String extToken, String userType);

	public void onLogoutSuccess();

	public void onReboot(String sessionToken, String extToken);

	public void onSuccessFriendInvite(Bundle values, FacebookException error);

	public void onSuccessFriendList(String friendsList);

	public void onWithoutLoginInfo(int registCode, String registMessage);

	public void onSuccessPost(Bundle values, FacebookException error);

	public void onSuccessFriendListGoogle(PersonBuffer personBuffer);

	public void onSuccessPostGoogle();
}
