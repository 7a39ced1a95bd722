/*
 * Activity where an RO changes their password by entering a login id, the current password, a new
 * password and a confirmation. A submit tap copies the fields into the string fields, validates
 * them and, if they pass, sends them as JSON with tag 1 under MsgConstants.CHANGE_PASSWORD through
 * SendDataToServer on the thread-pool executor. The server's reply comes back through process,
 * which parses a one-element JSON array. A success status opens RMLogin and finishes this screen;
 * any other status shows the server's message.
 */
package com.bridafen.ekyc_sajag.kyc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.ConnectionProcess;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity implements  NetProcess,
        ReqSent, ConnectionProcess,View.OnClickListener {

    /**
     * Trimmed copies of the four inputs, filled by ExtractstringFromEditText on each submit.
     * sendData and the password match in validateDetails read these rather than the views.
     */
    String roIdStr = "", currpassStr = "" ,newpassStr = "", confirmpassStr = "";
    private EditText roId, currpass, newpass, confirmpass;
    private CustomProgressDialog progressDialog;
    private Button submit;
    /**
     * Sent as the "tag" value with every request from this screen. ForgotPassword uses 2 for its
     * OTP request and 3 for its reset, all under the same CHANGE_PASSWORD message code.
     */
    int tag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_layout);

        // Handed to SendDataToServer in sendData and closed first thing in process, whatever the
        // reply holds.
        progressDialog = new CustomProgressDialog();

        roId = findViewById(R.id.roid);
        currpass = findViewById(R.id.currentpassET);
        newpass = findViewById(R.id.newpassET);
        confirmpass = findViewById(R.id.confirpassET);

        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void reqSent(int msgCode) {

    }

    @Override
    public void connected() {

    }

    @Override
    public void serverNotAvailable() {

    }

    @Override
    public void process(String result, int msgCode) {

        try {

            if (progressDialog != null) progressDialog.closeProgressDialog();
            // Only an array of exactly one object is acted on; any other length ends the call
            // silently. A parse failure or a missing message or status key falls to the catch.
            JSONArray jsonarray = new JSONArray(result);
            if (jsonarray.length() == 1) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                String msg = jsonObject.getString(JSONKeys.MESSAGE);
                int status = jsonObject.getInt(JSONKeys.STATUS);

                // On success the user is sent back to RMLogin to sign in again, and this screen is
                // finished so back does not return to it.
                if (status == Consts.SUCCESS.value) {
                    GlobalClass.showAlertDialog(ChangePassword.this, "Password Changed successfully");
                    Intent intent = new Intent(ChangePassword.this, RMLogin.class);
                    startActivity(intent);
                    finish();
                } else {
                    GlobalClass.showAlertDialog(ChangePassword.this, msg);
                }
            }
        } catch (Exception e) {
            GlobalClass.onError("Error in login", e);
        }
    }

    @Override
    public void onClick(View view) {

        try {
            switch (view.getId()) {
                case R.id.submit:
                    // Must run before validateDetails: the final match check compares the string
                    // fields this fills, so skipping it would compare the previous click's values.
                    ExtractstringFromEditText();
                    if (validateDetails())
                        sendData();
                    break;
            }

        } catch (Exception e) {
            GlobalClass.onError("Error in login", e);
        }
    }

    private void ExtractstringFromEditText() {
        roIdStr = roId.getText().toString().trim();
        currpassStr = currpass.getText().toString().trim();
        newpassStr = newpass.getText().toString().trim();
        confirmpassStr = confirmpass.getText().toString().trim();
    }

    private void sendData() {
        FormJsonData formJsonData = new FormJsonData();
        // The device IMEI travels with the RO id and both passwords. This activity is passed as
        // the callbacks, so the reply lands in process on this instance.
        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(ChangePassword.this));
        formJsonData.add(JSONKeys.ROID, roIdStr);
        formJsonData.add(JSONKeys.CURRENTPASSWORD, currpassStr);
        formJsonData.add(JSONKeys.NEWPASSWORD, newpassStr);
        formJsonData.add("tag", tag);

        new SendDataToServer(ChangePassword.this, ChangePassword.this, this, MsgConstants.CHANGE_PASSWORD,
                formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * validate the details
     *
     * @return true if user entered the details properly , otherwise false
     */
    private boolean validateDetails() {

        // Checks run in field order and stop at the first failure, showing a toast and, for empty
        // fields, focusing that field. Emptiness is judged on the raw field text, while the
        // equality check uses the trimmed copies, so "abc " and "abc" count as matching.
        if (roId.length() < 1) {
            GlobalClass.showCustomToast(ChangePassword.this, "Please enter RO Login Id ");
            roId.requestFocus();
            return false;
        }

        else if (currpass.length() < 1) {
            GlobalClass.showCustomToast(ChangePassword.this, "Please enter current password");
            currpass.requestFocus();
            return false;
        }
        else if (newpass.length() < 1) {
            GlobalClass.showCustomToast(ChangePassword.this, "Please enter new password");
            newpass.requestFocus();
            return false;
        }
        else if (confirmpass.length() < 1) {
            GlobalClass.showCustomToast(ChangePassword.this, "Please enter confirm password");
            confirmpass.requestFocus();
            return false;
        }
        else if (!newpassStr.equals(confirmpassStr)) {
            GlobalClass.showCustomToast(ChangePassword.this, "New password and confirm password is not same");
            return false;
        }
        return true;
    }

}
