/*
 * Receives push messages through the GCM base service and passes registration and message events
 * to Unity through UnityPlayer.UnitySendMessage, with registration IDs going to "ECPNManager". A
 * message with a "price" extra becomes a local notification, and its text goes to "RootSingleTone"
 * when this app's activity is in front. Any other message is handed to GCMUtils with a language
 * code and the KakaoMainActivity class name, and the string form of its extras is forwarded the
 * same way. The static message field carries the text from onMessage to the Runnable that builds
 * the notification.
 */
package com.galtevel.mb;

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

public class GCMIntentService extends GCMBaseIntentService 
{
	private static final String TAG = "GCMIntentService";
    private static final String SENDER_ID = "";
    private static final String NOTIFICATION_TITLE = "Iron Knights";
    
    public static String message = "";
    
    /**
     * Bound to the looper of the thread that builds the service, so the Runnable posted by
     * generateNotification runs there and not on the thread calling onMessage.
     */
    private Handler handler = new Handler();

    @Override
    protected String[] getSenderIds(Context context) {
    	String[] senders = { SENDER_ID };
        return senders;
    }    
    
    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.i(TAG, "Device registered: regId = " + registrationId);
        // The first two arguments must name a GameObject and a method on the Unity side for the ID
        // to be delivered.
        UnityPlayer.UnitySendMessage("ECPNManager", "RegisterAndroidDevice", registrationId);
    }
    
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "Device unregistered");
        UnityPlayer.UnitySendMessage("ECPNManager", "UnregisterDevice", registrationId);
    }
    @Override
    protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");

		// The "price" key picks the path: its value becomes the notification text, and messages
		// without it go to GCMUtils.
		if (intent.getExtras().containsKey("price") == true) {
			String message = intent.getExtras().getString("price");
			generateNotification(context, message);

			// The notification is queued before this foreground check, so it appears whether or
			// not the app is open; Unity is told only when the app is in front.
			ActivityManager activityManager = (ActivityManager) getSystemService( ACTIVITY_SERVICE );
			// Only the top task is requested; with no task at all, no activity of this app is in front.
			List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
			if (tasks.isEmpty()) return;
			ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
			ComponentName componentInfo = taskInfo.topActivity;

			Log.d("Unity", "PackageName is " + componentInfo.getPackageName() +" " + context.getPackageName());
			// Equal package names mean the top activity belongs to this app.
			if( componentInfo.getPackageName().equals( context.getPackageName() ) == true )
				UnityPlayer.UnitySendMessage("RootSingleTone", "OnRemoteNotification", message);
		}
		else {
			String packageName = context.getPackageName();
			// For example, package com.galtevel.mb gives "com.galtevel.mb.KakaoMainActivity".
			String mainActivityClass = context.getPackageName() + ".KakaoMainActivity";
			// Only Chinese and Korean are supported; everything else falls back to English
			String lang = Locale.getDefault().getLanguage().toLowerCase();
			  // For example, "ja" becomes "en" while "ko" stays "ko".
			  if (!"zh".equals(lang) && !"ko".equals(lang))
                  lang = "en";
			GCMUtils gcmUtil = new GCMUtils(context, lang, packageName,
					mainActivityClass);
			gcmUtil.onMessage(context, intent);

			// Unity gets Bundle.toString() of every extra here, not a single value as on the price
			// path.
			String message = intent.getExtras().toString();

			ActivityManager activityManager = (ActivityManager) getSystemService( ACTIVITY_SERVICE );
			List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
			if (tasks.isEmpty()) return;
			ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
			ComponentName componentInfo = taskInfo.topActivity;

			Log.d("Unity", "PackageName is " + componentInfo.getPackageName() +" " + context.getPackageName());
			if( componentInfo.getPackageName().equals( context.getPackageName() ) == true )
				UnityPlayer.UnitySendMessage("RootSingleTone", "OnRemoteNotification", message);
		}
	}


	@Override
    protected void onDeletedMessages(Context context, int total) {
        Log.i(TAG, "Received deleted messages notification");
    }

    @Override
    public void onError(Context context, String errorId) {
        Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.i(TAG, "Received recoverable error: " + errorId);
        // The base class decides whether the retry goes ahead.
        return super.onRecoverableError(context, errorId);
    }
	
	private void generateNotification(Context context, String message) 
	{		
		// The Runnable reads this static field when it runs, not the argument, so it shows
		// whatever value is stored at that moment.
		GCMIntentService.message = message;
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {

				Context context = GCMIntentService.this;

		        // Resolved by name at runtime; getIdentifier returns 0 when no drawable has that
		        // name.
		        int icon = getResources().getIdentifier("notification_icon", "drawable", context.getPackageName());    
	    
		        long when = System.currentTimeMillis();
		        
		        NotificationManager notificationManager = 
		            (NotificationManager) context.getSystemService(
		            		Context.NOTIFICATION_SERVICE);
		        
		        Notification notification = new Notification(icon, GCMIntentService.message, when);
		  
		        Intent notificationIntent = new Intent();
		        notificationIntent.setClassName(context.getPackageName(), context.getPackageName() + ".KakaoMainActivity");
		        // Together these flags reuse a KakaoMainActivity already on top of its task
		        // instead of stacking a new one.
		        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	  
		        PendingIntent intent = 
		            PendingIntent.getActivity(context, 0, 
		            		notificationIntent, 0);
		        
		        // The title is the app_name string resource, also looked up by name.
		        notification.setLatestEventInfo(context,
		        		getString(getResources().getIdentifier("app_name","string", getPackageName())), 
		        		GCMIntentService.message,
		        intent);
		                       
		        // If a notification with this ID is still showing, reposting it does not sound or
		        // vibrate again.
		        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		        notification.defaults |= Notification.DEFAULT_SOUND;
		 
		        notification.defaults |= Notification.DEFAULT_VIBRATE;
		        
		        // The fixed ID 0 makes each new notification replace the previous one.
		        notificationManager.notify(0, notification);
				
			}
		});
	}
}
