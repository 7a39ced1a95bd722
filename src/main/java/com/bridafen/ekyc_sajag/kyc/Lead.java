/*
 * Activity where the user enters a lead number and submits it. The trimmed number is stored in
 * GlobalClass.LeadId and sent with GlobalClass.ROId and the device IMEI under MsgConstants.LEAD.
 * process appends each object of the reply array, as JSON text, to the static leadArray, then
 * opens AccountOpenForm and finishes. The back button is disabled on this screen.
 */
package com.bridafen.ekyc_sajag.kyc;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.ConnectionProcess;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Lead extends AppCompatActivity implements NetProcess, ReqSent,ConnectionProcess, View.OnClickListener{

    /**
     * Static, so entries persist across instances of this screen. process appends to it and
     * nothing shown removes entries.
     */
    public static ArrayList<String> leadArray = new ArrayList<>();
    private TextView lead1,lead2,lead3,time1,time2,time3,cname1,cname2,cname3,city1,city2,city3,location1,location2,location3;
    private EditText leadno;
    private CustomProgressDialog progressDialog;

    private Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead);

        progressDialog = new CustomProgressDialog();
        leadno = findViewById(R.id.leadno);

        // Registers this activity as GlobalClass.mainContext, so any code reading that field sees
        // this screen.
        GlobalClass.mainContext = this;

        submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveId();
            }
        });
    }
    private void saveId() {
        FormJsonData formJsonData = new FormJsonData();
        // Stored globally before sending, so GlobalClass.LeadId holds the typed value even if the
        // request fails.
        GlobalClass.LeadId = leadno.getText().toString().trim();
        formJsonData.add(JSONKeys.USERNAME, GlobalClass.ROId);
        formJsonData.add(JSONKeys.LEAD,  GlobalClass.LeadId);
        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(Lead.this));

        new SendDataToServer(Lead.this, Lead.this, this, MsgConstants.LEAD,
                formJsonData.getByteArr(), progressDialog).
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void reqSent(int msgCode) {
    }

    @Override
    public void process(String result, int msgCode) {

        try {
            if (progressDialog != null) progressDialog.closeProgressDialog();
            JSONArray jsonarray = new JSONArray(result);
            JSONObject jsonObject = new JSONObject();
            // Each element is appended, then AccountOpenForm is started and this activity finished
            // inside the loop. An empty array leaves the user on this screen.
            for (int i = 0; i < jsonarray.length(); i++) {
                jsonObject =  jsonarray.getJSONObject(i);
                leadArray.add(jsonObject.toString());
                setleadData();

                Intent intent = new Intent(Lead.this, AccountOpenForm.class);
                startActivity(intent);
                finish();
            }

            } catch (Exception e) {
            GlobalClass.onError("Error in LeadActivity", e);
        }

    }

    private void setleadData()
    {
        for(int i = 0; i< leadArray.size(); i++)
        {
        }
    }
    @Override
    public void onBackPressed() {

    }

    @Override
    public void connected() {

    }

    @Override
    public void serverNotAvailable() {

    }

    @Override
    public void onClick(View view) {
    }
}
