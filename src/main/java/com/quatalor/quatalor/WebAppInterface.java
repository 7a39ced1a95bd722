/*
 * Lets page JavaScript send a response that is split and forwarded to the hosting Quatalor
 * activity.
 */
package com.quatalor.quatalor;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class WebAppInterface
{
    private Activity activity;
    WebAppInterface(Activity activity)
    {
        this.activity = activity;
    }
    @JavascriptInterface
    public void response(String value)
    {
        // The hosting activity must be a Quatalor, or the cast throws ClassCastException.
        Quatalor quatalor = (Quatalor)activity;
        // Expected format: "<response>:<path>"
        String[] parts = value.split(":");

        quatalor.sendResponse(parts[0], parts[1]);
    }
}
