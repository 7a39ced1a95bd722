/*
 * Static helpers that each read the package details or label from the Context passed in.
 */
package com.bridafen.ekyc_sajag.connection;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * The device's and the installed app's details.
 */
public class MobileInfo {

    public static TelephonyManager telephonyManager;

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The versionName, e.g. "2.5"; "" when the package cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The error is only printed, and the caller gets the empty string instead of an
            // exception.
            e.printStackTrace();
            return "";
        }
    }

    public static String getAppName(Context context) {
        // loadLabel gives the manifest label, falling back to the package name when the app has
        // none.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
