/*
 * Loads, shows and saves one holder's correspondence address and phone numbers as an Android
 * fragment. On view creation it binds the widgets, fills the address-type spinner and asks the
 * server for stored details. Typing a six-digit pin starts a lookup, and the save button validates
 * and then sends the form. All three requests go through SendDataToServer with this fragment as
 * both callbacks, and each reply returns through process, which moves to the UI thread and
 * dispatches on the message code. Addresses travel as eight pipe-separated parts and phone numbers
 * as three, built in onClick and split in displayData in the same order.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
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

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.Forms;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.enums.ResStatus;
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
 * Implements ReqSent and NetProcess so that SendDataToServer can report back to it, and
 * OnClickListener for the save button.
 */
public class CorrespondingAddress extends Fragment implements ReqSent, NetProcess, View.OnClickListener {

    private View rootView;

    private EditText addr1, addr2, addr3, pincode, city, state, district, country, officeIsdCode, officeStdCode, officePhNo, resIsdCode, resStdCode,
            resPhNo;
    private RadioGroup resDetRG, perAdrrRG;
    private RadioButton ownedRB, rentalRB, yes, no;
    private String[] addrTypeArr;
    /**
     * Starts as one empty entry. After a successful pin lookup it holds the pipe-separated
     * district names, and the city spinner listener reads it by the spinner's position.
     */
    private String[] districtArr = {""};
    private Spinner citySpinner, addrTypeSpinner;
    private View citylayoutET, addrLayout;

    private CustomProgressDialog progressDialog;
    private LinearLayout cityView;
    /**
     * Taken from the stored address in displayData and passed to GlobalClass.setPinCodeData on
     * every successful lookup. It stays null until an eight-part address has been parsed.
     */
    private String cityselected;
    private String districtselected;
    private View phoneDetLayout;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static CorrespondingAddress newInstance(int sectionNumber) {
        CorrespondingAddress fragment = new CorrespondingAddress();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_ attributes are not
        // resolved against the container.
        rootView = inflater.inflate(R.layout.activity_correspondence_address_details, null);
        try {
            // The dialog is created first because the fetch, the pin lookup and the save all share
            // it. initViews must run before initAddrTypeSpinner, which needs the spinner it finds.
            // The fetch goes last so that the adapter exists before displayData sets a selection.
            progressDialog = new CustomProgressDialog();
            initViews();
            initAddrTypeSpinner();
            fetchDataFromServer();
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }

        return rootView;
    }

