/*
 * Shows and edits the first holder's personal details in a form fragment: names of the client,
 * father or spouse, mother and mother's maiden name, contact details, gender, marital status,
 * nationality, residential status, Aadhaar and date of birth. onCreateView finds the views, fills
 * the prefix and residence spinners, then asks the server for the saved details. process hands
 * each reply to processData on the UI thread, which calls displayData to fill and lock fields.
 * Tapping Save runs validEntries and, if it passes, saveData sends the form back. Both requests
 * share one progress dialog and are told apart by their message code, while PAN, ROId, the main
 * context and the mother's-maiden-name flag come from GlobalClass.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.dateutil.DateDialog;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.enums.Gender;
import com.bridafen.ekyc_sajag.enums.MaritalStatus;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own network callback (NetProcess and ReqSent) and as the Save button's click
 * listener, so both requests pass this twice to SendDataToServer.
 */
public class PersonalDetails extends Fragment implements NetProcess, ReqSent, View.OnClickListener {

    String titleStr = "personal details";
    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy");
    String nameStr = "", emailStr = "", secondEmailStr = "", mobileStr = "", secondMobileStr = "";
    String fatherStr = "", motherStr = "";
    String maidenNameStr = "|||", combinedEmailStr = "";
    String maritalStatusInt, genderInt;
    String nationalityInt;
    private Spinner resident;
    private View rootView;
    private TextView titleTxtView;
    private int residStatusInt = 1;
    private int holderType = 0;
    private Spinner prefixSpn;
    private String pan;
    private EditText firstNameET, middleNameET, lastNameET, fatherFirstNameET, fatherMiddleNameET, fatherLastNameET,
            motherFirstNameET, motherMiddleNameET, motherLastNameET, motherMaidenFirstNameET, motherMaidenMiddleNameET, motherMaidenLastNameET, maidenFirstNameET, maidenMiddleNameET, maidenLastNameET;
    private EditText dobET;
    private EditText aadharET;
    private EditText mobileET;
    private EditText emailET, emailHolderET, mobileHolderET;
    private Button edit, saveBtn;
    /**
     * One dialog is shared by the fetch and the save request; process closes it after each reply
     * is handled.
     */
    private CustomProgressDialog progressDialog;
    private Spinner prefixSpnFather, prefixSpnMother, prefixSpnMotherMaiden;
    /**
     * Position 0 of each of the three fixed lists is the empty string, which validEntries reads as
     * no prefix chosen; position 1 holds Mr, Mrs and Ms, which displayData selects by default for
     * father, mother and mother's maiden name.
     */
    private String[] prefixArr, prefixArrFathr = {"", "Mr", "Mrs"}, prefixArrmother = {"", "Mrs", "Ms"},
            prefixArrmotherMaiden = {"", "Ms"};
    /**
     * Spinner position plus one is the residential status code: saveData sends 2 for Non Resident
     * at position 1, and displayData selects position resStat - 1 when reading it back.
     */
    private String[] residentStatusArr = {"Resident Individual", "Non Resident", "Foreign Nation"};
    private EditText country;
    private RadioGroup maritalStatusRG, genderRG, nationalityRG;
    private RadioButton singleRB, marriedRB, maleRB, femaleRB, indianRB, otherRB;
    private DatePickerDialog datePickerDialog;
    private TextView residStatus;
    private ArrayList<String> belongsToArr = new ArrayList<>();

    /**
     * Stores the section number in the fragment arguments, the usual way to hand values to a
     * Fragment so they survive re-creation.
     */
    public static PersonalDetails newInstance(int sectionNumber) {
        PersonalDetails fragment = new PersonalDetails();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_personal_details, null);
        titleTxtView = rootView.findViewById(R.id.title);

        // initViews must run first because initSpinners fills spinners that initViews looks up,
        // and fetchDataFromServer comes last so the reply finds every view and adapter in place;
        // any exception here goes to GlobalClass.onError and the view is still returned.
        try {
            progressDialog = new CustomProgressDialog();
            initViews();
            initSpinners();
            fetchDataFromServer();
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
        // Records the client prefix position while the form is fresh; the server reply is applied
        // later through process, so this is the adapter's starting selection rather than a loaded
        // value.
        GlobalClass.prefixspn = prefixSpn.getSelectedItemPosition();

        return rootView;
    }


