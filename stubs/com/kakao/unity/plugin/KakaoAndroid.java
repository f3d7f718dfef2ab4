// Stand-in for the Kakao Unity plug-in (sign-in; Kakao's app and servers are not here): it takes
// the game's requests and answers them to Unity's Kakao object through the host's sendMessage.
package com.kakao.unity.plugin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class KakaoAndroid {

	private static final String TARGET = "Kakao";

	public static KakaoAndroidInterface plugin;
	public static Uri uri;
	private static KakaoAndroid instance;

	public static KakaoAndroid getInstance() {
		if (instance == null) {
			instance = new KakaoAndroid();
		}
		return instance;
	}

	/** param: {"action": ..., ...}; the answer names the action and carries the request back. */
	public void execute(Activity activity, String param) {
		Log.d("KakaoAndroid", "execute " + param);
		JSONObject answer = new JSONObject();
		try {
			JSONObject request = new JSONObject(param);
			answer.put("action", request.optString("action"));
			answer.put("param", request);
			answer.put("uri", uri == null ? "" : uri.toString());
		} catch (JSONException e) {
			plugin.sendMessage(TARGET, "onKakaoError", e.getMessage());
			return;
		}
		plugin.sendMessage(TARGET, "onKakaoResponse", answer.toString());
	}

	public void activityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.d("KakaoAndroid", "activityResult " + requestCode + " " + resultCode);
		plugin.sendMessage(TARGET, "onActivityResult", requestCode + "|" + resultCode + "|" + (data == null ? "" : data.toUri(0)));
	}
}
