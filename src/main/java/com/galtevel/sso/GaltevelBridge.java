/*
 * Sends SSO requests to the SSO server as URL-encoded form POSTs, and turns each JSON answer into
 * one listener callback. Each public method calls request with four things: a path, the success
 * kind, the social kind, and name/value pairs. request builds the body on the caller's thread and
 * sends it on a new thread. It then hands the parsed JSON, or null on any failure, to answer
 * through a main-thread Handler. answer saves or clears the tokens and the user id and type
 * through Utils and Common. It then picks the callback from the result code, the success kind and
 * the social kind.
 */
package com.galtevel.sso;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.galtevel.core.common.CLog;
import com.galtevel.core.common.Common;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.common.StatusUtils;
import com.galtevel.core.common.Utils;
import com.galtevel.core.text.Text;
import com.galtevel.sso.listener.GaltevelBridgeListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * SSO 서버 클라이언트. 요청은 별도 스레드에서 보내고, 응답은 메인 스레드에서 리스너로 전달한다.
 * 서버 응답은 JSON: result (0 성공), 성공 시 at/st/et 토큰과 사용자 정보.
 */
public class GaltevelBridge {

	private static final String TAG = "GaltevelBridge";

	/** 서버 결과 코드 (그 밖의 코드는 onError 로 전달) */
	private static final int RESULT_OK = 0;
	/**
	 * RESULT_NO_LOGIN_INFO gets its own callback only for certification checks. RESULT_NETWORK is
	 * also used when no JSON came back or the JSON has no result field.
	 */
	private static final int RESULT_NO_LOGIN_INFO = 1;
	private static final int RESULT_NETWORK = 10;
	private static final int RESULT_INSPECTION = 90;
	private static final int RESULT_USER_BLOCK = 91;
	private static final int RESULT_AUTH_FAIL = 92;

	/** 성공 시 호출할 콜백 */
	private static final int ON_LOGIN = 0;
	/**
	 * ON_LOGIN and ON_CERT both end in onLoginSuccess. ON_LOGOUT clears the stored tokens and user
	 * data instead of saving them.
	 */
	private static final int ON_AUTO = 1;
	private static final int ON_REBOOT = 2;
	private static final int ON_CHANGED = 3;
	private static final int ON_LOGOUT = 4;
	private static final int ON_CERT = 5;

	/** 소셜 종류 (인증 실패 콜백 선택) */
	private static final int SOCIAL_NONE = 0;
	/**
	 * Only SOCIAL_GOOGLE selects the Google+ failure callback; SOCIAL_NONE and SOCIAL_FACEBOOK
	 * both get the Facebook one.
	 */
	private static final int SOCIAL_FACEBOOK = 1;
	private static final int SOCIAL_GOOGLE = 2;

	/**
	 * ERROR_CODES and ERROR_TEXTS are parallel arrays. The code at index i takes its title from
	 * ERROR_TEXTS[i][0] and its message from ERROR_TEXTS[i][1], each an array indexed by the
	 * language number from Text.getLN. For example, code 10 sits at index 1, so both texts come
	 * from the second pair.
	 */
	private static final int[] ERROR_CODES = { 2, 10, 12, 16, 17, 18, 19, 20, 21, 22, 31, 32, 33, 34 };
	private static final String[][][] ERROR_TEXTS = { { Text.str11, Text.str12 }, { Text.str16, Text.str34 },
			{ Text.str27, Text.str28 }, { Text.str21, Text.str22 }, { Text.str21, Text.str26 },
			{ Text.str21, Text.str26 }, { Text.str21, Text.str24 }, { Text.str11, Text.str41 },
			{ Text.str21, Text.str42 }, { Text.str11, Text.str54 }, { Text.str11, Text.str49 },
			{ Text.str47, Text.str50 }, { Text.str47, Text.str52 }, { Text.str47, Text.str51 } };

