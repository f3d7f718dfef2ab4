// Stand-in for Google Play Games (not served): quests are accepted, completed by their event's count, then claimed.
package com.google.android.gms.games.quest;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Quests {
	public static class LoadQuestsResult implements Result {
		private final QuestBuffer mBuffer;

		LoadQuestsResult(QuestBuffer buffer) {
			mBuffer = buffer;
		}

		public Status getStatus() {
			return new Status(CommonStatusCodes.SUCCESS);
		}

		public QuestBuffer getQuests() {
			return mBuffer;
		}
	}

	private final Map<String, Quest> mAll = new LinkedHashMap<String, Quest>();
	private GoogleApiClient mClient;
	private QuestUpdateListener mListener;

	/** Google's side: an open quest, done when eventId has been counted target times after accepting. */
	public void define(String id, String milestoneId, String eventId, long target, String reward) {
		mAll.put(id, new Quest(id, new Milestone(milestoneId, eventId, target, reward.getBytes(Charset.forName("UTF-8")))));
	}

	public Quest get(String id) {
		return mAll.get(id);
	}

	public Intent getQuestsIntent(GoogleApiClient client, int[] questSelectors) {
		Games.checkConnected(client);
		return new Intent("com.google.android.gms.games.SHOW_QUESTS")
				.putExtra("com.google.android.gms.games.QUEST_SELECTORS", questSelectors);
	}

	/** The quests whose state is one of the selectors; this stand-in keeps them in the order defined. */
	public PendingResult<LoadQuestsResult> load(GoogleApiClient client, int[] questSelectors, int sortOrder, boolean forceReload) {
		// forceReload and sortOrder are both ignored here.
		Games.checkConnected(client);
		ArrayList<Quest> list = new ArrayList<Quest>();
		for (Quest q : mAll.values()) {
			for (int s : questSelectors) {
				if (q.mState == s) {
					list.add(q);
				}
			}
		}
		return new PendingResult<LoadQuestsResult>(new LoadQuestsResult(new QuestBuffer(list)));
	}

	/**
	 * Returns nothing, where the library's accept and claim return a PendingResult; an unknown id
	 * or a quest that is not open is silently ignored.
	 */
	public void accept(GoogleApiClient client, String questId) {
		Games.checkConnected(client);
		Quest q = mAll.get(questId);
		if (q != null && q.mState == Quest.STATE_OPEN) {
			q.mState = Quest.STATE_ACCEPTED;
			q.getCurrentMilestone().mState = Milestone.STATE_NOT_COMPLETED;
		}
	}

	public void claim(GoogleApiClient client, String questId, String milestoneId) {
		Games.checkConnected(client);
		Quest q = mAll.get(questId);
		Milestone m = q == null ? null : q.getCurrentMilestone();
		if (m != null && m.getMilestoneId().equals(milestoneId) && m.mState == Milestone.STATE_COMPLETED_NOT_CLAIMED) {
			m.mState = Milestone.STATE_CLAIMED;
		}
	}

	/** One listener per client: a new registration replaces the last. */
	public void registerQuestUpdateListener(GoogleApiClient client, QuestUpdateListener listener) {
		Games.checkConnected(client);
		mClient = client;
		mListener = listener;
	}

	/** Called by Events when the player's event counts grow. */
	public void onEvent(String eventId, int amount) {
		for (final Quest q : mAll.values()) {
			Milestone m = q.getCurrentMilestone();
			if (q.mState != Quest.STATE_ACCEPTED || !m.mEventId.equals(eventId)) {
				continue;
			}
			m.mCount += amount;
			if (m.mCount >= m.mTarget) {
				q.mState = Quest.STATE_COMPLETED;
				m.mState = Milestone.STATE_COMPLETED_NOT_CLAIMED;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (mListener != null && mClient.isConnected()) {
							mListener.onQuestCompleted(q);
						}
					}
				});
			}
		}
	}
}
