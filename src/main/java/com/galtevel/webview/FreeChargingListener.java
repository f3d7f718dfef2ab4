/*
 * A single callback reporting that a webview failed to load, with an error code and a message.
 */
package com.galtevel.webview;

public interface FreeChargingListener {
	public void onFailedToLoadWebview(int errorCode, String message);
}
