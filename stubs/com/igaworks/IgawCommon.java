// Stand-in for IGAWorks' tracking SDK (ad and install tracking; its servers are not here): it logs
// what it is handed and keeps it for the run in calls.
package com.igaworks;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IgawCommon {

	/** What the IGAWorks classes were handed, in order. */
	public static final List<String> calls = new ArrayList<String>();

	public static void record(String call) {
		Log.d("IGAWorks", call);
		calls.add(call);
	}

	public static void startApplication(Context context) {
		record("startApplication " + context.getPackageName());
	}

	public static void startSession(Context context) {
		record("startSession " + context.getClass().getName());
	}

	public static void endSession() {
		record("endSession");
	}
}
