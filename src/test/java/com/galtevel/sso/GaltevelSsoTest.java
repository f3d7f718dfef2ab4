/*
 * Tests member, guest and web-page sign-in, and holds the static helpers the other sso tests
 * import. Each test starts the host activity and prepares auth with initAuth. It then acts as the
 * user would: clicking views it finds, filling EditTexts, answering AlertDialogs, calling the
 * page's galtevel JavaScript object by reflection, and posting forms to the server over
 * HttpURLConnection. Results are read back from Unity messages, saved tokens and toasts. Dialogs
 * and toasts are awaited through Host.waitFor rather than read at once.
 */
package com.galtevel.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtevel.Host;
import com.galtevel.core.common.Common;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.common.Utils;
import com.galtevel.server.GaltevelServer;
import com.galtevel.unity.ssoplugin.GaltevelSSOPlugin;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/** Sign-in from Unity's calls on the plug-in, through the SSO screens, to what Unity hears. */
@RunWith(RobolectricTestRunner.class)
public class GaltevelSsoTest {

	/**
	 * Prefix of the Unity object the plug-in sends its results to; tests append the callback name,
	 * as in UNITY + "onLoginSuccess".
	 */
	static final String UNITY = "GaltevelAndroidEventListener.";

	@Test
	public void memberLoginRefusesEmptyIdAndWrongPasswordThenLogsIn() throws Exception {
		Host.start();
		join("alice", "pw1");
		GaltevelActivity popup = loginPopup();
		// The first EditText is the id field and the second the password, by their order in the
		// view tree.
		List<EditText> edits = views(popup.getWindow().getDecorView(), EditText.class);
		ImageView login = buttons(popup).get(0);

		// An empty id is rejected with a toast, not a dialog.
		login.performClick();
		waitToast("Please enter the ID.");

		Thread.sleep(2100); // the button takes one click in two seconds
		edits.get(0).setText("alice");
		edits.get(1).setText("wrong");
		login.performClick();
		AlertDialog error = waitDialog("Authentication failed");
		assertTrue(shadowOf(error).getMessage().toString().startsWith("The ID or password you entered is incorrect"));
		// Dismissing the dialog with its negative button returns to the popup for the next try.
		click(error, DialogInterface.BUTTON_NEGATIVE);

		Thread.sleep(2100);
		edits.get(1).setText("pw1");
		login.performClick();
		// The success payload is JSON: utype 1 marks a member, and st and et must equal the
		// session and ext tokens just saved.
		JSONObject json = new JSONObject(Host.unity(UNITY + "onLoginSuccess"));
		assertEquals("1", json.getString("utype"));
		assertEquals(Utils.getInstance().loadSessionToken(app()), json.getString("st"));
		assertEquals(Utils.getInstance().loadExtToken(app()), json.getString("et"));
		assertTrue(popup.isFinishing());
		waitToast("alice logged in.");
	}

	@Test
	public void guestLoginGivesUserTypeTwo() throws Exception {
		Host.start();
		JSONObject json = loginGuest();
		assertEquals("2", json.getString("utype"));
		// checkUserType reports the same type 2, and a guest is not a regular member.
		assertEquals(2, GaltevelSSOPlugin.getInstance().checkUserType());
		assertEquals(false, GaltevelSSOPlugin.getInstance().checkRegularMember());
		waitToast(Common.getUserId(app()) + " logged in.");
		assertEquals(Common.getUserId(app()), GaltevelSSO.userInfo.id);
	}

	@Test
	public void certificationAndLogout() throws Exception {
		Host.start();
		initAuth();
		// With no login yet, certification reports onLoginFaild with ok.
		GaltevelSSOPlugin.checkCertification();
		assertEquals("ok", Host.unity(UNITY + "onLoginFaild"));

		loginGuest();
		waitToast(Common.getUserId(app()) + " logged in."); // the SSO's check of its login screen is done
		// Cleared so that the onLoginSuccess read below comes from checkCertification, not from
		// the guest login.
		UnityPlayer.messages.clear();
		GaltevelSSOPlugin.checkCertification();
		String session = Utils.getInstance().loadSessionToken(app());
		assertEquals(session, new JSONObject(Host.unity(UNITY + "onLoginSuccess")).getString("st"));

		ShadowChoreographer.setPaused(true); // animations run with the clock, as on a device
		// Logout must clear all three saved tokens and reset the user type to -1.
		GaltevelSSOPlugin.logout();
		assertEquals("ok", Host.unity(UNITY + "onLogoutSuccess"));
		waitToast("logged out.");
		assertTrue(ShadowToast.getLatestToast().getView().getAnimation() instanceof AnimationSet); // the bar slides in and out
		assertEquals("", Utils.getInstance().loadAccessToken(app()));
		assertEquals("", Utils.getInstance().loadSessionToken(app()));
		assertEquals("", Utils.getInstance().loadExtToken(app()));
		assertEquals(-1, GaltevelSSOPlugin.getInstance().checkUserType());
		assertEquals(false, GaltevelSSOPlugin.getInstance().checkRegularMember());

		// the server ended that session: handing the old token in again is refused
		Utils.getInstance().saveSessionToken(app(), session);
		UnityPlayer.messages.clear();
		// With the same token and a fresh message list, the server refuses the ended session, and
		// certification fails.
		GaltevelSSOPlugin.checkCertification();
		assertEquals("ok", Host.unity(UNITY + "onLoginFaild"));
	}

