/*
 * Runs the sign-in screens in one activity; which screen appears depends on the "request_type"
 * extra. The screens are a login popup, a guest-login confirmation, several alert popups, four
 * kinds of webview (join, find, my info, convert join), and direct Facebook or Google+ logins
 * through GaltevelBridge. onCreate reads the extras, sets the orientation and builds a transparent
 * root layout and a shared progress dialog, then showViewFromRequestType builds the chosen screen.
 * Webview events go to the Facebook and Google controllers, whose success callbacks call convert,
 * connect or reconnect on the bridge. The bridge answers through bridgeListener, which opens
 * popups on the lazily created aView, writes "activity_state" to the "activity_check" preferences
 * and notifies GaltevelSSO.ssoListener.
 */
package com.galtevel.sso;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.galtevel.core.common.CLog;
import com.galtevel.core.common.Common;
import com.galtevel.core.common.Crypto;
import com.galtevel.core.common.SingleTon;
import com.galtevel.core.common.Utils;
import com.galtevel.core.text.Text;
import com.galtevel.facebook.FacebookController;
import com.galtevel.googleplus.GooglePlusController;
import com.galtevel.sso.common.AuthCommon;
import com.galtevel.sso.common.DelayOnClickListenerForDialog;
import com.galtevel.sso.common.DelayOnClickListenerWithMask;
import com.galtevel.sso.listener.GaltevelBridgeListener;
import com.facebook.FacebookException;
import com.facebook.Session;
import com.google.android.gms.plus.model.people.PersonBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  extra.put("service_code", string); // 서비스 코드
 *  extra.put("orientation_type", int); // 화면 모드 (세로:1 / 가로:2 / 자동회전:10)
 *  extra.put("request_type", int); // 요청 화면(팝업) 타입
 *  extra.put("error_msg", String); // 에러 메시지
 *  extra.put("html", String); // 웹뷰 오픈에 사용될 데이타
 */
public class GaltevelActivity extends Activity {
	/**
	 * Tag passed to most CLog calls in this class; some calls use an empty tag instead.
	 */
	private static final String TAG = "GaltevelActivity";	

	/** <p>서비스 코드(필수) */
	private String serviceCode = "";
	/** <p>화면 회전 타입 */
	private final int ORIENTATION_PORTRAIT = 1;
	/**
	 * Must match the "orientation_type" extra. Any other value matches no case in onCreate, so no
	 * requested orientation is set and the system default applies.
	 */
	private final int ORIENTATION_LANDSCAPE = 2;
	private final int ORIENTATION_AUTO = 10;	
	/** <p>화면 요청 타입 */
	private final int REQUEST_TYPE_LOGIN = 0;
	/**
	 * Must match the "request_type" extra handled in showViewFromRequestType. A value with no case
	 * there adds nothing, leaving only the empty transparent layout on screen.
	 */
	private final int REQUEST_TYPE_GUEST_LOGIN = 1;
	private final int REQUEST_TYPE_POPUP = 2;
	private final int REQUEST_TYPE_POPUP_NETWORK_ERROR = 4;	
	private final int REQUEST_TYPE_JOIN_WEBVIEW = 5;
	private final int REQUEST_TYPE_FIND_WEBVIEW = 6;
	private final int REQUEST_TYPE_MYINFO_WEBVIEW = 7;
	private final int REQUEST_TYPE_MYINFO_FACEBOOK_WEBVIEW = 11;
	private final int REQUEST_TYPE_CONVERTJOIN_WEBVIEW = 8;
	private final int REQUEST_TYPE_LOGIN_BY_FACEBOOK = 9; // 페이스북 로그인	
	private final int REQUEST_TYPE_CONVERT_BY_FACEBOOK = 10;
	private final int REQUEST_TYPE_LOGIN_BY_GOOGLE_PLUS = 21; // GOOGLE+ 로그인	
	private final int REQUEST_TYPE_SOCIAL_FAIL = 99;	
	private final int REQUEST_TYPE_POPUP_USERBLOCK = 101;
	private final int REQUEST_TYPE_POPUP_INSPECTION = 102;
	/** <p>요청 타입 */
	private int requestType = 0;
	/**
	 * Built lazily by whichever path first needs it, with bridgeListener and serviceCode, and then
	 * reused. Every bridge result therefore comes back to bridgeListener in this activity.
	 */
	private GaltevelBridge galtevelBridge = null;
	/** <p>로그인 팝업 등 각종 뷰를 보여주는 레이아웃 */
	private GaltevelView aView = null;
	/** <p>가입, 찾기, 내정보 웹뷰*/
	private JoinWebview webView = null;
	/** <p>WebView용 Progress */
	private ProgressDialog progressDialog = null;
	/** <p>부모 레이아웃 */
	private RelativeLayout rlayout = null;
	/** <p>html값 */
	private String html = "";

	//################### callback dialog text ################### //
	private String TITLE2_GUEST_LOGIN = " Guest 로그인";
	/**
	 * These defaults are replaced in initText by localized strings before any screen is built.
	 */
	private String CONTENT_GUEST_LOGIN = "Guest Play시 결제, 친구 맺기 등 일부 기능에 제약이 있을 수 있으며 어플 삭제나 기기 변동시 데이터가 사라질 수 있습니다.";
	private String TITLE2_ERROR = " 에러";
	private String TITLE2_NETWORK_ERROR = " 네트워크 장애";
	private String TITLE2_FACEBOOK_CONNECT = " 연결 오류";
	/**
	 * The "###" marker is replaced with the current user id when onError handles code 16.
	 */
	private String CONTENT_FACEBOOK_RECONNECT = "다른 계정에 연결된 페이스북 ID입니다 기존 계정과의 연결을 해제하고 ### 계정으로 연결시키겠습니까?";
	private String CONTENT_FACEBOOK_RECONNECT_NEWID = "기존 연결한 계정과 다른 페이스북 계정입니다. 해당 계정으로 연결하시겠습니까?";

