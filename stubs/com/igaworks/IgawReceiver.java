// Stand-in for IGAWorks' install-referrer receiver (install tracking): logs and keeps the referrer.
package com.igaworks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IgawReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		IgawCommon.record("referrer " + intent.getStringExtra("referrer"));
	}
}
