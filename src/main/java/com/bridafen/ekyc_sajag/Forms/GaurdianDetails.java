/*
 * Shows and saves guardian details for nominees as a list of expandable rows, one NomineeDetModel
 * per row. On creation it asks the server for the stored rows. process moves each reply to the UI
 * thread, where processData picks a branch by message code: it builds rows, handles the save
 * reply, or fills a row's state and city choices from a pincode lookup. The row listeners in
 * addNominee find their model by comparing a view's tag with each model's nominee id, which
 * setTagToViews writes into the tags. Saving checks every row in list order and sends nothing
 * unless all of them pass. corrAddr, permAddr, cityselected and districtselected are shared by
 * displayData, setAddress and the pincode reply handler.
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
import com.bridafen.ekyc_sajag.interfaces.TextChangeListener;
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
 * Acts as the save button's click handler, the network callback (reqSent/process) for every
 * request it starts, and the text-change listener for each row's pin code watcher.
 */
public class GaurdianDetails extends Fragment implements ReqSent, View.OnClickListener, NetProcess, TextChangeListener {

    @Override
    public void onClick(View v) {
        // Only the save button is routed here; each row's own buttons get their own anonymous
        // listeners in addNominee.
        switch (v.getId()) {
            case R.id.save:
                saveData();
                break;

        }
    }

    /**
     * Parent layout that receives one inflated row view per nominee; removeNominee takes the same
     * view back out.
     */
    private LinearLayout container;
    /**
     * nomineeCount goes up in addNominee and down in removeNominee, so it tracks how many rows are
     * in nomineeDetModelList; maxNomineeCount is overwritten from the fetch reply.
     */
    private short nomineeCount = 0, maxNomineeCount = 3;
    private String nomineeCode = "5";
    private ArrayList<NomineeDetModel> nomineeDetModelList = new ArrayList<NomineeDetModel>();
    /**
     * corrAddr and permAddr hold the current server object's stored addresses while displayData
     * runs, and setAddress reads them when a radio button is checked. GAURDIAN prefixes row titles
     * and validation messages, for example "Gaurdian of Nominee 2".
     */
    private String corrAddr, permAddr, note, GAURDIAN="Gaurdian of Nominee ";

    /**
     * Sent with both the fetch and the save request.
     */
    private int DAJINGTYPE=6;
    private CustomProgressDialog progressDialog;
    private View rootView;

