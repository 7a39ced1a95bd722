/*
 * Runs a form for an additional bank account: it shows the stored record, looks up bank data from
 * an IFSC code, and saves what the user enters. Creating the view sends a fetch of saved details,
 * and typing an 11-character IFSC sends a lookup. process() receives every server reply, moves to
 * the UI thread and dispatches on the message code in processData, which fills the fields. When
 * several branches share the IFSC, a MICR spinner picks one; its positions index banknamearr and
 * bankbranchaddrarr. Save validates the input, then posts the packed record, and a successful
 * reply opens a dialog carrying the next form number.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdditionalBankDetails extends Fragment implements NetProcess, ReqSent, View.OnClickListener, AdapterView.OnItemSelectedListener {
    private Button back;
    private EditText ifscET, bankNameET, bankBranchET, bankAddrcET, micrET;
    private EditText cityET, stateET, accNumbercET;
    /**
     * Parallel lists from an IFSC lookup reply, one entry per branch, filled either by splitting
     * '$'-separated strings or from the rows of a reply of several rows.
     */
    String[] micr1arr, bankbranchaddrarr, banknamearr;
    private RadioGroup addBankDetRG, accTypeRG;
    private RadioButton yesRB, noRB, savingsRB, currentRB;
    private View rootView;
    private JSONArray jsonarray;
    private List<String> micrarray;
    private int requestBankDet = 0, requestUserDet = 1, saveUserDet = 2, additionalDetails = 2, getDetFromIFSC = 0;
    private CustomProgressDialog progressDialog;
    private Spinner micr;
    private LinearLayout micrLayout;
    /**
     * Static, so it is shared across instances; display() sets it to the saved MICR so
     * displayIFSCData can select that MICR again once a lookup yields several codes.
     */
    public static String micrspinselectitem;
    public static ArrayAdapter micrArrayAdapter;

    /**
     * Stores the section number in the fragment arguments under GlobalClass.ARG_SECTION_NUMBER.
     */
    public static AdditionalBankDetails newInstance(int sectionNumber) {
        AdditionalBankDetails fragment = new AdditionalBankDetails();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reuses the primary bank layout, hides its add-bank choice and retitles it, then wires the
     * lookup, selection and save handlers before fetching any saved record.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_primary_bank_details, null);

        progressDialog = new CustomProgressDialog();

        (rootView.findViewById(R.id.addBankDetRGLayout)).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.title)).setText("Additional Bank Details");

        ifscET = rootView.findViewById(R.id.ifscCode);
        micrET = rootView.findViewById(R.id.micrCode);
        micr = rootView.findViewById(R.id.spinner);
        micrLayout = rootView.findViewById(R.id.micrLayout);
        back = rootView.findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigates through GlobalClass.displayForm with form number 8 instead of
                // popping a fragment stack.
                GlobalClass.displayForm(8, GlobalClass.mainContext);
            }
        });
        bankNameET = rootView.findViewById(R.id.bankName);
        // The AllCaps filter upper-cases whatever is typed or set into these fields, so text
        // filled from replies also ends up upper-case.
        bankNameET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        bankBranchET = rootView.findViewById(R.id.bankBranch);
        bankBranchET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        bankAddrcET = rootView.findViewById(R.id.bankAddr);
        bankAddrcET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        cityET = rootView.findViewById(R.id.city);
        cityET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        stateET = rootView.findViewById(R.id.state);
        stateET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        accNumbercET = rootView.findViewById(R.id.accNumber);
        accTypeRG = rootView.findViewById(R.id.accTypeRG);
        savingsRB = rootView.findViewById(R.id.savings);
        currentRB = rootView.findViewById(R.id.current);

        GlobalClass.changeTextCase(rootView.findViewById(R.id.primarybanklayoutid));

        // Spinner positions line up with the '$'-separated lists built in displayIFSCData, or with
        // the rows of a reply of several rows, so the chosen MICR index picks the matching bank
        // name and branch record. A position past an
        // array's end leaves that field unchanged. Each non-empty branch record must hold four '|'
        // parts: branch, address, city, state.
        micr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                for (int i = 0; i < banknamearr.length; i++) {
                    if (i == position) {
                        bankNameET.setText(banknamearr[i]);
                        bankNameET.setEnabled(false);
                    }
                }
                for (int i = 0; i < bankbranchaddrarr.length; i++) {
                    if (i == position) {
                        // An empty branch record is skipped, which leaves the branch, address,
                        // city and state fields with whatever they held before.
                        if (!bankbranchaddrarr[i].equalsIgnoreCase("")) {
                            bankBranchET.setText(bankbranchaddrarr[i].split("\\|")[0]);
                            bankAddrcET.setText(bankbranchaddrarr[i].split("\\|")[1]);
                            cityET.setText(bankbranchaddrarr[i].split("\\|")[2]);
                            stateET.setText(bankbranchaddrarr[i].split("\\|")[3]);
                        }
                    }
                }
                // The branch field is left out of this lock, so after a spinner pick only the
                // branch name stays editable.
                bankNameET.setEnabled(false);
                bankAddrcET.setEnabled(false);
                cityET.setEnabled(false);
                stateET.setEnabled(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        ifscET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The lookup fires whenever the trimmed text is exactly 11 characters,
                    // including text set in code by display(). Each edit that leaves 11
                    // characters, such as replacing one letter, sends another request.
                    if (s.toString().trim().length() == 11) {
                        FormJsonData formJsonData = new FormJsonData();
                        formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
                        formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
                        formJsonData.add(JSONKeys.IFSC, s.toString());
                        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

                        // Clearing before the request keeps values from a previous IFSC from
                        // mixing with the new reply.
                        resetfields();

                        // 202: look up bank details for the entered IFSC code
                        new SendDataToServer(GlobalClass.mainContext, AdditionalBankDetails.this, AdditionalBankDetails.this, MsgConstants.GET_DATA_FROM_IFSC,
                                formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                } catch (Exception e) {
                    GlobalClass.onError("", e);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        rootView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check in validInput passes; a failed check has
                // already shown its own toast.
                if (validInput()) {
                    sendData();
                }
            }
        });
        GlobalClass.changeTextCase(rootView);

        // The length 11 matches the length at which the IFSC watcher fires and the minimum that
        // validInput accepts.
        EditextProperties.setAllCaps(ifscET, 11);
        EditextProperties.setAllCaps(micrET, 12);
        EditextProperties.setAllCaps(accNumbercET, 25);

        // Every call to onCreateView sends a fresh fetch, so recreating the view reloads the
        // stored record.
        GetSavedData();

        return rootView;
    }

    /**
     * Clears only the values that come from a lookup; the IFSC, account number and account type
     * selection are kept.
     */
    private void resetfields() {
        bankBranchET.setText("");
        bankAddrcET.setText("");
        cityET.setText("");
        stateET.setText("");
        micrET.setText("");
        bankNameET.setText("");
    }

    /**
     * The BANKTYPE value marks the request as being for the additional account; the reply comes
     * back through processData under FETCH_ADDITIONAL_BANK_DET.
     */
    private void GetSavedData() {
        FormJsonData formJsonData = new FormJsonData();

        formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
        formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
        formJsonData.add(JSONKeys.BANKTYPE, Consts.ADDITIONALBANK.value);

        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

        // 121: fetch previously saved additional bank details
        new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_ADDITIONAL_BANK_DET, formJsonData.getByteArr(), progressDialog)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void sendData() {
        try {
            String ifsc;
            ifsc = ifscET.getText().toString().trim();
            String micrString;

            // The MICR text field and the spinner are shown one at a time, so the visible one
            // holds the current MICR.
            if (micrET.getVisibility() == View.VISIBLE) {
                micrString = micrET.getText().toString().trim();
            } else {
                micrString = micr.getSelectedItem().toString();
            }

            String bankNameStr = bankNameET.getText().toString().trim();
            // Packs the four parts into one value in the same branch|address|city|state order that
            // display and the spinner listener split, e.g. "MG ROAD|12 MAIN ST|PUNE|MAHARASHTRA".
            String bankBranchAddrStr = bankBranchET.getText().toString().trim()
                    + "|" + bankAddrcET.getText().toString().trim()
                    + "|" + cityET.getText().toString().trim()
                    + "|" + stateET.getText().toString().trim();

            String accountNumberStr = accNumbercET.getText().toString().trim();
            int accountType;
            // Any state other than savings checked sends 2, but validInput has already required
            // one of the two buttons to be checked.
            if (savingsRB.isChecked())
                accountType = Consts.SAVING_ACC.value;
            else
                accountType = 2;

            FormJsonData formJsonData = new FormJsonData();

            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.BANKNAME, bankNameStr);
            formJsonData.add(JSONKeys.BANKBRANCHADDR, bankBranchAddrStr);
            formJsonData.add(JSONKeys.BANKACCNO, accountNumberStr);
            formJsonData.add(JSONKeys.BANKACTYPE, accountType);
            formJsonData.add(JSONKeys.BANKTYPE, Consts.ADDITIONALBANK.value);

            formJsonData.add(JSONKeys.FORMID, Forms.additionalBankDetails);
            formJsonData.add(JSONKeys.ADDBANKYN, -1);
            formJsonData.add(JSONKeys.IFSC, ifsc);
            formJsonData.add(JSONKeys.MICR, micrString);

            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

            // 122: save additional bank details
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_ADDITIONAL_BANK_DET, formJsonData.getByteArr(), progressDialog)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Handles a one-row lookup reply whose fields may each hold several values separated by '$'. A
     * reply of "A$B" gives two entries, while "" or a value with no '$' gives one.
     */
    private void displayIFSCData(JSONObject jsonobj) {
        try {
            String micr1 = jsonobj.getString(JSONKeys.MICR);
            // The value is thrown away, but getString still throws if the key is missing, which
            // aborts the rest of this method through the catch.
            jsonobj.getString(JSONKeys.BANKBRANCH);
            String bankbranchaddr = jsonobj.getString(JSONKeys.BANKBRANCHADDR);
            String bankname = jsonobj.getString(JSONKeys.BANKNAME);

            micr1arr = micr1.split("\\$");
            bankbranchaddrarr = bankbranchaddr.split("\\$");
            banknamearr = bankname.split("\\$");

            // With several MICRs a spinner replaces the text field; its selection listener then
            // fills the name and branch for the chosen index.
            if (micr1arr.length > 1) {
                micrLayout.setVisibility(View.VISIBLE);
                micrET.setVisibility(View.GONE);
                micrArrayAdapter = new ArrayAdapter<>(GlobalClass.mainContext,
                        R.layout.customspinner, micr1arr);
                micrArrayAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                micr.setAdapter(micrArrayAdapter);
            } else {
                micrLayout.setVisibility(View.GONE);
                micrET.setVisibility(View.VISIBLE);
                micrET.setText(micr1);
                micrET.setEnabled(false);
            }

            // A single branch record is filled in directly. It needs four '|' parts, otherwise the
            // index error ends the method in the catch and skips the enable and disable steps
            // below.
            if (bankbranchaddrarr.length <= 1) {
                if (!bankbranchaddr.equalsIgnoreCase("")) {
                    bankBranchET.setText(bankbranchaddr.split("\\|")[0]);
                    bankAddrcET.setText(bankbranchaddr.split("\\|")[1]);
                    cityET.setText(bankbranchaddr.split("\\|")[2]);
                    stateET.setText(bankbranchaddr.split("\\|")[3]);
                }
            }
            if (banknamearr.length <= 1) {
                bankNameET.setText(bankname);
                bankNameET.setEnabled(false);
                bankAddrcET.setEnabled(false);
                cityET.setEnabled(false);
                stateET.setEnabled(false);
            }
            // Selecting the saved MICR only applies when the spinner is in use.
            if (micrspinselectitem != "") {
                if (micr1arr.length > 1) {
                    micr.setSelection(micrArrayAdapter.getPosition(micrspinselectitem));
                }

            }
            if (!ifscET.getText().toString().equalsIgnoreCase("")) {
                ifscET.setEnabled(true);
            } else {
                ifscET.setEnabled(true);
            }
            // The MICR field stays editable only when the lookup returned "0"; any other value is
            // locked.
            if (!micrET.getText().toString().equalsIgnoreCase("0")) {
                micrET.setEnabled(false);
            } else {
                micrET.setEnabled(true);
            }
            // Fields that the lookup filled are locked, while fields left empty stay editable so
            // the user can type them.
            if (!bankBranchET.getText().toString().equalsIgnoreCase("")) {
                bankBranchET.setEnabled(false);
            } else {
                bankBranchET.setEnabled(true);
            }
            if (!stateET.getText().toString().equalsIgnoreCase("")) {
                stateET.setEnabled(false);
            } else {
                stateET.setEnabled(true);
            }
            if (!cityET.getText().toString().equalsIgnoreCase("")) {
                cityET.setEnabled(false);
            } else {
                cityET.setEnabled(true);
            }

        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is reported and focused. The method
     * returns true only through the final else; a failed check or an exception returns false.
     */
    private boolean validInput() {
        try {
            String accNum = accNumbercET.getText().toString().trim();

            if (ifscET.length() < 11) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid IFSC Code");
                ifscET.requestFocus();
            } else if (cityET.length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter the City");
                cityET.requestFocus();
            } else if (stateET.length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter the state");
                stateET.requestFocus();
            } else if (!savingsRB.isChecked() && !currentRB.isChecked()) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select account type");
            } else if (accNumbercET.length() == 0 || validateString(accNum)) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid Account Number");
                accNumbercET.requestFocus();
            } else if (bankBranchET.getText().toString().trim().equalsIgnoreCase("")) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Branch Name");
                bankBranchET.requestFocus();
            } else {
                return true;
            }

        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
        return false;
    }

    // Returns true when the string consists only of zeros
    private boolean validateString(String str) {
        try {
            // The lookahead split breaks the text into single characters, e.g. "102" gives
            // ["1","0","2"]; "" gives [""], which counts as not all zeros.
            String[] strArray = str.split("(?!^)");
            int count = 0;

            for (int i = 0; i < strArray.length; i++) {
                if (strArray[i].equals("0")) {
                    count++;
                }
            }

            if (count == strArray.length) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            GlobalClass.onError("", e);
        }

        // Reached only after an exception, which makes the account number count as invalid in
        // validInput.
        return true;
    }

    /**
     * Builds the spinner from micrarray, which processData fills in the same row order as
     * banknamearr and bankbranchaddrarr, so spinner positions line up with those arrays.
     */
    private void setMICRSpinner() {
        micrArrayAdapter = new ArrayAdapter<>(GlobalClass.mainContext, android.R.layout.simple_spinner_item, micrarray);
        micrArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        micr.setAdapter(micrArrayAdapter);
    }

    /**
     * The reply is handed over on the UI thread of GlobalClass.mainContext, which must be an
     * Activity; if the cast fails, the catch reports it. The progress dialog closes after
     * processing, because processData catches its own errors.
     */
    @Override
    public void process(final String result, final int msgCode) {
        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processData(result, msgCode);
                    if (progressDialog != null)
                        progressDialog.closeProgressDialog();
                }
            });
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * The result is always parsed as a JSON array. Fetch and save read row 0, while the IFSC
     * lookup branches on the row count.
     */
    private void processData(String result, int msgCode) {
        try {
            int status;
            String message;
            JSONArray jsonarray = new JSONArray(result);

            if (msgCode == MsgConstants.FETCH_ADDITIONAL_BANK_DET) {
                JSONObject jsonobj = jsonarray.getJSONObject(0);

                status = jsonobj.getInt(JSONKeys.STATUS);
                message = jsonobj.getString(JSONKeys.MESSAGE);

                // A non-empty server message is shown whatever the status; the fields are filled
                // only on success.
                if (message.trim().length() > 0)
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);

                if (status == Consts.SUCCESS.value) {
                    display(jsonobj);
                }
            } else if (msgCode == MsgConstants.GET_DATA_FROM_IFSC) {
                // The reply is kept in the field, while the checks below use the local array
                // parsed above.
                this.jsonarray = new JSONArray(result);
                JSONObject jsonobj;

                // Several rows are handled as one branch each, and their status and message are
                // not read. An empty array means the IFSC matched nothing.
                if (jsonarray.length() > 1) {
                    micrLayout.setVisibility(View.VISIBLE);
                    micrET.setVisibility(View.GONE);
                    micrarray = new ArrayList<String>();
                    // Each row is one branch: its bank name and branch address take the row's
                    // spinner position, which the spinner listener reads.
                    banknamearr = new String[jsonarray.length()];
                    bankbranchaddrarr = new String[jsonarray.length()];
                    for (int i = 0; i < jsonarray.length(); i++) {
                        jsonobj = jsonarray.getJSONObject(i);
                        micrarray.add(jsonobj.getString(JSONKeys.MICR));
                        banknamearr[i] = jsonobj.getString(JSONKeys.BANKNAME);
                        bankbranchaddrarr[i] = jsonobj.getString(JSONKeys.BANKBRANCHADDR);
                    }
                    // The lookup reply of several rows does not reselect micrspinselectitem; only
                    // displayIFSCData does that.
                    setMICRSpinner();
                } else if (jsonarray.length() == 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Wrong IFSC Code");
                } else {
                    micrLayout.setVisibility(View.GONE);
                    micrET.setVisibility(View.VISIBLE);
                    jsonobj = jsonarray.getJSONObject(0);
                    status = jsonobj.getInt(JSONKeys.STATUS);
                    message = jsonobj.getString(JSONKeys.MESSAGE);
                    if (message.trim().length() > 0)
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);

                    if (status == Consts.SUCCESS.value) {
                        displayIFSCData(jsonobj);
                    }
                }
            } else if (msgCode == MsgConstants.SAVE_ADDITIONAL_BANK_DET) {
                JSONObject jsonobj = jsonarray.getJSONObject(0);

                status = jsonobj.getInt(JSONKeys.STATUS);
                message = jsonobj.getString(JSONKeys.MESSAGE);

                // Navigation only happens through the dialog, and the dialog call is skipped when
                // the message is blank.
                if (status == Consts.SUCCESS.value) {
                    final int nextForm = jsonobj.getInt(JSONKeys.NEXT_FORM);
                    if (message.trim().length() > 0)
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, message, nextForm);
                } else {
                    if (message.trim().length() > 0)
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Fills the form from the saved record. It sets the IFSC last, so the lookup watcher runs
     * after the other fields are in place.
     */
    private void display(JSONObject jsonObj) {
        try {
            String ifsc = jsonObj.getString(JSONKeys.IFSC);
            String micr = jsonObj.getString(JSONKeys.MICR);
            String bankbranchaddr = jsonObj.getString(JSONKeys.BANKBRANCHADDR);
            String bankname = jsonObj.getString(JSONKeys.BANKNAME);
            int accType = jsonObj.getInt(JSONKeys.BANKACTYPE);
            String accNumber = jsonObj.getString(JSONKeys.BANKACCNO);

            // The value is discarded, but a missing key still throws and skips the rest of the
            // method.
            jsonObj.getInt(JSONKeys.ADDBANKYN);

            // Branch and address need at least two '|' parts; city and state are set only when
            // there are more than two. For example, "BR|ADDR" fills only branch and address.
            if (!bankbranchaddr.equalsIgnoreCase("")) {
                bankBranchET.setText(bankbranchaddr.split("\\|")[0]);
                bankAddrcET.setText(bankbranchaddr.split("\\|")[1]);
                if (bankbranchaddr.split("\\|").length > 2) {
                    cityET.setText(bankbranchaddr.split("\\|")[2]);
                    stateET.setText(bankbranchaddr.split("\\|")[3]);
                }
            }
            bankNameET.setText(bankname);
            accNumbercET.setText("" + accNumber);
            micrET.setText(micr);
            micrspinselectitem = micr;
            // With 11 characters this fires the IFSC watcher synchronously. It clears the bank
            // fields set above and sends a lookup whose reply refills them, while
            // micrspinselectitem keeps the saved MICR.
            ifscET.setText(ifsc);

            // Any stored type other than SAVING_ACC checks the current-account button.
            if (accType == Consts.SAVING_ACC.value)
                savingsRB.setChecked(true);
            else
                currentRB.setChecked(true);

            if (!bankBranchET.getText().toString().equalsIgnoreCase("")) {
                bankBranchET.setEnabled(false);
            } else {
                bankBranchET.setEnabled(true);
            }

        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Called when a request goes out; no action is taken here.
     */
    @Override
    public void reqSent(int msgCode) {

    }

    /**
     * Clicks are handled by the anonymous listeners set in onCreateView, so this body is empty.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Spinner selection is handled by the anonymous listener on the MICR spinner, so this body is
     * empty.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