    /**
     * Binds the five spinners to their string lists. The client list comes from the name_prefix
     * array resource, and the prefix listener in initViews relies on its order: position 1 checks
     * male, 2 female and married, 3 female and single.
     */
    private void initSpinners() {
        try {
            prefixArr = getResources().getStringArray(R.array.name_prefix);
            ArrayAdapter<String> prefixArrayAdapter = new ArrayAdapter<String>(
                    GlobalClass.mainContext, android.R.layout.simple_spinner_item,
                    prefixArr);
            prefixArrayAdapter
                    .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            prefixSpn.setAdapter(prefixArrayAdapter);

            ArrayAdapter<String> prefixArrayAdapterfather = new ArrayAdapter<String>(
                    GlobalClass.mainContext, android.R.layout.simple_spinner_dropdown_item,
                    prefixArrFathr);
            prefixArrayAdapterfather
                    .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            prefixSpnFather.setAdapter(prefixArrayAdapterfather);

            ArrayAdapter<String> prefixArrayAdaptermother = new ArrayAdapter<String>(
                    GlobalClass.mainContext, android.R.layout.simple_spinner_dropdown_item,
                    prefixArrmother);
            prefixArrayAdaptermother
                    .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            prefixSpnMother.setAdapter(prefixArrayAdaptermother);

            ArrayAdapter<String> prefixArrayAdaptermotherMaiden = new ArrayAdapter<String>(
                    GlobalClass.mainContext, android.R.layout.simple_spinner_dropdown_item,
                    prefixArrmotherMaiden);
            prefixArrayAdaptermotherMaiden
                    .setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            prefixSpnMotherMaiden.setAdapter(prefixArrayAdaptermotherMaiden);


            ArrayAdapter<String> residentStatusAdapter = new ArrayAdapter<String>(
                    GlobalClass.mainContext, android.R.layout.simple_spinner_dropdown_item,
                    residentStatusArr);
            residentStatusAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            resident.setAdapter(residentStatusAdapter);
        } catch (Exception e) {

            GlobalClass.error(e);

        }
    }

