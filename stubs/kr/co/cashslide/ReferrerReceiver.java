// Stand-in for Cashslide's install-referrer receiver (install tracking): logs and keeps the referrer.
package kr.co.cashslide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Cashslide.record("referrer " + intent.getStringExtra("referrer"));
	}
}
