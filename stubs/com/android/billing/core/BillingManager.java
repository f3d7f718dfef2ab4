// Stand-in for the in-app billing library (the store is not here): it answers Unity unpaid: the
// products are known by id only, no purchase is ever made and so nothing can be consumed.
package com.android.billing.core;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class BillingManager {

	private static final String TARGET = "BillingManager";

	private ArrayList<String> mProductIds = new ArrayList<String>();

	public BillingManager(Activity activity) {
	}

	private void answer(String method, String message) {
		Log.d("BillingManager", method + " " + message);
		UnityPlayer.UnitySendMessage(TARGET, method, message);
	}

	public void connect(ArrayList<String> productIds, String publicKey) {
		mProductIds = productIds;
		answer("OnConnected", String.valueOf(productIds.size()));
	}

	public void retrieveProducDetails() {
		answer("OnProductDetails", mProductIds.toString());
	}

	public void purchase(String sku, String developerPayload) {
		answer("OnPurchaseFailed", sku + ": not paid");
	}

	public void consume(String sku) {
		answer("OnConsumeFailed", sku + ": not owned");
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("BillingManager", "no purchase pending for " + requestCode);
	}
}
