// Stand-in for Google Play Games (not served): the achievements a load answered.
package com.google.android.gms.games.achievement;

import java.util.List;

public class AchievementBuffer {
	private List<Achievement> mList;

	AchievementBuffer(List<Achievement> list) {
		mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public Achievement get(int i) {
		return mList.get(i);
	}

	public void close() {
		mList = null;
	}
}
