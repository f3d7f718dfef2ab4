/*
 * Reads device facts for the given context: the Android ID, the language through Common, and the
 * code of the network operator.
 */
package com.galtevel.core.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class StatusUtils {

	private Context mContext = null;

	public StatusUtils(Context context) {
		mContext = context;
	}

	public String getDeviceID() {
		return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getLanguageName() {
		return Common.getLanguageName(mContext);
	}

	/** MCC and MNC of the network operator, such as "45005"; "" with no network. */
	public String getCarrierCode() {
		// The value comes straight from TelephonyManager, with nothing added.
		TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return telephony.getNetworkOperator();
	}
}
