// Stand-in for the GCM client library's base service (Google Cloud Messaging is not served here):
// it turns the GCM intents the device delivers into the callbacks its subclass overrides.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Arrays;

/**
 * Dispatches GCM intents to the abstract callbacks much as the library does, but it differs in how
 * it handles retries and deleted-message counts.
 */
public abstract class GCMBaseIntentService extends IntentService {

	private static final String TAG = "GCMBaseIntentService";
	private static final String PREFS = "com.google.android.gcm";
	private static final String REG_ID = "regId";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	protected abstract String[] getSenderIds(Context context);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onDeletedMessages(Context context, int total);

	protected abstract void onError(Context context, String errorId);

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = this;
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			String regId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			String stored = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(REG_ID, "");
			if (regId != null) {
				Log.i(TAG, "registered for senders " + Arrays.toString(getSenderIds(context)));
				context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(REG_ID, regId).commit();
				onRegistered(context, regId);
			} else if (intent.getStringExtra("unregistered") != null) {
				context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(REG_ID).commit();
				onUnregistered(context, stored);
			} else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
				// When onRecoverableError returns true, the library schedules a retry with growing
				// backoff, whereas this stub only logs the returned value and never retries.
				Log.i(TAG, "retry later: " + onRecoverableError(context, error));
			} else {
				onError(context, error);
			}
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				// A missing or non-numeric total_deleted throws NumberFormatException here, where
				// the library logs it and skips onDeletedMessages; other message_type values reach
				// onMessage here, where the library logs them instead.
				onDeletedMessages(context, Integer.parseInt(intent.getStringExtra("total_deleted")));
			} else {
				onMessage(context, intent);
			}
		}
	}
}
