/*
 * Runs the login screen and sends two kinds of request: a login with device and app details, and a
 * branch-list lookup for the typed user name. onClick builds a FormJsonData payload and starts
 * SendDataToServer, with this activity as every callback. Each reply arrives in process, told
 * apart by message code. A successful login stores the credentials, hands the reply to
 * GlobalClass.processLoginResp, then opens AccountOpenForm; a branch reply fills the spinner.
 * GlobalClass.showBranch equal to "1" turns the branch spinner on, and with it the branch check
 * before login and the branch saved after success.
 */
package com.bridafen.ekyc_sajag.kyc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.ConnectionProcess;
import com.bridafen.ekyc_sajag.connection.MobileInfo;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener and the network callback for all three SendDataToServer
 * callback roles, which is why `this` is passed three times when a request is started.
 */
public class RMLogin extends AppCompatActivity implements NetProcess, ReqSent, ConnectionProcess, View.OnClickListener {
    private TextView companytxt, forgotpass, changepass;
    private Button submit, fetchBranch;
    private CustomProgressDialog progressDialog;
    private EditText username, password;
    private LinearLayout branchlayout, forgotChangePassword;
    private LinearLayout txtlayout;
    private Spinner branchSpinner;
    private View branchSpinnerView;
    public int value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        setContentView(R.layout.ro_login);
        try {
            progressDialog = new CustomProgressDialog();
            username = findViewById(R.id.username);
            password = findViewById(R.id.password);
            submit = findViewById(R.id.submit);
            forgotpass = findViewById(R.id.forgotpass);
            changepass = findViewById(R.id.changepass);
            branchlayout = findViewById(R.id.branchid);
            fetchBranch = findViewById(R.id.fetchBranch);
            companytxt = findViewById(R.id.companytxt);
            txtlayout = findViewById(R.id.textLayout);
            branchSpinnerView = findViewById(R.id.branchspinner);
            // The spinner is looked up inside branchSpinnerView, and it is that outer view that
            // process shows once a non-empty branch list arrives.
            branchSpinner = branchSpinnerView.findViewById(R.id.spinner);
            forgotChangePassword = findViewById(R.id.forgotChangePassword);
            submit.setOnClickListener(this);
            fetchBranch.setOnClickListener(this);
            forgotpass.setOnClickListener(this);
            changepass.setOnClickListener(this);

            // Only the value 1 shows the forgot/change password links; any other value leaves them
            // at the layout's own visibility.
            if (GlobalClass.showchangeforgetpass == 1) {
                forgotChangePassword.setVisibility(View.VISIBLE);
            }
            // The company text and its layout are shown only when the package name contains this
            // marker, and hidden otherwise.
            if (GlobalClass.pkgName.contains("ekyc_celebrus")) {
                companytxt.setVisibility(View.VISIBLE);
                txtlayout.setVisibility(View.VISIBLE);
            } else {
                companytxt.setVisibility(View.GONE);
                txtlayout.setVisibility(View.GONE);
            }
            // "2" or an empty string hides the branch section, "1" shows it, and any other value
            // leaves the layout's default visibility untouched.
            if (GlobalClass.showBranch.equals("2") || GlobalClass.showBranch.equals("")) {
                branchlayout.setVisibility(View.GONE);

            } else if (GlobalClass.showBranch.equals("1")) {
                branchlayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            GlobalClass.onError("Error in login", ex);
        }
    }

