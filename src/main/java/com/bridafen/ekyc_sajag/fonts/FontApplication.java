package com.bridafen.ekyc_sajag.fonts;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: keeps the application context for code that has none at hand, such as
 * the fonts GlobalClass builds when it loads.
 */
public class FontApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Null until the application has been created.
     */
    public static Context getContext() {
        return context;
    }
}
