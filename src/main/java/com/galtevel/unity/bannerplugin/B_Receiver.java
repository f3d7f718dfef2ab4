/*
 * Passes each broadcast it receives, with the same context and intent, to three referrer receivers
 * in turn: partytrack's ReferrerReceiver, cashslide's ReferrerReceiver, then IgawReceiver. A fresh
 * instance of each is made per broadcast, and an exception from one stops the later ones.
 */
package com.galtevel.unity.bannerplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igaworks.IgawReceiver;

import it.partytrack.sdk.ReferrerReceiver;

public class B_Receiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		ReferrerReceiver pReceiver = new ReferrerReceiver();
		pReceiver.onReceive(context, intent);

		kr.co.cashslide.ReferrerReceiver cReceiver = new kr.co.cashslide.ReferrerReceiver();
		cReceiver.onReceive(context, intent);

		IgawReceiver adbrixReceiver = new IgawReceiver();
		adbrixReceiver.onReceive(context, intent);
	}
}
