package com.bridafen.ekyc_sajag.kyc;

import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.Config;

/**
 * The NSDL or CDSL eSign web flow. Esigner passes only the form-encoded "reqdata" (its
 * esignvendor names the vendor), so the eSign page is fixed here; the result comes back as in
 * WebResponseReceiver.
 */
public class EsignerNSDLWebView extends WebResponseReceiver {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_esigner_nsdl_webview;
    }

    @Override
    protected String getUrl() {
        return Config.WEBAPI_HTTP_URL + "ESignerWeb";
    }
}
