/*
 * Opens the sign-in, guest, my-info, account-conversion and popup screens by starting
 * GaltevelActivity with intents that carry "service_code", "orientation_type", "request_type",
 * "error_msg" and "html" extras, and wraps a Facebook and a Google Plus controller whose login
 * callbacks lead to further GaltevelActivity launches. Launches made with startActivity or by the
 * social callbacks set "activity_state" to 1 in the "activity_check" preferences, and a Handler
 * checks that value once a second; when it reads 2, the user fields stored beside it are copied
 * into the static userInfo and cleared. Bridge events reach the static ssoListener through
 * bridgeListener. The listener, userInfo and both controllers are static, so the static lifecycle
 * hooks act on whatever the latest constructor installed.
 */
package com.galtevel.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galtevel.core.common.CLog;
import com.galtevel.core.common.Common;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.common.Utils;
import com.galtevel.core.text.Text;
import com.galtevel.facebook.FacebookController;
import com.galtevel.googleplus.GooglePlusController;
import com.galtevel.sso.common.AuthCommon;
import com.galtevel.sso.listener.GaltevelBridgeListener;
import com.galtevel.sso.listener.GaltevelSSOListener;
import com.facebook.FacebookException;
import com.facebook.Session;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.PersonBuffer;

public class GaltevelSSO {

	private static final String TAG = "GaltevelSSO";

	/**
	 * These static fields are shared by every GaltevelSSO instance. Each constructor replaces the
	 * listener and both social controllers, so callbacks reach the most recently built instance.
	 */
	public static GaltevelSSOListener ssoListener = null;

	/**
	 * Created by the constructor only when still null, replaced whole by the bridge's login
	 * callbacks, and filled field by field by checkActivity when polling reads state 2.
	 */
	public static UserInfo userInfo = null;

	private Activity mContext = null;
	private RelativeLayout mLayout = null;
	/**
	 * Handed to the bridge and sent as the "service_code" extra on every screen launch.
	 */
	private String serviceCode = "";

	/**
	 * Built by the constructor with bridgeListener; logout and checkCertification delegate to it,
	 * and its results come back through that listener.
	 */
	private GaltevelBridge bridge = null;

	/**
	 * Stays 0 until setOrientationType runs; the non-deprecated constructor sets it from
	 * CoreConstants.ORIENTATION_TYPE.
	 */
	private int orientationType = 0;

	// Orientation Type
	public final int ORIENTATION_PORTRAIT = 1;
	public final int ORIENTATION_LANDSCAPE = 2;
	public final int ORIENTATION_AUTO = 10;

	// User Type
	public static final int USERTYPE_REGULAR = 1;
	public static final int USERTYPE_GUEST = 2;
	public static final int USERTYPE_FACEBOOK = 3;
	public static final int USERTYPE_GOOGLE = 4;

	// Request Type
	private final int REQUEST_TYPE_LOGIN = 0;
	private final int REQUEST_TYPE_GUEST_LOGIN = 1;
	private final int REQUEST_TYPE_POPUP = 2;
	private final int REQUEST_TYPE_MYINFO_WEBVIEW = 7;
	private final int REQUEST_TYPE_MYINFO_FACEBOOK_WEBVIEW = 11;
	private final int REQUEST_TYPE_CONVERTJOIN_WEBVIEW = 8;
	/**
	 * The value 9 is both the Facebook login request type and the failResultCode that
	 * onFailFacebookLogin checks to choose between an error callback and the Facebook my-info
	 * screen.
	 */
	private final int REQUEST_TYPE_LOGIN_BY_FACEBOOK = 9;
	private final int REQUEST_TYPE_CONVERT_BY_FACEBOOK = 10;
	private final int REQUEST_TYPE_SOCIAL_FAIL = 99;
	private final int REQUEST_TYPE_POPUP_USERBLOCK = 101;
	private final int REQUEST_TYPE_POPUP_INSPECTION = 102;
	private final int REQUEST_TYPE_LOGIN_BY_GOOGLE_PLUS = 21;

	/**
	 * Static and replaced by each constructor, so the static lifecycle hooks reach the controller
	 * of the latest instance.
	 */
	private static FacebookController fController;
	static GooglePlusController mGoogleController;

