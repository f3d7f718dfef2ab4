package com.galtevel.findapp;

/**
 * The offerwall's results, handed in by its caller.
 */
public interface ChargeListener {
	public void onFailure(int actionType, String message);

	public void onSuccess(String itemName);
}
