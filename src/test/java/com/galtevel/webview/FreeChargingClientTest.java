/*
 * Checks FreeChargingClient's offerwall: showFreeChargingView opens WebViewActivity, whose web
 * view posts the client's encrypted parameters to the offerwall address, turns store links into
 * market intents, answers page dialogs and closes on its close button. Offline, or without the
 * phone-state permission, the client reports an error code to its listener and starts no activity.
 * A shadow web view records the posted address and body so the test can decrypt and inspect them.
 */
package com.galtevel.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.galtevel.Host;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.common.Crypto;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FreeChargingClientTest.PostingWebView.class)
public class FreeChargingClientTest {

	/** Robolectric's WebView loads nothing; this one keeps what it was asked to post. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Static so the test can read them after the activity posts; each new post overwrites
		 * both.
		 */
		static String url;
		static byte[] data;

		@Implementation
		protected void postUrl(String postUrl, byte[] postData) {
			url = postUrl;
			data = postData;
		}
	}

	/**
	 * Each failure reported to the listener as "code message"; stays empty when the offerwall
	 * opens.
	 */
	private final List<String> failures = new ArrayList<String>();

	private FreeChargingClient client(Context context) {
		// Publisher 77, platform 3, a user key and a user id; these come back as fields of the
		// posted JSON.
		FreeChargingClient client = new FreeChargingClient(context, 77, 3, "key-9", "player9");
		client.setFreechargingListener(new FreeChargingListener() {
			public void onFailedToLoadWebview(int errorCode, String message) {
				failures.add(errorCode + " " + message);
			}
		});
		return client;
	}

	@Test
	public void offerwallPostsItsParametersOpensStoresAndCloses() throws Exception {
		client(Host.launch()).showFreeChargingView();
		final WebViewActivity activity = Host.next(WebViewActivity.class);
		assertEquals(CoreConstants.BaseURL.OFFER_WALL_URL, PostingWebView.url);
		String body = new String(PostingWebView.data, "UTF-8");
		// The body is a single form field p holding the URL-encoded, encrypted JSON of the
		// parameters.
		assertTrue(body.startsWith("p="));
		JSONObject params = new JSONObject(new Crypto().decryptWebAESToString(URLDecoder.decode(body.substring(2), "UTF-8")));
		assertEquals(77, params.getInt("PublishID"));
		assertEquals(3, params.getInt("PlatformID"));
		assertEquals("key-9", params.getString("UserKey"));
		assertEquals("player9", params.getString("UserID"));

		View root = activity.getWindow().getDecorView();
		WebView web = Host.find(root, WebView.class);
		WebViewClient pages = shadowOf(web).getWebViewClient();
		Application app = RuntimeEnvironment.getApplication();
		// A market link and a Play Store web link are both handled by the client and opened as
		// market URIs, the web form rewritten with the same id.
		assertTrue(pages.shouldOverrideUrlLoading(web, "market://details?id=com.game.one"));
		assertEquals("market://details?id=com.game.one", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(pages.shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=com.game.two"));
		assertEquals("market://details?id=com.game.two", shadowOf(app).getNextStartedActivity().getDataString());

		// The page's alert and confirm are answered, so its script goes on.
		JsResult.ResultReceiver page = new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult result) {
			}
		};
		JsResult alert = new JsResult(page);
		JsResult confirm = new JsResult(page);
		WebChromeClient dialogs = shadowOf(web).getWebChromeClient();
		// The alert is expected to be confirmed and the confirm dialog cancelled.
		dialogs.onJsAlert(web, PostingWebView.url, "Reward sent", alert);
		dialogs.onJsConfirm(web, PostingWebView.url, "Install?", confirm);
		assertTrue(alert.getResult());
		assertTrue(shadowOf(confirm).wasCancelled());

		// The first ImageView under the window is the close button; its click finishes the
		// activity.
		Host.find(root, ImageView.class).performClick();
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		// Nothing in a normal open reaches the failure listener.
		assertTrue(failures.isEmpty());
	}

	@Test
	public void offlineOrMissingPermissionFails() throws Exception {
		Context app = Host.launch().getApplicationContext();
		// With no active network the client should fail with 9001 before anything opens.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		client(app).showFreeChargingView();
		assertEquals("[9001 disconnected Network]", failures.toString());

		failures.clear();
		// Replaces READ_PHONE_STATE in the package's requested permissions so the client's
		// permission check fails with 9002.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		String[] granted = info.requestedPermissions.clone();
		for (int i = 0; i < granted.length; i++) {
			if (granted[i].equals("android.permission.READ_PHONE_STATE")) {
				granted[i] = "none";
			}
		}
		info.requestedPermissions = granted;
		client(app).showFreeChargingView();
		assertEquals("[9002 You must have READ_PHONE_STATE permissions in AndroidManifest.xml]", failures.toString());
		// Neither failure starts the web view activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
