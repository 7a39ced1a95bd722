/*
 * Runs the nominee step of the KYC form: it loads saved nominees from the server, shows one
 * editable row per nominee up to a server-given limit, and sends the rows back on save.
 * onCreateView builds the shared adapters, then sends the fetch request, and every server reply
 * comes back through process, which moves to the UI thread and lets processData branch on the
 * message code. displayData rebuilds rows through addNominee, and the listeners wired there find
 * their row by the nominee id stored as a tag on every child view. A save pass runs addDataToJSON,
 * which validates the rows in list order while the validators share running totals for share
 * percentage and residual securities. Pincode lookups are queued in pinRows so that each reply
 * fills the row that asked for it.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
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
import com.bridafen.ekyc_sajag.Struct.NomineeDetModel;
import com.bridafen.ekyc_sajag.constants.Forms;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.dateutil.DateDialog;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.interfaces.TextChangeListener;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.AadharInputValidation;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.CustomTextWatcher;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is passed as both callbacks to SendDataToServer (reqSent and process). It also
 * handles the save and add buttons, the confirm dialog for removing a row, and the text-change
 * events from each row's pincode watcher.
 */
public class NomineeDetails_Multiple extends Fragment implements ReqSent, View.OnClickListener, NetProcess, OnDialogueDismiss, TextChangeListener {
    private View rootView;
    private RadioButton nomineeYesRB, nomineeNoRB;
    private ArrayAdapter<String> prefixArrayAdapter;
    private ArrayAdapter<String> yesNoArrayAdapter;
    private String[] prefixArr;
    private LinearLayout nomineeDetailsLayout;
    private Button  addNomineeBtn;
    private LinearLayout container, gaurdianDetails;
    private CustomProgressDialog progressDialog;
    /**
     * nomineeCount is the number of rows now shown; addNominee raises it and removeNominee lowers
     * it. maxNomineeCount starts at 3 and is replaced by the value from the fetch reply.
     */
    private short nomineeCount = 0,maxNomineeCount = 3;
    private String nomineeCode = "5";
    /**
     * List order is row order; after a removal, each row's id is reset to its position plus one.
     */
    private ArrayList<NomineeDetModel> nomineeDetModelList = new ArrayList<NomineeDetModel>();
    private ArrayAdapter<String> relationsArrayAdapter;
    /**
     * corrAddr and permAddr are overwritten for every fetched object, so they end up holding the
     * values of the last one; setAddress copies them into a row when its correspondence or
     * permanent option is chosen. A non-empty note hides the nominee details and makes the Yes
     * option show the note instead.
     */
    private String corrAddr, permAddr,note = "";
    /**
     * Prefix for each row's title, followed by the row id, for example "Nominee 2".
     */
    private String NOMINEE = "Nominee ";
    /**
     * Sent with both the fetch and the save request.
     */
    private int DAJINGTYPE = 5;
    /**
     * During a save pass, totalSharePer collects each validated row's share, and validateSharePer
     * checks it at the last row.
     */
    private double totalSharePer = 0.0,total=0.0;
    /**
     * residualSecSelected becomes 1 once a row with "yes" for residual securities has been
     * validated in the current pass, and resSecNoCount counts the rows with "no"; addDataToJSON
     * resets both before each pass.
     */
    private int residualSecSelected=0;
    int resSecNoCount=0;
    /**
     * Holds the remove button that was tapped until the confirm dialog returns OK.
     */
    private View removeBtnView = null;
    /** Each row's districts from its last pincode reply, in the order of its city spinner. */
    private HashMap<NomineeDetModel, String[]> districtArr = new HashMap<NomineeDetModel, String[]>();
    /**
     * The city and district last read by setAddress; they are passed to GlobalClass.setPinCodeData
     * when a pincode reply is handled.
     */
    private String districtselected,cityselected;
    /**
     * The row whose 201 reply is being handled, taken from pinRows: the rows whose lookups are
     * in flight, in the order they were sent, which is the order the replies come back in.
     */
    private NomineeDetModel currentNomineeDetModel = null;
    private ArrayList<NomineeDetModel> pinRows = new ArrayList<NomineeDetModel>();

    /**
     * Stores the section number under GlobalClass.ARG_SECTION_NUMBER in the fragment's arguments.
     */
    public static NomineeDetails_Multiple newInstance(int sectionNumber) {
        NomineeDetails_Multiple fragment = new NomineeDetails_Multiple();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_nominee_details, null);
        try {
            progressDialog = new CustomProgressDialog();
            // initViews must run before any row is built, because addNominee uses the adapters and
            // the container it sets up.
            initViews();
            fetchDataFromServer();
            // When the package name contains "ekyc_acumen", rows can only come from fetched data,
            // because the add button is hidden.
            if (GlobalClass.pkgName.contains("ekyc_acumen")) {
                addNomineeBtn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
        return rootView;
    }

    /**
     * Asks the server for the stored nominees of the current PAN and ROID; the reply comes back to
     * processData under FETCH_NOMINEE_DET.
     */
    private void fetchDataFromServer() {
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.DAJINGTYPE, DAJINGTYPE);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

            // Requests in this class use the thread-pool executor so that they can run alongside
            // other AsyncTasks and are not queued behind them. Only pincode lookups go out one after
            // another on the serial executor, so their replies come back in the order of pinRows.
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_NOMINEE_DET, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void initViews() {
        try {
            RadioGroup nomineeRG = rootView.findViewById(R.id.nomineeRG);
            nomineeYesRB = rootView.findViewById(R.id.nomineeYes);
            nomineeNoRB = rootView.findViewById(R.id.nomineeNo);
            // nomineeDetailsLayout and gaurdianDetails are both bound to R.id.gaurdianDetails, so
            // both refer to the same view.
            nomineeDetailsLayout = rootView.findViewById(R.id.gaurdianDetails);
            addNomineeBtn = rootView.findViewById(R.id.addNomineeBtn);
            gaurdianDetails = rootView.findViewById(R.id.gaurdianDetails);
            addNomineeBtn.setOnClickListener(this);
            container = rootView.findViewById(R.id.container);

            nomineeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    // Choosing Yes shows the details only when there is no note; otherwise the
                    // note is shown as an alert and the details stay hidden. Choosing No always
                    // hides them.
                    if (checkedId==nomineeYesRB.getId()){
                        if (!note.isEmpty()){
                            GlobalClass.showAlertDialog(GlobalClass.mainContext,note);
                        }
                        else {
                            nomineeDetailsLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        nomineeDetailsLayout.setVisibility(View.GONE);
                    }
                }
            });
            Button save = rootView.findViewById(R.id.save);
            save.setOnClickListener(this);
            // These adapters are built once and shared by every row. The relations list is the
            // comma-separated GlobalClass.relationsDropDown split into items; validDetails treats
            // position 0 as "nothing chosen".
            prefixArr = getResources().getStringArray(R.array.name_prefix);
            prefixArrayAdapter = new ArrayAdapter<String>(GlobalClass.mainContext, android.R.layout.simple_spinner_item, prefixArr);
            yesNoArrayAdapter = new ArrayAdapter<String>(GlobalClass.mainContext, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.yes_no));
            relationsArrayAdapter = new ArrayAdapter<String>(GlobalClass.mainContext, android.R.layout.simple_spinner_item, GlobalClass.relationsDropDown.split(","));
            GlobalClass.changeTextCase(rootView.findViewById(R.id.correspondencelayoutid));
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Nothing happens when a request is sent.
     */
    @Override
    public void reqSent(int msgCode) {

    }

