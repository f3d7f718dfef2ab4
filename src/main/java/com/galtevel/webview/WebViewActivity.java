/*
 * A full-screen activity that shows the offerwall. It reads the values FreeChargingClient put in
 * the intent, applies the requested orientation, adds a FreeChargingWebview and starts its load
 * under a cancelable progress dialog. The view's listener dismisses the dialog when a page
 * finishes or fails, and finishes the activity on close or back. Cancelling the dialog steps back
 * one page in history, or closes the screen when there is none.
 */
package com.galtevel.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class WebViewActivity extends Activity {

	private FreeChargingWebview webView = null;
	private ProgressDialog progressDialog = null;

	/**
	 * These must match FreeChargingClient's constants. An unknown value, such as the 0 the client
	 * sends by default, matches no case, so the orientation is left to the system.
	 */
	private final int ORIENTATION_PORTRAIT = 1;
	private final int ORIENTATION_LANDSCAPE = 2;
	private final int ORIENTATION_AUTO = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added, which is why this comes
		// before addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 	
    	Intent intent = getIntent();
    	
    	int orientationType = intent.getIntExtra("orientation_type", ORIENTATION_PORTRAIT);
        int publishID = intent.getIntExtra("publishid", 0);
        int platformID = intent.getIntExtra("platformid", 0);
        String userKey = intent.getStringExtra("userkey");
        String userID = intent.getStringExtra("userid");

        switch (orientationType) {
			case ORIENTATION_PORTRAIT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
	    	case ORIENTATION_LANDSCAPE:
	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	    		break;
			case ORIENTATION_AUTO:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				break;
        }

		RelativeLayout rlayout = new RelativeLayout(getApplicationContext());
		addContentView(rlayout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// The dialog is built with the activity rather than the application context because a
		// dialog needs an activity window.
		progressDialog = new ProgressDialog(this);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// The dialog is cancelable, so a back press cancels it. This goes back one page
				// when there is history, and otherwise leaves the activity.
				if(webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});		

		webView = new FreeChargingWebview(getApplicationContext(), publishID, platformID, userKey, userID);

		rlayout.addView(webView);
		// The load starts and the dialog shows before the listener is set. WebView callbacks reach
		// this UI thread only after onCreate returns, so the listener is in place by then.
		webView.loadFreeCharging();
		if (progressDialog != null) {
			progressDialog.show();
		}
		webView.setOnWebviewListener(new FreeChargingWebview.OnWebviewListener() {

			@Override
			public void onReloadClick() {
				// This posts the full request again, so the page restarts from the offerwall entry
				// rather than reloading the current URL.
				webView.loadFreeCharging();
				if (progressDialog != null) {
					progressDialog.show();
				}
			}

			@Override
			public void onReceivedError() {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onPageFinished() {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onBackClick() {
				// The dialog is dismissed before finish so its window is not left attached to a
				// destroyed activity.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				finish();
			}

			@Override
			public void onCloseClick() {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				finish();
			}
		});
	}
       
}
