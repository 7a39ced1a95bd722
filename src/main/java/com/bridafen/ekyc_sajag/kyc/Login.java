package com.bridafen.ekyc_sajag.kyc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;

/**
 * The client's own entry, opened by Splashscreen when the form list names a client-access RO id
 * (already in GlobalClass.ROId) and no RM is saved. From here on the app runs as the client
 * (clientflag hides reports and logout); the lead number is asked for in Lead.
 */
public class Login extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        GlobalClass.clientflag = true;
        GlobalClass.clientaceessROID = GlobalClass.ROId;
        TextView companyName = findViewById(R.id.companyName);
        companyName.setText(GlobalClass.companyName);
        Button proceed = findViewById(R.id.proceed);
        proceed.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(Login.this, Lead.class));
        finish();
    }
}
