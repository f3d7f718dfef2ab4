// Stand-in for the Cashslide SDK (reward ad tracking; its servers are not here): logs and keeps
// the events it is handed for the run in calls.
package kr.co.cashslide;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cashslide {

	/** What the Cashslide classes were handed, in order. */
	public static final List<String> calls = new ArrayList<String>();

	private String mUserId;

	public Cashslide(Context context, String userId) {
		mUserId = userId;
	}

	static void record(String call) {
		Log.d("Cashslide", call);
		calls.add(call);
	}

	public void appFirstLaunched() {
		record("appFirstLaunched " + mUserId);
	}

	public void missionCompleted() {
		record("missionCompleted " + mUserId);
	}
}