	/**
	 * The type a callback receives is the code that brachFacebookRequest passed to
	 * requestFacebookLogin. It tells the activity which follow-up bridge call the finished
	 * Facebook login was for.
	 */
	private FacebookController fController = new FacebookController(this){

		@Override
		public void onSuccessFacebookLogin(int type, String facebookToken) {
			// Type 1 converts the account, types 2 and 5 connect Facebook, and type 3 reconnects.
			// Each path makes sure the bridge and a popup view exist before calling the bridge;
			// any other type is ignored.
			switch (type) {
			case 1:
				convertByFacebook();                
				break;
			case 2:
			case 5:
				connectByFacebook();
				break;
			case 3:
				reconnectByFacebook();
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onFailFacebookLogin(int type, String message) {
			// Every failure is logged, but only type 9 is reported to the SSO listener, as error
			// code 15. Other types leave the current screen unchanged.
			CLog.e(TAG, "onFailFacebookLogin : "+type+" "+message);
			switch (type) {				
			case 9:
				GaltevelSSO.ssoListener.onError(15, message);
				break;

			default:
				break;
			}			
		}
		// This screen takes no action on friend-list, invite, social-failure or post results.
		@Override
		public void onSuccessFriendList(String list) {
			
		}
		@Override
		public void onSuccessFriendInvite(Bundle result, FacebookException e) {			
		}
		@Override
		public void onFailSocial() {			
		}
		@Override
		public void onSuccessPost(Bundle result, FacebookException e) {			
		}		
	};

	/** <p>구글플러스 연동 개체 */
	private GooglePlusController mGoogleController;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initText runs first so that the text fields hold localized strings before any popup
		// reads them. requestWindowFeature must come before addContentView below, because Android
		// rejects window features requested after content has been added.
		super.onCreate(savedInstanceState);                		
		
		initText();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fullscreen with a 0.8 dim behind the window, so the popups float over whatever was
		// showing before.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);		
		getWindow().getAttributes().dimAmount = 0.8f;

		/**
		 * 인텐트에서 파라미터 추출
		 */
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, so serviceCode can be null here
		// despite its "" initializer.
		serviceCode = intent.getStringExtra("service_code");
		// When the extra is missing, the orientation defaults to portrait.
		int orientationType = intent.getIntExtra("orientation_type", ORIENTATION_PORTRAIT);
		// A missing request type means the login popup.
		requestType = intent.getIntExtra("request_type", REQUEST_TYPE_LOGIN);
		String errorMsg = intent.getStringExtra("error_msg");
		// Besides markup, html carries an access token for the my-info and convert-join types, and
		// requestMyInfoView forwards it unchanged.
		html = intent.getStringExtra("html");
	
		// Created before any screen is built, so that the convert-join webview and
		// onActivityResult can reach mGoogleController.
		setGoogleController();
		
		// There is no default branch, so an unknown orientation code requests nothing.
		switch(orientationType){
		case ORIENTATION_PORTRAIT:
			CLog.d("", "ORIENTATION_PORTRAIT");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case ORIENTATION_LANDSCAPE:
			CLog.d("", "ORIENTATION_LANDSCAPE");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		case ORIENTATION_AUTO:
			CLog.d("", "ORIENTATION_AUTO");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		}		
		/**
		 *	루트 레이아웃 
		 */
		rlayout = new RelativeLayout(getApplicationContext());
		// The root fills the window and stays transparent, so only the popup or webview added
		// later is visible over the dim.
		addContentView(rlayout, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		rlayout.setBackgroundColor(Color.TRANSPARENT);		
		
		// A single dialog is shared by every webview callback and by progressChanged. It is
		// cancelable, so back dismisses it without closing the page.
		progressDialog = new ProgressDialog(this);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(true);		
		

		/**
		 *	요청 화면 타입별 작업
		 */
		showViewFromRequestType(requestType, errorMsg);		
	}
	/**
	 * Only a success of type REQUEST_TYPE_GOOGLE_PLUS_LOGIN leads anywhere: it converts the
	 * account through the bridge. Posts, friend lists and failed logins are ignored here; a Google
	 * failure reported by the bridge arrives in onFailGooglePlusAuth instead.
	 */
	private void setGoogleController(){
		mGoogleController = new GooglePlusController(this) {			
			@Override
			public void onSuccessPost() {
			}			
			@Override
			public void onSuccessGoogleLogin(int type, String googleToken) {
				CLog.e("", type+"");
				switch (type) {
				case GooglePlusController.REQUEST_TYPE_GOOGLE_PLUS_LOGIN:
					
					convertByGooglePlus();
					
					break;

				default:
					break;
				}
			}			
			@Override
			public void onSuccessFriendList(PersonBuffer personBuffer) {
			}
			@Override
			public void onFailGoogleLogin(int resultCode) {
			}
		};
	}
	/**
	 * Each label is taken from the matching Text array, indexed by the language slot that
	 * Text.getLN returns for this context.
	 */
	private void initText(){
		Context context = getApplicationContext();
		TITLE2_GUEST_LOGIN = Text.str38[Text.getLN(context)];
		CONTENT_GUEST_LOGIN = Text.str8[Text.getLN(context)];
		
		TITLE2_ERROR = Text.str7[Text.getLN(context)];
		TITLE2_NETWORK_ERROR = Text.str16[Text.getLN(context)];		
		TITLE2_FACEBOOK_CONNECT = Text.str21[Text.getLN(context)];
		CONTENT_FACEBOOK_RECONNECT = Text.str22[Text.getLN(context)];
		CONTENT_FACEBOOK_RECONNECT_NEWID = Text.str26[Text.getLN(context)];
	}
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * On webview screens, back moves through the page history and finishes the activity once no
	 * history is left. If a popup is shown whose mIsCancelable is false, back is ignored. On popup
	 * screens, back closes a stacked popup when aView can go back. Otherwise it resets
	 * "activity_state" to 0 and lets the default back finish the activity.
	 */
	public void onBackPressed(){		
		// 들어왔던 곳으로 복귀
		if(requestType == REQUEST_TYPE_JOIN_WEBVIEW || requestType == REQUEST_TYPE_FIND_WEBVIEW || 
		requestType == REQUEST_TYPE_MYINFO_WEBVIEW || requestType == REQUEST_TYPE_MYINFO_FACEBOOK_WEBVIEW ||
		requestType == REQUEST_TYPE_CONVERTJOIN_WEBVIEW) {
			// aView is normally null on webview screens; it exists only after addPopupView has
			// been called for a bridge result.
			if(aView == null || aView.mIsCancelable) {
				if(webView.canGoBack())
					webView.goBack();
				else
					finish();
			}
		}
		else if(aView != null) {
			// popup
			if(aView.canGoBack()) {
				aView.closePopup();
			}
			// login
			else {
				// Writes the same reset as galtevelActivityFinish, but finishes through the
				// default back handling.
				SharedPreferences pref = getApplicationContext().getSharedPreferences("activity_check", Context.MODE_PRIVATE);
				SharedPreferences.Editor ePref = pref.edit();
				ePref.putInt("activity_state", 0);
				ePref.commit();	
				
				super.onBackPressed();
			}
		}
		else {
			SharedPreferences pref = getApplicationContext().getSharedPreferences("activity_check", Context.MODE_PRIVATE);
			SharedPreferences.Editor ePref = pref.edit();
			ePref.putInt("activity_state", 0);
			ePref.commit();			
			
			super.onBackPressed();
		}	
	}
	
	/**
	 * Returns the stored user type as an int, or -1 when parsing fails for any reason. For
	 * example, a stored "abc" or a null value throws, is caught and yields -1.
	 */
	public int getIntUserType(){
		int userType = -1;
		try {
			userType = Integer.parseInt(Common.getUserType(getApplicationContext()));
        } catch(Exception e) {
	        e.printStackTrace();
        } 	
		return userType;
	}
	/**
	 * <p>화면 타입에 따른 레이아웃 변경
	 * 
	 * @param type 타입
	 */		
	private void showViewFromRequestType(int type, String errorMsg){

		// Each case builds one screen. Popup cases reuse or create the bridge and GaltevelView.
		// Webview cases create a fresh JoinWebview and set a listener that drives the shared
		// progress dialog.
		switch (type) {

		case REQUEST_TYPE_LOGIN://로그인창
			// On the login screen, the close action finishes the activity through
			// galtevelActivityFinish, which resets "activity_state".
			if(galtevelBridge == null)galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);
			if(aView == null) aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, this);
			rlayout.addView(aView);
			
			aView.openLoginPopup(new DelayOnClickListenerWithMask() {
				@Override
				public void delayOnClick(View v) {
					galtevelActivityFinish();
				}
			});				
			break;

		case REQUEST_TYPE_GUEST_LOGIN://게스트로그인창
			if(galtevelBridge == null)galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);

			if(aView == null) aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, this);
			// In this dialog the negative button requests a guest login and the positive button
			// finishes the activity. Cancelling also finishes it.
			aView.openGuestLoginPopup(TITLE2_GUEST_LOGIN, CONTENT_GUEST_LOGIN, new DelayOnClickListenerForDialog() {
				@Override
				public void delayOnClick(DialogInterface dialog, int which) {
					switch (which) {
					case Dialog.BUTTON_NEGATIVE:
						galtevelBridge.requestGuestLogin();
						break;

					case Dialog.BUTTON_POSITIVE:
						galtevelActivityFinish();
						break;
					}
				}                    	
			}, mCancelListener);

