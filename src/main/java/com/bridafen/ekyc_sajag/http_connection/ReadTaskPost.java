/*
 * execute(url) runs onPreExecute on the UI thread to show the dialog, doInBackground on a worker
 * thread to post the body, and onPostExecute back on the UI thread. The status field links the two
 * threads: doInBackground sets it and onPostExecute passes it on. The constructors set either a
 * progress message or a read timeout, never both.
 */
package com.bridafen.ekyc_sajag.http_connection;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts the pairs as a URL-encoded form to the URL given to execute, with a progress dialog, and
 * hands the response body and HTTP status to netProcess on the UI thread. When no response came
 * at all, the body is "" and the status 0.
 */
public class ReadTaskPost extends AsyncTask<String, Void, String> {
    /**
     * 60 seconds, always used for connecting and used for reading unless the readTimeout
     * constructor overrides it.
     */
    private static final int DEFAULT_TIMEOUT = 60 * 1000;

    private Context context;
    private NetProcess netProcess;
    private List<NameValuePair> list;
    private String progressMsg = "Please Wait...";
    private int readTimeout = DEFAULT_TIMEOUT;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible to the UI thread.
     */
    private int status;
    private ProgressDialog mDialog;

    public ReadTaskPost(Context context, NetProcess netProcess, List<NameValuePair> list) {
        this.context = context;
        this.netProcess = netProcess;
        this.list = list;
    }

    public ReadTaskPost(Context context, NetProcess netProcess, List<NameValuePair> list, String progressMsg) {
        this(context, netProcess, list);
        this.progressMsg = progressMsg;
    }

    /**
     * readTimeout in milliseconds; 0 waits for the reply without limit, as the eSign calls do.
     */
    public ReadTaskPost(Context context, NetProcess netProcess, List<NameValuePair> list, int readTimeout) {
        this(context, netProcess, list);
        this.readTimeout = readTimeout;
    }

    /**
     * The pairs as a form body: name=value joined with '&', both URL-encoded in UTF-8.
     */
    public static String getReqData(List<NameValuePair> list) {
        StringBuilder body = new StringBuilder();
        try {
            for (NameValuePair pair : list) {
                // The '&' goes only between pairs: ("a","1") and ("b","x y") give "a=1&b=x+y", and
                // a null value gives "c=".
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
                body.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            GlobalClass.error(e);
        }
        return body.toString();
    }

    @Override
    protected void onPreExecute() {
        try {
            // With no context no dialog is shown, but the request is still sent.
            if (context != null) {
                mDialog = new ProgressDialog(context);
                mDialog.setMessage(progressMsg);
                // Not cancelable, so the dialog stays until onPostExecute dismisses it.
                mDialog.setCancelable(false);
                mDialog.show();
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            // The body is encoded before connecting, so its byte length is known for fixed-length
            // streaming.
            byte[] body = getReqData(list).getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(DEFAULT_TIMEOUT);
            connection.setReadTimeout(readTimeout);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Sends Content-Length and streams the body without buffering it all in the
            // connection.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Reading the response code completes the request and waits for the reply, within
            // readTimeout.
            status = connection.getResponseCode();
            // From 400 upward the body comes from the error stream, which may be null. The caller
            // then gets "" with the real status, for example 500, which tells it apart from status
            // 0 with no reply.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            return in == null ? "" : read(in);
        } catch (IOException e) {
            // Any I/O failure, including a timeout or a malformed URL, reports status 0 and an
            // empty body.
            GlobalClass.error(e);
            status = 0;
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        // Closes the stream it is given, whether reading ends normally or throws.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // Errors from dismissing are caught so that netProcess is still called.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
        netProcess.process(result, status);
    }
}
