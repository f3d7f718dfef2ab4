/*
 * Turns an incoming push intent into a system notification in the configured language. onMessage
 * picks the text and logs it. It then posts a runnable to the main looper, which builds an intent
 * for the main activity, looks up the title and icon by resource name in the given package, and
 * posts the notification. The four constructor values are kept and read later inside that
 * runnable.
 */
package com.galtevel.actozgcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.galtevel.core.common.CLog;

/**
 * Shows a push as a notification in one language. The push carries its text per language as
 * "msg_ko", "msg_zh", "msg_en", or one text as "message".
 */
public class GCMUtils {

	/**
	 * A fixed id, so each new push replaces the notification still shown instead of adding another
	 * one.
	 */
	private static final int NOTIFICATION_ID = 1;

	private Context mContext;
	private String mLang;
	private String mPackageName;
	private String mMainActivityClass;

	public GCMUtils(Context context, String lang, String packageName, String mainActivityClass) {
		mContext = context;
		mLang = lang;
		mPackageName = packageName;
		mMainActivityClass = mainActivityClass;
	}

	public void onMessage(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// With mLang "ko" this reads "msg_ko"; when the push has no text for that language, the
		// single "message" text is used, and the result may still be null.
		String message = extras.getString("msg_" + mLang);
		if (message == null) {
			message = extras.getString("message");
		}
		CLog.d("GCMUtils", mLang + ": " + message);
		final String text = message;
		// The service hands pushes over on its worker thread; the notification is posted on the main one.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent open = new Intent();
				open.setClassName(mPackageName, mMainActivityClass);
				// SINGLE_TOP with CLEAR_TOP brings a main activity that is already running to the
				// front instead of stacking a new one.
				open.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across pushes
				// and updates it each time.
				PendingIntent pending = PendingIntent.getActivity(mContext, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);
				// Resources are looked up by name in mPackageName, so the host app has to define
				// the string app_name and the drawable notification_icon.
				String title = mContext.getString(mContext.getResources().getIdentifier("app_name", "string", mPackageName));
				Notification notification = new Notification.Builder(mContext)
						.setSmallIcon(mContext.getResources().getIdentifier("notification_icon", "drawable", mPackageName))
						.setContentTitle(title)
						.setContentText(text)
						.setTicker(text)
						.setContentIntent(pending)
						.setAutoCancel(true)
						.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
						.build();
				NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.notify(NOTIFICATION_ID, notification);
			}
		});
	}
}
