/*
 * Drives the banner plug-in's static entry points on a started host activity and checks what they
 * add to the plug-in's main layout and what they report to Unity's GaltevelAndroidEventListener
 * object. Each test first registers banners for an id on the ad server, then calls an init method
 * and waits until the matching view is on the layout with children. Slide, full and multi banners
 * are checked for taps, closing, an unknown id and a server that is down. The layout and the slide
 * banner are static fields of the plug-in, read and cleared by reflection, so state would carry
 * into the next test without the cleanup step.
 */
package com.galtevel.unity.bannerplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galtevel.Host;
import com.galtevel.banner.AdFullView;
import com.galtevel.banner.AdMultiView;
import com.galtevel.banner.AdSlideView;
import com.galtevel.mb.KakaoMainActivity;
import com.galtevel.server.GaltevelServer;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GaltevelBannerPluginTest {

	/**
	 * Prefix of the Unity object name; every expected message is this followed by a method name.
	 */
	private static final String EVENTS = "GaltevelAndroidEventListener.";

	/** The plug-in keeps its paused slide banner: the next test's host would start it again. */
	@After
	public void stopSlide() throws Exception {
		GaltevelBannerPlugin.pauseSlideBanner();
		Field field = GaltevelBannerPlugin.class.getDeclaredField("mAdSlide");
		field.setAccessible(true);
		field.set(null, null);
	}

	/**
	 * Reads the plug-in's static layout, the parent every banner view is added to.
	 */
	private static RelativeLayout layout() throws Exception {
		Field field = GaltevelBannerPlugin.class.getDeclaredField("mMainLayout");
		field.setAccessible(true);
		return (RelativeLayout) field.get(null);
	}

	/**
	 * Returns the first layout child of the given type, or null when none is there, so a null
	 * result asserts that a banner left the screen.
	 */
	private static <T extends View> T child(Class<T> type) throws Exception {
		RelativeLayout layout = layout();
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (type.isInstance(layout.getChildAt(i))) {
				return type.cast(layout.getChildAt(i));
			}
		}
		return null;
	}

	/**
	 * A slide banner keeps all its pages as children and shows one; the first visible child is the
	 * page on screen, or null when none is visible.
	 */
	private static View shown(ViewGroup slide) {
		for (int i = 0; i < slide.getChildCount(); i++) {
			if (slide.getChildAt(i).getVisibility() == View.VISIBLE) {
				return slide.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Waits until a banner of this type is on the layout and has at least one child, since its
	 * pages are filled in after the init call returns.
	 */
	private static void present(final Class<? extends ViewGroup> type) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return child(type) != null && child(type).getChildCount() > 0;
			}
		});
	}

	@Test
	public void slideBannerTurnsTapsAndPauses() throws Exception {
		// Two pages for one id: the first moves inside the game with "shop", the second opens a
		// web address.
		GaltevelServer.AD.addBanner("slide1", 0xff0000, "shop", null);
		GaltevelServer.AD.addBanner("slide1", 0x0000ff, null, "https://www.example.com/event");
		KakaoMainActivity activity = Host.start();
		GaltevelBannerPlugin.initSlideBanner("slide1");
		present(AdSlideView.class);
		final AdSlideView slide = child(AdSlideView.class);
		final View first = shown(slide);
		assertSame(slide.getChildAt(0), first);
		// The strip turns by itself; waiting until a different page is visible proves the
		// rotation.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown(slide) != first;
			}
		});
		View second = shown(slide);

		second.performClick();
		// Runs what the click posted to the main looper before the started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://www.example.com/event", link.getDataString());
		// Tapping the first page sends no intent; it reports its in-game target to Unity instead.
		first.performClick();
		assertEquals("shop", Host.unity(EVENTS + "onMoveInGame"));

		// The host paused (popup, web page, home key): the strip stops; resumed: it turns again.
		Instrumentation host = new Instrumentation();
		host.callActivityOnPause(activity);
		final View now = shown(slide);
		// Six seconds of looper time with the same page still visible shows the rotation stopped
		// while paused.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertSame(now, shown(slide));
		host.callActivityOnResume(activity);
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown(slide) != now;
			}
		});

		// An unknown id fails with the slide type name and replaces the strip that was on screen.
		GaltevelBannerPlugin.initSlideBanner("noSuchSlide");
		assertEquals("slideBanner", Host.unity(EVENTS + "onFailedToLoadAd"));
		assertNull(slide.getParent()); // the replaced strip left the screen
	}

	@Test
	public void fullBannerShowsTapsClosesOrHasNothing() throws Exception {
		GaltevelServer.AD.addBanner("full1", 0x00ff00, "event", null);
		Host.start();
		GaltevelBannerPlugin.initFullBanner("full1");
		present(AdFullView.class);
		AdFullView full = child(AdFullView.class);
		// Child 0 is the banner and child 1 its close button, going by what each tap reports.
		full.getChildAt(0).performClick();
		assertEquals("event", Host.unity(EVENTS + "onMoveInGame"));
		full.getChildAt(1).performClick();
		assertEquals("full1", Host.unity(EVENTS + "onCloseFullBannerUser"));
		// A user close takes the full banner off the layout.
		assertNull(child(AdFullView.class));

		GaltevelBannerPlugin.initFullBanner("noSuchFull");
		// With no banner for the id, Unity gets a close carrying the id instead of a load failure.
		assertEquals("noSuchFull", Host.unity(EVENTS + "onCloseFullBannerNothing"));
	}

	@Test
	public void allBannersThenMultiCloseAndRemoveAll() throws Exception {
		GaltevelServer.AD.addBanner("slide3", 0xff0000, "a", null);
		GaltevelServer.AD.addBanner("slide3", 0x00ff00, "b", null);
		GaltevelServer.AD.addBanner("full3", 0x0000ff, "c", null);
		GaltevelServer.AD.addBanner("multi3", 0xffff00, "m1", null);
		GaltevelServer.AD.addBanner("multi3", 0x00ffff, "m2", null);
		Host.start();
		GaltevelBannerPlugin.initAllBanner("slide3", "full3", "multi3");
		present(AdSlideView.class);
		present(AdFullView.class);
		present(AdMultiView.class);

		AdMultiView multi = child(AdMultiView.class);
		// The multi banner's first child is a row with one view per banner, two here; its second
		// child closes it.
		ViewGroup row = (ViewGroup) multi.getChildAt(0);
		assertEquals(2, row.getChildCount());
		row.getChildAt(1).performClick();
		assertEquals("m2", Host.unity(EVENTS + "onMoveInGame"));
		multi.getChildAt(1).performClick();
		assertEquals("multi3", Host.unity(EVENTS + "onCloseMultiBannerUser"));
		assertNull(child(AdMultiView.class));

		// removeAllViews is private: Unity reaches it through JNI.
		AdSlideView slide = child(AdSlideView.class);
		Method remove = GaltevelBannerPlugin.class.getDeclaredMethod("removeAllViews");
		remove.setAccessible(true);
		remove.invoke(GaltevelBannerPlugin.getInstance());
		// The removal is posted to the main looper, so the looper is idled before the layout's
		// children are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, layout().getChildCount());
		View now = shown(slide);
		// The removed slide banner also stops turning: its visible page is the same after six
		// seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertSame(now, shown(slide));

		GaltevelBannerPlugin.initMultiBanner("noSuchMulti");
		assertEquals("noSuchMulti", Host.unity(EVENTS + "onCloseMultiBannerNothing"));
	}

	@Test
	public void adServerDownFailsEachBanner() throws Exception {
		Host.start();
		// A static switch; the finally block resets it so later tests reach the server.
		GaltevelServer.AD.down = true;
		try {
			GaltevelBannerPlugin.initAllBanner("down1", "down2", "down3");
			Host.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// The message list is read under its own lock so the check doesn't race with
					// messages being added.
					synchronized (UnityPlayer.messages) {
						return UnityPlayer.messages.contains(EVENTS + "onFailedToLoadAd(slideBanner)")
								&& UnityPlayer.messages.contains(EVENTS + "onFailedToLoadAd(fullBanner)")
								&& UnityPlayer.messages.contains(EVENTS + "onFailedToLoadAd(multiBanner)");
					}
				}
			});
		} finally {
			GaltevelServer.AD.down = false;
		}
		// Failed full and multi banners leave no view behind; the slide banner is not checked
		// here.
		assertNull(child(AdFullView.class));
		assertNull(child(AdMultiView.class));
	}
}