    @Override
    public void process(final String result, int msgCode) {
        try {
            // The dialog is closed before the message code is checked, so it is dismissed for
            // every reply, including ones that fail to parse.
            if (progressDialog != null)
                progressDialog.closeProgressDialog();
            if (msgCode == MsgConstants.RMLOGIN) {
                JSONArray jsonarray = new JSONArray(result);
                // The reply must be a JSON array holding exactly one object; any other length is
                // ignored without feedback.
                if (jsonarray.length() == 1) {
                    JSONObject jsonObject = jsonarray.getJSONObject(0);
                    String msg = jsonObject.getString(JSONKeys.MESSAGE);
                    int status = jsonObject.getInt(JSONKeys.STATUS);
                    if (status == Consts.SUCCESS.value) {
                        // The user name is read again from the field when the reply arrives and
                        // then saved together with the password.
                        GlobalClass.ROId = username.getText().toString().trim();
                        ObjectHolder.sharedPref.storeData(JSONKeys.USERNAME, GlobalClass.ROId);
                        ObjectHolder.sharedPref.storeData(JSONKeys.PASSWORD, password.getText().toString().trim());
                        if (GlobalClass.showBranch.equals("1")) {
                            ObjectHolder.sharedPref.storeData(JSONKeys.BRANCH, branchSpinner.getSelectedItem().toString());
                        }
                        // The login reply is processed before AccountOpenForm starts, and finish
                        // removes this screen so Back does not return to it.
                        GlobalClass.processLoginResp(jsonObject);
                        Intent intent = new Intent(this, AccountOpenForm.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // On any non-success status the server's message is shown to the user as
                        // it stands.
                        GlobalClass.showAlertDialog(this, msg);
                    }
                }
            } else if (msgCode == MsgConstants.FETCHBRANCH) {

                JSONArray jsonaray = new JSONArray(result);

                if (jsonaray.length() == 1) {
                    JSONObject jsonObject = jsonaray.getJSONObject(0);

                    final String branches = jsonObject.getString(JSONKeys.BRANCHESLIST);

                    // The server sends branches as one comma-separated string, e.g. "North,South"
                    // becomes ["North","South"]; an empty string splits to a single empty entry.
                    final String[] brancheslist = branches.split(",");

                    final ArrayAdapter branchAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, brancheslist);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The spinner view is revealed only for a non-empty list, but the
                            // adapter is set in either case.
                            if (!branches.isEmpty()) {
                                branchSpinnerView.setVisibility(View.VISIBLE);
                            }
                            branchAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                            branchSpinner.setAdapter(branchAdapter);
                        }
                    });

                }
            }
        } catch (Exception ex) {
            GlobalClass.onError("Error in login", ex);
        }
    }


    @Override
    public void onClick(View v) {
        try {
            FormJsonData formJsonData;
            // Both fields are read and trimmed on every click, including the forgot and change
            // password links that do not use them.
            String userNameStr = username.getText().toString().trim();
            String passwordStr = password.getText().toString().trim();
            switch (v.getId()) {
                case R.id.submit:
                    // GlobalClass.Branch must be filled from the spinner before validateDetails
                    // runs, because validation reads that global rather than the spinner.
                    if (GlobalClass.showBranch.equals("1")) {
                        GlobalClass.Branch = branchSpinner.getSelectedItem().toString();
                    }
                    if (validateDetails()) {
                        GlobalClass.ROId=userNameStr;
                        formJsonData = new FormJsonData();
                        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
                        formJsonData.add(JSONKeys.USERNAME, userNameStr);
                        formJsonData.add(JSONKeys.PASSWORD, passwordStr);
                        formJsonData.add(JSONKeys.FCM_TOKEN, Consts.notificaionToken);
                        formJsonData.add(JSONKeys.APP_VERSION, MobileInfo.getAppVersionName(this));
                        // THREAD_POOL_EXECUTOR lets this request run in parallel instead of
                        // queuing behind other AsyncTasks on the default serial executor.
                        new SendDataToServer(this, this, this, MsgConstants.RMLOGIN, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    break;

                case R.id.fetchBranch:
                    // An empty user name blocks the branch lookup and shows an alert instead.
                    if (!userNameStr.trim().isEmpty()) {
                        formJsonData = new FormJsonData();
                        formJsonData.add(JSONKeys.USERNAME, userNameStr);
                        new SendDataToServer(this, this, this, MsgConstants.FETCHBRANCH, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        GlobalClass.showAlertDialog(this, "Please enter RO Id.");
                    }

                    break;
                case R.id.forgotpass:
                    Intent intent = new Intent(this, ForgotPassword.class);
                    startActivity(intent);
                    break;
                case R.id.changepass:
                    startActivity(new Intent(this, ChangePassword.class));
                    break;
            }
        } catch (Exception ex) {

            GlobalClass.onError("Error in login", ex);
        }
    }

    /**
     * Empty implementations required by ReqSent and ConnectionProcess; this screen reacts only to
     * results delivered through process.
     */
    @Override
    public void reqSent(int msgCode) {

    }

    @Override
    public void connected() {

    }

    @Override
    public void serverNotAvailable() {

    }


    /**
     * Fails, with a toast, only when branch mode is on and no branch has been chosen; in every
     * other case it returns true.
     */
    private boolean validateDetails() {
        boolean validate = true;



       if (GlobalClass.showBranch.equals("1") && GlobalClass.Branch.isEmpty()) {
            GlobalClass.showCustomToast(this, "Please select branch from the dropdown ");
            return false;
        }
        return validate;
    }

}
