/*
 * Runs one server connection attempt as an AsyncTask. onPreExecute may show a ProgressDialog on
 * the UI thread, doInBackground opens the socket off that thread, and onPostExecute dismisses the
 * dialog. The new TCPClient is stored in ObjectHolder.client. Its ConnectionProcess learns the
 * outcome through the socket callbacks, not through the task's result.
 */
package com.bridafen.ekyc_sajag.connection;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.bridafen.ekyc_sajag.www.ObjectHolder;

public class ConnectTOServer extends AsyncTask<Object, Void, String> {
    private ConnectionProcess process;
    private Context context;
    /**
     * Only the (Context, ConnectionProcess) constructor turns this on by default; the others leave
     * it false unless it is passed in.
     */
    private boolean showProgress;
    private ProgressDialog mDialog;
    private String msg;


    public ConnectTOServer(Context context) {
        this.context = context;
    }

    public ConnectTOServer(Context context, ConnectionProcess process) {
        this.context = context;
        this.process = process;
        showProgress = true;
    }

    public ConnectTOServer(Context context, ConnectionProcess process, String msg) {
        this.context = context;
        this.process = process;
        this.msg = msg;
    }

    public ConnectTOServer(ConnectionProcess process) {
        this.process = process;
    }
    public ConnectTOServer(Context context, ConnectionProcess process, boolean showProgress) {
        this.context = context;
        this.process = process;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        try {
            super.onPreExecute();
            if (showProgress) {
                setDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (showProgress) {
                dismissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void setDialog() {

        // Without a Context no dialog can be built, so none is shown.
        if (context != null) {
            mDialog = new ProgressDialog(context);
            String strMsg;
            if(msg == null){
                strMsg = "Please Wait...";
            }else {
                strMsg = msg;
            }
            mDialog.setMessage(strMsg);
            mDialog.show();
        }
    }

    private void dismissDialog() {
        if (context != null) {
            mDialog.dismiss();
        }
    }
    /**
     * Nothing is attempted when Connectivity reports no network. The client is stored globally
     * before connect is called, so other code can reach it through ObjectHolder.client.
     */
    private void connect() {
        try {
            if (Connectivity.getNetworkState(context)) {
                ObjectHolder.client = new TCPClient(process);
                ObjectHolder.client.connect(Config.BC_IP, Config.BC_PORT);
            }
        } catch (Exception e) {
            ObjectHolder.client.onError("Error in connect method: " + this.getClass().getName(), e);
        }
    }

}
