/*
 * A process-wide holder of device helpers and a small token store. The UUID and token methods all
 * go through save and load on the private "token_pref" preferences file. Each key holds one
 * string, and a missing key reads as "".
 */
package com.galtevel.core.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.UUID;

/**
 * Device checks and the stored tokens, kept in the private "token_pref" file.
 */
public class Utils {

	/**
	 * Created as soon as the class loads; Utils has no fields, so this instance only serves as one
	 * entry point to the methods.
	 */
	private static Utils instance = new Utils();

	public static Utils getInstance() {
		return instance;
	}

	/** Whether the manifest grants android.permission. + name. */
	public boolean checkPermission(Context context, String name) {
		// For example, name "INTERNET" checks android.permission.INTERNET for this app's own
		// package.
		return context.getPackageManager().checkPermission("android.permission." + name,
				context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}

	public boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the manager gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	public int PixelFromDP(Context context, int dp) {
		// Adds 0.5 before truncating so the result rounds: 40 dp at density 1.5 gives 60.5, so 60
		// px, and 45 dp gives 67.5 + 0.5, so 68 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Made on the first call, then kept. */
	public String getUUID(Context context) {
		String uuid = load(context, "uuid");
		// An empty stored value counts as missing, so a new random UUID is made and saved.
		if (uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			save(context, "uuid", uuid);
		}
		return uuid;
	}

	private boolean save(Context context, String key, String value) {
		SharedPreferences pref = context.getSharedPreferences("token_pref", Activity.MODE_PRIVATE);
		// commit writes at once and returns whether the write succeeded, which each save method
		// passes back.
		return pref.edit().putString(key, value).commit();
	}

	private String load(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("token_pref", Activity.MODE_PRIVATE);
		return pref.getString(key, "");
	}

	public boolean saveFacebookToken(Context context, String token) {
		return save(context, "facebookToken", token);
	}

	public String loadFacebookToken(Context context) {
		return load(context, "facebookToken");
	}

	public boolean saveAccessToken(Context context, String token) {
		return save(context, "accessToken", token);
	}

	public String loadAccessToken(Context context) {
		return load(context, "accessToken");
	}

	public boolean saveSessionToken(Context context, String token) {
		return save(context, "sessionToken", token);
	}

	public String loadSessionToken(Context context) {
		return load(context, "sessionToken");
	}

	public boolean saveExtToken(Context context, String token) {
		return save(context, "extToken", token);
	}

	public String loadExtToken(Context context) {
		return load(context, "extToken");
	}
}
