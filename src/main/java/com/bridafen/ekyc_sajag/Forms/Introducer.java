/*
 * Loads the applicant's introducer details from the server, fills the form with them, checks the
 * user's input and posts it back. The applicant is identified by GlobalClass.Pan and
 * GlobalClass.ROId. onCreateView binds the views and then starts a FETCH_INTRODUCER_DET request on
 * the thread-pool executor. The reply arrives through process, which moves to the UI thread and
 * hands it to processData; that method sends fetch replies to displayData and save replies to a
 * navigation dialog. The save button runs onClick, which calls validDetails and then sends
 * SAVE_INTRODUCER_DET. The alert radio group has two meanings that depend on the package name, and
 * the same 1 to 3 codes are used both when reading and when sending.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.Forms;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own save-button click listener and as its own network callback for both the fetch
 * request and the save request.
 */
public class Introducer extends Fragment implements NetProcess, ReqSent, View.OnClickListener {

    private View rootView;
    private int dpAccType = 1;
    private int dpTypeInt = 1;
    private int dpAccExists = 1;
    private int openAccWith = 1;

    private TextView dpName;
    private RadioGroup typeRG, alertRG;
    private RadioButton m2mbasedRB, timebasedRB, bothRB, smsAlertRB, emailAlertRB, bothAlertRB;
    private EditText mobileET, nameET, codeET;
    private Spinner fundSPSpinner, introducerSpinner;
    private CustomProgressDialog progressDialog;
    private JSONObject dpMasterJsonObj;
    private RadioButton autoSquareOff_yesRB, autoSquareOff_noRB;
    private RadioGroup autoSquareOffRG;
    /**
     * Holds the time-based, M2M-based and both radio buttons; its visibility follows the auto
     * square off choice.
     */
    private LinearLayout typelayout;

    /**
     * Stores the section number under GlobalClass.ARG_SECTION_NUMBER in the fragment's arguments
     * bundle.
     */
    public static Introducer newInstance(int sectionNumber) {
        Introducer fragment = new Introducer();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the layout is not attached here; the returned view is attached
        // by the fragment host.
        rootView = inflater.inflate(R.layout.introducer_fragment_layout, null);
        progressDialog = new CustomProgressDialog();
        // Views must be bound before the fetch starts, because displayData writes into these
        // fields when the reply arrives.
        initViews();
        fetchDataFromDerver();
        return rootView;
    }

