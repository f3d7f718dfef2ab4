/*
 * A full-size WebView that loads the SSO server's join, find, my-info and convert pages, and
 * relays page events to a single OnWebviewListener. Each load method appends the
 * service/device/language fields built by params, plus encoded tokens where needed. The convert
 * page is sent as a POST body rather than a query. Page-load, error and progress events reach the
 * listener directly from WebViewClient and WebChromeClient. Calls the page makes through the
 * script object are posted to the main thread first. The listener is used without a null check, so
 * setOnWebviewListener must come before any load.
 */
package com.galtevel.sso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.galtevel.core.common.Common;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.common.StatusUtils;
import com.galtevel.core.common.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 가입, 찾기, 내정보, 전환가입 웹뷰. 페이지는 "galtevel" 스크립트 객체로 앱을 부른다.
 */
public class JoinWebview extends RelativeLayout {

	private static String baseUrl = CoreConstants.BaseURL.SSO_URL;

	private Context mContext;
	private WebView web;
	private String mServiceCode = "";
	private OnWebviewListener onWebviewListener;
	/** 스크립트 호출은 WebView 의 스레드에서 오므로 메인 스레드로 넘긴다. */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public JoinWebview(Context context, String serviceCode) {
		super(context);
		mContext = context;
		mServiceCode = serviceCode;
		this.setBackgroundColor(Color.TRANSPARENT);
		initLayout();
	}

	/** 레이아웃 초기화 **/
	private void initLayout() {
		web = new WebView(mContext);
		web.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		web.setWebViewClient(new WebViewClientClass());
		web.setBackgroundColor(Color.WHITE);
		web.setWebChromeClient(chromeClient);
		web.getSettings().setJavaScriptEnabled(true); // 자바스크립트 사용여부
		// The script object is added only on API 17 and up. On older devices none of
		// ScriptBridge's methods can be reached from the page.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			web.addJavascriptInterface(new ScriptBridge(), "galtevel"); // 자바스크립트와 연동할 객체 설정
		}
		addView(web);
	}

	/** 서비스 코드, 기기, 언어 파라미터 */
	private String params() {
		String deviceId = new StatusUtils(mContext).getDeviceID();
		// Builds the same sc, uuid, deviceid and ln fields as GaltevelBridge.request. A null
		// device ID becomes empty, and ln is appended unencoded.
		return "sc=" + encode(mServiceCode + "") + "&uuid=" + encode(Utils.getInstance().getUUID(mContext))
				+ "&deviceid=" + encode(deviceId == null ? "" : deviceId) + "&ln=" + Common.getLanguageName(mContext);
	}

	/**
	 * Never returns null: a null value and an encoding failure both give an empty string.
	 */
	private String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	public void loadJoinWeb() {
		web.loadUrl(baseUrl + "join?" + params());
	}

	public void loadFindWeb() {
		web.loadUrl(baseUrl + "find?" + params());
	}

	public void loadMyInfoFromAccessToken(String accessToken, String facebookToken) {
		// A null token is sent as an empty at or fb value rather than being left out.
		web.loadUrl(baseUrl + "myinfo?" + params() + "&at=" + encode(accessToken) + "&fb=" + encode(facebookToken));
	}

	public void loadMyInfoFacebookFromAccessToken(String accessToken, String facebookToken) {
		web.loadUrl(baseUrl + "myinfo_facebook?" + params() + "&at=" + encode(accessToken) + "&fb=" + encode(facebookToken));
	}

	public void loadConvertJoinWebPost(String accessToken) {
		// The same form string a query would carry is posted as the body, so the access token
		// travels in the body rather than the URL.
		web.postUrl(baseUrl + "convert", (params() + "&at=" + encode(accessToken)).getBytes());
	}

	public boolean canGoBack() {
		return web.canGoBack();
	}

	public void goBack() {
		web.goBack();
	}

	public void setOnWebviewListener(OnWebviewListener listener) {
		onWebviewListener = listener;
	}

	/**
	 * Each method only forwards its argument to the matching listener method, posted through
	 * mHandler.
	 */
	private class ScriptBridge {
		@JavascriptInterface
		public void autoLogin(final String aes) {
			mHandler.post(new Runnable() {
				public void run() {
					onWebviewListener.onAutoLogin(aes);
				}
			});
		}

		@JavascriptInterface
		public void facebookAction(final int type) {
			mHandler.post(new Runnable() {
				public void run() {
					onWebviewListener.onFacebookAction(type);
				}
			});
		}

		@JavascriptInterface
		public void googlePlusAction(final int type) {
			mHandler.post(new Runnable() {
				public void run() {
					onWebviewListener.onGooglePlusAction(type);
				}
			});
		}

		@JavascriptInterface
		public void progressStart() {
			mHandler.post(new Runnable() {
				public void run() {
					onWebviewListener.onProgressStart();
				}
			});
		}

		@JavascriptInterface
		public void progressStop() {
			mHandler.post(new Runnable() {
				public void run() {
					onWebviewListener.onProgressStop();
				}
			});
		}

		@JavascriptInterface
		public void close() {
			mHandler.post(new Runnable() {
				public void run() {
					onWebviewListener.onCloseClick();
				}
			});
		}
	}

	private class WebViewClientClass extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Unlike the script calls, these callbacks reach the listener without a post to the
			// handler.
			onWebviewListener.onPageStarted();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			onWebviewListener.onPageFinished();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			onWebviewListener.onReceivedError();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	WebChromeClient chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Passes the WebView's progress value through unchanged.
			onWebviewListener.onProgressChanged(newProgress);
			super.onProgressChanged(view, newProgress);
		}
	};

	// webview event listener interface
	public interface OnWebviewListener {
		public void onGooglePlusAction(int type);
		public void onProgressStart();
		public void onProgressStop();
		public void onPageStarted();
		public void onReceivedError();
		public void onPageFinished();
		public void onCloseClick();
		public void onFacebookAction(int type);
		public void onAutoLogin(String iAes);
		public void onProgressChanged(int newProgress);
	}
}
