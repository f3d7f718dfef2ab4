/*
 * Acts as the launch activity that links the plugin's KakaoAndroid class with Unity. It registers
 * itself as the plugin, keeps the launch URI, forwards messages to Unity, and passes extension
 * calls and activity results to the KakaoAndroid singleton.
 */
package com.galtevel.mb;

import android.content.Intent;
import android.os.Bundle;

import com.galtevel.unity.bannerplugin.MainActivity;
import com.kakao.unity.plugin.KakaoAndroid;
import com.kakao.unity.plugin.KakaoAndroidInterface;
import com.unity3d.player.UnityPlayer;

public class KakaoMainActivity extends MainActivity implements KakaoAndroidInterface {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KakaoAndroid.plugin = this;
		// This is null when the launch intent has no data, as with the notification intent built
		// in GCMIntentService.
		KakaoAndroid.uri = getIntent().getData();
	}

	@Override
	public void sendMessage(String target, String methodName, String message) {
		UnityPlayer.UnitySendMessage(target, methodName, message);
	}

	@Override
	public void kakaoUnityExtension(String extensionParam) {
		KakaoAndroid.getInstance().execute(this, extensionParam); 
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The base class handles the result first, then KakaoAndroid gets it.
		KakaoAndroid.getInstance().activityResult(this, requestCode, resultCode, data);
	}
	
	

}
