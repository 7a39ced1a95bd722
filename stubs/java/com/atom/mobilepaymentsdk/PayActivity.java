/*
 * A stand-in for the Atom payment gateway's PayActivity (Atom mobile payment SDK), which no
 * public registry serves. It takes no payment: it answers at once that the transaction failed,
 * returning the result extras the caller reads ("status", "responseKeyArray",
 * "responseValueArray"), with the request's own merchant, transaction, amount, product and client
 * code and f_code "F".
 */
package com.atom.mobilepaymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String[] keys = {"merchant_id", "mer_txn", "amt", "prod", "clientcode", "bank_txn", "mmp_txn", "f_code", "surcharge"};
        String[] values = {
                extra(request, "merchantId"),
                extra(request, "txnid"),
                extra(request, "amt"),
                extra(request, "prodid"),
                extra(request, "clientcode"),
                "",
                "",
                "F",
                "0"};
        Intent result = new Intent();
        result.putExtra("status", "Transaction failed: payment gateway not available");
        result.putExtra("responseKeyArray", keys);
        result.putExtra("responseValueArray", values);
        setResult(RESULT_CANCELED, result);
        finish();
    }

    private static String extra(Intent intent, String name) {
        String value = intent.getStringExtra(name);
        return value == null ? "" : value;
    }
}
