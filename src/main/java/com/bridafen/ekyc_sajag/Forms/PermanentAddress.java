/*
 * Shows, fills and saves the first holder's permanent address together with tax residency (FATCA)
 * and birth details. On view creation it wires up the views, fills the address-type spinner and
 * asks the server for saved details. Typing a 6-digit pin code triggers a lookup that fills state,
 * city and district. Every server reply comes back through process, which moves to the UI thread
 * and lets processData act on the message code. Saving validates the form, joins the fields into
 * pipe-separated strings and sends them. The package name picks the variant: "ekyc_zen" uses its
 * own birth fields and a one-field FATCA string, and "ekyc_pcs" adds GSTN as a fourth FATCA part.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment passes itself to SendDataToServer as both the ReqSent and NetProcess callback, so
 * every reply in this class arrives in process. As View.OnClickListener it is registered only on
 * the save button.
 */
@SuppressWarnings("ALL")
public class PermanentAddress extends Fragment implements ReqSent, NetProcess, View.OnClickListener {

    private View rootView;
    /**
     * The fields ending in "zen" are read and written only when the package name contains
     * "ekyc_zen". The other flavours use birthPlace, birthCountry and the FATCA fields instead.
     */
    private EditText addr1, addr2, addr3, district, pincode, state, tin, resPhNo, bithPlacezen, resIsdCode, resStdCode, city, gstn,
            country, idType, officePhNo, officeStdCode, officeIsdCode, birthPlace, countryofbirthzen, birthSatezen, birthCountry, countryFatca;
    private TextView title,fatchapdf;
    private Spinner addrTypeSpinner, citySpinner;
    private RadioGroup perAdrrRG, resDetRG;
    private RadioButton trNoRB, trYesRB, ownedRB, rentalRB, yes, no;
    private LinearLayout fatcaLayoutzen, fatcaLayout, cityView;
    private View citylayoutET, addrLayout;
    private CheckBox fatcaTnc;
    private Button save;
    /**
     * districtArr holds the district list from the last successful pin lookup, split on "|". The
     * city spinner listener reads it by the selected position.
     */
    private String[] addrTypeArr, districtArr;
    /**
     * cityselected and districtselected come from the saved address in displayData and are passed
     * on to GlobalClass.setPinCodeData at each pin lookup. fatcaDet is built in onClick, and
     * displayData declares a local of the same name.
     */
    private String fatcaDet, cityselected, districtselected, countryofissued;
    private CustomProgressDialog progressDialog;

    /**
     * Stores the section number in the fragment arguments under GlobalClass.ARG_SECTION_NUMBER.
     * Nothing in this class reads it back.
     */
    public static PermanentAddress newInstance(int sectionNumber) {
        PermanentAddress fragment = new PermanentAddress();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android re-creates fragments through their public no-argument constructor, so this one must
     * stay.
     */
    public PermanentAddress() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_permanent_addr, null);
        try {
            // The progress dialog is created before any request, because each SendDataToServer
            // call receives it.
            progressDialog = new CustomProgressDialog();
            // initViews must run first, since initAddrTypeSpinner needs addrTypeSpinner and the
            // fetched reply fills the views. If anything throws, GlobalClass.onError reports it
            // and the partly set-up view is still returned.
            initViews();
            initAddrTypeSpinner();
            fetchDataFromServer();
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
        return rootView;
    }

