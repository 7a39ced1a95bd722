/*
 * Collects and saves a client's depository (demat) details in an Android form fragment: whether
 * they already hold an account, the depository, the DP id and name, the beneficiary id, the
 * holding pattern, the DIS choice and a DP scheme. On creation it requests the saved details; the
 * reply comes back through process, which hands it to processData on the UI thread, and
 * displayData restores every control from it. Restoring checks radio buttons, and that fires the
 * listeners from processRadioBtns, so the same enabling and auto-fill logic runs as when the user
 * clicks. Typing a DP id can ask the server for the DP name, and the save button validates the
 * form before sending it.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.MobileInfo;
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

public class DPDetails extends Fragment implements NetProcess, ReqSent, View.OnClickListener {
    private EditText dpId, benId;
    private TextView dpName;
    private LinearLayout dpShemeLayout;
    private View rootView, dematHoldingPatternLayout, openAccWithLayout, withoutSchemeLayout;
    private RadioGroup holdpatrn, yesnodematRG, dpTypeRG, dematshilpaRG;
    private RadioButton singleRB, jointRB, cdslRB, nsdlRB, yesacnt, noacnt, openDematYes, openDematNo, disYesRB, disNoRB;
    private CustomProgressDialog progressDialog;
    private Spinner schemesSpinner;
    /**
     * Only tested for null before sending a DP-name lookup; the lookup runs only while it is null.
     */
    private JSONObject dpMasterJsonObj;

    /**
     * Holds the radio choices as server codes: 1 means the first option (single, CDSL, account
     * exists, open with us) and 2 the second. dpTag is read from the fetch reply and is 2 when the
     * key is absent.
     */
    private int dpAccType = 1, dpTypeInt = 1, dpAccExists = 1, openAccWith = 1, dpTag;
    /**
     * Gates the spinner listener so that a selection made in code does not open a scheme PDF.
     */
    private boolean showPdf = true;

    /**
     * Depository ids and names already on record for the client, or empty strings when the reply
     * has none. A non-empty nsdlDpId switches the form into pre-filled, locked mode in several
     * listeners.
     */
    private String nsdlDpId = "", nsdlDpName = "", cdslDpId = "", cdslDpName = "";
    /**
     * selectedDemat keeps the raw SELECTED_DEMAT value, including -1, which the listeners test.
     * openDemat comes from OPEN_DEMAT, or from SELECTED_DEMAT when that key is missing; a value of
     * 0 makes the save send DPTYPE as 0.
     */
    private int selectedDemat = 0, openDemat = 1;
    /**
     * Comma-separated scheme labels from the server; the first entry is the "Select" placeholder
     * that validation looks for.
     */
    private String dpSchemes = "";
    private int dpSchemeSelected = 0;

    /**
     * Stores the section number in the fragment's arguments Bundle, which Android keeps when it
     * re-creates the fragment.
     */
    public static DPDetails newInstance(int sectionNumber) {
        DPDetails fragment = new DPDetails();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The order of the calls matters: the views must exist before the listeners are attached. The
     * fetch goes last, so the reply finds the listeners in place and its radio checks trigger
     * them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_demat_dpdetails, null);
        this.progressDialog = new CustomProgressDialog();
        initViews();
        processRadioBtns();
        fetchDataFromDerver();
        return rootView;
    }

    private void initViews() {
        try {
            withoutSchemeLayout = rootView.findViewById(R.id.withoutSchemeLayout);
            dpId = rootView.findViewById(R.id.dpId);
            dpName = rootView.findViewById(R.id.dpName);
            benId = rootView.findViewById(R.id.benId);
            dematHoldingPatternLayout = rootView.findViewById(R.id.dematHoldingLayout);
            holdpatrn = rootView.findViewById(R.id.holdpatrn);
            yesnodematRG = rootView.findViewById(R.id.yesnodematRG);
            dpTypeRG = rootView.findViewById(R.id.dpTypeRG);
            dematshilpaRG = rootView.findViewById(R.id.dematshilpaRG);
            singleRB = rootView.findViewById(R.id.single);
            jointRB = rootView.findViewById(R.id.joint);
            cdslRB = rootView.findViewById(R.id.cdsl);
            nsdlRB = rootView.findViewById(R.id.nsdl);
            yesacnt = rootView.findViewById(R.id.yesacnt);
            noacnt = rootView.findViewById(R.id.noacnt);

            openAccWithLayout = rootView.findViewById(R.id.openAccWithLayout);
            openDematYes = rootView.findViewById(R.id.openDematYes);
            openDematNo = rootView.findViewById(R.id.openDematNo);

            disYesRB = rootView.findViewById(R.id.disYesRB);
            disNoRB = rootView.findViewById(R.id.disNoRB);

            dpShemeLayout = rootView.findViewById(R.id.dpShemeLayout);
            schemesSpinner = rootView.findViewById(R.id.spinner);

            // Joint holding cannot be picked by the user; it can only become checked when the
            // server returns dpAccType 2.
            jointRB.setEnabled(false);
            dpId.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // A name lookup is sent only when no NSDL id is on record and at least 5
                        // characters have been typed. Every other change clears the name, so
                        // writing dpId in code wipes dpName unless dpName is written afterwards.
                        if (nsdlDpId.isEmpty() && s.toString().length() >= 5) {
                            // CDSL ids are looked up at exactly 5 or 8 characters. Typing "12345"
                            // sends one request, "123456" and "1234567" send none, and "12345678"
                            // sends a second one.
                            if (cdslRB.isChecked() && (s.toString().length() == 5 || s.toString().length() == 8)) {// cdsl
                                if (dpMasterJsonObj == null) {
                                    FormJsonData formJsonData = new FormJsonData();
                                    formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
                                    formJsonData.add(JSONKeys.DPID, s.toString().trim());
                                    formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                                    new SendDataToServer(GlobalClass.mainContext, DPDetails.this, DPDetails.this, MsgConstants.GET_DP_NAME, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            } else if (nsdlRB.isChecked() && s.toString().length() == 8) {// nsdl
                                if (dpMasterJsonObj == null) {
                                    FormJsonData formJsonData = new FormJsonData();
                                    formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
                                    formJsonData.add(JSONKeys.DPID, s.toString().trim());
                                    formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                                    new SendDataToServer(GlobalClass.mainContext, DPDetails.this, DPDetails.this, MsgConstants.GET_DP_NAME, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }
                        } else {
                            dpName.setText("");
                        }
                    } catch (Exception e) {
                        GlobalClass.error(e);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Only the save button is routed to this fragment's onClick, so onClick does not check
            // which view was clicked.
            rootView.findViewById(R.id.save).setOnClickListener(this);
            GlobalClass.changeTextCase(rootView);
            EditextProperties.setAllCaps(dpId, 8);
            EditextProperties.setAllCaps(benId, 8);
            // validDetails reads this layout's visibility to choose between its full rule set and
            // its spinner-only check.
            GlobalClass.setViewVisibility(withoutSchemeLayout, View.GONE);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Sends the PAN, ROId and device id under FETCH_DP_DET. The reply reaches displayData through
     * process and processData.
     */
    private void fetchDataFromDerver() {
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_DP_DET, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void processRadioBtns() {
        try {
            holdpatrn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Any checked id other than the single button, including -1 when the group is
                    // cleared, maps to joint (2).
                    if (checkedId == singleRB.getId()) {
                        dpAccType = 1;
                    } else {
                        dpAccType = 2;
                    }
                }
            });
            dpTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == cdslRB.getId()) {
                        dpTypeInt = 1;
                        // The id is written before the name because writing the id runs the
                        // TextWatcher, which clears the name while an NSDL id is on record.
                        // Reversing the two lines would leave the name blank.
                        if (!cdslDpId.trim().isEmpty()) {
                            dpId.setText(cdslDpId);
                            dpName.setText(cdslDpName);
                            dpId.setEnabled(false);
                            dpName.setEnabled(false);
                        } else
                            dpId.setText("");
                    } else {
                        dpTypeInt = 2;
                        if (!nsdlDpId.trim().isEmpty()) {
                            dpId.setText(nsdlDpId);
                            dpName.setText(nsdlDpName);
                            dpId.setEnabled(false);
                            dpName.setEnabled(false);
                        } else
                            dpId.setText("IN");
                    }
                }
            });
            yesnodematRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == yesacnt.getId()) {
                        // Pre-filling depends on nsdlDpId alone. It then copies the pair that
                        // matches the depository currently checked and hides the scheme layout.
                        if (!nsdlDpId.trim().isEmpty()) {
                            if (nsdlRB.isChecked()) {
                                dpId.setText(nsdlDpId);
                                dpName.setText(nsdlDpName);
                            } else {
                                dpId.setText(cdslDpId);
                                dpName.setText(cdslDpName);
                            }
                            dpId.setEnabled(false);
                            dpName.setEnabled(false);
                            dpShemeLayout.setVisibility(View.GONE);
                        } else {
                            dpId.setEnabled(true);
                            dpName.setEnabled(true);
                        }
                        dpAccExists = 1;
                        cdslRB.setEnabled(true);
                        nsdlRB.setEnabled(true);
                        benId.setEnabled(true);
                        // A selectedDemat of -1 from the server keeps the spinner locked on the
                        // placeholder when the client says they already have an account.
                        if (selectedDemat == -1) {
                            schemesSpinner.setEnabled(false);
                            schemesSpinner.setSelection(0);
                        }
                        // For packages containing "ekyc_archFinance", having an account drops the
                        // last scheme (listType 1) and not having one shows them all (listType 2).
                        if (GlobalClass.pkgName.contains("ekyc_archFinance"))
                            setdpSchemeArch(1);
                    } else {
                        // Choosing "no existing account" disables every manual entry field and
                        // clears the beneficiary id, so nothing stale is sent.
                        dpAccExists = 2;
                        cdslRB.setEnabled(false);
                        nsdlRB.setEnabled(false);
                        dpId.setEnabled(false);
                        dpName.setEnabled(false);
                        benId.setEnabled(false);
                        if (!nsdlDpId.trim().isEmpty()) {
                            // Checking NSDL here fires the depository listener above, which fills
                            // in the recorded NSDL id and name.
                            nsdlRB.setChecked(true);
                            dpShemeLayout.setVisibility(View.VISIBLE);
                        } else {
                            dpId.setText("");
                            dpName.setText("");
                        }
                        benId.setText("");
                        // The scheme can be picked only if the client is also opening an account
                        // with us; otherwise it is reset to the placeholder.
                        if (openDematNo.isChecked()) {
                            schemesSpinner.setEnabled(false);
                            schemesSpinner.setSelection(0);
                        } else {
                            schemesSpinner.setEnabled(true);
                        }
                        if (GlobalClass.pkgName.contains("ekyc_archFinance"))
                            setdpSchemeArch(2);
                    }
                }
            });
            dematshilpaRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == openDematYes.getId()) {
                        openAccWith = 1;
                        // When selectedDemat is -1, this listener leaves the spinner's enabled
                        // state as it is.
                        if (selectedDemat > -1)
                            schemesSpinner.setEnabled(true);
                        if (GlobalClass.pkgName.contains("ekyc_archFinance"))
                            setdpSchemeArch(2);
                    } else {
                        openAccWith = 2;
                        if (selectedDemat > -1) {
                            schemesSpinner.setEnabled(false);
                            schemesSpinner.setSelection(0);
                        }
                        if (GlobalClass.pkgName.contains("ekyc_archFinance"))
                            setdpSchemeArch(1);
                    }
                }
            });
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Rebuilds the scheme list from the comma-separated dpSchemes. listType 1 drops the last entry and
     * listType 2 keeps every entry. For example, "Select,A,B,C,D" gives 4 items for listType 1 and 5 for
     * listType 2.
     */
    public void setdpSchemeArch(int listType) {
        try {
            // An empty dpSchemes splits into one empty entry, so listType 1 gives a zero-length
            // adapter. Validation then fails when getSelectedItem returns null.
            String[] dpSchemesArr = dpSchemes.split(",");
            String[] dpSchm = new String[dpSchemesArr.length];
            if (listType == 1) {
                dpSchm = new String[dpSchemesArr.length - 1];
            }
            // Copying dpSchm.length entries from the front is what drops the last scheme for
            // listType 1.
            System.arraycopy(dpSchemesArr, 0, dpSchm, 0, dpSchm.length);
            ArrayAdapter schemesArrayAdapter = new ArrayAdapter<String>(GlobalClass.mainContext, android.R.layout.simple_spinner_item, dpSchm);
            schemesArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            schemesSpinner.setAdapter(schemesArrayAdapter);
            if (dpSchemeSelected > 0) {
                // With listType 1 and 5 entries, only positions 0–3 remain, so a stored selection of 4
                // would point past the end. It falls back to position 0 instead.
                if (listType == 1 && dpSchemeSelected == 4) {
                    schemesSpinner.setSelection(0);
                } else {
                    schemesSpinner.setSelection(dpSchemeSelected);
                }
                // The selection above was made in code, so the next spinner event must not open a
                // PDF.
                showPdf = false;
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Posts the work to the UI thread because processData changes views, and closes the progress
     * dialog only after the reply has been handled. GlobalClass.mainContext must be an Activity
     * for the cast to succeed.
     */
    @Override
    public void process(final String result, final int msgCode) {
        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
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
     * Each reply is a JSON array, and only its first object is read. The msgCode passed with the
     * request decides which branch handles it.
     */
    public void processData(String result, int msgCode) {
        try {
            JSONArray jsonarray = new JSONArray(result);

            if (msgCode == MsgConstants.FETCH_DP_DET) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                dpTag = jsonObject.has(JSONKeys.DPTAG) ? jsonObject.getInt(JSONKeys.DPTAG) : 2;
                // Any non-empty server message is shown, whether the status is success or not.
                if (message.trim().length() > 0)
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                if (status == Consts.SUCCESS.value) {
                    displayData(jsonObject);
                }
            } else if (msgCode == MsgConstants.GET_DP_NAME) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if (message.trim().length() > 0)
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                if (status == Consts.SUCCESS.value)
                    setDPName(jsonObject);
            } else if (msgCode == MsgConstants.SAVE_DP_DET) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                // On a successful save, the navigation dialog carries NEXT_FORM; if the message is
                // empty, no dialog appears and the form does not move on.
                if (status == Consts.SUCCESS.value) {
                    int nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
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
     * Shows the name returned by the lookup and locks the field so it cannot be edited by hand.
     */
    private void setDPName(JSONObject jsonObject) {
        try {
            dpName.setText(jsonObject.getString(JSONKeys.DPNAME));
            dpName.setEnabled(false);
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Most keys are read with getInt or getString, so a missing one throws JSONException. That
     * abandons the rest of the restore and goes to GlobalClass.onError. Only the keys checked with
     * has() are optional.
     */
    private void displayData(JSONObject jsonObject) {
        try {
            dpAccType = jsonObject.getInt(JSONKeys.DPACTYPE);
            dpTypeInt = jsonObject.getInt(JSONKeys.DPTYPE);
            openAccWith = jsonObject.getInt(JSONKeys.DP_OPEN_ACC_WITH);
            String openAccWithTxt = jsonObject.getString(JSONKeys.DP_OPEN_ACC_WITH_TXT);
            dpAccExists = jsonObject.getInt(JSONKeys.DPACC_EXISTS);
            String dpIdStr = jsonObject.getString(JSONKeys.DPID);
            String dpNameStr = jsonObject.getString(JSONKeys.DPNAME);
            String benIdStr = jsonObject.getString(JSONKeys.DPBENIF);
            dpSchemes = jsonObject.getString(JSONKeys.DP_SCHEMES);
            String dpSchemesPdf = jsonObject.getString(JSONKeys.DP_SCHEMES_PDF);
            dpSchemeSelected = jsonObject.getInt(JSONKeys.DP_SCHEME_SELECTED);
            int dpDis = jsonObject.getInt(JSONKeys.DP_DIS);
            int tradingPref = jsonObject.getInt(JSONKeys.SELECTIONS);

            int dematSelected = jsonObject.getInt(JSONKeys.SELECTED_DEMAT);
            openDemat = jsonObject.has(JSONKeys.OPEN_DEMAT) ? jsonObject.getInt(JSONKeys.OPEN_DEMAT) : dematSelected;

            // When the app's package name contains this substring, the "existing account" choice
            // is locked.
            if (MobileInfo.getPackageName(GlobalClass.mainContext).contains("basan"))
                yesacnt.setEnabled(false);

            // The raw value, including -1, is kept for the listeners, while the local copy is
            // promoted to 1 below so the lock-down block further on also applies to -1.
            selectedDemat = dematSelected;

            if (dematSelected == -1) {
                dematSelected = 1;
            }

            // The recorded ids have their own try, so a bad value here leaves the earlier fields
            // restored and the rest of the restore continues.
            try {
                nsdlDpId = jsonObject.has(JSONKeys.NSDL_DP_ID) ? jsonObject.getString(JSONKeys.NSDL_DP_ID) : "";
                nsdlDpName = jsonObject.has(JSONKeys.NSDL_DP_NAME) ? jsonObject.getString(JSONKeys.NSDL_DP_NAME) : "";
                cdslDpId = jsonObject.has(JSONKeys.CDSL_DP_ID) ? jsonObject.getString(JSONKeys.CDSL_DP_ID) : "";
                cdslDpName = jsonObject.has(JSONKeys.CDSL_DP_NAME) ? jsonObject.getString(JSONKeys.CDSL_DP_NAME) : "";
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A recorded NSDL id changes the question's wording: the full stop is stripped and "
            // with us?" is appended. With a single holding pattern, the scheme layout is also
            // hidden.
            if (!nsdlDpId.trim().isEmpty()) {
                if (dpAccType == 1) {
                    dpShemeLayout.setVisibility(View.GONE);
                }
                ((TextView) rootView.findViewById(R.id.existDematAcTxt)).setText(getResources().getString(R.string.dp_existing_acnt).replace(".", "") + " with us?");
            }

            ((TextView) rootView.findViewById(R.id.openAccWithTxt)).setText(openAccWithTxt);
            String[] dpSchemesArr = dpSchemes.split(",");
            // Holds one PDF per real scheme, since the spinner's position 0 is the placeholder.
            final String[] dpSchemesPdfArr = dpSchemesPdf.split(",");
            ArrayAdapter schemesArrayAdapter = new ArrayAdapter<String>(GlobalClass.mainContext, android.R.layout.simple_spinner_item, dpSchemesArr);
            schemesArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            schemesSpinner.setAdapter(schemesArrayAdapter);

            // The selection is applied before the listener is attached. Its event still arrives
            // later, so showPdf is cleared to keep that event from opening the PDF.
            if (dpSchemeSelected > 0) {
                schemesSpinner.setSelection(dpSchemeSelected);
                showPdf = false;
            }

            schemesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // Position 0 is the "Select" placeholder, so the PDF list is one index behind
                    // the spinner. For example, position 2 opens dpSchemesPdfArr[1]. An event
                    // swallowed after a selection made in code re-arms showPdf, so the user's
                    // next pick opens its PDF again.
                    if (pos > 0 && showPdf)
                        GlobalClass.openPdf(dpSchemesPdfArr[pos - 1], GlobalClass.mainContext);
                    showPdf = true;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // -1 hides the holding-pattern section, 2 checks joint, and any other value checks
            // single. Each check fires the holdpatrn listener.
            if (dpAccType == -1)
                dematHoldingPatternLayout.setVisibility(View.GONE);
            else if (dpAccType != 2)
                singleRB.setChecked(true);
            else
                jointRB.setChecked(true);

            // Only 2 selects NSDL. Checking a button fires the depository listener, which may fill
            // in the recorded id and name.
            if (dpTypeInt != 2)
                cdslRB.setChecked(true);
            else
                nsdlRB.setChecked(true);

            // -1 hides the "open account with" section; otherwise the check runs the dematshilpaRG
            // listener.
            if (openAccWith == -1)
                openAccWithLayout.setVisibility(View.GONE);
            else if (openAccWith != 2)
                openDematYes.setChecked(true);
            else
                openDematNo.setChecked(true);

            // This check fires the yesnodematRG listener, so it runs after the depository and
            // open-with choices it reads have been set.
            if (dpAccExists != 2)
                yesacnt.setChecked(true);
            else
                noacnt.setChecked(true);

            // The DIS views are shown first so that a form reused after a -1 reply does not stay
            // hidden; then only -1 hides them again.
            rootView.findViewById(R.id.disTxt).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.disRG).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.note).setVisibility(View.VISIBLE);

            if (dpDis == -1) {
                rootView.findViewById(R.id.disTxt).setVisibility(View.GONE);
                rootView.findViewById(R.id.disRG).setVisibility(View.GONE);
                rootView.findViewById(R.id.note).setVisibility(View.GONE);
            } else if (dpDis == 2)
                disNoRB.setChecked(true);
            else
                disYesRB.setChecked(true);

            // The stored id and name are written back only when the server returned a name.
            // Writing dpId also runs the TextWatcher above.
            if (!dpNameStr.isEmpty()) {
                dpName.setText(dpNameStr);
                dpId.setText(dpIdStr);
                dpName.setEnabled(false);
            }
            benId.setText(benIdStr);
            // Because -1 was promoted to 1, this also covers a raw SELECTED_DEMAT of -1. Any
            // dpAccExists other than 1 ends with "no" checked; for example, 3 checks "yes" above
            // and "no" here.
            if (dematSelected > 0) {
                openDematNo.setEnabled(false);
                openDematYes.setChecked(true);
                if (dpAccExists != 1)
                    noacnt.setChecked(true);
            }

            // With trading preference 1 and openDemat 0, the client is locked to an existing
            // account that is not opened with us. The spinner is held on the placeholder, and the
            // holding, open-with and DIS choices are frozen.
            if (tradingPref == 1 && openDemat == 0) {
                noacnt.setEnabled(false);
                yesacnt.setChecked(true);
                openDematYes.setEnabled(false);
                openDematNo.setChecked(true);
                singleRB.setEnabled(false);
                jointRB.setEnabled(false);
                schemesSpinner.setEnabled(false);
                schemesSpinner.setSelection(0);
                disYesRB.setEnabled(false);
                disNoRB.setEnabled(false);
            }
        } catch (JSONException e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Nothing is done when a request is dispatched; every reply is handled in process.
     */
    @Override
    public void reqSent(int msgCode) {
    }

    @Override
    public void onClick(View v) {
        try {
            // Nothing is sent unless validDetails passes; it has already told the user which field
            // to fix.
            if (validDetails()) {
                String dpIdStr = dpId.getText().toString().trim();
                String dpNameStr = dpName.getText().toString().trim();
                String benIdStr = benId.getText().toString().trim();
                FormJsonData formJsonData = new FormJsonData();
                formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
                formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
                // Account-exists and open-with are read from the radio buttons, not the fields, so
                // they match exactly what is on screen at save time.
                formJsonData.add(JSONKeys.DPACC_EXISTS, (yesacnt.isChecked() ? 1 : 2));
                formJsonData.add(JSONKeys.DP_OPEN_ACC_WITH, (openDematYes.isChecked() ? 1 : 2));
                formJsonData.add(JSONKeys.DPACTYPE, dpAccType);
                // When openDemat is 0, the depository is sent as 0 whatever button is checked.
                formJsonData.add(JSONKeys.DPTYPE, (openDemat != 0 ? dpTypeInt : 0));
                formJsonData.add(JSONKeys.DPID, dpIdStr);
                formJsonData.add(JSONKeys.DPBENIF, benIdStr);
                formJsonData.add(JSONKeys.DPNAME, dpNameStr);
                formJsonData.add(JSONKeys.FORMID, Forms.dPSchemeAndBrokerage);
                // Sends the spinner position, where 0 is the placeholder. With listType 1, a
                // position refers to the shortened list.
                formJsonData.add(JSONKeys.DP_SCHEME_SELECTED, schemesSpinner.getSelectedItemPosition());
                // Anything other than a checked "yes" is sent as 2, including when the DIS section
                // is hidden.
                formJsonData.add(JSONKeys.DP_DIS, ((disYesRB.isChecked()) ? 1 : 2));
                formJsonData.add(JSONKeys.FORMID, Forms.dPSchemeAndBrokerage);
                formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_DP_DET, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Stops at the first failing rule, shows its message and returns false. Any exception, such as
     * a null selected item from an empty spinner, is caught and also returns false.
     */
    private boolean validDetails() {
        boolean success = false;

        try {
            if (withoutSchemeLayout.getVisibility() == View.VISIBLE) {
                if (yesacnt.isChecked()) {
                    // The accepted range of 5 to 8 characters covers the lengths the TextWatcher
                    // looks up: 5 or 8 for CDSL and 8 for NSDL.
                    if (dpId.length() < 5 || dpId.length() > 8) {
                        GlobalClass.showCustomToast(GlobalClass.mainContext, "Please DP correct Id");
                        dpId.requestFocus();
                        return success;
                    }

                    // dpid name
                    if (dpName.getText().toString().trim().length() < 1) {
                        GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter DP Name");
                        dpName.requestFocus();
                        return success;
                    }
                    //beneficarry id
                    if (benId.length() < 8) {
                        GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter 8 digit Beneficiary ID");
                        benId.requestFocus();
                        return success;
                    }
                }
                // dpshemes
                if (noacnt.isChecked() && openDematNo.isChecked()) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please Select Open Demat A/c With us or Select exisiting Demat A/c");
                    return success;
                } else if (openDematYes.isChecked() && schemesSpinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select DP Scheme");
                    return success;
                } else if (noacnt.isChecked() && dpShemeLayout.getVisibility() == View.VISIBLE && schemesSpinner.getSelectedItemPosition() == 0) {
                    GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select DP Scheme");
                    return success;
                }
            } else {
                // A disabled spinner is held on the placeholder (no demat with us, or locked by
                // the server), so a scheme is asked for only while it can be picked.
                if (schemesSpinner.isEnabled() && schemesSpinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                    GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select DP Scheme");
                    return success;
                }
            }
            // Reached only after every applicable rule has passed.
            success = true;
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        return success;
    }
}
