// Stand-in for Google Play Games (not served): one achievement of the player, standard or incremental.
package com.google.android.gms.games.achievement;

public class Achievement {
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;

	private final String mId;
	final int mTotalSteps;
	int mSteps;
	int mState;

	Achievement(String id, int totalSteps, boolean unlocked) {
		mId = id;
		mTotalSteps = totalSteps;
		mState = unlocked ? STATE_UNLOCKED : STATE_REVEALED;
		mSteps = unlocked ? totalSteps : 0;
	}

	public String getAchievementId() {
		return mId;
	}

	public int getType() {
		return mTotalSteps > 0 ? TYPE_INCREMENTAL : TYPE_STANDARD;
	}

	public int getState() {
		return mState;
	}
}
