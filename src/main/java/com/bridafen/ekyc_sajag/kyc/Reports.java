/*
 * Loads the applicant records for the current GlobalClass.ROId and lists either the pending or the
 * completed ones, chosen with a radio group. fetchDataFromServer sends the REPORTS request.
 * process moves each reply onto the UI thread, where processData parses it and displayData keeps
 * the full list in dataList. showData then copies the matching rows into templist, which
 * CustomAdapter reads for its count and its rows. A status of "100" marks a record as completed
 * and any other status as pending. Tapping a row sends MOBILE_REL_VERIFY for that record, and the
 * reply decides whether PanVerfication or MainActivity opens next.
 */
package com.bridafen.ekyc_sajag.kyc;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.Struct.ReportDataFromJson;
import com.bridafen.ekyc_sajag.Struct.ReportRowDataFromJson;
import com.bridafen.ekyc_sajag.connection.ConnectionProcess;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Reports extends AppCompatActivity implements NetProcess, ReqSent, ConnectionProcess {

    private ReportDataFromJson reportDataFromJSON;
    private CustomProgressDialog progressDialog;
    private ListView listView;
    /**
     * The full record list from the last REPORTS reply; it stays null until the first reply has
     * been parsed.
     */
    private ArrayList<ReportRowDataFromJson> dataList;
    private RadioGroup status;
    private RadioButton completed, pending;
    /**
     * The filtered rows shared with CustomAdapter; showData clears and refills it, and getCount
     * and getView read it directly.
     */
    private ArrayList<ReportRowDataFromJson> templist = new ArrayList<>();
    private CustomAdapter customAdapter;
    /**
     * Reassigned on each getView call, so it only ever refers to the last row drawn.
     */
    private TextView mobileno;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        try {
            progressDialog = new CustomProgressDialog();
            listView = findViewById(R.id.listView);
            status = findViewById(R.id.statusradiobtn);
            completed = findViewById(R.id.completeradiobtn);
            pending = findViewById(R.id.pendingradiobtn);
            // Pending is checked before the listener is attached, so this does not trigger
            // showData, and pending is the default filter.
            pending.setChecked(true);


            // If the filter changes before the first reply, dataList is still null, so showData
            // only clears templist and sets no adapter.
            status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() { // CHECK STATUS BASED ON RADIO BUTTON CLICKED
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                    if (completed.isChecked()) {
                        showData(false);
                    }
                    else if (pending.isChecked()) {
                        showData(true);
                    }
                }
            });
             // TAKING DATA FROM SERVER
            fetchDataFromServer();
        } catch (Exception ex) {
            GlobalClass.onError("Error in login", ex);
        }
    }

    private void showData(boolean showPending) { // DISPLAY PENDING OR COMPLETED DATA BASED ON THE SELECTED RADIO BUTTON
        try {
            templist.clear(); // CLEAR THE TEMPORARY ARRAY LIST
            // The null test in the loop condition skips filtering entirely when no data has
            // arrived yet.
            for (int j = 0; dataList != null && j < dataList.size(); j++) {
                ReportRowDataFromJson reportRowDataFromJson = dataList.get(j);
                // For example, status "100" goes into the completed list, while "40" or any other
                // text goes into the pending list.
                String statustemp = reportRowDataFromJson.getStatus().toString();
                if (showPending && !statustemp.equals("100")) {
                    templist.add(reportRowDataFromJson);
                } else if (!showPending && statustemp.equals("100")) {
                    templist.add(reportRowDataFromJson);
                }
            }
            if (dataList != null) {
                // A fresh adapter is built on every filter change; it is given no items of its
                // own, so its row count comes only from the getCount override over templist.
                customAdapter = new CustomAdapter(getApplicationContext(), R.layout.report_rows); // PASSING ARRAY LIST TO CUSTOMADAPTER CLASS
                listView.setAdapter(customAdapter);

            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }




    /**
     * Sends the officer id and device IMEI; the reply comes back through process with code
     * REPORTS.
     */
    private void fetchDataFromServer() { // SEND REPORTS REQUEST TO SERVER
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(this));
            new SendDataToServer(this, this, this, MsgConstants.REPORTS, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }




    private void displayData(ReportDataFromJson reportData) { // TAKING DATA FROM REPORTDATAFROMJSON CLASS
        try {

            dataList = reportData.getList();// TAKING LIST OF APPLICANTS FROM SERVER RESPONSE
            // The current radio state picks the filter, so a choice made while the request was in
            // flight is respected.
            if (pending.isChecked()) {
                showData(true); //IF PENDING RADIO BUTTON IS CLICKED
            } else {
                showData(false);  // IF COMPLETED RADIO BUTTON IS CLICKED

            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //ONCLICK EVENT FOR PENDING AND COMPLETED ROWS
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getView tags each row with its record, so the tag gives the tapped record
                    // rather than the adapter's getItem.
                    ReportRowDataFromJson dataFromJson = (ReportRowDataFromJson) view.getTag();
                    String mobile = dataFromJson.getMobileno();
                    String relation = dataFromJson.getRelation();

                    FormJsonData formJsonData = new FormJsonData();
                    formJsonData.add(JSONKeys.MOBILE_P, mobile);
                    formJsonData.add(JSONKeys.RELATION, relation);
                    formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
                    formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(Reports.this));
                    new SendDataToServer(getApplicationContext(), Reports.this, Reports.this, MsgConstants.MOBILE_REL_VERIFY, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); //SEND REQUEST TO SERVER FOR NEXT FORM

                }
            });
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    @Override
    public void reqSent(int msgCode) {

    }

    /**
     * Must run on the UI thread, since both branches touch views or start activities; process
     * arranges this.
     */
    private void processData(String result, int msgCode) { // CHECK STATUS AND NEXT FORM TO OPEN
        try {
            JSONArray jsonarray = new JSONArray(result);
            if (msgCode == MsgConstants.REPORTS) {
                reportDataFromJSON = new ReportDataFromJson(jsonarray);
                displayData(reportDataFromJSON);
            } else {
                if (msgCode == MsgConstants.MOBILE_REL_VERIFY) { // RESPONSE FROM SERVER FOR NEXT FORM IF STATUS =1
                    if (jsonarray.length() == 1) {
                        JSONObject jsonObject = jsonarray.getJSONObject(0);
                        int status;
                        String msg;
                        // A missing status counts as success and a missing message becomes an
                        // empty string, so a bare object still goes on to read NEXT_FORM.
                        if (jsonObject.has(JSONKeys.STATUS))
                            status = jsonObject.getInt(JSONKeys.STATUS);
                        else
                            status = Consts.SUCCESS.value;
                        if (jsonObject.has(JSONKeys.MESSAGE))
                            msg = jsonObject.getString(JSONKeys.MESSAGE);
                        else
                            msg = "";
                        if (status == Consts.SUCCESS.value) {
                            int nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
                            // If AUA_SUBAUA is absent, getString throws and the value falls back
                            // to "aua".
                            try {
                                GlobalClass.AUA_SUBAUA = jsonObject.getString(JSONKeys.AUA_SUBAUA);
                            } catch (Exception e) {
                                GlobalClass.AUA_SUBAUA = "aua";
                            }
                            // nextForm 0 opens PanVerfication after storing the email; a positive
                            // value opens MainActivity at that form with the flags copied into
                            // extras; a negative value opens nothing.
                            if (nextForm == 0) {
                                GlobalClass.EMAIL = jsonObject.getString(JSONKeys.EMAIL);
                                Intent intent = new Intent(this, PanVerfication.class);
                                startActivity(intent);
                            } else if (nextForm > 0) {
                                int addBankYN = jsonObject.getInt(JSONKeys.ADDBANKYN);
                                int isGuardianReq = jsonObject.getInt(JSONKeys.GAURDIAN_REQUIRED);
                                int formComplete = jsonObject.getInt(JSONKeys.FORMCOMPLETE);
                                GlobalClass.Pan = jsonObject.getString(JSONKeys.PAN);
                                GlobalClass.aadharNum = jsonObject.getString(JSONKeys.AADHAR);
                                Intent intent = new Intent(this, MainActivity.class);
                                intent.putExtra(JSONKeys.NEXT_FORM, nextForm);
                                intent.putExtra(JSONKeys.ADDBANKYN, addBankYN);
                                intent.putExtra(JSONKeys.GAURDIAN_REQUIRED, isGuardianReq);
                                intent.putExtra(JSONKeys.FORMCOMPLETE, formComplete);
                                intent.putExtra(JSONKeys.ALLOW_BACK_NAVIGATION, true);
                                startActivity(intent);
                            }
                        } else {
                            GlobalClass.showCustomToast(Reports.this, msg);
                        }
                    }
                }
            }

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }


    @Override
    public void connected() {

    }

    @Override
    public void serverNotAvailable() {

    }

    /**
     * The dialog is closed on the calling thread, and the parsing is posted to the UI thread,
     * where processData can update views and start activities.
     */
    @Override
    public void process(final String result, final int msgCode) {
        try {

            if (progressDialog != null)
                progressDialog.closeProgressDialog();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processData(result, msgCode);

                }
            });

        } catch (Exception ex) {
            GlobalClass.onError("Error in login", ex);
        }
    }

    /**
     * Row views are built from templist on the outer activity, not from items held by the
     * ArrayAdapter itself.
     */
    class CustomAdapter extends ArrayAdapter {
        private Context mContext;
        private final int resource;
        private int NO_POS = -1;
        private int selected_pos = NO_POS;

        public CustomAdapter(Context context, int resource) {
            super(context, resource);
            mContext = context;
            this.resource = resource;
        }

        @Override
        public int getCount() {
            return templist.size();
        }

        public void setSelectedPosition(int pos) {
            selected_pos = pos;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            try {
                // A row layout is inflated only when no recycled view is supplied, and its minimum
                // height is set just once, at inflation.
                if (convertView == null) {
                    LayoutInflater li = LayoutInflater.from(mContext);
                    convertView = li.inflate(resource, null);

                    convertView.findViewById(R.id.rowLayout).setMinimumHeight((int) Reports.this.getResources().getDimension(R.dimen.buttonHeight));
                }
                TextView status = convertView.findViewById(R.id.statuspercent);
                mobileno = convertView.findViewById(R.id.mobileno);

                TextView panno = convertView.findViewById(R.id.panno);
                TextView date = convertView.findViewById(R.id.date);


                ReportRowDataFromJson dataFromJson = templist.get(position);
                String statustemp = dataFromJson.getStatus().toString();

                // This is the same status rule showData used to build templist, so rows in the
                // list normally pass whichever filter is checked.
                if (completed.isChecked() && statustemp.equals("100")) { //CHECK IF COMPLETED RADIO BUTTON IS CLICKED AND STATUS = 100
                    panno.setText(dataFromJson.getPanno());
                    mobileno.setText(dataFromJson.getMobileno());
                    status.setText(dataFromJson.getStatus());
                    date.setText(dataFromJson.getDate());


                } else if (pending.isChecked() && !statustemp.equals("100")) {   // CHECK IF PENDING RADIO BUTTON IS CLICKED AND STATUS!= 100
                    panno.setText(dataFromJson.getPanno());
                    mobileno.setText(dataFromJson.getMobileno());
                    status.setText(dataFromJson.getStatus());
                    date.setText(dataFromJson.getDate());

                }
                // The tag is set on every row, matching or not, so the item click handler can
                // always read the record.
                convertView.setTag(dataFromJson);
            } catch (Exception ex) {
                GlobalClass.onError("Error ", ex);

            }

            return convertView;
        }
    }
}
