/*
 * Runs one signing step for an Esigner screen. A request method starts the signing activity for
 * signUrl with startActivityForResult, so context must be an Activity. That Activity must then
 * pass the result to this object's onActivityResult, together with the PDF, AUA code and document
 * URL. The result extras decide what is sent to the server. The reply to the log request returns
 * through process and processData, which either starts the second document on esigner or lets it
 * move on through setdata.
 */
package com.bridafen.ekyc_sajag.Quatalor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.quatalor.quatalor.Quatalor;
import com.bridafen.ekyc_sajag.Forms.Esigner;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Starts Quatalor signing for signUrl. When the result comes back it logs the outcome to the
 * server (306) and, on success, updates the PDF status (308).
 */
public class Quatalor_API implements ReqSent, NetProcess
{

    /**
     * Request codes that tell the two launches apart in onActivityResult; both results are then
     * handled the same way.
     */
    public static int REQUEST_CODE_OTP = 201;
    public static int REQUEST_CODE_BIO = 202;
    private Context context;
    /**
     * Fixed at construction; signUrl is passed to the signing activity, and both values go out
     * with every log request.
     */
    private String documentid,signUrl;
    private CustomProgressDialog progressDialog;
    /**
     * processData reads and changes its signKraFile flag and calls it to move on.
     */
    public Esigner esigner;

    public Quatalor_API(Context context, String documentid, String signUrl,CustomProgressDialog progressDialog,Esigner esigner)
    {
        this.context = context;
        this.documentid = documentid;
        this.signUrl = signUrl;
        this.progressDialog = progressDialog;
        this.esigner = esigner;
    }

    public void requestForEsignOTP() {
        try {
            // The URL goes in the "url" extra and the result returns to the host Activity under
            // REQUEST_CODE_OTP; any exception, such as no matching activity, is only printed.
            Intent intent = new Intent(context, Quatalor.class);
            intent.putExtra("url", signUrl);
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_OTP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestForEsignBIO() {
        try {
            // Launched by action string rather than by class, so a matching activity must be
            // installed; if none is, the exception is printed and nothing else happens.
            Intent intent = new Intent("com.gspl.leegalityhelper.Quatalor");
            intent.putExtra("url", signUrl);
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_BIO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * resultCode is not checked, and only the "error" and "message" extras decide. An error wins
     * over a message, and with neither extra nothing is sent. A null data intent throws on
     * hasExtra, and the catch only prints it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data,String outputpdf, String auacode,String documenturl)
    {
        try {
            //To check which API's call is returning
            if (requestCode == REQUEST_CODE_OTP)
            {
                String error = null,message = null;
                if (data.hasExtra("error"))
                    error = data.getExtras().getString("error");
                if (data.hasExtra("message"))
                    message = data.getExtras().getString("message");
                if (error != null){
                    saveesignlogsandpdf(Consts.FAILURE.value,error,outputpdf,auacode,documenturl);
                }
                else if (message != null){
                    // On success the form status update is sent before the log, each as its own
                    // asynchronous request.
                    updatepdfstatus(GlobalClass.Pan,GlobalClass.Segment);
                    saveesignlogsandpdf(Consts.SUCCESS.value,message,outputpdf,auacode,documenturl);
                }

            }else if (requestCode == REQUEST_CODE_BIO)
            {
                String error = null,message = null;
                if (data.hasExtra("error"))
                    error = data.getExtras().getString("error");
                if (data.hasExtra("message"))
                    message = data.getExtras().getString("message");
                if (error != null){
                    saveesignlogsandpdf(Consts.FAILURE.value,error,outputpdf,auacode,documenturl);
                }
                else if (message != null){
                    updatepdfstatus(GlobalClass.Pan,GlobalClass.Segment);
                    saveesignlogsandpdf(Consts.SUCCESS.value,message,outputpdf,auacode,documenturl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updatepdfstatus(String pan,String segment){
        try{
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, pan);
            formJsonData.add(JSONKeys.SEGMENT, segment);
            // Its reply carries UPDATE_FORM_STATUS, which processData ignores, so only the dialog
            // closing in process follows it.
            new SendDataToServer(context, Quatalor_API.this,  Quatalor_API.this , MsgConstants.UPDATE_FORM_STATUS, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception e){GlobalClass.onError("", e);}
    }

    /**
     * Its reply, tagged QUATALOR_ESIGN_RESPONSE, is the one that moves esigner forward.
     */
    public void saveesignlogsandpdf(int status , String responsemsg , String outputpdf,String auacode,String documenturl){
        try{
                FormJsonData formJsonData = new FormJsonData();
                formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
                formJsonData.add(JSONKeys.DOCUMENT_ID, documentid);
                formJsonData.add(JSONKeys.ESIGN_URL, signUrl);
                formJsonData.add(JSONKeys.STATUS, status);
                formJsonData.add(JSONKeys.MESSAGE, responsemsg);
                formJsonData.add(JSONKeys.OUTPUT_PDF, outputpdf);
                formJsonData.add(JSONKeys.AUA_CODE, auacode);
                formJsonData.add(JSONKeys.DOCUMENT_URL, documenturl);
                new SendDataToServer(context, Quatalor_API.this, Quatalor_API.this, MsgConstants.QUATALOR_ESIGN_RESPONSE, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void reqSent(int msgCode) {

    }

    @Override
    public void process(final String result, final int msgCode) {
        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
                public void run() {
                    processData(result, msgCode);
                    if (progressDialog != null)
                        progressDialog.closeProgressDialog();
                }
            });
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    public void processData(String result, int msgCode) {
        try {
            final JSONArray jsonarray = new JSONArray(result);
            if (msgCode == MsgConstants.QUATALOR_ESIGN_RESPONSE)
            {
                if(jsonarray.length() > 0) {
                    JSONObject jsonObject = jsonarray.getJSONObject(0);
                    int status = jsonObject.getInt(JSONKeys.STATUS);
                    String message = jsonObject.getString(JSONKeys.MESSAGE);
                    if (status == Consts.SUCCESS.value) {

                        // With signKraFile at 1, the flag becomes 2 before signNextDoc, so the
                        // next successful reply goes to setdata. The first success moves 1 to 2
                        // and signs the next document; the second calls setdata. Any other value
                        // goes straight to setdata.
                        if (esigner.signKraFile == 1) {

                            esigner.signKraFile = 2;
                            esigner.signNextDoc();
                        } else {
                            esigner.setdata();
                        }

                    } else {
                        // On failure esigner is not advanced, and a blank message shows nothing.
                        if (message.trim().length() > 0)
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                    }
                }else{
                    // An empty reply counts as done: esigner moves on through setdata with no
                    // status check.
                    esigner.setdata();
                    if (progressDialog != null)
                        progressDialog.closeProgressDialog();
                }
            }

        } catch (Exception e)
        {
            GlobalClass.onError("", e);
        }
    }
}