    /**
     * Sends PAN, ROId, the first-holder value and the device IMEI under FETCH_ADDR_DETAILS. The
     * reply is handled in processData, which passes a successful reply to displayData.
     */
    private void fetchDataFromServer() {
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.HOLDER, Consts.FIRSTHOLDER.value);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_ADDR_DETAILS, formJsonData.getByteArr(),
                    progressDialog)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void initViews() {
        try {

            // The spinner sits inside an included layout, so it is found by a nested id lookup.
            addrTypeSpinner = rootView.findViewById(R.id.addressTypeSpinner).findViewById(R.id.spinner);
            addrLayout = rootView.findViewById(R.id.addrLayout);
            addr1 = rootView.findViewById(R.id.address1);
            addr2 = rootView.findViewById(R.id.address2);
            addr3 = rootView.findViewById(R.id.address3);
            pincode = rootView.findViewById(R.id.pinCode);

            citySpinner = rootView.findViewById(R.id.citySpinner).findViewById(R.id.spinner);
            citylayoutET = rootView.findViewById(R.id.citylayoutET);
            cityView = rootView.findViewById(R.id.cityView);
            city = rootView.findViewById(R.id.city);

            state = rootView.findViewById(R.id.state);
            district = rootView.findViewById(R.id.district);
            country = rootView.findViewById(R.id.country);
            resDetRG = rootView.findViewById(R.id.resDetRG);
            ownedRB = rootView.findViewById(R.id.owned);
            rentalRB = rootView.findViewById(R.id.rental);
            perAdrrRG = rootView.findViewById(R.id.perAddrRG);
            perAdrrRG.clearCheck();
            phoneDetLayout = rootView.findViewById(R.id.phoneDetLayout);


            yes = rootView.findViewById(R.id.yes);
            no = rootView.findViewById(R.id.no);
            perAdrrRG.clearCheck();

            officeIsdCode = rootView.findViewById(R.id.officeIsdCode);
            officeStdCode = rootView.findViewById(R.id.officeStdCode);
            officePhNo = rootView.findViewById(R.id.officePhNo);
            resIsdCode = rootView.findViewById(R.id.resIsdCode);
            resStdCode = rootView.findViewById(R.id.resStdCode);
            resPhNo = rootView.findViewById(R.id.resPhNo);

            rootView.findViewById(R.id.save).setOnClickListener(this);
            initPincodeETProcess();

            GlobalClass.changeTextCase(rootView.findViewById(R.id.correspondencelayoutid));
            EditextProperties.setAllCaps(officeIsdCode, 6);
            EditextProperties.setAllCaps(pincode, 6);
            EditextProperties.setAllCaps(resIsdCode, 6);
            EditextProperties.setAllCaps(officeStdCode, 6);
            EditextProperties.setAllCaps(resStdCode, 6);
            EditextProperties.setAllCaps(officePhNo, 8);
            EditextProperties.setAllCaps(resPhNo, 8);

            EditextProperties.setAllCaps(addr1, 55);
            EditextProperties.setAllCaps(addr2, 55);
            EditextProperties.setAllCaps(addr3, 55);

            // The phone layout starts hidden, but onClick still reads its six fields and sends
            // them.
            GlobalClass.setViewVisibility(phoneDetLayout, View.GONE);
            citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // The loop acts only when i equals position, so it works like
                    // districtArr[position] with a bounds check. With {"A","B"}, position 1 sets
                    // "B" and locks the field, while position 2 leaves the district unchanged.
                    for (int i = 0; i < districtArr.length; i++) {

                        if (i == position) {
                            district.setText(districtArr[i]);
                            district.setEnabled(false);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Attaches two pin-code behaviours: a length warning when focus leaves the field, and a server
     * lookup once six digits are present.
     */
    private void initPincodeETProcess() {
        pincode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The warning only informs the user. It does not block input, and validateDetails
                // repeats the length check on save.
                if (!hasFocus) {

                    if (pincode.getText().toString().trim().length() < 6) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter valid Pin Code");
                    }
                }
            }
        });

        pincode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The trimmed length must be exactly 6, but isDigitsOnly checks the untrimmed
                // text, so a leading or trailing space stops the lookup. Any edit that produces
                // six digits sends a new request, and that includes the setText call in
                // displayData.
                if (s.toString().trim().length() == 6 && TextUtils.isDigitsOnly(s)) {
                    try {
                        // The accepted pin is kept as the view's tag.
                        pincode.setTag(s.toString().trim());
                        FormJsonData formJsonData = new FormJsonData();
                        formJsonData.add(JSONKeys.PINCODE, s.toString());
                        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                        new SendDataToServer(GlobalClass.mainContext, CorrespondingAddress.this, CorrespondingAddress.this, MsgConstants.GET_DATA_FROM_PINCODE,
                                formJsonData.getByteArr(),
                                progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception e) {
                        // A failure here is only printed, and no dialog is shown.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * The spinner's positions are zero-based, while the server's address type is one-based.
     * displayData subtracts 1 when selecting and onClick adds 1 when saving.
     */
    private void initAddrTypeSpinner() {

        addrTypeArr = getResources().getStringArray(R.array.addr_type);

        ArrayAdapter adapter = new ArrayAdapter(GlobalClass.mainContext,
                R.layout.customspinner, addrTypeArr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addrTypeSpinner.setAdapter(adapter);
    }

    /**
     * Given null, it clears state, city and district. Otherwise it copies the trimmed values from
     * the object. processData calls it only with null, when the pin is unknown.
     */
    private void setPinCodeData(JSONObject jsonObject) {
        try {

            if (jsonObject == null) {
                state.setText("");
                city.setText("");
                district.setText("");

            } else {
                String stateStr = jsonObject.getString(JSONKeys.STATE);
                String cityStr = jsonObject.getString(JSONKeys.CITY);
                String dist = jsonObject.getString(JSONKeys.DISTRICT);
                state.setText(stateStr.trim());
                city.setText(cityStr.trim());
                district.setText(dist.trim());
            }

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * No work is needed when a request is sent.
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


    private void processData(String result, int msgCode) {
        try {
            JSONObject jsonObject;
            // Every reply is treated as a JSON array whose first object carries the status. A
            // malformed reply throws and is passed to GlobalClass.error.
            JSONArray jsonarray = new JSONArray(result);
            int status;
            String message;
            int nextForm;
            if (msgCode == MsgConstants.FETCH_ADDR_DETAILS) {
                jsonObject = jsonarray.getJSONObject(0);
                status = jsonObject.getInt(JSONKeys.STATUS);
                message = jsonObject.getString(JSONKeys.MESSAGE);
                // For the fetch, a non-empty message is shown whatever the status, and the fields
                // are filled only on success.
                if (message.trim().length() > 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
                if (status == Consts.SUCCESS.value) {
                    displayData(jsonObject);
                }
            } else if (msgCode == MsgConstants.GET_DATA_FROM_PINCODE) {

                // An empty array means the pin is unknown. The user is alerted, the looked-up
                // fields are cleared and entry switches to the free-text city field.
                if (jsonarray.length() > 0) {

                    jsonObject = jsonarray.getJSONObject(0);
                    status = jsonObject.getInt(JSONKeys.STATUS);
                    if (status == Consts.SUCCESS.value) {

                        // Once the shared helper has filled the views, DISTRICT is split on pipes
                        // for the city spinner listener. For example, "X|Y" gives {"X","Y"}.
                        GlobalClass.setPinCodeData(state, city, citySpinner, district, jsonObject,
                                citylayoutET, cityView, cityselected, districtselected);
                        districtArr = jsonObject.getString(JSONKeys.DISTRICT).split("\\|");
                    } else {
                        // On a failed lookup the fields are left as they were and only the
                        // server's message is shown.
                        message = jsonObject.getString(JSONKeys.MESSAGE);
                        if (message.trim().length() > 0) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                        }
                    }

                } else {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Pincode does not exist in master ");
                    setPinCodeData(null);
                    citylayoutET.setVisibility(View.VISIBLE);
                    cityView.setVisibility(View.GONE);

                }
            } else if (msgCode == MsgConstants.SAVE_ADDR_DETAILS) {

                // NEXT_FORM is read only on success. The dialog that navigates is shown only when
                // the message is non-empty, so an empty success message shows nothing.
                jsonObject = jsonarray.getJSONObject(0);
                status = jsonObject.getInt(JSONKeys.STATUS);
                message = jsonObject.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, message,
                                nextForm);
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
        // Defaults to 4 when the reply has no KRA_EDITABLE key, and 4 counts as not editable in
        // the final check.
        int kraEditable = 4;

        try {
            String corrAddrStr = jsonObject.getString(JSONKeys.CORRADDR);
            String resPhoneStr = jsonObject.getString(JSONKeys.PHONE_RES);
            String offPhoneStr = jsonObject.getString(JSONKeys.PHONE_OFF);
            String perAdrrEqlCorrAddr = jsonObject.getString(JSONKeys.ISPERMADDR_CORRADDR);
            String resStat = jsonObject.getString(JSONKeys.RES_OWNERSHIP_TYPE);
            int addrType = jsonObject.getInt(JSONKeys.ADDRTYPE);
            int isManual = jsonObject.getInt(JSONKeys.ISMANUAL);
            int uidaiAddrType = jsonObject.getInt(JSONKeys.UIDAI_ADDR_TYPE);

            if (jsonObject.has(JSONKeys.KRA_EDITABLE))
                kraEditable = jsonObject.getInt(JSONKeys.KRA_EDITABLE);


            // The form always starts with the free-text city field. A pin lookup started by
            // setting the pin below can switch it to the spinner.
            cityView.setVisibility(View.GONE);
            citylayoutET.setVisibility(View.VISIBLE);

            String[] addArr, resPhoneArr, offPhoneArr;

            // The address must split into exactly eight parts: three lines, city, pin, state,
            // country and district. String.split drops trailing empty strings, so
            // "a|b|c|d|123456|s|IN|" gives seven parts and no field is filled.
            if (corrAddrStr.contains("|")) {
                addArr = corrAddrStr.split("\\|");
                if (addArr.length == 8) {
                    addr1.setText(addArr[0]);
                    addr2.setText(addArr[1]);
                    addr3.setText(addArr[2]);
                    city.setText(addArr[3]);
                    // With six digits, this setText fires the pin watcher. The lookup reply is
                    // posted to the UI thread and runs only after this method returns, by which
                    // time cityselected and districtselected are set.
                    pincode.setText(addArr[4]);
                    state.setText(addArr[5]);
                    country.setText(addArr[6]);
                    district.setText(addArr[7]);
                    cityselected = addArr[3];
                    districtselected = addArr[7];
                }

            }


            addrTypeSpinner.setSelection(addrType - 1);
            // A value of 2 checks "no", while 1 or 0 checks "yes", and any other number leaves
            // both unchecked. Text that is not a number throws, and the rest of the method is
            // skipped.
            if (Integer.parseInt(perAdrrEqlCorrAddr.trim()) == 2) {
                no.setChecked(true);
            } else if (Integer.parseInt(perAdrrEqlCorrAddr.trim()) == 1 || Integer.parseInt(perAdrrEqlCorrAddr.trim()) == 0) {
                yes.setChecked(true);
            }

            // A positive UIDAI address type locks both buttons at the value just set.
            if (uidaiAddrType > 0) {
                no.setEnabled(false);
                yes.setEnabled(false);
            }

            // Any value other than RENTAL checks owned.
            if (Integer.parseInt(resStat.trim()) == ResStatus.RENTAL.value) {
                rentalRB.setChecked(true);
            } else {
                ownedRB.setChecked(true);

            }

            // The phone value must split into exactly three parts, and an empty ISD part becomes
            // "+91". For example, "|022|12345678" gives ISD "+91", while "+91||" splits to one
            // part and is skipped.
            if (resPhoneStr.split("\\|").length == 3) {
                resPhoneArr = resPhoneStr.split("\\|");
                resIsdCode.setText(resPhoneArr[0].trim().length() > 0 ? resPhoneArr[0] : "+91");

                resStdCode.setText(resPhoneArr[1]);
                resPhNo.setText(resPhoneArr[2]);
            }

            if (offPhoneStr.split("\\|").length == 3) {
                offPhoneArr = offPhoneStr.split("\\|");

                officeIsdCode.setText(offPhoneArr[0].trim().length() > 0 ? offPhoneArr[0] : "+91");

                officeStdCode.setText(offPhoneArr[1]);
                officePhNo.setText(offPhoneArr[2]);
            }

            // Address fields are disabled only for manual entries whose kraEditable is neither 1
            // nor 3. With isManual 1 and a missing key, the value is 4, so they are disabled.
            if (isManual == 1) {
                if (kraEditable != 1 && kraEditable != 3) {
                    GlobalClass.disableFields(addrLayout);
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }


    @Override
    public void onClick(View view) {

        String corraddr, resPhone, offPhone, citytxt;
        FormJsonData formJsonData;
        // Nothing is sent unless every check in validateDetails passes.
        if (validateDetails()) {
            // The city comes from the text field when that is visible, and from the spinner's
            // selected item otherwise.
            if (citylayoutET.getVisibility() == View.VISIBLE)
                citytxt = city.getText().toString().trim();
            else
                citytxt = citySpinner.getSelectedItem().toString();


            // The part order matches the one displayData expects when it splits the stored
            // address.
            corraddr = addr1.getText().toString().trim() + "|"
                    + addr2.getText().toString().trim()
                    + "|" + addr3.getText().toString().trim()
                    + "|" + citytxt
                    + "|" + pincode.getText().toString().trim()
                    + "|" + state.getText().toString().trim()
                    + "|" + country.getText().toString().trim()
                    + "|" + district.getText().toString().trim();

            resPhone = resIsdCode.getText().toString().trim() + "|"
                    + resStdCode.getText().toString().trim() + "|"
                    + resPhNo.getText().toString().trim();

            offPhone = officeIsdCode.getText().toString().trim() + "|"
                    + officeStdCode.getText().toString().trim() + "|"
                    + officePhNo.getText().toString().trim();

            formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.HOLDER, Consts.FIRSTHOLDER.value);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            formJsonData.add(JSONKeys.CORRADDR, corraddr);
            formJsonData.add(JSONKeys.PHONE_RES, resPhone);
            formJsonData.add(JSONKeys.PHONE_OFF, offPhone);
            formJsonData.add(JSONKeys.FORMID, Forms.corrAddressForm);
            // Converts the zero-based spinner position back to the one-based type the server uses.
            formJsonData.add(JSONKeys.ADDRTYPE, addrTypeSpinner.getSelectedItemPosition() + 1);

            if (ownedRB.isChecked())
                formJsonData.add(JSONKeys.RES_OWNERSHIP_TYPE, ResStatus.OWNER.value);
            else
                formJsonData.add(JSONKeys.RES_OWNERSHIP_TYPE, ResStatus.RENTAL.value);

            // "Yes" sends 1, and anything else sends 2, including neither being checked, which
            // validation allows in ekyc_pcs packages. The same value is stored in MainActivity's
            // static field.
            if (yes.isChecked()) {
                formJsonData.add(JSONKeys.ISPERMADDR_CORRADDR, 1);
                MainActivity.isPermAdrrcorrAddr = 1;
            } else {
                formJsonData.add(JSONKeys.ISPERMADDR_CORRADDR, 2);
                MainActivity.isPermAdrrcorrAddr = 2;
            }


            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_ADDR_DETAILS,
                    formJsonData.getByteArr(), progressDialog)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Checks the fields in screen order and stops at the first failure, showing a toast and moving
     * focus there (except for the yes/no check). The city is checked only while the free-text
     * field is visible, and the yes/no choice is skipped when the package name contains
     * "ekyc_pcs".
     */
    private boolean validateDetails() {
        boolean valid = false;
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
        } else if (!yes.isChecked() && !no.isChecked() && !GlobalClass.pkgName.contains("ekyc_pcs")) {
            GlobalClass.showCustomToast(GlobalClass.mainContext, "Please Select Yes or No for Permanent Address");
        } else {
            valid = true;
        }
        return valid;
    }
}
