/*
 * Runs the launch screen: it gets the runtime permissions, then registers for notifications, reads
 * the app version and device id and opens a connection whose connected callback asks the server
 * for the form sequence. Server replies come back through process, keyed by message code. The
 * form-sequence reply fills the shared form list and global settings and records the minimum
 * version, download link and companion apps. loadNextScreen then routes in a fixed order: update
 * dialog, companion app downloads, silent login with stored credentials, or a login screen.
 * Permission results must arrive before initProcess runs, because only that method creates the
 * shared preferences, progress dialog and connection.
 */
package com.bridafen.ekyc_sajag;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.Struct.DownloadAppStruct;
import com.bridafen.ekyc_sajag.Struct.StructFormInfo;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.connection.Connect;
import com.bridafen.ekyc_sajag.connection.ConnectionProcess;
import com.bridafen.ekyc_sajag.connection.MobileInfo;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.kyc.AccountOpenForm;
import com.bridafen.ekyc_sajag.kyc.Login;
import com.bridafen.ekyc_sajag.kyc.RMLogin;
import com.bridafen.ekyc_sajag.notification_gcm.RegisterGCM;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.connection.Connectivity;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;
import com.bridafen.ekyc_sajag.www.SharedPref;
import com.bridafen.ekyc_sajag.www.apkInstaller.DownloadAPK;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splashscreen extends Activity implements NetProcess, ConnectionProcess, ReqSent, OnDialogueDismiss {
    TextView WaitStatus;
    private TextView waithStatus;
    /**
     * Parsed from the version name as a float, so versions compare as decimals: "1.10" reads as
     * 1.1 and ranks below "1.2".
     */
    private float currentAppVerion;
    private CustomProgressDialog progressDialog;
    /**
     * Starts at -1 so that, until a version row arrives, no non-negative app version counts as out
     * of date.
     */
    private float minAppVerion = -1;
    /**
     * Download link taken from the version row's label; onOKClickListener opens it or shows a
     * toast when it is still empty.
     */
    private String appLink = "";
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult does not check it.
     */
    int PERMISSION_ALL = 1;
    String PERMISSIONS[] = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    private String pkgName = "";
    /**
     * Set only by a form row with id -2; it turns the dialog's second button from Skip into
     * Cancel, and Cancel closes the app.
     */
    private boolean forceUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // Hiding Title bar of this activity screen

        setContentView(R.layout.activity_splashscreen);
        ImageView logoIV=findViewById(R.id.logo);
        waithStatus = findViewById(R.id.WaitStatus);
        // The package name is kept both globally and locally; a substring of it picks the logo
        // here and the HTTPS switch in setSSLURL.
        GlobalClass.pkgName = MobileInfo.getPackageName(Splashscreen.this);
        pkgName = MobileInfo.getPackageName(Splashscreen.this);
        if(pkgName.contains("ekyc_narnolia")){
            logoIV.setImageResource(R.drawable.narnolia);
        }


        // With any permission missing, setup waits for onRequestPermissionsResult; otherwise it
        // starts at once.
        if (!GlobalClass.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        } else {
            initProcess();
        }
        // Runs on every onCreate, whether or not the permissions have been granted yet.
        setSSLURL(pkgName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open progress dialog when the screen leaves the foreground.
        if (progressDialog != null) {
            progressDialog.closeProgressDialog();
        }
    }
    /**
     * Switches both static base URLs from http: to https: when the package name contains any entry
     * of the sslclients array. URLs containing "172.168" are left unchanged. The loop stops at the
     * first match. A second call changes nothing, because "https:" does not contain "http:".
     */
    private void setSSLURL(String pkgName) {
        String sslClients[] = getResources().getStringArray(R.array.sslclients);
        for (int i = 0; i < sslClients.length; i++) {
            if (pkgName.contains(sslClients[i])) {
                if (!Config.HTTP_URL.contains("172.168")) {
                    Config.HTTP_URL = Config.HTTP_URL.replace("http:", "https:");
                    Config.WEBAPI_HTTP_URL = Config.WEBAPI_HTTP_URL.replace("http:", "https:");
                }
                break;
            }
        }
    }

    /**
     * Runs only once every permission is granted. It must run before the server replies arrive,
     * because process and loadNextScreen use the shared preferences and the progress dialog
     * created here.
     */
    private void initProcess() {

        ObjectHolder.sharedPref = new SharedPref(Splashscreen.this);
        new RegisterGCM(this);

        TextView versionTxt = findViewById(R.id.version);
        // The version name must be a plain decimal such as "2.5"; Float.parseFloat throws on a
        // value like "2.5.1".
        currentAppVerion = Float.parseFloat(MobileInfo.getAppVersionName(this));
        versionTxt.setText("V : " + currentAppVerion);

        WaitStatus = findViewById(R.id.WaitStatus);

        // Requires READ_PHONE_STATE, which the permission check before initProcess has confirmed.
        GlobalClass.IMEI_NUMBER = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        progressDialog = new CustomProgressDialog();
        // When the connection is ready, connected() is called, and that starts the form-sequence
        // request.
        Connect.connect(this, this);
    }

    private void checkTypeOfConnection() {

        if (Connectivity.isInternetOn(Splashscreen.this)) {
            if (Connectivity.isConnectedMobile(Splashscreen.this)) {
                if (!Connectivity.isConnectedFast(Splashscreen.this)) {
                    WaitStatus.setText("You Don't have a fast internet connection may cause problems");
                }
            }
        } else {
            WaitStatus.setText("You Are not connected to internet ");
        }
    }

    /**
     * Companion apps from rows with form id -100; while the list is non-empty, loadNextScreen
     * hands it to DownloadAPK instead of going on to login.
     */
    ArrayList<DownloadAppStruct> appList = new ArrayList<>();


    private void startTimmer(final int sec) {
        try {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (ObjectHolder.formInfoList.size() > 0) {
                        loadNextScreen();
                    } else {
                        startTimmer(2000);
                    }
                }
            }, sec);
        } catch (Exception e) {
            GlobalClass.onError("Error in MobileInfo", e);

        }

    }

    /**
     * Picks the next step, in priority order. With current 2.5 and minimum 3.0 it shows the update
     * dialog (reqCode 1). Otherwise, pending companion apps are downloaded. Otherwise a stored
     * username triggers sendLoginReq. With no stored username, an empty ROId opens RMLogin and a
     * non-empty one opens Login.
     */
    private void loadNextScreen() {
        if (currentAppVerion < minAppVerion) {
            if (forceUpdate) {
                GlobalClass.showAlertDialogWithInterface(this, "New Version available", "Download", "Cancel", Splashscreen.this, 1);
            } else {
                GlobalClass.showAlertDialogWithInterface(this, "New Version available", "Download", "Skip", Splashscreen.this, 1);
            }

        } else {
            if (appList.size() > 0) {
                new DownloadAPK(Splashscreen.this, appList, this, waithStatus);
            } else {
                // ROId is non-empty here only if the first form row carried a client-access id.
                if (ObjectHolder.sharedPref.getValue(JSONKeys.USERNAME, "").isEmpty()) {
                    if (GlobalClass.ROId.trim().isEmpty()) {
                        Intent intent;
                        intent = new Intent(Splashscreen.this, RMLogin.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent;
                        intent = new Intent(Splashscreen.this, Login.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    sendLoginReq();
                }
            }
        }
    }

    /**
     * Logs in again silently with the username and password kept in shared preferences. ROId is
     * set to the username before sending. The reply returns to process under RMLOGIN.
     */
    private void sendLoginReq() {
        String userNameStr = ObjectHolder.sharedPref.getValue(JSONKeys.USERNAME, "");
        String passwordStr = ObjectHolder.sharedPref.getValue(JSONKeys.PASSWORD, "");
        GlobalClass.ROId = userNameStr;
        FormJsonData formJsonData = new FormJsonData();
        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(Splashscreen.this));
        formJsonData.add(JSONKeys.USERNAME, userNameStr);
        formJsonData.add(JSONKeys.PASSWORD, passwordStr);
        formJsonData.add(JSONKeys.FCM_TOKEN, Consts.notificaionToken);
        formJsonData.add(JSONKeys.APP_VERSION, MobileInfo.getAppVersionName(Splashscreen.this));

        SendDataToServer sendDataToServer = new SendDataToServer(Splashscreen.this, Splashscreen.this, this,
                MsgConstants.RMLOGIN, formJsonData.getByteArr(), progressDialog);
        sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public void connected() {
        // The request is built on the UI thread, and the reply returns through process with the
        // FETCH_FORM_SEQUENCE code.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FormJsonData formJsonData = new FormJsonData();
                formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(Splashscreen.this));
                formJsonData.add(JSONKeys.APP_VERSION, currentAppVerion + "");
                SendDataToServer sendDataToServer = new SendDataToServer(Splashscreen.this, Splashscreen.this, Splashscreen.this,
                        MsgConstants.FETCH_FORM_SEQUENCE, formJsonData.getByteArr(), progressDialog);
                sendDataToServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    @Override
    public void serverNotAvailable() {
    }

    @Override
    public void reqSent(int msgCode) {
    }

    @Override
    public void process(String result, int msgCode) {
        try {
            JSONArray jsonary;
            // Emptying the list means the following loadNextScreen skips DownloadAPK and goes on
            // to login routing.
            if (msgCode == MsgConstants.APPS_INSTALLED) {
                appList.clear();
                loadNextScreen();
            } else if (msgCode == MsgConstants.RMLOGIN) {
                JSONArray jsonarray = new JSONArray(result);
                // Only a reply of exactly one object is acted on; any other length is silently
                // ignored.
                if (jsonarray.length() == 1) {
                    JSONObject jsonObject = jsonarray.getJSONObject(0);
                    int status;
                    GlobalClass.ROId = ObjectHolder.sharedPref.getValue(JSONKeys.USERNAME, "");
                    String msg = jsonObject.getString(JSONKeys.MESSAGE);
                    status = jsonObject.getInt(JSONKeys.STATUS);
                    // Status 1 stores the login data and opens the account form; any other status
                    // shows the server message and stays on this screen.
                    if (status == 1) {
                        GlobalClass.processLoginResp(jsonObject);

                        Intent intent = new Intent(this, AccountOpenForm.class);
                        startActivity(intent);
                        finish();
                    } else {
                        GlobalClass.showAlertDialog(this, msg);
                    }
                }
            } else {
                // Any other message code is treated as the form-sequence reply, an array with one
                // row per form plus special control rows.
                jsonary = new JSONArray(result);
                int formId, formSeq;
                String formName, formLabel;
                JSONObject jobj;
                ObjectHolder.formInfoList.clear();

                for (int i = 0; i < jsonary.length(); i++) {
                    jobj = jsonary.getJSONObject(i);
                    formId = jobj.getInt(JSONKeys.FORMID);
                    formName = jobj.getString(JSONKeys.FORM_NAME);
                    formLabel = jobj.getString(JSONKeys.FORM_LABEL);
                    formSeq = jobj.getInt(JSONKeys.FORM_SEQ);

                    // The first row also carries app-wide settings, and optional keys get
                    // defaults. Company name and relation are read with no defaults, so if either
                    // is missing, the JSONException skips every setting after it. Parsing of the
                    // rows still goes on.
                    if (i == 0) {
                        try {
                            GlobalClass.companyName = jobj.getString(JSONKeys.COMPANY_NAME);
                            GlobalClass.relationList = jobj.getString(JSONKeys.RELATION);
                            GlobalClass.USE_NSDL_ESIGN_APP = jobj.has(JSONKeys.USE_NSDL_ESIGN_APP) ? jobj.getInt(JSONKeys.USE_NSDL_ESIGN_APP) : 0;
                            GlobalClass.kycSrc = jobj.has(JSONKeys.KYC_SRC) ? jobj.getString(JSONKeys.KYC_SRC) : "-1";
                            GlobalClass.ROId = jobj.has(JSONKeys.CLIENT_ACCESS_ROID) ? jobj.getString(JSONKeys.CLIENT_ACCESS_ROID) : "";
                            GlobalClass.showBranch = jobj.has(JSONKeys.SHOW_BRANCH) ? jobj.getString(JSONKeys.SHOW_BRANCH) : "2";
                            GlobalClass.blockedEmailId = jobj.has(JSONKeys.BLOCKED_EMAIL_ID) ? jobj.getString(JSONKeys.BLOCKED_EMAIL_ID) : "";
                            GlobalClass.showchangeforgetpass = jobj.has(JSONKeys.SHOW_CHANGEFORGOTPASS) ? jobj.getInt(JSONKeys.SHOW_CHANGEFORGOTPASS) : 2;
                            GlobalClass.showCity = jobj.has(JSONKeys.SHOW_CITY) ? jobj.getInt(JSONKeys.SHOW_CITY) : 2;
                            GlobalClass.saveCityNames((jobj.has(JSONKeys.CITY) ? jobj.getString(JSONKeys.CITY) : ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // Ids -1, -2 and -3 are version rows: the name holds the minimum version and
                    // the label holds the download link. Id -100 marks a companion app. Every
                    // other id, including 0 and ids below -3, is a real form. For example, rows 1,
                    // 2, -2 and -100 give two forms, a forced update and one app.
                    if (formId < 0 && formId > -4) {

                        minAppVerion = Float.parseFloat(formName);
                        appLink = formLabel;
                    } else if (formId != -100) {
                        ObjectHolder.formInfoList.add(new StructFormInfo(formId, formName, formSeq, formLabel));
                    }
                    if (formId == -2) {
                        forceUpdate = true;
                        GlobalClass.saveCityNames((jobj.has(JSONKeys.CITY) ? jobj.getString(JSONKeys.CITY) : ""));
                    }
                    if (formId == -100) {
                        appList.add(new DownloadAppStruct(jobj.getString(JSONKeys.COMPANY_NAME), formLabel, formName));
                    }
                }
                if ((progressDialog != null)) {
                    progressDialog.closeProgressDialog();
                }
                // When no real form row arrives, nothing moves on, and the splash stays up.
                if (ObjectHolder.formInfoList.size() > 0) {
                    loadNextScreen();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onOKClickListener(int reqCode) {
        // reqCode is not checked, so this handles any dialog raised with this listener.
        if (appLink.isEmpty()) {
            GlobalClass.showCustomToast(Splashscreen.this, "Application URL not found");
        } else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
            startActivity(browserIntent);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCancelClickListener(int reqCode) {
        // In the forced case, finishAffinity closes this activity and the ones below it in the
        // task.
        if (forceUpdate) {
            finishAffinity();
        } else {
            // Skip goes on as an up-to-date app does: companion apps, stored login, client or RM login.
            minAppVerion = currentAppVerion;
            loadNextScreen();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any denied entry closes the app. An empty result array leaves the flag true, so
        // initProcess still runs.
        boolean permissionGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                permissionGranted = false;
                break;
            }
        }
        if (permissionGranted) {
            initProcess();
        } else {
            finishAffinity();
        }
    }
}
