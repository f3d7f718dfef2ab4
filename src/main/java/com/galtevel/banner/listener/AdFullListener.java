/*
 * Callbacks from AdFullView for ready, a failed load and in-game moves.
 */
package com.galtevel.banner.listener;

public interface AdFullListener {
	public void onReadyToShow();

	public void onFailedToLoadAd(int code, String msg);

	public void onMoveInGame(String type);
}
