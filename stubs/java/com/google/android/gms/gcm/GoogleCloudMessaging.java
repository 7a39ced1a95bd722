/*
 * A stand-in for Google Cloud Messaging's push registration (play-services-gcm), which no public
 * registry serves. Registration is made on the device: each call gives a new token for the
 * sender ids and the app's package. No push message ever arrives through it.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static GoogleCloudMessaging instance;
    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * Gives a registration token for the sender ids; throws when none is given. Blocking in the
     * real library, so callers run it off the UI thread.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        String seed = context.getPackageName() + ":" + String.join(",", senderIds);
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString() + ":" + UUID.randomUUID();
    }
}
