/*
 * Exposes one mutable static string that holds the SDK version label.
 */
package com.galtevel.webview.version;

public class SDK {
	public static String VERSION = "A.1.1.0";
}
