/*
 * Uses the static helpers of GaltevelSsoTest to drive the server's refusals through the plug-in
 * and its popups. The bridge's error paths are checked through a listener that appends one string
 * per callback to heard. expect takes the oldest entry and checks its prefix, so each call
 * consumes exactly one callback, in order. Server flags such as inspection and down are reset in
 * finally blocks, so a failed assertion cannot leave the next test with a server in maintenance or
 * unreachable.
 */
package com.galtevel.sso;

import static com.galtevel.sso.GaltevelSsoTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.galtevel.Host;
import com.galtevel.core.common.Common;
import com.galtevel.core.common.Utils;
import com.galtevel.server.GaltevelServer;
import com.galtevel.sso.listener.GaltevelBridgeListener;
import com.galtevel.unity.ssoplugin.GaltevelSSOPlugin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's refusals as the user meets them, and the bridge's refusal branches. */
@RunWith(RobolectricTestRunner.class)
public class GaltevelSsoRefusalTest {

	@Test
	public void maintenanceReachesUnityAndShowsItsPopup() throws Exception {
		Host.start();
		initAuth();
		GaltevelServer.SSO.inspectionStart = "02:00";
		GaltevelServer.SSO.inspectionEnd = "04:00";
		GaltevelServer.SSO.inspection = true;
		try {
			GaltevelSSOPlugin.checkCertification();
			// Unity's inspection message carries an empty string; the times reach the user only
			// through the popup, whose message ends with start ~ end.
			assertEquals("", Host.unity(UNITY + "onGaltevelInspection"));
			// The maintenance popup belongs to a newly started activity, which must be taken
			// before the dialog is awaited.
			started();
			AlertDialog popup = waitDialog("Undergoing maintenance");
			assertTrue(shadowOf(popup).getMessage().toString().endsWith("02:00 ~ 04:00"));
		} finally {
			GaltevelServer.SSO.inspection = false;
		}
	}

	@Test
	public void blockedMemberGetsReasonAndDays() throws Exception {
		Host.start();
		join("blocked1", "pw");
		// Blocks the account for 7 days with the reason abuse, which the dialog wording echoes:
		// for 7 days due to abuse.
		GaltevelServer.SSO.block("blocked1", "abuse", 7);
		GaltevelActivity popup = loginPopup();
		List<EditText> edits = views(popup.getWindow().getDecorView(), EditText.class);
		edits.get(0).setText("blocked1");
		edits.get(1).setText("pw");
		buttons(popup).get(0).performClick();
		AlertDialog block = waitDialog("Banned username");
		assertTrue(shadowOf(block).getMessage().toString()
				.startsWith("The usage of this account has been restricted for 7 days due to abuse."));
		// The refused login must leave no session token saved.
		assertEquals("", Utils.getInstance().loadSessionToken(app()));
	}

	@Test
	public void sixthAccountOnOneDeviceIsRefused() throws Exception {
		Host.start();
		// join sends this device's UUID, so these five accounts all count against the device. The
		// guest sign-up that follows is the sixth, and the server refuses it with the limit 5.
		for (int i = 1; i <= 5; i++) {
			join("fivedevice" + i, "pw");
		}
		initAuth();
		GaltevelSSOPlugin.loginGuest();
		started();
		click(waitDialog("Guest Log-in"), DialogInterface.BUTTON_NEGATIVE);
		AlertDialog refused = waitDialog("Registration failed");
		assertTrue(shadowOf(refused).getMessage().toString().contains("per device is 5"));
		// No user id is stored after the refusal.
		assertEquals("", Common.getUserId(app()));
	}

