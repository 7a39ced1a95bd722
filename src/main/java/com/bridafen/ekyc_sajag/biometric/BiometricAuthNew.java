package com.bridafen.ekyc_sajag.biometric;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.kyc.PanVerfication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Aadhaar fingerprint capture through an installed RD service app: INFO reports whether the
 * device is ready, CAPTURE returns the PID block in the extra "PID_DATA". A good capture is kept
 * for getPid_data and reported to the listener as onOKClickListener(2). The context must be the
 * Activity whose results reach onActivityResult.
 */
public class BiometricAuthNew implements View.OnClickListener, ActivityResult {

    public static final int INFO_REQ_CODE = 11;
    public static final int CAPTURE_REQ_CODE = 12;
    private static final String RD_INFO = "in.gov.uidai.rdservice.fp.INFO";
    private static final String RD_CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";
    /**
     * One fingerprint, XML PID block, production environment, 10 second timeout.
     */
    private static final String PID_OPTIONS = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" "
            + "pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\" env=\"P\"/><CustOpts/></PidOptions>";

    private Context context;
    private OnDialogueDismiss listener;
    private String pid_data = "";

    /**
     * The capture and reset buttons are looked up inside view.
     */
    public BiometricAuthNew(Context context, View view, OnDialogueDismiss listener) {
        this.context = context;
        this.listener = listener;
        View captureBtn = view.findViewById(R.id.bioCaptureBtn);
        View resetBtn = view.findViewById(R.id.bioResetBtn);
        if (captureBtn != null) captureBtn.setOnClickListener(this);
        if (resetBtn != null) resetBtn.setOnClickListener(this);
        PanVerfication.activityResult = this;
    }

    public void getDeviceInfo() {
        startRdService(new Intent(RD_INFO), INFO_REQ_CODE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bioCaptureBtn) {
            pid_data = "";
            Intent intent = new Intent(RD_CAPTURE);
            intent.putExtra("PID_OPTIONS", PID_OPTIONS);
            startRdService(intent, CAPTURE_REQ_CODE);
        } else if (v.getId() == R.id.bioResetBtn) {
            // Drops the last capture and asks the device again.
            pid_data = "";
            getDeviceInfo();
        }
    }

    private void startRdService(Intent intent, int reqCode) {
        try {
            ((Activity) context).startActivityForResult(intent, reqCode);
        } catch (ActivityNotFoundException e) {
            GlobalClass.showCustomToast(context, "No fingerprint device service (RD service) is installed");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) return;
        if (requestCode == INFO_REQ_CODE) {
            String info = data.getStringExtra("RD_SERVICE_INFO");
            if (info != null && !attribute(info, "status").equalsIgnoreCase("READY")) {
                GlobalClass.showCustomToast(context, "Fingerprint device is not ready");
            }
        } else if (requestCode == CAPTURE_REQ_CODE) {
            String pid = data.getStringExtra("PID_DATA");
            if (pid == null) return;
            // errCode 0 in the Resp element means a good capture; otherwise errInfo says why.
            if (attribute(pid, "errCode").equals("0")) {
                pid_data = pid;
                listener.onOKClickListener(2);
            } else {
                GlobalClass.showCustomToast(context, "Fingerprint capture failed: " + attribute(pid, "errInfo"));
            }
        }
    }

    public String getPid_data() {
        return pid_data;
    }

    private static String attribute(String xml, String name) {
        Matcher matcher = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(xml);
        return matcher.find() ? matcher.group(1) : "";
    }
}
