/*
 * Shows the review summary of an account-opening application fetched from the server, and runs the
 * sign, send-for-approval and PDF download actions from it. onCreateView wires two buttons and
 * sends the first fetch. Every request passes this fragment as its callback, so each reply arrives
 * in process, moves to the UI thread and is routed by message code in processData. displayData
 * sets the button and tab state from the approval fields, then fills each on-screen section. The
 * click handlers act on state that replies leave in fields (pdfUrl, eSignURL, isDocSigned,
 * approvalStatus). An e-sign result stored in GlobalClass.cdslResponse re-enters processData
 * through onActivityResult.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.constants.Forms;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.DownLoadManager;
import com.bridafen.ekyc_sajag.www.NetProcess;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as network callback, activity-result receiver and two-button dialog listener for its own
 * requests. Every SendDataToServer here passes this fragment as both callback arguments, so all
 * replies come back through process.
 */
public class Review extends Fragment implements NetProcess, ReqSent, ActivityResult, OnDialogueDismiss{

    private View rootView;
    private Button eSign, downloadBtn;
    /**
     * The eSign click handler compares the button label with ESIGN_TXT to pick its branch, and
     * displayData sets the label only from these two constants, so the label and the branch stay
     * in step.
     */
    private final String SEND_FOR_APPROVAL_TXT = "Send For Approval";
    private final String ESIGN_TXT = "E-Sign";
    /**
     * Holds the comma-split PDF_URL from the last successful 135 or 204 reply. It stays null until
     * then, or when the 135 reply has no PDF_URL. The two-document dialog callbacks read this field.
     */
    private String[] pdfUrl = null;
    /**
     * eSignURL is opened in the browser for vendors not handled in the app. It stays empty until
     * displayData reads ESIGN_URL, and while empty the eSign click does nothing on that path.
     * signedDocURL takes the raw PDF_URL string in displayData.
     */
    private String eSignURL = "", signedDocURL = "";
    /**
     * Becomes true in displayData when the form is complete or approvalStatus is 8. The download
     * click then offers the stored pdfUrl instead of asking the server to generate a new PDF.
     */
    private boolean isDocSigned = false;
    /**
     * One dialog is shared by every request. It is created in onCreateView before the first fetch
     * and closed in process after each reply is handled.
     */
    private CustomProgressDialog progressDialog;
    /**
     * The starting values sendForApproval 2 and approvalStatus 1 match the defaults displayData
     * uses when the reply lacks those keys. approvalStatus 1 means the eSign button is enabled
     * with the E-Sign label.
     */
    private int  sendForApproval = 2, approvalStatus = 1, enableDisableTabs=1;
    private TextView guardianselected,nonomineeselected;

