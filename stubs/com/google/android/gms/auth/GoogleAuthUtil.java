// Stand-in for Google Play services' auth (sign-in service; not served): OAuth tokens for the
// device's Google accounts, made from account and scope (the same pair always gets the same token)
// and kept in the device's token cache until invalidated.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class GoogleAuthUtil {
	private static final Map<String, String> sCache = new HashMap<String, String>();

	public static String getToken(Context context, String accountName, String scope) throws IOException, UserRecoverableAuthException, GoogleAuthException {
		boolean found = false;
		for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
			found |= account.name.equals(accountName);
		}
		if (!found) {
			throw new GoogleAuthException("BadUsername");
		}
		String key = accountName + " " + scope;
		synchronized (sCache) {
			String token = sCache.get(key);
			if (token == null) {
				token = "ya29." + digest(key);
				sCache.put(key, token);
			}
			return token;
		}
	}

	public static void invalidateToken(Context context, String token) {
		synchronized (sCache) {
			sCache.values().remove(token);
		}
	}

	private static String digest(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
