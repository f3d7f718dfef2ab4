/*
 * Runs the kmb push service through the helpers of the mb push test. A registration intent must
 * hand its id to Unity's register and unregister calls. A received push must become notification
 * 1, worded for the default Locale. Each test changes the JVM-wide default Locale, and the @After
 * hook puts back the one captured when the test instance was built, so one test's language does
 * not carry into the next.
 */
package com.galtevel.kmb;

import static com.galtevel.mb.GCMIntentServiceTest.deliver;
import static com.galtevel.mb.GCMIntentServiceTest.gcm;
import static com.galtevel.mb.GCMIntentServiceTest.notification;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.galtevel.Host;
import com.galtevel.mb.KakaoMainActivity;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	/**
	 * Captured when JUnit builds the instance, before the test body calls Locale.setDefault, so it
	 * holds the Locale the test began with.
	 */
	private final Locale mLocale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(mLocale);
	}

	/**
	 * String.valueOf turns a missing EXTRA_TEXT into the string "null", so an absent text fails
	 * the equality checks instead of throwing.
	 */
	private static String text(Notification n) {
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void registrationGoesToUnity() throws Exception {
		Host.start();
		deliver(GCMIntentService.class, gcm("REGISTRATION", "registration_id", "reg-k"));
		assertEquals("reg-k", Host.unity("ECPNManager.RegisterAndroidDevice"));
		// The unregister intent carries the package name, not an id, yet the assertion expects
		// reg-k, the id registered just above.
		deliver(GCMIntentService.class, gcm("REGISTRATION", "unregistered", "com.galtevel.mb"));
		assertEquals("reg-k", Host.unity("ECPNManager.UnregisterDevice"));
	}

	@Test
	public void otherPushIsShownInTheDeviceLanguage() throws Exception {
		Host.start();
		Locale.setDefault(Locale.KOREA);
		deliver(GCMIntentService.class, gcm("RECEIVE", "msg_ko", "새 이벤트", "msg_en", "New event"));
		Notification n = notification(1);
		assertEquals("새 이벤트", text(n));
		assertEquals("Iron Knights", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals(KakaoMainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		String extras = Host.unity("RootSingleTone.OnRemoteNotification");
		assertTrue(extras, extras.contains("msg_ko=새 이벤트") && extras.contains("msg_en=New event"));
	}

	@Test
	public void otherLanguagesFallBackToEnglishThenToMessage() throws Exception {
		Host.start();
		Locale.setDefault(Locale.FRANCE);
		// FRANCE matches neither msg_ko nor msg_en, and the English text is expected.
		deliver(GCMIntentService.class, gcm("RECEIVE", "msg_ko", "새 이벤트", "msg_en", "New event"));
		assertEquals("New event", text(notification(1)));
		// A push with only a message extra shows that text; it reuses id 1, so it replaces the
		// previous notification.
		deliver(GCMIntentService.class, gcm("RECEIVE", "message", "Maintenance at 3"));
		assertEquals("Maintenance at 3", text(notification(1)));
	}
}
