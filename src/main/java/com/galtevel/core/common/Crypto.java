package com.galtevel.core.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the key the web server shares. Text goes in and out as UTF-8, cipher text as Base64.
 * A failure is logged and gives "".
 */
public class Crypto {

	private static final byte[] WEB_KEY = "G4lt3v3lW3bK3y16".getBytes();

	private String doAES(int mode, byte[] input) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(WEB_KEY, "AES"), new IvParameterSpec(WEB_KEY));
		byte[] output = cipher.doFinal(input);
		if (mode == Cipher.ENCRYPT_MODE) {
			return Base64.encodeToString(output, Base64.NO_WRAP);
		}
		return new String(output, "UTF-8");
	}

	public String encryptWebAESToString(String text) {
		try {
			return doAES(Cipher.ENCRYPT_MODE, text.getBytes("UTF-8"));
		} catch (Exception e) {
			CLog.e("Crypto", e.toString());
			return "";
		}
	}

	public String decryptWebAESToString(String text) {
		try {
			return doAES(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.DEFAULT));
		} catch (Exception e) {
			CLog.e("Crypto", e.toString());
			return "";
		}
	}
}
