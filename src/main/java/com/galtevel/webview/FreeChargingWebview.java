/*
 * Builds a full-size view with a title bar and close button above a WebView. It posts the
 * encrypted user and device parameters to the offerwall URL and sends the page's store links to
 * other apps or the browser. Every signal from the page or the close button goes out through
 * OnWebviewListener. The callbacks call that listener without a null check, so the host must set
 * it before any page or click event can arrive.
 */
package com.galtevel.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtevel.core.common.Common;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.common.Crypto;
import com.galtevel.core.common.StatusUtils;
import com.galtevel.core.common.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeChargingWebview extends RelativeLayout {

	/**
	 * These are static and shared across instances. Constructing another FreeChargingWebview
	 * reassigns them, and loadFreeCharging, canGoBack and goBack then act on the newest WebView.
	 */
	private static Context mContext;
	private static LinearLayout layout ;
	private static WebView web;
	
	private OnWebviewListener onWebviewListener;

	/**
	 * Sizes are in dp and converted to pixels through PixelFromDP. The close button is one dp
	 * wider than the bar is tall.
	 */
	private final static int BAR_HEIGHT = 45;
	private final static int BAR_HEIGHT_CLOSED = 46;
	private final static String TITLE_OFFERWAL_KO = "무료충전소";
	private final static String TITLE_OFFERWAL_EN = "OFFERWALL";
	
	private static String baseUrl = CoreConstants.BaseURL.OFFER_WALL_URL;
	
	private int publishID = 0;
	private int platformID = 0;
	private String userKey = "";
	private String userID = "";
	
	private FreeChargingWebview(Context context) {
		super(context);
	}

	public FreeChargingWebview(Context context, int _publishID,
			int _platformID, String _userKey, String _userID) {
		super(context);
		publishID = _publishID; 
	    platformID = _platformID;
	    userKey = _userKey;
		userID = _userID;
		
		this.setBackgroundColor(Color.TRANSPARENT);
		// mContext is assigned before initLayout because every view that method builds uses it.
		mContext = context;
		initLayout(); // 레이아웃 초기화
	}

	

	/** 레이아웃 초기화 **/
	private void initLayout() {
		layout = new LinearLayout(mContext);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		// The container stays hidden until loadFreeCharging runs, so nothing shows before a
		// request is posted.
		layout.setVisibility(View.INVISIBLE);

		// webview 추가
		web = new WebView(mContext);
		web.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		web.setWebViewClient(new WebViewClientClass());
		web.setBackgroundColor(Color.WHITE);
		// chromeClient is a field initializer. It runs right after super(context) and before the
		// constructor body calls initLayout, so it is already set here.
		web.setWebChromeClient(chromeClient);																									
		web.getSettings().setJavaScriptEnabled(true); // 자바스크립트 사용여부
		// The bridge lets page script call galtevel.CloseWeb(). It is added only on API 17 and up,
		// where script can reach only @JavascriptInterface methods. On API 11 to 16 no bridge is
		// added and the built-in interfaces are removed instead; below 11 neither step happens.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			web.addJavascriptInterface(new ScriptBridge(), "galtevel"); // 자바스크립트와 연동할 객체 설정
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			web.removeJavascriptInterface("searchBoxJavaBridge_");
			web.removeJavascriptInterface("accessibility");
			web.removeJavascriptInterface("accessibilityTraversal");
		}
		
		// The title bar is added before the WebView, so in this vertical layout it sits on top and
		// the WebView takes the space below.
		layout.addView(makeTitleBar()); // 타이틀바 추가
		layout.addView(web);

		addView(layout);
	}

	/** 타이틀바 생성 **/
	private RelativeLayout makeTitleBar() {
		RelativeLayout titlebarLayout = new RelativeLayout(mContext);
		titlebarLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, Utils.getInstance().PixelFromDP(mContext, BAR_HEIGHT)));
		GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#39b7e6"), Color.parseColor("#2c8db1")});
		titlebarLayout.setBackgroundDrawable(drawable);
		
		// If the asset cannot be opened or decoded, bmClose stays null, and the button shows no
		// image but still takes clicks.
		Bitmap bmClose = null;
		try {
			bmClose = BitmapFactory.decodeStream(mContext.getAssets().open("close_btn.png"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ImageView img_close = new ImageView(mContext);
		LayoutParams close_param = new LayoutParams(Utils.getInstance().PixelFromDP(mContext, BAR_HEIGHT_CLOSED), Utils.getInstance().PixelFromDP(mContext, BAR_HEIGHT));
		close_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		close_param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		img_close.setLayoutParams(close_param);
		img_close.setImageBitmap(bmClose);
		// This listener waits 200 ms before calling back and ignores repeated taps for two
		// seconds, so a double tap closes only once.
		img_close.setOnClickListener(new DelayOnClickListenerWithMask2() {
			@Override
			public void delayOnClick(View v) {
				onWebviewListener.onCloseClick();
			}
		});
		
		TextView title = new TextView(mContext);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titleParams);
		title.setText(makeTitle());
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		title.setPadding(0, 0, 0, 0);
		title.setGravity(Gravity.CENTER);
		title.setTypeface(null, Typeface.BOLD);
		title.setTextColor(Color.WHITE);
		
		// The views are added in this order so the 1 dp line, added last, is drawn over the bottom
		// edge of the bar.
		titlebarLayout.addView(title);
		titlebarLayout.addView(img_close);
		titlebarLayout.addView(makeLineView());
		return titlebarLayout;
	}
	
	private String makeTitle() {
		// The Korean title is used only when the language name is exactly "ko". Any other value,
		// including null, falls through to the English title.
		String lang = Common.getLanguageName(mContext);
		if("ko".equals(lang)) {
			return TITLE_OFFERWAL_KO;
		}
		return TITLE_OFFERWAL_EN;
	}
	
	private View makeLineView() {
		LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, Utils.getInstance().PixelFromDP(mContext, 1));
		lineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		View view = new View(mContext);
		view.setLayoutParams(lineParams);
		view.setBackgroundColor(Color.parseColor("#266e8a"));
		return view;
	}

	public void loadFreeCharging() {
		// The container is made visible before the request, so the bar shows while the page loads.
		layout.setVisibility(View.VISIBLE);
		String data = paramsByJson();
		Crypto crypto = new Crypto();
		String dataAES = crypto.encryptWebAESToString(data);

		try {
			// URL-encoding keeps characters such as + or & in the encrypted string from being read
			// as form syntax. UTF-8 is always supported, so this catch is not expected to run.
			dataAES = URLEncoder.encode(dataAES, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The data is sent as the POST body of the single form field p, not as a query string.
		web.postUrl(baseUrl,
				EncodingUtils.getBytes("p=" + dataAES, "BASE64"));
	}

	private String paramsByJson() {
		String data = "";
		StatusUtils util = new StatusUtils(mContext);
		String deviceId = util.getDeviceID();
		String uuid = Utils.getInstance().getUUID(mContext);

		JSONObject object = new JSONObject();

		try {
			object.put("PublishID", publishID);
			object.put("PlatformID", platformID);
			object.put("UserKey", userKey);
			object.put("UUID", uuid);
			object.put("DeviceID", deviceId);
			object.put("UserID", userID);
			object.put("Ln", util.getLanguageName());
			object.put("Mcnc", util.getCarrierCode());

			data = object.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	
	/**
	 * Page script calls this as galtevel.CloseWeb(). It reports onBackClick, not onCloseClick, and
	 * it runs on a WebView background thread rather than the UI thread.
	 */
	private class ScriptBridge {
		@JavascriptInterface
		public void CloseWeb() {
			onWebviewListener.onBackClick();
		}
	}

	private class WebViewClientClass extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Every branch returns true, so the WebView never navigates on its own. Store links
			// open another app and fall back to the browser through startWebActivity when starting
			// that app throws. Other links load here through view.loadUrl in the last branch.
			Uri uri = Uri.parse(url);

			// Both casings of the close scheme are checked because startsWith is case-sensitive.
			// This link closes the screen the same way as the title bar button.
			if (url.startsWith("closeweb://") || url.startsWith("CloseWeb://")) {
				onWebviewListener.onCloseClick();
				return true;

			} else if (url != null && url.startsWith("market://")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            intent.setData(uri);
		            mContext.startActivity(intent);
		        } catch (Exception e) {
		            e.printStackTrace();
		            startWebActivity(url);
				}
				return true;

			} else if (url != null && url.startsWith("https://play.google.com")) {
				try {
					String id = uri.getQueryParameter("id");
			        Intent intent = new Intent(Intent.ACTION_VIEW);
			        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        intent.setData(Uri.parse("market://details?id=" + id));
			        mContext.startActivity(intent);
		        } catch (Exception e) {
		            e.printStackTrace();
		            startWebActivity(url);
				}
				return true;

			} else if (url != null && url.startsWith("http://m.tstore.co.kr")) {
		        try {
					// The param query value becomes the product ID inside a byte-array URI; for
					// example, param=123 gives PRODUCT_VIEW/123/0. That URI is sent to an explicit
					// store component with COLLAB_ACTION.
					String insProdId = uri.getQueryParameter("param");
			        Intent intent = new android.content.Intent();
			        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        intent.setClassName("com.skt.skaf.A000Z00040","com.skt.skaf.A000Z00040.A000Z00040");
			        intent.setAction("COLLAB_ACTION");
			        intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
			        intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + insProdId + "/0").getBytes());
			        mContext.startActivity(intent);
		        } catch (Exception e) {
		            e.printStackTrace();
		            startWebActivity(url);
				}
				return true;

			} else if (url != null && url.startsWith("cstore://")) {
				try {
					String contenttype = uri.getQueryParameter("CONTENT_TYPE");
					String ptype = uri.getQueryParameter("P_TYPE");
					String pid = uri.getQueryParameter("P_ID");
					String nid = uri.getQueryParameter("N_ID");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                // This intent is resolved by MIME type rather than by a data URI, with the
	                // four query values passed as extras. If no app handles it, the fallback
	                // builds a web detail URL from P_TYPE and P_ID only.
	                intent.setType("vnd.kt.olleh.storefront/detail.kt.olleh.storefront");

	                intent.putExtra("CONTENT_TYPE", contenttype);
	                intent.putExtra("P_TYPE", ptype);
	                intent.putExtra("P_ID", pid);
	                intent.putExtra("N_ID", nid);
	                intent.putExtra("IS_UPDATE",false);
			        mContext.startActivity(intent);
					
				} catch (Exception e) {
		            e.printStackTrace();
					String ptype = uri.getQueryParameter("P_TYPE");
					String pid = uri.getQueryParameter("P_ID");
		            String urlNew = "http://market.olleh.com/appDetail?ptype=" + ptype + "&pid=" + pid;
		            startWebActivity(urlNew);
				}
				
				return true;

			} else if (url != null && url.startsWith("ozstore://")) {
				try {
					String pid = "";
					String[] list = url.split("=");
					if (list.length > 0) {
						pid = list[list.length - 1];
					}
					
					// API 12 and up use an action with a data URI. Older releases target the
					// store's component directly and pass the ID as a payload extra.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			            Intent intent = new Intent("ozstore.external.linked");
			            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			            intent.setData(Uri.parse("ozstore://STORE/PID=" + pid));
			            mContext.startActivity(intent);
		            }
		            else {
		                Intent intent = new Intent();
		                intent.setClassName("android.lgt.appstore", "android.lgt.appstore.Store");
		                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                intent.putExtra("payload","PID=" + pid);
		                mContext.startActivity(intent);
		            }

				} catch (Exception e) {
		            e.printStackTrace();
		            String pid = "";
					String[] list = url.split("=");
					if (list.length > 0) {
						pid = list[list.length - 1];
					}
		            String urlNew = "http://adp.uplus.co.kr:8002/web/appraisal/appraisal_main.dn?pid=" + pid;		    		
		            startWebActivity(urlNew);
				}
		        return true;

			} else if (url != null && url.startsWith("http://nstore.naver.com")) {
		        try {
					String productNo = uri.getQueryParameter("productNo");
			        Intent intent = new Intent(Intent.ACTION_VIEW);
			        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        intent.setData(Uri.parse("appstore://?productNo=" + productNo + "&version=2&action=view"));
			        mContext.startActivity(intent);
		        } catch (Exception e) {
		            e.printStackTrace();
		            startWebActivity(url);
				}
				return true;

			} else {
				// Any other URL is loaded in this same WebView. Returning true stops the WebView's
				// own load of the link, so only this explicit load runs.
				view.loadUrl(url);
				return true;
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// This lets the host drop its progress dialog on a load error, just as it does when a
			// page finishes.
			onWebviewListener.onReceivedError();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			onWebviewListener.onPageFinished();
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}
	
	private void startWebActivity(String _url) {
        try {
        	String url = _url;
        	if(!url.startsWith("http://") && !url.startsWith("https://")){
        		url = "http://" + url;
        	}
        	Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        	myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(myIntent);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    } 
	
	/**
	 * Script dialogs are answered without showing any UI. Returning true tells the WebView the
	 * dialog was handled.
	 */
	WebChromeClient chromeClient = new WebChromeClient() {

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			// No dialog is shown, so the page is answered as if it were cancelled and its script goes on.
			result.cancel();
			return true;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			// The alert counts as dismissed at once, so page script after alert() continues
			// without waiting for the user.
			result.confirm();
			return true;
		}
	};

	public void setOnWebviewListener(OnWebviewListener listener) {
		onWebviewListener = listener;
	}

	// webview event listener interface
	public interface OnWebviewListener {
		/**
		 * onBackClick comes from page script through CloseWeb. onCloseClick comes from the close
		 * button or a close-scheme link.
		 */
		public void onBackClick();
		public void onCloseClick();
		public void onReloadClick();
		public void onReceivedError();
		public void onPageFinished();
	}

	/**
	 * The host's dialog cancel handling uses these to step back through page history before it
	 * closes the screen.
	 */
	public boolean canGoBack() {
		return web.canGoBack();
	}

	public void goBack() {
		web.goBack();
	}
}
