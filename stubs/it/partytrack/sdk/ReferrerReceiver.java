// Stand-in for Party Track's install-referrer receiver (install tracking): logs and keeps the referrers.
package it.partytrack.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ReferrerReceiver extends BroadcastReceiver {

	public static final List<String> referrers = new ArrayList<String>();

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		Log.d("PartyTrack", "referrer " + referrer);
		referrers.add(referrer);
	}
}
