/*
 * Fetches a file from a URL with the Android DownloadManager into a folder named after the app on
 * external storage, then offers to open it. The constructor takes the file name from the URL path,
 * decides whether a download is needed, and registers a completion receiver only in that case;
 * startDownload then either enqueues the request or shows "File already exists". The receiver
 * checks the finished download's status, records success in ObjectHolder.pdfFilesMap and shows an
 * alert whose Open button hands the file to a viewer. startDownload must follow the constructor,
 * because it sets the dm and enqueue fields the receiver reads.
 */
package com.bridafen.ekyc_sajag.www;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.MobileInfo;

import java.io.File;
import java.net.URL;

public class DownLoadManager {

    private String appName;

    private String fileName;

    private Context context;
    private DownloadManager dm;
    private String url;
    private long enqueue;
    private boolean download;
     private String filePath;
    private CustomProgressDialog progressDialog;
    private BroadcastReceiver receiver;

    public DownLoadManager(Context context, String url, boolean forceDownload) {
        try {
            this.context = context;
            this.url = url;
            appName = MobileInfo.getAppName(context);
            URL parsedUrl = new URL(url);
            // Takes the last path segment as the file name: /docs/form.pdf gives form.pdf, but
            // URL.getFile keeps any query, so /docs/form.pdf?v=2 gives form.pdf?v=2, and /docs/
            // gives docs because split drops trailing empty strings.
            String files[] = parsedUrl.getFile().split("\\/");
            fileName = files[files.length - 1];
            // A name never seen before must be downloaded; a known name uses its stored flag,
            // which the receiver sets to false after a successful download.
            if (!ObjectHolder.pdfFilesMap.containsKey(fileName)) {
                download = true;
            } else {
                download = ObjectHolder.pdfFilesMap.get(fileName);
            }
            File sdCard = Environment.getExternalStorageDirectory();
            File rootDir = new File(sdCard, appName);
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            File file = new File(rootDir, fileName);
            filePath = file.getAbsolutePath();
            // A missing local copy or forceDownload overrides the map and forces a download.
            if (!file.exists()) {
                download = true;
            }
            if (forceDownload) {
                download = true;
            }
            progressDialog = new CustomProgressDialog();
            // An instance that downloads registers its own receiver. It answers only the broadcast
            // for this instance's enqueue id, which comes once that download has ended, and then
            // unregisters.
            receiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // A missing extra reads as 0; the id check makes the receiver ignore
                    // completions of other downloads.
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && downloadId == enqueue) {
                        // Unregistered before anything else, so each instance handles at most one
                        // completion broadcast.
                        DownLoadManager.this.context.unregisterReceiver(this);
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(enqueue);
                        Cursor c = dm.query(query);
                        // An empty cursor means the download is no longer listed, and control
                        // falls through to the failure alert.
                        if (c.moveToFirst()) {
                            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                                String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                if (progressDialog != null) {
                                    progressDialog.closeProgressDialog();
                                }
                                // Storing false makes later instances for the same file name skip
                                // the download while the file still exists and forceDownload is
                                // off.
                                ObjectHolder.pdfFilesMap.put(fileName, false);
                                showAlertDialog("Download Complete");
                                return;
                            }
                        }
                        // Failed, or removed from the download list.
                        if (progressDialog != null) {
                            progressDialog.closeProgressDialog();
                        }
                        GlobalClass.showAlertDialog(DownLoadManager.this.context, "Download failed");
                    }
                }
            };
            // Without a pending download the receiver is never registered, and startDownload shows
            // the existing-file alert instead.
            if (download) {
                context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startDownload() {
        try {
            if (download) {
                if (progressDialog != null) {
                    progressDialog.showProgressDialog(context, "Downloading " + fileName + "...");
                }
                dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setTitle("Downloading");
                request.setDescription("Downloading " + fileName);
                File file = new File(filePath);
                // Removes the old copy so the new download is written under the same name that
                // filePath points at.
                if (file.exists()) {
                    file.delete();
                }
                // The target is "/" plus the app name inside the public external directory, which
                // is the same folder the constructor created.
                request.setDestinationInExternalPublicDir("/" + appName, fileName);
                // enqueue holds the id that the receiver compares broadcasts against.
                enqueue = dm.enqueue(request);
            } else {
                showAlertDialog("File already exists");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Closes the dialog shown above and drops the receiver if enqueueing fails.
            if (progressDialog != null) {
                progressDialog.closeProgressDialog();
            }
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Opens the system list of downloads, whatever the download state of this instance.
     */
    public void showDownload() {
        try {
            Intent i = new Intent();
            i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable alert from R.layout.alert_layout with the logo hidden and msg as its
     * text; context must be an Activity for getLayoutInflater.
     */
    private void showAlertDialog(String msg) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.alert_layout, null);
            alertDialogBuilder.setView(dialogView);
            dialogView.findViewById(R.id.logo).setVisibility(View.GONE);
            TextView textView = dialogView.findViewById(R.id.msg);
            textView.setText(msg);
            alertDialogBuilder.setCancelable(false).setPositiveButton("Open", new DialogInterface.OnClickListener() {
                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        dialog.dismiss();
                        if (!filePath.isEmpty()) {
                            File file = new File(filePath);
                            // Opens the file only if it is still on disk; otherwise it shows the
                            // file_not_found string as a toast.
                            if (file.exists()) {
                                // The authority is the package name plus ".provider";
                                // FileProvider.getUriForFile throws IllegalArgumentException when
                                // no configured provider covers the file, and the catch below
                                // reports it.
                                String authority = GlobalClass.mainContext.getApplicationContext().getPackageName() + ".provider";
                                Uri uri = FileProvider.getUriForFile(GlobalClass.mainContext, authority, file);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // The read grant lets the viewer open the content URI, and
                                // NO_HISTORY keeps the viewer out of the back stack once the user
                                // leaves it.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                context.startActivity(intent);
                            } else {
                                GlobalClass.showCustomToast(context, context.getResources().getString(R.string.file_not_found));
                            }
                        }
                    } catch (Exception e) {
                        GlobalClass.onError("", e);
                    }
                }
            });
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = alertDialogBuilder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
