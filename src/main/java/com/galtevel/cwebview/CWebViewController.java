/*
 * A single shared instance that opens a web page in a full-screen dialog with a title bar holding
 * a close control. The public show methods build the page address, adding the game id and language
 * for server pages, and hand it to show. show moves to the UI thread and calls build, which puts
 * the title bar and a WebView in a vertical layout and shows the dialog. Only the agreement page
 * attaches a dismiss listener, and it calls the listener set through setCWebViewListener.
 */
package com.galtevel.cwebview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galtevel.core.common.Common;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.common.Utils;
import com.galtevel.webview.DelayOnClickListenerWithMask2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Web pages (a given page, news, coupon, agreement) shown full screen over the activity, each with
 * a close control.
 */
public class CWebViewController {

	/**
	 * Made when the class loads; with the constructor private it is the only instance, so every
	 * caller shares mCWebViewListener.
	 */
	private static CWebViewController instance = new CWebViewController();

	private CWebViewListener mCWebViewListener;

	/**
	 * Height of the title bar in dp; the close control is a square of the same size.
	 */
	private final static int BAR_HEIGHT = 45;

	private CWebViewController() {
	}

	public static CWebViewController getInstance() {
		return instance;
	}

	public void setCWebViewListener(CWebViewListener listener) {
		mCWebViewListener = listener;
	}

	public void showWebPageWebView(Activity activity, String url) {
		// The given url is loaded exactly as passed, without the game parameters.
		show(activity, url, null);
	}

	public void showNewsWebViewWithNotice(Activity activity) {
		show(activity, CoreConstants.BaseURL.NEWS_URL + "?type=notice" + gameParams(activity), null);
	}

	public void showNewsWebViewWithEvent(Activity activity) {
		show(activity, CoreConstants.BaseURL.NEWS_URL + "?type=event" + gameParams(activity), null);
	}

	public void showCouponWebView(Activity activity, int platformId, String userKey, String userId, int marketId) {
		show(activity, CoreConstants.BaseURL.COUPON_URL + "?platformid=" + platformId + "&userkey=" + encode(userKey)
				+ "&userid=" + encode(userId) + "&marketid=" + marketId + gameParams(activity), null);
	}

	/** However the page is closed (close control or back key), the listener hears onClosedAgreement. */
	public void showAgreementWebView(Activity activity, int theme) {
		// The listener is read when the dialog is dismissed, so whichever listener is set by then
		// is the one that hears it.
		show(activity, CoreConstants.BaseURL.AGREEMENT_URL + "?theme=" + theme + gameParams(activity),
				new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mCWebViewListener.onClosedAgreement();
					}
				});
	}

	private String gameParams(Activity activity) {
		// Starts with "&", so it goes after a query that already opened with "?", e.g.
		// "&gameid=1001&ln=ko".
		return "&gameid=" + CoreConstants.GAME_ID + "&ln=" + Common.getLanguageName(activity);
	}

	private String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this fallback is not reached.
			return value;
		}
	}

	/** Unity calls from its own thread: the page is built on the activity's UI thread. */
	private void show(final Activity activity, final String url, final DialogInterface.OnDismissListener dismissListener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				build(activity, url, dismissListener);
			}
		});
	}

	private void build(Activity activity, String url, DialogInterface.OnDismissListener dismissListener) {
		// A full-screen theme without a title, so the only bar shown is the one built below.
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout titlebar = new RelativeLayout(activity);
		titlebar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Utils.getInstance().PixelFromDP(activity, BAR_HEIGHT)));
		titlebar.setBackgroundColor(Color.parseColor("#2c8db1"));

		Bitmap bmClose = null;
		try {
			// If the asset cannot be read, the close control stays in the bar without an image and
			// can still be tapped.
			bmClose = BitmapFactory.decodeStream(activity.getAssets().open("close_btn.png"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		ImageView close = new ImageView(activity);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				Utils.getInstance().PixelFromDP(activity, BAR_HEIGHT), Utils.getInstance().PixelFromDP(activity, BAR_HEIGHT));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		close.setLayoutParams(closeParams);
		close.setImageBitmap(bmClose);
		close.setOnClickListener(new DelayOnClickListenerWithMask2() {
			@Override
			public void delayOnClick(View v) {
				// Dismissing runs the dismiss listener, just as closing with the back key does.
				dialog.dismiss();
			}
		});
		titlebar.addView(close);

		WebView web = new WebView(activity);
		web.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(url);

		layout.addView(titlebar);
		layout.addView(web);
		dialog.setContentView(layout);
		// Null for every page except the agreement, so closing those pages tells no one.
		dialog.setOnDismissListener(dismissListener);
		dialog.show();
	}
}
