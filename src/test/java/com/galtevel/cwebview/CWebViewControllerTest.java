/*
 * Checks the banner plug-in's page methods. Each is called by reflection from a thread with no
 * Looper, the way Unity calls it, and the test reads the URL the dialog's WebView last loaded. go
 * runs the method, rethrows anything it threw, drains the main looper, and returns the latest
 * dialog; url finds the WebView inside that dialog.
 */
package com.galtevel.cwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galtevel.Host;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.unity.bannerplugin.GaltevelBannerPlugin;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CWebViewControllerTest {

	/** The page methods are private: Unity reaches them through JNI, from its own thread, which has no Looper. */
	private static Dialog go(String name, final Class<?> type, final Object arg) throws Exception {
		final Method method = type == null ? GaltevelBannerPlugin.class.getDeclaredMethod(name)
				: GaltevelBannerPlugin.class.getDeclaredMethod(name, type);
		method.setAccessible(true);
		// A one-element array, because the anonymous Thread can capture only final locals; it
		// carries the exception back to the test thread.
		final Exception[] failed = new Exception[1];
		Thread unity = new Thread() {
			@Override
			public void run() {
				try {
					method.invoke(GaltevelBannerPlugin.getInstance(), type == null ? new Object[0] : new Object[] { arg });
				} catch (Exception e) {
					failed[0] = e;
				}
			}
		};
		unity.start();
		// Joined before failed is read, so the call has finished and its write to the array is
		// visible.
		unity.join();
		if (failed[0] != null) {
			throw failed[0];
		}
		// Idling runs what the method left queued on the main looper, so getLatestDialog sees the
		// dialog it opened.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private static String url(Dialog dialog) {
		return shadowOf(Host.find(dialog.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
	}

	@Test
	public void pagesOpenTheirAddresses() throws Exception {
		Host.start();
		// Every address ends with the game id and the language; en comes from Robolectric's
		// default locale.
		String ln = "&gameid=" + CoreConstants.GAME_ID + "&ln=en";
		assertEquals("https://www.example.com/page", url(go("goWebPage", String.class, "https://www.example.com/page")));
		assertEquals(CoreConstants.BaseURL.NEWS_URL + "?type=notice" + ln, url(go("goNewsNoticePage", null, null)));
		assertEquals(CoreConstants.BaseURL.NEWS_URL + "?type=event" + ln, url(go("goNewsEventPage", null, null)));
		// "user 7" is form-encoded, so the space becomes + in userid=user+7.
		assertEquals(CoreConstants.BaseURL.COUPON_URL + "?platformid=0&userkey=&userid=user+7&marketid=5" + ln,
				url(go("goCouponPage", String.class, "user 7")));
	}

	@Test
	public void closingTheAgreementTellsUnity() throws Exception {
		Host.start();
		Dialog dialog = go("goAgreementPage", int.class, 2);
		assertEquals(CoreConstants.BaseURL.AGREEMENT_URL + "?theme=2&gameid=" + CoreConstants.GAME_ID + "&ln=en", url(dialog));
		// Clicking the first ImageView in the dialog must send onCloseAgreeView to Unity with an
		// empty message and hide the dialog.
		Host.find(dialog.getWindow().getDecorView(), ImageView.class).performClick();
		assertEquals("", Host.unity("GaltevelAndroidEventListener.onCloseAgreeView"));
		assertFalse(dialog.isShowing());
	}
}
