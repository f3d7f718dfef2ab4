/*
 * Each callback logs through CLog and then sends Unity a method name with a string payload. Login
 * and reboot send a JSON object with st, et and utype. Post and invite turn the result Bundle into
 * JSON with an added boolean "result". The Google friend list becomes a JSON array of id,
 * displayName and imageUrl objects. Logout, login failure and Google post success send the fixed
 * string "ok", and inspection sends an empty string.
 */
package com.galtevel.unity.ssoplugin;

import android.os.Bundle;

import com.galtevel.core.common.CLog;
import com.galtevel.sso.common.AuthCommon;
import com.galtevel.sso.listener.GaltevelSSOListener;
import com.facebook.FacebookException;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards SSO callbacks to the Unity object GaltevelAndroidEventListener as string payloads.
 */
public class GaltevelSSOListenerForUnity implements GaltevelSSOListener{
	/**
	 * The name of the Unity GameObject that receives every message sent by this listener.
	 */
	private static final String MANAGER_NAME 		= "GaltevelAndroidEventListener";

	@Override
	public boolean onGaltevelInspection(String icon, String pid, String servicenumber, String gamename, int innerversion) {
		CLog.d();
		UnityPlayer.UnitySendMessage(MANAGER_NAME, "onGaltevelInspection", "");
		// The inspection details are not passed on to Unity, and false is returned to the SSO
		// library.
		return false;
	}

	@Override
	public void onChangedUserInfo(String sessionToken, String extToken) {
		// Only logs the call; nothing is sent to Unity.
		CLog.d();

	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		CLog.d("", "error : "+errorCode +" : "+ errorMessage);
		// The Unity method name is sent as spelled, and the payload is the message alone, without
		// errorCode.
		UnityPlayer.UnitySendMessage(MANAGER_NAME, "onNetworkFaild", errorMessage);
	}

	@Override
	public void onLoginSuccess(String sessionToken, String extToken, String userType) {
		CLog.d();
		// Keys as sent: "st" is sessionToken, "et" is extToken, "utype" is userType. A null value
		// removes its key from the JSON.
		JSONObject json = new JSONObject();
		try {
			json.put("st", sessionToken);
			json.put("et", extToken);
			json.put("utype", userType);
		} catch (JSONException e) {
			// If a put fails, the keys already added are still sent.
			e.printStackTrace();
		}

		String strUser = json.toString();
		UnityPlayer.UnitySendMessage(MANAGER_NAME, "onLoginSuccess", strUser);
	}

	@Override
	public void onLogoutSuccess() {
		CLog.d();
		UnityPlayer.UnitySendMessage(MANAGER_NAME, "onLogoutSuccess", "ok");
	}

	@Override
	public void onReboot(String sessionToken, String extToken) {
		CLog.d();
		JSONObject json = new JSONObject();
		// In this payload "utype" holds the integer user type from the plugin. The plugin must
		// already have an GaltevelSSO instance. Unity receives it as onLoginSuccess.
		String userType = String.valueOf(GaltevelSSOPlugin.getInstance().checkUserType());
		try {
			json.put("st", sessionToken);
			json.put("et", extToken);
			json.put("utype", userType);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String strUser = json.toString();
		UnityPlayer.UnitySendMessage(MANAGER_NAME, "onLoginSuccess", strUser);
	}

	@Override
	public void onSuccessFriendInvite(Bundle values, FacebookException error) {
		CLog.d();
		// A null Bundle is replaced so that "result" can always be added; it is true exactly when
		// error is null, so a failed post yields at least {"result":false}.
		if(values == null){
			values = new Bundle();
		}
		values.putBoolean("result", error == null);
		String json = "";
		try {
			// If conversion throws, Unity receives an empty string.
			json = AuthCommon.toJson(values);
		} catch (Exception e) {
			e.printStackTrace();
		}

		UnityPlayer.UnitySendMessage(MANAGER_NAME, "onSuccessFriendInvite", json);
	}

	@Override
	public void onSuccessFriendList(String friendsList) {
		CLog.d();
		UnityPlayer.UnitySendMessage(MANAGER_NAME, "onSuccessFriendList", friendsList);
	}

	@Override
	public void onWithoutLoginInfo(int registCode, String registMessage) {
		CLog.d();
		// Sends "ok" under the name "onLoginFaild"; registCode and registMessage are dropped.
		UnityPlayer.UnitySendMessage(MANAGER_NAME, "onLoginFaild", "ok");

	}

	@Override
	public void onSuccessPost(Bundle values, FacebookException error) {
		CLog.d();
		if(values == null){
			values = new Bundle();
		}
		values.putBoolean("result", error == null);
		String json = "";
		try {
			json = AuthCommon.toJson(values);
		} catch (Exception e) {
			e.printStackTrace();
		}

		UnityPlayer.UnitySendMessage(MANAGER_NAME, "onSuccessPost", json);
	}

	@Override
	public void onSuccessFriendListGoogle(PersonBuffer personBuffer) {

		JSONArray friends = new JSONArray();
		try{
			// For two friends the result looks like
			// [{"id":"1","displayName":"A","imageUrl":"..."},{...}].
			int friendCount = personBuffer.getCount();
			for (int i = 0; i < friendCount; i++) {
				JSONObject friend=new JSONObject();
				friend.put("id", personBuffer.get(i).getId());
				friend.put("displayName", personBuffer.get(i).getDisplayName());
				friend.put("imageUrl", personBuffer.get(i).getImage().getUrl());
				friends.put(friend);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the buffer even when building the JSON fails, so it must
			// not be used after this method.
			personBuffer.close();
		}
		// Logs the whole array at error level before sending it.
		CLog.e("", friends.toString());
		UnityPlayer.UnitySendMessage(MANAGER_NAME, "onSuccessFriendListGoogle", friends.toString());

	}

	@Override
	public void onSuccessPostGoogle() {
		UnityPlayer.UnitySendMessage(MANAGER_NAME, "onSuccessPostGoogle", "ok");
	}

}
