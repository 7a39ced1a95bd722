/*
 * Drives signing of the account-opening PDFs once the form is complete. On creation it picks an
 * eSign route from GlobalClass settings and asks the server to generate the PDFs. The GENERATE_PDF
 * reply, handled in processData, fills formCompleted, rawPdfURL and pdfUrlHM and sets which
 * buttons show. Button clicks and dialog callbacks (onOKClickListener for OTP,
 * onCancelClickListener for biometric) pick a segment, and sendReqForEsign sends it to the server,
 * Quatalor_API, a web-view activity or the NSDL app. Replies return through process/processData or
 * onActivityResult, and each signed document triggers signNextDoc in the same mode until only the
 * download and new-form buttons remain.
 */
package com.bridafen.ekyc_sajag.Forms;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.Quatalor.Quatalor_API;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.biometric.BiometricAuthNew;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.connection.MobileInfo;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.Msg;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.http_connection.ReadTaskPost;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.kyc.AccountOpenForm;
import com.bridafen.ekyc_sajag.kyc.EsignerNSDLWebView;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.kyc.WebResponseReceiver;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.DownLoadManager;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own network callback (NetProcess, ReqSent), click listener, activity-result target
 * and dialog listener, so all replies and user choices meet in this one object's fields.
 */
public class Esigner extends Fragment implements NetProcess, ReqSent,
		View.OnClickListener, ActivityResult, OnDialogueDismiss {
	private View rootView;
	private Button getOTP, eSignBtn, download, newform, bioeSignBtn,
			biometric, physicallySignBtn, biometricResetBtn,
			downloadNomineeForm;
	private TextView dpName, nsdlbioapp, clientprefix;
	private RadioButton bothAlertRB, emailAlertRB, smsAlertRB;
	private RadioGroup alertRG, autoSquareOffRG;
	private RadioButton autoSquareOff_yesRB, autoSquareOff_noRB;
	private Spinner fundSPSpinner, introducerSpinner;
	private View aadharLayout,
			aadharOTPLayout;
	private EditText nameET, clientCodeET, mobileET, aadharNumberET, otpET;
	private int dpAccType = 1;
	private int dpTypeInt = 1;
	private JSONObject dpMasterJsonObj;
	private int dpAccExists = 1, openAccWith = 1;
	/**
	 * Signing mode read from the QUATALOR_ESIGN_API reply: 1 starts the OTP flow and 2 the
	 * biometric flow in Quatalor_API.
	 */
	private int otpMode;
	private BiometricAuthNew biometricAuthNew;
	/**
	 * auacode is passed on to Quatalor_API.onActivityResult; TransID is taken from the last
	 * ESIGN_PDF or status reply and sent back when the user proceeds past a name-mismatch warning.
	 */
	private String auacode, TransID;
	
	private CheckBox consentCB;
	/**
	 * Vendor codes compared against eSignVendor; onCreateView sets eSignVendor to NSDL, CDSL or
	 * ESIGNAPI, so the default of EMUDRA below is always replaced.
	 */
	private int CDSL = 1, EMUDRA = 2,NSDL=3,ESIGNAPI=4;
	private int eSignVendor = 2;
	private Quatalor_API quatalor_api;
	/**
	 * When true, a successful sign reply carries the signed PDF URL; when false (set for EMUDRA)
	 * it carries ESIGN_REQ_URL, which is opened in WebResponseReceiver. onActivityResult sets it
	 * back to true before handling a stored web-view response.
	 */
	private boolean eSignResponse = true;

	/**
	 * Request code for the NSDL app launch; its result goes to the last branch of
	 * onActivityResult, which reads signedResponse.
	 */
	private int REQUEST_CODE = 100;
	private CustomProgressDialog progressDialog;
	private String COMMODITY = "Commodity", NON_COMMODITY = "Non Commodity";
	/**
	 * Signing progress: 0 or 201 means nothing has been signed yet, 2 means the commodity PDF is
	 * signed and the non-commodity one is next, and 1 is set here once the last document is
	 * signed.
	 */
	private int formCompleted = 0;
	/**
	 * Both come from splitting the server's comma-separated PDF_URL; rawPdfURL holds the unsigned
	 * files, and its length (1 or 2) decides whether two segments must be signed.
	 */
	private String[] pdfUrl, rawPdfURL;
	private String outputpdf, outputpdfurl, segment;
	/**
	 * Passed as the dialog request code for the "eSign using" choice and for signNextDoc, so the
	 * OK and Cancel callbacks know to start a signing request.
	 */
	private int ESIGN_REQ_CODE = 100;
	private int VIEWPDF_REQ_CODE = 101;
	private int ESIGN_RES_CODE = 102;
	/**
	 * Download targets keyed from 1. After signing, key 2 holds the signed commodity PDF and key 1
	 * the last one signed, and the download button offers a choice only when there are exactly two
	 * entries.
	 */
	private HashMap<Integer, String> pdfUrlHM = new HashMap<Integer, String>();
	private String nomineeFormURL = "",documenturl;
	private static final String ACTION_ESIGNRESPONSE = "com.nsdl.egov.esign.rdservice.fp.CAPTURE";

	/**
	 * Static so the client code and its prefix carry over between instances of this fragment; "-1"
	 * marks a value the server did not send, and the send methods turn a "-1" prefix into "".
	 */
	private static String clientCode="";
	private static String preclientcode="";
	/**
	 * 1 means a KRA document must be signed before the segment PDFs; it is reset to 2 once the KRA
	 * reply arrives.
	 */
	public int signKraFile = 2;
	/**
	 * Remembers whether the last request used OTP so that signNextDoc signs the next document the
	 * same way.
	 */
	private boolean eSignUsingOTP = true;

	/**
	 * Stores the section number in the arguments bundle under GlobalClass.ARG_SECTION_NUMBER.
	 */
	public static Esigner newInstance(int sectionNumber) {
		Esigner fragment = new Esigner();
		Bundle args = new Bundle();
		args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Registers itself as MainActivity.activityResult and disables the tabs while signing, then
	 * fires generatePDF; the view is returned before that reply arrives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.esigner_fragment_layout, null);
		progressDialog = new CustomProgressDialog();
		MainActivity.activityResult = this;
		initViews();
		((MainActivity) GlobalClass.mainContext).enableDisableTabs(false);
		// With no vendor configured, AADHAR_BRIDGE as the AUA picks NSDL and anything else CDSL. A
		// configured ESIGNAPI or NSDL value is used as is, and any other value falls back to CDSL.
		if (GlobalClass.ESIGN_VENDOR.trim().isEmpty()) {
			if (GlobalClass.AUA_SUBAUA.equalsIgnoreCase(Consts.AADHAR_BRIDGE)) {
				eSignVendor = NSDL;
				eSignBtn.setText("Sign PDF using OTP");
			} else {
				eSignVendor = CDSL;
				eSignBtn.setText("Sign PDF using OTP");
			}
		} else if(GlobalClass.ESIGN_VENDOR.equalsIgnoreCase(Consts.ESIGNAPI)){
			eSignVendor = ESIGNAPI;
			eSignBtn.setText("Sign PDF using OTP");
		} else if (GlobalClass.ESIGN_VENDOR.equalsIgnoreCase(Consts.NSDL)) {
			eSignVendor = NSDL;
			eSignBtn.setText("Sign PDF using OTP");
		} else {
			eSignVendor = CDSL;
			eSignBtn.setText("Sign PDF using OTP");
		}
		nsdlbioapp.setVisibility(View.GONE);
		// Offer the NSDL eSign app download only when it is not installed
		if(eSignVendor == NSDL) {
			if(appInstalledOrNot("com.nsdl.egov.sdkEsignAuth"))
			{
				nsdlbioapp.setVisibility(View.GONE);
			}else {
				nsdlbioapp.setVisibility(View.VISIBLE);
			}
		}
		generatePDF();
		return rootView;
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
	 * exception is the only thing read as "not installed".
	 */
	private boolean appInstalledOrNot(String packageName) {
		PackageManager pm = getActivity().getPackageManager();
		boolean app_installed;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Finds the views, wires every button to onClick and applies rules keyed on the app's package
	 * name. Any exception is passed to GlobalClass.error, so the rest of the setup is skipped from
	 * the failing line on.
	 */
	private void initViews() {
		try {
		nameET = rootView.findViewById(R.id.name);
		mobileET = rootView.findViewById(R.id.mobile);
		aadharNumberET = rootView.findViewById(R.id.aadharNumber);
		clientCodeET = rootView.findViewById(R.id.clientCode);
		clientprefix = rootView.findViewById(R.id.clientprefix);
		otpET = rootView.findViewById(R.id.otpET);
		aadharLayout = rootView.findViewById(R.id.aadharLayout);
		aadharOTPLayout = rootView.findViewById(R.id.aadharOTPLayout);
		rootView.findViewById(R.id.otpBtnLayout);
		consentCB = rootView.findViewById(R.id.consentCB);

		getOTP = rootView.findViewById(R.id.getOTP);
		biometric = rootView.findViewById(R.id.bioCaptureBtn);
		biometricResetBtn = rootView.findViewById(R.id.bioResetBtn);
		physicallySignBtn = rootView.findViewById(R.id.physicallySignBtn);
		eSignBtn = rootView.findViewById(R.id.eSignBtn);
		bioeSignBtn = rootView.findViewById(R.id.bioeSignBtn);
		download = rootView.findViewById(R.id.download);
		downloadNomineeForm = rootView.findViewById(R.id.download_nominee);
		newform = rootView.findViewById(R.id.newClient);
		nsdlbioapp = rootView.findViewById(R.id.nsdlbioapp);

		getOTP.setOnClickListener(this);
		biometric.setOnClickListener(this);
		eSignBtn.setOnClickListener(this);
		bioeSignBtn.setOnClickListener(this);
		download.setOnClickListener(this);
		downloadNomineeForm.setOnClickListener(this);
		newform.setOnClickListener(this);
		physicallySignBtn.setOnClickListener(this);
		nsdlbioapp.setOnClickListener(this);
		// The manual-signing button starts hidden and is shown here only for packages whose name
		// contains "basan"; displayData may show it later.
		physicallySignBtn.setVisibility(View.GONE);
		if(MobileInfo.getPackageName(GlobalClass.mainContext).toLowerCase().contains("basan")) {
			physicallySignBtn.setVisibility(View.VISIBLE);
		}

		if(MobileInfo.getPackageName(GlobalClass.mainContext).toLowerCase().contains("pcs")) {
			clientCodeET.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		}

		// Caps the client code at 4 characters, for example "12345" cannot be entered, in packages
		// containing "ekyc_profitmart".
		if(GlobalClass.pkgName.contains("ekyc_profitmart")) {
			int maxLength = 4;
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(maxLength);
			clientCodeET.setFilters(FilterArray);
		}

		setOnTextChangeListeners();


		// Verifies the Aadhaar number each time an edit leaves exactly 12 characters, so fixing
		// one digit of a full number sends a new request; setText from displayData also triggers
		// it.
		aadharNumberET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length() == 12) {
					verfiyAadharNumber();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		}catch (Exception e){
			GlobalClass.error(e);
		}
	}

	/**
	 * For packages containing "pcs", keeps the client code field starting with the first two
	 * characters of the static clientCode filled in by displayData.
	 */
	private void setOnTextChangeListeners() {
		clientCodeET.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// Keep the first two characters of the client code fixed
				if(MobileInfo.getPackageName(GlobalClass.mainContext).toLowerCase().contains("pcs")) {
					// Example: with clientCode "AB123", typing "X" resets the field to "AB" and
					// moves the cursor to the end; the reset text then passes the check, so the
					// watcher does not loop.
					String codePrefix = Esigner.clientCode.substring(0, 2);
					if (!charSequence.toString().startsWith(codePrefix.substring(0, 2))) {
						clientCodeET.setText(codePrefix);
						Selection.setSelection(clientCodeET.getText(), clientCodeET.getText().length());
					}
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	/**
	 * Posts the Aadhaar number with PAN, ROID and device IMEI; the VERIFY_AADHAR reply only shows
	 * its message.
	 */
	private void verfiyAadharNumber() {
		try {
		String aadharStr = aadharNumberET.getText().toString().trim();
		FormJsonData formJsonData = new FormJsonData();
		formJsonData.add(JSONKeys.IMEI,
				GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
		formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
		formJsonData.add(JSONKeys.AADHAR, aadharStr);
		formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
		new SendDataToServer(
				GlobalClass.mainContext, this, this, MsgConstants.VERIFY_AADHAR,
				formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * First request of the screen. IS_DOWNLOAD 0 asks for generation only, and the reply drives
	 * displayData and the consent text.
	 */
	private void generatePDF() {
		try {
		FormJsonData formJsonData = new FormJsonData();
		formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
		formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
		formJsonData.add(JSONKeys.IMEI,
				GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
		formJsonData.add(JSONKeys.IS_DOWNLOAD, 0);
		new SendDataToServer(
				GlobalClass.mainContext, this, this, MsgConstants.GENERATE_PDF,
				formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Called from the background task, so it hops to the UI thread before touching views, and
	 * closes the progress dialog only after processData has run.
	 */
	@Override
	public void process(final String result, final int msgCode) {
		try {
			((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
				public void run() {
					processData(result, msgCode);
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
	 * Two reply shapes: msgCode 200 is a single JSON object, and any other code is a JSON array
	 * whose first element is read, except POST_UPDATE_ESIGN_STATUS, which is a plain object. All
	 * exceptions, including parse errors, end in GlobalClass.error.
	 */
	public void processData(String result, int msgCode) {
		try {
		if (msgCode == 200) {
			JSONObject jsonObject = new JSONObject(result);
			int status = jsonObject.getInt(JSONKeys.STATUS);
			// Replies without reqType count as 2, the normal signed-document reply.
			int reqType = 2;
			if(jsonObject.has("reqType")) {
				reqType = jsonObject.getInt("reqType");
			}
			// reqType 1: the server returned an eSign XML for the NSDL app
			if(reqType == 1) {
				jsonObject.getString("error");
				String esignXML = jsonObject.getString("pdfString");
				redirectToNSDLEsignApp(esignXML);
			}else {
				String msg = jsonObject.getString(JSONKeys.MESSAGE);
				if (status == Consts.SUCCESS.value && eSignResponse) {
					physicallySignBtn.setVisibility(View.GONE);
					String pdfurl = jsonObject.getString(JSONKeys.PDF_URL);
					String segment = "";
					if(jsonObject.has(JSONKeys.SEGMENT)) {
						segment = jsonObject.getString(JSONKeys.SEGMENT);
					}
					if (msg.trim().isEmpty()) {
						msg = segment + " " + "Document signed successfully";
					}
					// A signed KRA document leads straight to the next document with no alert; the
					// early returns skip the alert at the end.
					if (segment.toLowerCase().contains(Consts.KRA.toLowerCase())) {
						signKraFile = 2;
						signNextDoc();
						return;
					}
					else if (segment.contains(Consts.SEGMENT_COMM) && rawPdfURL.length == 2) {
							pdfUrlHM.put(2, pdfurl);
							formCompleted = 2;
							setBtnName(NON_COMMODITY);
							signNextDoc();
							return;
					} else {
						eSignBtn.setVisibility(View.GONE);
						bioeSignBtn.setVisibility(View.GONE);
						physicallySignBtn.setVisibility(View.GONE);
						download.setVisibility(View.VISIBLE);
						if (!nomineeFormURL.isEmpty()) {
							downloadNomineeForm.setVisibility(View.VISIBLE);
						}
						newform.setVisibility(View.VISIBLE);
						pdfUrlHM.put(1, pdfurl);
						formCompleted = 1;
					}
				}
				GlobalClass.showAlertDialog(GlobalClass.mainContext, msg);
			}
		} else {
			// Left null for the status update because that reply is a single object parsed below.
			JSONArray jsonarray = null;
			if (msgCode != MsgConstants.POST_UPDATE_ESIGN_STATUS) {
				jsonarray = new JSONArray(result);
			}
			// Consent text from the server becomes the checkbox label and is later sent back as
			// CONSENT with each eSign request.
			if (msgCode == MsgConstants.GENERATE_PDF) {
				JSONObject jsonObject = jsonarray.getJSONObject(0);
				int status = jsonObject.getInt(JSONKeys.STATUS);
				String message = jsonObject.getString(JSONKeys.MESSAGE);
				String consent = jsonObject.getString(JSONKeys.CONSENT);
				consentCB.setText(consent);
				if (message.trim().length() > 0) {
					GlobalClass.showAlertDialog(GlobalClass.mainContext,
							message);
				}
				if (status == Consts.SUCCESS.value) {
					displayData(jsonObject);
				}
			} else if (msgCode == MsgConstants.VERIFY_AADHAR) {
				JSONObject jsonObject = jsonarray.getJSONObject(0);
				int status = jsonObject.getInt(JSONKeys.STATUS);
				String message = jsonObject.getString(JSONKeys.MESSAGE);
				if (status == Consts.SUCCESS.value) {
				}
				GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
			} else if (msgCode == MsgConstants.REQ_AADHAR_OTP) {
				JSONObject jsonObject = jsonarray.getJSONObject(0);
				int status = jsonObject.getInt(JSONKeys.STATUS);
				String message = jsonObject.getString(JSONKeys.MESSAGE);
				if (status == Consts.SUCCESS.value) {
					aadharOTPLayout.setVisibility(View.VISIBLE);
					otpET.requestFocus();
				}
				GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
			} else if ((msgCode == MsgConstants.ESIGN_PDF) || (msgCode == MsgConstants.POST_UPDATE_ESIGN_STATUS)) {
				JSONObject jsonObject;
				if(msgCode==MsgConstants.ESIGN_PDF) {
					jsonObject = jsonarray.getJSONObject(0);
				}else {
					jsonObject = new JSONObject(result);
				}
				int status = jsonObject.getInt(JSONKeys.STATUS);
				String message = jsonObject.getString(JSONKeys.MESSAGE);
				segment = jsonObject.has(JSONKeys.SEGMENT) ? jsonObject.getString(JSONKeys.SEGMENT):"";
				TransID = jsonObject.has(JSONKeys.TRANSID) ? jsonObject.getString(JSONKeys.TRANSID): "";
				if (status == Consts.SUCCESS.value) {
					if (eSignResponse) {
						String pdfurl = jsonObject.getString(JSONKeys.PDF_URL);
						if (message.trim().isEmpty()) {
							// Example: with segment containing SEGMENT_COMM and an empty message,
							// the alert reads "Commodity Document signed successfully".
							message = (segment.contains(Consts.SEGMENT_COMM) ? COMMODITY : segment) + " " + "Document signed successfully";
						}
						if (segment.toLowerCase().contains(Consts.KRA.toLowerCase())) {
							signKraFile = 2;
							signNextDoc();
							return;
						}
						else if (segment.contains(Consts.SEGMENT_COMM) && rawPdfURL.length == 2) {
								pdfUrlHM.put(2, pdfurl);
								formCompleted = 2;
								setBtnName(NON_COMMODITY);
								signNextDoc();
								return;
						}else {
							eSignBtn.setVisibility(View.GONE);
							bioeSignBtn.setVisibility(View.GONE);
							physicallySignBtn.setVisibility(View.GONE);
							download.setVisibility(View.VISIBLE);
							if (!nomineeFormURL.isEmpty()) {
								downloadNomineeForm.setVisibility(View.VISIBLE);
							}
							newform.setVisibility(View.VISIBLE);
							pdfUrlHM.put(1, pdfurl);
							formCompleted = 1;
						}
					} else {
						String eSignReqUrl = jsonObject
								.getString(JSONKeys.ESIGN_REQ_URL);
						Intent intent = new Intent(GlobalClass.mainContext,
								WebResponseReceiver.class);
						intent.putExtra(JSONKeys.URL, eSignReqUrl);
						startActivityForResult(intent,
								Consts.UIDAI_SUBAUA_REQCODE.value);
					}
				}
				// A message that names both the Ekyc Name and the Signer Name gets a
				// Proceed/Dismiss dialog. Proceed reaches onOKClickListener with ESIGN_RES_CODE
				// and posts the stored segment and TransID, while Dismiss does nothing.
				if (message.contains("Ekyc Name") && message.contains("Signer Name")) {
					GlobalClass.showAlertDialogWithInterface(
							GlobalClass.mainContext, message,
							Consts.PROCEED, Consts.DISMISS, this,
							ESIGN_RES_CODE);
				} else {
					GlobalClass.showAlertDialog(GlobalClass.mainContext,
							message);
				}
			} 
			else if (msgCode == MsgConstants.PHYSICAL_SIGN) {
				JSONObject jsonObject = jsonarray.getJSONObject(0);
				int status = jsonObject.getInt(JSONKeys.STATUS);
				String message = jsonObject.getString(JSONKeys.MESSAGE);
				if (status == Consts.SUCCESS.value) {
					pdfUrl = rawPdfURL;
					insertPdfStringIntoHM(pdfUrl);
					if (message.trim().isEmpty()) {
						message = "Document signed successfully";
					}
					eSignBtn.setVisibility(View.GONE);
					bioeSignBtn.setVisibility(View.GONE);
					physicallySignBtn.setVisibility(View.GONE);
					download.setVisibility(View.VISIBLE);
					newform.setVisibility(View.VISIBLE);
				}
				GlobalClass.showAlertDialog(GlobalClass.mainContext,
						message);
				
			}  else if (msgCode == MsgConstants.QUATALOR_ESIGN_API) {
				JSONObject jsonObject = jsonarray.getJSONObject(0);
				int status = jsonObject.getInt(JSONKeys.STATUS);
				otpMode = jsonObject.getInt(JSONKeys.IS_OTP);
				outputpdf = jsonObject.getString(JSONKeys.OUTPUT_PDF);
				outputpdfurl = jsonObject.getString(JSONKeys.OUTPUT_PDF_URL);
				auacode = jsonObject.has(JSONKeys.AUA_CODE) ? jsonObject.getString(JSONKeys.AUA_CODE):"";
				documenturl = jsonObject.has(JSONKeys.DOCUMENT_URL) ? jsonObject.getString(JSONKeys.DOCUMENT_URL):"";

				JSONArray messages = jsonObject.getJSONArray(JSONKeys.MESSAGES);

				// Only the first entry of messages is read. Its code is parsed as an int, with an
				// empty code taken as 0, and logged through a Quatalor_API created by an earlier
				// reply, if there is one.
				String messg = "",code="";
				if(messages.length()>0)
				{
					if(messages.getJSONObject(0).has(JSONKeys.CODE))
					{
						code=messages.getJSONObject(0).getString(JSONKeys.CODE);
					}
					else
						code="";

					if(messages.getJSONObject(0).has(JSONKeys.MESSAGE))
					{
						messg=messages.getJSONObject(0).getString(JSONKeys.MESSAGE);
					}
					else
						messg="";

					if (quatalor_api != null)
						quatalor_api.saveesignlogsandpdf(code.isEmpty() ? 0 : Integer.parseInt(code),messg,"","","");
				}

				// Reads the first signing request; documentId and signUrl are what the
				// Quatalor_API flow needs.
				JSONObject data = jsonObject.getJSONObject(JSONKeys.DATA);
				String documentId = data.getString(JSONKeys.DOCUMENT_ID);

				JSONArray request = data.getJSONArray(JSONKeys.REQUEST);
				String name="",email="",signUrl="";
				if(request.getJSONObject(0).has(JSONKeys.NAME))
				{
					name = request.getJSONObject(0).getString(JSONKeys.NAME);
				}
				else
					name ="";

				if(request.getJSONObject(0).has(JSONKeys.EMAIL))
				{
					email = request.getJSONObject(0).getString(JSONKeys.EMAIL);
				}
				else
					email ="";

				if(request.getJSONObject(0).has(JSONKeys.SIGN_URL))
				{
					signUrl = request.getJSONObject(0).getString(JSONKeys.SIGN_URL);
				}
				else
					signUrl ="";

				String active="",signed="",rejected="",revoked="",expired="",expiryDate="";
				if(request.getJSONObject(0).has(JSONKeys.ACTIVE))
				{
					active = request.getJSONObject(0).getString(JSONKeys.ACTIVE);
				}
				else
					active="";

				if(request.getJSONObject(0).has(JSONKeys.SIGNED))
				{
					signed = request.getJSONObject(0).getString(JSONKeys.SIGNED);
				}
				else
					signed="";

				if(request.getJSONObject(0).has(JSONKeys.REJECTED))
				{
					rejected = request.getJSONObject(0).getString(JSONKeys.REJECTED);
				}
				else
					rejected="";

				if(request.getJSONObject(0).has(JSONKeys.REVOKED))
				{
					revoked = request.getJSONObject(0).getString(JSONKeys.REVOKED);
				}
				else
					revoked="";

				if(request.getJSONObject(0).has(JSONKeys.EXPIRED))
				{
					expired = request.getJSONObject(0).getString(JSONKeys.EXPIRED);
				}
				else
					expired="";

				if(request.getJSONObject(0).has(JSONKeys.EXPIRY_DATE))
				{
					expiryDate = request.getJSONObject(0).getString(JSONKeys.EXPIRY_DATE);
				}
				else
					expiryDate="";

				// otpMode 1: sign with OTP, 2: sign with biometrics
				if (status == 1 && otpMode == 1) {
					// Each successful reply replaces quatalor_api; its OTP or biometric activity
					// reports back through onActivityResult with REQUEST_CODE_OTP or
					// REQUEST_CODE_BIO.
					quatalor_api = new Quatalor_API(getContext(), documentId, signUrl, progressDialog,this);
					quatalor_api.requestForEsignOTP();
				} else if (status == 1 && otpMode == 2) {
					quatalor_api = new Quatalor_API(getContext(), documentId, signUrl, progressDialog,this);
					quatalor_api.requestForEsignBIO();
				}

				// Shows the first message as a toast after the flow has started, for example
				// "Error code : 0-" when both fields are empty.
				if(messages.length()>0)
				{
					GlobalClass.showCustomToast(GlobalClass.mainContext,"Error code : "+code+"-"+messg);
				}

			}
		}
		}catch (Exception e){
			GlobalClass.error(e);
		}
	}

	/**
	 * Continues with the remaining document in the mode last chosen, using the same callbacks as
	 * the "eSign using" dialog.
	 */
	public void signNextDoc() {
		if (eSignUsingOTP) {
			onOKClickListener(ESIGN_REQ_CODE);
		} else {
			onCancelClickListener(ESIGN_REQ_CODE);
		}
	}

	/**
	 * Finishes the Quatalor_API flow: the same end state as a final signed reply, but using
	 * outputpdfurl from the last QUATALOR_ESIGN_API reply. Errors are only printed.
	 */
	public void setdata()
	{
		try {
			eSignBtn.setVisibility(View.GONE);
			bioeSignBtn.setVisibility(View.GONE);
			physicallySignBtn.setVisibility(View.GONE);
			download.setVisibility(View.VISIBLE);
			if (!nomineeFormURL.isEmpty()) {
				downloadNomineeForm.setVisibility(View.VISIBLE);
			}
			newform.setVisibility(View.VISIBLE);
			pdfUrlHM.put(1, outputpdfurl);
			formCompleted = 1;

			if (progressDialog != null)
				progressDialog.closeProgressDialog();
		}catch (Exception e)
		{
            e.printStackTrace();
		}
	}

	/**
	 * Hands the server-built eSign XML to the external app through an implicit intent action, with
	 * this package as the return target; the app's answer is handled in onActivityResult.
	 */
	private void redirectToNSDLEsignApp(String esignXML) {
		Intent appStartIntent = new Intent();
		appStartIntent.setAction(ACTION_ESIGNRESPONSE);
		appStartIntent.putExtra("msg", esignXML);
		appStartIntent.putExtra("env", "PROD");
		appStartIntent.putExtra("returnUrl", MobileInfo.getPackageName(GlobalClass.mainContext));
		startActivityForResult(appStartIntent, REQUEST_CODE);
	}

	/**
	 * Sets up the screen from the GENERATE_PDF reply for three states: everything signed,
	 * commodity signed, and nothing signed yet. PHYSICAL_SIGN 1 shows the manual-signing button
	 * whatever the state.
	 */
	private void displayData(JSONObject jsonObject) {
		try {
			int physicalSign = 2;
			formCompleted = jsonObject.getInt(JSONKeys.FORMCOMPLETE);
			if(jsonObject.has(JSONKeys.PHYSICAL_SIGN)){
				physicalSign = jsonObject.getInt(JSONKeys.PHYSICAL_SIGN);
			}
		nomineeFormURL = jsonObject.has(JSONKeys.NOMINEE_FORM_URL)?jsonObject.getString(JSONKeys.NOMINEE_FORM_URL):"";
		// SIGN_KRA_FILE arrives as a string and defaults to "2" when missing.
		signKraFile = Integer.parseInt(jsonObject.has(JSONKeys.SIGN_KRA_FILE)?jsonObject.getString(JSONKeys.SIGN_KRA_FILE):"2");
		// Already complete: the stored URLs become download targets and signing is disabled.
		if (formCompleted == Consts.SUCCESS.value) {
			eSignBtn.setEnabled(false);
			eSignBtn.setClickable(false);
			pdfUrl = jsonObject.getString(JSONKeys.PDF_URL).split(",");
			insertPdfStringIntoHM(pdfUrl);
			download.setVisibility(View.VISIBLE);
			if (!nomineeFormURL.isEmpty()) {
				downloadNomineeForm.setVisibility(View.VISIBLE);
			}
			newform.setVisibility(View.VISIBLE);
			physicallySignBtn.setVisibility(View.GONE);
		} else if (formCompleted == 2) {
			String name = jsonObject.getString(JSONKeys.NAME);
			String mobile = jsonObject.getString(JSONKeys.MOBILE);
			String aadhar = jsonObject.has(JSONKeys.AADHAR)?jsonObject.getString(JSONKeys.AADHAR):"";
			rawPdfURL = jsonObject.getString(JSONKeys.PDF_URL).split(",");
			insertPdfStringIntoHM(rawPdfURL);
			physicallySignBtn.setVisibility(View.VISIBLE);
			nameET.setText(name);
			mobileET.setText(mobile);
			aadharNumberET.setText(aadhar);
			if(!aadhar.trim().isEmpty()){
				aadharNumberET.setEnabled(false);
			}
			if (rawPdfURL.length == 2) {
				setBtnName(NON_COMMODITY);
			}
		} else {
			String name = jsonObject.getString(JSONKeys.NAME);
			String mobile = jsonObject.getString(JSONKeys.MOBILE);
			String aadhar = jsonObject.has(JSONKeys.AADHAR)?jsonObject.getString(JSONKeys.AADHAR):"";
			clientCode = jsonObject.has(JSONKeys.CLIENT_CODE)? jsonObject.getString(JSONKeys.CLIENT_CODE):"-1";
			preclientcode = jsonObject.has(JSONKeys.PRE_CLIENT_CODE)?jsonObject.getString(JSONKeys.PRE_CLIENT_CODE):"-1";
			rawPdfURL = jsonObject.getString(JSONKeys.PDF_URL).split(",");
			nameET.setText(name);
			if(!preclientcode.equalsIgnoreCase("-1")) {
				clientprefix.setVisibility(View.VISIBLE);
				clientprefix.setText(preclientcode);
			}

			if(!clientCode.equalsIgnoreCase("-1")) {
				clientCodeET.setVisibility(View.VISIBLE);
				clientCodeET.setText(clientCode);
			}
			mobileET.setText(mobile);
			aadharNumberET.setText(aadhar);
			if(!aadhar.trim().isEmpty()){
				aadharNumberET.setEnabled(false);
			}
			// With two PDFs and no KRA step pending, the commodity PDF is signed first, matching
			// onOKClickListener's choice.
			if (rawPdfURL.length == 2 && signKraFile == 2) {
				setBtnName(COMMODITY);
			}
		}
		if(physicalSign == 1){
			physicallySignBtn.setVisibility(View.VISIBLE);
		}
		} catch (JSONException e) {
			GlobalClass.onError("", e);
		}
	}

	/**
	 * Maps positions to keys starting at 1, for example "a.pdf,b.pdf" gives {1: a.pdf, 2: b.pdf};
	 * existing keys are overwritten, never cleared.
	 */
	private void insertPdfStringIntoHM(String[] pdfUrl) {
		for (int i = 0; i < pdfUrl.length; i++) {
			pdfUrlHM.put(i + 1, pdfUrl[i]);
		}
	}

	/**
	 * Example: COMMODITY gives "Sign Commodity PDF" on both sign buttons.
	 */
	private void setBtnName(String segment) {
		eSignBtn.setText("Sign " + segment + " PDF");
		bioeSignBtn.setText("Sign " + segment + " PDF");
	}

	@Override
	public void reqSent(int msgCode) {
	}

	/**
	 * eSignBtn asks OTP or biometric through a dialog whose OK goes to onOKClickListener (OTP) and
	 * Cancel to onCancelClickListener (biometric); bioeSignBtn skips the dialog and takes the
	 * biometric path directly.
	 */
	@Override
	public void onClick(View v) {
		
		if (v.getId() == getOTP.getId()) {
			sendReqForOTP();
		}

		 else if (v.getId() == eSignBtn.getId()) {
		 	GlobalClass.showAlertDialogWithInterface(GlobalClass.mainContext, "eSign using",
			Consts.OTP_SIGN, Consts.BIO_SIGN, this, ESIGN_REQ_CODE);
		}
		
	   else if (v.getId() == bioeSignBtn.getId()) {
			onCancelClickListener(ESIGN_REQ_CODE);
		}
		
		else if (v.getId() == biometric.getId()) {
			performESignUsingBios();
		}
		
		else if (v.getId() == download.getId()) {
			// One URL is downloaded and also mailed; with two, a dialog picks key 1 (OK) or key 2
			// (Cancel) through VIEWPDF_REQ_CODE, and neither choice sends the mail.
			if (pdfUrlHM.size() > 0) {
				if (pdfUrlHM.size() == 1) {
					new DownLoadManager(
							GlobalClass.mainContext, pdfUrlHM.get(1), false).startDownload();

					sendSignedPDFInMail();
				} else if (pdfUrlHM.size() == 2) {
					GlobalClass.showAlertDialogWithInterface(
							GlobalClass.mainContext, Consts.VIEW_STR,
							Consts.EQ_FORM, Consts.COMM_FORM, this,
							VIEWPDF_REQ_CODE);
				}
			}
		} else if (v.getId() == newform.getId()) {
			// Starts a fresh form and finishes the current activity, so this screen cannot be
			// returned to with Back.
			Intent intent = new Intent(getActivity(), AccountOpenForm.class);
			startActivity(intent);
			getActivity().finish();
		} else if (v.getId() == downloadNomineeForm.getId()) {
			new DownLoadManager(
					GlobalClass.mainContext, nomineeFormURL, false).startDownload();
		} else if (v.getId() == physicallySignBtn.getId()){
			sendPhysicalSignRequest();
		} else if (v.getId() == nsdlbioapp.getId()){
			new DownLoadManager(
					GlobalClass.mainContext, "http://203.0.113.10:51527/APK/NSDL_eGov_ESP.apk", false).startDownload();
		}
	}

	/**
	 * Asks the server to mail the signed PDF to the client; PAN, ROID and IMEI identify the form.
	 */
	private void sendSignedPDFInMail() {
		try {
		FormJsonData formJsonData = new FormJsonData();
		formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
		formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
		formJsonData.add(JSONKeys.IMEI,
				GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
		new SendDataToServer(
				GlobalClass.mainContext, this, this,
				MsgConstants.MAIL_SIGNED_PDF,
				formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Sends the full client code, which is the prefix plus the typed code; the PHYSICAL_SIGN reply
	 * then marks the unsigned PDFs as final.
	 */
	private void sendPhysicalSignRequest() {
		try {
		FormJsonData formJsonData = new FormJsonData();
		formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
		formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
		formJsonData.add(JSONKeys.IMEI,
				GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
		formJsonData.add(JSONKeys.CLIENT_CODE,(preclientcode+clientCodeET.getText().toString().trim()));
		new SendDataToServer(
				GlobalClass.mainContext, this, this,
				MsgConstants.PHYSICAL_SIGN,
				formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Refuses to start capture until consent is ticked; the reset button is shown in either case.
	 */
	private void performESignUsingBios() {
		biometricResetBtn.setVisibility(View.VISIBLE);
		aadharNumberET.getText().toString().trim();
		if (!consentCB.isChecked()) {
			GlobalClass.showAlertDialog(GlobalClass.mainContext,
					Msg.CONSENT_NOT_SELECTED);
		} else {
			initBioMetricProcess();
		}
	}

	/**
	 * Requests an Aadhaar OTP only with consent ticked; a successful reply reveals the OTP field.
	 */
	private void sendReqForOTP() {
		try {
		biometricResetBtn.setVisibility(View.GONE);
		String aadharStr = aadharNumberET.getText().toString().trim();
		if (!consentCB.isChecked()) {
			GlobalClass.showAlertDialog(GlobalClass.mainContext,
					Msg.CONSENT_NOT_SELECTED);
		}
		else {
			FormJsonData formJsonData = new FormJsonData();

			formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
			formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
			formJsonData.add(JSONKeys.AADHAR, aadharStr);
			formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);

			new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.REQ_AADHAR_OTP, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		} catch (Exception e) {
			GlobalClass.error(e);
		}

	}

	/**
	 * Maps the display segment to the server constant, for example NON_COMMODITY to
	 * SEGMENT_EQUITY, while KRA passes through unchanged. ESIGNAPI goes to the server for a
	 * Quatalor document and skips the consent and client-code checks; other vendors need consent
	 * and, when the field is shown, a client code of at least 3 characters.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	private void sendReqForEsign(int isOtp,String segment) {
		try {
		if(segment.equalsIgnoreCase(NON_COMMODITY))
		{
			segment = Consts.SEGMENT_EQUITY;
		}
		else if(segment.equalsIgnoreCase(COMMODITY))
		{
			segment = Consts.SEGMENT_COMM;
		}

		if (eSignVendor == ESIGNAPI) {
			GlobalClass.Segment = segment;
			FormJsonData formJsonData = new FormJsonData();
			formJsonData.add(JSONKeys.SEGMENT, segment);
			formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
			formJsonData.add(JSONKeys.IS_OTP, isOtp);

			new SendDataToServer(
					GlobalClass.mainContext, this, this,
					MsgConstants.QUATALOR_ESIGN_API,
					formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			aadharNumberET.getText().toString().trim();
			otpET.getText().toString().trim();

			if (!consentCB.isChecked()) {
				GlobalClass.showAlertDialog(GlobalClass.mainContext,
						Msg.CONSENT_NOT_SELECTED);
			}  else if (clientCodeET.getVisibility() == View.VISIBLE &&  clientCodeET.getText().toString().trim().length() < 3) {
				GlobalClass.showAlertDialog(GlobalClass.mainContext, Msg.INVALID_CLIENT_CODE);
			}
			else {
				if (eSignVendor == EMUDRA) {
					eSignResponse = false;
				}
				// A "-1" prefix is cleared once, so later requests send only the typed code.
				if (preclientcode.equalsIgnoreCase("-1")) {
					preclientcode = "";
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair(JSONKeys.AADHAR, ""));
				params.add(new BasicNameValuePair(JSONKeys.CONSENT, consentCB.getText().toString()));
				params.add(new BasicNameValuePair(JSONKeys.CONSENTYN, "1"));
				params.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
				params.add(new BasicNameValuePair(JSONKeys.IS_OTP, "" + isOtp));
				params.add(new BasicNameValuePair(JSONKeys.SEGMENT, segment));
				params.add(new BasicNameValuePair("reqfrom", "tab"));
				params.add(new BasicNameValuePair(JSONKeys.CLIENT_CODE, (preclientcode + clientCodeET.getText().toString().trim())));
				// NSDL uses the web view for OTP signing or when the app setting is 0; otherwise
				// biometric requests go to sendRequestForEsign. Every vendor other than NSDL is
				// sent as CDSL.
				if (eSignVendor == NSDL) {
					if (GlobalClass.USE_NSDL_ESIGN_APP == 0 || isOtp == 1) {
						params.add(new BasicNameValuePair(JSONKeys.ESIGN_VENDOR, Consts.NSDL));
						String reqData = ReadTaskPost.getReqData(params);
						Intent intent = new Intent(GlobalClass.mainContext, EsignerNSDLWebView.class);
						intent.putExtra("reqdata", reqData);
						intent.putExtra(JSONKeys.SEGMENT, segment);
						startActivityForResult(intent, Consts.UIDAI_SUBAUA_REQCODE.value);
					} else {
						sendRequestForEsign(isOtp, segment);
					}
				} else {
					params.add(new BasicNameValuePair(JSONKeys.ESIGN_VENDOR, Consts.CDSL));
					String reqData = ReadTaskPost.getReqData(params);
					Intent intent = new Intent(GlobalClass.mainContext, EsignerNSDLWebView.class);
					intent.putExtra("reqdata", reqData);
					intent.putExtra(JSONKeys.SEGMENT, segment);
					startActivityForResult(intent, Consts.UIDAI_SUBAUA_REQCODE.value);
				}
			}
		}
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * A non-empty GlobalClass.pdfUrl counts as already signed: the download and new-form buttons
	 * show and the sign buttons stop responding to clicks.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			if (!GlobalClass.pdfUrl.isEmpty()) {
				download.setVisibility(View.VISIBLE);
				newform.setVisibility(View.VISIBLE);
				eSignBtn.setClickable(false);
				bioeSignBtn.setClickable(false);
			}
		} catch (Exception e) {
			GlobalClass.onError("", e);
		}
	}

	/**
	 * Creates the biometric helper only once and starts it with a device-info query; its results
	 * return through onActivityResult, and a good capture reaches onOKClickListener with code 2.
	 */
	private void initBioMetricProcess() {
		try {
		if (biometricAuthNew == null) {
			biometricAuthNew = new BiometricAuthNew(GlobalClass.mainContext,
					rootView, this);
			biometricAuthNew.getDeviceInfo();
		}
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Posts the segment from the last sign reply; the answer is a single JSON object, which is why
	 * processData does not parse it as an array.
	 */
	private void updatesignstatus() {
		try {
		FormJsonData formJsonData = new FormJsonData();

		formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
		formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
		formJsonData.add(JSONKeys.SEGMENT, segment);

		new SendDataToServer(
				GlobalClass.mainContext, this, this, MsgConstants.POST_UPDATE_ESIGN_STATUS,
				formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} catch (Exception e) {
			GlobalClass.error(e);
		}

	}


	/**
	 * OK side of the dialogs: for ESIGN_REQ_CODE it sends an OTP request (isOtp 1) for the segment
	 * that formCompleted and rawPdfURL imply.
	 */
	@Override
	public void onOKClickListener(int reqCode) {
		eSignUsingOTP = true;
		if (reqCode == ESIGN_REQ_CODE) {
			// Order with nothing signed: KRA first when signKraFile is 1, then commodity when
			// there are two PDFs. A single PDF is commodity only when its URL contains "_C", for
			// example "X_C.pdf", and non-commodity otherwise.
			if (formCompleted == 0) {
					if(signKraFile==1){
						sendReqForEsign(1,Consts.KRA);
					}
				else if (rawPdfURL.length == 2) {
					sendReqForEsign(1,COMMODITY);
				} else {
					if (rawPdfURL[0].contains("_C"))
						sendReqForEsign(1,COMMODITY);
					else
						sendReqForEsign(1,NON_COMMODITY);
				}
			} else if (formCompleted == 201) {
				if (rawPdfURL.length == 2) {
					sendReqForEsign(1,COMMODITY);
				} else {
					if (rawPdfURL[0].contains("_C"))
						sendReqForEsign(1,COMMODITY);
					else
						sendReqForEsign(1,NON_COMMODITY);
				}
			}else if (formCompleted == 2) {
				sendReqForEsign(1,NON_COMMODITY);
			}
		} else if (reqCode == VIEWPDF_REQ_CODE) {
			// OK in the view dialog opens the key 1 document.
			new DownLoadManager(
					GlobalClass.mainContext, pdfUrlHM.get(1), false).startDownload();
		} else if (reqCode == 2) {
			// BiometricAuthNew's good fingerprint capture: sign the next document by biometric.
			onCancelClickListener(ESIGN_REQ_CODE);
		}else if (reqCode == ESIGN_RES_CODE) {
			// User chose Proceed despite the name mismatch: the stored segment and TransID are
			// posted to the eSign confirm endpoint.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(JSONKeys.ROID, GlobalClass.ROId));
			params.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
			params.add(new BasicNameValuePair(JSONKeys.REQ_FORM, "tab"));
			params.add(new BasicNameValuePair(JSONKeys.SEGMENT, segment));
			params.add(new BasicNameValuePair(JSONKeys.TRANSID, TransID));
			new ReadTaskPost(GlobalClass.mainContext, this, params, 0).execute(Config.WEBAPI_HTTP_URL_POST_ESIGN);
		}
	}

	/**
	 * Mirror of onOKClickListener with isOtp 2 for biometric signing; Cancel in the view dialog
	 * opens key 2, and Dismiss on the mismatch dialog does nothing.
	 */
	@Override
	public void onCancelClickListener(int reqCode) {
		eSignUsingOTP = false;
		if (reqCode == ESIGN_REQ_CODE) {
			if (formCompleted == 0) {
				if(signKraFile==1){
					sendReqForEsign(2,Consts.KRA);
				}
				else if (rawPdfURL.length == 2) {
					sendReqForEsign(2,COMMODITY);
				} else {
					if (rawPdfURL[0].contains("_C"))
						sendReqForEsign(2,COMMODITY);
					else
						sendReqForEsign(2,NON_COMMODITY);
				}
			} else if (formCompleted == 201) {
				if (rawPdfURL.length == 2) {
					sendReqForEsign(2,COMMODITY);
				} else {
					if (rawPdfURL[0].contains("_C"))
						sendReqForEsign(2,COMMODITY);
					else
						sendReqForEsign(2,NON_COMMODITY);
				}
			} else if (formCompleted == 2) {
				sendReqForEsign(2,NON_COMMODITY);
			}
		} else if (reqCode == VIEWPDF_REQ_CODE) {
			new DownLoadManager(
					GlobalClass.mainContext, pdfUrlHM.get(2), false).startDownload();
		} else if (reqCode == ESIGN_RES_CODE) {

		}
	}

	/**
	 * Closes any progress dialog first, then routes by request code: biometric codes to
	 * BiometricAuthNew, Quatalor codes to quatalor_api, and everything else to the eSign result
	 * handling.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
		if (progressDialog != null) {
			progressDialog.closeProgressDialog();
		}

		if (biometricAuthNew != null && (requestCode == BiometricAuthNew.INFO_REQ_CODE || requestCode == BiometricAuthNew.CAPTURE_REQ_CODE)) {
			biometricAuthNew.onActivityResult(requestCode, resultCode, data);
		} else if ((requestCode == Quatalor_API.REQUEST_CODE_OTP) || (requestCode == Quatalor_API.REQUEST_CODE_BIO)) {
			if (quatalor_api != null) {
				quatalor_api.onActivityResult(requestCode, resultCode, data, outputpdf,auacode,documenturl);
			}
		} else {
			// A stored web-view response takes precedence and is handled as an ESIGN_PDF reply;
			// eSignResponse is forced true so it is read as a signed result.
			if (!GlobalClass.cdslResponse.isEmpty()) {
				eSignResponse = true;
				processData(GlobalClass.cdslResponse, MsgConstants.ESIGN_PDF);
			} else if (resultCode == Activity.RESULT_OK) {
				String signedResponse = data.getStringExtra("signedResponse");
				List<NameValuePair> params = new ArrayList<NameValuePair>(3);
				params.add(new BasicNameValuePair("msg", signedResponse));
				params.add(new BasicNameValuePair("obj", GlobalClass.aadharNum));
				params.add(new BasicNameValuePair("pan", GlobalClass.Pan + ""));

				params.add(new BasicNameValuePair("roId", GlobalClass.ROId.trim()));
				new ReadTaskPost(
						GlobalClass.mainContext, this, params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new String[]{Config.WEBAPI_HTTP_URL + "EsignSDKResponse"});
			}
		}
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Posts the request with the typed Aadhaar number and the NSDL app setting to ESignerWeb; the
	 * reply arrives through this object's callbacks.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
	private void sendRequestForEsign(int isOTP, String segment) {
		try {
		String aadharNumStr = aadharNumberET.getText().toString().trim();
		if (preclientcode.equalsIgnoreCase("-1")) {
			preclientcode = "";
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>(3);
		params.add(new BasicNameValuePair(JSONKeys.AADHAR, aadharNumStr));
		params.add(new BasicNameValuePair(JSONKeys.CONSENT, consentCB.getText().toString()));
		params.add(new BasicNameValuePair(JSONKeys.CONSENTYN, "1"));
		params.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
		params.add(new BasicNameValuePair(JSONKeys.IS_OTP, "" + isOTP));
		params.add(new BasicNameValuePair("reqfrom", "tab"));
		params.add(new BasicNameValuePair(JSONKeys.SEGMENT, segment));
		params.add(new BasicNameValuePair(JSONKeys.USE_NSDL_ESIGN_APP, "" + GlobalClass.USE_NSDL_ESIGN_APP));
		params.add(new BasicNameValuePair(JSONKeys.ESIGN_VENDOR, "" + GlobalClass.USE_NSDL_ESIGN_APP));
		params.add(new BasicNameValuePair(JSONKeys.CLIENT_CODE,(preclientcode+clientCodeET.getText().toString().trim())));
		new ReadTaskPost(GlobalClass.mainContext, this, params, 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Config.WEBAPI_HTTP_URL + "ESignerWeb");
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}




	
}
