package com.bridafen.ekyc_sajag.kyc;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.enums.Consts;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Runs a server web flow: the extra "url" is posted the extra "reqdata" (form-encoded) when it is
 * given, else fetched. The flow's final JSON-array text is put in GlobalClass.cdslResponse and the
 * screen finishes with result code UIDAI_SUBAUA_REQCODE. Back leaves it empty and cancelled.
 */
public class WebResponseReceiver extends AppCompatActivity {

    // The page's result: each loaded page's body text goes to EkycResponse.result(text), which a page may also call itself; a JSON array ends the flow.
    public static final String JS_NAME = "EkycResponse";
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Callers never clear it, so a response left from an earlier flow would be read as this one's.
        GlobalClass.cdslResponse = "";
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new ResponseReader(), JS_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.loadUrl("javascript:" + JS_NAME + ".result(document.body ? document.body.innerText : '')");
            }
        });
        String url = getUrl();
        String reqData = getIntent().getStringExtra("reqdata");
        if (reqData != null) {
            webView.postUrl(url, reqData.getBytes());
        } else {
            webView.loadUrl(url);
        }
    }

    protected int getLayoutId() {
        return R.layout.activity_web_response_receiver;
    }

    protected String getUrl() {
        return getIntent().getStringExtra(JSONKeys.URL);
    }

    public class ResponseReader {
        /**
         * Called from the page's script thread. Text that is not a JSON array (an ordinary page)
         * is ignored.
         */
        @JavascriptInterface
        public void result(String text) {
            final String response = text == null ? "" : text.trim();
            try {
                new JSONArray(response);
            } catch (JSONException e) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    GlobalClass.cdslResponse = response;
                    setResult(Consts.UIDAI_SUBAUA_REQCODE.value);
                    finish();
                }
            });
        }
    }
}