	private Activity mActivity = null;
	private GaltevelBridgeListener mListener = null;
	private String mServiceCode = "";
	/**
	 * Bound to the main looper, so answer and every listener call run on the UI thread, whichever
	 * thread called the public method.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public GaltevelBridge(Activity activity, GaltevelBridgeListener listener, String serviceCode) {
		mActivity = activity;
		mListener = listener;
		mServiceCode = serviceCode;
	}

	public void login(String id, String pwd) {
		request("login", ON_LOGIN, SOCIAL_NONE, "id", id, "pwd", pwd);
	}

	public void requestGuestLogin() {
		request("guest", ON_LOGIN, SOCIAL_NONE);
	}

	public void checkCertification() {
		// Sends the stored session token. logout does the same, and on success answer clears that
		// token.
		request("cert", ON_CERT, SOCIAL_NONE, "st", Utils.getInstance().loadSessionToken(mActivity));
	}

	public void logout() {
		request("logout", ON_LOGOUT, SOCIAL_NONE, "st", Utils.getInstance().loadSessionToken(mActivity));
	}

	public void loginByAuto(String id, String pwd) {
		request("login", ON_AUTO, SOCIAL_NONE, "id", id, "pwd", pwd);
	}

	/** 전환 가입 웹 이후: 저장된 access token 의 계정으로 다시 로그인 */
	public void loginByAuto2() {
		request("auto", ON_AUTO, SOCIAL_NONE, "at", Utils.getInstance().loadAccessToken(mActivity));
	}

	public void loginByFacebook(String facebookToken) {
		request("fblogin", ON_LOGIN, SOCIAL_FACEBOOK, "fb", facebookToken);
	}

	public void loginByGooglePlus(String googleToken) {
		request("gplogin", ON_LOGIN, SOCIAL_GOOGLE, "gp", googleToken);
	}

	public void convertByFacebook(String facebookToken, String accessToken) {
		request("fbconvert", ON_REBOOT, SOCIAL_FACEBOOK, "fb", facebookToken, "at", accessToken);
	}

	public void convertByGooglePlus(String googleToken, String accessToken) {
		request("gpconvert", ON_REBOOT, SOCIAL_GOOGLE, "gp", googleToken, "at", accessToken);
	}

	public void connectByFacebook(String facebookToken, String accessToken) {
		// ignore is sent as 0 here and as 1 by the two Ignore variants. Apart from that, the four
		// connect methods differ only in path.
		request("fbconnect", ON_CHANGED, SOCIAL_FACEBOOK, "fb", facebookToken, "at", accessToken, "ignore", "0");
	}

	public void reconnectByFacebook(String facebookToken, String accessToken) {
		request("fbreconnect", ON_CHANGED, SOCIAL_FACEBOOK, "fb", facebookToken, "at", accessToken, "ignore", "0");
	}

	public void connectByFacebookIgnore(String facebookToken, String accessToken) {
		request("fbconnect", ON_CHANGED, SOCIAL_FACEBOOK, "fb", facebookToken, "at", accessToken, "ignore", "1");
	}

	public void reconnectByFacebookIgnore(String facebookToken, String accessToken) {
		request("fbreconnect", ON_CHANGED, SOCIAL_FACEBOOK, "fb", facebookToken, "at", accessToken, "ignore", "1");
	}

