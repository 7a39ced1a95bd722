/*
 * Fragment form that loads, edits and saves a customer's primary bank account details through
 * server requests carrying the PAN, RO id and device IMEI. onCreateView wires the views and then
 * requests the saved details; their reply fills the form, and setting the stored IFSC fires the
 * IFSC watcher, which clears the bank fields and asks the server to look that IFSC up. Every reply
 * enters through process, which moves to the UI thread and lets processData dispatch on the
 * message code to display, displayIFSCData or the save result. An IFSC with several MICRs shows a
 * spinner instead of the MICR field; bank-name and branch-address arrays parallel to the spinner
 * entries are read by position, and the static micrspinselectitem carries the saved MICR so the
 * lookup can preselect it. Saving runs validInput first and posts the whole form as one request
 * whose reply may lead to the next form.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrimaryBankDetails extends Fragment implements NetProcess, ReqSent,
        View.OnClickListener, AdapterView.OnItemSelectedListener
{
    private int requestBankDet = 0;
    private int requestUserDet = 1;
    private int saveUserDet = 2;
    private int primaryDetails = 1;
    private int getDetFromIFSC = 0;

    /**
     * Shown instead of micrET when the IFSC lookup returns several MICRs; sendData reads whichever
     * of the two is visible.
     */
    private Spinner micrSpn;
    private LinearLayout micrLayout;
    /**
     * MICRs split on "$" from a one-row IFSC reply; null until displayIFSCData runs.
     */
    String[] micrArr;
    private EditText accNumberET, cityET, stateET, ifscET, micrET;
    private EditText bankNameET, bankBranchET, bankAddrET;
    private Button back;
    private CustomProgressDialog progressDialog;
    private View rootView;
    private RadioGroup accTypeRG, addBankDetRG;
    private RadioButton savingsRB, currentRB, yesRB, noRB;
    /**
     * Parallel to banknamearr and to the spinner entries: entry i holds
     * "branch|address|city|state" for the MICR at position i.
     */
    String[] bankbranchaddrarr;
    String[] banknamearr;
    private JSONArray jsonarray;

    /**
     * Saved MICR from the fetched details; being static it outlives this fragment instance, and
     * displayIFSCData uses it to preselect the matching spinner entry.
     */
    public static String micrspinselectitem;
    public static PrimaryBankDetails newInstance(int sectionNumber)
    {
        // Stores the section number in the arguments bundle under GlobalClass.ARG_SECTION_NUMBER.
        PrimaryBankDetails fragment = new PrimaryBankDetails();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent; the returned view is attached by the fragment manager.
        rootView = inflater.inflate(R.layout.activity_primary_bank_details, null);
        progressDialog = new CustomProgressDialog();

        ifscET = rootView.findViewById(R.id.ifscCode);
        ifscET = rootView.findViewById(R.id.ifscCode);

        micrET = rootView.findViewById(R.id.micrCode);
        // The spinner sits inside the included micrSpinner layout, so it is looked up within that
        // view.
        micrSpn = rootView.findViewById(R.id.micrSpinner).findViewById(R.id.spinner);
        micrLayout = rootView.findViewById(R.id.micrLayout);

        bankNameET = rootView.findViewById(R.id.bankName);
        bankNameET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        bankBranchET = rootView.findViewById(R.id.bankBranch);
        bankBranchET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        bankAddrET = rootView.findViewById(R.id.bankAddr);
        bankAddrET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        cityET = rootView.findViewById(R.id.city);
        cityET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        stateET = rootView.findViewById(R.id.state);
        stateET.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        accNumberET = rootView.findViewById(R.id.accNumber);
        back = rootView.findViewById(R.id.back);
        back.setVisibility(View.GONE);
        accTypeRG = rootView.findViewById(R.id.accTypeRG);
        // Both radio groups start cleared so validInput can tell when the user has made no choice.
        accTypeRG.clearCheck();

        savingsRB = rootView.findViewById(R.id.savings);
        currentRB = rootView.findViewById(R.id.current);
        addBankDetRG = rootView.findViewById(R.id.addBankDetRG);
        addBankDetRG.clearCheck();
        yesRB = rootView.findViewById(R.id.yes);
        noRB = rootView.findViewById(R.id.no);

        GlobalClass.changeTextCase(rootView.findViewById(R.id.primarybanklayoutid));
        micrSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Copies the bank name and the "|"-separated branch, address, city and state entry
                // at the index of the chosen MICR. The arrays come from displayIFSCData, or from
                // the rows of a reply of several rows, before any selection.
                for (int i = 0; i < banknamearr.length; i++)
                {
                    if (i == position)
                    {
                        bankNameET.setText(banknamearr[i]);
                        bankNameET.setEnabled(false);
                    }
                }

                for (int i = 0; i < bankbranchaddrarr.length; i++)
                {
                    // Empty entries are skipped; a filled entry is split into four parts, e.g.
                    // "BR|ADDR|CITY|STATE" gives branch BR, address ADDR, city CITY and state
                    // STATE.
                    if (i == position && !bankbranchaddrarr[i].equalsIgnoreCase(""))
                    {
                        bankBranchET.setText(bankbranchaddrarr[i].split("\\|")[0]);
                        bankAddrET.setText(bankbranchaddrarr[i].split("\\|")[1]);
                        cityET.setText(bankbranchaddrarr[i].split("\\|")[2]);
                        stateET.setText(bankbranchaddrarr[i].split("\\|")[3]);
                    }
                }

                // These four stay locked after any selection; the branch field is left alone, so
                // displayIFSCData's locking of it by content still holds.
                bankNameET.setEnabled(false);
                bankAddrET.setEnabled(false);
                cityET.setEnabled(false);
                stateET.setEnabled(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        ifscET.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                try
                {
                    // Fires whenever the trimmed text becomes 11 characters long, the length
                    // validInput also demands, so each edit that brings it back to 11 sends a new
                    // lookup.
                    if (s.toString().trim().length() == 11)
                    {
                        FormJsonData formJsonData = new FormJsonData();
                        formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
                        formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
                        formJsonData.add(JSONKeys.IFSC, s.toString());
                        formJsonData.add(JSONKeys.IMEI,GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

                        // Clears the values of the previous IFSC so none stay behind if the new
                        // lookup returns no rows or fails.
                        resetfields();


                        // The reply comes back through process with GET_DATA_FROM_IFSC.
                        new SendDataToServer(GlobalClass.mainContext, PrimaryBankDetails.this, PrimaryBankDetails.this, MsgConstants.GET_DATA_FROM_IFSC,
                                formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                catch (Exception e)
                {
                    GlobalClass.onError("", e);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        rootView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only a form that passes every check in validInput is sent.
                if (validInput())
                {
                    sendData();
                }
            }
        });
        // Requests the saved primary bank details; processData hands their reply to display.
        FetchDataFromServer();
        GlobalClass.changeTextCase(rootView);


        // SET 11, 12 & 25 CHARACTERS LIMIT FOR IFSC, MICR & ACC NUMBER FIELDS
        EditextProperties.setAllCaps(ifscET, 11);
        EditextProperties.setAllCaps(micrET, 12);
        EditextProperties.setAllCaps(accNumberET, 25);


        return rootView;
    }

    /**
     * Blanks the bank-derived fields only, leaving the IFSC, account number and radio choices as
     * the user set them.
     */
    private void resetfields()
    {
        bankBranchET.setText("");
        bankAddrET.setText("");
        cityET.setText("");
        stateET.setText("");
        micrET.setText("");
        bankNameET.setText("");
    }

    private void FetchDataFromServer()
    {
        // The PRIMARYBANK bank type sent here is also sent on save, so fetch and save refer to the
        // same account.
        FormJsonData formJsonData = new FormJsonData();
        formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
        formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
        formJsonData.add(JSONKeys.BANKTYPE, Consts.PRIMARYBANK.value);
        formJsonData.add(JSONKeys.IMEI,GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

        new SendDataToServer(GlobalClass.mainContext, PrimaryBankDetails.this, PrimaryBankDetails.this, MsgConstants.FETCH_PRIMARY_BANK_DET,
                formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void sendData()
    {
        // Any exception while building the request is reported and nothing is sent; the reply
        // arrives at processData as SAVE_PRIMARY_BANK_DET.
        try
        {
            String ifscStr = ifscET.getText().toString().trim();
            String micrStr = "";
            // The MICR comes from whichever control was made visible: the text field for one MICR,
            // the spinner for several.
            if (micrET.getVisibility() == View.VISIBLE)
            {
                micrStr = micrET.getText().toString().trim();
            }
            else
            {
                 micrStr = micrSpn.getSelectedItem().toString();
            }
            String bankNameStr = bankNameET.getText().toString().trim();
            // Joined in the order branch|address|city|state, the same order display and the
            // spinner listener split on "|".
            String bankBranchAddr = bankBranchET.getText().toString().trim() + "|" + bankAddrET.getText().toString().trim()
                    + "|" + cityET.getText().toString().trim()+ "|" + stateET.getText().toString().trim();
            String accNumStr = accNumberET.getText().toString().trim();
            int accTypeInt;

            // validInput requires one of the two account types, so anything but savings is sent as
            // 2, which display reads back as current.
            if (savingsRB.isChecked())
            {
                accTypeInt = Consts.SAVING_ACC.value;
            }
            else
            {
                accTypeInt = 2;
            }
            // 1 means yes and 2 means no, both in the shared MainActivity flag and in ADDBANKYN
            // below; display treats only 1 as yes.
            if (yesRB.isChecked())
            {
                MainActivity.additionalBank_yn = 1;
            }
            else
            {
                MainActivity.additionalBank_yn = 2;
            }
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.BANKNAME, bankNameStr);
            formJsonData.add(JSONKeys.BANKBRANCHADDR, bankBranchAddr);
            formJsonData.add(JSONKeys.BANKACCNO, accNumStr);
            formJsonData.add(JSONKeys.BANKACTYPE, accTypeInt);
            formJsonData.add(JSONKeys.BANKTYPE, Consts.PRIMARYBANK.value);
            formJsonData.add(JSONKeys.FORMID, Forms.primaryBankDetails);
            formJsonData.add(JSONKeys.ADDBANKYN, !yesRB.isChecked() ? 2 : 1);
            formJsonData.add(JSONKeys.IFSC, ifscStr);
            formJsonData.add(JSONKeys.MICR, micrStr);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_PRIMARY_BANK_DET, formJsonData.getByteArr(),
                    progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        catch (Exception e)
        {
            GlobalClass.onError("", e);
        }
    }

    private boolean validInput()
    {
        // Checks fields in a fixed order and stops at the first failure, showing a toast and
        // mostly focusing a field; it returns true only when every check passes, and false when a
        // check throws.
        boolean validInput = false;
        try
        {
            String accNum = accNumberET.getText().toString().trim();
            // Uses the raw length, so leading or trailing spaces count toward the 11.
            if (ifscET.length() < 11)
            {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid IFSC Code");
                ifscET.requestFocus();
            }
            else if (cityET.length() < 1)
            {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter the City");
                cityET.requestFocus();
            }else if( stateET.length() < 1)
            {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter the state");
                stateET.requestFocus();
            }
            else if (!savingsRB.isChecked() && !currentRB.isChecked())
            {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Account type");
            }
            else if (accNumberET.length() == 0 || isAllZeros(accNum))
            {
                // Rejected when empty or made only of zeros, e.g. "0000"; "0010" passes.
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter valid Account Number");
                accNumberET.requestFocus();
            }
            else if (bankBranchET.getText().toString().trim().equalsIgnoreCase(""))
            {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please enter Branch Name");
                bankBranchET.requestFocus();
            }
            else if (!yesRB.isChecked() && !noRB.isChecked())
            {
                GlobalClass.showCustomToast(GlobalClass.mainContext, "Please select Yes or No for Additional bank");
                bankBranchET.requestFocus();
            }
            else
            {
                validInput = true;
            }
        }
        catch (Exception e)
        {
            GlobalClass.onError("", e);
        }
        return validInput;
    }

    // Returns true when the account number consists only of zeros
    private boolean isAllZeros(String accNum)
    {
        // Counts the characters equal to "0" and compares with the character count; an exception
        // is reported and leaves the result true.
        boolean allZeros = true;
        try
        {
            int count = 0;
            // The pattern splits between every pair of characters, so "0010" becomes
            // "0","0","1","0": three zeros out of four, not all zeros, while "000" gives three of
            // three.
            String chars[] = accNum.split("(?!^)");
            for (int i = 0; i < chars.length; i++)
            {
                if (chars[i].equals("0"))
                {
                    count++;
                }
            }
            if (count != chars.length)
            {
                allZeros = false;
            }
        }
        catch (Exception e)
        {
            GlobalClass.onError("", e);
        }
        return allZeros;
    }

    /**
     * Binds the MICRs collected from a reply of several rows (micrList) to the spinner and
     * replaces the shared static adapter.
     */
    private void setMICRSpinner()
    {

        // processData fills banknamearr and bankbranchaddrarr before this call, so every spinner
        // position has its bank name and branch address for the listener.
        micrAdapter = new ArrayAdapter(GlobalClass.mainContext, android.R.layout.simple_spinner_item, micrList);
        micrAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        micrSpn.setAdapter(micrAdapter);
    }

    @Override
    public void process(final String result, final int msgCode)
    {
        // Receives each server reply; the handling is posted to the main activity's UI thread
        // because processData changes views, and the progress dialog is closed after processData
        // returns, which catches its own exceptions.
        try
        {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    processData(result, msgCode);

                    if (progressDialog != null)
                    {
                        progressDialog.closeProgressDialog();
                    }
                }
            });
        }
        catch (Exception e)
        {
            GlobalClass.onError("", e);
        }
    }

    private void processData(String result, int msgCode)
    {
        try
        {
            // The reply is a JSON array; for fetch and save only its first object is read, while
            // for the IFSC lookup the row count picks the layout.
            JSONArray jsonarray;
            JSONObject jsonObject = null;
            String message;
            int nextForm, status;
            jsonarray = new JSONArray(result);
            if (msgCode == MsgConstants.FETCH_PRIMARY_BANK_DET)
            {
                jsonObject = jsonarray.getJSONObject(0);
                status = jsonObject.getInt(JSONKeys.STATUS);
                message = jsonObject.getString(JSONKeys.MESSAGE);
                // A non-empty server message is shown before the status is checked, so failures
                // still report it.
                if (message.trim().length() > 0)
                {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
                if (status == Consts.SUCCESS.value)
                {
                    display(jsonObject);
                }
            }
            else if (msgCode == MsgConstants.GET_DATA_FROM_IFSC)
            {
                this.jsonarray = new JSONArray(result);
                // Several rows mean several branches for one IFSC, so the MICR text field gives
                // way to the spinner.
                if (jsonarray.length() > 1)
                {
                    micrLayout.setVisibility(View.VISIBLE);
                    micrET.setVisibility(View.GONE);
                    micrList = new ArrayList<String>();
                    // Each row is one branch: its bank name and branch address take the row's
                    // spinner position, which the spinner listener reads.
                    banknamearr = new String[jsonarray.length()];
                    bankbranchaddrarr = new String[jsonarray.length()];

                    for (int i = 0; i < jsonarray.length(); i++)
                    {
                        jsonObject = jsonarray.getJSONObject(i);
                        micrList.add(jsonObject.getString(JSONKeys.MICR));
                        banknamearr[i] = jsonObject.getString(JSONKeys.BANKNAME);
                        bankbranchaddrarr[i] = jsonObject.getString(JSONKeys.BANKBRANCHADDR);
                    }

                    setMICRSpinner();

                }
                else if (jsonarray.length() == 0)
                {
                    // An empty array means the IFSC matched nothing.
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Wrong IFSC Code");
                }
                else
                {
                    // One row can still carry several "$"-separated MICRs; displayIFSCData decides
                    // between field and spinner from those.
                    micrLayout.setVisibility(View.GONE);
                    micrET.setVisibility(View.VISIBLE);
                    jsonObject = jsonarray.getJSONObject(0);
                    status = jsonObject.getInt(JSONKeys.STATUS);
                    message = jsonObject.getString(JSONKeys.MESSAGE);
                    if (message.trim().length() > 0)
                    {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                    }
                    if (status == Consts.SUCCESS.value)
                    {
                        displayIFSCData(jsonObject);
                    }
                }
            }
            else if (msgCode == MsgConstants.SAVE_PRIMARY_BANK_DET)
            {
                jsonObject = jsonarray.getJSONObject(0);
                status = jsonObject.getInt(JSONKeys.STATUS);
                message = jsonObject.getString(JSONKeys.MESSAGE);
                // On success the move to NEXT_FORM happens only through the message dialog, so an
                // empty message leaves the user on this form.
                if (status == Consts.SUCCESS.value)
                {
                    nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
                    if (message.trim().length() > 0)
                    {
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, message, nextForm);
                    }
                }
                else
                {
                    if (message.trim().length() > 0)
                    {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                    }
                }
            }
        }
        catch (Exception e)
        {
            GlobalClass.error(e);
        }
    }

    private void display(JSONObject jsonObject)
    {
        // Fills the form from the saved details. Order matters: setting the IFSC fires the
        // watcher, which for an 11-character code clears the bank fields set just above and
        // requests the lookup whose reply fills them again, so the MICR is set afterwards and also
        // kept in micrspinselectitem for preselecting the spinner.
        try
        {
            String ifsc = jsonObject.getString(JSONKeys.IFSC);
            String micrCode = jsonObject.getString(JSONKeys.MICR);
            String bankbranchaddr = jsonObject.getString(JSONKeys.BANKBRANCHADDR);
            String bankname = jsonObject.getString(JSONKeys.BANKNAME);
            int acctype = jsonObject.getInt(JSONKeys.BANKACTYPE);
            String accountnum = jsonObject.getString(JSONKeys.BANKACCNO);
            int additionalbankdet = jsonObject.getInt(JSONKeys.ADDBANKYN);

            // Empty when nothing is saved; otherwise branch and address are the first two "|"
            // parts, and city and state are read only when more than two parts exist.
            if (!bankbranchaddr.equalsIgnoreCase(""))
            {
                bankBranchET.setText(bankbranchaddr.split("\\|")[0]);
                bankAddrET.setText(bankbranchaddr.split("\\|")[1]);
                if(bankbranchaddr.split("\\|").length>2){
                    cityET.setText(bankbranchaddr.split("\\|")[2]);
                    stateET.setText(bankbranchaddr.split("\\|")[3]);
                }
            }
            bankNameET.setText(bankname);
            accNumberET.setText("" + accountnum);

            ifscET.setText(ifsc);
            micrET.setText(micrCode);

             micrspinselectitem=micrCode;


            // Any type other than the savings code checks current.
            if (acctype == Consts.SAVING_ACC.value)
            {
                savingsRB.setChecked(true);
            }
            else
            {
                currentRB.setChecked(true);
            }
            // Only 1 means an additional bank; any other value checks No.
            if (additionalbankdet == 1)
            {
                yesRB.setChecked(true);
            }
            else
            {
                noRB.setChecked(true);
            }

            // A known branch is locked; an empty one stays editable.
            if (!bankBranchET.getText().toString().equalsIgnoreCase(""))
            {
                bankBranchET.setEnabled(false);
            }
            else
            {
                bankBranchET.setEnabled(true);
            }



            // For builds whose package name contains this text, the additional-bank choice is
            // fixed to No and Yes is disabled.
            if (GlobalClass.pkgName.contains("ekyc_acumen"))
            {
                yesRB.setEnabled(false);
                noRB.setChecked(true);

            }
        }
        catch (Exception e)
        {
            GlobalClass.onError("", e);
        }
    }

    private void displayIFSCData(JSONObject jsonObject)
    {
        // Fills the bank fields from a one-row IFSC reply whose MICR, branch-address and bank-name
        // values may each hold several "$"-separated entries, parallel by index; e.g. MICR "A$B"
        // with two names and two addresses gives a two-entry spinner. Single entries go straight
        // into the fields, while several are left for the spinner listener to copy when a MICR is
        // chosen.
        try
        {
            String micrCodes = jsonObject.getString(JSONKeys.MICR);

            jsonObject.getString(JSONKeys.BANKBRANCH);
            String bankbranchaddr = jsonObject.getString(JSONKeys.BANKBRANCHADDR);
            String bankname = jsonObject.getString(JSONKeys.BANKNAME);


             micrArr = micrCodes.split("\\$");

            bankbranchaddrarr = bankbranchaddr.split("\\$");
            banknamearr = bankname.split("\\$");


            if (micrArr.length > 1)
            {
                micrLayout.setVisibility(View.VISIBLE);
                micrET.setVisibility(View.GONE);

                // This path replaces the shared adapter with micrArr, so the saved MICR can be
                // found in it below.
                micrAdapter = new ArrayAdapter(GlobalClass.mainContext , R.layout.customspinner, micrArr);
                micrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                micrSpn.setAdapter(micrAdapter);

                            }
            else
            {
                micrLayout.setVisibility(View.GONE);
                micrET.setVisibility(View.VISIBLE);
                micrET.setText(micrCodes);
                micrET.setEnabled(false);
            }


            // A single entry is split into branch, address, city and state; with several, the
            // listener fills them per MICR.
            if (bankbranchaddrarr.length <= 1)
            {
                if (!bankbranchaddr.equalsIgnoreCase(""))
                {
                    bankBranchET.setText(bankbranchaddr.split("\\|")[0]);
                    bankAddrET.setText(bankbranchaddr.split("\\|")[1]);
                    cityET.setText(bankbranchaddr.split("\\|")[2]);
                    stateET.setText(bankbranchaddr.split("\\|")[3]);

                }
            }


            // With one bank name, name, address, city and state are locked here; city and state
            // locking is decided again below from their text.
            if (banknamearr.length <= 1)
            {

                bankNameET.setText(bankname);
                bankNameET.setEnabled(false);
                bankAddrET.setEnabled(false);
                cityET.setEnabled(false);
                stateET.setEnabled(false);

            }

            // Runs only in the spinner case; getPosition finds the saved MICR among the adapter
            // entries so it is selected.
            if(micrspinselectitem != null && !micrspinselectitem.isEmpty() && micrArr.length>1){

                micrSpn.setSelection(micrAdapter.getPosition(micrspinselectitem));
            }

            if (!ifscET.getText().toString().equalsIgnoreCase(""))
            {
                ifscET.setEnabled(true);
            }
            else
            {
                ifscET.setEnabled(true);
            }
            if (!bankBranchET.getText().toString().equalsIgnoreCase(""))
            {
                bankBranchET.setEnabled(false);
            }
            else
            {
                bankBranchET.setEnabled(true);
            }

            // The MICR field is editable only when it reads "0"; any other value, an empty one
            // included, locks it.
            if (!micrET.getText().toString().equalsIgnoreCase("0"))
            {
                micrET.setEnabled(false);
            }
            else
            {
                micrET.setEnabled(true);
            }
            if (!bankBranchET.getText().toString().equalsIgnoreCase(""))
            {
                bankBranchET.setEnabled(false);
            }
            else
            {
                bankBranchET.setEnabled(true);
            }

            // State and city stay editable only when the lookup left them empty.
            if(!stateET.getText().toString().equalsIgnoreCase("")){
                stateET.setEnabled(false);
            }else{
                stateET.setEnabled(true);
            }

            if(!cityET.getText().toString().equalsIgnoreCase("")){
                cityET.setEnabled(false);
            }else{
                cityET.setEnabled(true);
            }
        }
        catch (Exception e)
        {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Required by ReqSent; nothing is done when a request goes out.
     */
    @Override
    public void reqSent(int msgCode)
    {

    }

    /**
     * The save button and MICR spinner use their own listeners set in onCreateView, so these
     * interface callbacks are empty.
     */
    @Override
    public void onClick(View v)
    {

    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {

    }


    /**
     * Static, so one adapter is shared by every instance; setMICRSpinner and displayIFSCData
     * replace it, and displayIFSCData reads it to preselect the saved MICR.
     */
    public static ArrayAdapter micrAdapter;

    /**
     * MICRs of a reply of several rows in row order, the same order as banknamearr and
     * bankbranchaddrarr.
     */
    private List<String> micrList;
}
