/*
 * Runs the PAN and Aadhaar step of onboarding: a PAN that reaches ten characters is verified by
 * the server, and the reply either resumes an existing application in MainActivity or reveals the
 * Aadhaar and date-of-birth inputs. The spinner fixes a KYC mode, kept in kycMode and as an
 * integer tag on the submit button; that tag later picks OTP, biometric, KRA lookup or a direct
 * save. Every request goes through SendDataToServer with a message code, and replies come back
 * through process into processData on the UI thread. Verified Aadhaar or KRA data appears in a
 * popup whose OK button runs saveData.
 */
package com.bridafen.ekyc_sajag.kyc;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.Struct.KraDataAdapter;
import com.bridafen.ekyc_sajag.Struct.StructNameValueData;
import com.bridafen.ekyc_sajag.aadhar_bridge.AadharBridge;
import com.bridafen.ekyc_sajag.biometric.BiometricAuthNew;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.connection.MobileInfo;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.Msg;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.constants.Servlets;
import com.bridafen.ekyc_sajag.dateutil.DateDialog;
import com.bridafen.ekyc_sajag.enums.AadharOptions;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.http_connection.ReadTaskPost;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.AadharInputValidation;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.imageProcessing.EncodeDecodeImage;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own network callback (NetProcess, ReqSent), spinner listener, click
 * dispatcher and dialog listener, so each SendDataToServer call passes this three times and all
 * replies meet in process.
 */
public class PanVerfication extends AppCompatActivity implements NetProcess, ReqSent, AdapterView.OnItemSelectedListener, View.OnClickListener, OnDialogueDismiss {

