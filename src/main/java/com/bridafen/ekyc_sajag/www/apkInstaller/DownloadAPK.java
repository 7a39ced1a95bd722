/*
 * Downloads a list of APK files one at a time through the system DownloadManager and opens the
 * package installer for each one, skipping any whose same or newer version is already on the
 * device. The constructor puts the list and the result callback in GlobalClass statics, starts the
 * first download and registers a completion receiver. Each finished download goes to installApp,
 * which advances count and calls startDownload for the next entry, so count, filePath and enqueue
 * always describe the current app. The end is reported through GlobalClass.process with
 * APPS_INSTALLED, either when the installed count reaches the list size or when startDownload
 * fails.
 */
package com.bridafen.ekyc_sajag.www.apkInstaller;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.Struct.DownloadAppStruct;
import com.bridafen.ekyc_sajag.connection.MobileInfo;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.io.File;
import java.util.ArrayList;

public class DownloadAPK extends BroadcastReceiver {
    /**
     * Id returned by DownloadManager for the current request; the completion receiver ignores
     * broadcasts for any other id.
     */
    private long enqueue;
    /**
     * Stays null until the first download is enqueued, which keeps the completion receiver idle
     * before then.
     */
    private DownloadManager dm;
    private String url;
    private Context context;
    private boolean download;
    /**
     * Index into GlobalClass.appList of the app being handled; installApp moves it forward.
     */
    private int count = 0;
    private String fileName;
    /**
     * Absolute path of the current app's APK, set by initFilePath and read by installApp.
     */
    private String filePath, appName;

    private CustomProgressDialog progressDialog;
    /**
     * Status label updated with the name of the file being downloaded.
     */
    private TextView waitStatus;

    /**
     * An instance built this way has no context or list of its own, so its onReceive works only
     * through the static GlobalClass state.
     */
    public DownloadAPK() {
    }

    /**
     * The context must be an Activity, because initFilePath and startDownload cast it to one.
     */
    public DownloadAPK(final Context context, final ArrayList<DownloadAppStruct> appList, NetProcess process, TextView _waithStatus) {

        try {
            this.context = context;
            // Kept in statics so that a receiver made with the no-argument constructor sees the
            // same list and callback.
            GlobalClass.appList = appList;
            this.waitStatus = _waithStatus;
            GlobalClass.process = process;
            appName = MobileInfo.getAppName(context);
            if (appList.size() > 0) {
                startDownload();
            }

            // Installs the downloaded APK once the current download has finished successfully;
            // other apps' downloads, and any while none of this list is enqueued, are passed over
            BroadcastReceiver receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {

                    String action = intent.getAction();
                    long downloadId = intent.getLongExtra(
                            DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    // A missing extra reads as 0, and only the id of the latest enqueued request
                    // is accepted.
                    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && dm != null && downloadId == enqueue) {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(enqueue);
                        Cursor c = dm.query(query);
                        if (c.moveToFirst()) {
                            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                                String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                if (count < appList.size()) {
                                    installApp();
                                }
                            }
                        }
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void installApp() {
        try {
            // FileProvider resolves this authority only if a provider with the same name is
            // declared; otherwise getUriForFile throws, and the catch below ends this step.
            String authority = context.getApplicationContext().getPackageName() + ".provider";
            String apkPackageName = getPackageNameVersionByAPK(filePath);
            // The string has the form "name#version", and a false result means the package is
            // absent or older than the APK.
            if (!isPackageInstalled(apkPackageName)) {
                File apkFile = new File(filePath);
                Uri uri = FileProvider.getUriForFile(
                        context,
                        authority,
                        apkFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The read grant lets the installer open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
                // The next download starts at once, without waiting for the user to finish this
                // install.
                count++;

                startDownload();
            } else {
                // An app that is already current counts as installed; once every entry is counted,
                // completion is reported instead of moving on.
                GlobalClass.appInstalledCount++;
                if (GlobalClass.appInstalledCount >= GlobalClass.appList.size()) {
                    GlobalClass.process.process("", MsgConstants.APPS_INSTALLED);
                } else {
                    count++;
                    startDownload();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startDownload() {
        try {
            // When count has reached the list size, nothing happens.
            if (count < GlobalClass.appList.size()) {
                final DownloadAppStruct downloadAppStruct = GlobalClass.appList.get(count);
                final String fileName = downloadAppStruct.getAppName();
                String appLink = downloadAppStruct.getAppLink();
                int appVersion = downloadAppStruct.getAppVersion();
                initFilePath(fileName);
                final File file = new File(filePath);
                // An APK already on disk is installed without downloading it again; installApp
                // calls back here, so a run of files already present is handled recursively.
                if (file.exists()) {
                    installApp();
                } else {
                    dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(appLink));
                    request.setTitle("Downloading");
                    request.setDescription("Downloading " + fileName);
                    File file1 = new File(filePath);
                    if (file1.exists()) {
                        file1.delete();
                    }
                    // This is the same directory and name that initFilePath used, so filePath
                    // points at the downloaded file.
                    request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);

                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            waitStatus.setText("Downloading " + fileName);
                        }
                    });

                    enqueue = dm.enqueue(request);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialog != null) {
                progressDialog.closeProgressDialog();
            }
            // A failure is reported the same way as completion, so the caller stops waiting either
            // way.
            GlobalClass.process.process("", MsgConstants.APPS_INSTALLED);
        }
    }

    private void initFilePath(String fileName) {
        try {
            // If the cast or the lookup fails, filePath keeps its previous value.
            File downloadsDir = ((Activity) context).getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(downloadsDir, fileName);
            filePath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Expects "packageName#versionCode"; true if the same or a newer version is already installed
    private boolean isPackageInstalled(String packagenameNVerion) {

        // Starts as true, so only the checks below can turn it false; for example "pkg#12" against
        // installed version 10 gives false, and against version 12 gives true. A missing "#" or a
        // non-numeric version throws out to the caller.
        boolean found = true;
        try {
            String pkgName = packagenameNVerion.split("#")[0];
            int versionCode_apkFile = Integer.parseInt(packagenameNVerion.split("#")[1]);

            PackageInfo packInfo = context.getPackageManager().getPackageInfo(pkgName, 0);

            if (packInfo == null) {
                found = false;
            } else {
                int versionCode = packInfo.versionCode;

                if (versionCode_apkFile > versionCode) {
                    found = false;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    /**
     * Returns "packageName#versionCode", such as "pkg#7", and returns "" when the path or the
     * context is null.
     */
    public String getPackageNameVersionByAPK(final String _strAPKPath) {
        String strRetVal = "";
        int versionCode = 0;
        try {
            if (null == _strAPKPath)
                return "";
            Log.d("APK", "getPackageNameByAPK(): " + _strAPKPath);

            if (null == context) {
                Log.e("APK", "Context is null");
                return "";
            }

            PackageInfo packInfo = context.getPackageManager().getPackageArchiveInfo(_strAPKPath, 0);
            // If the archive cannot be parsed, packInfo is null, and the exception is caught, so
            // the result is "#0".
            strRetVal = packInfo.packageName;
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("Pkg Name", "RetVal: " + strRetVal);

        return strRetVal + "#" + versionCode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Each broadcast delivered here counts one more installed app, and completion is
            // reported only at the moment the count equals the list size.
            GlobalClass.appInstalledCount++;
            if (GlobalClass.appInstalledCount == GlobalClass.appList.size()) {
               GlobalClass.process.process("", MsgConstants.APPS_INSTALLED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
