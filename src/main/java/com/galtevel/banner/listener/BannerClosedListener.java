package com.galtevel.banner.listener;

/**
 * How a full or multi banner went away: closed by the user, or nothing to show for its code.
 */
public interface BannerClosedListener {
	public void closeFullBannerUser(String viewKey);

	public void closeFullBannerNothing(String viewKey);

	public void closeMultiBannerUser(String viewKey);

	public void closeMultiBannerNothing(String viewKey);
}