	/**
	 * Holds 9 for login or 10 for conversion; requestFacebookLoginSuccess sends it as the request
	 * type, so the screen learns which flow the SDK login served.
	 */
	private int mFacebookState = REQUEST_TYPE_LOGIN_BY_FACEBOOK;

	@Deprecated
	public GaltevelSSO(Activity context, GaltevelSSOListener listener,
			RelativeLayout layout, String serviceCode, String language) {
		mContext = context;
		mLayout = layout;
		ssoListener = listener;

		this.serviceCode = serviceCode;

		// Creating UserInfo only when it is null keeps an earlier login's data when another
		// instance is built.
		if (userInfo == null)
			userInfo = new UserInfo();

		// On a new instance this field is still null, so each instance gets its own bridge, built
		// after serviceCode is set so it receives the right code.
		if (bridge == null)
			bridge = new GaltevelBridge(mContext, bridgeListener, this.serviceCode);

		Common.setLanguageName(context, language);

		// Both controllers are created last, after mContext is stored, because their constructors
		// receive it.
		setFacebookController();

		setGoogleController();
	}

	/**
	 * Derives the service code from CoreConstants.GAME_ID as a string and reads the stored
	 * language, so the delegated constructor writes the same language back; the orientation is
	 * applied only after delegation returns.
	 */
	public GaltevelSSO(Activity context, GaltevelSSOListener listener,
			RelativeLayout layout) {
		this(context, listener, layout, CoreConstants.GAME_ID + "", Common
				.getLanguageName(context));
		setOrientationType(CoreConstants.ORIENTATION_TYPE);
	}

	@Deprecated
	public void setOrientationType(int type) {
		orientationType = type;
	}

	public void setMarketId(int marketId) {
		AuthCommon.setMarketId(mContext, marketId);
	}

	public void setNation(String nationCode) {
		AuthCommon.setNationCode(mContext, nationCode);
	}

	/**
	 * Reads the static Google controller, which is null until some instance has been constructed.
	 */
	public static GoogleApiClient getGoogleApiClient() {
		return mGoogleController.mGoogleApiClient;
	}

	/**
	 * Google success saves the token and opens the Google Plus login screen (request 21); failure
	 * is only logged, while friend list and post results go straight to ssoListener.
	 */
	private void setGoogleController() {
		mGoogleController = new GooglePlusController(mContext) {

			@Override
			public void onSuccessGoogleLogin(int requestType, String googleToken) {
				CLog.e("", "onSuccessGoogleLogin");
				requestGoogleLoginSuccess(googleToken);
			}

			@Override
			public void onFailGoogleLogin(int failResultCode) {
				CLog.e("", failResultCode + "");
			}

			@Override
			public void onSuccessFriendList(PersonBuffer personBuffer) {
				ssoListener.onSuccessFriendListGoogle(personBuffer);
			}

			@Override
			public void onSuccessPost() {
				ssoListener.onSuccessPostGoogle();
			}
		};
	}

	/**
	 * Facebook success goes to requestFacebookLoginSuccess; a login failure (code 9) becomes
	 * ssoListener.onError(15, message), any other failure code opens the Facebook my-info screen,
	 * and onFailSocial opens the social failure popup.
	 */
	private void setFacebookController() {
		fController = new FacebookController(mContext) {

			@Override
			public void onSuccessFacebookLogin(int requestType,
					String facebookToken) {
				requestFacebookLoginSuccess(facebookToken);
			}

			@Override
			public void onFailFacebookLogin(int failResultCode, String message) {
				CLog.e(TAG, "onFailFacebookLogin : " + failResultCode + " "
						+ message);
				if (failResultCode == REQUEST_TYPE_LOGIN_BY_FACEBOOK) {
					ssoListener.onError(15, message);
				} else {
					showMyInfoFacebook();
				}
			}

			@Override
			public void onSuccessFriendList(String result) {
				ssoListener.onSuccessFriendList(result);
			}

			@Override
			public void onSuccessFriendInvite(Bundle values,
					FacebookException error) {
				ssoListener.onSuccessFriendInvite(values, error);
			}

			@Override
			public void onFailSocial() {
				requestSocialFailPopup();
			}

			@Override
			public void onSuccessPost(Bundle values, FacebookException error) {
				ssoListener.onSuccessPost(values, error);
			}
		};
	}