    private void fetchDataFromServer() {
        try {
            // The request carries the PAN, RO id, first-holder code and device IMEI. Its reply
            // reaches processData with FETCH_PERM_ADDR_DETAILS, and a successful reply is shown
            // through displayData.
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.HOLDER, Consts.FIRSTHOLDER.value);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            // 115: load the saved permanent address details
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_PERM_ADDR_DETAILS, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void initViews() {
        try {
            fatchapdf=rootView.findViewById(R.id.fatchapdf);
            title = rootView.findViewById(R.id.title);
            addrLayout = rootView.findViewById(R.id.addrLayout);
            addrTypeSpinner = rootView.findViewById(R.id.spinner);
            addr1 = rootView.findViewById(R.id.address1);
            addr2 = rootView.findViewById(R.id.address2);
            addr3 = rootView.findViewById(R.id.address3);
            pincode = rootView.findViewById(R.id.pinCode);
            city = rootView.findViewById(R.id.city);
            // The spinner id is looked up inside the citySpinner container because addrTypeSpinner
            // uses the same id. Searching the whole root view would return the address-type
            // spinner instead.
            citySpinner = rootView.findViewById(R.id.citySpinner).findViewById(R.id.spinner);
            citylayoutET = rootView.findViewById(R.id.citylayoutET);
            cityView = rootView.findViewById(R.id.cityView);
            state = rootView.findViewById(R.id.state);
            district = rootView.findViewById(R.id.district);
            country = rootView.findViewById(R.id.country);
            birthPlace = rootView.findViewById(R.id.bithPlace);
            birthCountry = rootView.findViewById(R.id.birthCountry);
            fatcaLayout = rootView.findViewById(R.id.fatcaLayout);
            fatcaLayoutzen = rootView.findViewById(R.id.fatcaLayoutzen);
            // The radio group is kept only in a local variable, because only its listener below
            // needs it.
            RadioGroup taxResidentRG = rootView.findViewById(R.id.taxResidentRG);
            trYesRB = rootView.findViewById(R.id.trYesRB);
            trNoRB = rootView.findViewById(R.id.trNoRB);
            countryFatca = rootView.findViewById(R.id.countryFatca);
            tin = rootView.findViewById(R.id.tin);
            idType = rootView.findViewById(R.id.idType);
            fatcaTnc = rootView.findViewById(R.id.fatcaTnc);
            gstn = rootView.findViewById(R.id.gstn);
            countryofbirthzen=rootView.findViewById(R.id.countryofbirthzen);
            bithPlacezen=rootView.findViewById(R.id.bithPlacezen);
            birthSatezen=rootView.findViewById(R.id.birthSatezen);

            save = rootView.findViewById(R.id.save);
            save.setOnClickListener(this);
            // The loop sets the district only when the position is inside districtArr, and then
            // locks the field. For example, with districtArr ["PUNE","HAVELI"] and position 1, the
            // district becomes HAVELI. A position past the end of the array changes nothing.
            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    for (int i = 0; i < districtArr.length; i++) {
                        if (i == position) {
                            district.setText(districtArr[i]);
                            district.setEnabled(false);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // This listener also runs when displayData checks a button in code, not only on a user
            // tap. For "ekyc_zen", Yes disables saving and the tabs until No is chosen again. For
            // the other flavours, No hides the FATCA block and clears the FATCA consent tick, so a
            // stale tick is not sent.
            taxResidentRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    if (GlobalClass.pkgName.contains("ekyc_zen")) {
                        if (trYesRB.isChecked()) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please Open Account in Physical mode");
                            save.setEnabled(false);
                            ((MainActivity) GlobalClass.mainContext).enableDisableTabs(false);
                        } else {
                            save.setEnabled(true);
                            ((MainActivity) GlobalClass.mainContext).enableDisableTabs(true);
                            fatcaLayoutzen.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (trNoRB.isChecked()) {
                            fatcaLayout.setVisibility(View.GONE);
                            fatcaTnc.setChecked(false);
                        } else {
                            fatcaLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // The 6 passed for the pin code is the same length that validateDetails and the lookup
            // trigger require.
            initPincodeETProcess();
            GlobalClass.changeTextCase(rootView.findViewById(R.id.permanentlayoutid));
            EditextProperties.setAllCaps(pincode, 6);
            EditextProperties.setAllCaps(tin, 25);
            EditextProperties.setAllCaps(idType, 50);
            EditextProperties.setAllCaps(addr1, 55);
            EditextProperties.setAllCaps(addr2, 55);
            EditextProperties.setAllCaps(addr3, 55);

            // The zen flavour always uses its own FATCA block and relabels the PDF link. The
            // taxResidentRG listener then only enables or disables saving for that flavour.
            if(GlobalClass.pkgName.contains("ekyc_zen")){
                fatcaLayoutzen.setVisibility(View.VISIBLE);
                fatcaLayout.setVisibility(View.GONE);
                fatchapdf.setText("FATCA & CRS Details");
            }

        } catch (Exception e) {
            GlobalClass.error(e);
        }

    }


    /**
     * Losing focus with fewer than 6 trimmed characters only shows an alert. It does not clear the
     * field or block saving; validateDetails does that later.
     */
    private void initPincodeETProcess() {
        pincode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (pincode.getText().toString().trim().length() < 6)
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter valid Pin Code");
                }
            }
        });
        pincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A lookup is sent only when the trimmed text has length 6 and the raw text is all
                // digits. For example, "411001" triggers one, but "411001 " or "41100A" do not.
                // Because displayData fills the saved pin code with setText, loading saved data
                // also fires a lookup.
                if (s.toString().trim().length() == 6 && TextUtils.isDigitsOnly(s)) {
                    try {
                        // The tag keeps the last pin code that was sent for lookup.
                        pincode.setTag(s.toString().trim());
                        FormJsonData formJsonData = new FormJsonData();
                        formJsonData.add(JSONKeys.PINCODE, s.toString());
                        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                        // 201: look up state, city and district for the pin code
                        new SendDataToServer(GlobalClass.mainContext, PermanentAddress.this, PermanentAddress.this, MsgConstants.GET_DATA_FROM_PINCODE, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initAddrTypeSpinner() {
        // The list position and the server code differ by one. onClick sends position + 1, and
        // displayData selects addrType - 1, so code 1 maps to position 0.
        addrTypeArr = getResources().getStringArray(R.array.addr_type);
        ArrayAdapter adapter = new ArrayAdapter<String>(GlobalClass.mainContext, R.layout.customspinner, addrTypeArr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addrTypeSpinner.setAdapter(adapter);
    }

    /**
     * Nothing needs to happen when a request starts, so this callback is left empty.
     */
    @Override
    public void reqSent(int msgCode) {

    }

    @Override
    public void process(final String response, final int msgCode) {
        ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
            public void run() {
                processData(response, msgCode);
                if (null != progressDialog)
                    progressDialog.closeProgressDialog();
            }
        });
    }

    private void processData(String response, int msgCode) {
        try {
            // Every reply is parsed as a JSON array, and only its first object is used. A parse
            // failure is passed to GlobalClass.error, and the views stay unchanged.
            JSONArray jsonarray = new JSONArray(response);
            // Message codes: 115 loads saved data, 201 looks up a pin code, 116 saves.
            if (msgCode == MsgConstants.FETCH_PERM_ADDR_DETAILS) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String msg = jsonObject.getString(JSONKeys.MESSAGE);
                // For the fetch, a non-blank message is shown whatever the status is. The form is
                // filled only on success.
                if (msg.trim().length() > 0)
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                if (status == Consts.SUCCESS.value)
                    displayData(jsonObject);
            } else if (msgCode == MsgConstants.GET_DATA_FROM_PINCODE) {
                if (jsonarray.length() > 0) {
                    JSONObject jsonObject = jsonarray.getJSONObject(0);
                    int status = jsonObject.getInt(JSONKeys.STATUS);
                    if (status == Consts.SUCCESS.value) {
                        // On success, GlobalClass.setPinCodeData fills the city and district
                        // views. Then the district string is split on "|" for the city spinner
                        // listener; for example, "PUNE|HAVELI" gives two entries.
                        GlobalClass.setPinCodeData(state, city, citySpinner, district, jsonObject, citylayoutET, cityView, cityselected, districtselected);
                        districtArr = jsonObject.getString(JSONKeys.DISTRICT).split("\\|");
                    } else {
                        String msg = jsonObject.getString(JSONKeys.MESSAGE);
                        if (msg.trim().length() > 0)
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                    }
                } else {
                    // An empty array means the pin code is unknown. State, city and district are
                    // cleared, and the free-text city field replaces the spinner so the user can
                    // type a city.
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Pincode does not exist in master ");
                    setPinCodeData(null);
                    citylayoutET.setVisibility(View.VISIBLE);
                    cityView.setVisibility(View.GONE);
                }

            } else if (msgCode == MsgConstants.SAVE_PERM_ADDR_DETAILS) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String msg = jsonObject.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    // NEXT_FORM is read only on success, and the navigating alert appears only
                    // when the message is non-blank. A successful save with a blank message
                    // therefore stays on this form.
                    int nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
                    if (msg.trim().length() > 0)
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, msg, nextForm);
                } else {
                    if (msg.trim().length() > 0)
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
                }
            }

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void displayData(JSONObject jsonObject) {
        try {
            String addrStr = jsonObject.getString(JSONKeys.PERM_ADDR);
            String fatcaDet = jsonObject.getString(JSONKeys.FATCA_DET);
            int isPermAddrCorrAddr = jsonObject.getInt(JSONKeys.ISPERMADDR_CORRADDR);
            int addrType = jsonObject.getInt(JSONKeys.ADDRTYPE);
            int fatcaYN = jsonObject.getInt(JSONKeys.FATCA_YN);
            final String pdfUrl = jsonObject.getString(JSONKeys.PDF_URL);
            int uidaiAddrType = jsonObject.getInt(JSONKeys.UIDAI_ADDR_TYPE);
            // If KRA_EDITABLE is missing it defaults to 4, which is neither 1 nor 3, so the
            // address lock below applies whenever its first condition holds.
            int kraDupPermAddr = 4;
            if (jsonObject.has(JSONKeys.KRA_EDITABLE))
                kraDupPermAddr = jsonObject.getInt(JSONKeys.KRA_EDITABLE);

            // If FATCH_BLOCKED is missing it defaults to 2, which allows the saved FATCA details
            // to be filled in.
            int fatchablocked = 2;
            if (jsonObject.has(JSONKeys.FATCH_BLOCKED))
                fatchablocked = jsonObject.getInt(JSONKeys.FATCH_BLOCKED);

            // The view starts with the free-text city. A later successful pin lookup may switch it
            // back to the spinner through GlobalClass.setPinCodeData.
            cityView.setVisibility(View.GONE);
            citylayoutET.setVisibility(View.VISIBLE);

            // Birth fields are optional. If BIRTH_PLACE is missing, the birthCountryStr already read
            // is kept and birthPlaceStr stays "".
            String birthCountryStr = "", birthPlaceStr = "";
            try {
                birthCountryStr = jsonObject.getString(JSONKeys.BIRTH_COUNTRY);
                birthPlaceStr = jsonObject.getString(JSONKeys.BIRTH_PLACE);
            } catch (Exception e) {
            }
            if(GlobalClass.pkgName.contains("ekyc_zen")){
                bithPlacezen.setText(birthPlaceStr);
                birthSatezen.setText(birthCountryStr);
            } else {
                birthPlace.setText(birthPlaceStr);
                birthCountry.setText(birthCountryStr);
            }

            if (GlobalClass.pkgName.contains("ekyc_pcs")) gstn.setVisibility(View.VISIBLE);
            else gstn.setVisibility(View.GONE);

            // When FATCA is blocked, No is forced and Yes cannot be picked. The tax residency
            // fields therefore stay hidden and are not validated.
            if(fatchablocked == 1) {
                trYesRB.setEnabled(false);
                trNoRB.setChecked(true);
                fatcaLayout.setVisibility(View.GONE);
            }

            // Both the declaration view and the FATCA title open the same PDF from the fetched
            // URL.
            rootView.findViewById(R.id.fatcaDeclaration).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalClass.openPdf(pdfUrl, GlobalClass.mainContext);
                }
            });
            rootView.findViewById(R.id.fatchapdf).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalClass.openPdf(pdfUrl, GlobalClass.mainContext);
                }
            });

            if (addrStr.contains("|")) {
                // split without a limit drops trailing empty parts. For example,
                // "L1|L2|L3|PUNE|411001|MH|INDIA|" gives 7 parts, so no field is filled and
                // cityselected is not set. Only exactly 8 parts fill the views, in the same order
                // that onClick writes them.
                String[] addArr = addrStr.split("\\|");
                if (addArr.length == 8) {
                    addr1.setText(addArr[0]);
                    addr2.setText(addArr[1]);
                    addr3.setText(addArr[2]);
                    city.setText(addArr[3]);
                    pincode.setText(addArr[4]);
                    state.setText(addArr[5]);
                    country.setText(addArr[6]);
                    district.setText(addArr[7]);
                }
                if (addArr.length >= 8) {
                    cityselected = addArr[3];
                    districtselected = addArr[7];
                }
            }

            // Lock the address unless the KRA record allows editing
            if (isPermAddrCorrAddr == 1 || uidaiAddrType != 1) {
                // The lock applies when the permanent address equals the correspondence address,
                // or when the UIDAI address type is not 1. Even then it is skipped when
                // KRA_EDITABLE is 1 or 3. For example, isPermAddrCorrAddr 1 with KRA_EDITABLE 4
                // disables the whole address layout and the city spinner.
                if (!(kraDupPermAddr == 1 || kraDupPermAddr == 3)) {
                    GlobalClass.disableViews(addrLayout);
                    citySpinner.setEnabled(false);
                }
            }

            addrTypeSpinner.setSelection(addrType - 1);

            if (GlobalClass.pkgName.contains("ekyc_zen")) {

                // onClick saves the zen value as "country||". The default split drops the two
                // trailing empty parts, so only part 0 remains, and it holds the country of birth.
                // A value without "|" is ignored.
                if (!fatcaDet.equalsIgnoreCase("")) {
                    if (fatcaDet.contains("|")) {
                        String[] fatcaDetArr = fatcaDet.split("\\|");
                        if (fatcaDetArr.length >= 1) {
                            countryofbirthzen.setText(fatcaDetArr[0]);
                        }
                    }
                }

                // The zen FATCA block is shown whatever fatcaDet contains.
                fatcaLayoutzen.setVisibility(View.VISIBLE);

            } else if (GlobalClass.pkgName.contains("ekyc_pcs")) {

                if (fatcaDet.contains("|")) {
                    if(fatchablocked == 2) {
                        String[] fatcaDetArr = fatcaDet.split("\\|", -1);
                        // Needs all four parts. With -1 an empty GSTN stays a trailing empty part,
                        // so the other FATCA fields are still filled.
                        if (fatcaDetArr.length == 4) {
                            countryFatca.setText(fatcaDetArr[0]);
                            tin.setText(fatcaDetArr[1]);
                            idType.setText(fatcaDetArr[2]);
                            gstn.setText(fatcaDetArr[3]);
                            // The ID type part may hold "type#place#country". With three or more
                            // parts it is split across the three fields; for example,
                            // "PASSPORT#LONDON#UK" fills idType, birthPlace and birthCountry. With
                            // fewer parts the whole text stays in idType.
                            String[] idPlaceCountry = fatcaDetArr[2].split("#");
                            if (idPlaceCountry.length > 2) {
                                idType.setText(idPlaceCountry[0]);
                                birthPlace.setText(idPlaceCountry[1]);
                                birthCountry.setText(idPlaceCountry[2]);
                            }
                        }
                        // The FATCA block is shown whenever the saved string has a "|" and FATCA
                        // is not blocked, even when the part count does not match. The
                        // taxResidentRG listener may hide it again when No is checked further
                        // down.
                        fatcaLayout.setVisibility(View.VISIBLE);
                    }
                }

            } else {

                if (fatcaDet.contains("|")){
                    if(fatchablocked == 2) {
                        // Without a limit, trailing empty parts are dropped. An empty ID type
                        // leaves 2 parts, so none of the three FATCA fields are filled.
                        String[] fatcaDetArr = fatcaDet.split("\\|");
                        if (fatcaDetArr.length == 3) {
                            countryFatca.setText(fatcaDetArr[0]);
                            tin.setText(fatcaDetArr[1]);
                            idType.setText(fatcaDetArr[2]);
                            String[] idPlaceCountry = fatcaDetArr[2].split("#");
                            if (idPlaceCountry.length > 2) {
                                idType.setText(idPlaceCountry[0]);
                                birthPlace.setText(idPlaceCountry[1]);
                                birthCountry.setText(idPlaceCountry[2]);
                            }
                        }
                        fatcaLayout.setVisibility(View.VISIBLE);
                    }
                }

            }

            // A saved Yes is re-checked only while FATCA is not blocked, as blocking forced No and
            // disabled trYesRB above. Changing the checked button also runs the taxResidentRG
            // listener, which can hide or show fatcaLayout or disable saving.
            if (fatcaYN == 1 && fatchablocked != 1) {
                trYesRB.setChecked(true);
                fatcaTnc.setChecked(true);
            } else {
                trNoRB.setChecked(true);
                fatcaTnc.setChecked(false);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }


    /**
     * A null argument clears state, city and district. Otherwise each field gets the trimmed
     * string from the reply. Any JSON error goes to GlobalClass.error.
     */
    private void setPinCodeData(JSONObject jsonObject) {
        try {
            if (jsonObject == null) {
                state.setText("");
                city.setText("");
                district.setText("");
            } else {
                String stateStr = jsonObject.getString(JSONKeys.STATE), cityStr = jsonObject.getString(JSONKeys.CITY), dist = jsonObject.getString(JSONKeys.DISTRICT);
                state.setText(stateStr.trim());
                city.setText(cityStr.trim());
                district.setText(dist.trim());
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void onClick(View v) {
        if (validateDetails()) {
            String corraddr;
            String citytxt;
            // The city comes from whichever control is visible: the typed field, or the spinner
            // item that a pin lookup filled.
            if (citylayoutET.getVisibility() == View.VISIBLE)
                citytxt = city.getText().toString().trim();
            else
                citytxt = citySpinner.getSelectedItem().toString();

            // The 8 pipe-separated parts follow the order that displayData reads back: three
            // address lines, city, pin code, state, country and district. A "|" typed inside a
            // field would add parts, and displayData then fills nothing.
            corraddr = addr1.getText().toString().trim() + "|" + addr2.getText().toString().trim() + "|" + addr3.getText().toString().trim() + "|" + citytxt + "|" + pincode.getText().toString().trim() + "|" + state.getText().toString().trim() + "|" + country.getText().toString().trim() + "|" + district.getText().toString().trim();
            // The FATCA string has one field plus "||" for zen, four fields for pcs and three
            // fields otherwise. The FATCA fields are included even when No is checked.
            if (GlobalClass.pkgName.contains("ekyc_zen")) {
                fatcaDet = countryofbirthzen.getText().toString().trim()+"||";
            } else if (GlobalClass.pkgName.contains("ekyc_pcs")) {
                fatcaDet = countryFatca.getText().toString().trim() + "|" + tin.getText().toString().trim() + "|" + idType.getText().toString().trim() + "|" + gstn.getText().toString().trim();
            } else {
                fatcaDet = countryFatca.getText().toString().trim() + "|" + tin.getText().toString().trim() + "|" + idType.getText().toString().trim();
            }

            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.HOLDER, Consts.FIRSTHOLDER.value);
            formJsonData.add(JSONKeys.FORMID, Forms.permAdrressForm);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            formJsonData.add(JSONKeys.PERM_ADDR, corraddr);
            formJsonData.add(JSONKeys.FATCA_DET, fatcaDet);
            // The consent tick and the tax residency answer are sent as 1 for yes and 2 for no,
            // the same codes that displayData compares against.
            formJsonData.add(JSONKeys.FATCA_TNC, fatcaTnc.isChecked() ? 1 : 2);
            formJsonData.add(JSONKeys.FATCA_YN, trYesRB.isChecked() ? 1 : 2);
            // Position + 1 turns the spinner index back into the address-type code that
            // displayData reads.
            formJsonData.add(JSONKeys.ADDRTYPE, addrTypeSpinner.getSelectedItemPosition() + 1);

            // The birth fields are sent untrimmed and are taken from the zen fields or the regular
            // fields, following the same split as displayData.
            if (GlobalClass.pkgName.contains("ekyc_zen")) {
                formJsonData.add(JSONKeys.BIRTH_PLACE, bithPlacezen.getText().toString());
                formJsonData.add(JSONKeys.BIRTH_COUNTRY, birthSatezen.getText().toString());
            } else {
                formJsonData.add(JSONKeys.BIRTH_PLACE, birthPlace.getText().toString());
                formJsonData.add(JSONKeys.BIRTH_COUNTRY, birthCountry.getText().toString());
            }

            // 116: save the permanent address details
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_PERM_ADDR_DETAILS, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The checks run in order. The first failure shows a toast, moves focus to the failing field
     * and makes the method return false. Text lengths are counted untrimmed except for the pin
     * code, and the pin code check counts characters without testing for digits.
     */
    private boolean validateDetails() {
        if (addr1.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid address");
            addr1.requestFocus();
        } else if (pincode.getText().toString().trim().length() < 6) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Pin Code");
            pincode.requestFocus();
            pincode.toString().trim();
        } else if (city.length() < 1 && citylayoutET.getVisibility() == View.VISIBLE) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid city name");
            city.requestFocus();
        } else if (district.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid District name");
            district.requestFocus();
        } else if (state.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid State");
            state.requestFocus();
        } else if (country.length() < 1) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid Country name");
            country.requestFocus();
        } else if (trYesRB.isChecked()) {
            if (countryFatca.length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Country name");
                countryFatca.requestFocus();
            } else if (countryFatca.getText().toString().trim().equalsIgnoreCase("INDIA")) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "INDIA can't be the Country of issued");
                countryFatca.requestFocus();
            } else if (tin.length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Tax Identification Number");
                tin.requestFocus();
            } else if (idType.length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Identification Type");
                idType.requestFocus();
            } else if (birthPlace.length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid Place of Birth");
                birthPlace.requestFocus();
            } else if (birthCountry.length() < 1) {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid Country of Birth");
                birthCountry.requestFocus();
            } else {
                return true;
            }
        } else {
            // With No checked, the other flavours pass without FATCA checks. The zen flavour still
            // requires its country of birth, place of birth and state of birth.
            if (GlobalClass.pkgName.contains("ekyc_zen")) {
                if(trNoRB.isChecked()) {
                    if (countryofbirthzen.length() < 1) {
                        GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Country of birth ");
                        countryofbirthzen.requestFocus();
                    } else if (bithPlacezen.length() < 1) {
                        GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid Place of Birth");
                        bithPlacezen.requestFocus();
                    } else if (birthSatezen.length() < 1) {
                        GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid State of Birth");
                        birthSatezen.requestFocus();
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
        return false;
    }

}
