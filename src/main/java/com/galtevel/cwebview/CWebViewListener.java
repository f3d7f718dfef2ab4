/*
 * Callback from CWebViewController when the agreement page closes.
 */
package com.galtevel.cwebview;

public interface CWebViewListener {
	public void onClosedAgreement();
}
