/*
 * Checks the main activity's three paths to Unity. sendMessage forwards object, method and text.
 * kakaoUnityExtension answers with a reply that echoes the request's action. onActivityResult
 * reports the request code and the result code.
 */
package com.galtevel.mb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galtevel.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KakaoMainActivityTest {

	@Test
	public void kakaoMessagesExtensionsAndResults() throws Exception {
		KakaoMainActivity activity = Host.start();
		activity.sendMessage("KakaoManager", "OnLogin", "ok");
		assertEquals("ok", Host.unity("KakaoManager.OnLogin"));

		activity.kakaoUnityExtension("{\"action\":\"login\"}");
		String answer = Host.unity("Kakao.onKakaoResponse");
		assertTrue(answer, answer.contains("\"action\":\"login\""));

		activity.onActivityResult(7, Activity.RESULT_OK, new Intent(Intent.ACTION_VIEW, Uri.parse("kakao://login")));
		// RESULT_OK is -1, so request code 7 gives a reply beginning 7|-1|.
		assertTrue(Host.unity("Kakao.onActivityResult").startsWith("7|-1|"));
	}
}
