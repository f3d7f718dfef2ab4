package com.galtevel.core.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Language, BW id and the logged-in user's id and type, kept in the private "core_pref" file.
 */
public class Common {

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences("core_pref", Activity.MODE_PRIVATE);
	}

	/**
	 * The stored language, else the device's. Only "ko", "zh" or "en" come back.
	 */
	public static String getLanguageName(Context context) {
		String lang = getPref(context).getString("language", "");
		if (lang.length() == 0) {
			lang = Locale.getDefault().getLanguage().toLowerCase();
		}
		if (!"ko".equals(lang) && !"zh".equals(lang)) {
			lang = "en";
		}
		return lang;
	}

	public static boolean setLanguageName(Context context, String lang) {
		return getPref(context).edit().putString("language", lang).commit();
	}

	public static boolean setBwId(Context context, String bwid) {
		return getPref(context).edit().putString("bwId", bwid).commit();
	}

	public static String getUserType(Context context) {
		return getPref(context).getString("userType", "");
	}

	public static boolean setUserType(Context context, String userType) {
		return getPref(context).edit().putString("userType", userType).commit();
	}

	public static String getUserId(Context context) {
		return getPref(context).getString("userId", "");
	}

	public static boolean setUserId(Context context, String userId) {
		return getPref(context).edit().putString("userId", userId).commit();
	}
}
