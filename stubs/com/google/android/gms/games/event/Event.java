// Stand-in for Google Play Games (not served): one event and how often the player made it happen.
package com.google.android.gms.games.event;

public class Event {
	private final String mId;
	long mValue;

	Event(String id, long value) {
		mId = id;
		mValue = value;
	}

	public String getEventId() {
		return mId;
	}

	public long getValue() {
		return mValue;
	}
}
