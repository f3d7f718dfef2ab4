/*
 * Callbacks from AdSlideView for in-game moves and for failed or empty loads.
 */
package com.galtevel.banner.listener;

public interface AdSlideListener {
	public void onMoveInGame(String type);

	public void onFailedToLoadAd();
}
