/*
 * Callbacks from AdMultiView for ready, a failed load's status and in-game moves.
 */
package com.galtevel.banner.listener;

public interface AdMultiListener {
	public void onReadyToShow();

	public void onFailedToLoadAd(int code);

	public void onMoveInGame(String type);
}