	@Test
	public void socialTokensAndTheirConflicts() throws Exception {
		Activity host = Host.start();
		// The bridge is built on the host activity with "1001" passed as it stands. It reports to
		// listener, not to Unity.
		GaltevelBridge bridge = new GaltevelBridge(host, listener, "1001");
		GaltevelServer.SSO.down = true;
		try {
			bridge.requestGuestLogin();
			// While the server is down, the guest login fails with code 10.
			expect("onError:10:Network connection error");
		} finally {
			GaltevelServer.SSO.down = false;
		}

		bridge.requestGuestLogin();
		expect("onLoginSuccess:guest");
		String guestId = Common.getUserId(app());
		String guest = Utils.getInstance().loadAccessToken(app());
		// A second guest login on the same device returns the same id with utype 2.
		bridge.requestGuestLogin();
		expect("onLoginSuccess:" + guestId + ":2"); // one guest account per device

		join("refuser", "pw");
		bridge.login("refuser", "pw");
		expect("onLoginSuccess:refuser:1");
		String member = Utils.getInstance().loadAccessToken(app());

		// Empty social tokens are refused through their own fail callbacks, not through onError.
		bridge.loginByFacebook("");
		expect("onFailFacebookAuth");
		bridge.loginByGooglePlus("");
		expect("onFailGooglePlusAuth");

		bridge.connectByFacebook("fb-r1", member);
		expect("onChangedFacebookInfo:refuser:1");
		// The codes traced here are 17 for reconnecting the member to a new Facebook id, 19 for
		// converting the guest with an id already linked to the member, and 16 for connecting the
		// guest to that id. connectByFacebookIgnore then moves the link to the guest.
		bridge.reconnectByFacebook("fb-r2", member);
		expect("onError:17:Facebook connection failed");
		bridge.convertByFacebook("fb-r1", guest);
		expect("onError:19:Facebook connection failed");
		bridge.connectByFacebook("fb-r1", guest);
		expect("onError:16:Facebook connection failed");
		bridge.connectByFacebookIgnore("fb-r1", guest);
		expect("onChangedFacebookInfo:" + guestId + ":2");
		bridge.loginByFacebook("fb-r1");
		expect("onLoginSuccess:" + guestId + ":2"); // the link moved to the guest

		// A Google+ conversion of the guest reports through onRebootByFacebook with utype 4; the
		// same token on the member is refused with code 32.
		bridge.convertByGooglePlus("g-r1", guest);
		expect("onRebootByFacebook:" + guestId + ":4");
		bridge.convertByGooglePlus("g-r1", member);
		expect("onError:32:Failed to connect google+");
	}

	/**
	 * Callback strings in arrival order; expect removes them from the front.
	 */
	private final List<String> heard = new ArrayList<String>();

	/**
	 * Waits for at least one callback, then removes the oldest and checks that it starts with
	 * start. Extra callbacks stay queued for the next expect.
	 */
	private void expect(String start) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !heard.isEmpty();
			}
		});
		String answer = heard.remove(0);
		assertTrue(answer, answer.startsWith(start));
	}

	/**
	 * Each callback appends its name and, where it has a user, the id and utype joined by colons,
	 * e.g. onLoginSuccess:refuser:1. onError keeps the code and title but drops the message.
	 */
	private final GaltevelBridgeListener listener = new GaltevelBridgeListener() {
		public void onWithoutLoginInfo(int resultCode, String msg) { heard.add("onWithoutLoginInfo"); }
		public void onLogoutSuccess() { heard.add("onLogoutSuccess"); }
		public void onLoginSuccess(UserInfo info) { heard.add("onLoginSuccess:" + info.id + ":" + info.utype); }
		public void onError(int code, String title, String msg) { heard.add("onError:" + code + ":" + title); }
		public void onGaltevelInspection(String title, String content, String start, String end, int result) { heard.add("onGaltevelInspection"); }
		public void onGaltevelUserBlock(String title, String contents) { heard.add("onGaltevelUserBlock"); }
		public void onRebootByFacebook(UserInfo info) { heard.add("onRebootByFacebook:" + info.id + ":" + info.utype); }
		public void onLoginSuccessByAuto(UserInfo info) { heard.add("onLoginSuccessByAuto"); }
		public void onChangedFacebookInfo(UserInfo info) { heard.add("onChangedFacebookInfo:" + info.id + ":" + info.utype); }
		public void onFailFacebookAuth() { heard.add("onFailFacebookAuth"); }
		public void onFailGooglePlusAuth() { heard.add("onFailGooglePlusAuth"); }
	};
}
