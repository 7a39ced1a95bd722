package com.quatalor.quatalor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridafen.ekyc_sajag.R;

/**
 * Opens the signing page "url" with the WebAppInterface bridge. The page ends the screen by
 * calling Android.response("<response>:<path>"); Quatalor_API reads the result's "message" or
 * "error" extra.
 */
public class Quatalor extends AppCompatActivity {

    public static final String JS_NAME = "Android";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quatalor);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new WebAppInterface(this), JS_NAME);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * A response "success" returns path as "message" (RESULT_OK); any other returns it as
     * "error" (RESULT_CANCELED). Called from the page's script thread.
     */
    public void sendResponse(final String response, final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                Intent intent = new Intent();
                if (response.trim().equalsIgnoreCase("success")) {
                    intent.putExtra("message", path);
                    setResult(RESULT_OK, intent);
                } else {
                    intent.putExtra("error", path);
                    setResult(RESULT_CANCELED, intent);
                }
                finish();
            }
        });
    }
}