	/**
	 * params: 이름, 값 순서. 서비스 코드, 기기 ID, UUID, 언어는 항상 붙인다.
	 */
	private void request(final String path, final int onSuccess, final int social, String... params) {
		final StringBuilder body = new StringBuilder();
		try {
			// Every request starts with the service code, the UUID, the device ID (empty when
			// null) and the language. The language name is appended without URL-encoding.
			body.append("sc=").append(URLEncoder.encode(mServiceCode + "", "UTF-8"));
			body.append("&uuid=").append(URLEncoder.encode(Utils.getInstance().getUUID(mActivity), "UTF-8"));
			String deviceId = new StatusUtils(mActivity).getDeviceID();
			body.append("&deviceid=").append(URLEncoder.encode(deviceId == null ? "" : deviceId, "UTF-8"));
			body.append("&ln=").append(Common.getLanguageName(mActivity));
			// Pairs are read two at a time, and a trailing odd name is dropped. For
			// ("id","a","pwd") the loop runs once with i=0, then 3<3 stops it. Names are appended
			// as given; only values are encoded, with null sent as an empty value.
			for (int i = 0; i + 1 < params.length; i += 2) {
				body.append("&").append(params[i]).append("=")
						.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject json = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(CoreConstants.BaseURL.SSO_URL + path).openConnection();
					// Both timeouts are 10 s. A timeout, an HTTP error status (getInputStream
					// throws for those) or unparsable JSON all end in the catch, with json left
					// null.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();

					InputStream in = conn.getInputStream();
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					byte[] b = new byte[4096];
					// Reads until read returns 0 or -1, gathering the whole body before decoding
					// it as UTF-8.
					for (int n; (n = in.read(b)) > 0;) {
						buffer.write(b, 0, n);
					}
					in.close();
					json = new JSONObject(buffer.toString("UTF-8"));
				} catch (Exception e) {
					CLog.e(TAG, path + " : " + e.toString());
				} finally {
					// Runs on success and failure alike, so the connection is always released
					// before the result is posted.
					if (conn != null)
						conn.disconnect();
				}

				final JSONObject result = json;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						answer(onSuccess, social, result);
					}
				});
			}
		}).start();
	}

	private void answer(int onSuccess, int social, JSONObject json) {
		int ln = Text.getLN(mActivity);
		// A null json, or one without a numeric result field, gives RESULT_NETWORK. So a failed
		// connection falls to the default branch and reaches onError.
		int result = (json == null) ? RESULT_NETWORK : json.optInt("result", RESULT_NETWORK);
		CLog.d(TAG, "answer " + onSuccess + " : " + result);

		switch (result) {
		case RESULT_OK:
			if (onSuccess == ON_LOGOUT) {
				// 로그아웃시 토큰과 유저 정보를 지운다.
				Utils.getInstance().saveAccessToken(mActivity, "");
				Utils.getInstance().saveSessionToken(mActivity, "");
				Utils.getInstance().saveExtToken(mActivity, "");
				Common.setUserId(mActivity, "");
				Common.setUserType(mActivity, "");
				mListener.onLogoutSuccess();
				return;
			}
			// The fields are read with opt getters, so missing ones become empty strings or 0
			// instead of throwing.
			UserInfo info = new UserInfo();
			info.id = json.optString("id");
			info.no = json.optInt("no");
			info.age = json.optInt("age");
			info.sex = json.optString("sex");
			info.utype = json.optString("utype");
			info.isLogined = true;

			// Tokens and user id/type are saved before the callback, so the listener can read them
			// back from Utils and Common.
			Utils.getInstance().saveAccessToken(mActivity, json.optString("at"));
			Utils.getInstance().saveSessionToken(mActivity, json.optString("st"));
			Utils.getInstance().saveExtToken(mActivity, json.optString("et"));
			Common.setUserId(mActivity, info.id);
			Common.setUserType(mActivity, info.utype);

			// ON_LOGIN and ON_CERT fall to the default case, so both report onLoginSuccess.
			switch (onSuccess) {
			case ON_AUTO:
				mListener.onLoginSuccessByAuto(info);
				break;
			case ON_REBOOT:
				mListener.onRebootByFacebook(info);
				break;
			case ON_CHANGED:
				mListener.onChangedFacebookInfo(info);
				break;
			default:
				mListener.onLoginSuccess(info);
				break;
			}
			break;

		case RESULT_INSPECTION:
			// The start and end of the window are passed raw and are also joined into the message
			// as "start ~ end".
			String start = json.optString("start");
			String end = json.optString("end");
			mListener.onGaltevelInspection(Text.str14[ln], Text.str15[ln] + "\n" + start + " ~ " + end, start, end, result);
			break;

		case RESULT_USER_BLOCK:
			// In the str19 text, ### is replaced by the reason and @@@ by the days. The str20 text
			// and the cs field are then appended on a new line.
			mListener.onGaltevelUserBlock(Text.str18[ln], Text.str19[ln].replace("###", json.optString("reason"))
					.replace("@@@", json.optString("days")) + "\n" + Text.str20[ln] + json.optString("cs"));
			break;

		case RESULT_AUTH_FAIL:
			// Any social kind other than Google, SOCIAL_NONE included, lands on the Facebook
			// callback.
			if (social == SOCIAL_GOOGLE)
				mListener.onFailGooglePlusAuth();
			else
				mListener.onFailFacebookAuth();
			break;

		default:
			// Result 1 is special only for certification checks; from any other request it goes to
			// onError like other codes.
			if (result == RESULT_NO_LOGIN_INFO && onSuccess == ON_CERT) {
				mListener.onWithoutLoginInfo(result, json.optString("msg"));
				break;
			}
			String title = Text.str33[ln];
			// By default the title is str33 and the message is the server's msg, or the str34 text
			// when there is no JSON. A code found in ERROR_CODES replaces both with its fixed
			// texts.
			String msg = (json == null) ? Text.str34[ln] : json.optString("msg");
			for (int i = 0; i < ERROR_CODES.length; i++) {
				if (ERROR_CODES[i] == result) {
					title = ERROR_TEXTS[i][0][ln];
					msg = ERROR_TEXTS[i][1][ln];
				}
			}
			mListener.onError(result, title, msg);
			break;
		}
	}
}