    private TextView clientName;
    private EditText pan, dob, aadhar, aadharOTPET;
    private Button saveBtn, bioCapture, bioReset, aadharSubmitBtn, validateOTPBtn;
    private DatePickerDialog datePickerDialog;
    /**
     * Names returned by PAN verification and by Aadhaar verification; saveData compares them only
     * when both are non-empty and the Aadhaar name contains no '*'.
     */
    private String nameOnAadhar = "", nameOnPAN = "";
    private ImageView logout;
    /**
     * addrPrio is sent as the UIDAI address type and comes from the verification status or the
     * address radio group; kycMode mirrors the spinner choice; kraEditOptionSelected holds the tag
     * of the chosen KRA edit radio button and stays 0 until one is read.
     */
    private int addrPrio = 0, kycMode = 1, kraEditOptionSelected = 0;
    private CustomProgressDialog progressDialog;
    private Spinner aadharSpn;
    /**
     * allKycOptions is the full option list from resources, possibly relabelled, before it is
     * filtered into the spinner.
     */
    private String[] aadharOptions, allKycOptions;
    private View aadharNumberlayout, aadharBtnLayout, aadharOTPlayout;
    private AadharBridge aadharBridge;
    private int AADHAR_BRIDGE_REQ_CODE = 10;
    private BiometricAuthNew biometricAuthNew;
    /**
     * Static hook that onActivityResult forwards RESULT_OK results to when no other branch claims
     * them; nothing in this class assigns it.
     */
    public static ActivityResult activityResult;
    private String consentMsg = "";
    private View popUpView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pan_verification);
        // One dialog object is shared by every SendDataToServer request and closed in process and
        // onPause; closing it at once means no dialog is showing when the screen starts.
        progressDialog = new CustomProgressDialog();
        progressDialog.closeProgressDialog();
        pan = findViewById(R.id.panNumber);
        EditextProperties.setAllCaps(pan, 10);
        // setFilters replaces any filter array already on the field, so the caps and ten-character
        // limit set here are the ones in force, and the PAN watcher only ever sees upper-case text
        // of at most ten characters.
        pan.setFilters(new InputFilter[]{
                new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(10)});
        clientName = findViewById(R.id.clientName);
        dob = findViewById(R.id.dob);
        dob.clearFocus();
        aadhar = findViewById(R.id.aadharNumber);
        aadharNumberlayout = findViewById(R.id.aadharNumberlayout);
        aadharBtnLayout = findViewById(R.id.aadharBtnLayout);
        aadharOTPlayout = findViewById(R.id.aadharOTPlayout);
        aadharOTPET = findViewById(R.id.aadharOTP);
        aadharSpn = findViewById(R.id.spinner);
        // Other code reads this context: validateDetails shows its toasts on it and showAadharData
        // inflates its popup from it.
        GlobalClass.mainContext = this;
        bioCapture = findViewById(R.id.bioCaptureBtn);
        bioReset = findViewById(R.id.bioResetBtn);
        saveBtn = findViewById(R.id.save);
        aadharSubmitBtn = findViewById(R.id.aadharSubmitBtn);
        validateOTPBtn = findViewById(R.id.validateOTP);
        logout = findViewById(R.id.logout);
        ImageView notificationBtn = findViewById(R.id.notificationBtn);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLogoutLogic();
            }
        });
        notificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PanVerfication.this, NotificationActivity.class));
            }
        });
        setTextChangeListeners();
        // DateDialog writes the picked date into dob; tapping dob opens the picker, and isvalid
        // and validateDetails also open it through performClick when the date is empty.
        DateDialog dateDialog = new DateDialog(this, dob);
        datePickerDialog = dateDialog.initDOBDatePicker();
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });

        // onItemSelected sets kycMode and the submit button tag that performAadharSubmitReq casts
        // to int, so the spinner must be set up before any submit click.
        initAadharOtpionsSpinner();
        aadharSpn.setOnItemSelectedListener(this);
        // Bridge parameters are requested at start-up only in bridge mode; the reply arrives
        // through process with code AADHAR_BRIDGE_PARAMS.
        if (GlobalClass.AUA_SUBAUA.equalsIgnoreCase(Consts.AADHAR_BRIDGE)) {
            requestAadharBridgeParams();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the shared progress dialog whenever the screen leaves the foreground, even while
        // a request is still pending.
        progressDialog.closeProgressDialog();
    }


    private void setLogoutLogic() {
        GlobalClass.showAlertDialogWithLogoutButton(this);
    }

    private void setTextChangeListeners() {
        try {// ==========================================================
            // Pan number text change listener
            // ==========================================================
            pan.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Fires on every change that leaves exactly ten characters, so editing one
                    // character of a full PAN sends a fresh verification; shorter text is ignored
                    // without a message.
                    if (s.toString().length() == 10) {
                        if (GlobalClass.validatePan(s.toString())) {
                            // PanVerificationNsdl clears the form before sending, so the earlier
                            // name and Aadhaar input are dropped for each new PAN.
                            PanVerificationNsdl();
                        } else {
                            GlobalClass.showCustomToast(PanVerfication.this, getResources().getString(R.string.invalid_pan));
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            aadhar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence adh, int start, int before, int count) {
                    // A number that passes AadharInputValidation triggers the existence check at
                    // once. A twelve-character value that fails is rejected and cleared, and the
                    // clearing runs this watcher again with empty text.
                    if (AadharInputValidation.validate(adh.toString())) {
                        checkIfAadharExistsInDB();
                    } else if (adh.length() == 12) {
                        GlobalClass.showAlertDialog(PanVerfication.this, Msg.INVALID_AADHAR_NUMBER);
                        aadhar.setText("");
                    }
                }

                @Override
                public void afterTextChanged(Editable adh) {

                }
            });

        } catch (Exception e) {
            GlobalClass.onError("", e);
        }

    }

    /**
     * Stores the current PAN and Aadhaar in GlobalClass before sending, so later screens read the
     * values sent here. The reply, code CHECK_AADHAR_EXISTS, reveals dob and the submit buttons on
     * success and otherwise shows the server message.
     */
    private void checkIfAadharExistsInDB() {
        try {
            String panStr = pan.getText().toString().trim();
            // These GlobalClass copies are overwritten on every check, so they hold the latest
            // typed values, not verified ones.
            GlobalClass.Pan = panStr;
            String aadharNumStr = aadhar.getText().toString().trim();
            GlobalClass.aadharNum = aadharNumStr;
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
            formJsonData.add(JSONKeys.PAN, panStr);
            formJsonData.add(JSONKeys.AADHAR, aadharNumStr);
            formJsonData.add(JSONKeys.MOBILE, GlobalClass.MOBILE);
            formJsonData.add(JSONKeys.MOB_RELATION, GlobalClass.mobileRelation);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            new SendDataToServer(this, this, this, MsgConstants.CHECK_AADHAR_EXISTS, formJsonData.getByteArr(), progressDialog).execute(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * The bridge parameter request carries only device, mobile, relation and ROID, with no PAN or
     * Aadhaar.
     */
    private void requestAadharBridgeParams() {
        FormJsonData formJsonData = new FormJsonData();
        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
        formJsonData.add(JSONKeys.MOBILE, GlobalClass.MOBILE);
        formJsonData.add(JSONKeys.RELATION, GlobalClass.mobileRelation);
        formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
        new SendDataToServer(this, this, this, MsgConstants.AADHAR_BRIDGE_PARAMS, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends PAN verification with code PAN_NSDL_VERIFY. The length check repeats the watcher's so
     * that the pansubmit button path is covered too. resetForm runs first and hides the Aadhaar
     * inputs until the reply reveals them again.
     */
    private void PanVerificationNsdl() {
        String panStr = pan.getText().toString().trim();
        GlobalClass.Pan = panStr;
        if (panStr.length() == 10) {
            resetForm();
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
            formJsonData.add(JSONKeys.PAN, panStr);
            formJsonData.add(JSONKeys.MOBILE, GlobalClass.MOBILE);
            formJsonData.add(JSONKeys.RELATION, GlobalClass.mobileRelation);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            new SendDataToServer(this, this, this, MsgConstants.PAN_NSDL_VERIFY, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            GlobalClass.showAlertDialog(this, "Enter valid PAN number");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Dispatches by view id. validateOTP sends the typed OTP as the Aadhaar data with
            // FAILURE.value as the biometric flag, so the success and failure constants stand in
            // for yes and no.
            switch (v.getId()) {
                case R.id.save:
                    saveData();
                    break;
                case R.id.pansubmit:
                    PanVerificationNsdl();
                    break;
                case R.id.aadharSubmitBtn:
                    performAadharSubmitReq(v);
                    break;
                case R.id.validateOTP:
                    String aadharDataStr = aadharOTPET.getText().toString().trim();
                    sendReqForAadharVerif(Consts.FAILURE.value, aadharDataStr);
                    break;
            }
        } catch (Exception e) {
            GlobalClass.onError("Error in login", e);
        }
    }

    private void performAadharSubmitReq(View v) {
        // The tag is the integer AadharOptions value stored by onItemSelected. KRA, NSE, BSE, BOTH
        // and EXISTING all share the KRA lookup, while MANUALLY and NEW, which CKYC also uses,
        // save directly.
        int tag = (int) v.getTag();
        if (tag == AadharOptions.WITHOTP.value) {
            sendReqForOTP("OTP");
        } else if (tag == AadharOptions.WITHBIO.value) {
            performBiometrics();

        } else if (tag == AadharOptions.KRA.value || tag == AadharOptions.NSE.value || tag == AadharOptions.BSE.value || tag == AadharOptions.BOTH.value || tag == AadharOptions.EXISTING.value) {
            KraRequest();

        } else if (tag == AadharOptions.MANUALLY.value || tag == AadharOptions.NEW.value) {
            saveData();
        }
    }

    private void performBiometrics() {
        String aadharNumStr = aadhar.getText().toString().trim();
        GlobalClass.aadharNum = aadharNumStr;
        // In aua mode BiometricAuthNew, built by initBioMetricProcess when the biometric option
        // was chosen, captures the fingerprint itself; otherwise capture is requested through the
        // OTP request flow with type BIO. Any length other than twelve is refused here.
        if (aadharNumStr.length() == 12) {
            if (GlobalClass.AUA_SUBAUA.equalsIgnoreCase("aua")) {
                biometricAuthNew.onClick(findViewById(R.id.bioCaptureBtn));
            } else {
                sendReqForOTP("BIO");
            }

        } else {
            GlobalClass.showCustomToast(this, getResources().getString(R.string.invalid_aadhar_num));
            aadhar.requestFocus();
        }
    }

    /**
     * Posts the OTP or the biometric PID data for verification with code AADHAR_OTP_BIO_VERIF; the
     * reply sets addrPrio and opens the Aadhaar popup. isBiometric is SUCCESS.value for biometric
     * data, coming from onOKClickListener, and FAILURE.value for an OTP.
     */
    private void sendReqForAadharVerif(int isBiometric, String aadharDataStr) {
        try {
            String aadharStr = aadhar.getText().toString().trim();
            String panStr = pan.getText().toString().trim();
            if (AadharInputValidation.validate(aadharStr.trim())) {
                FormJsonData formJsonData = new FormJsonData();
                formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
                formJsonData.add(JSONKeys.PAN, panStr);
                formJsonData.add(JSONKeys.AADHAR, aadharStr);
                formJsonData.add(JSONKeys.AADHAR_DATA, aadharDataStr);
                formJsonData.add(JSONKeys.IS_BIOMETRIC, isBiometric);
                formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
                new SendDataToServer(this, this, this, MsgConstants.AADHAR_OTP_BIO_VERIF, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                GlobalClass.showAlertDialog(this, Msg.INVALID_AADHAR_NUMBER);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Requests an OTP or biometric session; the callers here pass otpBio as either OTP or BIO. In
     * aua mode the app server is called directly and answers with code REQ_AADHAR_OTP; otherwise
     * the request goes through WebResponseReceiver.
     */
    private void sendReqForOTP(String otpBio) {
        try {
            String aadharStr = aadhar.getText().toString().trim();
            String panStr = pan.getText().toString().trim();
            if (AadharInputValidation.validate(aadharStr.trim())) {
                FormJsonData formJsonData = new FormJsonData();
                formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
                formJsonData.add(JSONKeys.PAN, panStr);
                formJsonData.add(JSONKeys.AADHAR, aadharStr);
                formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
                formJsonData.add(JSONKeys.PKGNAME, getApplicationContext().getPackageName());
                formJsonData.add(JSONKeys.OTPBIO, otpBio);
                if (GlobalClass.AUA_SUBAUA.equalsIgnoreCase("aua")) {
                    new SendDataToServer(this, this, this, MsgConstants.REQ_AADHAR_OTP, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // In the non-aua path the JSON is wrapped as a single form field DATA and
                    // encoded by ReadTaskPost. The SUBAUA servlet URL and the body go to
                    // WebResponseReceiver, and onActivityResult reads its answer from
                    // GlobalClass.cdslResponse rather than receiving it through process.
                    String data = formJsonData.getJsonString();
                    String url = Config.HTTP_URL + Servlets.getOTP_UIDAI_SUBAUA;
                    ArrayList<NameValuePair> list = new ArrayList<>();
                    list.add(new BasicNameValuePair(JSONKeys.DATA, data));
                    String reqData = ReadTaskPost.getReqData(list);
                    Intent intent = new Intent(this, WebResponseReceiver.class);
                    intent.putExtra(JSONKeys.URL, url);
                    intent.putExtra("reqdata", reqData);
                    startActivityForResult(intent, Consts.UIDAI_SUBAUA_REQCODE.value);
                }
            } else {
                GlobalClass.showAlertDialog(this, Msg.INVALID_AADHAR_NUMBER);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }


    /**
     * The KRA lookup needs PAN and date of birth; its reply, PERFORM_KRA, fills the KRA popup and
     * shows the save button.
     */
    private void KraRequest() {
        try {
            String panStr = pan.getText().toString().trim();
            String dobStr = dob.getText().toString().trim();
            if (isvalid(panStr, dobStr)) {
                FormJsonData formJsonData = new FormJsonData();
                formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
                formJsonData.add(JSONKeys.PAN, panStr);
                formJsonData.add(JSONKeys.DOB, "" + dobStr);
                new SendDataToServer(this, this, this, MsgConstants.PERFORM_KRA, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Checks lengths only, not format: a PAN of ten or more characters and any non-empty date
     * pass. An empty date also opens the date picker through performClick.
     */
    private boolean isvalid(String panStr, String dobStr) {
        boolean valid = false;
        if (panStr.length() < 10) {
            GlobalClass.showCustomToast(this, "Enter valid PAN number");
        } else if (dobStr.length() < 1) {
            GlobalClass.showCustomToast(this, "Enter Date of Birth");
            dob.performClick();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Entry point for saving from the save button, the manual options and the OK buttons of both
     * popups. When both names are known and the Aadhaar name is not masked with '*', a partial
     * match asks for confirmation with request code 4. OK on that dialog reaches
     * saveAfterValidation through onOKClickListener; every other case saves at once.
     */
    private void saveData() {
        try {
            if (validateDetails()) {
                if (!nameOnPAN.isEmpty() && !nameOnAadhar.isEmpty() && !nameOnAadhar.contains("*")) {
                    if (AadharInputValidation.matchName(nameOnPAN, nameOnAadhar) == 2) { //if only one name matches partially
                        GlobalClass.showAlertDialogWithInterface(this, "Name on PAN partially mataches with name on aadhar card.\nDo you wish to continue?", "OK", "Cancel", this, 4);
                    } else {
                        saveAfterValidation();
                    }
                } else {
                    saveAfterValidation();
                }
            }

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Sends the whole record with code SAVE_PAN_AADHAR_DET. addrPrio, kycMode and
     * kraEditOptionSelected carry the choices made in the spinner and the popups, so this must run
     * after those are set. The holder is always FIRSTHOLDER.
     */
    private void saveAfterValidation() {

        try {
            FormJsonData formJsonData = new FormJsonData();
            String panStr = pan.getText().toString().trim();
            String dobStr = dob.getText().toString().trim();
            String aadharStr = aadhar.getText().toString().trim();
            formJsonData.add(JSONKeys.PAN, panStr);
            formJsonData.add(JSONKeys.DOB, dobStr);
            formJsonData.add(JSONKeys.AADHAR, aadharStr);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.MOBILE_P, GlobalClass.MOBILE);
            formJsonData.add(JSONKeys.EMAIL_P, GlobalClass.EMAIL);
            formJsonData.add(JSONKeys.RELATION, GlobalClass.mobileRelation);
            formJsonData.add(JSONKeys.HOLDER, Consts.FIRSTHOLDER.value);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
            formJsonData.add(JSONKeys.UIDAI_ADDR_TYPE, addrPrio);
            formJsonData.add(JSONKeys.KYCMODE, kycMode);
            formJsonData.add(JSONKeys.KRA_EDITABLE, kraEditOptionSelected);
            new SendDataToServer(this, this, this, MsgConstants.SAVE_PAN_AADHAR_DET, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }


    }

    /**
     * Validates the PAN number, and the date of birth unless an Aadhaar option is selected.
     *
     * @return boolean
     */
    private boolean validateDetails() {
        // Reads the PAN text untrimmed, unlike the other methods here, which trim it.
        boolean valid = false;
        if (!GlobalClass.validatePan(pan.getText().toString())) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Valid Pan Number");
            pan.requestFocus();

        } else if (aadharSpn.getSelectedItem().toString().trim().toLowerCase().contains("aadhar") || dob.length() >= 1) {
            valid = true;
        } else {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Date of Birth");
            dob.performClick();
            dob.requestFocus();

        }
        return valid;
    }

    /**
     * Builds the spinner from the kyc_options_withaadhar array, filtered by GlobalClass.kycSrc,
     * and reattaches the selection listener.
     */
    private void initAadharOtpionsSpinner() {
        allKycOptions = getResources().getStringArray(R.array.kyc_options_withaadhar);
        if (GlobalClass.pkgName.contains("ekyc_kaynet")) {
            // For packages containing this substring, entries 2 and 3 get the labels that
            // onItemSelected also accepts for KRA and manual mode, so the array must hold at least
            // four items.
            allKycOptions[2] = "Open A/c using KRA";
            allKycOptions[3] = "Open A/c Manually";

        }
        ArrayList<String> kycOptions = new ArrayList<>();
        for (int i = 0; i < allKycOptions.length; i++) {
            // Option i is kept when kycSrc contains the digit i+1 or is empty. For example, kycSrc
            // "1,3" keeps indexes 0 and 2, and an empty kycSrc keeps every option.
            if (GlobalClass.kycSrc.contains("" + (i + 1)) || GlobalClass.kycSrc.isEmpty()) {
                if (i == 0 && GlobalClass.kycSrc.contains(",")) {
                    kycOptions.add(allKycOptions[0]);
                } else {
                    kycOptions.add(allKycOptions[i]);
                }
            }
        }

        ArrayAdapter<String> aadharSpin = new ArrayAdapter<String>(this, R.layout.customspinner, kycOptions);
        aadharSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        aadharSpn.setAdapter(aadharSpin);
        // Selecting index 0 makes the first kept option the starting KYC mode.
        aadharSpn.setSelection(0);
        aadharSpn.setOnItemSelectedListener(this);
    }

    /**
     * True when the lowercase package name contains any entry of clients_with_aadhaaronly; entries
     * are compared as they are, so only lowercase entries can match, and the loop stops at the
     * first hit.
     */
    private boolean onlyUIDAI() {
        boolean found = false;
        String[] onlyUIDAI = getResources().getStringArray(R.array.clients_with_aadhaaronly);
        for (int i = 0; i < onlyUIDAI.length; i++) {
            if (MobileInfo.getPackageName(this).toLowerCase().contains(onlyUIDAI[i])) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Same test against clients_with_kraonly.
     */
    private boolean onlyKRA() {
        String[] onlyKRA = getResources().getStringArray(R.array.clients_with_kraonly);
        boolean found = false;
        for (int i = 0; i < onlyKRA.length; i++) {
            if (MobileInfo.getPackageName(this).toLowerCase().contains(onlyKRA[i])) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Flattens the KRA reply into name-value rows. An element with no DATA, or empty DATA, adds
     * each of its keys except status and message. A DATA string is parsed as a JSON array, and
     * each inner object adds one row built from its last key other than status and message,
     * upper-cased. A malformed element is logged and skipped, and the rows then go to PopOut.
     */
    private void setKraData(JSONArray jsonarray) {
        ArrayList<StructNameValueData> kycDataArr = new ArrayList<>();
        for (int i = 0; i < jsonarray.length(); i++) {
            try {
                String data = "", value, key;
                JSONObject jsonObject = jsonarray.getJSONObject(i);
                if (jsonObject.has(JSONKeys.DATA)) {
                    data = jsonObject.getString(JSONKeys.DATA);
                } else {
                    data = "";
                }

                if (data.isEmpty()) {
                    Iterator<String> iter = jsonObject.keys();
                    while (iter.hasNext()) {
                        key = iter.next();
                        value = jsonObject.getString(key);
                        if (!key.equalsIgnoreCase(JSONKeys.STATUS) && !key.equalsIgnoreCase(JSONKeys.MESSAGE)) {
                            StructNameValueData datastr = new StructNameValueData(key, value);
                            kycDataArr.add(datastr);
                        }
                    }
                } else {
                    JSONArray jsonArray = new JSONArray(data);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                        Iterator<String> iter = jsonObject1.keys();
                        StructNameValueData datastr = null;
                        while (iter.hasNext()) {
                            key = iter.next();
                            value = jsonObject1.getString(key);
                            if (!key.equalsIgnoreCase(JSONKeys.STATUS) && !key.equalsIgnoreCase(JSONKeys.MESSAGE)) {
                                datastr = new StructNameValueData(key.toUpperCase(), value);
                            }
                        }
                        kycDataArr.add(datastr);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PopOut(kycDataArr);
    }

    /**
     * Shows the KRA rows in a dialog on the UI thread; OK runs saveData, which sends the current
     * kraEditOptionSelected as KRA_EDITABLE.
     */
    private void PopOut(final ArrayList<StructNameValueData> kycDataArr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LayoutInflater li = LayoutInflater.from(PanVerfication.this);
                    View promptsView = li.inflate(R.layout.krapopoutlayout, null);
                    ListView listView = promptsView.findViewById(R.id.kradatalist);
                    View kraEditOptions = promptsView.findViewById(R.id.kraEditOptions);
                    KraDataAdapter adapter = new KraDataAdapter(PanVerfication.this, R.layout.krapopoutrow, kycDataArr);
                    listView.setAdapter(adapter);
                    // Edit choices are shown only when GlobalClass.kraEditable is 1, but the
                    // selected tag below is read either way.
                    if (GlobalClass.kraEditable != 1) {
                        kraEditOptions.setVisibility(View.GONE);
                    }

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            PanVerfication.this);
                    alertDialogBuilder.setView(promptsView);
                    alertDialogBuilder.setTitle("KRA Data");
                    alertDialogBuilder
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            saveData();
                                        }
                                    });

                    RadioGroup kraEditRG = promptsView.findViewById(R.id.kraEditRG);
                    // Restores an earlier choice by matching its number against the radio buttons'
                    // string tags, so reopening the popup keeps the user's pick.
                    if (kraEditOptionSelected > 0) {
                        RadioButton selectedRB = kraEditRG.findViewWithTag(String.valueOf(kraEditOptionSelected));
                        if (selectedRB != null) {
                            selectedRB.setChecked(true);
                        }
                    }
                    // Reads the checked button's tag into kraEditOptionSelected even if the user
                    // never touches the group; this relies on a button being checked, either by
                    // the layout or by the restore above.
                    String tagStr = String.valueOf(((RadioButton) promptsView.findViewById(kraEditRG.getCheckedRadioButtonId())).getTag());
                    kraEditOptionSelected = Integer.parseInt(tagStr);
                    // Later changes update the same field, so the value saved is whatever is
                    // checked when OK is pressed.
                    kraEditRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                            kraEditOptionSelected = Integer.parseInt(String.valueOf(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()).getTag()));
                        }
                    });
                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    // show it
                    alertDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    //Server response
    @Override
    public void process(final String result, final int msgCode) {
        // Called by SendDataToServer with the raw reply and its message code, possibly off the UI
        // thread, so parsing and view updates are posted to the UI thread. The progress dialog is
        // closed on the calling thread, which can happen before the posted processData runs.
        try {
            runOnUiThread(new Runnable() {
                public void run() {
                    processData(result, msgCode);
                }
            });
            if (progressDialog != null) {
                progressDialog.closeProgressDialog();
            }
        } catch (Exception e) {
            GlobalClass.onError("Error in LeadActivity", e);
        }
    }

    /**
     * Every reply is a JSON array whose first object holds status and, for most codes, message;
     * msgCode picks the branch, and codes without a branch are parsed and ignored. Any parse
     * failure or missing key ends in GlobalClass.error with no further change to the UI.
     */
    private void processData(String result, int msgCode) {
        try {
            JSONArray jsonarray = new JSONArray(result);
            if (msgCode == MsgConstants.PAN_NSDL_VERIFY) {
                GlobalClass.Pan = pan.getText().toString().trim();
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                int panExists = jsonObject.getInt(JSONKeys.PAN_IN_BD);
                int nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
                int addBankYN = jsonObject.getInt(JSONKeys.ADDBANKYN);
                int isGuardianReq = jsonObject.getInt(JSONKeys.GAURDIAN_REQUIRED);
                int formComplete = jsonObject.getInt(JSONKeys.FORMCOMPLETE);
                // A non-empty server message is shown whatever the status.
                if (message.trim().length() > 0) {
                    GlobalClass.showAlertDialog(this, message);
                }

                // resetForm runs before the outcome is known, so the name, the Aadhaar text and
                // the Aadhaar sections are cleared for every status.
                resetForm();
                if (status == Consts.SUCCESS.value) {
                    // panExists 1 with nextForm above zero resumes an existing application in
                    // MainActivity and closes this screen. panExists 1 with nextForm 0, or any
                    // value other than 2 and 3, falls through to the new-client branch below.
                    if (panExists == 1 && nextForm > 0) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra(JSONKeys.NEXT_FORM, nextForm);
                        intent.putExtra(JSONKeys.ADDBANKYN, addBankYN);
                        intent.putExtra(JSONKeys.GAURDIAN_REQUIRED, isGuardianReq);
                        intent.putExtra(JSONKeys.FORMCOMPLETE, formComplete);
                        startActivity(intent);
                        finish();
                    } else if (panExists == 2) {
                        GlobalClass.showAlertDialog(this, "PAN already registered");
                    } else if (panExists == 3) {
                        GlobalClass.showAlertDialog(this, "PAN already exists in Backoffice");
                    } else {
                        nameOnPAN = jsonObject.getString(JSONKeys.NAME_ON_PAN);
                        if (!nameOnPAN.equalsIgnoreCase(clientName.getText().toString().trim())) {
                            resetForm();
                        }
                        nameOnPAN = jsonObject.getString(JSONKeys.NAME_ON_PAN);
                        // Shows the PAN name and reveals the Aadhaar, date and submit sections for
                        // a new client.
                        clientName.setText(nameOnPAN);
                        aadharNumberlayout.setVisibility(View.VISIBLE);
                        dob.setVisibility(View.VISIBLE);
                        aadharBtnLayout.setVisibility(View.VISIBLE);
                        aadhar.requestFocus();
                    }
                }
            } else if (msgCode == MsgConstants.PERFORM_KRA) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);

                // On success the whole array, not only the first object, goes to setKraData; on
                // failure only the message is shown.
                if (status == Consts.SUCCESS.value) {
                    setKraData(jsonarray);
                    saveBtn.setVisibility(View.VISIBLE);
                } else {
                    String message = jsonObject.getString(JSONKeys.MESSAGE);
                    GlobalClass.showAlertDialog(this, message);
                }
            } else if (msgCode == MsgConstants.REQ_AADHAR_OTP) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                // The OTP input appears only on success, but the message is shown in both cases.
                if (status == Consts.SUCCESS.value) {
                    aadharOTPlayout.setVisibility(View.VISIBLE);
                    aadharOTPET.requestFocus();
                }
                GlobalClass.showAlertDialog(this, message);
            } else if (msgCode == MsgConstants.CHECK_AADHAR_EXISTS) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    dob.setVisibility(View.VISIBLE);
                    aadharBtnLayout.setVisibility(View.VISIBLE);
                } else {
                    GlobalClass.showAlertDialog(this, message);
                }
            } else if (msgCode == MsgConstants.AADHAR_OTP_BIO_VERIF || msgCode == 200) {//aadhar verification
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                // Any status at or above SUCCESS counts as verified and is kept in addrPrio as the
                // address type, which the popup's address radio group can later override.
                if (status >= Consts.SUCCESS.value) {
                    addrPrio = status;
                    saveBtn.setVisibility(View.VISIBLE);
                    showAadharData(jsonObject);
                } else {
                    GlobalClass.showAlertDialog(this, message);
                }
            } else if (msgCode == MsgConstants.SAVE_PAN_AADHAR_DET) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                // MainActivity opens with only NEXT_FORM, and this screen stays on the back stack,
                // unlike the resume path above, which calls finish.
                if (status == Consts.SUCCESS.value) {
                    int nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra(JSONKeys.NEXT_FORM, nextForm);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Clears PAN-dependent input and hides the Aadhaar number, OTP and save sections, while dob
     * and the submit button row keep their visibility. Clearing aadhar runs its text watcher with
     * empty text.
     */
    private void resetForm() {
        nameOnPAN = "";
        clientName.setText(nameOnPAN);
        aadhar.setText("");
        aadharNumberlayout.setVisibility(View.GONE);
        aadharOTPlayout.setVisibility(View.GONE);
        saveBtn.setVisibility(View.GONE);
    }

    /**
     * Builds the verified Aadhaar popup from AADHAR_DATA. Every text field is read with getString,
     * so one missing key throws and no popup appears; photo is read in its own try, so its absence
     * only skips the image. OK runs saveData, which may compare nameOnAadhar with nameOnPAN.
     */
    private void showAadharData(JSONObject jsonObject) {
        try {
            if (jsonObject.has(JSONKeys.AADHAR_DATA)) {
                JSONObject jsonObject1 = jsonObject.getJSONObject(JSONKeys.AADHAR_DATA);
                nameOnAadhar = jsonObject1.getString("name");
                String genderStr = jsonObject1.getString("gender");
                String dobStr = jsonObject1.getString("dob");
                String aadharStr = jsonObject1.getString("aadhar");
                String phone = jsonObject1.getString("phone");
                String address1 = jsonObject1.getString("house");
                // read so that a missing key fails as the other fields do
                jsonObject1.getString("state");
                jsonObject1.getString("loc");
                String address4 = jsonObject1.getString("street");
                String poStr = jsonObject1.getString("po");
                String vtcStr = jsonObject1.getString("vtc");
                String distStr = jsonObject1.getString("dist");
                String image = "";
                try {
                    image = jsonObject1.getString("photo");
                } catch (JSONException e1) {
                    GlobalClass.error(e1);
                }


                LayoutInflater li = LayoutInflater.from(GlobalClass.mainContext);
                View promptsView = li.inflate(R.layout.aadharpopuplayout, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                TextView aadharname = promptsView.findViewById(R.id.aadharname);
                TextView aadhardob = promptsView.findViewById(R.id.aadhardob);
                TextView aadharmobile = promptsView.findViewById(R.id.aadharmobile);
                TextView aadhargender = promptsView.findViewById(R.id.aadhargender);
                TextView aadharaddress = promptsView.findViewById(R.id.aadharaddress);
                TextView aadharnumber = promptsView.findViewById(R.id.aadharnumber);
                ImageView aadharimage = promptsView.findViewById(R.id.aadharimage);
                RadioGroup addrRG = promptsView.findViewById(R.id.addrRG);
                // Each address radio button's tag is its numeric address type, parsed into
                // addrPrio on every change.
                addrRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                        addrPrio = Integer.parseInt(group.findViewById(checkedId).getTag().toString());
                    }
                });
                // For a matching companyName the choice is hidden and fixed to both addresses,
                // value 3.
                if (GlobalClass.companyName.toLowerCase().contains("pcs")) {
                    GlobalClass.setViewVisibility(addrRG, View.GONE);
                    ((RadioButton) promptsView.findViewById(R.id.bothAddrRB)).setChecked(true);
                    addrPrio = 3;
                }
                if (!image.equals("")) {
                    // The photo is a Base64 string that EncodeDecodeImage decodes into a bitmap.
                    aadharimage.setImageBitmap(new EncodeDecodeImage(image).getBitMapFromBase64String());
                }
                aadharname.setText(nameOnAadhar);
                aadhardob.setText(dobStr);
                aadhargender.setText(genderStr);
                aadharmobile.setText(phone + "");
                // The address parts are joined with no separator between them.
                aadharaddress.setText(address1 + "" + address4 + "" + poStr + "" + vtcStr + "" + distStr);
                aadharnumber.setText(aadharStr);
                alertDialogBuilder.setView(promptsView);
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        saveData();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        } catch (JSONException e1) {
            GlobalClass.error(e1);
        }
    }

    @Override
    public void reqSent(int msgCode) {

    }

    //////////////////////////////// spinner handling ///////////////////////
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Resets the inputs to the Aadhaar-number layout, then maps the label to an AadharOptions
        // value stored in kycMode and as the submit button tag; non-Aadhaar modes reveal dob. A
        // label that matches no option leaves the previous mode and tag in place.
        aadhar.setVisibility(View.VISIBLE);
        dob.setVisibility(View.GONE);
        bioCapture.setVisibility(View.GONE);
        bioReset.setVisibility(View.GONE);
        String selectedItem = parent.getSelectedItem().toString();
        if (selectedItem.equalsIgnoreCase(AadharOptions.WITHOTP.name)) {
            kycMode = AadharOptions.WITHOTP.value;
            aadharSubmitBtn.setTag(AadharOptions.WITHOTP.value);
        } else if (selectedItem.equalsIgnoreCase(AadharOptions.WITHBIO.name)) {
            kycMode = AadharOptions.WITHBIO.value;
            aadharSubmitBtn.setTag(AadharOptions.WITHBIO.value);
            // Biometric capture is set up only in aua mode; otherwise performBiometrics asks for a
            // BIO session through sendReqForOTP.
            if (GlobalClass.AUA_SUBAUA.equalsIgnoreCase("aua")) {
                initBioMetricProcess();
            }
        } else if (selectedItem.equalsIgnoreCase(AadharOptions.KRA.name) || selectedItem.equalsIgnoreCase("Open A/c using KRA")) {
            kycMode = AadharOptions.KRA.value;
            aadharSubmitBtn.setTag(AadharOptions.KRA.value);
            dob.setVisibility(View.VISIBLE);
        } else if (selectedItem.equalsIgnoreCase(AadharOptions.MANUALLY.name) || selectedItem.equalsIgnoreCase("Open A/c Manually")) {
            kycMode = AadharOptions.MANUALLY.value;
            aadharSubmitBtn.setTag(AadharOptions.MANUALLY.value);
            dob.setVisibility(View.VISIBLE);
        } else if (selectedItem.equalsIgnoreCase(AadharOptions.NSE.name)) {
            kycMode = AadharOptions.NSE.value;
            aadharSubmitBtn.setTag(AadharOptions.NSE.value);
            dob.setVisibility(View.VISIBLE);
        } else if (selectedItem.equalsIgnoreCase(AadharOptions.BSE.name)) {
            kycMode = AadharOptions.BSE.value;
            aadharSubmitBtn.setTag(AadharOptions.BSE.value);
            dob.setVisibility(View.VISIBLE);
        } else if (selectedItem.equalsIgnoreCase(AadharOptions.BOTH.name)) {
            kycMode = AadharOptions.BOTH.value;
            aadharSubmitBtn.setTag(AadharOptions.BOTH.value);
            dob.setVisibility(View.VISIBLE);
        } else if (selectedItem.equalsIgnoreCase(AadharOptions.EXISTING.name)) {
            kycMode = AadharOptions.EXISTING.value;
            aadharSubmitBtn.setTag(AadharOptions.EXISTING.value);
            dob.setVisibility(View.VISIBLE);
        } else if (selectedItem.equalsIgnoreCase(AadharOptions.NEW.name)) {
            kycMode = AadharOptions.NEW.value;
            aadharSubmitBtn.setTag(AadharOptions.NEW.value);
            dob.setVisibility(View.VISIBLE);
        } else if (selectedItem.equalsIgnoreCase(AadharOptions.CKYC.name)) {
            kycMode = AadharOptions.CKYC.value;
            // CKYC keeps its own kycMode but tags the button NEW, so submitting it saves directly.
            aadharSubmitBtn.setTag(AadharOptions.NEW.value);
            dob.setVisibility(View.VISIBLE);
        }
    }

    private void initBioMetricProcess() {
        try {
            // Shows the capture and reset buttons and builds BiometricAuthNew only once, querying
            // device info at creation, so later selections reuse the same object.
            bioCapture.setVisibility(View.VISIBLE);
            bioReset.setVisibility(View.VISIBLE);
            if (biometricAuthNew == null) {
                biometricAuthNew = new BiometricAuthNew(this, aadharNumberlayout, this);
                biometricAuthNew.getDeviceInfo();
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        if (RESULT_OK == resultCode && requestCode == AADHAR_BRIDGE_REQ_CODE) {
        }

        // The WebResponseReceiver reply is recognised by its result code equalling
        // UIDAI_SUBAUA_REQCODE, not by the request code, and its body is read from
        // GlobalClass.cdslResponse; an empty body is ignored. Other RESULT_OK results go to the
        // static activityResult when it is set.
        if (resultCode == Consts.UIDAI_SUBAUA_REQCODE.value) {
            if (!GlobalClass.cdslResponse.isEmpty()) {
                processData(GlobalClass.cdslResponse, MsgConstants.AADHAR_OTP_BIO_VERIF);
            }
        } else if (resultCode == RESULT_OK && activityResult != null) {
            activityResult.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onOKClickListener(int reqCode) {
        // OK on a dialog opened with request code 2 sends the biometric PID data from
        // biometricAuthNew with SUCCESS.value as the biometric flag, so that object must exist by
        // then. Every other code, such as 4 from the partial-name prompt, saves the form.
        if (reqCode == 2) {
            sendReqForAadharVerif(Consts.SUCCESS.value, biometricAuthNew.getPid_data());
        } else {
            saveAfterValidation();
        }
    }

    @Override
    public void onCancelClickListener(int reqCode) {

    }

}
