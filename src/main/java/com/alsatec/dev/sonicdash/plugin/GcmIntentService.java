/*
 * Handles push intents on the IntentService worker thread and routes each one by its extras. An
 * "alert" key sends it down the PNote path and a "payload" key hands it to PropellerSDK; an intent
 * carrying both goes down both paths. The PNote path acts only on the GCM receive action.
 * Send-error and deleted types are only logged. A regular message is dumped to the log in
 * development builds and turned into a system notification that reopens DashActivity with "launch"
 * and "mid" extras. Every call ends by releasing the wake lock from GcmBroadcastReceiver,
 * whichever path ran.
 */
package com.alsatec.dev.sonicdash.plugin;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;

import com.fuelpowered.lib.propeller.PropellerSDK;
import com.fuelpowered.lib.propeller.PropellerSDKNotificationActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Calendar;
import java.util.Iterator;

public class GcmIntentService extends IntentService {

    public GcmIntentService()
    {
        // IntentService uses this name for its worker thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        // An intent with empty extras skips all routing but still reaches the wake-lock release at
        // the end.
        if (!extras.isEmpty())
        {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);

            if (extras.getString("alert") != null)
            {
                SLGlobal.DebugLog(DebugLogType.Log_Push, "PUSH: PNote notification received.");

                // PNote
                handleIntent_PNote(intent, messageType, extras);
            }

            // The two key checks are independent rather than else-if, so one intent can be handled
            // as both PNote and FUEL.
            if (extras.getString("payload") != null)
            {
                SLGlobal.DebugLog(DebugLogType.Log_Push, "PUSH: FUEL notification received.");

                // FUEL
                handleIntent_Fuel(intent, messageType);
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void handleIntent_PNote(Intent intent, String messageType, Bundle extras)
    {
        String action = intent.getAction();

        // Any other action is ignored without logging.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action))
        {
            // Send-error and deleted types only reach sendNotification, so nothing is shown to the
            // user for them.
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType))
            {
                sendNotification("Send error: " + extras.toString());
            }
            else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType))
            {
                sendNotification("Deleted messages on server: " + extras.toString());
            }
            /* If it's a regular GCM message, do some work. */
            else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
            {
                SLGlobal.DebugLog(DebugLogType.Log_Push, "Received: " + extras.toString());
                analyzeIntent(getApplicationContext(), intent);
            }
        }
    }

    private void handleIntent_Fuel(Intent intent, String messageType) {
        // Only regular data messages reach PropellerSDK, together with an Intent naming
        // PropellerSDKNotificationActivity.
        if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            PropellerSDK.handleGCMNotification(this, intent, new Intent(this, PropellerSDKNotificationActivity.class));
        }
    }

    // Only logs the message.
    private void sendNotification(String msg){
        SLGlobal.DebugLog(DebugLogType.Log_Push, "SendNotification(): " + msg);
	}

    //
    // Logs the push payload in development builds and posts
    // a notification for it.
    //
    protected void analyzeIntent(final Context context, Intent intent) {
        SLGlobal.DebugLog(DebugLogType.Log_Push, "analyzeIntent");

        final Bundle bundle = intent.getExtras();
        if(SLGlobal.isDEBUG()){
            // Values that are not strings log as null from getString. The per-key try/catch keeps
            // one failing key from ending the dump.
            Iterator<String> iterator = bundle.keySet().iterator();
            while (iterator.hasNext()) {
                try{
                    String key = iterator.next();
                    SLGlobal.DebugLog(DebugLogType.Log_Push, key + " = " + bundle.getString(key));
                }catch(Exception e){
                    SLGlobal.DebugLog(DebugLogType.Log_Push, "Handled Exception:"+e.getMessage());
                }
            }
        }

        String launch = bundle.getString("launch");
        String mid = bundle.getString("mid");
        // The presence of "content-available" alone marks a silent push. Its text is a timestamp,
        // and id 0 gives the notification the number 0.
        if(bundle.getString("content-available")!=null){
            final CharSequence date = DateFormat.format("yyyy/MM/dd,  E, kk:mm:ss", Calendar.getInstance());
            String info = "Receive Silent Noti at "+date;
            generateNotification(context, info, 0, launch, mid);
        }else{
            String info = bundle.getString("alert");
            int id;
            try{
                // A missing or non-numeric "badge" makes parseInt throw, and no notification is
                // posted. For example, "3" gives number 3.
                id = Integer.parseInt(bundle.getString("badge"));
            }catch(Exception e){
                SLGlobal.DebugLog(DebugLogType.Log_Push, "PNote: Error parsing 'badge'. Aborting. message = "+e.getMessage());
                return;
            }
            generateNotification(context, info, id, launch, mid);
        }
    }

    //
    // Builds and posts a notification.
    //
    private static void generateNotification(Context context, String message, int id, String action, String mid) {
        SLGlobal.DebugLog(DebugLogType.Log_Push, "generateNotification");

        int icon = R.drawable.app_icon;
        long when = System.currentTimeMillis();
        String title = context.getString(R.string.app_name);

        // "launch" falls back to "fromPushNotif" so DashActivity always receives one; "mid" is
        // added only when present.
        Intent notificationIntent = new Intent(context, DashActivity.class);
        if(action!=null){
            notificationIntent.putExtra("launch", action);
        }else{
            notificationIntent.putExtra("launch", "fromPushNotif");
        }

        if(mid!=null){
            notificationIntent.putExtra("mid", mid);
        }

        // SINGLE_TOP makes an existing DashActivity at the top of its task receive the intent
        // through onNewIntent instead of a new instance being created.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
        // replaced by those of the latest push. FLAG_IMMUTABLE stops the receiving side from
        // filling in or changing them.
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(icon)
                .setWhen(when)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentIntent(intent)
                .build();

        // Setup the badge number
        if (id >= 0)
            notification.number = id;

        // Cancels the notification when it is clicked.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Show the notification.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 means each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(0, notification);
    }
}
