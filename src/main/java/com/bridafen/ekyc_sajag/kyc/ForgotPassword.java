/*
 * Activity for a two-step password reset. In the first step, sendOTP or resendOTP needs only the
 * RO id: it reveals the OTP and new-password inputs and sends a tag-2 request, whose reply's OTP
 * is kept in the otp field. In the second step, submit sends the typed OTP and the new password
 * with tag 3, and a successful tag-3 reply opens RMLogin. Both steps use
 * MsgConstants.CHANGE_PASSWORD. process routes each reply by the tag the server echoes back, and
 * the otp value it stores is what validateDetails later compares against.
 */
package com.bridafen.ekyc_sajag.kyc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity implements  View.OnClickListener,
        NetProcess, ReqSent{

    private EditText roId, newpass, otpET;
    private Button submit, resendotp, sendotp;
    private LinearLayout otplayout, newpassword;
    /**
     * Trimmed input values, refreshed by ExtractstringFromEditText on every button press before
     * validation.
     */
    private String roIdStr, newpassStr, otpStr;
    /**
     * Empty until a tag-2 reply arrives. While it is empty, validateDetails skips the local OTP
     * comparison and leaves the check to the server.
     */
    private String otp = "";
    private CustomProgressDialog progressDialog;

    /**
     * Starts at 2. onClick sets it to 2 or 3 just before the matching send method reads it into
     * the request.
     */
    int tag=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_layout);

        progressDialog = new CustomProgressDialog();

        otplayout = findViewById(R.id.otp);
        newpassword = findViewById(R.id.newpass);
        roId = findViewById(R.id.ROId);
        newpass = findViewById(R.id.newpassET);
        otpET = findViewById(R.id.optEt);
        submit =  findViewById(R.id.submit);
        resendotp = findViewById(R.id.resendOTP);
        sendotp = findViewById(R.id.sendOTP);
        submit.setOnClickListener(this);
        sendotp.setOnClickListener(this);
        resendotp.setOnClickListener(this);

    }

    @Override
    public void reqSent(int msgCode) {

    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                case R.id.submit:
                    ExtractstringFromEditText();
                    if (validateDetails(view)) {
                        tag=3;
                        sendData();

                    }
                    break;

                case R.id.sendOTP:
                case R.id.resendOTP:
                    ExtractstringFromEditText();
                    if (validateDetails(view)) {
                        tag=2;

                        // Only the pressed button is disabled and recoloured. Nothing in this
                        // class re-enables it, so each of the two buttons works once per screen
                        // instance.
                        if(view.getId()==R.id.sendOTP)
                        {
                            sendotp.setEnabled(false);
                            sendotp.setTextColor(getResources().getColor(R.color.ekyc_yellow));
                        }
                        if(view.getId()==R.id.resendOTP)
                        {
                            resendotp.setEnabled(false);
                            resendotp.setTextColor(getResources().getColor(R.color.ekyc_yellow));
                        }

                        sendOtpReqToServer();
                    }
                    break;
            }
        } catch (Exception e) {
            GlobalClass.onError("Error in login", e);
        }
    }

    private void ExtractstringFromEditText() {

        roIdStr = roId.getText().toString().trim();
        otpStr = otpET.getText().toString().trim();
        newpassStr = newpass.getText().toString().trim();

    }

    private void sendOtpReqToServer() {

        // The OTP and new-password inputs and the submit button are revealed as soon as the
        // request goes out, before any reply. The send button is hidden and resend is shown in its
        // place.
        otplayout.setVisibility(View.VISIBLE);
        newpassword.setVisibility(View.VISIBLE);
        sendotp.setVisibility(View.INVISIBLE);
        resendotp.setVisibility(View.VISIBLE);
        submit.setVisibility(View.VISIBLE);

        FormJsonData formJsonData = new FormJsonData();

        formJsonData.add(JSONKeys.ROID, roIdStr);
        // Both password slots are sent empty for the OTP request; only the RO id, tag 2 and the
        // IMEI carry meaning here.
        formJsonData.add(JSONKeys.CURRENTPASSWORD, "");
        formJsonData.add(JSONKeys.NEWPASSWORD, "");
        formJsonData.add("tag", tag);
        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
        // SendDataToServer receives null instead of the dialog, so this method shows the dialog
        // itself and process closes it.
        progressDialog.showProgressDialog(ForgotPassword.this);

        new SendDataToServer(ForgotPassword.this, ForgotPassword.this, this, MsgConstants.CHANGE_PASSWORD,
                formJsonData.getByteArr(), null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void sendData() {
        FormJsonData formJsonData = new FormJsonData();

        formJsonData.add(JSONKeys.ROID, roIdStr);
        // The OTP typed by the user goes in the current-password slot, alongside the new password
        // and tag 3.
        formJsonData.add(JSONKeys.CURRENTPASSWORD, otpStr);
        formJsonData.add(JSONKeys.NEWPASSWORD, newpassStr);
        formJsonData.add("tag", tag);
        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
        progressDialog.showProgressDialog(ForgotPassword.this);

        new SendDataToServer(ForgotPassword.this, ForgotPassword.this, this, MsgConstants.CHANGE_PASSWORD,
                formJsonData.getByteArr(), null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * validate the details
     *
     * @return true if user entered the details properly , otherwise false
     */
    private boolean validateDetails(View view) {

        // The RO id is required for every button. The new password and OTP are required only for
        // submit, and the typed OTP is compared with the stored one only when a tag-2 reply
        // supplied one, ignoring case and using the untrimmed text.
        if (roId.length() < 1) {
            GlobalClass.showCustomToast(ForgotPassword.this, "Please enter RO Id");
            roId.requestFocus();
            return false;
        }
        else if(view.getId() ==R.id.submit){
            if (newpass.length() < 1) {
                GlobalClass.showCustomToast(ForgotPassword.this, "Please enter new password");
                newpass.requestFocus();
                return false;
            } else if (otpET.length() < 1) {
                GlobalClass.showCustomToast(ForgotPassword.this, "Please enter OTP ");
                otpET.requestFocus();
                return false;
            } else if(!otp.isEmpty()) {
                if (!otpET.getText().toString().equalsIgnoreCase(otp)) {
                    GlobalClass.showCustomToast(ForgotPassword.this, "Incorrect OTP");
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void process(String result, int msgCode) {

        try {

            if (progressDialog != null) progressDialog.closeProgressDialog();
            JSONArray jsonarray = new JSONArray(result);
            if (jsonarray.length() == 1) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                String msg = jsonObject.getString(JSONKeys.MESSAGE);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                // This local tag shadows the field and holds the value echoed by the server, so
                // replies are routed by what the server returns. Tag 2 stores the OTP (optString
                // gives "" when the key is absent) and toasts the message. Tag 3 opens RMLogin on
                // success and otherwise shows the server's message.
                int tag = jsonObject.getInt("tag");
                if (tag == 2) {
                    if (jsonarray.length() == 1) {
                        otp = jsonObject.optString(JSONKeys.OTP);
                        GlobalClass.showCustomToast(ForgotPassword.this, msg);
                    }
                    else {
                        GlobalClass.showCustomToast(ForgotPassword.this, msg);
                    }
                } else if (tag == 3) {
                    if (status == Consts.SUCCESS.value) {
                        GlobalClass.showAlertDialog(ForgotPassword.this, msg);

                        Intent intent = new Intent(ForgotPassword.this, RMLogin.class);
                        startActivity(intent);
                        finish();
                    } else {
                        GlobalClass.showAlertDialog(ForgotPassword.this, msg);
                    }
                }

                progressDialog.closeProgressDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
