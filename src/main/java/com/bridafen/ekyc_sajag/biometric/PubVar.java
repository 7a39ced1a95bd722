/*
 * Shares a SharedPreferences handle and its DEVICE_MODE key as public statics.
 */
package com.bridafen.ekyc_sajag.biometric;

import android.content.SharedPreferences;

public class PubVar {
    public static String strSpDeviceKey = "DEVICE_MODE";
    public static SharedPreferences sharedPrefernceDeviceMode;
}
