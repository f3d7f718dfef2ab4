/*
 * Checks what the main game activity sets up when it starts and the static helpers Unity calls on
 * it: device and locale facts, package lookups, the clipboard, billing replies, the home-screen
 * shortcut broadcast and calls into partner SDKs. The partner SDK classes record their calls in
 * static lists, so tests read the newest entry or clear a list first. Results sent to Unity are
 * read through Host.unity under the object and method names Unity expects.
 */
package com.galtevel.unity.bannerplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.galtevel.Host;
import com.galtevel.mb.KakaoMainActivity;
import com.igaworks.IgawCommon;

import it.partytrack.sdk.ReferrerReceiver;
import kr.co.cashslide.Cashslide;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Newest entry of a call log; throws on an empty list.
	 */
	private static String last(List<String> calls) {
		return calls.get(calls.size() - 1);
	}

	@Test
	public void startsFullScreenImmersiveWithPluginsAndSession() throws Exception {
		// The log is static and other tests add to it, so it is cleared to make index 0 the first
		// call of this start.
		IgawCommon.calls.clear();
		KakaoMainActivity activity = Host.start();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The activity's own root view is the last child of the content frame.
		View main = content.getChildAt(content.getChildCount() - 1);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, main.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, main.getLayoutParams().height);
		assertTrue(main.getKeepScreenOn());
		// The decor view's system UI flags must equal this exact combination.
		assertEquals(0x1706, activity.getWindow().getDecorView().getSystemUiVisibility());
		// startApplication with the package name must be the first call and startSession with the
		// activity class the last.
		assertEquals("startApplication com.galtevel.mb", IgawCommon.calls.get(0));
		assertEquals("startSession " + KakaoMainActivity.class.getName(), last(IgawCommon.calls));
		assertEquals(activity, MainActivity.GetAndroidNative());
	}

	@Test
	public void deviceFactsAndClipboard() throws Exception {
		Host.start();
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony values are set after the activity starts, yet the helpers are expected to
		// return them.
		shadowOf(phone).setNetworkOperator("45005");
		shadowOf(phone).setNetworkCountryIso("kr");
		assertEquals("45005", MainActivity.GetCarrierCode());
		assertEquals("kr", MainActivity.GetCountryCode());
		assertEquals(Locale.getDefault().getLanguage(), MainActivity.GetLanguageCode());
		// The app's own package counts as installed; an unknown name does not.
		assertTrue(MainActivity.IsPackageInstalled("com.galtevel.mb"));
		assertFalse(MainActivity.IsPackageInstalled("com.not.installed"));

		MainActivity.SetClipBoard("coupon", "ABCD-1234");
		final ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip may be set after SetClipBoard returns, so the test waits until a primary clip
		// exists.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return clipboard.hasPrimaryClip();
			}
		});
		assertEquals("ABCD-1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// The first argument becomes the clip's label, the second its text.
		assertEquals("coupon", clipboard.getPrimaryClip().getDescription().getLabel().toString());
	}

	@Test
	public void billingAnswersUnpaid() throws Exception {
		MainActivity activity = Host.start();
		// Two product ids separated by a comma; OnConnected is expected to report 2 for them.
		activity.connectToBilling("gem_10,gem_50", "key");
		assertEquals("2", Host.unity("BillingManager.OnConnected"));
		activity.retrieveProducDetails();
		assertEquals("[gem_10, gem_50]", Host.unity("BillingManager.OnProductDetails"));
		// Purchase and consume are expected to fail for an item never paid for or owned, each
		// message starting with the product id.
		activity.purchase("gem_10", "payload");
		assertEquals("gem_10: not paid", Host.unity("BillingManager.OnPurchaseFailed"));
		activity.consume("gem_10");
		assertEquals("gem_10: not owned", Host.unity("BillingManager.OnConsumeFailed"));
	}

	@Test
	public void shortcutCarriesAppNameAndIcon() throws Exception {
		MainActivity activity = Host.start();
		activity.addShortcut();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The newest broadcast is the shortcut request, carrying the app label, the launcher icon
		// resource and an intent that opens MainActivity.
		Intent add = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", add.getAction());
		assertEquals("Iron Knights", add.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = add.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals("com.galtevel.mb:drawable/ic_launcher", icon.resourceName);
		Intent open = add.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void partnerEvents() throws Exception {
		Host.start();
		MainActivity.cs_OnLoginSuccess("user7");
		assertEquals("appFirstLaunched user7", last(Cashslide.calls));
		MainActivity.cs_OnMissionComplete("user7");
		assertEquals("missionCompleted user7", last(Cashslide.calls));
		MainActivity.igaw_firstTime("tutorial_done");
		assertEquals("firstTimeExperience tutorial_done", last(IgawCommon.calls));
	}

	@Test
	public void installReferrerReachesAllThreePartners() throws Exception {
		// An install referrer broadcast reaches the app's receivers; the wait ends once IgawCommon
		// logs it, after which the two other partners must hold the same string.
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER");
		referrer.putExtra("referrer", "utm_source=ad1");
		RuntimeEnvironment.getApplication().sendBroadcast(referrer);
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !IgawCommon.calls.isEmpty() && last(IgawCommon.calls).equals("referrer utm_source=ad1");
			}
		});
		assertEquals("utm_source=ad1", last(ReferrerReceiver.referrers));
		assertEquals("referrer utm_source=ad1", last(Cashslide.calls));
	}
}
