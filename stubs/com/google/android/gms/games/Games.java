// Stand-in for Google Play Games (a game's server and sign-in service; not served): keeps a run's achievements, events, scores and quests.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.event.Events;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.quest.Quests;

public final class Games {
	public static final Api API = new Api("Games.API");

	// Google's side for the signed-in player; a run fills it through define(...) and reset() empties it.
	public static Achievements Achievements;
	public static Leaderboards Leaderboards;
	public static Events Events;
	public static Quests Quests;

	static {
		reset();
	}

	public static void reset() {
		Achievements = new Achievements();
		Leaderboards = new Leaderboards();
		Events = new Events();
		Quests = new Quests();
	}

	public static PendingResult<Status> signOut(GoogleApiClient client) {
		checkConnected(client);
		return new PendingResult<Status>(new Status(CommonStatusCodes.SUCCESS));
	}

	/** Calls on a client that is not connected with the Games API fail, as the service's do. */
	public static void checkConnected(GoogleApiClient client) {
		if (!client.hasConnectedApi(API)) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}
}
