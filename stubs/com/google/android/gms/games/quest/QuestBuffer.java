// Stand-in for Google Play Games (not served): the quests a load answered.
package com.google.android.gms.games.quest;

import java.util.List;

public class QuestBuffer {
	private List<Quest> mList;

	QuestBuffer(List<Quest> list) {
		mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public Quest get(int i) {
		return mList.get(i);
	}

	public void close() {
		mList = null;
	}
}
