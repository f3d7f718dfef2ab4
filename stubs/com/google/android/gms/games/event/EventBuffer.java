// Stand-in for Google Play Games (not served): the events a load answered.
package com.google.android.gms.games.event;

import java.util.List;

public class EventBuffer {
	private List<Event> mList;

	EventBuffer(List<Event> list) {
		mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public Event get(int i) {
		return mList.get(i);
	}

	public void close() {
		mList = null;
	}
}