    private void initViews() {
        try {
            nameET = rootView.findViewById(R.id.name);
            codeET = rootView.findViewById(R.id.code);
            mobileET = rootView.findViewById(R.id.mobile);
            autoSquareOffRG = rootView.findViewById(R.id.autoSquareOffRG);
            autoSquareOff_yesRB = rootView.findViewById(R.id.autoSquareOff_yesRB);
            autoSquareOff_noRB = rootView.findViewById(R.id.autoSquareOff_noRB);
            typeRG = rootView.findViewById(R.id.typeRG);
            timebasedRB = rootView.findViewById(R.id.timebasedRB);
            m2mbasedRB = rootView.findViewById(R.id.m2mbasedRB);
            bothRB = rootView.findViewById(R.id.bothRB);
            alertRG = rootView.findViewById(R.id.alertRG);
            smsAlertRB = rootView.findViewById(R.id.smsAlertRB);
            emailAlertRB = rootView.findViewById(R.id.emailAlertRB);
            bothAlertRB = rootView.findViewById(R.id.bothAlertRB);
            // Both spinners are looked up by the same inner id, R.id.spinner, so each is found
            // inside its own container to get the right one.
            introducerSpinner = rootView.findViewById(R.id.introducerSpinner).findViewById(R.id.spinner);
            fundSPSpinner = rootView.findViewById(R.id.fundSPSpinner).findViewById(R.id.spinner);
            rootView.findViewById(R.id.save).setOnClickListener(this);
            typelayout = rootView.findViewById(R.id.typelayout);
            GlobalClass.changeTextCase(rootView);
            EditextProperties.setAllCaps(mobileET, 10);
            EditextProperties.setAllCaps(codeET, 10);
            // RadioButton.setChecked also fires this group listener, so a value loaded in
            // displayData sets typelayout's visibility just as a user tap does. Until one of the
            // buttons is checked, the layout keeps the visibility set in its XML.
            autoSquareOffRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                    if (autoSquareOff_yesRB.isChecked()) {

                        typelayout.setVisibility(View.VISIBLE);
                    } else {
                        typelayout.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            // An exception leaves the later fields unbound; they stay null for the rest of the
            // fragment's life.
            GlobalClass.error(e);
        }
    }

    private void fetchDataFromDerver() {
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            // processData compares the reply's message code with FETCH_INTRODUCER_DET to recognise
            // this reply.
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_INTRODUCER_DET, formJsonData.getByteArr(), progressDialog)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void process(final String result, final int msgCode) {
        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processData(result, msgCode);
                    if (progressDialog != null) {
                        progressDialog.closeProgressDialog();
                    }
                }
            });
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    public void processData(String result, int msgCode) {
        try {
            // The reply must be a JSON array whose first element carries the status, the message
            // and the payload. Any parse error or missing key goes to GlobalClass.error, and the
            // progress dialog is still closed.
            JSONArray jsonarray = new JSONArray(result);
            if (msgCode == MsgConstants.FETCH_INTRODUCER_DET) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                // For a fetch, a non-empty message is shown whatever the status, but the form is
                // filled only on success.
                if (message.trim().length() > 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
                if (status == Consts.SUCCESS.value) {
                    displayData(jsonObject);
                }
            } else if (msgCode == MsgConstants.SAVE_INTRODUCER_DET) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    // NEXT_FORM is read only on success. If the message is empty, no dialog
                    // appears and no navigation happens.
                    int nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, message, nextForm);
                    }
                } else {
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                    }
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void displayData(JSONObject jsonObject) {
        try {
            // Every key is read before any view is touched. A missing key throws JSONException and
            // leaves the form exactly as it was.
            int autoSquareOff_YN = jsonObject.getInt(JSONKeys.AUTOSQUAREOFF_YN);
            int alertMode = jsonObject.getInt(JSONKeys.ALERT_MODE);
            int introducerSelected = jsonObject.getInt(JSONKeys.INTRODUCER_SELECTED);
            int fsPeriodSelected = jsonObject.getInt(JSONKeys.FUND_SETTLEMENT_PERIOD_SELECTED);
            String name = jsonObject.getString(JSONKeys.NAME);
            String code = jsonObject.getString(JSONKeys.CODE);
            String mobile = jsonObject.getString(JSONKeys.MOBILE);
            // The value is discarded, but a missing key still throws here and stops the fill.
            jsonObject.getString(JSONKeys.TERMS_N_CONDITIONS);
            String fsPeriodList = jsonObject.getString(JSONKeys.FUND_SETTLEMENT_PERIOD_LIST);
            String introducerList = jsonObject.getString(JSONKeys.INTRODUCER_LIST);
            final String pdfUrl = jsonObject.getString(JSONKeys.PDF_URL);

            // pdfUrl is captured when the data loads, so tapping the terms link before a
            // successful fetch does nothing from here.
            rootView.findViewById(R.id.tnC).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalClass.openPdf(pdfUrl, GlobalClass.mainContext);
                }
            });

            // Each list arrives as one comma-separated string. For example, "A,B,C" becomes three
            // spinner entries at positions 0 to 2. Because validDetails rejects position 0, the
            // first entry works as the "not chosen" placeholder.
            String[] introducerListArr = introducerList.split(",");
            ArrayAdapter introducerListArrAdapter = new ArrayAdapter<>(GlobalClass.mainContext, android.R.layout.simple_spinner_item, introducerListArr);
            introducerListArrAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            introducerSpinner.setAdapter(introducerListArrAdapter);

            String[] fsPeriodArr = fsPeriodList.split(",");
            ArrayAdapter fsPeriodArrAdapter = new ArrayAdapter<>(GlobalClass.mainContext, android.R.layout.simple_spinner_item, fsPeriodArr);
            fsPeriodArrAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            fundSPSpinner.setAdapter(fsPeriodArrAdapter);

            // The server's selected values are positions in the split arrays, and onClick sends
            // positions back in the same form.
            introducerSpinner.setSelection(introducerSelected);
            fundSPSpinner.setSelection(fsPeriodSelected);
            // A value of 1 means yes and 2 means no, the same codes onClick sends. Any other value
            // leaves both buttons unchecked, and validDetails will then block saving until the
            // user picks one.
            if (autoSquareOff_YN == 2) {
                autoSquareOff_noRB.setChecked(true);
            } else if (autoSquareOff_YN == 1) {
                autoSquareOff_yesRB.setChecked(true);
            }

            // In builds whose package name contains "ekyc_pcs", codes 1 to 3 select time-based,
            // M2M-based or both. In other builds, the same codes select SMS, email or both alerts.
            if (GlobalClass.pkgName.contains("ekyc_pcs")) {
                if (alertMode == 1) {
                    timebasedRB.setChecked(true);
                } else if (alertMode == 2) {
                    m2mbasedRB.setChecked(true);
                } else if (alertMode == 3) {
                    bothRB.setChecked(true);
                }

            } else {
                if (alertMode == 1) {
                    smsAlertRB.setChecked(true);
                } else if (alertMode == 2) {
                    emailAlertRB.setChecked(true);
                } else if (alertMode == 3) {
                    bothAlertRB.setChecked(true);
                }
            }

            nameET.setText(name);
            codeET.setText(code);
            mobileET.setText(mobile);

        } catch (JSONException e) {
            GlobalClass.onError("", e);
        }
    }

    @Override
    public void reqSent(int msgCode) {

    }

    /**
     * Both alert codes are worked out here, but only the one that matches the package check is
     * sent. If no button in a group is checked, its code stays 0, and validDetails does not stop
     * that 0 from being sent.
     */
    @Override
    public void onClick(View view) {
        try {

            if (validDetails()) {
                String name = nameET.getText().toString().trim();
                String code = codeET.getText().toString().trim();
                String mobile = mobileET.getText().toString().trim();
                int alertMode = 0;
                if (smsAlertRB.isChecked()) {
                    alertMode = 1;
                } else if (emailAlertRB.isChecked()) {
                    alertMode = 2;
                } else if (bothAlertRB.isChecked()) {
                    alertMode = 3;
                }

                int typebased = 0;
                if (timebasedRB.isChecked()) {
                    typebased = 1;
                } else if (m2mbasedRB.isChecked()) {
                    typebased = 2;
                } else if (bothRB.isChecked()) {
                    typebased = 3;
                }

                FormJsonData formJsonData = new FormJsonData();
                formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
                formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
                formJsonData.add(JSONKeys.FORMID, Forms.introducer);
                formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                formJsonData.add(JSONKeys.NAME, name);
                formJsonData.add(JSONKeys.CODE, code);
                formJsonData.add(JSONKeys.MOBILE, mobile);
                // Spinner positions are sent as raw indices, matching the values displayData reads
                // back.
                formJsonData.add(JSONKeys.INTRODUCER_SELECTED, introducerSpinner.getSelectedItemPosition());
                formJsonData.add(JSONKeys.FUND_SETTLEMENT_PERIOD_SELECTED, fundSPSpinner.getSelectedItemPosition());
                formJsonData.add(JSONKeys.AUTOSQUAREOFF_YN, autoSquareOff_yesRB.isChecked() ? 1 : 2);
                if (GlobalClass.pkgName.contains("ekyc_pcs")) {
                    formJsonData.add(JSONKeys.ALERT_MODE, typebased);

                } else {
                    formJsonData.add(JSONKeys.ALERT_MODE, alertMode);
                }

                new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_INTRODUCER_DET, formJsonData.getByteArr(), progressDialog)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * The checks run in order and only the first failure is reported, moving focus to the text
     * field that failed. EditText.length counts untrimmed text, so a field of only spaces passes
     * here and is sent as an empty string after the trim in onClick.
     */
    private boolean validDetails() {
        boolean isvalid = false;
        if (introducerSpinner.getSelectedItemPosition() == 0) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Introducer type");
        } else if (nameET.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter name of Introducer");
            nameET.requestFocus();
        } else if (codeET.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter code of Introducer");
            codeET.requestFocus();
        } else if (mobileET.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter mobile number of Introducer");
            mobileET.requestFocus();
        } else if (fundSPSpinner.getSelectedItemPosition() == 0) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select fund settlement period");
        }else if (!autoSquareOff_yesRB.isChecked() && !autoSquareOff_noRB.isChecked()) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select auto square off option");
        } else {
            isvalid = true;
        }

        // Returns true only when every check passes.
        return isvalid;
    }
}
