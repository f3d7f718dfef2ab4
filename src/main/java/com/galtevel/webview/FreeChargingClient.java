/*
 * Lets a host app open the offerwall screen. It keeps the IDs, user key and orientation given
 * through its constructor and setters. showFreeChargingView then checks four permissions and the
 * network state, and either starts WebViewActivity with those values as intent extras or reports a
 * failure code to the optional listener. setData and setOrientationType take effect only on the
 * next showFreeChargingView call.
 */
package com.galtevel.webview;

import android.content.Context;
import android.content.Intent;

import com.galtevel.core.common.Utils;

public class FreeChargingClient {
	private Context mContext = null;
	private FreeChargingListener chargingListener = null;
		
	private int publishID = 0;
	private int platformID = 0;	
	private String userKey = "";
	private String userID = "";		
	private int orientationType = 0;
	
	/**
	 * These are the same values WebViewActivity switches on. orientationType starts at 0, which
	 * matches no case there, so the screen orientation is left unchanged unless one of these is
	 * set.
	 */
	public final int ORIENTATION_PORTRAIT = 1;
	public final int ORIENTATION_LANDSCAPE = 2;
	public final int ORIENTATION_AUTO = 10;
	
	
	public FreeChargingClient(Context context, int _publishID, int _platformID, String _userKey,
			String _userID) {
		mContext = context;		
		
		publishID = _publishID;
		platformID = _platformID;	
		userKey = _userKey;
		userID = _userID;				
	}

	public void setFreechargingListener(FreeChargingListener _chargingListener) {
		chargingListener = _chargingListener;
	}
	
	public void setData(int _publishID, int _platformID, String _userKey,
			String _userID) {
		publishID = _publishID;
		platformID = _platformID;	
		userKey = _userKey;
		userID = _userID;
	}	

	public void setOrientationType(int type) {
		orientationType = type;		

	}	

	public void showFreeChargingView() {

		// A missing permission takes this branch, and the inner chain reports only the first
		// missing one, in this order, with code 9002. When no listener is set, nothing is reported
		// and the screen simply does not open.
		if (Utils.getInstance().checkPermission(mContext, "ACCESS_NETWORK_STATE") == false
			|| Utils.getInstance().checkPermission(mContext, "INTERNET") == false
			|| Utils.getInstance().checkPermission(mContext, "READ_PHONE_STATE") == false
			|| Utils.getInstance().checkPermission(mContext, "WRITE_EXTERNAL_STORAGE") == false
		) {
			if (Utils.getInstance()
					.checkPermission(mContext, "ACCESS_NETWORK_STATE") == false) {
				if (chargingListener != null)
					chargingListener.onFailedToLoadWebview(9002,
							"You must have ACCESS_NETWORK_STATE permissions in AndroidManifest.xml");
			}
			else if (Utils.getInstance().checkPermission(mContext, "INTERNET") == false) {
				if (chargingListener != null)
					chargingListener.onFailedToLoadWebview(9002,
							"You must have INTERNET permissions in AndroidManifest.xml");
				return;
			} else if (Utils.getInstance().checkPermission(mContext, "READ_PHONE_STATE") == false) {
				if (chargingListener != null)
					chargingListener.onFailedToLoadWebview(9002,
							"You must have READ_PHONE_STATE permissions in AndroidManifest.xml");
				return;
			}else if (Utils.getInstance().checkPermission(mContext, "WRITE_EXTERNAL_STORAGE") == false) {
				if (chargingListener != null)
					chargingListener.onFailedToLoadWebview(9002,
							"You must have WRITE_EXTERNAL_STORAGE permissions in AndroidManifest.xml");
				return;
			} 

		}
		else {
			if(Utils.getInstance().isOnline(mContext)) {
				Intent i = new Intent(mContext,WebViewActivity.class);		
				// This flag is needed because mContext need not be an Activity, and starting an
				// activity from a non-Activity context without a new task throws.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("orientation_type", orientationType);
				i.putExtra("publishid", publishID);
				i.putExtra("platformid", platformID);
				i.putExtra("userkey", userKey);
				i.putExtra("userid", userID);
				
				mContext.startActivity(i);
			} else {
				// With all permissions present but no connection, code 9001 is reported instead of
				// opening the screen.
				if (chargingListener != null)
					chargingListener.onFailedToLoadWebview(9001, "disconnected Network");
			}
		}
	}
}
