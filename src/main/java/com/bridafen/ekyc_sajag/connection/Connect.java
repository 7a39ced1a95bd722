/*
 * Checks connectivity and warns the user with a toast when the link is slow or absent; when a link
 * exists it starts a ConnectTOServer task without a progress dialog, and the outcome arrives later
 * through cProcess.
 */
package com.bridafen.ekyc_sajag.connection;

import android.content.Context;
import android.os.AsyncTask;

import com.bridafen.ekyc_sajag.GlobalClass;

public class Connect {

    public static void connect(Context context, ConnectionProcess cProcess) {
        try {
            GlobalClass.log("connected::");
            if (Connectivity.isConnected(context))
            {
                if (!Connectivity.isConnectedFast(context))
                {
                    GlobalClass.showCustomToast(context, "Your internet connection is too slow, it may take some time");
                }
                // THREAD_POOL_EXECUTOR runs the task in parallel instead of queueing it behind
                // other AsyncTasks on the default serial executor.
                new ConnectTOServer(context, cProcess, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                GlobalClass.showCustomToast(context, "Please check your internet connection");
            }
        } catch (Exception e) {
            GlobalClass.onError("Error in Connect class ", e);
        }
    }
}
