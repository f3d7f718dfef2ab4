/*
 * Hosts the Unity game in a full-screen activity and gives Unity script static and instance entry
 * points for device info, the clipboard, package checks, in-app billing, a launcher shortcut and
 * several SDK hooks. onCreate stores the instance in a static field that every static helper
 * reads, so those helpers work only after onCreate has run. Billing methods copy their arguments
 * into fields and post the real call to the UI thread. connectToBilling must have run before
 * retrieveProducDetails, consume or purchase, because they use the billing object it creates.
 * Immersive mode is applied again on create, configuration change, resume and focus gain, and once
 * more after a 500 ms delay.
 */
package com.galtevel.unity.bannerplugin;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galtevel.core.common.StatusUtils;
import com.galtevel.sso.GaltevelSSO;
import com.galtevel.sso.common.MarketId;
import com.galtevel.unity.ssoplugin.GaltevelSSOPlugin;
import com.android.billing.core.BillingManager;
import com.google.example.games.basegameutils.PlayServiceActivity;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.co.cashslide.Cashslide;

@SuppressLint("InlinedApi")
public class MainActivity extends PlayServiceActivity {
	/**
	 * Passed to the banner plugin in onCreate, together with MARKET_ID and mUserKey.
	 */
	private static final int PLATFORM_ID = 0;
	/**
	 * Assigned in onCreate and read by every static helper, and by cancelListener; calling them
	 * earlier throws NullPointerException.
	 */
	private static MainActivity nativeInst;
	private RelativeLayout mMainLayout;
	/**
	 * Null until the UI-thread task posted by connectToBilling runs; retrieveProducDetails,
	 * consume and purchase dereference it.
	 */
	private static BillingManager billing = null;
	private String mUserKey = "";

	private static int MARKET_ID = MarketId.GOOGLE_PLAY;
	/**
	 * The positive button finishes the current activity through nativeInst; the negative button
	 * does nothing.
	 */
	private static DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				nativeInst.finish();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        ActivityManager am = (ActivityManager)getSystemService( ACTIVITY_SERVICE );
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        ComponentName topActivity = taskInfo.get(0).topActivity;
		// Published here so that static callers from Unity can reach this activity.
		nativeInst = this;
		// The banner and SSO plugins receive this layout; it keeps the screen on and is added to
		// fill the whole window.
		mMainLayout = new RelativeLayout(this.getApplicationContext());
        mMainLayout.setKeepScreenOn(true);
        setImmersiveMode();
		setSystemUiVisibilityChangeListener();
        addContentView(mMainLayout, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // mUserKey is still the empty string at this point, because nothing in this class assigns
        // it.
        GaltevelBannerPlugin.init(this, mMainLayout, mUserKey, MARKET_ID, PLATFORM_ID);
        GaltevelSSOPlugin.init(this, mMainLayout);
        
        IgawCommon.startApplication(this);
	}

	public static MainActivity GetAndroidNative() {
		return nativeInst;
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setImmersiveMode();
	}

	public int SendPacket(byte[] buffer) {
		return 0;
	}

	public void OnLog(String msg) {
	}

	public static String GetCarrierCode()
	{
		StatusUtils util = new StatusUtils(nativeInst.getApplicationContext());
		return util.getCarrierCode();
	}
	
	public static String GetCountryCode()
	{
		// Returns the ISO country code of the registered network, which is empty when the device
		// is not registered to one.
		TelephonyManager telephony = (TelephonyManager) nativeInst.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		return telephony.getNetworkCountryIso();
	}
	
	public static String GetLanguageCode()
	{
		// Gives the language of the default locale, for example "ko" or "en".
		return Locale.getDefault().getLanguage();
	}
	
