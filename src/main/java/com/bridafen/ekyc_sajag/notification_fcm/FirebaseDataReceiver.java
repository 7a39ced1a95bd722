/*
 * Receives the push broadcast, logs its "data" extra, and redirects the same intent to
 * FireBaseIntentService. It starts that service through startWakefulService, which takes a wake
 * lock before starting it.
 */
package com.bridafen.ekyc_sajag.notification_fcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class FirebaseDataReceiver extends WakefulBroadcastReceiver {

    public FirebaseDataReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            String name = intent.getExtras().getString("data");
            System.out.println("FCM MSG : " + name);
            ComponentName comp = new ComponentName(context.getPackageName(),
                    FireBaseIntentService.class.getName());

            // setComponent changes the received intent in place and returns it, so every original
            // extra, including "ekycnotification", reaches the service.
            startWakefulService(context, (intent.setComponent(comp)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
