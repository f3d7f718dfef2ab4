/*
 * Reads and writes values in the private SharedPreferences file "banner_pref", and converts
 * between JSON object text and a Bundle. Each setter commits at once and returns the result of
 * commit. Each getter returns a fixed default when its key is missing: a placeholder user name, an
 * empty string, or 0.
 */
package com.galtevel.sso.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthCommon {
	
	public static String getFacebookName(Context context) {
		// A missing name yields "Facebook User", so callers cannot tell a stored name from none
		// stored by the value alone.
		SharedPreferences pref = context.getSharedPreferences("banner_pref", Activity.MODE_PRIVATE);
		String name = pref.getString("fName", "Facebook User");
		return name;
	}
	
	public static boolean setFacebookName(Context context, String name) {
		SharedPreferences pref = context.getSharedPreferences("banner_pref", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("fName", name);
		return editor.commit();
	}
	
	public static String getGooglePlusName(Context context) {
		SharedPreferences pref = context.getSharedPreferences("banner_pref", Activity.MODE_PRIVATE);
		String name = pref.getString("gName", "Google+ User");
		return name;
	}
	
	public static boolean setGooglePlusName(Context context, String name) {
		SharedPreferences pref = context.getSharedPreferences("banner_pref", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("gName", name);
		return editor.commit();
	}
	
	public static boolean saveGoogleToken(Context context, String gat){
		SharedPreferences pref = context.getSharedPreferences("banner_pref", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("gToken", gat);
		return editor.commit();
	}
	
	public static String loadGoogleToken(Context context){
		SharedPreferences pref = context.getSharedPreferences("banner_pref", Activity.MODE_PRIVATE);
		String gat = pref.getString("gToken", "");
		return gat;
	}
	
	public static boolean removeGoogleToken(Context context){
		// This writes an empty string rather than removing the key, so loadGoogleToken returns ""
		// in both the cleared case and the never-saved case.
		SharedPreferences pref = context.getSharedPreferences("banner_pref", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("gToken", "");
		return editor.commit();
	}
	
	public static int getMarketId(Context context) {
        SharedPreferences pref = context.getSharedPreferences("banner_pref", Activity.MODE_PRIVATE);
        // Returns 0 when nothing has been stored.
        int mId = pref.getInt("marketId", 0);
        return mId; 
	}

    public static boolean setMarketId(Context context, int marketId) {
        SharedPreferences pref = context.getSharedPreferences("banner_pref", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("marketId", marketId);
        return editor.commit();
    }
    
    public static String getNationCode(Context context) {
        SharedPreferences pref = context.getSharedPreferences("banner_pref", Activity.MODE_PRIVATE);
        String nationCode = pref.getString("nationCode", "");
        return nationCode;
    }

    public static boolean setNationCode(Context context, String nationCode) {
        SharedPreferences pref = context.getSharedPreferences("banner_pref", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("nationCode", nationCode);
        return editor.commit();
    }
	
	/**
	 * Every value is stored as its string form via "" + value. A nested object or array becomes
	 * its JSON text and a JSON null becomes "null". If the text does not parse, the exception is
	 * caught and an empty Bundle is returned.
	 */
	public static Bundle toBundle(String json) {
		Bundle result = new Bundle();
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> iter = object.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				result.putString(key, "" + object.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Values are put as they are. Because the try is inside the loop, a key whose put throws is
	 * skipped and the remaining keys are still written. Android's JSONObject leaves a key out when
	 * its value is null.
	 */
	public static String toJson(Bundle bundle) {
		Iterator<String> iter = bundle.keySet().iterator();
		JSONObject object = new JSONObject();
		while (iter.hasNext()) {
			try {
				String key = iter.next();
				object.put(key, bundle.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object.toString();
	}
}
