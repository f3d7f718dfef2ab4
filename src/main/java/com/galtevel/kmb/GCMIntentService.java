package com.galtevel.kmb;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.galtevel.actozgcm.GCMUtils;
import com.google.android.gcm.GCMBaseIntentService;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Locale;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String SENDER_ID = "";
	private static final String NOTIFICATION_TITLE = "Iron Knights";
	private static final String TAG = "GCMIntentService";
	
	/**
	 * message is static and overwritten by each notification. The posted Runnable reads it when it
	 * runs, so a newer message can replace the text of one still pending.
	 */
	public static String message="";
	private Handler handler = new Handler();

	/**
	 * Returns the sender ids used for GCM registration.
	 */
	@Override
	protected String[] getSenderIds( Context context ) {
		String[] ids = { SENDER_ID };
		return ids;
	}

	/**
	 * Method called on device registered
	 * 
	 * @param context
	 *            application's context
	 * @param registrationId
	 *            the registrationId
	 */
	@Override
	protected void onRegistered( Context context, String registrationId ) {
		Log.i( TAG, "Device registered: regId = " + registrationId );
		UnityPlayer.UnitySendMessage("ECPNManager", "RegisterAndroidDevice", registrationId);

	}

	/**
	 * Method called on device unregistred
	 * 
	 * @param context
	 *            application's context
	 * @param registrationId
	 *            the registrationId
	 */
	@Override
	protected void onUnregistered( Context context, String registrationId ) {
		Log.i( TAG, "Device unregistered" );
		
		UnityPlayer.UnitySendMessage("ECPNManager", "UnregisterDevice", registrationId);
	}

	/**
	 * Method called on receiving a new message from GCM server
	 * 
	 * @param context
	 *            application's context
	 * @param intent
	 *            the intent
	 */
	@Override
	protected void onMessage( Context context, Intent intent ) {
		Log.i( TAG, "Received message" );
		// Messages with a "price" extra are shown here directly; all others go to GCMUtils.
		// getExtras() is assumed non-null.
		if ( intent.getExtras().containsKey("price")) {
			String text = intent.getExtras().getString("price");
			generateNotification( context, text );

			ActivityManager am = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
			// Only the top task is fetched. Unity is told only when this package owns the
			// foreground activity; with no task at all, nothing is in front.
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			if (taskInfo.isEmpty()) return;
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			Log.d("Unity", "PackageName is "+componentInfo.getPackageName() +" "+context.getPackageName());
			if(componentInfo.getPackageName().equals(context.getPackageName()))
				UnityPlayer.UnitySendMessage("RootSingleTone", "OnRemoteNotification", text);

		}
		else{
			
			String packageName = context.getPackageName();
			String mainActivityClass = context.getPackageName()+".KakaoMainActivity";
			
			String lang = Locale.getDefault().getLanguage().toLowerCase();

			// Any language other than Chinese or Korean falls back to "en".
			if(!"zh".equals(lang) && !"ko".equals(lang)){
				lang ="en";
			}
			GCMUtils gcm = new GCMUtils( context, lang, packageName, mainActivityClass);
			gcm.onMessage(context, intent);
		
			// Unity receives the Bundle's toString() of all extras, not a single field.
			String text = intent.getExtras().toString();
			ActivityManager am = (ActivityManager)this.getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
			if (taskInfo.isEmpty()) return;
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			Log.d("Unity", "PackageName is "+componentInfo.getPackageName() +" "+context.getPackageName());
			if(componentInfo.getPackageName().equals(context.getPackageName()))
				UnityPlayer.UnitySendMessage("RootSingleTone", "OnRemoteNotification", text);

		}

	}

	/**
	 * Method called on receiving a deleted message
	 * 
	 * @param context
	 *            application's context
	 * @param total
	 *            total of messages deleted by the GCM server
	 */
	@Override
	protected void onDeletedMessages( Context context, int total ) {
		Log.i( TAG, "Received deleted messages notification" );
	}

	/**
	 * Method called on Error
	 * 
	 * @param context
	 *            application's context
	 * @param errorId
	 *            the error id
	 */
	@Override
	public void onError( Context context, String errorId ) {
		Log.i( TAG, "Received error: " + errorId );
	}

	/**
	 * Method called on Error
	 * 
	 * @param context
	 *            application's context
	 * @param errorId
	 *            the error id
	 */
	@Override
	protected boolean onRecoverableError( Context context, String errorId ) {
		// log message
		Log.i( TAG, "Received recoverable error: " + errorId );
		return super.onRecoverableError( context, errorId );
	}

	/**
	 * Create a notification to inform the user that server has sent a message.
	 */
	private void generateNotification( Context context, String text ) {

		message = text;
		
		// The handler was created with the service, so the notification is built on the main
		// thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Context context = GCMIntentService.this;
				// The icon is looked up by name at run time; it is 0 if no drawable named
				// notification_icon exists.
				int icon = getResources().getIdentifier("notification_icon", "drawable", context.getPackageName() );
				long when = System.currentTimeMillis();
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification(icon, message, when);
	
				// set intent so it does not start a new activity
				Intent notificationIntent = new Intent();
				notificationIntent.setClassName(context.getPackageName() , context.getPackageName()+".KakaoMainActivity");
				// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the activity in its
				// task instead of stacking a new one.
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
				notification.setLatestEventInfo(context,  GCMIntentService.this.getString(GCMIntentService.this.getResources().getIdentifier("app_name", "string", GCMIntentService.this.getPackageName()  )),message, intent);
				notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
				
				// Play default notification sound
				notification.defaults |= Notification.DEFAULT_SOUND;
				
				// Vibrate if vibrate is enabled
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				// Every notification uses id 0, so each new one replaces the previous one.
				// FLAG_ONLY_ALERT_ONCE keeps that replacement silent while the old one is still
				// showing.
				notificationManager.notify(0, notification);	
			}
		});
	}
}
