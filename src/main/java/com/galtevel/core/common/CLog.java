/*
 * Sends Android log lines under the "Galtevel" tag, with the given tag appended after a space.
 */
package com.galtevel.core.common;

import android.util.Log;

/**
 * Log wrapper. d() logs the class and method that called it.
 */
public class CLog {

	private static final String TAG = "Galtevel";

	public static void d() {
		// Index 0 is d() itself, so index 1 is the method that called it.
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		Log.d(TAG, caller.getClassName() + "." + caller.getMethodName());
	}

	public static void d(String tag, String msg) {
		Log.d(TAG + " " + tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(TAG + " " + tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(TAG + " " + tag, msg);
	}
}
