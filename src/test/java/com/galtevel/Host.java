package com.galtevel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galtevel.mb.KakaoMainActivity;
import com.galtevel.server.GaltevelServer;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the device and Unity do around the project's code in a run: the server is up, the app's
 * task is in front, and the Unity host activity is started.
 */
public class Host {

	public static KakaoMainActivity start() throws Exception {
		GaltevelServer.start();
		return launch();
	}

	/** The host without the server: for a test class whose own shadows give it a sandbox (and server class) of its own. */
	public static KakaoMainActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, KakaoMainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		UnityPlayer.messages.clear();
		return Robolectric.buildActivity(KakaoMainActivity.class).setup().get();
	}

	/** Runs the main thread, its clock moving on, until done holds (10 s at most). */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.call()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}

	/** Waits for Unity to be sent object.method and answers the message of the newest such line. */
	public static String unity(final String objectMethod) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return last(objectMethod) != null;
			}
		});
		return last(objectMethod);
	}

	private static String last(String objectMethod) {
		synchronized (UnityPlayer.messages) {
			for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
				String line = UnityPlayer.messages.get(i);
				if (line.startsWith(objectMethod + "(")) {
					return line.substring(objectMethod.length() + 1, line.length() - 1);
				}
			}
		}
		return null;
	}

	/** Waits until the app has asked to start an activity, and takes that request. */
	public static Intent nextStarted() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts, as the device would, the activity that the app asks for next. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Class<T> type) throws Exception {
		Intent intent = nextStarted();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("not started: " + type.getName() + ", but " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The user answers the Google account choice that the activity started for result: OK, the device's account. */
	public static void chooseAccount(Activity from) throws Exception {
		Intent choice = nextStarted();
		if (!"android.accounts.ChooseTypeAndAccountActivity".equals(choice.getComponent().getClassName())) {
			fail("no account choice, but " + choice);
		}
		Account account = AccountManager.get(from).getAccountsByType("com.google")[0];
		shadowOf(from).receiveResult(choice, Activity.RESULT_OK, new Intent()
				.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name).putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type));
	}

	/** The first view of the type in the tree, or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