    /**
     * Built once in initViews and shared by every row's spinners, so initViews must run before any
     * row is added.
     */
    private ArrayAdapter<String> yesNoArrayAdapter,relationsArrayAdapter,prefixArrayAdapter;
    private String[] prefixArr;
    /** Each row's districts from its last pincode reply, in the order of its city spinner. */
    private HashMap<NomineeDetModel, String[]> districtArr = new HashMap<NomineeDetModel, String[]>();
    /**
     * The row whose 201 reply is being handled, taken from pinRows: the rows whose lookups are in
     * flight, in the order they were sent, which is the order the replies come back in.
     */
    private NomineeDetModel currentNomineeDetModel = null;
    private ArrayList<NomineeDetModel> pinRows = new ArrayList<NomineeDetModel>();
    /**
     * Written by setAddress from the last stored address it split; read by the pincode handler
     * when the lookup returns no rows.
     */
    private String cityselected, districtselected;
    /**
     * Stores the section number in the arguments bundle, so it is kept with the fragment rather
     * than in a constructor parameter.
     */
    public static GaurdianDetails newInstance(int sectionNumber) {
        GaurdianDetails fragment = new GaurdianDetails();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout params are not taken from
        // the container.
        rootView = inflater.inflate(R.layout.activity_gaurdian_details, null);
        try {
            progressDialog = new CustomProgressDialog();
            initViews();
            // The fetch comes after initViews because its reply builds rows through addNominee,
            // which needs container and the adapters.
            fetchDataFromServer();
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
        return rootView;
    }

    /**
     * Asks for the stored guardian rows of the current applicant, keyed by PAN, ROID, form type
     * and device IMEI; the reply comes back to process with FETCH_NOMINEE_DET.
     */
    private void fetchDataFromServer() {
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.DAJINGTYPE, DAJINGTYPE);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            // The fetch runs on the thread pool executor, not on the serial executor that pincode
            // lookups use.
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_NOMINEE_DET, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Binds the save button and builds the three spinner adapters that every row reuses. Any
     * failure is reported and the fragment goes on with whatever was set.
     */
    private void initViews() {
        try {
            container = rootView.findViewById(R.id.container);
            Button save = rootView.findViewById(R.id.save);
            save.setOnClickListener(this);

            //setting adapters
            prefixArr = getResources().getStringArray(R.array.name_prefix);
            prefixArrayAdapter = new ArrayAdapter<String>(GlobalClass.mainContext, android.R.layout.simple_spinner_item,
                    prefixArr);
            yesNoArrayAdapter = new ArrayAdapter<String>(GlobalClass.mainContext, android.R.layout.simple_spinner_item,
                    getResources().getStringArray(R.array.yes_no));
            // Relations come from one comma-separated string, for example "SELECT,FATHER,OTHERS"
            // gives three items; addNominee hides the spinner when that string is blank.
            relationsArrayAdapter = new ArrayAdapter<String>(GlobalClass.mainContext, android.R.layout.simple_spinner_item,
                    GlobalClass.relationsDropDown.split(","));

            // Applies GlobalClass text-case handling to the static part of the layout; each row
            // gets the same call after it is added.
            GlobalClass.changeTextCase(rootView.findViewById(R.id.correspondencelayoutid));
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * No action is taken when a request is sent.
     */
    @Override
    public void reqSent(int msgCode) {

    }

    /**
     * The reply may arrive off the main thread, so processing and the closing of the progress
     * dialog run on the UI thread through the activity's runOnUiThread. The dialog closes only
     * after processData has finished.
     */
    @Override
    public void process(final String result, final int msgCode) {
        ((Activity)GlobalClass.mainContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processData(result,msgCode);
                if(progressDialog!=null){
                    progressDialog.closeProgressDialog();
                }
            }
        });
    }
    /**
     * Every reply is parsed as a JSON array whose first object carries the status and message. A
     * parse failure or a missing key drops to the catch, where it is reported and no UI changes
     * follow.
     */
    private void processData(String result, int msgCode){
        try {
            JSONArray jsonarray = new JSONArray(result);
            if (msgCode == MsgConstants.FETCH_NOMINEE_DET) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                // On fetch, any non-blank message is shown whether or not the status is success.
                if (message.trim().length() > 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
                // Rows are built only on success; on failure the form stays empty apart from the
                // alert.
                if (status == Consts.SUCCESS.value) {

                    displayData(jsonarray);
                }
            } else if (msgCode == MsgConstants.SAVE_NOMINEE_DET) { //for saving data
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                // On a successful save, navigation to NEXT_FORM happens only through the dialog,
                // so when the message is blank neither a dialog nor navigation follows.
                if (status == Consts.SUCCESS.value) {
                    int nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, message, nextForm);
                    }
                } else {
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                    }
                }
            }else if (msgCode == MsgConstants.GET_DATA_FROM_PINCODE) { //for pincode lookup
                // The head of pinRows is removed first, before the status is read, so the queue
                // stays in step with the replies even when this reply is a failure.
                currentNomineeDetModel = pinRows.remove(0);
                if (jsonarray.length() > 0) {
                    JSONObject jsonObject = jsonarray.getJSONObject(0);
                    int status = jsonObject.getInt(JSONKeys.STATUS);
                    if (status == Consts.SUCCESS.value) {
                        // currentNomineeDetModel is the row that started this lookup. Its own city
                        // field, which setAddress fills from a stored address, is preselected.
                        GlobalClass.setPinCodeData(currentNomineeDetModel.getState(), currentNomineeDetModel.getCity(), currentNomineeDetModel.getCitySpin(),
                                currentNomineeDetModel.getDistrict(), jsonObject,currentNomineeDetModel.getCitylayoutET(), currentNomineeDetModel.getCityview(),
                                currentNomineeDetModel.getCity().getText().toString(), districtselected);
                        // The row's districts must stay index-aligned with its city spinner items. For
                        // example, "D1|D2" gives ["D1","D2"], and city position 1 maps to "D2".
                        districtArr.put(currentNomineeDetModel, jsonObject.getString(JSONKeys.DISTRICT).split("\\|"));
                    } else {
                        String message = jsonObject.getString(JSONKeys.MESSAGE);
                        if (message.trim().length() > 0) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                        }
                    }
                } else {
                    // An empty reply array means the pincode is unknown. The row falls back to the
                    // free-text city field and hides the city spinner view, and the last stored
                    // city and district are passed in.
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Pincode does not exist in master ");
                    GlobalClass.setPinCodeData(currentNomineeDetModel.getState(), currentNomineeDetModel.getCity(), currentNomineeDetModel.getCitySpin(), currentNomineeDetModel.getDistrict(),
                            null,currentNomineeDetModel.getCitylayoutET(), currentNomineeDetModel.getCityview(), cityselected, districtselected);
                    currentNomineeDetModel.getCitylayoutET().setVisibility(View.VISIBLE);
                    currentNomineeDetModel.getCityview().setVisibility(View.GONE);
                }
            }
        }catch(Exception e){
            GlobalClass.error(e);
        }
    }
    /**
     * The first object supplies the note and the row limit; then every object in the array,
     * including the first, becomes one row.
     */
    private void displayData(JSONArray jsonarray) {
        try{
            JSONObject jsonObject = jsonarray.getJSONObject(0);
            // The value is read and discarded, so the call only requires the key to be present; a
            // missing key throws and stops the whole build.
            jsonObject.getInt(JSONKeys.ADD_NOMINEE_YN);
            note=jsonObject.getString(JSONKeys.NOTE);
            maxNomineeCount=(short)jsonObject.getInt(JSONKeys.MAX_NOMINEE_COUNT);
            // corrAddr and permAddr are reassigned on each pass before the radio button is checked
            // at the end of the pass, so setAddress fills the row from this object's addresses.
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject indivNomineeObj = jsonarray.getJSONObject(i);


                String nomineeId = indivNomineeObj.getString(JSONKeys.NOMINEE_ID);
                String nomPAN=indivNomineeObj.getString(JSONKeys.NOMINEE_PAN);
                corrAddr = indivNomineeObj.getString(JSONKeys.CORRADDR);
                permAddr = indivNomineeObj.getString(JSONKeys.PERM_ADDR);
                String otherAddr = indivNomineeObj.getString("otheraddr");

                //getting individual nominee details
                String name = indivNomineeObj.getString(JSONKeys.NAME);
                String relation = indivNomineeObj.getString(JSONKeys.RELATION); //it may be a int which is mapped with array
                String relationOther=""; //if relation is other then description will come
                if(indivNomineeObj.has(JSONKeys.RELATION_OTHER))
                    relationOther=indivNomineeObj.getString(JSONKeys.RELATION_OTHER);
                String dob = indivNomineeObj.getString(JSONKeys.DOB);
                String pan = indivNomineeObj.getString(JSONKeys.PAN);
                String aadhar = indivNomineeObj.getString(JSONKeys.AADHAR);
                String mobile = indivNomineeObj.getString(JSONKeys.MOBILE);
                String email = indivNomineeObj.getString(JSONKeys.EMAIL);
                String addrType="";

                //for address
                if(indivNomineeObj.has(JSONKeys.ADDRTYPE))
                    addrType=indivNomineeObj.getString(JSONKeys.ADDRTYPE);
                else addrType="0";
                // A missing or empty address type becomes "0", which the branch below treats as
                // "other".
                if(addrType.isEmpty())
                    addrType="0";

                // The id is parsed as an int, so a non-numeric NOMINEE_ID throws and ends the
                // loop. The parsed value becomes the row's tag string.
                NomineeDetModel ndm = addNominee(Integer.parseInt(nomineeId));
                ndm.setNomineeId(nomineeId);
                ndm.setNomPAN(nomPAN);
                ndm.setCorrAddr(corrAddr);
                ndm.setPermAddr(permAddr);
                ndm.setOtherAddr(otherAddr);
                setName(ndm,name);
                ndm.getDob().setText(dob);
                ndm.getPanNo().setText(pan);
                ndm.getAadhar().setText(aadhar);
                ndm.getContactNo().setText(mobile);
                ndm.getEmailId().setText(email);
                // Row title, for example nominee id "1" gives "Gaurdian of Nominee 1".
                ndm.getNomineeTitle().setText(GAURDIAN+nomineeId);
                ndm.getCitylayoutET().setVisibility(View.VISIBLE);
                ndm.getCityview().setVisibility(View.GONE);

                //setting relation
                try {
                    // A numeric relation selects that spinner position, so "2" picks the third
                    // item, and any RELATION_OTHER text goes into the text field. A non-numeric
                    // value such as "UNCLE" fails to parse, so it is shown as text and the spinner
                    // is hidden.
                    int relationId = Integer.parseInt(relation);
                    ndm.getRelationship().setText(relationOther);
                    ndm.getRelationshipSpn().setSelection(relationId);
                }catch (Exception e){
                    ndm.getRelationship().setText(relation);
                    ndm.getRelationshipSpn().setVisibility(View.GONE);
                }
                // "1" checks correspondence and "2" checks permanent; every other value, including
                // "0" and "3", checks other. Each check fires the group listener, which calls
                // setAddress.
                if (addrType.equalsIgnoreCase("1")) {
                    ndm.getCorrAddrRB().setChecked(true);
                }
                else if (addrType.equalsIgnoreCase("2")) {
                    ndm.getPermAddrRB().setChecked(true);
                }
                else {
                    ndm.getOtherAddrRB().setChecked(true);
                }

            }
            if(progressDialog!=null)
                progressDialog.closeProgressDialog();
        }catch(Exception e){
            GlobalClass.error(e);
        }
    }

    /**
     * Splits the stored name into the prefix spinner and the three name fields through
     * GlobalClass.setNameWithPrefix, using the same name_prefix array that backs the spinner
     * adapter.
     */
    private void setName(NomineeDetModel ndm, String name) {
        try {
            GlobalClass.setNameWithPrefix(name,ndm.getFirstName(), ndm.getMiddleName(), ndm.getLastName(), getResources().getStringArray(R.array.name_prefix), ndm.getNamePrefix());
        } catch (Resources.NotFoundException e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Inflates one row, stores its views in a new NomineeDetModel, wires the listeners and appends
     * it to both nomineeDetModelList and container. The returned model is ready for displayData to
     * fill.
     */
    private NomineeDetModel addNominee(final int nomineeId) {
        final View ndlView = LayoutInflater.from(GlobalClass.mainContext).inflate(R.layout.nominee_details_layout, null);
        final View otherDetLayout = ndlView.findViewById(R.id.otherDetLayout);
        final NomineeDetModel ndm = new NomineeDetModel();
        ndm.setOtherDetLayout(otherDetLayout);
        ndm.setParentView(ndlView);
        ndm.setNomineeInfoView(ndlView.findViewById(R.id.nomineeInfo));
        ndm.setNomineeId(nomineeId + "");
        ndm.setRemoveBtn(ndlView.findViewById(R.id.remove));
        ndm.setNomineeTitle(ndlView.findViewById(R.id.nomineeTitle));

        // The address type view is hidden here and again after the title is set.
        ndlView.findViewById(R.id.addrTypeView).setVisibility(View.GONE);
        View residualSecView = ndlView.findViewById(R.id.residualSec);
            ndm.setResidualSecSpn(residualSecView.findViewById(R.id.spinner));

            ndm.getResidualSecSpn().setAdapter(yesNoArrayAdapter);


        ndm.setNamePrefix(ndlView.findViewById(R.id.spinner));
        ndm.getNamePrefix().setAdapter(prefixArrayAdapter);
        ndm.setFirstName(ndlView.findViewById(R.id.firstName));
        ndm.setMiddleName(ndlView.findViewById(R.id.middleName));
        ndm.setLastName(ndlView.findViewById(R.id.lastName));
        ndm.setRelationshipSpn(ndlView.findViewById(R.id.relationSpn).findViewById(R.id.spinner));
        ndm.setRelationship(ndlView.findViewById(R.id.relationship));
        ndm.setDob(ndlView.findViewById(R.id.dob));

        ndm.setAadhar(ndlView.findViewById(R.id.aadharNumber));
        ndm.setPanNo(ndlView.findViewById(R.id.panNumber));
        ndm.setContactNo(ndlView.findViewById(R.id.contactNumber));
        ndm.setEmailId(ndlView.findViewById(R.id.emailId));
        ndm.setSharePer(ndlView.findViewById(R.id.sharePer));
        ndm.setAddrLine1(ndlView.findViewById(R.id.address1));
        ndm.setAddrLine2(ndlView.findViewById(R.id.address2));
        ndm.setAddrLine3(ndlView.findViewById(R.id.address3));
        ndm.setPinCode(ndlView.findViewById(R.id.pinCode));

        ndm.setCity(ndlView.findViewById(R.id.city));
        ndm.setCitySpin(ndlView.findViewById(R.id.citySpinner).findViewById(R.id.spinner));
        ndm.setCitylayoutET(ndlView.findViewById(R.id.citylayoutET));
        ndm.setCityview(ndlView.findViewById(R.id.cityView));
        ndm.setState(ndlView.findViewById(R.id.state));
        ndm.setDistrict(ndlView.findViewById(R.id.district));
        ndm.setCountry(ndlView.findViewById(R.id.country));
        ndm.setAddrType(ndlView.findViewById(R.id.addrRG));
        ndm.setCorrAddrRB(ndlView.findViewById(R.id.corrAddrRB));
        ndm.setPermAddrRB(ndlView.findViewById(R.id.permAddrRB));
        ndm.setOtherAddrRB(ndlView.findViewById(R.id.otherAddrRB));

        ndm.getCitylayoutET().setVisibility(View.VISIBLE);
        ndm.getCityview().setVisibility(View.GONE);

        //setting calender date picker
        ndm.getDob().clearFocus();// for not to show date dialog by default
        // The dialog is built for the DOB field and is later stored as that field's tag, where the
        // click listener reads it.
        final DatePickerDialog datePickerDialog = new DateDialog(GlobalClass.mainContext, ndm.getDob()).initDOBDatePicker();
        ndm.getDob().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((DatePickerDialog) v.getTag()).show();
            }
        });

        // With no relations list, the relation is typed as free text only.
        if (GlobalClass.relationsDropDown.trim().isEmpty()) {
            ndm.getRelationshipSpn().setVisibility(View.GONE);
            ndm.getRelationship().setVisibility(View.VISIBLE);
        } else {
            ndm.getRelationshipSpn().setVisibility(View.VISIBLE);
            ndm.getRelationship().setVisibility(View.GONE);
            ndm.getRelationshipSpn().setAdapter(relationsArrayAdapter);
        }
        ndm.getSharePer().setVisibility(View.GONE);
        residualSecView.setVisibility(View.GONE);
        ndm.getRemoveBtn().setVisibility(View.GONE);
        // Gives every leaf view and every RadioGroup and Spinner the nominee id as its tag, so the
        // shared listeners below can find their model by tag.
        setTagToViews((ViewGroup) ndlView, ndm.getNomineeId());
        // Must come after setTagToViews, which gave the DOB field the id string; the click
        // listener casts this tag to DatePickerDialog.
        ndm.getDob().setTag(datePickerDialog);
        EditextProperties.setAllCaps(ndm.getContactNo(), 10);
        EditextProperties.setAllCaps(ndm.getAadhar(), 12);
        EditextProperties.setAllCaps(ndm.getPanNo(), 10);
        EditextProperties.setAllCaps(ndm.getSharePer(), 4);
        EditextProperties.setAllLowerCase(ndm.getEmailId());
        EditextProperties.setAllCaps(ndm.getPinCode(), 6);

        // The watcher is given the model, and onTextChanged casts its tag back to NomineeDetModel
        // to queue the row for the pincode reply.
        ndm.getPinCode().addTextChangedListener(new CustomTextWatcher(ndm.getPinCode(), ndm, this));




        //setting listners
        ndm.getNomineeTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandCollapseView(v);
            }
        });
        // The listener searches the list by the group's tag instead of using the captured ndm, so
        // it relies on the tags written by setTagToViews.
        ndm.getAddrType().setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                for (final NomineeDetModel ndm : nomineeDetModelList) {
                    if (ndm.getNomineeId().equals(group.getTag())) {
                        setAddress(ndm, checkedId);
                        break;
                    }
                }
            }
        });

        // Choosing "OTHERS", in any case and with spaces trimmed, reveals the free-text relation
        // field; any other choice hides it. displayData's setSelection also fires this.
        ndm.getRelationshipSpn().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                for (final NomineeDetModel ndm : nomineeDetModelList) {
                    if (ndm.getNomineeId().equals(parent.getTag())) {
                        // The inner ndm hides the captured one; the row is picked by the spinner's
                        // tag.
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
        // sets the district matching the selected city
        ndm.getCitySpin().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Sets the row's district at the selected city position and locks it. A position
                // outside the row's districts changes nothing.
                for(int idx=0; idx< districtArr.get(ndm).length; idx++){
                    if(idx==position){
                        ndm.getDistrict().setText(districtArr.get(ndm)[idx]);
                        ndm.getDistrict().setEnabled(false);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // removeNominee finds the row by the button's tag, which setTagToViews set to the nominee
        // id.
        ndm.getRemoveBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeNominee(v);
            }
        });
        ndm.getNomineeTitle().setText(GAURDIAN+ndm.getNomineeId());
        ndlView.findViewById(R.id.addrTypeView).setVisibility(View.GONE);
        //storing nominee details
        nomineeDetModelList.add(ndm);

        //add view in container
        container.addView(ndlView);
        // Counted after the view is added; removeNominee undoes both steps.
        nomineeCount++;
        GlobalClass.changeTextCase(ndlView);
        EditextProperties.setAllCaps(ndm.getContactNo(), 10);
        EditextProperties.setAllCaps(ndm.getAadhar(), 12);
        EditextProperties.setAllCaps(ndm.getPanNo(), 10);
        EditextProperties.setAllCaps(ndm.getSharePer(), 4);
        EditextProperties.setAllCaps(ndm.getEmailId(), 100);
        // setFilters replaces any filters set on these fields earlier, so the address lines accept
        // at most 55 characters each.
        ndm.getAddrLine1().setFilters(new InputFilter[]{new InputFilter.LengthFilter(55)});
        ndm.getAddrLine2().setFilters(new InputFilter[]{new InputFilter.LengthFilter(55)});
        ndm.getAddrLine3().setFilters(new InputFilter[]{new InputFilter.LengthFilter(55)});

        GlobalClass.setViewVisibility(otherDetLayout,View.GONE);

        return ndm;
    }

    /**
     * Toggles the nominee info section of the row whose id matches the clicked title's tag.
     */
    private void expandCollapseView(View v) {
        for (final NomineeDetModel ndm : nomineeDetModelList) {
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
     * Takes the row view out of container and its model out of the list.
     */
    private void removeNominee(View v) {
        for (final NomineeDetModel ndm : nomineeDetModelList) {
            if (ndm.getNomineeId().equals(v.getTag())) {
                container.removeView(ndm.getParentView());
                nomineeDetModelList.remove(ndm);
                nomineeCount--;
                // The break must follow the removal: carrying on with the for-each loop after
                // changing the list would throw ConcurrentModificationException.
                break;
            }
        }

    }

    private void setAddress(NomineeDetModel ndm, final int checkedId) {
        try {
            String storedAddr = "";
            if (checkedId == ndm.getCorrAddrRB().getId()) {
                storedAddr = corrAddr;
            } else if (checkedId == ndm.getPermAddrRB().getId()) {
                storedAddr = permAddr;
            } else if (checkedId == ndm.getOtherAddrRB().getId()) {
                if (!ndm.getAddrLine1().getText().toString().isEmpty() && !ndm.getPinCode().getText().toString().isEmpty())
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "By changing address type data will be erased");
                storedAddr = ndm.getOtherAddr();
            }
            // A stored address without "|", including an empty one, clears all eight fields and
            // the shared city and district.
            if (storedAddr.contains("|")) {
                // The limit of -1 keeps trailing empty fields, so "A|B|C|CITY|411001|ST|IN|" still
                // yields eight parts, the last one empty.
                String[] addArr = storedAddr.split("\\|", -1);
                // Parts go in the same order getAddress joins them: three lines, city, pin code,
                // state, country, district. Filling the pin code can start a lookup through the
                // row's watcher.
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
                ndm.getAddrLine1().setText("");
                ndm.getAddrLine2().setText("");
                ndm.getAddrLine3().setText("");
                ndm.getCity().setText("");
                ndm.getPinCode().setText("");
                ndm.getState().setText("");
                ndm.getCountry().setText("");
                ndm.getDistrict().setText("");
                cityselected="";
                districtselected="";
            }

            // Every id other than the other radio button's, including the -1 passed when a
            // selection is cleared, locks the fields.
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
        }catch(Exception e){
            GlobalClass.error(e);
        }
    }
    /**
     * Sends the rows only when addDataToJSON returns an array; a null means a row failed
     * validation and its alert is already showing.
     */
    private void saveData(){
        try {
            FormJsonData formJsonData = new FormJsonData();
            JSONArray jsonData = addDataToJSON();
            // An empty row list gives an empty array, which is still sent.
            if(jsonData!=null){
                formJsonData.add(JSONKeys.DATA, jsonData);
                //applicatnt details
                formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
                formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
                formJsonData.add(JSONKeys.DAJINGTYPE, DAJINGTYPE);
                // The add-nominee flag is always sent as 0 from this form.
                formJsonData.add(JSONKeys.ADD_NOMINEE_YN, 0);
                formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                formJsonData.add(JSONKeys.FORMID, Forms.guardianDet);
                new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_NOMINEE_DET, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }catch(Exception e){
            GlobalClass.error(e);
        }
    }

    /**
     * Builds one JSON object per row in list order and returns null at the first row that fails
     * validDetails, so only the first problem is shown.
     */
    private JSONArray addDataToJSON() {
        JSONArray jsonArray=new JSONArray();
        try{
            for(int i=0; i<nomineeDetModelList.size(); i++){
                JSONObject jsonObject=new JSONObject();
                NomineeDetModel ndm=nomineeDetModelList.get(i);
                // Prefix and name parts are joined with "|", for example MR, RAM, empty middle,
                // SHARMA gives "MR|RAM||SHARMA".
                String nameStr=ndm.getNamePrefix().getSelectedItem().toString()+"|"+ndm.getFirstName().getText().toString().trim()+"|"+ndm.getMiddleName().getText().toString().trim()+"|"+ndm.getLastName().getText().toString().trim();
                if(validDetails(i, ndm)){
                    jsonObject.put(JSONKeys.NOMINEE_ID, ndm.getNomineeId());
                    jsonObject.put(JSONKeys.NAME, nameStr);
                    jsonObject.put(JSONKeys.AADHAR, ndm.getAadhar().getText().toString());
                    // The relation is sent as the spinner position even when the spinner is
                    // hidden, along with whatever the free-text field holds.
                    jsonObject.put(JSONKeys.RELATION, ndm.getRelationshipSpn().getSelectedItemPosition());
                    jsonObject.put(JSONKeys.RELATION_OTHER, ndm.getRelationship().getText().toString());
                    jsonObject.put(JSONKeys.DOB, ndm.getDob().getText().toString());
                    jsonObject.put(JSONKeys.PAN, ndm.getPanNo().getText().toString());
                    // Share percentage and residual security are always sent as 0, since both
                    // fields are hidden on this form.
                    jsonObject.put("shareper", 0);
                    jsonObject.put("ressec", 0);
                    jsonObject.put(JSONKeys.MOBILE, ndm.getContactNo().getText().toString());
                    jsonObject.put(JSONKeys.EMAIL, ndm.getEmailId().getText().toString());
                    jsonObject.put(JSONKeys.ADDRTYPE, getAddrType(ndm));
                    jsonObject.put(JSONKeys.COMM_ADDR, getAddress(ndm,JSONKeys.COMM_ADDR));
                    jsonArray.put(jsonObject);
                }else return null;

            }
        }catch(Exception e){
            GlobalClass.error(e);
        }
        return jsonArray;
    }

    /**
     * Runs the checks in a fixed order: name, relation spinner, relation text, DOB, PAN through
     * GlobalClass.validatePAN, then the extra fields when their layout is shown. It stops at the
     * first failure, shows its alert and returns false; an exception also gives false.
     */
    private boolean validDetails(int index, NomineeDetModel ndm) {
        boolean valid=false;
        try {
            int nomineeNo=Integer.parseInt(ndm.getNomineeId());
            if(validateName(nomineeNo,ndm)){
                // Position 0 of the relations spinner counts as "not selected". A hidden spinner
                // (a relation kept as text) is not asked for.
                if (ndm.getRelationshipSpn().getVisibility() == View.VISIBLE && ndm.getRelationshipSpn().getSelectedItemPosition() == 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please select relationship with nominee " + nomineeNo);
                } else if (ndm.getRelationship().getVisibility() == View.VISIBLE && ndm.getRelationship().getText().toString().trim().isEmpty()) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please mention relationship with nominee " + nomineeNo);
                    ndm.getRelationship().requestFocus();
                } else if (ndm.getDob().getText().toString().trim().isEmpty()) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter DOB of "+GAURDIAN + nomineeNo);}
                else if(GlobalClass.validatePAN(ndm)){
                    //other detail field
                    if(ndm.getOtherDetLayout().getVisibility()==View.VISIBLE){
                        // Aadhaar and email are optional: they are checked only when they are not
                        // blank.
                        if (!ndm.getAadhar().getText().toString().trim().isEmpty() && !AadharInputValidation.validate(ndm.getAadhar().getText().toString().trim()))
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter valid aadhar number of " + GAURDIAN + nomineeNo);
                        else if (!ndm.getEmailId().getText().toString().trim().isEmpty() && !GlobalClass.isEmailValid(ndm.getEmailId().getText().toString().trim()))
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter valid Email Id of " + GAURDIAN + nomineeNo);
                        else if (ndm.getAddrLine1().getText().toString().trim().isEmpty()) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter address of "+GAURDIAN+ nomineeNo);
                        } else if (ndm.getPinCode().getText().toString().trim().isEmpty() && ndm.getCitylayoutET().getVisibility()==View.VISIBLE) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter pincode of "+GAURDIAN + nomineeNo);
                        }else{
                            valid=true;
                        }
                    }else {
                        valid=true;
                    }
                }
            }
        }catch(Exception e){
            GlobalClass.error(e);
        }
        return valid;
    }

    /**
     * Needs a prefix whose text is not blank and a first name that is not blank after trimming;
     * middle and last names may be empty.
     */
    private boolean validateName(int nomineeNo,NomineeDetModel ndm) {
        boolean valid=false;
        try{
            String firstName=ndm.getFirstName().getText().toString().trim();
            if (ndm.getNamePrefix().getSelectedItem().toString().trim().isEmpty()) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, getResources().getString(R.string.select_prefix) + GAURDIAN + nomineeNo);
            } else if (firstName.isEmpty()) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, getResources().getString(R.string.select_firstname) + GAURDIAN + nomineeNo);
            } else{
                valid=true;
            }
        }catch(Exception e){
            GlobalClass.error(e);
        }
        return valid;
    }

    /**
     * Joins the eight address parts with "|", for example "L1|L2|L3|PUNE|411001|MH|INDIA|PUNE",
     * the same order setAddress splits. The addrType argument does not change the result; on error
     * an empty string is returned.
     */
    private String getAddress(NomineeDetModel ndm, String addrType){
        try {
            String citytxt="";
            // The city comes from the text field while its layout is shown, and from the spinner's
            // selected item otherwise.
            if (ndm.getCitylayoutET().getVisibility()==View.VISIBLE) {
                citytxt = ndm.getCity().getText().toString().trim();
            }else{
                citytxt = ndm.getCitySpin().getSelectedItem().toString();
            }

            return ndm.getAddrLine1().getText().toString().trim() +"|"+ ndm.getAddrLine2().getText().toString().trim() +"|"+ ndm.getAddrLine3().getText().toString().trim() +"|"+ citytxt
                    +"|"+ ndm.getPinCode().getText().toString().trim() +"|"+ ndm.getState().getText().toString().trim()
                    +"|"+ ndm.getCountry().getText().toString().trim() +"|"+ ndm.getDistrict().getText().toString().trim();
        }catch (Exception e){
            GlobalClass.error(e);
        }
        return "";
    }

    /**
     * Maps the checked radio button to 1, 2 or 3 and gives 0 when none is checked, the codes
     * displayData reads back.
     */
    private int getAddrType(NomineeDetModel ndm) {
        int addrType=0;
        try {
            if (ndm.getCorrAddrRB().isChecked()) {
                addrType=1;
            }
            else if (ndm.getPermAddrRB().isChecked()) {
                addrType=2;
            }
            else if (ndm.getOtherAddrRB().isChecked()) {
                addrType=3;
            }
        }catch (Exception e){
            GlobalClass.error(e);
        }
        return addrType;
    }
    /**
     * Walks the view tree depth-first and tags leaf views, RadioGroups and Spinners with the id.
     * Other ViewGroups are not tagged but are searched, so nested inputs still get the id.
     */
    public void setTagToViews(ViewGroup parent, String tag) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            final View child = parent.getChildAt(i);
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
    }

    /**
     * Starts a pincode lookup only when the text is exactly six digits with no spaces: "411001"
     * passes, while "41100" and " 411001" do not, since isDigitsOnly checks the untrimmed text.
     */
    @Override
    public void onTextChanged(EditText editText, Object tag, CharSequence s, int start, int before, int count) {
        if(s.toString().trim().length()==6 && TextUtils.isDigitsOnly(s)){
            try {
                // The cast requires the watcher's tag to be the row's NomineeDetModel. The reply
                // code 201 handler takes the models queued here in order.
                pinRows.add((NomineeDetModel) tag);
                // The pin code field's tag is replaced by the entered pincode, overwriting the
                // nominee id that setTagToViews stored there.
                editText.setTag(s.toString().trim());
                FormJsonData formJsonData = new FormJsonData();
                formJsonData.add(JSONKeys.PINCODE, s.toString());
                formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                // Lookups go out one after another on the serial executor, so their replies come
                // back in the order of pinRows.
                new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.GET_DATA_FROM_PINCODE, formJsonData.getByteArr(), progressDialog)
                        .execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