			break;

		case REQUEST_TYPE_POPUP://errormsg만 보여주는 팝업
			if(galtevelBridge == null)galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);

			// Alert-only types always build a new GaltevelView. A button or a cancel finishes the
			// activity through mDialogClickListener or mCancelListener.
			aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, this);
			rlayout.addView(aView);

			aView.openAlertPopup(TITLE2_ERROR, errorMsg, mDialogClickListener, mCancelListener);
			break;		
		case REQUEST_TYPE_POPUP_NETWORK_ERROR:
			if(galtevelBridge == null)galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);

			aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, this);
			rlayout.addView(aView);

			aView.openAlertPopup(TITLE2_NETWORK_ERROR, errorMsg, mDialogClickListener, mCancelListener);
			break;
		case REQUEST_TYPE_JOIN_WEBVIEW://가입창
			// The join page shows the progress dialog as soon as loading starts. onPageFinished
			// leaves the dialog alone here, so it is dismissed by onProgressStop, onReceivedError,
			// or progressChanged reaching 100.
			webView = new JoinWebview(getBaseContext(), serviceCode);
			rlayout.addView(webView);
			
			webView.loadJoinWeb();
			
			// The isFinishing check keeps a dialog from being shown for an activity that is
			// already going away.
			if(progressDialog != null && !isFinishing())
				progressDialog.show();
			
			webView.setOnWebviewListener(new JoinWebview.OnWebviewListener() {

				@Override
				public void onGooglePlusAction(int type) {					
				}				
				@Override
				public void onProgressStart() {
					if(progressDialog != null && !isFinishing())
						progressDialog.show();
				}
				@Override
				public void onProgressStop() {
					if(progressDialog != null && !isFinishing())
						progressDialog.dismiss();
				}
				@Override
				public void onPageStarted() {
					if(progressDialog != null && !isFinishing())
						progressDialog.show();
				}
				@Override
				public void onReceivedError() {
					if(progressDialog != null && !isFinishing())
						progressDialog.dismiss();
				}
				@Override
				public void onPageFinished() {

				}
				@Override
				public void onCloseClick() {					
					finish();
				}

				@Override
				public void onFacebookAction(int type) {					
					brachFacebookRequest(type);				
				}
				@Override
				public void onAutoLogin(String iAes) {					
					// The encrypted text must decrypt to JSON with "id" and "pwd". A JSON error is
					// only printed, and no login starts. A successful call answers in
					// onLoginSuccessByAuto or onError.
					if(galtevelBridge == null) galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);
					// 암호화된 계정 정보로 자동 로그인
					Crypto crypto = new Crypto();
					try {
						JSONObject object = new JSONObject(crypto.decryptWebAESToString(iAes));
						galtevelBridge.loginByAuto(object.getString("id"), object.getString("pwd"));						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onProgressChanged(int newProgress) {
					progressChanged(newProgress);					
				}
			});

			break;
		case REQUEST_TYPE_FIND_WEBVIEW://찾기창
			// The find page handles no Facebook or auto-login events; only progress and close are
			// acted on.
			webView = new JoinWebview(getBaseContext(), serviceCode);
			rlayout.addView(webView);
			webView.loadFindWeb();
			if(progressDialog != null && !isFinishing())
				progressDialog.show();

			webView.setOnWebviewListener(new JoinWebview.OnWebviewListener() {

				@Override
				public void onGooglePlusAction(int type) {					
				}
				@Override
				public void onProgressStart() {
					if(progressDialog != null && !isFinishing())
						progressDialog.show();
				}
				@Override
				public void onProgressStop() {
					if(progressDialog != null && !isFinishing())
						progressDialog.dismiss();
				}
				@Override
				public void onPageStarted() {
					if(progressDialog != null && !isFinishing())
						progressDialog.show();
				}
				@Override
				public void onReceivedError() {
					if(progressDialog != null && !isFinishing())
						progressDialog.dismiss();
				}
				@Override
				public void onPageFinished() {
					if(progressDialog != null && !isFinishing())
						progressDialog.dismiss();
				}
				@Override
				public void onCloseClick() {
					finish();					
				}

				@Override
				public void onFacebookAction(int type) {

				}
				@Override
				public void onAutoLogin(String iAes) {
				}
				@Override
				public void onProgressChanged(int newProgress) {
					progressChanged(newProgress);					
				}
			});
			break;
		case REQUEST_TYPE_MYINFO_WEBVIEW:
			webView = new JoinWebview(getBaseContext(), serviceCode);
			rlayout.addView(webView);
			// html holds the access token for this type. accessToken is declared in the shared
			// switch scope, which is why later cases assign it without declaring it again.
			String accessToken = html;
			// The account access token is sent together with the Facebook token saved by
			// fController.
			webView.loadMyInfoFromAccessToken(accessToken, fController.getSavedAccessToken());
			
			webView.setOnWebviewListener(new JoinWebview.OnWebviewListener() {
				@Override
				public void onGooglePlusAction(int type) {					
				}
				@Override
				public void onProgressStart() {
					if(progressDialog != null && !isFinishing())
						progressDialog.show();
				}
				@Override
				public void onProgressStop() {
					if(progressDialog != null && !isFinishing())
						progressDialog.dismiss();
				}
				@Override
				public void onPageStarted() {
					if(progressDialog != null && !isFinishing())
						progressDialog.show();
				}
				@Override
				public void onReceivedError() {
					if(progressDialog != null && !isFinishing())
						progressDialog.dismiss();
				}
				@Override
				public void onPageFinished() {
					if(progressDialog != null && !isFinishing())
						progressDialog.dismiss();					
				}
				@Override
				public void onCloseClick() {
					finish();
				}
				@Override
				public void onFacebookAction(int type) {
					// From my info, Facebook actions go through brachFacebookRequest, so type 6
					// disconnects and other types start a Facebook login.
					brachFacebookRequest(type);
				}

				@Override
				public void onAutoLogin(String iAes) {
				}
				@Override
				public void onProgressChanged(int newProgress) {
					progressChanged(newProgress);					
				}
			});
			break;
		case REQUEST_TYPE_MYINFO_FACEBOOK_WEBVIEW:
			
			// Same flow as the plain my-info page, but the Facebook variant of the my-info page is
			// loaded.
			webView = new JoinWebview(getBaseContext(), serviceCode);
			rlayout.addView(webView);
			
			accessToken = html;
			webView.loadMyInfoFacebookFromAccessToken(accessToken, fController.getSavedAccessToken());
			
			webView.setOnWebviewListener(new JoinWebview.OnWebviewListener() {
				@Override
				public void onGooglePlusAction(int type) {					
				}
				@Override
				public void onProgressStart() {
					if(progressDialog != null && !isFinishing())
						progressDialog.show();
				}
				@Override
				public void onProgressStop() {
					if(progressDialog != null && !isFinishing())
						progressDialog.dismiss();
				}
				@Override
				public void onPageStarted() {
					if(progressDialog != null && !isFinishing())
						progressDialog.show();
				}
				@Override
				public void onReceivedError() {
					if(progressDialog != null && !isFinishing())
						progressDialog.dismiss();
				}
				@Override
				public void onPageFinished() {
					if(progressDialog != null && !isFinishing())
						progressDialog.dismiss();					
				}
				@Override
				public void onCloseClick() {
					finish();
				}
				@Override
				public void onFacebookAction(int type) {
					brachFacebookRequest(type);
				}

				@Override
				public void onAutoLogin(String iAes) {
				}

				@Override
				public void onProgressChanged(int newProgress) {
					progressChanged(newProgress);					
				}
			});
			break;
		case REQUEST_TYPE_CONVERTJOIN_WEBVIEW:
			// Unlike the other webviews, this one is built with the activity itself as context. It
			// is also the only page that forwards Google+ actions.
			webView = new JoinWebview(this, serviceCode);
			rlayout.addView(webView);
			accessToken = html;
			webView.loadConvertJoinWebPost(accessToken);
			
			webView.setOnWebviewListener(new JoinWebview.OnWebviewListener() {
				@Override
				public void onGooglePlusAction(int type) {					
					brachGooglePlusRequest(type);
				}
				@Override
				public void onProgressStart() {
					if(progressDialog != null && !isFinishing())
						progressDialog.show();
				}
				@Override
				public void onProgressStop() {
					if(progressDialog != null && !isFinishing())
						progressDialog.dismiss();
				}
				@Override
				public void onPageStarted() {
					if(progressDialog != null && !isFinishing())
						progressDialog.show();
				}
				@Override
				public void onReceivedError() {
					if(progressDialog != null && !isFinishing())
						progressDialog.dismiss();
				}
				@Override
				public void onPageFinished() {
					if(progressDialog != null && !isFinishing())
						progressDialog.dismiss();
				}
				@Override
				public void onCloseClick() {
					finish();
				}

				@Override
				public void onFacebookAction(int type) {
					CLog.e(TAG, "onFacebookAction : "+type);
					brachFacebookRequest(type);
										
				}

				@Override
				public void onAutoLogin(String iAes) {
					if(galtevelBridge == null) galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener,serviceCode);
					// On this page auto login ignores iAes and calls the bridge's second
					// auto-login entry.
					galtevelBridge.loginByAuto2();
				}
				@Override
				public void onProgressChanged(int newProgress) {
					progressChanged(newProgress);					
				}
			});			
			break;

		case REQUEST_TYPE_LOGIN_BY_FACEBOOK://페이스북 로그인
			// The popup view is attached before the bridge call, so an error reported through
			// bridgeListener has a view to open on.
			if(galtevelBridge == null)galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);
			if(aView == null)aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, this);					
			rlayout.addView(aView);
			
			galtevelBridge.loginByFacebook(Utils.getInstance().loadFacebookToken(getApplicationContext()));
			break;

		case REQUEST_TYPE_CONVERT_BY_FACEBOOK://페이스북 연결
			if(galtevelBridge == null)galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);

			if(aView == null)aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, this);
			rlayout.addView(aView);
			// Conversion sends both the stored Facebook token and the stored account access token
			// that Utils returns.
			galtevelBridge.convertByFacebook(Utils.getInstance().loadFacebookToken(getApplicationContext()), Utils.getInstance().loadAccessToken(getApplicationContext()));
			break;

		case REQUEST_TYPE_LOGIN_BY_GOOGLE_PLUS:// GOOGLE+ 로그인

			if(galtevelBridge == null)galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);
			if(aView == null)aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, this);					
			rlayout.addView(aView);
			
			// Starts the Google+ login through the bridge with the token loaded from Utils.
			galtevelBridge.loginByGooglePlus(Utils.getInstance().loadFacebookToken(getApplicationContext()));
			break;
			
		case REQUEST_TYPE_SOCIAL_FAIL:
			if(galtevelBridge == null)galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);
			if(aView == null)aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, this);
			rlayout.addView(aView);
			
			// Pressing negative closes the popup and opens either the Facebook my-info page or,
			// for a guest, the convert-join page. Pressing positive or cancelling closes the popup
			// and finishes the activity.
			String title, content;
			// A guest gets str43/str44 and, on confirm, the convert-join view. Every other
			// type, including -1, gets str45/str46 and the Facebook my-info view.
			if(getIntUserType() != GaltevelSSO.USERTYPE_GUEST) {
				title = Text.str45[Text.getLN(getApplicationContext())];
				content = Text.str46[Text.getLN(getApplicationContext())];
			}
			else {
				title = Text.str43[Text.getLN(getApplicationContext())];
				content = Text.str44[Text.getLN(getApplicationContext())];
			}
			
			aView.openAlertPopupForFacebook(title, content, new DelayOnClickListenerForDialog() {
				@Override
				public void delayOnClick(DialogInterface dialog, int which) {
					switch (which) {
					case Dialog.BUTTON_NEGATIVE:
						if(aView != null) aView.closePopup();
						
						if(getIntUserType() != GaltevelSSO.USERTYPE_GUEST) {
							requestMyInfoFacebookeView();
						}
						else {
							showConvertJoinView();
						}
						break;
					case Dialog.BUTTON_POSITIVE:
						if(aView != null) aView.closePopup();
						galtevelActivityFinish();
						break;
					}						
				}
			},
			new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					aView.closePopup();
					galtevelActivityFinish();
				}
			});
			break;
			
		case REQUEST_TYPE_POPUP_USERBLOCK://errormsg만 보여주는 팝업
			if(galtevelBridge == null)galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);

			aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, this);
			rlayout.addView(aView);

			// The title comes from Text.str18; the body is the error message from the intent.
			aView.openAlertPopup(Text.str18[Text.getLN(getApplicationContext())], errorMsg, mDialogClickListener, mCancelListener);
			break;
			
		case REQUEST_TYPE_POPUP_INSPECTION:
			if(galtevelBridge == null)galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode);

			aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, this);
			rlayout.addView(aView);
			
			// The title comes from the "inspect_title" extra, which is null when the launcher did
			// not set it.
			aView.openAlertPopup(getIntent().getStringExtra("inspect_title"), 
							errorMsg, 
							mDialogClickListener, mCancelListener);
			break;		
		}
		
		// Runs after every case. Webview types leave aView null at this point, so views added
		// later by addPopupView never get this finishing listener.
		if(aView != null) {
			aView.setOnClickDataListener(new GaltevelView.OnClickDataListener() {
				public void onClick() {
					galtevelActivityFinish();
				}
			});	
		}
	}
	/**
	 * Values below 100 show the dialog if it is not already showing; 100 or more dismisses it. For
	 * example, 40 shows the dialog and a later 100 hides it.
	 */
	private void progressChanged(int newProgress){
		if(newProgress < 100) {						
			if(!isFinishing() && progressDialog != null && !progressDialog.isShowing()) 
				progressDialog.show();						
		}
		else {						
			if(!isFinishing() && progressDialog != null) 
				progressDialog.dismiss();
		}
	}
	
	/**
	 * Stores the active Facebook session into outState so it can be restored with the activity.
	 */
	public void onSaveInstanceStateForFacebook(Bundle outState) {
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}	
	/**
	 * Passes results from the Facebook and Google login screens to their SDK objects. This is what
	 * ends in the onSuccessFacebookLogin or onSuccessGoogleLogin callbacks, and from there in a
	 * bridge call.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CLog.e("", requestCode+"/"+resultCode);
		if(data != null)
		Log.e("GaltevelActivity", "onActivityResult :"+data.toString());
		Session session = Session.getActiveSession();
		
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}
		if(mGoogleController != null)
			mGoogleController.onActivityResult(requestCode, resultCode);
		
	}

	/**
	 * Type 6 clears the saved Facebook token and calls onChangedFacebookInfo directly, without a
	 * bridge round trip. Any other type starts a Facebook login whose success handler switches on
	 * the same type.
	 */
	private void brachFacebookRequest(int type){
		CLog.e(TAG, "brachFacebookRequest : "+type);
		if(6 == type) {
			fController.clearToken();
			bridgeListener.onChangedFacebookInfo(null);
		}
		else {
			fController.requestFacebookLogin(type);
		}
	}
	private void brachGooglePlusRequest(int type){
		CLog.e(TAG, "brachGooglePlusRequest : "+type);
		// The Google controller gets the page's type and returns it in onSuccessGoogleLogin, where
		// only the login type is handled.
		mGoogleController.requestGoogleLogin(type);
	}
	/** Creates the popup view and attaches it to the layout the first time one is needed (the webview types start without one). */
	private void addPopupView(){
		if (aView == null) {
			aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, this);
			rlayout.addView(aView);
		}
	}
	/**
	 * Each of these calls first makes sure a bridge and a popup view exist, because
	 * bridgeListener.onError and the other result handlers open popups on aView.
	 */
	private void convertByFacebook(){
		if(galtevelBridge == null) galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode); 
		addPopupView();
		galtevelBridge.convertByFacebook(Utils.getInstance().loadFacebookToken(getApplicationContext()), Utils.getInstance().loadAccessToken(getApplicationContext()));
	}
	private void convertByGooglePlus(){
		if(galtevelBridge == null) galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode); 
		addPopupView();
		galtevelBridge.convertByGooglePlus(AuthCommon.loadGoogleToken(getApplicationContext()), Utils.getInstance().loadAccessToken(getApplicationContext()));
	}
	private void connectByFacebook(){
		if(galtevelBridge == null) galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode); 
		addPopupView();
		galtevelBridge.connectByFacebook(Utils.getInstance().loadFacebookToken(getApplicationContext()), Utils.getInstance().loadAccessToken(getApplicationContext()));
	}
	private void reconnectByFacebook(){
		if(galtevelBridge == null) galtevelBridge = new GaltevelBridge(GaltevelActivity.this, bridgeListener, serviceCode); 
		addPopupView();
		galtevelBridge.reconnectByFacebook(Utils.getInstance().loadFacebookToken(getApplicationContext()), Utils.getInstance().loadAccessToken(getApplicationContext()));
	}

	public void requestJoinView(){
		// The launching activity is stored so that, when the join page later gets
		// onChangedFacebookInfo, it can finish this activity as well.
		SingleTon.sharingActivityContext = this;
		// Each request* method starts a new instance of this same activity with auto-rotate
		// orientation, an empty error message and request code 1. Only the request type and the
		// html payload differ between them.
		Intent intent = new Intent(this, GaltevelActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("service_code", serviceCode);
		intent.putExtra("orientation_type", ORIENTATION_AUTO);
		intent.putExtra("request_type", REQUEST_TYPE_JOIN_WEBVIEW);
		intent.putExtra("error_msg", "");	//에러메시지
		intent.putExtra("html", "");		//웹 기본 파라미터
		startActivityForResult(intent, 1);	
	}
	public void requestFindView(){
		Intent intent = new Intent(this, GaltevelActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("service_code", serviceCode);
		intent.putExtra("orientation_type", ORIENTATION_AUTO);
		intent.putExtra("request_type", REQUEST_TYPE_FIND_WEBVIEW);
		intent.putExtra("error_msg", "");	//에러메시지
		intent.putExtra("html", "");		//웹 기본 파라미터
		startActivityForResult(intent, 1);		
	}
	
	public void requestMyInfoView(){
		Intent intent = new Intent(this, GaltevelActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("service_code", serviceCode);
		intent.putExtra("orientation_type", ORIENTATION_AUTO);
		intent.putExtra("request_type", REQUEST_TYPE_MYINFO_WEBVIEW);
		intent.putExtra("error_msg", "");	//에러메시지
		// Forwards this activity's own html value, which for the my-info types is the access
		// token.
		intent.putExtra("html", html);		//웹 기본 파라미터
		startActivityForResult(intent, 1);
	}
	
	public void requestMyInfoFacebookeView(){
		Intent intent = new Intent(this, GaltevelActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("service_code", serviceCode);
		intent.putExtra("orientation_type", ORIENTATION_AUTO);
		intent.putExtra("request_type", REQUEST_TYPE_MYINFO_FACEBOOK_WEBVIEW);
		intent.putExtra("error_msg", "");	//에러메시지
		// Here html carries the stored account access token, which the new instance sends to the
		// Facebook my-info page.
		intent.putExtra("html", Utils.getInstance().loadAccessToken(getApplicationContext()));		//access_token
		startActivityForResult(intent, 1);
	}
	
	public void showConvertJoinView() {
		Intent intent = new Intent(this, GaltevelActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("service_code", serviceCode);
		intent.putExtra("orientation_type", ORIENTATION_AUTO);
		intent.putExtra("request_type", REQUEST_TYPE_CONVERTJOIN_WEBVIEW);
		intent.putExtra("error_msg", "");	//에러메시지
		// The convert-join page gets the stored access token, which the new instance posts with
		// loadConvertJoinWebPost.
		intent.putExtra("html", Utils.getInstance().loadAccessToken(getApplicationContext()));		//access_token
		startActivityForResult(intent, 1);
	}	

	/**
	 * Resets "activity_state" to 0 with a synchronous commit, so the value is written before the
	 * activity finishes.
	 */
	private void galtevelActivityFinish() {
		CLog.e("", "");
		SharedPreferences pref = getApplicationContext().getSharedPreferences("activity_check", Context.MODE_PRIVATE);
		SharedPreferences.Editor ePref = pref.edit();
		ePref.putInt("activity_state", 0);
		ePref.commit();	
		
		finish();
	}
	
	/**
	 * Any button finishes the activity, whichever one was pressed.
	 */
	private DelayOnClickListenerForDialog mDialogClickListener = new DelayOnClickListenerForDialog() {
				@Override
				public void delayOnClick(DialogInterface dialog, int which) {
					CLog.w("", which+"");
					galtevelActivityFinish();
				}    		
			};
	
	
	/**
	 * 2번 이상 눌렀을 때 방지한다.
	 */
	private DelayOnClickListenerForDialog mDialogClickListenerDismiss = new DelayOnClickListenerForDialog() {
				// Closes only the popup; the activity and any webview underneath stay open.
				@Override
				public void delayOnClick(DialogInterface dialog, int which) {
					CLog.w("", which+"");
					if(aView != null) aView.closePopup();
				}    		
			};

	/**
	 * Cancelling the dialog finishes the activity.
	 */
	private DialogInterface.OnCancelListener mCancelListener = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			CLog.e("", "");		
			galtevelActivityFinish();
		}
	};
	
	/**
	 * Cancelling closes the popup and keeps the activity.
	 */
	private DialogInterface.OnCancelListener mCancelListenerForFacebook = new DialogInterface.OnCancelListener() {
		
		@Override
		public void onCancel(DialogInterface dialog) {
			CLog.e("", "");
			if(aView != null) aView.closePopup();
		}
	};
	
	/**
	 * Receives every result of GaltevelBridge calls made by this activity. The two local constants
	 * repeat the outer values 7 and 11.
	 */
	GaltevelBridgeListener bridgeListener = new GaltevelBridgeListener() {
		private final int REQUEST_TYPE_MYINFO_WEBVIEW = 7;
		private final int REQUEST_TYPE_MYINFO_FACEBOOK_WEBVIEW = 11;
		@Override
		public void onWithoutLoginInfo(int resultCode, String msg) {
			CLog.d(TAG, "onWithoutLoginInfo("+resultCode+","+msg+")");
		}			
		@Override
		public void onLogoutSuccess() {
			CLog.d(TAG, "onLogoutSuccess()");
			
		}
		@Override
		public void onLoginSuccess(UserInfo userInfo) {
			CLog.d(TAG, "onLoginSuccess()");
			
			// Saves "activity_state" 2 and the user fields with commit, then notifies the SSO
			// listener with the session token, the ext token and the user type, and finishes.
			SharedPreferences pref = getApplicationContext().getSharedPreferences("activity_check", Context.MODE_PRIVATE);
    		SharedPreferences.Editor ePref = pref.edit();
    		ePref.putInt("activity_state", 2);
    		ePref.putString("userinfo_id", userInfo.id);
    		ePref.putInt("userinfo_no", userInfo.no);
    		ePref.putInt("userinfo_age", userInfo.age);
    		ePref.putString("userinfo_sex", userInfo.sex);
    		ePref.putString("userinfo_utype", userInfo.utype);
    		ePref.putBoolean("userinfo_islogined", userInfo.isLogined);
    		ePref.commit();
			
    		GaltevelSSO.ssoListener.onLoginSuccess(Utils.getInstance().loadSessionToken(getApplicationContext()), Utils.getInstance().loadExtToken(getApplicationContext()), userInfo.utype);
    		
			finish();
		}
		@Override
		public void onError(int errorCode, String title, String msg) {			
			CLog.w(TAG, "onError("+errorCode+","+msg+")");
			// Making sure aView exists first means every branch below can open a popup, even on
			// webview screens.
			addPopupView();
			
			switch (errorCode) {
			// These codes open no popup, so the current screen stays as it is.
			case 1:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				
				
				break;
			case 2:
				// Code 2 shows the str11/str12 alert; its button or a cancel closes only the
				// popup.
				aView.openAlertPopup(Text.str11[Text.getLN(getApplicationContext())], Text.str12[Text.getLN(getApplicationContext())], mDialogClickListenerDismiss, mCancelListenerForFacebook);
				break;
			case 8:
			case 9:
			case 13:
			case 14:
				// These codes show the title and message the bridge supplied, and any button
				// finishes the activity.
				aView.openAlertPopup(title, msg, mDialogClickListener, mCancelListener);
				break;
			case 10:
				// Code 10 keeps the bridge message but uses the network-error title from str16.
				aView.openAlertPopup(Text.str16[Text.getLN(getApplicationContext())], msg, mDialogClickListener, mCancelListener);
				break;
			case 11:
				CLog.d("Error", "요청 데이터의 Json 파싱 오류(잘못된 요청 Json 형식)");
				break;
			case 12:
				CLog.d("Error", "회원가입 Device별 가입가능 계정 없음");
				aView.openAlertPopup(Text.str27[Text.getLN(getApplicationContext())], Text.str28[Text.getLN(getApplicationContext())], mDialogClickListener, mCancelListener);
				break;
			case 16:
				//페북 토큰 삭제				
				if(fController != null) fController.clearToken();

				// The saved Facebook token is cleared before asking. Negative reconnects with
				// connectByFacebookIgnore using the stored Facebook token, after which the popup
				// closes. Positive only closes the popup.
				aView.openAlertPopupForFacebook(TITLE2_FACEBOOK_CONNECT, CONTENT_FACEBOOK_RECONNECT.replaceAll("###", Common.getUserId(getApplicationContext())), 
						new DelayOnClickListenerForDialog() {
							@Override
							public void delayOnClick(DialogInterface dialog, int which) {
								switch (which) {
								case Dialog.BUTTON_POSITIVE:
									aView.closePopup();									
									break;
								case Dialog.BUTTON_NEGATIVE:
									galtevelBridge.connectByFacebookIgnore(Utils.getInstance().loadFacebookToken(getApplicationContext()), Utils.getInstance().loadAccessToken(getApplicationContext()));
									aView.closePopup();									
									break;
								}
							}
						},mCancelListenerForFacebook);
				break;
			case 17:
				// Codes 17 and 18 show the same question. Positive clears the Facebook token and
				// closes the popup; negative calls reconnectByFacebookIgnore and closes it.
				aView.openAlertPopupForFacebook(TITLE2_FACEBOOK_CONNECT, CONTENT_FACEBOOK_RECONNECT_NEWID,
						new DelayOnClickListenerForDialog() {
							@Override
							public void delayOnClick(DialogInterface dialog, int which) {
								switch (which) {
								case Dialog.BUTTON_POSITIVE:			
									//페북 토큰 삭제
									if(fController != null) fController.clearToken();
									aView.closePopup();									
									break;
								case Dialog.BUTTON_NEGATIVE:
									galtevelBridge.reconnectByFacebookIgnore(Utils.getInstance().loadFacebookToken(getApplicationContext()), Utils.getInstance().loadAccessToken(getApplicationContext()));
									aView.closePopup();									
									break;
								}
							}
						},	mCancelListenerForFacebook);
				break;
				
			case 18:
				
				aView.openAlertPopupForFacebook(TITLE2_FACEBOOK_CONNECT, CONTENT_FACEBOOK_RECONNECT_NEWID,
					new DelayOnClickListenerForDialog() {
						@Override
						public void delayOnClick(DialogInterface dialog, int which) {
							switch (which) {
							case Dialog.BUTTON_NEGATIVE:
								galtevelBridge.reconnectByFacebookIgnore(Utils.getInstance().loadFacebookToken(getApplicationContext()), Utils.getInstance().loadAccessToken(getApplicationContext()));
								aView.closePopup();
								break;
							case Dialog.BUTTON_POSITIVE:			
								if(fController != null) fController.clearToken();
								aView.closePopup();
								break;
							}
						}
					},
					mCancelListenerForFacebook);
				break;
			case 19:
				// Codes 19 and 21 clear the Facebook token and close only the popup. Codes 20 and
				// 22 clear it and finish the activity on any button.
				if(fController != null) fController.clearToken();
				aView.openAlertPopup(Text.str21[Text.getLN(getApplicationContext())], Text.str24[Text.getLN(getApplicationContext())], mDialogClickListenerDismiss, mCancelListenerForFacebook);
				break;
			case 20:
				if(fController != null) fController.clearToken();
				aView.openAlertPopup(Text.str11[Text.getLN(getApplicationContext())], Text.str41[Text.getLN(getApplicationContext())], mDialogClickListener, mCancelListener);
				break;
				
			case 21:
				if(fController != null) fController.clearToken();
				aView.openAlertPopup(Text.str21[Text.getLN(getApplicationContext())], Text.str42[Text.getLN(getApplicationContext())], mDialogClickListenerDismiss, mCancelListenerForFacebook);
				break;
				
			case 22:
				if(fController != null) fController.clearToken();
				aView.openAlertPopup(Text.str11[Text.getLN(getApplicationContext())], Text.str54[Text.getLN(getApplicationContext())], mDialogClickListener, mCancelListener);
				break;

				
			case 31:
				//구글플러스 토큰 삭제
				if(mGoogleController != null)
					mGoogleController.clearToken();
				aView.openAlertPopup(Text.str11[Text.getLN(getApplicationContext())], Text.str49[Text.getLN(getApplicationContext())], mDialogClickListener, mCancelListener);
				break;

			case 32:
				if(mGoogleController != null)
					mGoogleController.clearToken();
				aView.openAlertPopup(Text.str47[Text.getLN(getApplicationContext())], Text.str50[Text.getLN(getApplicationContext())], mDialogClickListener, mCancelListener);
				break;
				
			case 33:
				aView.openAlertPopupForFacebook(Text.str47[Text.getLN(getApplicationContext())], Text.str52[Text.getLN(getApplicationContext())],
						new DelayOnClickListenerForDialog() {
							@Override
							public void delayOnClick(DialogInterface dialog, int which) {
								switch (which) {
								case Dialog.BUTTON_POSITIVE:			
									aView.closePopup();
									break;
								case Dialog.BUTTON_NEGATIVE:
									aView.closePopup();
									break;
								}
							}
						},
						mCancelListenerForFacebook);
				break;
				
			case 34:
				if(mGoogleController != null)
					mGoogleController.clearToken();
				aView.openAlertPopup(Text.str47[Text.getLN(getApplicationContext())], Text.str51[Text.getLN(getApplicationContext())], mDialogClickListener, mCancelListener);
				break;
				
			default:
				CLog.e("", "");
				// Any unlisted code shows the generic str33/str34 alert and finishes the activity
				// on any button.
				aView.openAlertPopup(Text.str33[Text.getLN(getApplicationContext())], Text.str34[Text.getLN(getApplicationContext())], mDialogClickListener, mCancelListener);
				break;
			}			
		}
		@Override
		public void onGaltevelInspection(String title, String content, String start,	String end, int result) {
			CLog.e("", "");
			// Only the title and content are shown; the start, end and result arguments are not
			// displayed. Closing the popup keeps the activity open.
			addPopupView();
			aView.openAlertPopup(
						title, 
						content, 
						mDialogClickListenerDismiss, mCancelListenerForFacebook);
		}
		
		@Override
		public void onGaltevelUserBlock(String title, String contents) {
			CLog.e("", "");
			// The block notice closes only the popup and keeps the activity open.
			addPopupView();
			aView.openAlertPopup(title, contents, mDialogClickListenerDismiss, mCancelListenerForFacebook);
		}

		@Override
		public void onRebootByFacebook(UserInfo info) {					
    		// Hands the session token and the ext token to the SSO listener's onReboot, then
    		// finishes without writing preferences.
    		GaltevelSSO.ssoListener.onReboot(Utils.getInstance().loadSessionToken(getApplicationContext()), Utils.getInstance().loadExtToken(getApplicationContext()));		    
			
			finish();
		}
		@Override
		public void onLoginSuccessByAuto(UserInfo info) {
    		// Unlike onLoginSuccess, auto login writes "activity_state" 0 and also copies the
    		// fields into GaltevelSSO.userInfo.
    		SharedPreferences pref = getApplicationContext().getSharedPreferences("activity_check", Context.MODE_PRIVATE);
    		SharedPreferences.Editor ePref = pref.edit();
    		ePref.putInt("activity_state", 0);
    		ePref.putString("userinfo_id", info.id);
    		ePref.putInt("userinfo_no", info.no);
    		ePref.putInt("userinfo_age", info.age);
    		ePref.putString("userinfo_sex", info.sex);
    		ePref.putString("userinfo_utype", info.utype);
    		ePref.putBoolean("userinfo_islogined", info.isLogined);
    		ePref.commit();
    		
    		GaltevelSSO.userInfo.id = info.id;
    		GaltevelSSO.userInfo.no = info.no;
    		GaltevelSSO.userInfo.age = info.age;
    		GaltevelSSO.userInfo.sex = info.sex;
    		GaltevelSSO.userInfo.utype = info.utype;
    		GaltevelSSO.userInfo.isLogined = info.isLogined;
    				
        	// Google+ tokens are cleared in both the GaltevelSSO controller and this activity's
        	// controller.
        	if(GaltevelSSO.mGoogleController != null)
        		GaltevelSSO.mGoogleController.clearToken();
    		if(mGoogleController != null)
    			mGoogleController.clearToken();
    		
    		// The join-complete popup opens on the existing view or on a newly attached one. A new
    		// view also gets no data-click listener.
    		if(aView != null) {
    			CLog.w("GaltevelActivity", "aView != null");
    			aView.openJoinCompletePopup();
    		}    		
    		else {
    			aView = new GaltevelView(GaltevelActivity.this, galtevelBridge, GaltevelActivity.this);
    			rlayout.addView(aView);
    			
    			aView.openJoinCompletePopup();
    		}
		}
		
		@Override
		public void onChangedFacebookInfo(UserInfo info) {
			CLog.e("", "");
			// On my-info screens the Facebook my-info page is reloaded with the stored access
			// token. The join screen closes its popup, finishes the activity saved in SingleTon,
			// clears that reference and finishes itself. Any other screen simply finishes.
			if(requestType == REQUEST_TYPE_MYINFO_WEBVIEW || requestType == REQUEST_TYPE_MYINFO_FACEBOOK_WEBVIEW){       		
        		webView.loadMyInfoFacebookFromAccessToken(Utils.getInstance().loadAccessToken(getApplicationContext()), fController.getSavedAccessToken());	       		
    		} else if(requestType == REQUEST_TYPE_JOIN_WEBVIEW) {
    			
    			if(aView != null)
    				aView.closePopup();
    			if(SingleTon.sharingActivityContext != null) {
    				((Activity)SingleTon.sharingActivityContext).finish();
    				SingleTon.sharingActivityContext = null;
    			}
    			galtevelActivityFinish();
    		}
    		else		
            	galtevelActivityFinish();            	
           
    		// finish() does not stop this method, so the SSO listener is notified on every path,
    		// after the screen has been reloaded or closed.
    		GaltevelSSO.ssoListener.onChangedUserInfo(Utils.getInstance().loadSessionToken(getApplicationContext()), Utils.getInstance().loadExtToken(getApplicationContext()));
    		
		}
		
		@Override
		public void onFailFacebookAuth() {
			addPopupView();
			// Shows the same str45/str46 text used for non-guests on the social-failure screen,
			// and finishes the activity on any button.
			aView.openAlertPopup(Text.str45[Text.getLN(getApplicationContext())], Text.str46[Text.getLN(getApplicationContext())], mDialogClickListener, mCancelListener);
		}
		
		@Override
		public void onFailGooglePlusAuth() {
			CLog.e("", "");
			
			// clear token 수행
			if(GaltevelSSO.mGoogleController != null)
            	GaltevelSSO.mGoogleController.clearToken();
    		if(mGoogleController != null)
    			mGoogleController.clearToken();
    		
			addPopupView();
			// Uses fixed English text rather than a Text string. Any button or a cancel finishes
			// the activity.
			aView.openAlertPopup("Google+ Error", "Google access has been terminated. Please check and try again.", mDialogClickListener, mCancelListener);
		}
		
	};

}