	@Test
	public void signUpFromLoginPopupLogsTheNewMemberIn() throws Exception {
		Host.start();
		GaltevelActivity popup = loginPopup();
		// Index 1 of buttons is the sign-up button.
		buttons(popup).get(1).performClick();
		GaltevelActivity joinView = started();
		WebView web = web(joinView);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(CoreConstants.BaseURL.SSO_URL + "join?"));

		// the user fills in the page's form; the answer page hands the account to the app
		String page = http(url, "id=newbie&pwd=pw2");
		assertTrue(page, page.contains("galtevel.autoLogin('"));
		// The autoLogin argument is cut from the answer page between "autoLogin('" (11 characters,
		// hence + 11) and "');", so the app receives what the page's script would pass it.
		script(web, "autoLogin", page.substring(page.indexOf("autoLogin('") + 11, page.indexOf("');")));

		// Closing Registration Complete must finish both the popup and the join page and report a
		// member login.
		AlertDialog done = waitDialog("Registration Complete");
		click(done, DialogInterface.BUTTON_NEGATIVE);
		JSONObject json = new JSONObject(Host.unity(UNITY + "onLoginSuccess"));
		assertEquals("1", json.getString("utype"));
		assertEquals("newbie", Common.getUserId(app()));
		assertTrue(popup.isFinishing());
		assertTrue(joinView.isFinishing());
	}

	@Test
	public void findPageFromLoginPopup() throws Exception {
		Host.start();
		GaltevelActivity popup = loginPopup();
		buttons(popup).get(2).performClick();
		final GaltevelActivity findView = started();
		WebView web = web(findView);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith(CoreConstants.BaseURL.SSO_URL + "find?"));
		assertTrue(http(url, null).contains("<form"));

		// Calling close on the bridge must finish the find page; the finish is awaited.
		script(web, "close");
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return findView.isFinishing();
			}
		});
	}

	@Test
	public void myInfoPagesCarryTheAccessToken() throws Exception {
		Host.start();
		loginGuest();
		String access = Utils.getInstance().loadAccessToken(app());

		// Both my-info pages must carry the saved access token as at= in their URLs.
		GaltevelSSOPlugin.getInstance().showMyinfoByUnity();
		String url = shadowOf(web(started())).getLastLoadedUrl();
		assertTrue(url, url.startsWith(CoreConstants.BaseURL.SSO_URL + "myinfo?"));
		assertTrue(url, url.contains("at=" + access));
		assertTrue(http(url, null).contains("ID: " + Common.getUserId(app())));

		GaltevelSSOPlugin.getInstance().showMyinfoFacebookByUnity();
		url = shadowOf(web(started())).getLastLoadedUrl();
		assertTrue(url, url.startsWith(CoreConstants.BaseURL.SSO_URL + "myinfo_facebook?"));
		assertTrue(url, url.contains("at=" + access));
	}

	@Test
	public void guestBecomesMemberThroughConvertPage() throws Exception {
		Host.start();
		loginGuest();
		GaltevelSSOPlugin.getInstance().showConvertJoinByUnity();
		GaltevelActivity convert = started();
		WebView web = web(convert);
		// the page's first try meets a network failure: its popup, then the page is closed
		GaltevelServer.SSO.down = true;
		try {
			script(web, "autoLogin", "");
			// Dismissing the error popup closes the page, so a second convert page is opened
			// below.
			click(waitDialog("Network connection error"), DialogInterface.BUTTON_NEGATIVE);
		} finally {
			GaltevelServer.SSO.down = false;
		}
		GaltevelSSOPlugin.getInstance().showConvertJoinByUnity();
		web = web(started());
		// Cleared so that the onLoginSuccess read below comes from the conversion.
		UnityPlayer.messages.clear();

		// the page's form, then its script
		String page = http(CoreConstants.BaseURL.SSO_URL + "convert", "at=" + Utils.getInstance().loadAccessToken(app()) + "&id=convertee&pwd=pw3");
		assertTrue(page, page.contains("galtevel.autoLogin("));
		script(web, "autoLogin", "");

		click(waitDialog("Registration Complete"), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1", new JSONObject(Host.unity(UNITY + "onLoginSuccess")).getString("utype"));
		assertEquals("convertee", Common.getUserId(app()));
		assertEquals(1, GaltevelSSOPlugin.getInstance().checkUserType());
	}

	// ---- what the user, the device and the page do

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Idles the main looper so that work initAuth posted there has run before the caller goes on.
	 */
	static void initAuth() {
		GaltevelSSOPlugin.initAuth();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the member login popup from Unity's call and returns its activity.
	 */
	static GaltevelActivity loginPopup() throws Exception {
		initAuth();
		GaltevelSSOPlugin.getInstance().loginMemberByUnity();
		return started();
	}

	/**
	 * A full guest login: the activity that loginGuest started is taken, and the Guest Log-in
	 * dialog is confirmed with its negative button. It returns the JSON sent to Unity.
	 */
	static JSONObject loginGuest() throws Exception {
		initAuth();
		GaltevelSSOPlugin.loginGuest();
		started();
		click(waitDialog("Guest Log-in"), DialogInterface.BUTTON_NEGATIVE);
		return new JSONObject(Host.unity(UNITY + "onLoginSuccess"));
	}

	/** Signs up on this device as the join page's form does. */
	static void join(String id, String pwd) throws Exception {
		// The device's UUID ties the account to this device, which the five-per-device limit
		// counts. The values are concatenated without URL encoding, so ids and passwords must be
		// plain.
		http(CoreConstants.BaseURL.SSO_URL + "join", "uuid=" + Utils.getInstance().getUUID(app()) + "&id=" + id + "&pwd=" + pwd);
	}

	static GaltevelActivity started() throws Exception {
		return Host.next(GaltevelActivity.class);
	}

	static AlertDialog waitDialog(final String title) throws Exception {
		// Matches only the latest dialog, and only while it is showing with exactly this title.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && title.equals(shadowOf(d).getTitle().toString());
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog dialog, int button) {
		// performClick on the dialog's own button runs the dialog's listener as a tap would.
		dialog.getButton(button).performClick();
	}

	static void waitToast(final String text) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (ShadowToast.getLatestToast() == null) {
					return false;
				}
				View view = ShadowToast.getLatestToast().getView();
				// A toast with a custom view is read from its first TextView, and a plain toast
				// from its text.
				String shown = view == null ? ShadowToast.getTextOfLatestToast() : views(view, TextView.class).get(0).getText().toString();
				return text.equals(shown);
			}
		});
	}

	/** Calls the page's JavaScript bridge object (methods of no or one String argument). */
	static void script(WebView web, String name, String... args) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface("galtevel");
		// No arguments selects the no-parameter method, and any other count the single-String one,
		// so callers pass at most one argument.
		Method method = bridge.getClass().getMethod(name, args.length == 0 ? new Class<?>[0] : new Class<?>[] { String.class });
		// setAccessible lets the call through even when the bridge class itself is not public.
		method.setAccessible(true);
		method.invoke(bridge, (Object[]) args);
	}

	/** A GET, or a form POST when body is given. */
	static String http(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// doOutput makes HttpURLConnection send a POST; without a body the request stays a GET.
		if (body != null) {
			conn.setDoOutput(true);
			conn.getOutputStream().write(body.getBytes("UTF-8"));
		}
		// getInputStream throws for an HTTP error status, so a refused form request fails the test
		// here.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toString("UTF-8");
	}

	static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The search is depth-first, with each parent before its children, so index 0 is the first
		// match in layout order.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	static WebView web(Activity activity) {
		// The first WebView in the activity's view tree.
		return views(activity.getWindow().getDecorView(), WebView.class).get(0);
	}

	/** The login popup's buttons: log in, sign up, find. */
	static List<ImageView> buttons(Activity activity) {
		List<ImageView> buttons = new ArrayList<ImageView>();
		for (ImageView view : views(activity.getWindow().getDecorView(), ImageView.class)) {
			// Only ImageViews with a click listener are kept, so the indexes follow the popup's
			// layout order.
			if (view.hasOnClickListeners()) {
				buttons.add(view);
			}
		}
		return buttons;
	}
}
