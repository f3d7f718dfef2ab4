/*
 * Shared helpers, also imported by the kmb test, build GCM intents, hand them to an IntentService
 * under Robolectric, and fetch posted notifications. Registration intents must reach Unity's
 * ECPNManager calls. A price push must become notification 0, with the app title, that opens the
 * main activity. It is passed to Unity's OnRemoteNotification while the app is in front, but not
 * when another app's task is on top or the process has no task. broadcast reaches the service
 * through the manifest's receiver, while deliver starts the named service directly.
 */
package com.galtevel.mb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galtevel.Host;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	/** Delivers a GCM intent to the service as the device does and waits until it has handled it. */
	public static void deliver(Class<? extends IntentService> type, Intent intent) throws Exception {
		// startCommand(0, 1) runs onStartCommand with flags 0 and start id 1, and get() returns
		// the service. An IntentService stops itself once its queued intents are handled, which is
		// what the wait below checks.
		final IntentService service = Robolectric.buildIntentService(type, intent).create().startCommand(0, 1).get();
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(service).isStoppedBySelf();
			}
		});
	}

	/** GCM's broadcast to the app, as the device sends it; then the service that the manifest's receiver started handles it. */
	@SuppressWarnings("unchecked")
	private static void broadcast(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The category is set to the package name so that a receiver filtering on the app's own
		// category can match the broadcast.
		app.sendBroadcast(intent.addCategory(app.getPackageName()));
		// Idling the main looper runs the receiver. getNextStartedService then reads the intent it
		// started, which is null if nothing was started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// The service class is read from the started intent's component, so the test follows
		// whichever service the receiver chose.
		deliver((Class<? extends IntentService>) Class.forName(started.getComponent().getClassName()), started);
	}

	public static Intent gcm(String action, String... extras) {
		Intent intent = new Intent("com.google.android.c2dm.intent." + action);
		// Extras come as key, value pairs; an odd count leaves the last key without a value, and
		// extras[i + 1] throws. For example, gcm("RECEIVE", "price", "Sale") gives action
		// com.google.android.c2dm.intent.RECEIVE with extra price=Sale.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	public static Notification notification(final int id) throws Exception {
		final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits until a notification with this id has been posted before reading it, so a service
		// that posts late is still seen.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(manager).getNotification(id) != null;
			}
		});
		return shadowOf(manager).getNotification(id);
	}

	@Test
	public void registrationGoesToUnity() throws Exception {
		Host.start();
		broadcast(gcm("REGISTRATION", "registration_id", "reg-1"));
		assertEquals("reg-1", Host.unity("ECPNManager.RegisterAndroidDevice"));
		deliver(GCMIntentService.class, gcm("REGISTRATION", "unregistered", "com.galtevel.mb"));
		assertEquals("reg-1", Host.unity("ECPNManager.UnregisterDevice"));
	}

	@Test
	public void pricePushNotifiesAndTellsUnityInFront() throws Exception {
		Host.start();
		broadcast(gcm("RECEIVE", "price", "Gems 50% off"));
		assertEquals("Gems 50% off", Host.unity("RootSingleTone.OnRemoteNotification"));
		Notification n = notification(0);
		assertEquals("Iron Knights", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("Gems 50% off", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(KakaoMainActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void pushInBackgroundIsNotSentToUnity() throws Exception {
		Host.start();
		// A running task whose top activity belongs to another package puts the app in the
		// background for the service's check.
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
		deliver(GCMIntentService.class, gcm("RECEIVE", "price", "Sale"));
		assertEquals("Sale", String.valueOf(notification(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
		// the push started the app's process: it has no task at all
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		// With no tasks, both push kinds go to both services, and none of them may reach Unity.
		deliver(GCMIntentService.class, gcm("RECEIVE", "price", "Sale 2"));
		deliver(GCMIntentService.class, gcm("RECEIVE", "message", "News"));
		deliver(com.galtevel.kmb.GCMIntentService.class, gcm("RECEIVE", "price", "Sale 3"));
		deliver(com.galtevel.kmb.GCMIntentService.class, gcm("RECEIVE", "message", "News 2"));
		// Price pushes from both services share id 0, so the last one, Sale 3, is the text shown.
		assertEquals("Sale 3", String.valueOf(notification(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
		// The lock is held for the whole loop, so writers that lock the same list cannot change it
		// during the iteration.
		synchronized (UnityPlayer.messages) {
			for (String line : UnityPlayer.messages) {
				assertFalse(line, line.startsWith("RootSingleTone"));
			}
		}
	}
}