    @Override
    public void process(final String result, final int msgCode) {
        ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
            public void run() {
                processData(result, msgCode);
                if (progressDialog != null)
                    progressDialog.closeProgressDialog();
            }
        });
    }

    /**
     * Every reply is a JSON array, and each branch reads the status and message from its element
     * 0. A delete reply matches no branch here, so for it only the progress dialog is closed.
     */
    private void processData(String result, int msgCode) {
        try {
            JSONArray jsonarray = new JSONArray(result);
            if (msgCode == MsgConstants.FETCH_NOMINEE_DET) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if (message.trim().length() > 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
                // Rows are built only on a success status; a message, if any, is shown whatever
                // the status.
                if (status == Consts.SUCCESS.value) {
                    displayData(jsonarray);
                }
            } else if (msgCode == MsgConstants.SAVE_NOMINEE_DET) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    // nextForm tells whether the guardian form comes next, and
                    // MainActivity.guardianReq records this as 1 or 0.
                    int nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
                    if (nextForm == Forms.guardianDet) {
                        MainActivity.guardianReq = 1;
                    } else {
                        MainActivity.guardianReq = 0;
                    }
                    // The alert that moves on to nextForm is shown only when the message is
                    // non-empty.
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, message, nextForm);
                    }
                } else {
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                    }
                }
            } else if (msgCode == MsgConstants.GET_DATA_FROM_PINCODE) {//PinCode
                // The head of the queue is taken before the reply is parsed, so the queue stays in
                // step with the replies even when this reply fails to parse.
                currentNomineeDetModel = pinRows.remove(0);
                if (jsonarray.length() > 0) {
                    JSONObject jsonObject = jsonarray.getJSONObject(0);
                    int status = jsonObject.getInt(JSONKeys.STATUS);
                    if (status == Consts.SUCCESS.value) {
                        // On success, the row's state, city, city spinner and district are filled
                        // from the reply, with the row's own typed city text as the preselection.
                        // The reply's district list, split on "|", is kept by index to match the
                        // city spinner; for example, "D1|D2" gives two entries, used for spinner
                        // positions 0 and 1.
                        GlobalClass.setPinCodeData(currentNomineeDetModel.getState(),
                                currentNomineeDetModel.getCity(), currentNomineeDetModel.getCitySpin(), currentNomineeDetModel.getDistrict(), jsonObject,
                                currentNomineeDetModel.getCitylayoutET(), currentNomineeDetModel.getCityview(),currentNomineeDetModel.getCity().getText().toString(),districtselected);
                        districtArr.put(currentNomineeDetModel, jsonObject.getString(JSONKeys.DISTRICT).split("\\|"));
                    } else {
                        String message = jsonObject.getString(JSONKeys.MESSAGE);
                        if (message.trim().length() > 0) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                        }
                    }
                } else {
                    // An empty array means the pincode was not found: the row's fields are cleared
                    // through a null reply, and the free-text city field is shown in place of the
                    // city spinner.
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Pincode does not exist in master ");
                    GlobalClass.setPinCodeData(currentNomineeDetModel.getState(),
                            currentNomineeDetModel.getCity(), currentNomineeDetModel.getCitySpin(), currentNomineeDetModel.getDistrict(), null,
                            currentNomineeDetModel.getCitylayoutET(), currentNomineeDetModel.getCityview(),cityselected,districtselected);
                    currentNomineeDetModel.getCitylayoutET().setVisibility(View.VISIBLE);
                    currentNomineeDetModel.getCityview().setVisibility(View.GONE);

                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Element 0 holds the form-level keys (add-nominee flag, mandatory mode, note and row limit),
     * and every element, element 0 included, also holds one nominee, which gets its own row.
     */
    private void displayData(JSONArray jsonArray) {
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            int addNominee = jsonObject.getInt(JSONKeys.ADD_NOMINEE_YN);
            int nomineeMandatory;
            // If "mandatory" is missing, mode 2 is used, which turns No on when the add-nominee
            // flag is 0.
            if (!jsonObject.has("mandatory"))
                nomineeMandatory=2;
            else
                nomineeMandatory=jsonObject.getInt("mandatory");
            note=jsonObject.getString(JSONKeys.NOTE);
            maxNomineeCount =  (short)jsonObject.getInt(JSONKeys.MAX_NOMINEE_COUNT);
            if (!note.isEmpty()){
                nomineeDetailsLayout.setVisibility(View.GONE);
            }
            else{
                nomineeDetailsLayout.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject indivNomineeObj = jsonArray.getJSONObject(i);
                String nomineeId = indivNomineeObj.getString(JSONKeys.NOMINEE_ID);
                corrAddr = indivNomineeObj.getString(JSONKeys.CORRADDR);
                permAddr = indivNomineeObj.getString(JSONKeys.PERM_ADDR);
                String otherAddr = indivNomineeObj.getString("otheraddr");
                String name = indivNomineeObj.getString(JSONKeys.NAME);
                String relation = indivNomineeObj.getString(JSONKeys.RELATION);
                String relationOther = "";
                if (indivNomineeObj.has(JSONKeys.RELATION_OTHER)) {
                    relationOther = indivNomineeObj.getString(JSONKeys.RELATION_OTHER);
                }
                String dob = indivNomineeObj.getString(JSONKeys.DOB);
                String pan = indivNomineeObj.getString(JSONKeys.PAN);
                String aadhar = indivNomineeObj.getString(JSONKeys.AADHAR);
                String mobile = indivNomineeObj.getString(JSONKeys.MOBILE);
                String email = indivNomineeObj.getString(JSONKeys.EMAIL);
                String sharePer = indivNomineeObj.getString("shareper");
                String resSec = indivNomineeObj.getString("ressec");
                int addrType = indivNomineeObj.getInt(JSONKeys.ADDRTYPE);

                // A stored share such as "33.50" is cut to "33", because the cast to int drops the
                // fraction.
                if (!sharePer.isEmpty()) {
                    sharePer = "" + (int) Double.parseDouble(sharePer);
                }

                NomineeDetModel ndm = addNominee();
                ndm.setNomineeId(nomineeId);
                ndm.setCorrAddr(corrAddr);
                ndm.setPermAddr(permAddr);
                ndm.setOtherAddr(otherAddr);
                setName(ndm, name);
                ndm.getDob().setText(dob);
                ndm.getPanNo().setText(pan);
                ndm.getAadhar().setText(aadhar);
                ndm.getContactNo().setText(mobile);
                ndm.getEmailId().setText(email);
                ndm.getSharePer().setText(sharePer);
                // The stored residual flag is 1-based and the spinner is 0-based, so "1" selects
                // the first item and "2" the second.
                ndm.getResidualSecSpn().setSelection(Integer.parseInt(resSec) - 1);
                ndm.getNomineeTitle().setText(NOMINEE + nomineeId);
                ndm.getCitylayoutET().setVisibility(View.VISIBLE);
                ndm.getCityview().setVisibility(View.GONE);

                // A numeric relation is a position in the relations spinner, with the "other" text
                // put in the text field. A non-numeric relation is kept as text, and the spinner
                // is hidden, which also makes validDetails skip it.
                try {
                    int relationId = Integer.parseInt(relation);
                    ndm.getRelationship().setText(relationOther);
                    ndm.getRelationshipSpn().setSelection(relationId);
                } catch (Exception e) {
                    ndm.getRelationship().setText(relation);
                    ndm.getRelationshipSpn().setVisibility(View.GONE);
                }

                // Checking a radio button fires the row's address-type listener, which calls
                // setAddress and fills the address fields from the stored strings. Type 1 is
                // correspondence, 2 is permanent, and anything else is other.
                if (addrType == 1) {
                    ndm.getCorrAddrRB().setChecked(true);
                } else if (addrType == 2) {
                    ndm.getPermAddrRB().setChecked(true);
                } else {
                    ndm.getOtherAddrRB().setChecked(true);
                }
            }
            // Checking these buttons runs the Yes/No listener from initViews, so with a note
            // present, Yes shows the note alert.
            if (addNominee == Consts.NOMINEE_YES.value) {
                nomineeYesRB.setChecked(true);
            } else {
                nomineeNoRB.setChecked(true);
            }
            // The mandatory mode can override the saved choice: 1 gives Yes and 2 gives No, both
            // only when the flag is 0. Mode 3 forces Yes and locks No, and mode 4 forces No and
            // locks Yes.
            if (nomineeMandatory == 1 && addNominee == 0) {
                nomineeYesRB.setChecked(true);
            } else if (nomineeMandatory == 2 && addNominee == 0) {
                nomineeNoRB.setChecked(true);
            } else if (nomineeMandatory == 3) {
                nomineeYesRB.setChecked(true);
                nomineeNoRB.setEnabled(false);
            } else if (nomineeMandatory == 4) {
                nomineeNoRB.setChecked(true);
                nomineeYesRB.setEnabled(false);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * GlobalClass.setNameWithPrefix splits the stored name across the prefix spinner and the three
     * name fields, using the same prefix list the spinner shows.
     */
    private void setName(NomineeDetModel ndm, String name) {
        try {
            GlobalClass.setNameWithPrefix(name, ndm.getFirstName(), ndm.getMiddleName(), ndm.getLastName(), getResources().getStringArray(R.array.name_prefix), ndm.getNamePrefix());
        } catch (Resources.NotFoundException e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
               saveData();
                break;
            case R.id.addNomineeBtn:
                 // A new row is added only while the entered shares leave room below 100.
                 if (this.sharePercAvailable())
                    addNominee();
                break;
        }
    }

    /**
     * Sums the shares of all rows, with empty ones counted as 0, and refuses at 100 or more; for
     * example, 60 + 40 blocks a new row. Once the row limit is reached, the check is skipped and
     * true is returned, so addNominee shows the limit message.
     */
    private boolean sharePercAvailable() {
        if (nomineeCount <maxNomineeCount){
            totalSharePer = 0;
            for (NomineeDetModel ndm: nomineeDetModelList) {
                String sharePerc = ndm.getSharePer().getText().toString().trim();
                if (!sharePerc.isEmpty())
                    totalSharePer += Double.parseDouble(sharePerc);
            }
            if (totalSharePer >= 100){
                GlobalClass.showAlertDialog(GlobalClass.mainContext,"Share % not available for further nominees");
                return false;
            }
        }

        return true;
    }

    /**
     * Inflates one nominee row, binds its views into a new model, wires its listeners, and appends
     * it to the list and the container. It returns the model, or null when the limit is reached or
     * a resource is missing.
     */
    private NomineeDetModel addNominee() {
        try {
            if (nomineeCount < maxNomineeCount ) {
                View ndlView = LayoutInflater.from(GlobalClass.mainContext).inflate(R.layout.nominee_details_layout, null);
                final View otherDetLayout = ndlView.findViewById(R.id.otherDetLayout);
                final NomineeDetModel model = new NomineeDetModel();
                model.setOtherDetLayout(otherDetLayout);
                model.setParentView(ndlView);
                model.setNomineeInfoView(ndlView.findViewById(R.id.nomineeInfo));
                // The id is the next position, so with two rows on screen the new row gets "3".
                model.setNomineeId(""+(nomineeCount +1));
                model.setRemoveBtn(ndlView.findViewById(R.id.remove));
                model.setNomineeTitle(ndlView.findViewById(R.id.nomineeTitle));
                ndlView.findViewById(R.id.addrTypeView).setVisibility(View.GONE);
                // Both spinners are found by the shared id R.id.spinner, inside the included
                // layouts that hold them.
                model.setResidualSecSpn(ndlView.findViewById(R.id.residualSec).findViewById(R.id.spinner));
                model.getResidualSecSpn().setAdapter(yesNoArrayAdapter);
                model.setNamePrefix(ndlView.findViewById(R.id.spinner));
                model.getNamePrefix().setAdapter(prefixArrayAdapter);
                model.setFirstName(ndlView.findViewById(R.id.firstName));
                model.setMiddleName(ndlView.findViewById(R.id.middleName));
                model.setLastName(ndlView.findViewById(R.id.lastName));
                model.setRelationshipSpn(ndlView.findViewById(R.id.relationSpn).findViewById(R.id.spinner));
                model.setRelationship(ndlView.findViewById(R.id.relationship));
                model.setDob(ndlView.findViewById(R.id.dob));
                model.setAadhar(ndlView.findViewById(R.id.aadharNumber));
                model.setPanNo(ndlView.findViewById(R.id.panNumber));
                model.setContactNo(ndlView.findViewById(R.id.contactNumber));
                model.setEmailId(ndlView.findViewById(R.id.emailId));
                model.setSharePer(ndlView.findViewById(R.id.sharePer));
                model.setAddrLine1(ndlView.findViewById(R.id.address1));
                model.setAddrLine2(ndlView.findViewById(R.id.address2));
                model.setAddrLine3(ndlView.findViewById(R.id.address3));
                model.setPinCode(ndlView.findViewById(R.id.pinCode));
                model.setCity(ndlView.findViewById(R.id.city));
                model.setCitySpin(ndlView.findViewById(R.id.citySpinner).findViewById(R.id.spinner));
                model.setCitylayoutET(ndlView.findViewById(R.id.citylayoutET));
                model.setCityview(ndlView.findViewById(R.id.cityView));
                model.setState(ndlView.findViewById(R.id.state));
                model.setDistrict(ndlView.findViewById(R.id.district));
                model.setCountry(ndlView.findViewById(R.id.country));
                model.setAddrType(ndlView.findViewById(R.id.addrRG));
                model.setCorrAddrRB(ndlView.findViewById(R.id.corrAddrRB));
                model.setPermAddrRB(ndlView.findViewById(R.id.permAddrRB));
                model.setOtherAddrRB(ndlView.findViewById(R.id.otherAddrRB));
                model.getCitylayoutET().setVisibility(View.VISIBLE);
                model.getCityview().setVisibility(View.GONE);
                model.getDob().clearFocus();
                // One date picker is built per row. It is stored as the DOB field's tag only after
                // setTagToViews, since that call overwrites every child's tag with the row id.
                final DatePickerDialog datePickerDialog = new DateDialog(GlobalClass.mainContext, model.getDob()).initDOB_Nominee_DatePicker(0);
                model.getDob().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((DatePickerDialog) v.getTag()).show();
                    }
                });
                // If there is no relations list, only the free-text relationship field is offered.
                if (GlobalClass.relationsDropDown.trim().isEmpty()) {
                    model.getRelationshipSpn().setVisibility(View.GONE);
                    model.getRelationship().setVisibility(View.VISIBLE);
                } else {
                    model.getRelationshipSpn().setVisibility(View.VISIBLE);
                    model.getRelationship().setVisibility(View.GONE);
                    model.getRelationshipSpn().setAdapter(relationsArrayAdapter);
                }
                // Every child view gets the row id as its tag, so the shared listeners below can
                // find their row in nomineeDetModelList by comparing ids.
                setTagToViews((ViewGroup) ndlView, model.getNomineeId());
                model.getDob().setTag(datePickerDialog);
                model.getNomineeTitle().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expandCollapseView(v);
                    }
                });

                // Finds the row whose id matches the radio group's tag and fills or clears its
                // address for the chosen type.
                model.getAddrType().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                        for (NomineeDetModel ndm : nomineeDetModelList) {
                            if (ndm.getNomineeId().equals(group.getTag())) {
                                setAddress(ndm, checkedId);
                                break;
                            }
                        }
                    }
                });
                // The relationship text field is shown only while the selected spinner item reads
                // "OTHERS", compared ignoring case.
                model.getRelationshipSpn().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        for (NomineeDetModel ndm : nomineeDetModelList) {
                            if (ndm.getNomineeId().equals(parent.getTag())) {
                                if (ndm.getRelationshipSpn().getSelectedItem().toString().trim().equalsIgnoreCase("OTHERS")) {
                                    ndm.getRelationship().setVisibility(View.VISIBLE);
                                } else {
                                    ndm.getRelationship().setVisibility(View.GONE);
                                }
                                break;
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // The district list comes from the row's last pincode reply; picking city position
                // 1, for example, puts that list's entry 1 into the district field.
                model.getCitySpin().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                        // Copies the row's district at the same index as the chosen city and locks
                        // the field.
                        for (int i = 0; i < districtArr.get(model).length; i++) {
                            if (i == position) {
                                model.getDistrict().setText(districtArr.get(model)[i]);
                                model.getDistrict().setEnabled(false);

                            }
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // The tapped button is kept until the dialog answers; onOKClickListener then
                // removes the row whose id matches that button's tag.
                model.getRemoveBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeBtnView = v;
                        GlobalClass.showAlertDialogWithInterface(GlobalClass.mainContext, "Nominee and its Gaurdian(if any) will be permanently deleted.", "Ok", "Cancel", NomineeDetails_Multiple.this, 1);
                    }
                });

                model.getNomineeTitle().setText(NOMINEE + model.getNomineeId());
                model.getNomineeTitle().getText().toString();

                // The first row starts on the first residual-securities item and every later row
                // on the second.
                if (!model.getNomineeTitle().getText().toString().equalsIgnoreCase("nominee 1")) {
                    model.getResidualSecSpn().setSelection(1);
                } else {
                    model.getResidualSecSpn().setSelection(0);
                }
                ndlView.findViewById(R.id.addrTypeView).setVisibility(View.GONE);

                // The row is added to the list before the count is raised, so the list size and
                // nomineeCount stay equal.
                nomineeDetModelList.add(model);
                container.addView(ndlView);
                nomineeCount++;
                GlobalClass.changeTextCase(ndlView);
                EditextProperties.setAllCaps(model.getContactNo(), 10);
                EditextProperties.setAllCaps(model.getAadhar(), 12);
                EditextProperties.setAllCaps(model.getPanNo(), 10);
                EditextProperties.setAllCaps(model.getSharePer(), 3);
                EditextProperties.setAllLowerCase(model.getEmailId());
                EditextProperties.setAllCaps(model.getPinCode(), 6);
                // Each address line takes at most 55 characters.
                model.getAddrLine1().setFilters(new InputFilter[]{new InputFilter.LengthFilter(55)});
                model.getAddrLine2().setFilters(new InputFilter[]{new InputFilter.LengthFilter(55)});
                model.getAddrLine3().setFilters(new InputFilter[]{new InputFilter.LengthFilter(55)});
                model.getSharePer().setInputType(InputType.TYPE_CLASS_NUMBER);
                // The watcher passes this row's model as the tag to onTextChanged, which queues it
                // for the pincode reply.
                model.getPinCode().addTextChangedListener(new CustomTextWatcher(model.getPinCode(), model, NomineeDetails_Multiple.this));

                // The other-details section starts hidden; validDetails checks Aadhaar, share,
                // residual securities and address only while it is visible.
                GlobalClass.setViewVisibility(otherDetLayout, View.GONE);
                return model;
            } else {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, getResources().getString(R.string.max_nominee_msg) + " " + maxNomineeCount);
            }
        } catch (Resources.NotFoundException e) {
            GlobalClass.error(e);
        }
        return null;
    }

    /**
     * Shows or hides the info section of the row whose id equals the tapped title's tag.
     */
    private void expandCollapseView(View v) {
        for (NomineeDetModel ndm: nomineeDetModelList) {
            if (ndm.getNomineeId().equals(v.getTag())) {

                if (ndm.getNomineeInfoView().getVisibility() == View.VISIBLE) {
                    ndm.getNomineeInfoView().setVisibility(View.GONE);
                } else {
                    ndm.getNomineeInfoView().setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    }

    /**
     * The loop stops right after removing from the list it is iterating over; going on would break
     * the for-each. The later rows are then numbered 1..n again and re-tagged. The delete request
     * carries the removed row's old id, or "0" if no row matched.
     */
    private void removeNominee(View v) {
        try {
            String nomineeId="0";
            for (NomineeDetModel ndm: nomineeDetModelList) {
                if (ndm.getNomineeId().equals(v.getTag())) {
                    nomineeId = ndm.getNomineeId();
                    container.removeView(ndm.getParentView());
                    nomineeDetModelList.remove(ndm);
                    nomineeCount--;
                    break;
                }
            }
            for (int i = 0; i < nomineeDetModelList.size(); i++) {
                NomineeDetModel ndm = nomineeDetModelList.get(i);
                ndm.setNomineeId(""+(i+1));
                // The DOB field keeps its date picker as its tag, as addNominee left it.
                Object datePicker = ndm.getDob().getTag();
                setTagToViews((ViewGroup) ndm.getParentView(), ndm.getNomineeId());
                ndm.getDob().setTag(datePicker);
            }
            sendDeleteReq(nomineeId);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Asks the server to delete the given nominee id for the current PAN and ROID.
     */
    private void sendDeleteReq(String nomineeId){
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            formJsonData.add(JSONKeys.NOMINEE_ID, nomineeId);
            new SendDataToServer(GlobalClass.mainContext, NomineeDetails_Multiple.this, NomineeDetails_Multiple.this, MsgConstants.DELETE_NOMINEE_DET, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void setAddress(NomineeDetModel ndm, int checkedId) {
        try {
            String storedAddr = "";
            if (checkedId == ndm.getCorrAddrRB().getId()) {
                storedAddr = corrAddr;
            } else if (checkedId == ndm.getPermAddrRB().getId()) {
                storedAddr = permAddr;
            } else if (checkedId == ndm.getOtherAddrRB().getId()) {
                // Warns only when the row already holds a first address line and a pincode; the
                // fields are overwritten either way.
                if (!ndm.getAddrLine1().getText().toString().isEmpty() && !ndm.getPinCode().getText().toString().isEmpty()) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "By changing address type data will be erased");
                }
                storedAddr = ndm.getOtherAddr();
            }
            if (storedAddr.contains("|")) {
                // The -1 limit keeps trailing empty fields, so "a|b|c|d|e|f|g|" still gives 8
                // parts with an empty district.
                String [] addArr= storedAddr.split("\\|", -1);
                 if (addArr.length == 8) {
                    ndm.getAddrLine1().setText(addArr[0]);
                    ndm.getAddrLine2().setText(addArr[1]);
                    ndm.getAddrLine3().setText(addArr[2]);
                    ndm.getCity().setText(addArr[3]);
                    ndm.getPinCode().setText(addArr[4]);
                    ndm.getState().setText(addArr[5]);
                    ndm.getCountry().setText(addArr[6]);
                    ndm.getDistrict().setText(addArr[7]);
                }
                // The last stored city and district read. A pincode reply preselects the city in
                // its own row's city field, set above, as several rows may await replies.
                cityselected=addArr[3];
                districtselected=addArr[7];

            } else {
                // A stored value without "|" clears the row and sets the country to INDIA.
                ndm.getAddrLine1().setText("");
                ndm.getAddrLine2().setText("");
                ndm.getAddrLine3().setText("");
                ndm.getCity().setText("");
                ndm.getPinCode().setText("");
                ndm.getState().setText("");
                ndm.getCountry().setText("INDIA");
                ndm.getDistrict().setText("");
                cityselected="";
                districtselected="";
            }
            // Stored addresses are read-only; only the other type can be edited.
            if (checkedId != ndm.getOtherAddrRB().getId()) {
                GlobalClass.disableFields(ndm.getAddrLine1());
                GlobalClass.disableFields(ndm.getAddrLine2());
                GlobalClass.disableFields(ndm.getAddrLine3());
                GlobalClass.disableFields(ndm.getCity());
                GlobalClass.disableFields(ndm.getPinCode());
                GlobalClass.disableFields(ndm.getState());
                GlobalClass.disableFields(ndm.getDistrict());
                GlobalClass.disableFields(ndm.getCountry());
            } else {
                GlobalClass.enableFields(ndm.getAddrLine1());
                GlobalClass.enableFields(ndm.getAddrLine2());
                GlobalClass.enableFields(ndm.getAddrLine3());
                GlobalClass.enableFields(ndm.getCity());
                GlobalClass.enableFields(ndm.getPinCode());
                GlobalClass.enableFields(ndm.getState());
                GlobalClass.enableFields(ndm.getDistrict());
                GlobalClass.enableFields(ndm.getCountry());
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Builds the rows, then sends them when there are rows, when No is chosen, or when a note is
     * present. A null array (a row failed validation) sends nothing.
     */
    private void saveData() {
        try {
            if (nomineeNoRB.isChecked()) {
                MainActivity.guardianReq = 0;
            }
            FormJsonData formJsonData = new FormJsonData();
            JSONArray jsonData = addDataToJSON();
            if (jsonData != null && (jsonData.length() > 0 || nomineeNoRB.isChecked()|| !note.isEmpty())) {
                formJsonData.add(JSONKeys.DATA, jsonData);
                formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
                formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
                formJsonData.add(JSONKeys.DAJINGTYPE, DAJINGTYPE);
                formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                // Yes is sent as Consts.NOMINEE_YES.value and No as 2.
                formJsonData.add(JSONKeys.ADD_NOMINEE_YN, nomineeYesRB.isChecked() ? Consts.NOMINEE_YES.value : 2);
                formJsonData.add(JSONKeys.FORMID, Forms.nomineeDet);
                new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_NOMINEE_DET, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else if (jsonData != null && jsonData.length() == 0 && nomineeYesRB.isChecked()&& note.isEmpty())
            {
                // A null array means a row failed and its alert is already shown.
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Atleast select one Nominee.");
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Rows are collected only when there is no note and Yes is chosen; otherwise the empty array
     * lets saveData send a No. The share and residual counters are reset first, because the
     * validators add to them row by row. The first row that fails validation ends the pass with
     * null.
     */
    private JSONArray addDataToJSON() {
        JSONArray jsonArray = new JSONArray();
        try {
            if (note.trim().isEmpty() && nomineeYesRB.isChecked()) {
                totalSharePer = 0;
                residualSecSelected = 0;
                resSecNoCount = 0;
                for (int i = 0; i < nomineeDetModelList.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    NomineeDetModel ndm = nomineeDetModelList.get(i);
                    // The name is sent as prefix|first|middle|last with each part trimmed, for
                    // example "MR|A||B" when there is no middle name.
                    String nameStr = ndm.getNamePrefix().getSelectedItem().toString() + "|" + ndm.getFirstName().getText().toString().trim() + "|" + ndm.getMiddleName().getText().toString().trim() + "|" + ndm.getLastName().getText().toString().trim();
                    String sharePer = "0";
                    if (!ndm.getSharePer().getText().toString().trim().isEmpty()) {
                        sharePer = ndm.getSharePer().getText().toString().trim();
                    }

                    if (!validDetails(i, ndm, nomineeDetModelList.size())) {
                        return null;
                    } else {
                        jsonObject.put(JSONKeys.NOMINEE_ID, ndm.getNomineeId());
                        jsonObject.put(JSONKeys.NAME, nameStr);
                        jsonObject.put(JSONKeys.AADHAR, ndm.getAadhar().getText().toString());
                        // The relation is sent as the spinner position, and the residual flag as
                        // position plus one, matching how displayData reads them.
                        jsonObject.put(JSONKeys.RELATION, ndm.getRelationshipSpn().getSelectedItemPosition());
                        jsonObject.put(JSONKeys.RELATION_OTHER, ndm.getRelationship().getText().toString());
                        jsonObject.put(JSONKeys.DOB, ndm.getDob().getText().toString());
                        jsonObject.put(JSONKeys.PAN, ndm.getPanNo().getText().toString());
                        jsonObject.put("shareper", sharePer);
                        jsonObject.put("ressec", ndm.getResidualSecSpn().getSelectedItemPosition() + 1);
                        jsonObject.put(JSONKeys.MOBILE, ndm.getContactNo().getText().toString());
                        jsonObject.put(JSONKeys.EMAIL, ndm.getEmailId().getText().toString());
                        jsonObject.put(JSONKeys.ADDRTYPE, getAddrType(ndm));
                        jsonObject.put(JSONKeys.COMM_ADDR, getAddress(ndm, JSONKeys.COMM_ADDR));
                        jsonArray.put(jsonObject);
                    }
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        return jsonArray;
    }

    /**
     * Runs the checks in a fixed order and shows only the first failure; the number in each
     * message is the 1-based row. When a relationship or DOB check fails, valid stays false and
     * that is returned.
     */
    private boolean validDetails(int i, NomineeDetModel ndm, int totalnominee) {
        int nomineeNo = i + 1;
        boolean valid = false;
        try {
            if (validateName(i, ndm)) {
                // A hidden relations spinner (a relation kept as text) is not asked for.
                if (ndm.getRelationshipSpn().getVisibility() == View.VISIBLE && ndm.getRelationshipSpn().getSelectedItemPosition() == 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please select relationship with Applicant " + nomineeNo);
                } else if (ndm.getRelationship().getVisibility() == View.VISIBLE && ndm.getRelationship().getText().toString().trim().isEmpty()) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please mention relationship with Applicant " + nomineeNo);
                    ndm.getRelationship().requestFocus();
                } else if (ndm.getDob().getText().toString().trim().isEmpty()) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter DOB of nominee " + nomineeNo);
                } else if (!validatePAN(nomineeNo, ndm)) {
                    return valid;
                } else if (ndm.getOtherDetLayout().getVisibility() == View.VISIBLE) {
                    // Aadhaar is optional, but a value that is entered must pass
                    // AadharInputValidation.
                    if (!ndm.getAadhar().getText().toString().trim().isEmpty() && !AadharInputValidation.validate(ndm.getAadhar().getText().toString().trim())) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter valid aadhar number of nominee " + nomineeNo);
                        ndm.getAadhar().requestFocus();
                        return valid;
                    } else if (!validateSharePer(nomineeNo, ndm) || !validateResidualSec(nomineeNo, ndm, totalnominee)) {
                        return valid;
                    } else if ((ndm.getAddrLine1().getText().toString().trim()).isEmpty()) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter address of nominee " + nomineeNo);
                        return valid;
                    } else if ((ndm.getPinCode().getText().toString().trim()).isEmpty() && ndm.getCitylayoutET().getVisibility()==View.VISIBLE) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter pincode of nominee " + nomineeNo);
                        return valid ;
                    } else if ((ndm.getSharePer().getText().toString().trim()).isEmpty()) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Share of nominee " + nomineeNo);
                        return valid;
                    } else {
                        valid = true;
                    }
                } else {
                    valid = true;
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        return valid;
    }

    private boolean sharePerStillAvailable() {
        if (nomineeCount  <=maxNomineeCount){
            totalSharePer = 0;
            total=0;
            for (NomineeDetModel ndm: nomineeDetModelList) {
                String sharePerc = ndm.getSharePer().getText().toString().trim();
                if (!sharePerc.isEmpty()) {
                    totalSharePer = Double.parseDouble(sharePerc);
                    total += totalSharePer;
                }
            }
            if (total < 100){
                return false;
            } else if (total == 100) {
                return true;
            }
        }

        return false;
    }

    /**
     * An empty PAN is accepted; a PAN that is given must be valid and must differ, ignoring case,
     * from the first holder's PAN, and a PAN equal to it is cleared.
     */
    private boolean validatePAN(int nomineeNo, NomineeDetModel ndm) {
        boolean result = false;
        if (ndm.getPanNo().getText().toString().trim().isEmpty() || GlobalClass.validatePan(ndm.getPanNo().getText().toString().trim())) {
            if (!GlobalClass.Pan.equalsIgnoreCase(ndm.getPanNo().getText().toString().trim())) {
                result = true;
            } else {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Nominee's PAN cannot be same as 1st holder's PAN");
                ndm.getPanNo().setText("");
                ndm.getPanNo().requestFocus();
            }
        } else {
            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter valid PAN of nominee " + nomineeNo);
            ndm.getPanNo().requestFocus();
        }
        return result;
    }

    /**
     * Depends on earlier rows in the same pass through residualSecSelected and resSecNoCount. With
     * two rows both "no", the first raises the count to 1 and passes, and the second raises it to
     * 2, which equals the total, so it fails. With "yes" then "no", the first sets the flag and
     * the second passes; a second "yes" fails. Any exception is treated as valid.
     */
    private boolean validateResidualSec(int nomineeNo, NomineeDetModel ndm, int totalnominee) {
        boolean result = false;
        try {
            if (ndm.getSharePer().getText().toString().equalsIgnoreCase("100") && resSecNoCount == 0 && ndm.getResidualSecSpn().getSelectedItem().toString().equalsIgnoreCase("no")) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please select Residual security as YES for one nominee");
            } else if (residualSecSelected == 1) {
                if (ndm.getResidualSecSpn().getSelectedItem().toString().equalsIgnoreCase("yes")) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Only one nominee can have Residual securities");
                } else {
                    result = true;
                }
            } else {
                if (ndm.getResidualSecSpn().getSelectedItem().toString().equalsIgnoreCase("yes")) {
                    residualSecSelected = 1;
                } else if (resSecNoCount == 2 && ndm.getResidualSecSpn().getSelectedItem().toString().equalsIgnoreCase("no")) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please select Residual security as YES for one nominee");
                    return result;
                } else {
                    resSecNoCount++;
                }
                if (totalnominee == resSecNoCount && residualSecSelected != 1) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please select Residual security as YES for one nominee");
                } else {
                    result = true;
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
            return true;
        }
        return result;
    }

    /**
     * Adds this row's share to the pass total, with empty counted as 0, and checks the sum only at
     * the last row, which must be exactly 100. For example, 60 then 30 fails at row 2 with "less
     * than 100". The total is reset after a failure.
     */
    private boolean validateSharePer(int nomineeNo, NomineeDetModel ndm) {
        boolean result = true;
        String sharePer = ndm.getSharePer().getText().toString().trim();
        if (sharePer.isEmpty()) {
            sharePer = "0";
        }
        if (!sharePer.trim().isEmpty()) {
            totalSharePer = totalSharePer + Integer.parseInt(sharePer);
            if (nomineeNo == nomineeDetModelList.size()) {
                if (totalSharePer > 100) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Total Share % cannot be greater than 100");
                    result = false;
                    ndm.getSharePer().requestFocus();
                    totalSharePer = 0.0;
                } else if (totalSharePer < 100) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Total Share % cannot be less than 100");
                    result = false;
                    ndm.getSharePer().requestFocus();
                    totalSharePer = 0.0;
                }
            }
        }
        return result;
    }

    /**
     * Requires a non-empty prefix and a first name; the row number is i + 1.
     */
    private boolean validateName(int i, NomineeDetModel ndm) {
        boolean result = false;
        try {
            String firstName = ndm.getFirstName().getText().toString().trim();
            if (ndm.getNamePrefix().getSelectedItem().toString().trim().isEmpty()) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, getResources().getString(R.string.select_prefix) + " of Nominee " + (i + 1));
            } else if (firstName.isEmpty()) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, getResources().getString(R.string.select_firstname) + " of Nominee " + (i + 1));
            } else {
                result = true;
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        return result;
    }

    /**
     * Joins the eight address fields with "|" in the order setAddress reads them. The city comes
     * from the text field when it is shown and from the spinner otherwise, and "" is returned on
     * error.
     */
    private String getAddress(NomineeDetModel ndm, String type) {
        try {
            String citytxt;
            if(ndm.getCitylayoutET().getVisibility()==View.VISIBLE){
                citytxt=ndm.getCity().getText().toString().trim();
            }else {
                citytxt=ndm.getCitySpin().getSelectedItem().toString();
            }
            return ndm.getAddrLine1().getText().toString().trim() + "|" + ndm.getAddrLine2().getText().toString().trim() + "|" + ndm.getAddrLine3().getText().toString().trim() + "|" + citytxt + "|" + ndm.getPinCode().getText().toString().trim() + "|" + ndm.getState().getText().toString().trim() + "|" + ndm.getCountry().getText().toString().trim() + "|" + ndm.getDistrict().getText().toString().trim();
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        return "";
    }

    /**
     * Returns 1 for correspondence, 2 for permanent and 3 for other, or 0 when no option is
     * checked.
     */
    private int getAddrType(NomineeDetModel ndm) {
        int addrType = 0;
        try {
            try {
                if (ndm.getCorrAddrRB().isChecked()) {
                    addrType = 1;
                } else if (ndm.getPermAddrRB().isChecked()) {
                    addrType = 2;
                } else if (ndm.getOtherAddrRB().isChecked()) {
                    addrType = 3;
                }
            } catch (Exception e) {
                GlobalClass.error(e);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        return addrType;
    }

    /**
     * Walks the tree from the last child to the first. RadioGroups and Spinners are tagged and
     * then searched; other groups are only searched; every leaf view is tagged. Any tag set
     * earlier is replaced.
     */
    public void setTagToViews(ViewGroup parent, String tag) {
        try {
            for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                View child = parent.getChildAt(i);
                if (child instanceof ViewGroup) {
                    if (child instanceof RadioGroup) {
                        child.setTag(tag);
                    } else if (child instanceof Spinner) {
                        child.setTag(tag);
                    }

                    setTagToViews((ViewGroup) child, tag);
                } else {
                    if (child != null) {
                        child.setTag(tag);
                    }
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void onOKClickListener(int reqCode) {
        // removeBtnView is cleared after use, so a later OK without a new remove tap does nothing.
        if (removeBtnView != null) {
            removeNominee(removeBtnView);
            removeBtnView = null;
        }
    }

    /**
     * Cancel keeps the row and leaves removeBtnView as it is, and the next remove tap overwrites
     * it.
     */
    @Override
    public void onCancelClickListener(int reqCode) {

    }

    /**
     * A lookup is sent each time the trimmed text is exactly six digits, for example when the
     * sixth digit of "400001" is typed. The row is queued before the request so the reply can find
     * it. The pincode field's tag becomes the typed pincode, replacing the row id that
     * setTagToViews gave it.
     */
    @Override
    public void onTextChanged(EditText editText, Object tag, CharSequence s, int start, int before, int count) {
        if (s.toString().trim().length() == 6 && TextUtils.isDigitsOnly(s)) {
            try {
                pinRows.add((NomineeDetModel) tag);
                editText.setTag(s.toString().trim());
                FormJsonData formJsonData = new FormJsonData();
                formJsonData.add(JSONKeys.PINCODE, s.toString());
                formJsonData.add(JSONKeys.IMEI,GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.GET_DATA_FROM_PINCODE, formJsonData.getByteArr(), progressDialog).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
