// Stand-in for Google Play Games (not served): a quest's goal (an event reaching a count) and its reward.
package com.google.android.gms.games.quest;

public class Milestone {
	public static final int STATE_NOT_STARTED = 1;
	public static final int STATE_NOT_COMPLETED = 2;
	public static final int STATE_COMPLETED_NOT_CLAIMED = 3;
	public static final int STATE_CLAIMED = 4;

	private final String mId;
	final String mEventId;
	final long mTarget;
	private final byte[] mReward;
	long mCount;
	int mState = STATE_NOT_STARTED;

	Milestone(String id, String eventId, long target, byte[] reward) {
		mId = id;
		mEventId = eventId;
		mTarget = target;
		mReward = reward;
	}

	public String getMilestoneId() {
		return mId;
	}

	public byte[] getCompletionRewardData() {
		return mReward;
	}

	public int getState() {
		return mState;
	}
}
