/*
 * Builds a questionnaire from a server reply and posts the answers back. The fetch starts in
 * onCreateView, and its JSON array comes back through process, which moves to the UI thread.
 * processData then inflates one row per element, each with a question, an option spinner and a
 * detail box. View tags and optionsHM carry what saveData needs: the sequence number on each row,
 * the detail box and its trigger position on each spinner, and each spinner's label-to-code map.
 * saveData reads the rows back in layout order and posts only when every visible detail box has
 * text.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandardQuestions extends Fragment implements ReqSent, NetProcess,View.OnClickListener {
    private View rootView;
    /**
     * Maps each row's spinner to its own labels and the codes sent back on save, so a label used
     * in two questions keeps each question's code.
     */
    private HashMap<Spinner, HashMap<String, String>> optionsHM = new HashMap<Spinner, HashMap<String, String>>();
    /**
     * Shared by the fetch and the save requests; process closes it after each reply is handled.
     */
    private CustomProgressDialog progressDialog;
    private LinearLayout dataLayout;
    private Button saveBtn;
    /**
     * Values of the allow-textbox field: 1 shows the detail box when the first option is chosen,
     * and 2 shows it when the second is, through the listener in setOptionsSpinnerData.
     */
    private final int YES_SELECTED = 1;
    private final int NO_SELECTED = 2;
    public static StandardQuestions newInstance(int sectionNumber) {
        StandardQuestions fragment = new StandardQuestions();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public StandardQuestions() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_standard_questions,
                container, false);

        progressDialog = new CustomProgressDialog();
        dataLayout = rootView.findViewById(R.id.dataLayout);
        dataLayout = rootView.findViewById(R.id.dataLayout);
        saveBtn = rootView.findViewById(R.id.save);
        saveBtn.setOnClickListener(this);

        fetchDataFromServer();

        return rootView;
    }

    //This method sends request to server for fetching the data
    private void fetchDataFromServer() {
        // The request carries the PAN, the RO id and the device IMEI from GlobalClass, and it is
        // tagged FETCH_STANDARD_QUESTIONS so processData can tell its reply from a save reply.
        FormJsonData formJsonData = new FormJsonData();
        formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
        formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
        new SendDataToServer(GlobalClass.mainContext, StandardQuestions.this, StandardQuestions.this, MsgConstants.FETCH_STANDARD_QUESTIONS, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //Response from the server i.e. the required data is fetched and processed here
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
     * Every reply is a JSON array whose first element holds the status and message; an unparsable
     * reply or a missing key ends in onError without touching the layout.
     */
    public void processData(String result, int msgCode) {
        try {
            JSONArray jsonarray = new JSONArray(result);
            if (msgCode == MsgConstants.FETCH_STANDARD_QUESTIONS) { //fetching the data from the server
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                // On a fetch the message is shown whatever the status, while rows are built only
                // on success.
                if (message.trim().length() > 0)
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                if (status == Consts.SUCCESS.value) {
                    displayData(jsonarray);
                }
            } else if (msgCode == MsgConstants.SAVE_STANDARD_QUESTIONS) { //Save data on the server
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    // The navigation dialog, which receives the next form number, opens only when
                    // the message is non-empty, so a success with a blank message shows nothing.
                    int nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
                    if (message.trim().length() > 0)
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, message, nextForm);
                } else {
                    if (message.trim().length() > 0)
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
            }
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    //This method dynamically adds the question layout to the parent layout and sets the required data
    private void displayData(JSONArray jsonarray) {
        try {
            // Starts at index 0, so the element that held the status in processData is also the
            // first question and must carry every question key. If an element lacks one, the catch
            // logs it and rows added before it stay on screen.
            for (int i = 0; i < jsonarray.length(); i++) {
                View sqView = LayoutInflater.from(GlobalClass.mainContext).inflate(R.layout.standard_questions_row, null);
                JSONObject jObj = jsonarray.getJSONObject(i);
                int seqNo = jObj.getInt(JSONKeys.SEQNO);
                String question = jObj.getString(JSONKeys.QUESTION);
                String optionInfo = jObj.getString(JSONKeys.OPTION_INFO);
                String defSelect = jObj.getString(JSONKeys.DEFA_SELECT);
                int allowTextBox = jObj.getInt(JSONKeys.ALLOW_TEXTBOX);
                String optionSelected = jObj.getString(JSONKeys.OPTION_SELECTED);
                String optionDetails = jObj.getString(JSONKeys.OPTION_DETAIL);
                String mandatory = jObj.getString("mandatory");
                TextView questionTV = sqView.findViewById(R.id.question);
                Spinner optionsSpn = sqView.findViewById(R.id.spinner);
                EditText optionDetET = sqView.findViewById(R.id.text);
                EditextProperties.setAllCaps(optionDetET, 100);
                // The spinner's tag holds its detail box so the listener can reach it from parent
                // alone, and the box's tag holds the allow-textbox value the listener compares
                // against.
                optionsSpn.setTag(optionDetET);
                questionTV.setText(question);
                optionDetET.setText(optionDetails);
                // The box's tag ends up equal to allowTextBox in every case; a value that matches
                // no option position, such as 0, keeps the box invisible whenever the listener
                // runs.
                if (allowTextBox == YES_SELECTED)
                    optionDetET.setTag(YES_SELECTED);
                else if (allowTextBox == NO_SELECTED)
                    optionDetET.setTag(NO_SELECTED);
                else optionDetET.setTag(allowTextBox);
                // A blank saved answer falls back to the server's default choice.
                if (optionSelected.trim().isEmpty())
                    optionSelected = defSelect;
                setOptionsSpinnerData(optionsSpn, optionInfo, optionSelected, mandatory);
                sqView.setTag(seqNo);
                dataLayout.addView(sqView);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Parses optionInfo as comma-separated code=label entries, shows the labels and records
     * label-to-code in this spinner's own map. For example, "Y=Yes,N=No" with optionSelected "n"
     * shows Yes and No, maps Yes to Y and No to N, and preselects position 1, because matching is
     * on the code and ignores case. An entry without "=" serves as both label and code.
     */
    private void setOptionsSpinnerData(Spinner optionsSpn, String optionInfo, String optionSelected, String mandatory) {
        try {
            String[] optionInfoArr = optionInfo.split(",");
            int selectedPos = 0;
            // Stays -1 when no code matches mandatory; otherwise the spinner is locked on that
            // option.
            int mandatoryPos = -1;
            HashMap<String, String> codes = new HashMap<String, String>();
            optionsHM.put(optionsSpn, codes);
            for (int i = 0; i < optionInfoArr.length; i++) {
                String[] strArr = optionInfoArr[i].split("=");

                if (strArr.length == 2) {
                    codes.put(strArr[1], strArr[0]);
                    optionInfoArr[i] = strArr[1];
                } else {
                    codes.put(strArr[0], strArr[0]);
                }

                // A later matching entry overrides an earlier one; with no match the first option
                // stays preselected.
                if (optionSelected.equalsIgnoreCase(strArr[0]))
                    selectedPos = i;
                if (mandatory.trim().equalsIgnoreCase(strArr[0]))
                    mandatoryPos = i;

            }
            ArrayAdapter arrayAdapter = new ArrayAdapter(GlobalClass.mainContext, R.layout.simple_spinner_item, optionInfoArr);
            arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            optionsSpn.setAdapter(arrayAdapter);
            if (mandatoryPos == -1)
                optionsSpn.setSelection(selectedPos);
            else {
                optionsSpn.setSelection(mandatoryPos);
                // Disabled so the user cannot leave the required answer; saveData still reads and
                // posts it like any other row.
                optionsSpn.setEnabled(false);
            }
            // This listener is the only place in this class that changes the box's visibility. It
            // shows the box when the 1-based position equals the box's tag: with tag 2 and options
            // Yes, No, picking No (position 1) shows it and picking Yes hides it. INVISIBLE keeps
            // the box's space in the row.
            optionsSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    EditText optionDetET = (EditText) parent.getTag();
                    if ((position + 1) == (int) optionDetET.getTag())
                        optionDetET.setVisibility(View.VISIBLE);
                    else
                        optionDetET.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    public void reqSent(int msgCode) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == saveBtn.getId())
            saveData();
    }

    /**
     * Builds one object per row, holding the question text, the chosen code, the detail text and
     * the sequence number, and posts them all as a single DATA string.
     */
    private void saveData() {
        try {
            JSONArray jsonArray = new JSONArray();
            boolean isValid = true;
            for (int i = 0; i < dataLayout.getChildCount(); i++) {
                View sqView = dataLayout.getChildAt(i);
                TextView questionTV = sqView.findViewById(R.id.question);
                Spinner optionsSpn = sqView.findViewById(R.id.spinner);
                EditText optionDetET = sqView.findViewById(R.id.text);
                String question = questionTV.getText().toString();
                // Turns the shown label back into its code through its row's codes in optionsHM.
                String optionSelected = optionsHM.get(optionsSpn).get(optionsSpn.getSelectedItem().toString());
                String optionDet = optionDetET.getText().toString();
                int seqNo = (int) sqView.getTag();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put(JSONKeys.QUESTION, question);
                jsonObject.put(JSONKeys.OPTION_SELECTED, optionSelected);
                // The detail text is sent even when its box is hidden, so server-filled or earlier
                // typed text goes along too.
                jsonObject.put(JSONKeys.OPTION_DETAIL, optionDet);
                jsonObject.put(JSONKeys.SEQNO, seqNo);
                jsonArray.put(jsonObject);
                // The loop keeps going after a failure: each visible empty box shows its own
                // alert, the last one keeps focus, and one empty box blocks the whole save.
                if (optionDetET.getVisibility() == View.VISIBLE && optionDet.trim().isEmpty()) {
                    isValid = false;
                    optionDetET.requestFocus();
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please fill the box");
                }
            }

            // Besides the rows, the post repeats the PAN, RO id and IMEI with a fixed form id, and
            // its reply comes back as SAVE_STANDARD_QUESTIONS.
            if (isValid) {
                FormJsonData formJsonData = new FormJsonData();
                formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
                formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
                formJsonData.add(JSONKeys.FORMID, "16");
                formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
                formJsonData.add(JSONKeys.DATA, jsonArray.toString());
                new SendDataToServer(GlobalClass.mainContext, StandardQuestions.this, StandardQuestions.this, MsgConstants.SAVE_STANDARD_QUESTIONS, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }
}