    /**
     * Looks up every input, applies upper-case filters and hints, and wires the listeners. The
     * four name blocks reuse one inner layout with the ids spinner, firstName, middleName and
     * lastName, so each lookup is scoped to its block's container; getFormattedName depends on the
     * same ids.
     */
    private void initViews() {

        try {
            View clientName = rootView.findViewById(R.id.clientName);
            prefixSpn = clientName.findViewById(R.id.spinner);
            firstNameET = clientName.findViewById(R.id.firstName);
            // InputFilter.AllCaps upper-cases typed text; the same filter is set on every name
            // part and on the country field.
            firstNameET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            middleNameET = clientName.findViewById(R.id.middleName);
            middleNameET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            lastNameET = clientName.findViewById(R.id.lastName);
            lastNameET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            prefixSpn.setVisibility(View.VISIBLE);

            View maidenName = rootView.findViewById(R.id.clientMaidenName);
            maidenFirstNameET = maidenName.findViewById(R.id.firstName);
            maidenFirstNameET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            maidenMiddleNameET = maidenName.findViewById(R.id.middleName);
            maidenMiddleNameET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            maidenLastNameET = maidenName.findViewById(R.id.lastName);
            maidenLastNameET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            ((TextInputLayout) maidenName.findViewById(R.id.firstNameHint)).setHint("Maiden First Name *");
            maidenFirstNameET.setHint("");


            View fatherNameView = rootView.findViewById(R.id.fatherName);
            fatherFirstNameET = fatherNameView.findViewById(R.id.firstName);
            fatherFirstNameET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            prefixSpnFather = fatherNameView.findViewById(R.id.spinner);
            prefixSpnFather.setVisibility(View.VISIBLE);
            fatherMiddleNameET = fatherNameView.findViewById(R.id.middleName);
            fatherMiddleNameET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            fatherLastNameET = fatherNameView.findViewById(R.id.lastName);
            fatherLastNameET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            ((TextInputLayout) fatherNameView.findViewById(R.id.firstNameHint)).setHint("Father's/Spouse First Name *");
            fatherFirstNameET.setHint("");

            View motherNameView = rootView.findViewById(R.id.motherName);
            motherFirstNameET = motherNameView.findViewById(R.id.firstName);
            motherFirstNameET.setHint("Mother's First Name *");
            motherFirstNameET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            prefixSpnMother = motherNameView.findViewById(R.id.spinner);
            prefixSpnMother.setVisibility(View.VISIBLE);
            motherMiddleNameET = motherNameView.findViewById(R.id.middleName);
            motherMiddleNameET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            motherLastNameET = motherNameView.findViewById(R.id.lastName);
            motherLastNameET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            ((TextInputLayout) motherNameView.findViewById(R.id.firstNameHint)).setHint("Mother's First Name *");
            motherFirstNameET.setHint("");


            View motherMaidenNameView = rootView.findViewById(R.id.motherMaidenName);
            motherMaidenFirstNameET = motherMaidenNameView.findViewById(R.id.firstName);
            motherMaidenFirstNameET.setHint("Mother's Maiden First Name *");
            motherMaidenFirstNameET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            prefixSpnMotherMaiden = motherMaidenNameView.findViewById(R.id.spinner);
            prefixSpnMotherMaiden.setVisibility(View.VISIBLE);
            motherMaidenMiddleNameET = motherMaidenNameView.findViewById(R.id.middleName);
            motherMaidenMiddleNameET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            motherMaidenLastNameET = motherMaidenNameView.findViewById(R.id.lastName);
            motherMaidenLastNameET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            ((TextInputLayout) motherMaidenNameView.findViewById(R.id.firstNameHint)).setHint("Mother's Maiden First Name *");
            motherMaidenFirstNameET.setHint("");

            dobET = rootView.findViewById(R.id.dob);
            aadharET = rootView.findViewById(R.id.aadhar);
            emailET = rootView.findViewById(R.id.email);
            emailHolderET = rootView.findViewById(R.id.emailHolder);
            mobileET = rootView.findViewById(R.id.mobile);
            mobileHolderET = rootView.findViewById(R.id.mobileHolder);

            country = rootView.findViewById(R.id.nationalityEditTxt);
            country.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            genderRG = rootView.findViewById(R.id.genderRG);
            maleRB = rootView.findViewById(R.id.maleRB);
            femaleRB = rootView.findViewById(R.id.femaleRB);
            // Both radio groups start with nothing checked, so validEntries makes the user pick
            // unless server data or the prefix listener checks a button first.
            genderRG.clearCheck();
            nationalityRG = rootView.findViewById(R.id.nationalityRG);
            indianRB = rootView.findViewById(R.id.indian);
            otherRB = rootView.findViewById(R.id.other);
            maritalStatusRG = rootView.findViewById(R.id.maritalStatusRG);
            singleRB = rootView.findViewById(R.id.single);
            marriedRB = rootView.findViewById(R.id.married);
            maritalStatusRG.clearCheck();
            saveBtn = rootView.findViewById(R.id.save);
            saveBtn.setOnClickListener(this);
            edit = rootView.findViewById(R.id.edit);

            // The residential status spinner is found inside its resStatSpn container, using the
            // same spinner id as the name blocks.
            resident = rootView.findViewById(R.id.resStatSpn).findViewById(R.id.spinner);

            // The chosen name prefix implies gender and, for women, marital status
            prefixSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 changes nothing, and no branch unchecks a button: picking Mr
                    // after Mrs checks male but leaves married checked. Spinner also calls this
                    // for selections made in code, such as those in displayData.
                    if (i == 1) {
                        maleRB.setChecked(true);
                    } else if (i == 2) {
                        femaleRB.setChecked(true);
                        marriedRB.setChecked(true);
                    } else if (i == 3) {
                        femaleRB.setChecked(true);
                        singleRB.setChecked(true);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Shows the country field for any nationality other than Indian and hides it for
            // Indian; the typed country text is kept while hidden.
            nationalityRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                    if (indianRB.isChecked()) {
                        country.setVisibility(View.GONE);
                    } else {
                        country.setVisibility(View.VISIBLE);
                    }
                }
            });

