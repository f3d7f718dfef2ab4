/*
 * Forwards charge results to the Unity object AndroidFreeManager: a failure is sent as
 * "actionType:message", for example "2:timeout", and a success as the item name.
 */
package com.galtevel.unity.offerwallplugin;

import com.galtevel.findapp.ChargeListener;
import com.unity3d.player.UnityPlayer;

public class ChargeListenerForUnity implements ChargeListener {

	@Override
	public void onFailure(int actionType, String message) {
		UnityPlayer.UnitySendMessage("AndroidFreeManager", "onFailure", actionType + ":" + message);
	}

	@Override
	public void onSuccess(String itemName) {
		UnityPlayer.UnitySendMessage("AndroidFreeManager", "onSuccess", itemName);
	}

}
