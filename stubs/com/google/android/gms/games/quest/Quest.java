// Stand-in for Google Play Games (not served): a quest with one milestone.
package com.google.android.gms.games.quest;

public class Quest {
	public static final int STATE_OPEN = 2;
	public static final int STATE_ACCEPTED = 3;
	public static final int STATE_COMPLETED = 4;

	private final String mId;
	private final Milestone mMilestone;
	int mState = STATE_OPEN;

	Quest(String id, Milestone milestone) {
		mId = id;
		mMilestone = milestone;
	}

	public String getQuestId() {
		return mId;
	}

	public Milestone getCurrentMilestone() {
		return mMilestone;
	}

	public int getState() {
		return mState;
	}
}
