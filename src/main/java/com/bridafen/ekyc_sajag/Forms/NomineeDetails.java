/*
 * Shows whether the applicant adds a nominee and saves that yes/no choice. The flow is the same as
 * on other forms: a FETCH_NOMINEE_DET request at creation, a reply through process on the UI
 * thread, and routing by message code in processData. A successful fetch stores the server's note
 * in the shared note field before checking the matching radio button. Because of that order, the
 * yes listener can show the note as soon as a loaded "yes" is applied. Saving sends the choice
 * with SAVE_NOMINEE_DET and, for "no", resets MainActivity.guardianReq to 0.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import com.bridafen.ekyc_sajag.www.NetProcess;

import org.json.JSONArray;
import org.json.JSONObject;

public class NomineeDetails extends Fragment implements ReqSent, View.OnClickListener, NetProcess {

    /**
     * Created in onCreateView and passed to both requests, so fetch and save share the same
     * dialog.
     */
    private CustomProgressDialog progressDialog;
    private RadioButton nomineeYesRB, nomineeNoRB, digitalRB, physicalRB;
    /**
     * Set only by displayData, and shown whenever the yes button becomes checked.
     */
    private String note;
    private View rootView;


    /**
     * Stores the section number under GlobalClass.ARG_SECTION_NUMBER in the fragment's arguments
     * bundle.
     */
    public static NomineeDetails newInstance(int sectionNumber) {
        NomineeDetails fragment = new NomineeDetails();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.activity_nominee_details, null);
        try {
            progressDialog = new CustomProgressDialog();
            initViews();
            // Runs after initViews, because displayData needs the radio buttons already bound.
            fetchDataFromServer();
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
        return rootView;
    }

    private void fetchDataFromServer() {
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_NOMINEE_DET, formJsonData.getByteArr(), progressDialog)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }


    private void initViews() {
        try {
            RadioGroup nomineeRG = rootView.findViewById(R.id.nomineeRG);
            nomineeYesRB = rootView.findViewById(R.id.nomineeYes);
            nomineeNoRB = rootView.findViewById(R.id.nomineeNo);

            // setChecked in displayData also fires this listener. A loaded "yes" can therefore
            // show the note right after the server's own message dialog.
            nomineeYesRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // note is only set once the server data has been loaded
                        if (note != null && !note.isEmpty()) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, note);
                        }
                    }
                }
            });

            rootView.findViewById(R.id.save).setOnClickListener(this);
            // Applies GlobalClass.changeTextCase only to the subtree under correspondencelayoutid,
            // not to the whole layout.
            GlobalClass.changeTextCase(rootView.findViewById(R.id.correspondencelayoutid));
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void reqSent(int msgCode) {

    }

    @Override
    public void process(final String result, final int msgCode) {
        ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                processData(result, msgCode);
                if (progressDialog != null) {
                    progressDialog.closeProgressDialog();
                }
            }
        });
    }

    private void processData(String result, int msgCode) {
        try {
            JSONArray jsonarray = new JSONArray(result);
            if (msgCode == MsgConstants.FETCH_NOMINEE_DET) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                // A non-empty message is shown whatever the status; the radio buttons are set only
                // on success.
                if (message.trim().length() > 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
                if (status == Consts.SUCCESS.value) {
                    displayData(jsonObject);
                }
            } else if (msgCode == MsgConstants.SAVE_NOMINEE_DET) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    // If the message is empty, no dialog appears, and so no navigation to
                    // NEXT_FORM happens.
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
            int addNominee = jsonObject.getInt(JSONKeys.ADD_NOMINEE_YN);
            note = jsonObject.getString(JSONKeys.NOTE);
            // Any value other than Consts.NOMINEE_YES, including an unknown one, checks "no".
            if (addNominee == Consts.NOMINEE_YES.value) {
                nomineeYesRB.setChecked(true);
            } else {
                nomineeNoRB.setChecked(true);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // guardianReq is cleared before the request is sent, so it stays 0 even if the save
            // then fails.
            if (nomineeNoRB.isChecked()) {
                MainActivity.guardianReq = 0;
            }
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            // There is no validation: if neither button is checked, 2 is sent, the same value as
            // "no".
            formJsonData.add(JSONKeys.ADD_NOMINEE_YN, nomineeYesRB.isChecked() ? Consts.NOMINEE_YES.value : 2);
            formJsonData.add(JSONKeys.FORMID, Forms.nomineeDet);
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_NOMINEE_DET, formJsonData.getByteArr(), progressDialog)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }


}