	/**
	 * Uses startActivity without a request code, so the outcome arrives through the preference
	 * polling that startCheckActivity begins, not through onActivityResult.
	 */
	public void showLoginView() {
		Intent intent = new Intent(mContext, GaltevelActivity.class);
		// Every screen starts GaltevelActivity with FLAG_ACTIVITY_NEW_TASK. Login-type screens use
		// the orientationType field, which stays 0 until it is set, while the my-info and
		// social-success screens force ORIENTATION_AUTO.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("service_code", serviceCode);
		intent.putExtra("orientation_type", orientationType);
		intent.putExtra("request_type", REQUEST_TYPE_LOGIN);
		intent.putExtra("error_msg", "");
		intent.putExtra("html", "");
		mContext.startActivity(intent);
		startCheckActivity();
	}

	/**
	 * Same launch as showLoginView except for the guest request type 1.
	 */
	public void requestGuestLogin() {
		Intent intent = new Intent(mContext, GaltevelActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("service_code", serviceCode);
		intent.putExtra("orientation_type", orientationType);
		intent.putExtra("request_type", REQUEST_TYPE_GUEST_LOGIN);
		intent.putExtra("error_msg", "");
		intent.putExtra("html", "");
		mContext.startActivity(intent);
		startCheckActivity();
	}

	/**
	 * Does nothing when the stored access token is empty; otherwise the token travels in the
	 * "html" extra and the screen is started for result with code 1, without starting the polling.
	 */
	public void showMyInfoView() {
		String accessToken = getAccessToken();
		if (accessToken.length() > 0) {
			Intent intent = new Intent(mContext, GaltevelActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("service_code", serviceCode);
			intent.putExtra("orientation_type", ORIENTATION_AUTO);
			intent.putExtra("request_type", REQUEST_TYPE_MYINFO_WEBVIEW);
			intent.putExtra("error_msg", "");
			intent.putExtra("html", accessToken);
			mContext.startActivityForResult(intent, 1);
		}
	}

	/**
	 * Same as showMyInfoView with request type 11; also reached from onFailFacebookLogin for
	 * failures other than code 9.
	 */
	public void showMyInfoFacebook() {
		String accessToken = getAccessToken();
		if (accessToken.length() > 0) {
			Intent intent = new Intent(mContext, GaltevelActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("service_code", serviceCode);
			intent.putExtra("orientation_type", ORIENTATION_AUTO);
			intent.putExtra("request_type",
					REQUEST_TYPE_MYINFO_FACEBOOK_WEBVIEW);
			intent.putExtra("error_msg", "");
			intent.putExtra("html", accessToken);
			mContext.startActivityForResult(intent, 1);
		}
	}

	/**
	 * Same pattern with request type 8, so conversion needs an access token already stored.
	 */
	public void showConvertJoinView() {
		String accessToken = getAccessToken();
		if (accessToken.length() > 0) {
			Intent intent = new Intent(mContext, GaltevelActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("service_code", serviceCode);
			intent.putExtra("orientation_type", ORIENTATION_AUTO);
			intent.putExtra("request_type", REQUEST_TYPE_CONVERTJOIN_WEBVIEW);
			intent.putExtra("error_msg", "");
			intent.putExtra("html", accessToken);
			mContext.startActivityForResult(intent, 1);
		}
	}

	public void setBWId(String bwid) {
		Common.setBwId(mContext, bwid);
	}

	public void requestFacebookLogin() {
		facebookSDKLogin(REQUEST_TYPE_LOGIN_BY_FACEBOOK);
	}

	public void requestFacebookConvert() {
		facebookSDKLogin(REQUEST_TYPE_CONVERT_BY_FACEBOOK);
	}

	public void requestGoogleLogin() {
		mGoogleController
				.requestGoogleLogin(GooglePlusController.REQUEST_TYPE_GOOGLE_PLUS_LOGIN);
	}

	public void requestGoogleFriendList() {
		mGoogleController.requestFriendList();
	}

	public void requestGooglePost(Intent postIntent) {
		mGoogleController.requestPost(postIntent);
	}

	/**
	 * mFacebookState is written before the controller is called, so a success callback, even one
	 * that arrives immediately, forwards the right request type.
	 */
	private void facebookSDKLogin(int loginType) {
		mFacebookState = loginType;
		fController.requestFacebookLogin(loginType);
	}

	public void reqeustFacebookFriendList() {
		fController.requestFriendList();
	}

	public void reqeustFacebookFriendInvite(String friendId, String title,
			String message) {
		fController.requestFriendInvite(friendId, title, message);
	}

	public void reqeustFacebookPost(Bundle bundle) {
		fController.requestPost(bundle);
	}

	/**
	 * When a Facebook session is active, fController is dereferenced, so an GaltevelSSO must have
	 * been constructed before this is called.
	 */
	public static void onStartForFacebook() {

		Session session = Session.getActiveSession();
		if (session != null) {
			session.addCallback(fController.statusCallback);
		}

		// The Google controller is connected here as well, so a host that forwards only the
		// Facebook hooks still connects Google.
		if (mGoogleController != null) {
			mGoogleController.connect();
		}

	}

	/**
	 * Guarded by a null check, so it does nothing until an instance has created the Google
	 * controller.
	 */
	public static void onStartForGoogle() {
		if (mGoogleController != null) {
			mGoogleController.connect();
		}

	}

	/**
	 * Removes the callback that onStartForFacebook added and disconnects Google; like the start
	 * hook, it dereferences fController whenever a session is active.
	 */
	public static void onStopForFacebook() {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.removeCallback(fController.statusCallback);
		}

		if (mGoogleController != null) {
			mGoogleController.disconnect();
		}

	}

	public static void onStopForGoogle() {
		if (mGoogleController != null) {
			mGoogleController.disconnect();
		}
	}

	/**
	 * Stores the active Facebook session in outState so the SDK can restore it later.
	 */
	public static void onSaveInstanceStateForFacebook(Bundle outState) {
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}

	/**
	 * Forwards the result to the active Facebook session, if any, and to the Google controller,
	 * which receives only the request and result codes, not the data intent.
	 */
	public static void onActivityResultForFacebook(Activity activity,
			int requestCode, int resultCode, Intent data) {

		CLog.e("", requestCode + "/" + resultCode);

		Session session = Session.getActiveSession();

		if (session != null) {
			session.onActivityResult(activity, requestCode, resultCode, data);
		}

		if (mGoogleController != null) {
			mGoogleController.onActivityResult(requestCode, resultCode);
		}

	}

	/**
	 * Stores the SDK token, then starts the screen for result with mFacebookState as request type
	 * (9 login, 10 convert) and also begins polling, so either path can deliver the outcome.
	 */
	private void requestFacebookLoginSuccess(String facebookAccessToken) {
		Utils.getInstance().saveFacebookToken(mContext, facebookAccessToken);

		Intent intent = new Intent(mContext, GaltevelActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("service_code", serviceCode);
		intent.putExtra("orientation_type", ORIENTATION_AUTO);
		intent.putExtra("request_type", mFacebookState);
		intent.putExtra("error_msg", "");
		intent.putExtra("html", "");
		mContext.startActivityForResult(intent, 1);
		startCheckActivity();
	}

	/**
	 * Stores the Google token through the same saveFacebookToken call used for Facebook, then
	 * opens request type 21 with polling.
	 */
	private void requestGoogleLoginSuccess(String googleAccessToken) {
		Utils.getInstance().saveFacebookToken(mContext, googleAccessToken);

		Intent intent = new Intent(mContext, GaltevelActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("service_code", serviceCode);
		intent.putExtra("orientation_type", ORIENTATION_AUTO);
		intent.putExtra("request_type", REQUEST_TYPE_LOGIN_BY_GOOGLE_PLUS);
		intent.putExtra("error_msg", "");
		intent.putExtra("html", "");
		mContext.startActivity(intent);
		startCheckActivity();
	}

	/**
	 * Uses the configured orientationType like the login screens, with request type 99.
	 */
	private void requestSocialFailPopup() {
		Intent intent = new Intent(mContext, GaltevelActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("service_code", serviceCode);
		intent.putExtra("orientation_type", orientationType);
		intent.putExtra("request_type", REQUEST_TYPE_SOCIAL_FAIL);
		intent.putExtra("error_msg", "");
		intent.putExtra("html", "");
		mContext.startActivity(intent);
		startCheckActivity();
	}

	/**
	 * Only starts the logout; the reset and user notification happen in
	 * bridgeListener.onLogoutSuccess.
	 */
	public void logout() {
		bridge.logout();
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * Parses the stored type string, for example "3" gives 3, USERTYPE_FACEBOOK; an empty or
	 * non-numeric value fails to parse and yields -1.
	 */
	public int getIntUserType() {
		int userType = -1;
		try {
			userType = Integer.parseInt(Common.getUserType(mContext));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return userType;
	}

	/**
	 * If userInfo is null the exception is caught and "" is returned.
	 */
	@Deprecated
	public String getStringUserType() {
		String userType = "";
		try {
			userType = userInfo.utype;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userType;
	}

	public boolean getIsLogined() {
		return userInfo.isLogined;
	}

	public void checkCertification() {
		bridge.checkCertification();
	}

	public String getAccessToken() {
		return Utils.getInstance().loadAccessToken(mContext);
	}

	public String getSessionToken() {
		return Utils.getInstance().loadSessionToken(mContext);
	}

	public String getExtToken() {
		return Utils.getInstance().loadExtToken(mContext);
	}

	/**
	 * Picks the name to show: the Facebook name for type 3, the Google Plus name for type 4,
	 * otherwise the stored user id, which also covers the -1 returned on a parse failure.
	 */
	private void showLoginToast() {

		String id;

		if (getIntUserType() == USERTYPE_FACEBOOK) {
			id = AuthCommon.getFacebookName(mContext);
		} else if (getIntUserType() == USERTYPE_GOOGLE) {
			id = AuthCommon.getGooglePlusName(mContext);
		} else {
			id = Common.getUserId(mContext);
		}

		LoginToastView toastView = new LoginToastView(mContext, id);
		Toast toast = new Toast(mContext);
		toast.setView(toastView);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}

	/**
	 * The view gets an empty id and is switched to its logout text after the toast is shown.
	 */
	private void showLogoutToast() {

		LoginToastView toastView = new LoginToastView(mContext, "");
		Toast toast = new Toast(mContext);
		toast.setView(toastView);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();

		toastView.showToastLogout();
	}

	// Marks the SSO activity as running and starts polling for its result.
	private void startCheckActivity() {
		// commit writes state 1 synchronously before the first check, so the poll 1000 ms later
		// does not read a value left from an earlier screen.
		SharedPreferences pref = mContext.getSharedPreferences(
				"activity_check", Context.MODE_PRIVATE);
		SharedPreferences.Editor ePref = pref.edit();
		ePref.putInt("activity_state", 1);
		ePref.commit();
		activityHandler.sendEmptyMessageDelayed(0, 1000);
	}

	// State 1: activity still running, keep polling. State 2: finished, pick up user info.
	private void checkActivity() {
		SharedPreferences pref = mContext.getSharedPreferences(
				"activity_check", Context.MODE_PRIVATE);
		int state = pref.getInt("activity_state", 0);
		// State 0 or any value other than 1 and 2 posts no new message, which ends the polling
		// loop.
		switch (state) {
		case 1:
			activityHandler.sendEmptyMessageDelayed(0, 1000);
			break;
		case 2:
			userInfo.id = pref.getString("userinfo_id", "");
			userInfo.no = pref.getInt("userinfo_no", 0);
			userInfo.age = pref.getInt("userinfo_age", 0);
			userInfo.sex = pref.getString("userinfo_sex", "");
			userInfo.utype = pref.getString("userinfo_utype", "");
			userInfo.isLogined = pref.getBoolean("userinfo_islogined", false);
			// Clearing the keys and resetting the state to 0 stops polling and keeps the next
			// launch from reading this user's data again.
			SharedPreferences.Editor ePref = pref.edit();
			ePref.putInt("activity_state", 0);
			ePref.putString("userinfo_id", "");
			ePref.putInt("userinfo_no", 0);
			ePref.putInt("userinfo_age", 0);
			ePref.putString("userinfo_sex", "");
			ePref.putString("userinfo_utype", "");
			ePref.putBoolean("userinfo_islogined", false);
			ePref.commit();

			CLog.w(TAG, "checkActivity showLoginToast");
			showLoginToast();
			getSessionToken();
			getExtToken();
			break;
		default:
			break;
		}
	}

	/**
	 * Built with no Looper argument, so it binds to the looper of the thread that constructs the
	 * instance; each message, whatever its code, runs one checkActivity pass.
	 */
	Handler activityHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			checkActivity();
			super.handleMessage(msg);
		}
	};

	/**
	 * Turns bridge events into ssoListener calls, toasts and popup screens, and keeps the static
	 * userInfo up to date.
	 */
	GaltevelBridgeListener bridgeListener = new GaltevelBridgeListener() {

		@Override
		public void onWithoutLoginInfo(int resultCode, String msg) {

			CLog.e("", "");

			ssoListener.onWithoutLoginInfo(resultCode, msg);
		}

		@Override
		public void onLogoutSuccess() {

			// Order: local user data is reset and the toast shown, both social tokens are cleared,
			// and only then is the listener told.
			userInfo.resetUserInfo();

			showLogoutToast();

			/* 로그아웃시 토큰을 지운다. */
			fController.clearToken();
			mGoogleController.clearToken();

			ssoListener.onLogoutSuccess();
		}

		@Override
		public void onLoginSuccess(UserInfo userInfo) {
			// The parameter hides the static field, so the class name is needed to replace the
			// shared userInfo.
			GaltevelSSO.userInfo = userInfo;

			CLog.e(TAG, "onLoginSuccess showLoginToast");
			showLoginToast();

			String st = getSessionToken();
			String et = getExtToken();

			ssoListener.onLoginSuccess(st, et, userInfo.utype);
		}

		@Override
		public void onError(int errorNo, String errorTitle, String error) {
			ssoListener.onError(errorNo, error);
		}

		// Opens the inspection popup with the content as "error_msg" and the title in
		// "inspect_title", starts polling, and tells the listener at once instead of waiting for
		// the popup to close.
		@Override
		public void onGaltevelInspection(String title, String content,
				String start, String end, int result) {

			CLog.e("", "");

			Intent intent = new Intent(mContext, GaltevelActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("service_code", serviceCode);
			intent.putExtra("orientation_type", orientationType);
			intent.putExtra("request_type", REQUEST_TYPE_POPUP_INSPECTION);
			intent.putExtra("error_msg", content);
			intent.putExtra("inspect_title", title);
			intent.putExtra("html", "");
			mContext.startActivity(intent);
			startCheckActivity();

			ssoListener.onGaltevelInspection(title, content, start, end, result);
		}

		// Shows the block popup and starts polling but does not notify ssoListener.
		@Override
		public void onGaltevelUserBlock(String title, String contents) {
			Intent intent = new Intent(mContext, GaltevelActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("service_code", serviceCode);
			intent.putExtra("orientation_type", orientationType);
			intent.putExtra("request_type", REQUEST_TYPE_POPUP_USERBLOCK);
			intent.putExtra("error_msg", contents);
			intent.putExtra("html", "");
			mContext.startActivity(intent);
			startCheckActivity();
		}

		// Same steps as onLoginSuccess, but the listener's onReboot receives only the two tokens,
		// without the user type.
		@Override
		public void onRebootByFacebook(UserInfo userInfo) {
			GaltevelSSO.userInfo = userInfo;

			CLog.e(TAG, "onRebootByFacebook showLoginToast");
			showLoginToast();

			String st = getSessionToken();
			String et = getExtToken();

			ssoListener.onReboot(st, et);
		}

		// Replaces userInfo quietly, with no toast and no listener call.
		@Override
		public void onLoginSuccessByAuto(UserInfo userInfo) {
			GaltevelSSO.userInfo = userInfo;
		}

		@Override
		public void onChangedFacebookInfo(UserInfo userInfo) {
			CLog.e("", "");
		}

		@Override
		public void onFailFacebookAuth() {
			// The message is taken from Text.str46 at the index Text.getLN returns for this
			// context.
			Toast.makeText(mContext, Text.str46[Text.getLN(mContext)],
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFailGooglePlusAuth() {
			CLog.e("", "");
			// The stored Google token is cleared before the toast, which takes its text from
			// Text.str48 at the current language index.
			mGoogleController.clearToken();
			Toast.makeText(mContext, Text.str48[Text.getLN(mContext)],
					Toast.LENGTH_LONG).show();
		}

	};

}