	// 클립보드는 Main Thread에서만 가능
	public static void SetClipBoard(final String strLabel, final String strToCopy)
	{
		nativeInst.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Below API 11 only the old text clipboard exists, which takes no label, so
				// strLabel is ignored there.
				if (Build.VERSION.SDK_INT < 11) {
					android.text.ClipboardManager clipboard =
							(android.text.ClipboardManager) nativeInst.getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(strToCopy);
				}
				else {
					android.content.ClipboardManager clipboard =
							(android.content.ClipboardManager) nativeInst.getSystemService(CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText(strLabel, strToCopy);
					clipboard.setPrimaryClip(clip);
				}
			}
		});
		
	}
	
	public static boolean IsPackageInstalled(String packageName) {
        PackageManager pm = nativeInst.getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed; if
            // it returns, the package is present, so IsPackageInstalled("com.example.app") is
            // false when that app is absent.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e){
            installed = false;
        }
        return installed;
    }

	/**
	 * These fields carry the billing arguments into the posted UI-thread tasks and are shared by
	 * all four billing methods.
	 */
	private String firstMsg = "";
	private String secondMsg = "";

	/**
	 * Splits a comma-separated list of product ids. For example, "gem_10,gem_50" gives two
	 * products, and "a,,b" gives an empty id in the middle.
	 */
	public void connectToBilling(String ids, String base64EncodedPublicKey) {
		firstMsg = ids;
		nativeInst.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Each call builds a new BillingManager, which replaces the one referenced by the
				// static field.
				billing = new BillingManager(nativeInst);
				ArrayList<String> products = new ArrayList<String>();
				String[] result = firstMsg.split (",");
				for (String id : result) {
					products.add(id);
				}
				billing.connect(products, "");				
			}
		});
	}	
	
	public void retrieveProducDetails() {
		nativeInst.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				billing.retrieveProducDetails();
			}
		});
	}
	
	public void consume(String SKU) {
		firstMsg = SKU;
		nativeInst.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				billing.consume(firstMsg);
			}
		});
	}
	
	public void purchase(String SKU, String developerPayload) {
		firstMsg = SKU;
		secondMsg = developerPayload;
		nativeInst.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				billing.purchase(firstMsg, secondMsg);
			}
		});
	}
	
	public void addShortcut() {

		// SINGLE_TOP makes a shortcut tap reuse this activity when it is already on top, instead
		// of stacking a new copy.
		Intent shortcutIntent = new Intent(getApplicationContext(), MainActivity.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// The name and icon are looked up by resource name; getIdentifier returns 0 when a name is
		// missing, and getString then throws Resources.NotFoundException.
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(getResources().getIdentifier("app_name",  
		                "string", getPackageName())));
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(getApplicationContext(), 
						getResources().getIdentifier("ic_launcher",  
				                "drawable", getPackageName())));

		// Sent as a broadcast, so only launchers that handle this action create the shortcut.
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		getApplicationContext().sendBroadcast(addIntent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Clear All Of Notification Small Icon
		NotificationManager notifier = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		notifier.cancelAll();
		setImmersiveMode();
		// Pairs with pauseSlideBanner and endSession in onPause.
		GaltevelBannerPlugin.resumeSlideBanner();
		IgawCommon.startSession(nativeInst);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			setImmersiveMode();
			// Applies the flags now and queues another application for 500 ms later.
			restoreTranslucentBarsDelayed();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		GaltevelBannerPlugin.pauseSlideBanner();
		IgawCommon.endSession();
	}

	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the Facebook SSO handler; billing gets the result only after
		// connectToBilling has created it.
		GaltevelSSO.onActivityResultForFacebook(this, requestCode, resultCode, data);
		if(billing != null) {
			billing.handleActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		GaltevelSSO.onSaveInstanceStateForFacebook(outState);
	}
	
	@SuppressLint("NewApi")
	private void setSystemUiVisibilityChangeListener() {

        // The listener is registered only on API 19 and above.
        if ( Build.VERSION.SDK_INT >= 19) {
        	final View decorView = getWindow().getDecorView();

	        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

	            @Override
	            public void onSystemUiVisibilityChange(int visibility) {
	                // Note that system bars will only be "visible" if none of the
	                // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
	                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
	                {
						Log.d("Unity","onSystemUiVisibilityChange SetImmersive");
	    				// The outer check already requires API 19, so every inner condition holds
	    				// and the flags equal those of setImmersiveMode.
	    				int uiOption = 0;
	    		        if ( Build.VERSION.SDK_INT >= 14) uiOption |= 0x00000002;  // SYSTEM_UI_FLAG_HIDE_NAVIGATION
	    		        if ( Build.VERSION.SDK_INT >= 16) uiOption |= 0x00000004;  // SYSTEM_UI_FLAG_FULLSCREEN
	    		        if ( Build.VERSION.SDK_INT >= 16) uiOption |= 0x00000100;  // SYSTEM_UI_FLAG_LAYOUT_STABLE
	    		        if ( Build.VERSION.SDK_INT >= 16) uiOption |= 0x00000200;  // SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	    		        if ( Build.VERSION.SDK_INT >= 16) uiOption |= 0x00000400;  // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	    		        if ( Build.VERSION.SDK_INT >= 19) uiOption |= 0x00001000;  // SYSTEM_UI_FLAG_IMMERSIVE_STICKY

	    		        decorView.setSystemUiVisibility(uiOption);
	                }
	            }
	        });
        }
    }

	@SuppressLint("NewApi")
	private void setImmersiveMode() {
		// Below API 19 this method does nothing and the system bars keep their current state.
		if ( Build.VERSION.SDK_INT >= 19) {
			int uiOption = 0;
			uiOption |= 0x00000002;  // SYSTEM_UI_FLAG_HIDE_NAVIGATION
			uiOption |= 0x00000004;  // SYSTEM_UI_FLAG_FULLSCREEN
			uiOption |= 0x00000100;  // SYSTEM_UI_FLAG_LAYOUT_STABLE
			uiOption |= 0x00000200;  // SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			uiOption |= 0x00000400;  // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
			uiOption |= 0x00001000;  // SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			// The combined flags come to 0x2|0x4|0x100|0x200|0x400|0x1000 = 0x1706.
			getWindow().getDecorView().setSystemUiVisibility(uiOption);
		}
	}	

	/**
	 * Created during field initialization on the thread that constructs the activity, so the
	 * runnable runs on that thread.
	 */
	private Handler mRestoreImmersiveModeHandler = new Handler();
    private Runnable restoreImmersiveModeRunnable = new Runnable() {
		@Override
		public void run() {
			setImmersiveMode();
		}
	};
	
	public void restoreTranslucentBarsDelayed() {
		
		if ( Build.VERSION.SDK_INT >= 19) {
			// Each focus gain posts another runnable and earlier ones are not removed, so several
			// can run in turn.
			mRestoreImmersiveModeHandler.postDelayed(restoreImmersiveModeRunnable,  500/*delay*/);
		}
	}
	// cashslide commands ===============================================================
    public static void cs_OnLoginSuccess(String user_Id){ //to be called login successfully	    	  
      // Each call creates a new Cashslide object for the given user id and reports the first
      // launch.
      Cashslide cslide = new Cashslide(nativeInst, user_Id);
      cslide.appFirstLaunched();
    }	    
    public static void cs_OnMissionComplete(String user_Id){ // to be called after mission is completed
      Cashslide cslide = new Cashslide(nativeInst, user_Id);
      cslide.missionCompleted();
    }
    //===================================================================================
    
    //igaworks command===================================================================
    public static void igaw_firstTime(String name){
    	IgawAdbrix.firstTimeExperience(name);
    }
    //===================================================================================
}
