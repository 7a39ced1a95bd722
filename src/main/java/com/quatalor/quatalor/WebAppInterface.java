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
        Quatalor quatalor = (Quatalor)activity;
        // Expected format: "<response>:<path>"
        String[] temp = value.split(":");

        // A value without ':' throws here; anything after a second ':' is dropped.
        quatalor.sendResponse(temp[0], temp[1]);
    }
}