    /**
     * Ignores requestCode and resultCode. Any non-empty GlobalClass.cdslResponse is handled as an
     * ESIGN_PDF reply. This runs processData directly rather than through process, so the progress
     * dialog is not closed here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            // If cdslResponse is null, isEmpty throws and the catch logs the exception.
            if(!GlobalClass.cdslResponse.isEmpty()){
                processData(GlobalClass.cdslResponse,MsgConstants.ESIGN_PDF);
            }
        }
        catch (Exception ex)
        {
            GlobalClass.error(ex);
        }
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static Review newInstance(int sectionNumber) {
        Review fragment = new Review();
        // The section number goes into the arguments Bundle, which the framework keeps when it
        // re-creates the fragment. Constructor parameters would be lost at that point.
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The framework re-creates fragments through this public no-argument constructor, so it must
     * stay.
     */
    public Review(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try
        {
            // Must exist before fetchDataFromServer at the end of this method, which hands it to
            // the request.
            progressDialog = new CustomProgressDialog();
            rootView = inflater.inflate(R.layout.review_details, container, false);
            // Stores this fragment in MainActivity's static activityResult field. The Review whose
            // view was created last holds that slot.
            MainActivity.activityResult = this;

            downloadBtn = rootView.findViewById(R.id.download);

            eSign = rootView.findViewById(R.id.eSign);
            // Each click sends two things: a mail request for the signed PDF, then either a
            // generate request or a download of the known URLs. The two requests can be in flight
            // together and share one progress dialog.
            downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendSignedPDFInMail();
                    // An unsigned document is generated on the server first, and the GENERATE_PDF
                    // reply then downloads it. A signed one uses pdfUrl from displayData, and if
                    // that is still null, displayPDF falls back to generatePdf.
                    if(!isDocSigned){
                        generatePdf();
                    }else {
                        displayPDF(pdfUrl);
                    }
                }
            });

            eSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label decides the action. "E-Sign", compared ignoring case, starts
                    // signing. Any other label, which is "Send For Approval" from displayData,
                    // posts an approval request.
                    if (eSign.getText().toString().equalsIgnoreCase(ESIGN_TXT)) {
                        // An empty vendor, or either of the two vendor constants, opens the in-app
                        // eSigner form. Any other vendor opens eSignURL in a browser.
                        if(GlobalClass.ESIGN_VENDOR.equalsIgnoreCase(Consts.NSDL) || GlobalClass.ESIGN_VENDOR.equalsIgnoreCase("") || GlobalClass.ESIGN_VENDOR.equalsIgnoreCase(Consts.ESIGNAPI)) {
                            GlobalClass.displayForm(Forms.eSigner, GlobalClass.mainContext);
                        }else
                        {
                            if (!eSignURL.isEmpty()) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(eSignURL));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Restricts the intent to the Chrome package. If that fails, the
                                // catch clears the package and lets the system choose. The buttons
                                // are hidden only after the first launch succeeds, so on the
                                // fallback path they stay visible.
                                i.setPackage("com.android.chrome");
                                try {
                                    startActivity(i);
                                    eSign.setVisibility(View.GONE);
                                    // For package names containing this string, the download
                                    // button is hidden as well once signing starts.
                                    if (GlobalClass.pkgName.contains("ekyc_basan")) {
                                        downloadBtn.setVisibility(View.GONE);
                                    }
                                } catch (ActivityNotFoundException ex) {
                                    // Chrome browser presumably not installed,
                                    // so allow user to choose instead
                                    i.setPackage(null);
                                    startActivity(i);
                                }
                            }
                        }
                    } else {
                        FormJsonData formJsonData = new FormJsonData();
                        formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
                        formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
                        // Example: a stored approvalStatus of 2 is sent as 3, while any other
                        // value, such as 1, is sent as -1. approvalStatus comes from the last
                        // review fetch.
                        formJsonData.add(JSONKeys.APPROVAL_STATUS, approvalStatus==2?3:-1);
                        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

                        // The reply returns through process with code SEND_FOR_APPROVAL. On
                        // success it disables eSign and locks the tabs.
                        new SendDataToServer(GlobalClass.mainContext, Review.this, Review.this, MsgConstants.SEND_FOR_APPROVAL,
                                formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            });
            // First request for this screen. Its reply goes to displayData, which fills every
            // section.
            fetchDataFromServer();
        }
        catch (Exception ex){
            GlobalClass.error(ex);
        }
        return rootView;
    }

    /**
     * Posts PAN, ROID and IMEI under MAIL_SIGNED_PDF. processData has no branch for this code, so
     * the reply only closes the progress dialog after parsing. Errors while building the request
     * are logged, and the caller goes on.
     */
    private void sendSignedPDFInMail(){
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

            new SendDataToServer(GlobalClass.mainContext, Review.this, Review.this, MsgConstants.MAIL_SIGNED_PDF,
                    formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        catch (Exception ex){
            GlobalClass.error(ex);
        }
    }

    /**
     * IS_DOWNLOAD 1 marks this as a generate-and-download request. A successful GENERATE_PDF reply
     * replaces pdfUrl and starts the download through displayPDF.
     */
    private void generatePdf(){
        FormJsonData formJsonData = new FormJsonData();
        formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
        formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
        formJsonData.add(JSONKeys.IS_DOWNLOAD, 1);

        new SendDataToServer(GlobalClass.mainContext, Review.this, Review.this, MsgConstants.GENERATE_PDF,
                formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called on first view creation and again after a successful e-sign, so the buttons and
     * sections reflect the signed state.
     */
    private void fetchDataFromServer(){
        FormJsonData formJsonData = new FormJsonData();
        formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
        formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
        formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

        new SendDataToServer(GlobalClass.mainContext, Review.this, Review.this, MsgConstants.FETCH_REVIEW_DET,
                formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }



    @Override
    public void process(final String result, final int msgCode) {
        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    processData(result, msgCode);
                    // Closes the dialog only after processData returns. Because processData
                    // catches its own exceptions, the dialog still closes when a reply fails to
                    // parse.
                    if (progressDialog != null) {
                        progressDialog.closeProgressDialog();
                    }
                }
            });
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Each reply must be a JSON array whose first object holds STATUS and MESSAGE. A parse failure
     * or missing key is reported through onError. Codes with no branch here, such as
     * MAIL_SIGNED_PDF, are parsed and then ignored.
     */
    public void processData(String result, int msgCode) {
        try {
            JSONArray jsonarray = new JSONArray(result);
            if (msgCode == MsgConstants.FETCH_REVIEW_DET) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                // Messages that are empty or only whitespace are not shown. The status check below
                // runs whether or not a message appeared.
                if (message.trim().length() > 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
                // On a failure status, displayData is not called, so the screen keeps whatever the
                // previous fetch showed.
                if (status== Consts.SUCCESS.value) {
                    displayData(jsonObject);
                }
            } else if (msgCode == MsgConstants.GENERATE_PDF) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if (message.trim().length() > 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
                if (status== Consts.SUCCESS.value) {
                    // The field takes the new URLs, so onOKClickListener and onCancelClickListener
                    // download what this reply offers.
                    pdfUrl = jsonObject.getString(JSONKeys.PDF_URL).split(",");
                    displayPDF(pdfUrl);
                }
            } else if (msgCode == MsgConstants.SEND_FOR_APPROVAL) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if (message.trim().length() > 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
                // After a successful submission, the eSign button is disabled and MainActivity is
                // told to lock its tabs.
                if (status== Consts.SUCCESS.value) {
                    eSign.setEnabled(false);
                    ((MainActivity)GlobalClass.mainContext).enableDisableTabs(false);
                }
            } else if (msgCode == MsgConstants.ESIGN_PDF) {
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                // ESIGN_PDF reverses the other branches' pattern. On success a fixed text is shown
                // and the review is fetched again, so formCompleted can hide eSign. On any other
                // status the server message is shown, even when it is empty.
                if (status== Consts.SUCCESS.value) {
                    fetchDataFromServer();
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Document signed successfully");
                }
                else{
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
            }
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * The parameter shadows the field, but every caller passes the field, and the dialog callbacks
     * read the field. One URL downloads at once, and two open a choice dialog; any other count
     * does nothing. An empty PDF_URL splits into one empty element, so an empty string reaches
     * DownLoadManager.
     */
    private void displayPDF(String[] pdfUrl){
        try {

            if (pdfUrl != null) {
                if(pdfUrl.length==1) {
                    new DownLoadManager(GlobalClass.mainContext, pdfUrl[0],false).startDownload();
                }
                else if(pdfUrl.length==2){
                    // The request code 1 is passed back to onOKClickListener and
                    // onCancelClickListener, which ignore it and download index 0 or 1.
                    GlobalClass.showAlertDialogWithInterface(GlobalClass.mainContext, Consts.VIEW_STR, Consts.EQ_FORM, Consts.COMM_FORM,  this, 1);
                }
            } else {
                // No URLs are known yet, so one is generated. The GENERATE_PDF reply sets the
                // field and calls back here.
                generatePdf();
            }

        }
        catch (Exception ex){
            GlobalClass.error(ex);
        }
    }

    /**
     * aadharavailable and FORMCOMPLETE are required. If either is missing, the exception lands in
     * the catch before any field or button changes, and no section is filled.
     */
    private void displayData(JSONObject jsonObject) {
        try {
            int aadharAvailable = jsonObject.getInt("aadharavailable");
            int formCompleted = jsonObject.getInt(JSONKeys.FORMCOMPLETE);

            sendForApproval = jsonObject.has(JSONKeys.SEND_FOR_APPROVAL) ? jsonObject.getInt(JSONKeys.SEND_FOR_APPROVAL) : 2;
            approvalStatus = jsonObject.has(JSONKeys.APPROVAL_STATUS) ? jsonObject.getInt(JSONKeys.APPROVAL_STATUS) : 1;
            // The global vendor is replaced on every fetch. When the key is absent it becomes
            // empty, which the eSign click treats like the in-app vendors.
            GlobalClass.ESIGN_VENDOR = jsonObject.has(JSONKeys.ESIGN_VENDOR) ? jsonObject.getString(JSONKeys.ESIGN_VENDOR) : "";
            int cdslVerificationStatus = jsonObject.has(JSONKeys.VERI_STATUS) ? jsonObject.getInt(JSONKeys.VERI_STATUS) : 0;

            // Button state is set in passes, and later passes override earlier ones. Example:
            // sendForApproval 1 with approvalStatus 1 first sets "Send For Approval". The
            // approvalStatus block then resets the label to "E-Sign" and enables the button, while
            // the tab block below still locks the tabs.
            if (sendForApproval == 1) {
                eSign.setText(SEND_FOR_APPROVAL_TXT);
                if (GlobalClass.pkgName.contains("ekyc_basan")) {
                    downloadBtn.setVisibility(View.GONE);
                }
            } else {
                eSign.setText(ESIGN_TXT);
                downloadBtn.setVisibility(View.VISIBLE);
            }

            if (approvalStatus == 1) {
                eSign.setEnabled(true);
                eSign.setText(ESIGN_TXT);
                downloadBtn.setVisibility(View.VISIBLE);
            } else if (approvalStatus == -1 || approvalStatus == 3) {
                eSign.setEnabled(false);
                if (GlobalClass.pkgName.contains("ekyc_basan")) {
                    downloadBtn.setVisibility(View.GONE);
                }
            }

            // Example: sendForApproval 1 with approvalStatus 3 locks the tabs. approvalStatus 2
            // with alleditableafterrej 2 calls the reject variant. approvalStatus 0 falls to the
            // last branch and unlocks the tabs.
            if (sendForApproval == 1 && (approvalStatus != 0 && approvalStatus != 2)) {
                ((MainActivity) GlobalClass.mainContext).enableDisableTabs(false);
            } else if (approvalStatus == 2 && GlobalClass.alleditableafterrej == 2) {
                ((MainActivity) GlobalClass.mainContext).enableDisableTabs_reject(false);
            } else {
                ((MainActivity) GlobalClass.mainContext).enableDisableTabs(true);
            }

            // If PDF_URL is absent, pdfUrl and signedDocURL keep their old values; ESIGN_URL is
            // read either way. A missing ESIGN_URL throws, and the exception is dropped so the
            // sections below still fill in.
            try {
                if (jsonObject.has(JSONKeys.PDF_URL)) {
                    signedDocURL = jsonObject.getString(JSONKeys.PDF_URL);
                    pdfUrl = jsonObject.getString(JSONKeys.PDF_URL).split(",");
                }
                eSignURL = jsonObject.getString(JSONKeys.ESIGN_URL);
            } catch (JSONException ex) {

            }

            // These run after the passes above, so they win. Form completion or approvalStatus 8
            // hides eSign, shows download and marks the document signed. A zero aadharavailable
            // hides only eSign.
            if (formCompleted == 1) {
                eSign.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.VISIBLE);
                isDocSigned = true;
            }
            if (aadharAvailable == 0) {
                eSign.setVisibility(View.GONE);
            }
            if (approvalStatus == 8) {
                eSign.setVisibility(View.GONE);
                downloadBtn.setVisibility(View.VISIBLE);
                isDocSigned = true;
            }

            // Each setter has its own try/catch. A missing key in one section leaves only that
            // section unfilled, and the sections after it still run.
            setPersonalDetails(jsonObject);
            setAddressDetails(jsonObject);
            setNomineeDetails(jsonObject);
            setGuardianDetails(jsonObject);
            setBankDetails(jsonObject);
            setAdditionalBankDetails(jsonObject);
            setTradePrefDetails(jsonObject);
            setDPPlanScheme(jsonObject);
        }
        catch (Exception ex){
            GlobalClass.error(ex);
        }
    }

    /**
     * Every key read here is required. A missing one throws before any TextView is set, so the
     * whole personal section keeps its layout text.
     */
    private void setPersonalDetails(JSONObject jsonObject){
        try {
            String name = jsonObject.getString("name");
            String maritalstatus = jsonObject.getString("maritalstatus");
            String emailid = jsonObject.getString("emailid");
            emailid.substring(Math.max(emailid.length() - 1, 0));
            String pemail = emailid;
            // semail and smobile stay null. TextView shows a null text as empty, so the secondary
            // email and mobile appear blank.
            String semail = null;
            String gender = jsonObject.getString("gender");
            String mobile = jsonObject.getString("mobile");;
            mobile.substring(Math.max(mobile.length() - 1, 0));
            String pmobile = mobile;
            String smobile = null;
            String birthcity = jsonObject.getString("birthcity");
            String father = jsonObject.getString("father");
            String birthcountry = jsonObject.getString("birthcountry");
            String mothersname = jsonObject.getString("mothersname");
            String mothersmaidenname = jsonObject.getString("mothersmaidenname");
            String birthdate = jsonObject.getString("birthdate");
            String panNo = jsonObject.getString("panno");
            String aadharNo = jsonObject.getString("aadharno");


            View personalDetView = rootView.findViewById(R.id.pd);
            TextView nameTV = personalDetView.findViewById(R.id.middleName);
            TextView emailTV = personalDetView.findViewById(R.id.email);
            TextView semailTV = personalDetView.findViewById(R.id.semail);
            TextView mobileTV = personalDetView.findViewById(R.id.mobile);
            TextView smobileTV = personalDetView.findViewById(R.id.smobile);
            TextView fatherTV = personalDetView.findViewById(R.id.father);
            TextView motherTV = personalDetView.findViewById(R.id.mother);
            final TextView motherMaidenNameTV = personalDetView.findViewById(R.id.motherMaidenName);
            TextView dobTV = personalDetView.findViewById(R.id.dob);
            TextView maritalStatusTV = personalDetView.findViewById(R.id.maritalStatusRG);
            TextView genderRGTV = personalDetView.findViewById(R.id.genderRG);
            TextView bithPlaceTV = personalDetView.findViewById(R.id.bithPlace);
            TextView birthCountryTV = personalDetView.findViewById(R.id.birthCountry);
            TextView panNoTV = personalDetView.findViewById(R.id.panNo);
            TextView aadharNumberTV = personalDetView.findViewById(R.id.aadharNumber);

            Button editpersonalbt = personalDetView.findViewById(R.id.editpersonal);
            editpersonalbt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Only a gender equal to "MALE", ignoring case, hides the maiden-name value and its
            // label. Any other value, including empty, shows both.
            if (gender.equalsIgnoreCase("MALE")) {
                motherMaidenNameTV.setVisibility(View.GONE);
                TextView MaidenNameLabel = personalDetView.findViewById(R.id.MaidenNameLabel);
                MaidenNameLabel.setVisibility(View.GONE);
            } else {
                motherMaidenNameTV.setVisibility(View.VISIBLE);
                TextView MaidenNameLabel = personalDetView.findViewById(R.id.MaidenNameLabel);
                MaidenNameLabel.setVisibility(View.VISIBLE);
            }
            // Names arrive as '|'-separated parts, and the pipe is escaped because replaceAll
            // takes a regex. Example: "RAVI|K|SHAH" becomes "RAVI K SHAH".
            name = name.replaceAll("\\|", " ");
            father = father.replaceAll("\\|", " ");
            mothersname = mothersname.replaceAll("\\|", " ");
            mothersmaidenname = mothersmaidenname.replaceAll("\\|", " ");


            nameTV.setText(name);
            emailTV.setText(pemail);
            semailTV.setText(semail);
            mobileTV.setText(pmobile);
            smobileTV.setText(smobile);
            fatherTV.setText(father);
            motherTV.setText(mothersname);
            motherMaidenNameTV.setText(mothersmaidenname);
            dobTV.setText(birthdate);
            // Marital status and gender are upper-cased for display, whatever case the server
            // sends.
            maritalStatusTV.setText(maritalstatus.toUpperCase());
            genderRGTV.setText(gender.toUpperCase());
            bithPlaceTV.setText(birthcity);
            birthCountryTV.setText(birthcountry);
            panNoTV.setText(panNo);
            aadharNumberTV.setText(aadharNo);
        }
        catch (Exception ex){
            GlobalClass.error(ex);
        }
    }

    private void setAddressDetails(JSONObject jsonObject){
        try {
            // Addresses are '|'-separated with at least eight parts: 0–2 lines, 3 city, 4 pin, 5
            // state, 6 country, 7 district. String.split drops trailing empty parts, so an empty
            // district leaves seven parts. Index 7 then throws after the earlier fields are set,
            // and the rest of the section stays unfilled.
            String corraddress[] = jsonObject.getString("corraddress").split("\\|");
            String restype = jsonObject.getString("restype");
            String resPh[] =  jsonObject.getString("resphone").split("\\|");
            String officePh[] = jsonObject.getString("officephone").split("\\|");;
            String perAddArr[] = jsonObject.getString("permaddress").split("\\|");;

            View correspondenceAddView = rootView.findViewById(R.id.ca);
            TextView address = correspondenceAddView.findViewById(R.id.address1);
            TextView pinCode = correspondenceAddView.findViewById(R.id.pinCode);
            TextView city = correspondenceAddView.findViewById(R.id.city);
            TextView state = correspondenceAddView.findViewById(R.id.state);
            TextView district = correspondenceAddView.findViewById(R.id.district);
            TextView country = correspondenceAddView.findViewById(R.id.country);
            TextView resDetRG = correspondenceAddView.findViewById(R.id.resDetRG);
            TextView officePhNo = correspondenceAddView.findViewById(R.id.officePhNo);
            TextView resPhNo = correspondenceAddView.findViewById(R.id.resPhNo);


            Button editcorrespondencebt = correspondenceAddView.findViewById(R.id.editcorrespondence);
            editcorrespondencebt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // getAddressString joins parts 0–2. The separate fields are filled from parts 3 to 7.
            String corrAddr = getAddressString(corraddress);
            address.setText(corrAddr);
            city.setText(corraddress[3]);
            pinCode.setText(corraddress[4]);
            state.setText(corraddress[5]);
            district.setText(corraddress[7]);
            country.setText(corraddress[6]);
            resDetRG.setText(restype);
            // A phone needs at least three '|' parts, which are joined with no separator. Example:
            // "022|1234|5678" becomes "02212345678", while "022||" splits to one part and shows
            // empty.
            if (resPh.length < 3) {
                resPhNo.setText("");
            } else {
                resPhNo.setText(resPh[0] + resPh[1] + resPh[2]);
            }
            if (officePh.length < 3) {
                officePhNo.setText("");
            } else {
                officePhNo.setText(officePh[0] + officePh[1] + officePh[2]);
            }


            View permanentAddrView = rootView.findViewById(R.id.pa);
            TextView addressp = permanentAddrView.findViewById(R.id.address1);
            TextView pinCodep = permanentAddrView.findViewById(R.id.pinCode);
            TextView cityp = permanentAddrView.findViewById(R.id.city);
            TextView statep = permanentAddrView.findViewById(R.id.state);
            TextView districtp = permanentAddrView.findViewById(R.id.district);
            TextView countryp = permanentAddrView.findViewById(R.id.country);
            Button editpermanentaddbtn = permanentAddrView.findViewById(R.id.editpermanentadd);

            // Read the same way as the correspondence address. If the permanent string has fewer
            // than eight parts, the exception stops the method before the block below is hidden.
            String permAddr = getAddressString(perAddArr);
            editpermanentaddbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            addressp.setText(permAddr);
            cityp.setText(perAddArr[3]);
            pinCodep.setText(perAddArr[4]);
            statep.setText(perAddArr[5]);
            districtp.setText(perAddArr[7]);
            countryp.setText(perAddArr[6]);
            // The permanent block is filled and then hidden as a whole through
            // GlobalClass.setViewVisibility.
            GlobalClass.setViewVisibility(permanentAddrView,View.GONE);

        }
        catch (Exception ex){
            GlobalClass.error(ex);
        }
    }

    private void setNomineeDetails(JSONObject jsonObject){
        try {
            String nname = jsonObject.getString("nname");
            String nbirthdate = jsonObject.getString("nbirthdate");
            String npan = jsonObject.getString("npan");
            String dajingrelation = jsonObject.getString("ndajingrelation");
            // Trimmed before splitting, so leading or trailing spaces do not end up in the first
            // or last part.
            String naddarr[] = jsonObject.getString("naddrress").trim().split("\\|");


            View nomineeDetailsView = rootView.findViewById(R.id.nd);
            // The nominee label is looked up from rootView rather than from the nominee block.
            TextView nominee = rootView.findViewById(R.id.nomineeLabel);

            View nomineeDetails = nomineeDetailsView.findViewById(R.id.gaurdianDetails);
            TextView NName = nomineeDetailsView.findViewById(R.id.name);
            TextView Ndob = nomineeDetailsView.findViewById(R.id.dob);
            TextView Npancardno = nomineeDetailsView.findViewById(R.id.panNo);
            TextView NpinCode = nomineeDetailsView.findViewById(R.id.pinCode);
            TextView Ncity = nomineeDetailsView.findViewById(R.id.city);
            TextView Nstate = nomineeDetailsView.findViewById(R.id.state);
            TextView Ndistrict = nomineeDetailsView.findViewById(R.id.district);
            TextView Ncountry = nomineeDetailsView.findViewById(R.id.country);
            Button editnomineebtn = nomineeDetailsView.findViewById(R.id.editnominee);

            editnomineebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // org.json's getString returns the text "null" for a JSON null, so this catches both a
            // null and a blank nominee name.
            if (nname.equalsIgnoreCase("null") || nname.trim().length() == 0) {
                nomineeDetails.setVisibility(View.GONE);
                editnomineebtn.setVisibility(View.GONE);
                nominee.setVisibility(View.VISIBLE);
                // Appends a line to whatever the label currently shows, and colours it with the
                // app's colour resource.
                nominee.setText(nominee.getText().toString() + "\nNo Nominee Selected");
                nominee.setTextColor(getResources().getColor(R.color.shilpa_blue));
            } else {
                String address = getAddressString(naddarr);
                nname = nname.replaceAll("\\|", " ");

                NName.setText(nname);
                Ndob.setText(nbirthdate);
                Npancardno.setText(npan);
                // Nominee addresses use index 3 city, 4 pin, 5 state, 6 district, 7 country. With
                // fewer than eight parts, the later fields stay unset and the catch logs the
                // exception.
                Ncity.setText(naddarr[3]);
                NpinCode.setText(naddarr[4]);
                Nstate.setText(naddarr[5]);
                Ndistrict.setText(naddarr[6]);
                Ncountry.setText(naddarr[7]);
            }
        }
        catch (Exception ex){
            GlobalClass.error(ex);
        }
    }

    /**
     * Follows the nominee logic with the g-prefixed keys. The "no guardian" label comes from
     * rootView and gets its own text.
     */
    private void setGuardianDetails(JSONObject jsonObject){
        try {
            String gname = jsonObject.getString("gname");
            String gbirthdate = jsonObject.getString("gbirthdate");
            String gpan = jsonObject.getString("gpan");
            String dajingrelation = jsonObject.getString("gdajingrelation");
            String gaddarr[] = jsonObject.getString("gaddrress").trim().split("\\|");


            View guardianDetailsView = rootView.findViewById(R.id.guardianedit);

            View guardianDetails = guardianDetailsView.findViewById(R.id.guardianDetails);
            TextView GName = guardianDetailsView.findViewById(R.id.name);
            TextView Gdob = guardianDetailsView.findViewById(R.id.dob);
            TextView Gpancardno = guardianDetailsView.findViewById(R.id.panNo);
            TextView GpinCode = guardianDetailsView.findViewById(R.id.pinCode);
            TextView Gcity = guardianDetailsView.findViewById(R.id.city);
            TextView Gstate = guardianDetailsView.findViewById(R.id.state);
            TextView Gdistrict = guardianDetailsView.findViewById(R.id.district);
            TextView Gcountry = guardianDetailsView.findViewById(R.id.country);
            Button editguardianbtn = guardianDetailsView.findViewById(R.id.editguardian);

            editguardianbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // A JSON null reads as the text "null", so that case and a blank name both hide the
            // guardian block and its edit button.
            if (gname.equalsIgnoreCase("null") || gname.trim().length() == 0) {
                guardianDetails.setVisibility(View.GONE);
                editguardianbtn.setVisibility(View.GONE);

                TextView guardianLabel = rootView.findViewById(R.id.guardianlabel);
                guardianLabel.setVisibility(View.VISIBLE);
                guardianLabel.setText(guardianLabel.getText().toString() + "\nNo Guardian Required");
                guardianLabel.setTextColor(getResources().getColor(R.color.shilpa_blue));
            } else {
                String address = getAddressString(gaddarr);
                gname = gname.replaceAll("\\|", " ");

                GName.setText(gname);
                Gdob.setText(gbirthdate);
                Gpancardno.setText(gpan);
                // Guardian addresses use the same index order as the nominee: 3 city, 4 pin, 5
                // state, 6 district, 7 country.
                Gcity.setText(gaddarr[3]);
                GpinCode.setText(gaddarr[4]);
                Gstate.setText(gaddarr[5]);
                Gdistrict.setText(gaddarr[6]);
                Gcountry.setText(gaddarr[7]);
            }
        }
        catch (Exception ex){
            GlobalClass.error(ex);
        }
    }

    /**
     * All eight keys are required. A missing one throws before any view changes, and the catch
     * logs it.
     */
    private void setRegulatoryInfo(JSONObject jsonObject){
        try {
            String occupation = jsonObject.getString("occupation");
            String annualincome = jsonObject.getString("annualincome");
            String yearsofexperience = jsonObject.getString("yearsofexperience");
            String pepstatus = jsonObject.getString("pepstatus");
            String action = jsonObject.getString("action");
            String occupdet = jsonObject.getString("occupdet");
            String pepstatusdetail = jsonObject.getString("pepdetails");
            String actiontext = jsonObject.getString("actiontext");


            View regulatoryDisclosureView = rootView.findViewById(R.id.rd);

            TextView pepstatusde = regulatoryDisclosureView.findViewById(R.id.pepstatusdetail);
            TextView regDetRGTV = regulatoryDisclosureView.findViewById(R.id.resDetRG);
            TextView labelpepstatusdetail = regulatoryDisclosureView.findViewById(R.id.labelpepstatusdetail);
            TextView labelspecifydetails = regulatoryDisclosureView.findViewById(R.id.labelspecifydetails);


            Button editregulatorybtn = regulatoryDisclosureView.findViewById(R.id.editregulatory);

            editregulatorybtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // An empty pepdetails hides both the value and its label. A non-empty one shows the
            // value, and the label keeps its layout visibility.
            if (!pepstatusdetail.equalsIgnoreCase("")) {
                pepstatusde.setVisibility(View.VISIBLE);
                pepstatusde.setText(pepstatusdetail);
            } else {
                pepstatusde.setVisibility(View.GONE);
                labelpepstatusdetail.setVisibility(View.GONE);
            }

            // actiontext goes into the resDetRG view of this block. When actiontext is empty, that
            // view and the "specify details" label are both hidden.
            if (!actiontext.equalsIgnoreCase("")) {
                regDetRGTV.setVisibility(View.VISIBLE);
                regDetRGTV.setText(actiontext);
            } else {
                regDetRGTV.setVisibility(View.GONE);
                labelspecifydetails.setVisibility(View.GONE);
            }

            TextView occupationTV = regulatoryDisclosureView.findViewById(R.id.occupation);
            TextView incomeTV = regulatoryDisclosureView.findViewById(R.id.income);
            TextView tradingExpTV = regulatoryDisclosureView.findViewById(R.id.tradingExp);
            TextView pepStatusTV = regulatoryDisclosureView.findViewById(R.id.pepStatus);
            TextView actionRGTV = regulatoryDisclosureView.findViewById(R.id.actionRG);
            TextView occupDetTV = regulatoryDisclosureView.findViewById(R.id.occupDet);

            occupationTV.setText(occupation.toUpperCase());
            incomeTV.setText(annualincome);
            tradingExpTV.setText(yearsofexperience);
            pepStatusTV.setText(pepstatus.toUpperCase());
            actionRGTV.setText(action);
            occupDetTV.setText(occupdet);
        }
        catch (Exception ex){
            GlobalClass.error(ex);
        }
    }


    /**
     * Joins parts 0–2, adding ", " only after a non-empty part. Example: ["12 Main St", "",
     * "Andheri"] gives "12 Main St, Andheri", and ["", "", "X"] gives "X". With fewer than three
     * parts, the index throws, the exception is logged and "" is returned.
     */
    String getAddressString(String[] addr) {
        try {
            String corrAddr = "";
            corrAddr = addr[0].trim().length() > 0 ? addr[0].trim() + ", " : addr[0].trim();
            corrAddr = corrAddr + (addr[1].trim().length() > 0 ? addr[1].trim() + ", " : addr[1].trim());
            corrAddr = corrAddr + addr[2].trim();
            return corrAddr;
        }
        catch (Exception ex){
            GlobalClass.error(ex);
        }
        return "";
    }

    private void setBankDetails(JSONObject jsonObject){
        try {
            // IFSC, MICR and account type may be missing and default to empty. pbankname,
            // pbankaddress and pbankactno are required, and a missing one leaves the whole section
            // unfilled.
            String ifsc ="";
            if(jsonObject.has("pifsc"))
                ifsc = jsonObject.getString("pifsc");
            String micr = "";
            if(jsonObject.has("pmicr"))
                micr = jsonObject.getString("pmicr");
            String bankname = jsonObject.getString("pbankname");
            String[] bankaddress = jsonObject.getString("pbankaddress").trim().split("\\|");
            String bankacctype = "";
            if(jsonObject.has("pbankacctype"))
                bankacctype = jsonObject.getString("pbankacctype");
            String bankactno = jsonObject.getString("pbankactno");


            View primaryBankDetailsView = rootView.findViewById(R.id.pb);
            TextView ifscCode = primaryBankDetailsView.findViewById(R.id.ifscCode);
            TextView micrCode = primaryBankDetailsView.findViewById(R.id.micrCode);
            TextView bankName = primaryBankDetailsView.findViewById(R.id.bankName);
            TextView accNumber = primaryBankDetailsView.findViewById(R.id.accNumber);
            TextView accounttype = primaryBankDetailsView.findViewById(R.id.accounttype);
            Button editprimarybankbtn = primaryBankDetailsView.findViewById(R.id.editprimarybank);
            editprimarybankbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The split bank address is not shown in this section.
            ifscCode.setText(ifsc);
            micrCode.setText(micr);
            bankName.setText(bankname);
            accounttype.setText(bankacctype);
            accNumber.setText(bankactno);
        }
        catch (Exception ex){
            GlobalClass.error(ex);
        }
    }

    private void setTradePrefDetails(JSONObject jsonObject){
        try {

            String segmentNames = jsonObject.getString("segmentnames");
            String branchcity = jsonObject.getString("branchcity");
            String paymentmode = jsonObject.getString("paymentmode");
            String investamt = jsonObject.getString("investamt");
            // Only the part before the first '|' of the cheque value is shown. For an empty
            // string, split gives one empty part, so the field is cleared.
            String cheque[] = jsonObject.getString("cheque").split("\\|");


            View view = rootView.findViewById(R.id.tp);
            TextView segmentNamesTV = view.findViewById(R.id.segmentOpted);
            TextView branchCityTV = view.findViewById(R.id.branchCity);
            TextView investAmtTV = view.findViewById(R.id.investAmt);
            TextView paymentModeTV = view.findViewById(R.id.paymentMode);
            TextView chequeTV = view.findViewById(R.id.cheque);

            segmentNamesTV.setText(segmentNames);
            branchCityTV.setText(branchcity);
            investAmtTV.setText(investamt);
            paymentModeTV.setText(paymentmode);
            if (cheque.length >= 1)
                chequeTV.setText(cheque[0]);
        }
        catch (Exception ex){
            GlobalClass.error(ex);
        }
    }

    private void setAdditionalBankDetails(JSONObject jsonObject){
        try {
            // Like the primary bank, IFSC, MICR and account type are optional. abankname and
            // abankactno are required.
            String ifsc = "";
            if(jsonObject.has("aifsc"))
                ifsc = jsonObject.getString("aifsc");
            String micr = "";
            if(jsonObject.has("amicr"))
                micr = jsonObject.getString("amicr");
            String bankname = jsonObject.getString("abankname");
            String bankacctype = "";
            if(jsonObject.has("abankacctype"))
                bankacctype = jsonObject.getString("abankacctype");
            String bankactno = jsonObject.getString("abankactno");

            // A blank bank name hides the whole additional-bank block. The IFSC check below is
            // separate.
            if (bankname.trim().isEmpty()) {
                rootView.findViewById(R.id.ab).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.ab).setVisibility(View.VISIBLE);
            }


            View additionalbankHeading =rootView.findViewById(R.id.additionalbankheading);
            TextView addBankLabel = additionalbankHeading.findViewById(R.id.addBankLabel);
            TextView NoaddBank = additionalbankHeading.findViewById(R.id.NoaddBank);

            View AdditionalBankDetailsView = rootView.findViewById(R.id.addtionalBankDetails);
            TextView ifscCode = AdditionalBankDetailsView.findViewById(R.id.ifscCode);
            TextView micrCode = AdditionalBankDetailsView.findViewById(R.id.micrCode);
            TextView bankName = AdditionalBankDetailsView.findViewById(R.id.bankName);
            TextView accNumber = AdditionalBankDetailsView.findViewById(R.id.accNumber);
            TextView accounttype = AdditionalBankDetailsView.findViewById(R.id.accounttype);

            // A blank IFSC shows the "no additional bank" text and hides the details and their
            // label, even when a bank name kept the outer block visible. The values are still
            // written into the hidden fields.
            if (ifsc.equalsIgnoreCase("")||ifsc.trim().length()==0)
            {
                NoaddBank.setVisibility(View.VISIBLE);
                AdditionalBankDetailsView.setVisibility(View.GONE);
                addBankLabel.setVisibility(View.GONE);
            }
            ifscCode.setText(ifsc);
            micrCode.setText(micr);
            bankName.setText(bankname);
            accNumber.setText(bankactno);
            accounttype.setText(bankacctype);
        }
        catch (Exception ex){
            GlobalClass.error(ex);
        }
    }

    /**
     * dpname and boclientid are required. dpid and the scheme list default to empty, and the
     * selected scheme defaults to 1.
     */
    private void setDPPlanScheme(JSONObject jsonObject){
        try {
            String dpNameStr = jsonObject.getString("dpname");
            String boClientIdStr = jsonObject.getString("boclientid");
            String dpidStr = "";
            if(jsonObject.has("dpid"))
                dpidStr = jsonObject.getString("dpid");
            int dpSchemeSelected = 1;
            if(jsonObject.has("selectedscheme"))
                dpSchemeSelected = jsonObject.getInt("selectedscheme");
            String dpSchemelistStr = "";
            if(jsonObject.has("dpschemeslist"))
                dpSchemelistStr = jsonObject.getString("dpschemeslist");

            // The DP block is hidden only when the client id is blank and the selected scheme is
            // 0. Either one alone keeps it visible.
            if (boClientIdStr.trim().isEmpty() && dpSchemeSelected == 0) {
                rootView.findViewById(R.id.dpbrk).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.dpbrk).setVisibility(View.VISIBLE);
            }

            View dPPlanSchemeView = rootView.findViewById(R.id.dpbrk);
            TextView dpName = dPPlanSchemeView.findViewById(R.id.dpName);
            TextView boClientId = dPPlanSchemeView.findViewById(R.id.boclientId);
            TextView dpid = dPPlanSchemeView.findViewById(R.id.dpid);
            TextView dpscheme = dPPlanSchemeView.findViewById(R.id.dpscheme);

            // The selected scheme indexes into the comma-separated list. Example: "A,B,C" with
            // selectedscheme 1 shows "B". With no list, "" splits to one empty part, so index 1
            // throws. That happens after the visibility change but before any text is set, and the
            // catch logs it.
            String[] dpSchemesArr = dpSchemelistStr.split(",");
            String scheme = dpSchemesArr[dpSchemeSelected];

            dpName.setText(dpNameStr);
            boClientId.setText(boClientIdStr);
            dpid.setText(dpidStr);
            dpscheme.setText(scheme);
        }
        catch (Exception ex){
            GlobalClass.error(ex);
        }
    }

    /**
     * Nothing is done when a request is reported sent. All handling waits for process.
     */
    @Override
    public void reqSent(int msgCode) {

    }

    /**
     * Reached only from the dialog that displayPDF opens when pdfUrl has two entries. The OK
     * choice downloads the first URL.
     */
    @Override
    public void onOKClickListener(int reqCode) {
        new DownLoadManager(GlobalClass.mainContext, pdfUrl[0],false).startDownload();
    }

    @Override
    public void onCancelClickListener(int reqCode) {
        // The second button of the same dialog downloads the second URL from the same pdfUrl
        // field.
        new DownLoadManager(GlobalClass.mainContext, pdfUrl[1],false).startDownload();
    }
}
