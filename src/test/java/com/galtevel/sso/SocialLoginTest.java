/*
 * Facebook's Session, Request and WebDialog and Google+'s People keep static state, as does heard;
 * freshSocialSides clears all of it before each test, so no session, friend list or sent dialog
 * carries over. facebookApp plays Facebook's app by answering the login intent the plug-in
 * started, and Host.chooseAccount answers Google's account choice. listen wraps the SSO's static
 * listener in a proxy that records each method name before forwarding the call. Tests can then
 * count the callbacks the page flows cause while the app still receives them.
 */
package com.galtevel.sso;

import static com.galtevel.sso.GaltevelSsoTest.UNITY;
import static com.galtevel.sso.GaltevelSsoTest.app;
import static com.galtevel.sso.GaltevelSsoTest.click;
import static com.galtevel.sso.GaltevelSsoTest.http;
import static com.galtevel.sso.GaltevelSsoTest.initAuth;
import static com.galtevel.sso.GaltevelSsoTest.loginGuest;
import static com.galtevel.sso.GaltevelSsoTest.started;
import static com.galtevel.sso.GaltevelSsoTest.views;
import static com.galtevel.sso.GaltevelSsoTest.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.galtevel.Host;
import com.galtevel.core.common.Common;
import com.galtevel.core.common.Utils;
import com.galtevel.core.text.Text;
import com.galtevel.sso.common.AuthCommon;
import com.galtevel.sso.listener.GaltevelSSOListener;
import com.galtevel.unity.ssoplugin.GaltevelSSOListenerForUnity;
import com.galtevel.unity.ssoplugin.GaltevelSSOPlugin;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.model.people.Person;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Facebook and Google+ sign-in, friends and posts, from Unity's or the app's call, through Facebook's and Google's side, to what the game hears. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

	/**
	 * Names of the SSO listener methods called, recorded by listen's proxy.
	 */
	static final List<String> heard = new ArrayList<String>();

	@Before
	public void freshSocialSides() {
		// Dropping the active session keeps one test's Facebook login from answering the next
		// test's calls at once.
		Session.setActiveSession(null);
		Request.friends.clear();
		WebDialog.sent.clear();
		People.visible.clear();
		heard.clear();
	}

	@Test
	public void facebookLoginThenACancelledLogin() throws Exception {
		Activity host = Host.start();
		facebookLogin(host, "fb-ann");
		// The token Facebook's app returned is saved as the Facebook token.
		assertEquals("fb-ann", Utils.getInstance().loadFacebookToken(app()));

		GaltevelSSOPlugin.logout();
		Host.unity(UNITY + "onLogoutSuccess");
		GaltevelSSOPlugin.getInstance().loginFacebookByUnity();
		// A null token answers RESULT_CANCELED, which reaches Unity as onNetworkFaild with the
		// cancel text.
		facebookApp(host, null);
		assertEquals("User canceled log in.", Host.unity(UNITY + "onNetworkFaild"));
	}

	@Test
	public void myInfoPageConnectsReconnectsAndDisconnectsFacebook() throws Exception {
		Host.start();
		loginGuest();
		listen();
		GaltevelSSOPlugin.getInstance().showMyinfoByUnity();
		GaltevelActivity myInfo = started();

		// On the my-info page, facebookAction 2 connects, 3 reconnects and 6 disconnects, each
		// adding one onChangedUserInfo.
		page(myInfo, "facebookAction", 2);
		facebookApp(myInfo, "fb-bob");
		heard("onChangedUserInfo", 1);
		String url = url(myInfo);
		// After connecting, the page is reloaded as myinfo_facebook with fb set to the new token.
		assertTrue(url, url.contains("myinfo_facebook?") && url.endsWith("fb=fb-bob"));
		assertTrue(http(url, null).contains("Facebook: connected"));

		page(myInfo, "facebookAction", 3); // the open session answers at once
		heard("onChangedUserInfo", 2);

		page(myInfo, "facebookAction", 6);
		heard("onChangedUserInfo", 3);
		// After disconnecting, fb is empty.
		assertTrue(url(myInfo).endsWith("fb="));
	}

	@Test
	public void facebookIdOfAnotherAccountIsConnectedOnlyWhenConfirmed() throws Exception {
		Activity host = Host.start();
		facebookLogin(host, "fb-carol");
		GaltevelSSOPlugin.logout();
		Host.unity(UNITY + "onLogoutSuccess");
		UnityPlayer.messages.clear();
		loginGuest();
		listen();
		GaltevelSSOPlugin.getInstance().showMyinfoByUnity();
		GaltevelActivity myInfo = started();

		// fb-carol is already linked to the logged-out account, so connecting it to the guest
		// first shows a confirm dialog.
		page(myInfo, "facebookAction", 2);
		facebookApp(myInfo, "fb-carol");
		// The confirm dialog's message names the current user, and no listener callback fires
		// until the user confirms with the negative button.
		AlertDialog ask = waitDialog(Text.str21[1]);
		assertTrue(shadowOf(ask).getMessage().toString().contains(Common.getUserId(app())));
		assertTrue(heard.isEmpty());
		click(ask, DialogInterface.BUTTON_NEGATIVE);
		heard("onChangedUserInfo", 1);
		assertTrue(http(url(myInfo), null).contains("Facebook: connected"));
	}

	@Test
	public void facebookFriendsInviteAndPost() throws Exception {
		Activity host = Host.start();
		facebookLogin(host, "fb-dan");
		// The assertion below expects the friends back in the order they are put here.
		Request.friends.put("100", "Ann");
		Request.friends.put("200", "Bo");

		GaltevelSSOPlugin.getInstance().requestFriendListByUnity();
		JSONArray friends = new JSONArray(Host.unity(UNITY + "onSuccessFriendList"));
		assertEquals(2, friends.length());
		assertEquals("200", friends.getJSONObject(1).getString("id"));
		assertEquals("Bo", friends.getJSONObject(1).getString("name"));

		// The invite goes through WebDialog, whose sent list records its parameters; Unity's reply
		// echoes the recipient as to[0].
		GaltevelSSOPlugin.getInstance().requestFriendInviteByUnity("200", "Join", "Play with me");
		JSONObject invite = new JSONObject(Host.unity(UNITY + "onSuccessFriendInvite"));
		assertTrue(invite.getBoolean("result"));
		assertEquals("200", invite.getString("to[0]"));
		assertEquals("Play with me", WebDialog.sent.get(0).getString("message"));

		UnityPlayer.messages.clear();
		GaltevelSSOPlugin.getInstance().requestFriendInviteByUnity("100", "Join", "Again");
		// Cancelling Facebook's dialog gives result false.
		ShadowDialog.getLatestDialog().cancel(); // the user closes Facebook's dialog
		assertFalse(new JSONObject(Host.unity(UNITY + "onSuccessFriendInvite")).getBoolean("result"));

		// A post sends a second WebDialog that carries the JSON's fields and the session's access
		// token.
		GaltevelSSOPlugin.getInstance().requestFacebookPostByUnity("{\"name\":\"High score\",\"link\":\"http://localhost/\"}");
		JSONObject post = new JSONObject(Host.unity(UNITY + "onSuccessPost"));
		assertTrue(post.getBoolean("result"));
		assertTrue(post.has("post_id"));
		assertEquals(2, WebDialog.sent.size());
		assertEquals("High score", WebDialog.sent.get(1).getString("name"));
		assertEquals("fb-dan", WebDialog.sent.get(1).getString("access_token"));
	}

	@Test
	public void postWithoutFacebookSessionLeadsAGuestToTheConvertPage() throws Exception {
		Host.start();
		loginGuest();
		// With no Facebook session, the guest is asked first; after confirming, the convert page
		// opens with request_type 8, and nothing is posted.
		GaltevelSSOPlugin.getInstance().requestFacebookPostByUnity("{\"name\":\"High score\"}");
		started();
		click(waitDialog(Text.str43[1]), DialogInterface.BUTTON_NEGATIVE);
		GaltevelActivity convert = started();
		assertEquals(8, convert.getIntent().getIntExtra("request_type", -1));
		assertTrue(WebDialog.sent.isEmpty());
	}

	@Test
	public void googlePlusLoginThenLogout() throws Exception {
		Activity host = Host.start();
		googleAccount("gina@gmail.com");
		initAuth();
		GaltevelSSO sso = new GaltevelSSO(host, new GaltevelSSOListenerForUnity(), null);
		sso.requestGoogleLogin();
		// The login waits for an account to be picked, which chooseAccount answers on host.
		Host.chooseAccount(host);
		started();
		assertEquals("4", new JSONObject(Host.unity(UNITY + "onLoginSuccess")).getString("utype"));
		String token = AuthCommon.loadGoogleToken(app());
		// The Google token must carry the prefix checked here and is saved as the Facebook token
		// too.
		assertTrue(token, token.startsWith("ya29."));
		assertEquals(token, Utils.getInstance().loadFacebookToken(app()));

		// The account left the device: Google gives no token, and the old one does not log in again.
		AccountManager.get(app()).removeAccountExplicitly(new Account("gina@gmail.com", "com.google"));
		// Running AsyncTasks on the calling thread lets the token request finish inside
		// requestGoogleLogin, so the idle below can check that no activity was started.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the token is asked for at once
		sso.requestGoogleLogin();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The account is added back so that logout can offer the account choice.
		googleAccount("gina@gmail.com");

		// Logged out, the choice is forgotten: the account choice is offered again, and nobody is logged in.
		UnityPlayer.messages.clear();
		GaltevelSSOPlugin.logout();
		assertEquals("ok", Host.unity(UNITY + "onLogoutSuccess"));
		// Logout must start the platform's account chooser; peek looks at the next started
		// activity without taking it.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				return next != null && next.getComponent().getClassName().endsWith("ChooseTypeAndAccountActivity");
			}
		});
		// Two seconds of main-looper time must pass with no login reported.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(UnityPlayer.messages.toString(), UnityPlayer.messages.toString().contains("onLoginSuccess"));
	}

	@Test
	public void googlePlusFriendsAndPost() throws Exception {
		Activity host = Host.start();
		googleAccount("hana@gmail.com");
		// One visible person, whose id, name and image URL must come back as id, displayName and
		// imageUrl.
		People.visible.add(new Person("g1", "Hana", "http://localhost/hana.png"));
		GaltevelSSO sso = new GaltevelSSO(host, new GaltevelSSOListenerForUnity(), null);

		sso.requestGoogleFriendList();
		Host.chooseAccount(host);
		JSONObject person = new JSONArray(Host.unity(UNITY + "onSuccessFriendListGoogle")).getJSONObject(0);
		assertEquals("g1", person.getString("id"));
		assertEquals("Hana", person.getString("displayName"));
		assertEquals("http://localhost/hana.png", person.getString("imageUrl"));

		Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "Come and play");
		sso.requestGooglePost(share);
		// RESULT_OK for the share intent reports ok to Unity; RESULT_CANCELED instead shows a
		// failure toast and sends Unity nothing.
		shadowOf(host).receiveResult(share, Activity.RESULT_OK, null);
		assertEquals("ok", Host.unity(UNITY + "onSuccessPostGoogle"));

		UnityPlayer.messages.clear();
		sso.requestGooglePost(share);
		shadowOf(host).receiveResult(share, Activity.RESULT_CANCELED, null);
		assertEquals("Failed to create interactive post.", ShadowToast.getTextOfLatestToast());
		assertFalse(UnityPlayer.messages.toString().contains("onSuccessPostGoogle"));
	}

	@Test
	public void guestsConvertThroughFacebookAndGooglePlus() throws Exception {
		Host.start();
		googleAccount("ivan@gmail.com");
		loginGuest();
		GaltevelSSOPlugin.getInstance().showConvertJoinByUnity();
		GaltevelActivity convert = started();
		UnityPlayer.messages.clear();
		// facebookAction 1 on the convert page converts the guest through Facebook (utype 3) and
		// finishes the page; googlePlusAction 1001 converts through Google+ (utype 4).
		page(convert, "facebookAction", 1);
		facebookApp(convert, "fb-eve");
		assertEquals("3", new JSONObject(Host.unity(UNITY + "onLoginSuccess")).getString("utype"));
		assertTrue(convert.isFinishing());

		UnityPlayer.messages.clear();
		loginGuest();
		GaltevelSSOPlugin.getInstance().showConvertJoinByUnity();
		convert = started();
		UnityPlayer.messages.clear();
		page(convert, "googlePlusAction", 1001);
		Host.chooseAccount(convert);
		assertEquals("4", new JSONObject(Host.unity(UNITY + "onLoginSuccess")).getString("utype"));
		assertEquals(4, GaltevelSSOPlugin.getInstance().checkUserType());
	}

	// ---- Facebook's app, Google's side, the page, and the app's listener

	static void facebookLogin(Activity host, String token) throws Exception {
		// A full Facebook login from Unity: Facebook's app answers with the token, the started
		// activity is taken, and utype 3 must reach Unity.
		initAuth();
		GaltevelSSOPlugin.getInstance().loginFacebookByUnity();
		facebookApp(host, token);
		started();
		assertEquals("3", new JSONObject(Host.unity(UNITY + "onLoginSuccess")).getString("utype"));
	}

	/** Facebook's app answers the login it was started for: a token, or (null) the user's cancel. */
	static void facebookApp(Activity from, String token) throws Exception {
		Intent login = Host.nextStarted();
		// The login intent must target Facebook's app package.
		assertEquals("com.facebook.katana", login.getComponent().getPackageName());
		// The result intent carries access_token either way, with null on a cancel.
		shadowOf(from).receiveResult(login, token != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent().putExtra("access_token", token));
	}

	static void googleAccount(String name) {
		// Adds a Google-type account to the shadow AccountManager.
		shadowOf(AccountManager.get(app())).addAccount(new Account(name, "com.google"));
	}

	static void page(GaltevelActivity activity, String action, int type) throws Exception {
		Object bridge = shadowOf(views(activity.getWindow().getDecorView(), WebView.class).get(0)).getJavascriptInterface("galtevel");
		// The page's action methods take one int and are looked up on the first WebView's galtevel
		// interface.
		Method method = bridge.getClass().getMethod(action, int.class);
		method.setAccessible(true);
		method.invoke(bridge, type);
	}

	static String url(GaltevelActivity activity) {
		return shadowOf(views(activity.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl();
	}

	/** Records, then hands on, what the SSO tells the app. */
	static void listen() {
		// Wraps whatever listener is set now, so it must run after the login has set it; each call
		// is recorded and then forwarded to the wrapped listener.
		final GaltevelSSOListener unity = GaltevelSSO.ssoListener;
		GaltevelSSO.ssoListener = (GaltevelSSOListener) Proxy.newProxyInstance(GaltevelSSOListener.class.getClassLoader(),
				new Class<?>[] { GaltevelSSOListener.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						heard.add(method.getName());
						return method.invoke(unity, args);
					}
				});
	}

	static void heard(final String method, final int times) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Counts exact name matches; the wait ends only when the count equals times, so a
				// count that has already passed times never satisfies it.
				int count = 0;
				for (String each : heard) {
					count += each.equals(method) ? 1 : 0;
				}
				return count == times;
			}
		});
	}
}
