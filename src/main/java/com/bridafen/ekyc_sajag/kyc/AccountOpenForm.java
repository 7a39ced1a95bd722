/*
 * Runs the account-opening screen, which collects a mobile number, an email address, a name and a
 * city. The mobile number and the email are each checked with the server, against a relation
 * picked in a spinner. onCreate binds the views and sets which widgets are shown based on
 * GlobalClass flags. Spinner choices, typing and email focus changes call verifyMobile or
 * verifyEmail, which send MOBILE_REL_VERIFY. The generate button sends GET_OTP and save sends
 * ACCOUNT_OPEN, and every reply comes back to process, which dispatches on the message code,
 * stores values in GlobalClass statics and may start the next activity.
 */
package com.bridafen.ekyc_sajag.kyc;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity passes itself as the callback to each SendDataToServer task, and process(result,
 * msgCode) tells the replies apart by the message code each request was created with.
 */
public class AccountOpenForm extends AppCompatActivity implements NetProcess, ReqSent, View.OnClickListener {
    // Variable declaration
    private int buttCounter = 0;
    /**
     * Holds the OTP returned in the GET_OTP reply, or empty if none has been received or the
     * generate button has just cleared it. validateDetails compares the typed OTP against it, and
     * save only submits while it is non-empty.
     */
    private String otp = "";
    private EditText mobile, email, name;
    private AutoCompleteTextView city;
    private Button save, generateOTP, reports;
    private Button reset;
    private CheckBox acceptTCCB, noemail;
    private LinearLayout otpLayout, noemaillayout;
    private ImageView logout;
    private EditText otpTxt;
    private Spinner mobileSpinner, emailSpinner;
    private CustomProgressDialog progressDialog;
    /**
     * The full relation array from resources. An entry's index in this array is the relation id
     * sent to the server, even when the spinners show a filtered subset.
     */
    private String actualrelList[];
    private RelativeLayout companytxt;
    private TextView companytext, zendisclaimer, noemailtxt, zentitle;
    private String pkgName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_open_layout);

        // All setup runs inside one try, so an exception at any step goes to GlobalClass.onError
        // and skips the rest, leaving later listeners unattached.
        try {
            progressDialog = new CustomProgressDialog();
            mobile = findViewById(R.id.mobile);
            email = findViewById(R.id.email);
            name = findViewById(R.id.name);
            city = findViewById(R.id.city);
            otpTxt = findViewById(R.id.otpTxt);

            save = findViewById(R.id.save);
            generateOTP = findViewById(R.id.generateOTP);
            reset = findViewById(R.id.reset);
            acceptTCCB = findViewById(R.id.checkedterms);
            otpLayout = findViewById(R.id.otpLayout);
            logout = findViewById(R.id.logout);
            ImageView notificationBtn = findViewById(R.id.notificationBtn);

            reports = findViewById(R.id.reports);
            companytext = findViewById(R.id.companytext);
            noemail = findViewById(R.id.noemail);
            noemailtxt = findViewById(R.id.noemailtxt);
            noemaillayout = findViewById(R.id.noemaillayout);
            TextView termsandconditions = findViewById(R.id.tremsandconditions);
            zentitle = findViewById(R.id.zentitle);

            // Each package-name check is independent, so a build whose name matches more than one
            // string gets each matching change.
            if(GlobalClass.pkgName.contains("ekyc_zen")) {
                zentitle.setVisibility(View.VISIBLE);
                companytext.setVisibility(View.VISIBLE);
                companytext.setText(R.string.zenDisclaimer);
                companytext.setTextColor(getResources().getColor(R.color.red_color));
                companytext.setTextSize(getResources().getDimensionPixelSize(R.dimen.small_font));
            }
            // When showCity is 2 the city field is hidden, and validCityName then accepts whatever
            // it holds.
            if(GlobalClass.showCity == 2) {
                city.setVisibility(View.GONE);
            }
            if(GlobalClass.pkgName.contains("ekyc_celebrus")) {
                companytext.setVisibility(View.VISIBLE);
                companytext.setTypeface(companytext.getTypeface(), Typeface.BOLD);
            }
            if(GlobalClass.pkgName.contains("ekyc_rWadiwala")) {
                noemaillayout.setVisibility(View.VISIBLE);
            }

            // When clientflag is set, the reports and logout controls are hidden.
            if (GlobalClass.clientflag) {
                reports.setVisibility(View.GONE);
                logout.setVisibility(View.GONE);
            } else {
                reports.setVisibility(View.VISIBLE);
                logout.setVisibility(View.VISIBLE);
            }
            notificationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(AccountOpenForm.this, NotificationActivity.class));
                }
            });

            // initSpinners must run first, because the watcher added by initTextWatcher_mobile
            // calls mobileSpinner.setSelection, and mobileSpinner is only assigned inside
            // initSpinners.
            initSpinners();
            initTextWatcher_mobile();

            save.setOnClickListener(this);
            generateOTP.setOnClickListener(this);
            reset.setOnClickListener(this);
            reports.setOnClickListener(this);
            noemail.setOnClickListener(this);

            // Suggestions come from the same GlobalClass.cityNames array that validCityName checks
            // against, so a picked suggestion passes that check whenever it is longer than two
            // characters.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, GlobalClass.cityNames);
            city.setAdapter(adapter);

            // The OTP section appears only while the terms box is ticked, and unticking hides it
            // again.
            acceptTCCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        otpLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        otpLayout.setVisibility(View.GONE);
                    }
                }
            });

            // Ticking fills in a fixed placeholder address and locks the field, so the email check
            // still sees a well-formed address. Unticking empties the field and unlocks it.
            noemail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked)
                    {
                        GlobalClass.showCustomToast(AccountOpenForm.this,"Email ID will be set as Default 'notprovided@notprovided.com'");
                        email.setText("notprovided@notprovided.com");
                        email.setEnabled(false);
                    }
                    else
                    {
                        email.setText("");
                        email.setEnabled(true);
                    }
                }
            });

            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setLogoutLogic();
                }
            });


            // The "CompanyName" placeholder in the terms text is replaced only when
            // GlobalClass.companyName is not blank.
            termsandconditions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String acc_open_tnc = getResources().getString(R.string.acc_open_tnc);
                    if(!GlobalClass.companyName.trim().isEmpty()){
                        acc_open_tnc = acc_open_tnc.replace("CompanyName", GlobalClass.companyName);
                    }
                    GlobalClass.showAlertDialog(AccountOpenForm.this, acc_open_tnc);
                }
            });

            EditextProperties.setAllCaps(name);
            EditextProperties.setAllCaps(mobile, 10);

        } catch (Exception e) {
            GlobalClass.onError("Error in login", e);
        }
    }

    private void setLogoutLogic() {
        GlobalClass.showAlertDialogWithLogoutButton(this);
    }

    private void initTextWatcher_mobile() {
        // Any edit to the number moves the mobile relation spinner back to position 0, which does
        // not start a check. A changed number therefore has to have its relation picked again
        // before it is verified.
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobileSpinner.setSelection(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initSpinners() {
        // Both spinners have the same child id "spinner", so each is looked up inside its own
        // containing view.
        View mobRelSpinnerView = findViewById(R.id.mobileRelation);
        mobileSpinner = mobRelSpinnerView.findViewById(R.id.spinner);

        View emailRelSpinnerView = findViewById(R.id.emailRelation);
        emailSpinner = emailRelSpinnerView.findViewById(R.id.spinner);

        actualrelList = getResources().getStringArray(R.array.relation);
        final ArrayList<String> relList = new ArrayList<>();
        // An index is kept when its number appears as a substring of relationList, or when
        // relationList is empty. For example, "1,3" keeps entries 1 and 3 and drops entry 0.
        // Spinner positions can then differ from array indices, which is why
        // getRelationIdFromSpinner maps the selected text back to an index.
        for(int i = 0; i < actualrelList.length; i++){
            if(GlobalClass.relationList.contains(i+"") || GlobalClass.relationList.isEmpty()){
                if(i == 0 && GlobalClass.relationList.contains(",")){
                    relList.add(actualrelList[0]);
                } else{
                    relList.add(actualrelList[i]);
                }
            }
        }

        // Both spinners are given the same filtered list, so they offer the same relations.
        final ArrayAdapter mobRelAdap = new ArrayAdapter(this,R.layout.customspinner,relList);
        mobRelAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mobileSpinner.setAdapter(mobRelAdap);

        final ArrayAdapter emailRelAdap = new ArrayAdapter(this, R.layout.customspinner, relList);
        emailRelAdap.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        emailSpinner.setAdapter(emailRelAdap);

        mobileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only positions above 0 start a check, so the reset to 0 done by the mobile text
                // watcher never sends a request.
                if(position > 0){
                    verifyMobile();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                try {
                    String[] blockedemailarry= GlobalClass.blockedEmailId.split(",");
                    for (int i=0;i<blockedemailarry.length;i++){
                        if(email.getText().toString().contains("@"+blockedemailarry[i]+".")){
                            email.setText("");
                            emailSpinner.setSelection(0);
                            GlobalClass.showAlertDialog(AccountOpenForm.this, "Can't enter email of "+GlobalClass.blockedEmailId);
                        } else if (i == blockedemailarry.length-1) {
                            // Only the 10-character length of the mobile number is required here;
                            // the mobile relation spinner is not consulted, unlike in the email
                            // spinner listener below.
                            if (mobile.getText().length() == 10) {
                                if (!email.getText().toString().isEmpty() && emailSpinner.getSelectedItemPosition() > 0) {
                                    verifyEmail();
                                }
                            } else {
                                GlobalClass.showAlertDialog(AccountOpenForm.this, "Mobile number not validated yet.");
                            }
                        }
                    }
                }catch (Exception e){

                }
            }
        });

                emailSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        // In effect a check starts only for positions above 0, and only when the
                        // mobile number has 10 characters and a mobile relation is chosen. With a
                        // one-entry list the only position is 0, so this listener never starts a
                        // check.
                        if(relList.size() <= 1 || position != 0){
                            if(position > 0){
                                if(mobile.getText().length() == 10 && mobileSpinner.getSelectedItemPosition() > 0){
                                    verifyEmail();
                                } else{
                                    GlobalClass.showAlertDialog(AccountOpenForm.this, "Mobile number not validated yet.");
                                }
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

        // With a single relation there is no spinner choice, so verify as soon as 10 digits are typed
        if(relList.size() == 1){
            // This watcher is added alongside the one from initTextWatcher_mobile. It calls
            // verifyMobile each time the text becomes exactly 10 characters long.
            mobile.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.toString().length() == 10){
                        verifyMobile();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * The number and its relation id are stored in GlobalClass before the request is sent, and the
     * server's answer is handled in the MOBILE_REL_VERIFY branch of process. The 10-character test
     * is applied to the trimmed text.
     */
    private void verifyMobile(){
        String mobileStr = mobile.getText().toString().trim();
        if(mobileStr.length() == 10){
            GlobalClass.MOBILE = mobileStr;
            GlobalClass.mobileRelation = getRelationIdFromSpinner(mobileSpinner);
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.MOBILE, mobileStr);
            formJsonData.add(JSONKeys.RELATION,GlobalClass.mobileRelation);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));

            progressDialog.showProgressDialog(this);

            new SendDataToServer(this, this, this, MsgConstants.MOBILE_REL_VERIFY, formJsonData.getByteArr(), null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            GlobalClass.showAlertDialog(this, "Invalid mobile number");
        }
    }

    /**
     * An empty field does nothing, while a non-empty invalid address shows an alert. A valid
     * address is sent with the same message code as the mobile check.
     */
    private void verifyEmail(){
        String emailStr = email.getText().toString().trim();
        if(GlobalClass.isValidEmail(emailStr)){
            int emailRel = getRelationIdFromSpinner(emailSpinner);

            FormJsonData formJsonData = new FormJsonData();
            // The address goes under the MOBILE key, so process can only tell an email reply from
            // a mobile reply by its VERIF_OF field.
            formJsonData.add(JSONKeys.MOBILE, emailStr);
            formJsonData.add(JSONKeys.RELATION,emailRel);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));

            progressDialog.showProgressDialog(this);

            new SendDataToServer(this, this, this, MsgConstants.MOBILE_REL_VERIFY, formJsonData.getByteArr(), null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if(!emailStr.equals("")){
            GlobalClass.showAlertDialog(this, "Invalid email id");
        }
    }

    @Override
    public void process(String result, int msgCode) {
        try {
            if (progressDialog != null) {
                progressDialog.closeProgressDialog();
                System.out.println("Closed ProgressDialog");
            }
            JSONArray jsonarray = new JSONArray(result);
            if (msgCode == MsgConstants.GET_OTP) {
                // Only a reply holding exactly one object is used. Mobile, email and both spinners
                // are then locked, so the contact details cannot change after an OTP has been
                // issued for them.
                if (jsonarray.length() == 1) {
                    JSONObject jsonObject = jsonarray.getJSONObject(0);
                    otp = jsonObject.getString(JSONKeys.OTP);
                    final String msg = jsonObject.getString(JSONKeys.MESSAGE);
                    GlobalClass.showCustomToast(AccountOpenForm.this, msg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            generateOTP.setText("Resend OTP");
                            mobile.setEnabled(false);
                            email.setEnabled(false);
                            mobileSpinner.setEnabled(false);
                            emailSpinner.setEnabled(false);
                        }
                    });
                }
            } else if(msgCode == MsgConstants.MOBILE_REL_VERIFY){
                if (jsonarray.length() == 1) {
                    final JSONObject jsonObject = jsonarray.getJSONObject(0);

                    int status;
                    // A reply without a status counts as success, and a reply without a message
                    // gets an empty one.
                    if(jsonObject.has(JSONKeys.STATUS)){
                        status = jsonObject.getInt(JSONKeys.STATUS);
                    } else status = Consts.SUCCESS.value;

                    String msg;
                    if(jsonObject.has(JSONKeys.MESSAGE)){
                        msg = jsonObject.getString(JSONKeys.MESSAGE);
                    } else msg = "";

                    if(status == Consts.SUCCESS.value){
                        String verifOF;
                        if(jsonObject.has(JSONKeys.VERIF_OF)) {
                            verifOF = jsonObject.getString(JSONKeys.VERIF_OF);
                        } else verifOF = "";

                        // Any VERIF_OF other than "email", including a missing one, is handled as
                        // a mobile result that moves on to another screen. A successful email
                        // check only shows the server's message, if there is one, and stays on
                        // this screen.
                        if(!verifOF.equalsIgnoreCase("email")){
                            int nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
                            try {
                                // AUA_SUBAUA falls back to "aua" when the key cannot be read.
                                // ESIGN_VENDOR falls back to Consts.NSDL and USE_WEB_API to "no".
                                GlobalClass.AUA_SUBAUA = jsonObject.getString(JSONKeys.AUA_SUBAUA);
                            }catch (Exception e){
                                GlobalClass.AUA_SUBAUA = "aua";
                            }
                            GlobalClass.ESIGN_VENDOR = jsonObject.has(JSONKeys.ESIGN_VENDOR) ? jsonObject.getString
                                    (JSONKeys.ESIGN_VENDOR) :
                                    Consts.NSDL;

                            GlobalClass.USE_WEB_API = jsonObject.has(JSONKeys.USE_WEB_API) ? jsonObject.getString
                                    (JSONKeys.USE_WEB_API) :
                                    "no";
                            // NEXT_FORM 0 goes to PanVerfication with the server's email stored in
                            // GlobalClass. A positive value opens MainActivity with the form
                            // position and flags as extras. A negative value leaves the user on
                            // this screen.
                            if(nextForm == 0){
                                GlobalClass.EMAIL = jsonObject.getString(JSONKeys.EMAIL);
                                Intent intent = new Intent(AccountOpenForm.this, PanVerfication.class);
                                startActivity(intent);
                                finish();
                            } else if(nextForm > 0){
                                int addBankYN = jsonObject.getInt(JSONKeys.ADDBANKYN);
                                int isGuardianReq = jsonObject.getInt(JSONKeys.GAURDIAN_REQUIRED);
                                int formComplete = jsonObject.getInt(JSONKeys.FORMCOMPLETE);
                                GlobalClass.Pan = jsonObject.getString(JSONKeys.PAN);
                                GlobalClass.aadharNum = jsonObject.getString(JSONKeys.AADHAR);
                                Intent intent = new Intent(AccountOpenForm.this, MainActivity.class);
                                intent.putExtra(JSONKeys.NEXT_FORM, nextForm);
                                intent.putExtra(JSONKeys.ADDBANKYN, addBankYN);
                                intent.putExtra(JSONKeys.GAURDIAN_REQUIRED, isGuardianReq);
                                intent.putExtra(JSONKeys.FORMCOMPLETE, formComplete);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            if(jsonObject.has(JSONKeys.MESSAGE)){
                                msg = jsonObject.getString(JSONKeys.MESSAGE);
                            } else msg = "";

                            if(!msg.isEmpty()){
                                GlobalClass.showAlertDialog(AccountOpenForm.this, msg);
                            }
                        }
                    } else{
                        // On a failed check the email field and the email spinner are reset,
                        // whether the failure came from the mobile check or the email check, and
                        // then the server's message is shown.
                        final String finalMsg = msg;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    email.setText("");
                                    emailSpinner.setSelection(0);
                                    GlobalClass.showAlertDialog(AccountOpenForm.this, finalMsg);
                                } catch (Exception e) {
                                    GlobalClass.onError("Error in login", e);
                                }
                            }
                        });
                    }
                }
            } else if (msgCode == MsgConstants.ACCOUNT_OPEN) {
                // Unlike the other branches, the reply's length is not tested first, so an empty
                // array throws and is passed to onError.
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String msg = jsonObject.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    Intent intent = new Intent(AccountOpenForm.this, PanVerfication.class);
                    startActivity(intent);
                    finish();
                } else {
                    GlobalClass.showAlertDialog(AccountOpenForm.this, msg);
                }
            }
        } catch (Exception e) {
            GlobalClass.onError("Error in login", e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The noemail checkbox is registered with this listener but has no case here; its
            // behaviour comes from its checked-change listener.
            switch (v.getId()) {
                case R.id.reports:
                    Intent intent = new Intent(AccountOpenForm.this, Reports.class);
                    startActivity(intent);
                    break;

                case R.id.generateOTP:
                    // The stored OTP is cleared first, so the OTP comparison in validateDetails
                    // passes while sendOtpReqToServer validates the form.
                    otp = "";
                    if(mobile.length() == 10) {
                        generateOTP.setTextColor(getResources().getColor(R.color.ekyc_yellow));
                        sendOtpReqToServer();
                    } else GlobalClass.showAlertDialog(AccountOpenForm.this, "Please enter valid mobile number");
                    break;
                case R.id.save:
                    // After validation passes, the form is only sent once an OTP has been
                    // received. Before that, pressing save does nothing and shows no message.
                    if (validateDetails()) {
                        if(!otp.isEmpty()){
                            sendData();
                        }
                    }
                    break;
                case R.id.reset:
                    // Reset starts a new copy of this screen rather than clearing the fields, so
                    // values already written to GlobalClass stay as they are.
                    startActivity(new Intent(AccountOpenForm.this, AccountOpenForm.class));
                    finish();
                    break;
            }
        } catch (Exception ex) {
            GlobalClass.onError("Error in login", ex);
        }
    }

    /**
     * Reads the trimmed field values and submits them with the mobile relation under MOB_RELATION
     * and the email relation under RELATION. The branch value comes from shared preferences, or
     * empty if none is saved. The reply is handled in the ACCOUNT_OPEN branch of process.
     */
    private void sendData() {
        String mobileStr = mobile.getText().toString().trim();
        String emailStr = email.getText().toString().trim();
        String nameStr = name.getText().toString().trim();
        String cityStr = city.getText().toString().trim();
        String otpStr = otpTxt.getText().toString().trim();
        GlobalClass.mobileRelation = getRelationIdFromSpinner(mobileSpinner);

        GlobalClass.MOBILE = mobileStr;
        GlobalClass.EMAIL = emailStr;

        FormJsonData formJsonData = new FormJsonData();
        formJsonData.add(JSONKeys.MOBILE, mobileStr);
        formJsonData.add(JSONKeys.EMAIL, emailStr);
        formJsonData.add(JSONKeys.NAME, nameStr);
        formJsonData.add(JSONKeys.CITY, cityStr);
        formJsonData.add(JSONKeys.OTP, otpStr);
        formJsonData.add(JSONKeys.MOB_RELATION, GlobalClass.mobileRelation);
        formJsonData.add(JSONKeys.RELATION, getRelationIdFromSpinner(emailSpinner));
        formJsonData.add(JSONKeys.BRANCH, ObjectHolder.sharedPref.getValue(JSONKeys.BRANCH, ""));
        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));

        progressDialog.showProgressDialog(AccountOpenForm.this);
        new SendDataToServer(this, this, this, MsgConstants.ACCOUNT_OPEN, formJsonData.getByteArr(), null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Maps the selected text back to its index in the full relation array, ignoring case. For
     * example, if the list shows array entries 1 and 3, picking position 1 returns 3. When nothing
     * matches or an exception is thrown, such as with no selected item, it returns 1, which passes
     * the "not selected" test in validateDetails.
     */
    private int getRelationIdFromSpinner(Spinner relSpinner) {
        try {
            for (int i = 0; i < actualrelList.length; i++) {
                String spnItem = relSpinner.getSelectedItem().toString().trim();
                if (spnItem.equalsIgnoreCase(actualrelList[i])) {
                    return i;
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        return 1;
    }

    private void sendOtpReqToServer() {
        String mobileNo = mobile.getText().toString().trim();
        String emailId = email.getText().toString().trim();
        // Runs the full form validation before asking for an OTP. Only the mobile, email and
        // device id are sent.
        if (validateDetails()) {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.MOBILE, mobileNo);
            formJsonData.add(JSONKeys.EMAIL, emailId);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
            progressDialog.showProgressDialog(AccountOpenForm.this);
            new SendDataToServer(AccountOpenForm.this, this, this, MsgConstants.GET_OTP, formJsonData.getByteArr(), null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else return;

    }

    /**
     * Checks run in a fixed order, and only the first failure is reported, as a toast. Relation id
     * 0, the first entry of the full array, counts as no relation chosen. The mobile test only
     * rejects numbers shorter than 10 characters.
     */
    private boolean validateDetails() {
        boolean isPassed = false;
        if (mobile.length() < 10) {
            GlobalClass.showCustomToast(AccountOpenForm.this, "Please enter valid Mobile Number");
            mobile.requestFocus();
        }  else if (getRelationIdFromSpinner(mobileSpinner) == 0) {
            GlobalClass.showCustomToast(AccountOpenForm.this, "Please select relationList against mobile");
        } else if (!GlobalClass.isValidEmail(email.getText())) {
            GlobalClass.showCustomToast(AccountOpenForm.this, "Please enter valid  email Id");
            email.requestFocus();
        } else if (getRelationIdFromSpinner(emailSpinner) == 0) {
            GlobalClass.showCustomToast(AccountOpenForm.this, "Please select relationList against email Id");
        } else if (name.length() < 1) {
            GlobalClass.showCustomToast(AccountOpenForm.this, "Please enter name");
            name.requestFocus();
        } else if(!validCityName(city)) {
            GlobalClass.showCustomToast(AccountOpenForm.this, "Please enter valid city");
            city.requestFocus();
        }
        else if (!acceptTCCB.isChecked()) {
            // This check does not move focus to any field.
            GlobalClass.showCustomToast(AccountOpenForm.this, "Please accept ");
        }
        else if (otp.isEmpty() || (!otp.isEmpty() && otpTxt.getText().toString().equalsIgnoreCase(otp))) {
            isPassed = true;
        } else {
            GlobalClass.showCustomToast(AccountOpenForm.this, "Incorrect OTP");
            generateOTP.requestFocus();
        }
        return isPassed;
    }

    /**
     * When the city is shown, the trimmed text must be longer than two characters, and the
     * untrimmed text must exactly match a cityNames entry, case-sensitively. A name typed with a
     * leading space therefore fails even though its trimmed length passes.
     */
    private boolean validCityName(AutoCompleteTextView autoCompleteTextView){
        boolean isValid = true;
        if(GlobalClass.showCity != 2){
            String city = autoCompleteTextView.getText().toString();
            if(city.trim().length() > 2){
                isValid = Arrays.asList(GlobalClass.cityNames).contains(city);
            } else isValid = false;
        }

        return isValid;
    }

    @Override
    public void reqSent(int methodCode) {

    }
}
