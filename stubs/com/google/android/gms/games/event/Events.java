// Stand-in for Google Play Games (not served): counts the game's events; quests progress on them.
package com.google.android.gms.games.event;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Events {
	public static class LoadEventsResult implements Result {
		private final EventBuffer mBuffer;

		LoadEventsResult(EventBuffer buffer) {
			mBuffer = buffer;
		}

		public Status getStatus() {
			return new Status(CommonStatusCodes.SUCCESS);
		}

		public EventBuffer getEvents() {
			return mBuffer;
		}
	}

	private final Map<String, Event> mAll = new LinkedHashMap<String, Event>();

	/** Google's side: an event of the game, with its count so far. */
	public void define(String id, long value) {
		mAll.put(id, new Event(id, value));
	}

	public void increment(GoogleApiClient client, String eventId, int incrementAmount) {
		Games.checkConnected(client);
		Event e = mAll.get(eventId);
		if (e != null) {
			e.mValue += incrementAmount;
			Games.Quests.onEvent(eventId, incrementAmount);
		}
	}

	/**
	 * forceReload is ignored, since this stub keeps no cache; each load copies the current counts
	 * into new Event objects.
	 */
	public PendingResult<LoadEventsResult> load(GoogleApiClient client, boolean forceReload) {
		Games.checkConnected(client);
		ArrayList<Event> list = new ArrayList<Event>();
		for (Event e : mAll.values()) {
			list.add(new Event(e.getEventId(), e.mValue));
		}
		return new PendingResult<LoadEventsResult>(new LoadEventsResult(new EventBuffer(list)));
	}
}
