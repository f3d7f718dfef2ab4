// Stand-in for the Kakao Unity plug-in (sign-in): what the Unity host activity offers the plug-in.
package com.kakao.unity.plugin;

public interface KakaoAndroidInterface {

	void sendMessage(String target, String methodName, String message);

	void kakaoUnityExtension(String extensionParam);
}
