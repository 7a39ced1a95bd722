/*
 * Handles one push message intent on the service's worker thread. The JSON payload is read from
 * the "ekycnotification" extra and turned into a NotificationStruct. That struct is appended to
 * the notification list stored in SharedPref. Then either the open NotificationActivity is
 * signalled through its static uiHandler, or a system notification is posted that opens that
 * activity. ObjectHolder.sharedPref is created here if it is still null, so the stored list can be
 * read even when nothing else has set it up.
 */
package com.bridafen.ekyc_sajag.notification_fcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.kyc.NotificationActivity;
import com.bridafen.ekyc_sajag.notification_gcm.NotificationStruct;
import com.bridafen.ekyc_sajag.www.ObjectHolder;
import com.bridafen.ekyc_sajag.www.SharedPref;

import java.util.ArrayList;

import org.json.JSONObject;

public class FireBaseIntentService extends IntentService {

    public static final String TAG = "GCMNotificationIntentService";
    /**
     * Incremented before every notify call, so the first posted id is 2. Each notification gets
     * its own id and does not replace an earlier one; the count restarts at 1 whenever the process
     * starts again.
     */
    public static int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;

    public FireBaseIntentService() {
        super("FCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            // If the intent has no extras, getExtras returns null and the resulting exception is
            // swallowed by the catch below, so nothing is stored or shown.
            if (!extras.isEmpty()) {
                if (ObjectHolder.sharedPref == null)
                    ObjectHolder.sharedPref = new SharedPref(getApplicationContext());

                String message = extras.getString("ekycnotification");
                JSONObject jsonObject = new JSONObject(message);
                NotificationStruct notificationStruct = new NotificationStruct(jsonObject);
                // Read-modify-write of the whole stored list: each message grows the list by one
                // entry and rewrites it in full.
                ArrayList<NotificationStruct> notifList = ObjectHolder.sharedPref.getArrListFromPref(SharedPref.NOTIFICATION);
                notifList.add(notificationStruct);
                ObjectHolder.sharedPref.storeArrListInPref(SharedPref.NOTIFICATION, notifList);
                if(NotificationActivity.uiHandler !=null) {
                    // Notification screen is open: let it refresh its list
                    Message msg = Message.obtain(NotificationActivity.uiHandler);
                    msg.obj = "add";
                    Bundle confMsgBundle = new Bundle();
                    confMsgBundle.putString("msg", "notifications");
                    msg.setData(confMsgBundle);
                    NotificationActivity.uiHandler.sendMessage(msg);
                }
                else
                {
                    sendNotification(notificationStruct.getMsg());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendNotification(String msg) {
        Log.d(TAG, "Preparing to send notification...: " + msg);

        mNotificationManager = (NotificationManager)this.getSystemService(this.NOTIFICATION_SERVICE);

        // Request code 0 and flags 0 give every notification the same PendingIntent, which opens
        // NotificationActivity without extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, NotificationActivity.class), 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setSmallIcon(R.drawable.logo).setContentTitle("Message")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg);

        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        // The pattern alternates off and on durations: no delay, vibrate 100 ms, then 1000 ms off.
        mBuilder.setVibrate(new long[] { 0L, 100L, 1000L });
        mBuilder.setContentIntent(contentIntent);

        NOTIFICATION_ID++;
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        Log.d(TAG, "Notification sent successfully.");
    }
}
