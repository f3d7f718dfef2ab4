package com.galtevel.webview.version;

public class SDK {
	/**
	 * Not final, so any code can reassign this at runtime.
	 */
	public static String VERSION = "A.1.1.0";
}
