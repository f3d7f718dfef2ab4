// Stand-in for Google Play Games (not served): the player's best score on each leaderboard.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {
	private final Map<String, Long> mBest = new HashMap<String, Long>();

	/** Google's side: the best score kept for the leaderboard, or null. */
	public Long getScore(String leaderboardId) {
		return mBest.get(leaderboardId);
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		Games.checkConnected(client);
		Long best = mBest.get(leaderboardId);
		if (best == null || score > best) {
			mBest.put(leaderboardId, score);
		}
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		Games.checkConnected(client);
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
				.putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		Games.checkConnected(client);
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}
}
