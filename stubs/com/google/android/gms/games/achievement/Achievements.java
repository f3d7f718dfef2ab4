// Stand-in for Google Play Games (not served): the player's achievements; incremental ones unlock at their total steps.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Achievements {
	public static class LoadAchievementsResult implements Result {
		private final AchievementBuffer mBuffer;

		LoadAchievementsResult(AchievementBuffer buffer) {
			mBuffer = buffer;
		}

		public Status getStatus() {
			// Always SUCCESS in this stub, whatever the load met.
			return new Status(CommonStatusCodes.SUCCESS);
		}

		public AchievementBuffer getAchievements() {
			return mBuffer;
		}
	}

	private final Map<String, Achievement> mAll = new LinkedHashMap<String, Achievement>();

	/** Google's side: totalSteps 0 makes a standard achievement, more an incremental one. */
	public void define(String id, int totalSteps, boolean unlocked) {
		mAll.put(id, new Achievement(id, totalSteps, unlocked));
	}

	public Achievement get(String id) {
		return mAll.get(id);
	}

	public void unlock(GoogleApiClient client, String id) {
		Games.checkConnected(client);
		Achievement a = mAll.get(id);
		if (a != null && a.getType() == Achievement.TYPE_STANDARD) {
			a.mState = Achievement.STATE_UNLOCKED;
		}
	}

	public void increment(GoogleApiClient client, String id, int numSteps) {
		Games.checkConnected(client);
		Achievement a = mAll.get(id);
		if (a != null && a.getType() == Achievement.TYPE_INCREMENTAL && a.mState != Achievement.STATE_UNLOCKED) {
			a.mSteps = Math.min(a.mSteps + numSteps, a.mTotalSteps);
			if (a.mSteps == a.mTotalSteps) {
				a.mState = Achievement.STATE_UNLOCKED;
			}
		}
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		Games.checkConnected(client);
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	/**
	 * forceReload is ignored, and the buffer holds the live Achievement objects, so later unlocks
	 * and increments show through an already loaded buffer, unlike the library's snapshot buffers.
	 */
	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		Games.checkConnected(client);
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(
				new AchievementBuffer(new ArrayList<Achievement>(mAll.values()))));
	}
}