            // The date picker is built once around dobET and reopened on each tap of that field.
            datePickerDialog = new DateDialog(GlobalClass.mainContext, dobET).initDOBDatePicker();

            dobET.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePickerDialog.show();
                }
            });

            GlobalClass.changeTextCase(rootView.findViewById(R.id.personaldetailsid));

            // The 10 passed with mobileET matches the ten-character minimum that validEntries
            // requires for the mobile number.
            EditextProperties.setAllLowerCase(emailET);
            EditextProperties.setAllCaps(mobileET, 10);

            // Flag values 1 and 2 show the mother's maiden name block, but only 2 also makes it
            // mandatory in validEntries; for any other value the block keeps the visibility the
            // layout gives it.
            if (GlobalClass.showmothermaidenname == 1 || GlobalClass.showmothermaidenname == 2)
                motherMaidenNameView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            GlobalClass.error(e);

        }
    }


    /**
     * Asks the server for the saved first-holder details keyed by PAN, ROId and device IMEI; the
     * reply comes back through process under FETCH_PERSONAL_DETAILS, and the shared progress
     * dialog is passed along so process can close it.
     */
    private void fetchDataFromServer() {
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.HOLDER, Consts.FIRSTHOLDER.value);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run in parallel with
            // other AsyncTasks instead of queuing behind them on the default serial executor.
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_PERSONAL_DETAILS,
                    formJsonData.getByteArr(), progressDialog)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }

    }

    /**
     * Locks each client name part that already holds text and leaves empty ones editable, so a
     * loaded name cannot be changed while a missing part can still be filled. The test uses the
     * untrimmed text, so a part holding only spaces is locked too.
     */
    private void setNameFieldEnableDisableAccToPan() {
        if (firstNameET.getText().toString().equals(""))
            firstNameET.setEnabled(true);
        else
            firstNameET.setEnabled(false);

        if (middleNameET.getText().toString().equals(""))
            middleNameET.setEnabled(true);
        else
            middleNameET.setEnabled(false);

        if (lastNameET.getText().toString().equals(""))
            lastNameET.setEnabled(true);
        else
            lastNameET.setEnabled(false);
    }

    /**
     * Fills the form from one server record. All keys are read before any view is touched, so a
     * missing required key (JSONException) or a non-numeric residential status
     * (NumberFormatException, caught in processData) leaves the form as it was. Optional keys fall
     * back to defaults: empty name, mother's maiden name, Aadhaar and DOB, kycMode 1 and
     * defResStatus 1.
     */
    private void displayData(JSONObject jsonObject) {
        try {

            String name;
            if (jsonObject.has(JSONKeys.NAME_P)) {
                name = jsonObject.getString(JSONKeys.NAME_P);
            } else name = "";

            // Email is trimmed and lower-cased on load; the other contact and family values are
            // trimmed only, while name, Aadhaar and DOB are used as received.
            String email = jsonObject.getString(JSONKeys.EMAIL_P).trim().toLowerCase();
            String mobile = jsonObject.getString(JSONKeys.MOBILE_P).trim();
            String emailHolder = jsonObject.getString(JSONKeys.EMAIL_HOLDER).trim();
            String mobileHolder = jsonObject.getString(JSONKeys.MOBILE_HOLDER).trim();
            String father = jsonObject.getString(JSONKeys.FATHER).trim();
            String gender = jsonObject.getString(JSONKeys.GENDER).trim();
            String marStat = jsonObject.getString(JSONKeys.MARITALSTATUS).trim();
            int resStat = Integer.parseInt(jsonObject.getString(JSONKeys.RESIDENTIALSTATUS).trim());
            String motherName = jsonObject.getString(JSONKeys.MOTHERNAME).trim();
            String motherMaidenName;
            if (jsonObject.has(JSONKeys.MOTHER_MAIDEN_NAME)) {
                motherMaidenName = jsonObject.getString(JSONKeys.MOTHER_MAIDEN_NAME).trim();
            } else motherMaidenName = "";
            String nationality = jsonObject.getString(JSONKeys.NATIONALITY).trim();
            String countryStr = jsonObject.getString(JSONKeys.COUNTRY).trim();

            String aadhaar;
            if (jsonObject.has(JSONKeys.AADHAR)) {
                aadhaar = jsonObject.getString(JSONKeys.AADHAR);
            } else aadhaar = "";
            String dob;
            if (jsonObject.has(JSONKeys.DOB)) {
                dob = jsonObject.getString(JSONKeys.DOB);
            } else dob = "";
            int kycMode;
            if (jsonObject.has(JSONKeys.KYCMODE)) {
                kycMode = jsonObject.getInt(JSONKeys.KYCMODE);
            } else kycMode = 1;

            int isManual = jsonObject.getInt(JSONKeys.ISMANUAL);
            int defResStatus;
            if (jsonObject.has(JSONKeys.DEFRES_STATUS)) {
                defResStatus = jsonObject.getInt(JSONKeys.DEFRES_STATUS);
            } else defResStatus = 1;

            aadharET.setText(aadhaar);
            dobET.setText(dob);
            emailET.setText(email);
            mobileET.setText(mobile);
            emailHolderET.setText(emailHolder);
            mobileHolderET.setText(mobileHolder);

            // Email and mobile that came back filled are locked; empty ones stay editable for the
            // user.
            if (!email.isEmpty())
                emailET.setEnabled(false);

            if (!mobile.isEmpty())
                mobileET.setEnabled(false);

            // These defaults are set before the names are applied, so setNameWithPrefix runs after
            // them and can still change the selection.
            prefixSpnFather.setSelection(1);
            prefixSpnMother.setSelection(1);
            prefixSpnMotherMaiden.setSelection(1);

            GlobalClass.setNameWithPrefix(name, firstNameET, middleNameET,
                    lastNameET, prefixArr, prefixSpn);
            GlobalClass.setNameWithPrefix(father, fatherFirstNameET,
                    fatherMiddleNameET, fatherLastNameET, prefixArrFathr, prefixSpnFather);
            GlobalClass.setNameWithPrefix(motherName, motherFirstNameET,
                    motherMiddleNameET, motherLastNameET, prefixArrmother, prefixSpnMother);

            GlobalClass.setNameWithPrefix(motherMaidenName, motherMaidenFirstNameET,
                    motherMaidenMiddleNameET, motherMaidenLastNameET, prefixArrmotherMaiden, prefixSpnMotherMaiden);

            // Runs after the client name is applied so it sees the loaded text. The mobile trim
            // below happens after mobileET was locked: a 12-digit value such as 919812345678
            // shows, and is later saved, as 9812345678, while any other length is shown unchanged.
            setNameFieldEnableDisableAccToPan();

            // Drop the two-digit country code from a 12-digit number
            if (mobile.length() == 12)
                mobileET.setText(mobile.substring(2));


            // Male also selects prefix 1; female picks prefix 2 or 3 below by marital status, and
            // a female with neither marital value keeps whatever prefix setNameWithPrefix chose. A
            // gender matching neither value checks no button, so validEntries will ask for one.
            if (gender.equalsIgnoreCase(Gender.FEMALE.value)) {
                femaleRB.setChecked(true);
            } else if (gender.equalsIgnoreCase(Gender.MALE.value)) {
                maleRB.setChecked(true);
                prefixSpn.setSelection(1);
            }

            if (marStat.equalsIgnoreCase(MaritalStatus.MARRIED.value)) {
                marriedRB.setChecked(true);
            } else if (marStat.equalsIgnoreCase(MaritalStatus.SINGLE.value)) {
                singleRB.setChecked(true);
            }
            if (gender.equalsIgnoreCase(Gender.FEMALE.value)) {
                if (marStat.equalsIgnoreCase(MaritalStatus.MARRIED.value)) {
                    prefixSpn.setSelection(2);
                } else if (marStat.equalsIgnoreCase(MaritalStatus.SINGLE.value)) {
                    prefixSpn.setSelection(3);
                }
            }
            // Residential status codes 1 to 3 map to spinner positions 0 to 2.
            resident.setSelection(resStat - 1);

            // defResStatus 2 forces Indian nationality, clears and hides the country, and locks
            // both the other-nationality option and the residential status spinner. Otherwise
            // nationality "1" means Indian and any other value, such as "2", checks other and
            // shows the stored country text.
            if (defResStatus == 2) {
                indianRB.setChecked(true);
                country.setVisibility(View.GONE);
                country.setText("");
                otherRB.setEnabled(false);
                resident.setEnabled(false);
            } else if (nationality.equalsIgnoreCase("1")) {
                indianRB.setChecked(true);
                country.setVisibility(View.GONE);
                country.setText("");
            } else {
                otherRB.setChecked(true);
                country.setVisibility(View.VISIBLE);
                country.setText(countryStr);
            }
            // Called after every name is filled, since it locks only parts that already hold text.
            enableDisableFields(isManual);


            // kycMode below 3, including the default 1, hides and locks Aadhaar and DOB; 3 lets
            // only Aadhaar be edited; 4 lets both be edited; higher values leave both as they
            // were. Because validEntries checks DOB only while it is enabled, DOB is not required
            // in modes up to 3.
            if (kycMode < 3) {
                aadharET.setVisibility(View.GONE);
                dobET.setVisibility(View.GONE);
                aadharET.setEnabled(false);
                dobET.setEnabled(false);
            } else if (kycMode == 3) {
                aadharET.setEnabled(true);
                dobET.setEnabled(false);
            } else if (kycMode == 4) {
                aadharET.setEnabled(true);
                dobET.setEnabled(true);
            }

        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }

    /**
     * When isManual is 1, locks every client and father name part holding non-blank text, the
     * client prefix unless its text is blank, and both gender buttons whatever their state; mother
     * and maiden name fields are not touched. It only ever disables, so it never undoes locks set
     * by setNameFieldEnableDisableAccToPan, and any other isManual value changes nothing.
     */
    private void enableDisableFields(int isManual) {
        if (isManual == 1) {
            if (!prefixSpn.getSelectedItem().toString().trim().isEmpty())
                prefixSpn.setEnabled(false);
            if (!firstNameET.getText().toString().trim().isEmpty())
                firstNameET.setEnabled(false);
            if (!middleNameET.getText().toString().trim().isEmpty())
                middleNameET.setEnabled(false);
            if (!lastNameET.getText().toString().trim().isEmpty())
                lastNameET.setEnabled(false);
            if (!fatherFirstNameET.getText().toString().trim().isEmpty())
                fatherFirstNameET.setEnabled(false);
            if (!fatherMiddleNameET.getText().toString().trim().isEmpty())
                fatherMiddleNameET.setEnabled(false);
            if (!fatherLastNameET.getText().toString().trim().isEmpty())
                fatherLastNameET.setEnabled(false);
            maleRB.setEnabled(false);
            femaleRB.setEnabled(false);
        }
    }

    /**
     * Callback for both requests. The work is posted to the UI thread because it updates views;
     * processData runs before the progress dialog closes, and GlobalClass.mainContext must be an
     * Activity for the cast to succeed.
     */
    @Override
    public void process(final String result, final int msgCode) {
        ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processData(result, msgCode);
                if (progressDialog != null)
                    progressDialog.closeProgressDialog();
            }
        });
    }

    /**
     * The reply is parsed as a JSON array and only its first object is read; an empty array, bad
     * JSON or a missing key ends in GlobalClass.error with nothing shown. Message codes other than
     * fetch and save are ignored.
     */
    private void processData(String result, final int msgCode) {
        try {
            JSONArray jsonarray;
            jsonarray = new JSONArray(result);

            if (msgCode == MsgConstants.FETCH_PERSONAL_DETAILS) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                // For a fetch, a non-blank message is shown whatever the status, and the form is
                // filled only when the status equals Consts.SUCCESS.
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if (message.trim().length() > 0)
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                if (status == Consts.SUCCESS.value) {
                    displayData(jsonObject);
                }
            } else if (msgCode == MsgConstants.SAVE_PERSONAL_DETAILS) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                // On a successful save, NEXT_FORM is read and passed with the message to the
                // navigation dialog, but a blank message means nothing is shown at all; a failed
                // save shows only its message.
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
     * Required by ReqSent; nothing happens here when a request goes out.
     */
    @Override
    public void reqSent(int msgCode) {

    }

    @Override
    public void onClick(View view) {

        // Only the Save button is handled, and nothing is sent unless validEntries passes.
        if (view.getId() == saveBtn.getId()) {
            if (validEntries()) {
                saveData();
            }
        }

    }



    /**
     * Collects every field and sends them as one SAVE_PERSONAL_DETAILS request, whose reply is
     * handled in processData. Each name is packed by getFormattedName, so the mother's maiden name
     * is sent even while its block is hidden.
     */
    private void saveData() {
        try {
            String clientName = getFormattedName(R.id.clientName);
            String fatherName = getFormattedName(R.id.fatherName);
            String motherName = getFormattedName(R.id.motherName);
            String motherMaidenName = getFormattedName(R.id.motherMaidenName);

            // emailStr and mobileStr are kept in fields; the other values are locals used only for
            // this request.
            emailStr = emailET.getText().toString().trim();
            mobileStr = mobileET.getText().toString().trim();
            String mobileHolder = mobileHolderET.getText().toString().trim();
            String emailHolder = emailHolderET.getText().toString().trim();
            String countryStr = country.getText().toString().trim();
            String aadhaar = aadharET.getText().toString().trim();
            String dob = dobET.getText().toString().trim();


            String gender, maritalStatus;
            // Gender is female whenever male is unchecked, and marital status is single whenever
            // married is unchecked; validEntries has already made sure one button of each pair is
            // checked.
            if (maleRB.isChecked()) {
                gender = Gender.MALE.value;
            } else {
                gender = Gender.FEMALE.value;
            }
            if (marriedRB.isChecked()) {
                maritalStatus = MaritalStatus.MARRIED.value;
            } else {
                maritalStatus = MaritalStatus.SINGLE.value;
            }

            String nationality, resStat;

            // Nationality and residential status are encoded the way displayData decodes them: "1"
            // for Indian, "2" for other, and spinner position plus one for residence.
            if (indianRB.isChecked()) {
                nationality = "1";
            } else {
                nationality = "2";
            }
            resStat = String.valueOf(resident.getSelectedItemPosition() + 1);

            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            // Personal details go out as form "1" for the first holder, with the same PAN, ROId
            // and IMEI keys as the fetch.
            formJsonData.add(JSONKeys.FORMID, "1");
            formJsonData.add(JSONKeys.HOLDER, Consts.FIRSTHOLDER.value);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            formJsonData.add(JSONKeys.NAME_P, clientName);
            formJsonData.add(JSONKeys.FATHER, fatherName);
            formJsonData.add(JSONKeys.MOTHERNAME, motherName);
            formJsonData.add(JSONKeys.MOTHER_MAIDEN_NAME, motherMaidenName);
            formJsonData.add(JSONKeys.EMAIL_P, emailStr);
            formJsonData.add(JSONKeys.MOBILE_P, mobileStr);
            formJsonData.add(JSONKeys.GENDER, gender);
            formJsonData.add(JSONKeys.MARITALSTATUS, maritalStatus);
            formJsonData.add(JSONKeys.NATIONALITY, nationality);
            formJsonData.add(JSONKeys.RESIDENTIALSTATUS, resStat);
            formJsonData.add(JSONKeys.COUNTRY, countryStr);
            formJsonData.add(JSONKeys.MOBILE_HOLDER, mobileHolder);
            formJsonData.add(JSONKeys.EMAIL_HOLDER, emailHolder);

            formJsonData.add(JSONKeys.AADHAR, aadhaar);
            formJsonData.add(JSONKeys.DOB, dob);

            new SendDataToServer(GlobalClass.mainContext, this, this,
                    MsgConstants.SAVE_PERSONAL_DETAILS, formJsonData.getByteArr(),
                    progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            GlobalClass.error(e);
        }

    }

    // Builds "prefix~first~middle~last" from a name layout
    private String getFormattedName(int nameLayoutId) {
        // Looks up the spinner and text fields inside the given block, so it works for all four
        // name blocks. Parts are trimmed but the prefix text is not; a blank middle name gives an
        // empty field, as in Mr~FIRST~~LAST, and prefix position 0 gives a leading empty field.
        View nameLayout = rootView.findViewById(nameLayoutId);
        Spinner prefixSpn = nameLayout.findViewById(R.id.spinner);
        EditText firstNameET = nameLayout.findViewById(R.id.firstName);
        EditText middleNameET = nameLayout.findViewById(R.id.middleName);
        EditText lastNameET = nameLayout.findViewById(R.id.lastName);
        return prefixSpn.getSelectedItem().toString() + "~"
                + firstNameET.getText().toString().trim() + "~"
                + middleNameET.getText().toString().trim() + "~"
                + lastNameET.getText().toString().trim();
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing one toast; text
     * failures also move focus to the field, while prefix and radio failures do not. Lengths count
     * raw characters, so a single space passes a required-name check. Returns true only when every
     * check passes.
     */
    private boolean validEntries() {
        boolean isvalid = false;
        if (prefixSpn.getSelectedItemPosition() == 0)
            GlobalClass.showCustomToast(GlobalClass.mainContext,
                    getResources().getString(R.string.select_prefix));
        else if (firstNameET.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext,
                    getResources().getString(R.string.select_firstname));
            firstNameET.requestFocus();
        } else if (prefixSpnFather.getSelectedItemPosition() == 0)
            GlobalClass.showCustomToast(GlobalClass.mainContext,
                    "Please select prefix for Father's/Spouse name");

        else if (fatherFirstNameET.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext,
                    "Please enter Father's/Spouse first name");
            fatherFirstNameET.requestFocus();
        } else if (prefixSpnMother.getSelectedItemPosition() == 0)
            GlobalClass.showCustomToast(GlobalClass.mainContext,
                    "Please select prefix for Mother's name");
        else if (motherFirstNameET.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext,
                    "Please enter Mother's first name");
            motherFirstNameET.requestFocus();
        } else if (GlobalClass.showmothermaidenname == 2 && (prefixSpnMotherMaiden.getSelectedItemPosition() == 0 || motherMaidenFirstNameET.length() < 1)) {
            // A mandatory mother's maiden name must be given before the later checks run
            if (prefixSpnMotherMaiden.getSelectedItemPosition() == 0)
                GlobalClass.showCustomToast(GlobalClass.mainContext,
                        "Please select prefix for Mother's Maiden name");
            else if (motherMaidenFirstNameET.length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext,
                        "Please enter Mother's Maiden first name");
                motherMaidenFirstNameET.requestFocus();
            }
        } else if (dobET.isEnabled() && dobET.getText().toString().length() < 1)
            GlobalClass.showCustomToast(GlobalClass.mainContext,
                    "Please enter DOB");
        else if (!GlobalClass.isEmailValid(emailET.getText().toString())) {
            // Email is checked by GlobalClass.isEmailValid on the untrimmed text, before the two
            // holder-name fields are required.
            GlobalClass.showCustomToast(GlobalClass.mainContext,
                    "Please enter valid Email ID");
            emailET.requestFocus();
        } else if (emailHolderET.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext,
                    "Please enter the name of the user registered for the mentioned email id");
            emailHolderET.requestFocus();
        } else if (mobileET.length() < 10) {
            // The mobile number passes with ten or more characters; the check does not look at
            // what those characters are.
            GlobalClass.showCustomToast(GlobalClass.mainContext,
                    "Please enter mobile number");
            mobileET.requestFocus();
        } else if (mobileHolderET.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext,
                    "Please enter the name of the user registered for the mentioned mobile number");
            mobileHolderET.requestFocus();
        } else if (!(singleRB.isChecked() || marriedRB.isChecked())) {
            // A client prefix at positions 1 to 3 already checks gender through the prefix
            // listener, and positions 2 and 3 also check marital status.
            GlobalClass.showCustomToast(GlobalClass.mainContext,
                    "Select marital status");
        } else if (!(maleRB.isChecked() || femaleRB.isChecked())) {
            GlobalClass.showCustomToast(GlobalClass.mainContext,
                    "Select Gender ");
        } else if (otherRB.isChecked() && country.length() < 1) {
            // Country is required only for other nationality; for Indian its text is not checked
            // here, though saveData still sends whatever it holds.
            GlobalClass.showCustomToast(GlobalClass.mainContext,
                    "Please enter the country");
        } else {
            isvalid = true;
        }
        return isvalid;
    }
}
