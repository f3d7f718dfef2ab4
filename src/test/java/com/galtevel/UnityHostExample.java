/*
 * Runs one end-to-end pass as Unity would. The host starts with the test server, and a
 * certification check with no stored login reports onLoginFaild. A guest login then opens
 * GaltevelActivity, whose dialog is answered with the negative button. Finally the slide banner is
 * initialised with the two banners added up front. Each step waits through Host until Unity has
 * been sent the expected line or the view exists, and fails after 10 s.
 */
package com.galtevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.galtevel.banner.AdSlideView;
import com.galtevel.server.GaltevelServer;
import com.galtevel.sso.GaltevelActivity;
import com.galtevel.unity.bannerplugin.GaltevelBannerPlugin;
import com.galtevel.unity.bannerplugin.MainActivity;
import com.galtevel.unity.ssoplugin.GaltevelSSOPlugin;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: the Unity host activity comes up and Unity's C# calls the plug-ins. Each line Unity is
 * sent is printed ("UnitySendMessage object.method(message)"). Run: mvn -B -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void unityPlaysTheGame() throws Exception {
		Host.start();
		// Registered before initSlideBanner runs, so the slide view later holds exactly these two.
		GaltevelServer.AD.addBanner("main", 0xFF1E88E5, "shop", "");
		GaltevelServer.AD.addBanner("main", 0xFF43A047, "", "http://localhost/event");

		GaltevelSSOPlugin.checkCertification();
		Host.unity("GaltevelAndroidEventListener.onLoginFaild");

		GaltevelSSOPlugin.loginGuest();
		Host.next(GaltevelActivity.class);
		AlertDialog guest = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Guest dialog: " + shadowOf(guest).getTitle() + " / " + shadowOf(guest).getMessage());
		// The negative button continues the guest login here; the test then waits for
		// onLoginSuccess to reach Unity.
		guest.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.unity("GaltevelAndroidEventListener.onLoginSuccess");

		GaltevelBannerPlugin.initSlideBanner("main");
		final View decor = MainActivity.GetAndroidNative().getWindow().getDecorView();
		// The slide view appears only after the main looper runs, so the test polls until an
		// AdSlideView exists with one child per banner.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AdSlideView slide = Host.find(decor, AdSlideView.class);
				return slide != null && slide.getChildCount() == 2;
			}
		});
		System.out.println("Slide banner: 2 banners shown in turn");
		System.out.println("GetLanguageCode: " + MainActivity.GetLanguageCode());
		System.out.println(UnityPlayer.messages.size() + " lines sent to Unity");
	}
}
