/*
 * Shows and saves one applicant's brokerage rates and margin-payment details. The form covers four
 * segment blocks: cash, derivative, currency and commodity. onCreateView builds the sixteen rate
 * fields into valueTVArr and asks the server for saved values. Every server reply comes back
 * through process, which runs processData on the UI thread. processData routes the reply by
 * message code, either to displayData to fill the form or to the save or image branch. Save runs
 * validateinput and then sendData. A cheque photo from the camera lands in chequeBitmap via
 * onActivityResult. After a successful save, that photo is uploaded with the IMG_ID and IMG_NAME
 * that the fetch reply supplied.
 */
package com.bridafen.ekyc_sajag.Forms.brokerage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.R;
import com.bridafen.ekyc_sajag.connection.Config;
import com.bridafen.ekyc_sajag.constants.Forms;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.constants.Servlets;
import com.bridafen.ekyc_sajag.dateutil.DateDialog;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.http_connection.ReadTaskPost;
import com.bridafen.ekyc_sajag.interfaces.ActivityResult;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.imageProcessing.EncodeDecodeImage;
import com.bridafen.ekyc_sajag.www.imageProcessing.ImageCompression;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the reply callback (NetProcess/ReqSent), the click handler for the capture and view
 * buttons, and the camera-result receiver (ActivityResult).
 */
public class BrokerageDetails extends Fragment implements NetProcess,
		ReqSent, View.OnClickListener, ActivityResult {

	int requestData = 0;
	int saveData = 1;
	private View rootView;

	private DatePickerDialog datePickerDialog;
	private CustomProgressDialog progressDialog;

	private RadioButton onlineRB, chequeRB, noRB, yesRB;
	private RadioGroup actionRG;
	private EditText dateET, tradingExpET, chequeNoET, cashMin1, cashMin2,
			bankNameET, currMin2, currMin1, commSlab1, commSlab2, currSlab1,
			currSlab2, derivativeMin2, derivativeMin1, derivativeSlab1,
			derivativeSlab2, commMin1, commMin2, cashSlab1, cashSlab2,actionDetET,marginET;
	/**
	 * Sixteen rate fields, four per segment in the order slab 1, minimum 1, slab 2, minimum 2.
	 * Indices 0-3 are cash, 4-7 derivative, 8-11 currency and 12-15 commodity.
	 */
	private EditText[] valueTVArr;
	
	private CheckBox tacCB;
	private Spinner incomeSpn, occupationSpn, pepStatusSpn;

	private int selectedMenu;
	private Button captureBtn, viewBtn,edit;

	private Uri imageUri;

	/**
	 * IMG_NAME and IMG_ID both come from the fetch reply. They name and identify the cheque image
	 * for the upload in sendImg and for the download in fetchData.
	 */
	private String IMG_NAME;
	private int IMG_ID;
	private static final int SELECT_CHEQUE = 201;
	/**
	 * The cheque image currently held on the device, from the camera or from the server. It is
	 * null when neither has supplied one.
	 */
	private Bitmap chequeBitmap;
	private String cheque = "cheque";

	private int[] segmentArr;
	
	private boolean proceedWithExperiance0 = false;

	/**
	 * Stores the section number in the fragment arguments under GlobalClass.ARG_SECTION_NUMBER.
	 */
	public static BrokerageDetails newInstance(int sectionNumber) {
		BrokerageDetails fragment = new BrokerageDetails();
		Bundle args = new Bundle();
		args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public BrokerageDetails() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_brokerage_details, null);
		progressDialog = new CustomProgressDialog();
		// Registers this fragment as MainActivity.activityResult, because the camera is started
		// from the host activity in openImageChooser.
		MainActivity.activityResult = this;
		initViews();
		// The fetch is sent before the view is returned, so the fields start empty until
		// displayData fills them from the reply.
		FetchDataFromServer();
		return rootView;
	}

	private void initViews() {
		try {
			// segmentArr must be set before initTable, which walks it to find each segment's four
			// fields.
			segmentArr = new int[] { R.id.cashLayout, R.id.derivativeLayout,
					R.id.currencyLayout, R.id.commodityLayout };
			initTable();

			onlineRB = rootView.findViewById(R.id.online);
			// The online option cannot be picked by the user. It only becomes checked when the
			// server's payment mode is 1 in displayData.
			onlineRB.setEnabled(false);
			chequeRB = rootView.findViewById(R.id.cheque);
			marginET = rootView.findViewById(R.id.margin);
			chequeNoET = rootView.findViewById(R.id.chequeNo);
			dateET = rootView.findViewById(R.id.date);
			dateET.clearFocus();
			bankNameET = rootView.findViewById(R.id.bankName);
			captureBtn = rootView.findViewById(R.id.captureBtn);
			viewBtn = rootView.findViewById(R.id.viewBtn);
			viewBtn.setOnClickListener(this);
			
			DateDialog dateDialog = new DateDialog(GlobalClass.mainContext,dateET);
			// The picker is bound to dateET and built from the Consts.BACK_CHQ_DAYS and
			// FRONT_CHQ_DAYS values.
			datePickerDialog = dateDialog.initChequeDatePicker(Consts.BACK_CHQ_DAYS.value,Consts.FRONT_CHQ_DAYS.value);

			dateET.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					datePickerDialog.show();
				}
			});

			captureBtn.setOnClickListener(this);

			rootView.findViewById(R.id.save).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							 // Nothing is sent unless every validation rule passes.
							 if (validateinput())
								sendData();
						}
					});

		} catch (Exception e) {
			// Any failure here is only logged, so the fragment can be left with some views
			// unbound.
			GlobalClass.error(e);
		}

	}

	/**
	 * Checks the rate fields first, then the cheque details that depend on the margin. It returns
	 * true only when everything passes, and it shows an alert for the first rule that fails. A
	 * non-numeric entry makes a parse call throw; the catch logs it and the method returns false.
	 */
	private boolean validateinput() {
		try {
				for (int i = 0; i < valueTVArr.length; i++) {
					// Indices 7, 11, 13 and 15 may stay blank or zero: derivative min 2, currency
					// min 2 and both commodity minimums. displayData never fills these, and
					// sendData never reads them.
					if (isBlankOrZeroValue(valueTVArr[i]) == true
							&& (i == 7 || i == 11 || i == 13 || i == 15)) {
						// these fields may be blank or zero
					} else if (isBlankOrZeroValue(valueTVArr[i]) == true) {
						GlobalClass.showAlertDialog(GlobalClass.mainContext,
								"Cannot enter 0 or blank");
						valueTVArr[i].requestFocus();
						return false;
					}
				}

				// The margin decides whether cheque details apply. A blank margin or a value below
				// 1, such as "0", clears the cheque fields and the image. A margin such as "5000"
				// requires cheque number, bank name, date and an image.
				String margin = marginET.getText().toString().trim();
				if (margin.length() > 0) {
					if (Integer.parseInt(margin) < 1) {

						chequeNoET.setText("");
						bankNameET.setText("");
						dateET.setText("");
						chequeBitmap = null;
						viewBtn.setVisibility(View.GONE);
						} else {
						if (chequeNoET.length() == 0) {
							GlobalClass.showAlertDialog(GlobalClass.mainContext,
									"Please enter Cheque Number");
							return false;
						}
						if (bankNameET.length() == 0) {
							GlobalClass.showAlertDialog(GlobalClass.mainContext,
									"Please enter Bank Name");
							return false;
						}
						if (dateET.length() == 0) {
							GlobalClass.showAlertDialog(GlobalClass.mainContext,
									"Please enter Cheque Date");
							return false;
						}
						// The image rule also passes when viewBtn is visible, which displayData
						// does for a stored positive margin, so an image already on the server
						// counts.
						if (chequeBitmap == null
								&& viewBtn.getVisibility() != View.VISIBLE) {
							GlobalClass.showCustomToast(
									GlobalClass.mainContext,
									"Cheque image is not captured");
							return false;
						}
					}
				} else {

					chequeNoET.setText("");
					bankNameET.setText("");
					dateET.setText("");
					chequeBitmap = null;
					viewBtn.setVisibility(View.GONE);
				}

				return true;

		} catch (Exception e) {
			GlobalClass.error(e);
		}
		return false;
	}

	/**
	 * Returns true for empty text or any value at or below zero, e.g. "0.00" or "-1".
	 * Double.parseDouble ignores surrounding whitespace, so " 5 " counts as 5.
	 */
	private boolean isBlankOrZeroValue(EditText valueET) {
		return valueET.getText().toString().trim().length() == 0
				|| Double.parseDouble(valueET.getText().toString()) <= 0;
	}

	private void initTable() {
		// The listed fields are still null here, so the initializer only fixes the array length at
		// 16. The loop below fills each slot from the layouts.
		valueTVArr = new EditText[] { cashSlab1, cashMin1, cashSlab2, cashMin2,
				derivativeSlab1, derivativeMin1, derivativeSlab2,
				derivativeMin2, currSlab1, currMin1, currSlab2, currMin2,
				commSlab1, commMin1, commSlab2, commMin2 };
		int count = 0;
		for (int i = 0; i < segmentArr.length; i++) {
			View view = rootView.findViewById(segmentArr[i]);
			valueTVArr[count] = view.findViewById(R.id.slabVal1);
			count++;
			valueTVArr[count] = view.findViewById(R.id.minPSVal1);
			count++;
			valueTVArr[count] = view.findViewById(R.id.slabVal2);
			count++;
			valueTVArr[count] = view.findViewById(R.id.minPSVal2);
			count++;

		}
	}

	/**
	 * Requests saved brokerage details for the current PAN and RO id, tagged FETCH_BROKERAGE_DET.
	 * The reply reaches process with that code.
	 */
	private void FetchDataFromServer() {
		FormJsonData formData = new FormJsonData();
		formData.add(JSONKeys.PAN, GlobalClass.Pan);
		formData.add(JSONKeys.ROID, GlobalClass.ROId);
		formData.add(JSONKeys.IMEI,GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
		new SendDataToServer(GlobalClass.mainContext, this, this,
				MsgConstants.FETCH_BROKERAGE_DET, formData.getByteArr(),
				progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * The hop to the UI thread lets processData touch views. The progress dialog closes only after
	 * the reply has been handled.
	 */
	@Override
	public void process(final String result, final int msgCode) {
		try {
			((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					processData(result, msgCode);
					if (progressDialog != null) {
						progressDialog.closeProgressDialog();
					}
				}
			});
		} catch (Exception ex) {
			GlobalClass.onError("", ex);
		}
	}

	/**
	 * The reply is a JSON array whose first object carries status and message for both the fetch
	 * and save codes. Any other message code is treated as a document-image reply.
	 */
	public void processData(String result, int msgCode) {
		try {
			JSONArray jsonarray = new JSONArray(result);
			if (msgCode == MsgConstants.FETCH_BROKERAGE_DET) {
				JSONObject jsonObject = jsonarray.getJSONObject(0);
				int status = jsonObject.getInt(JSONKeys.STATUS);
				String message = jsonObject.getString(JSONKeys.MESSAGE);
				// For a fetch, the server message is shown whatever the status. The form is filled
				// only on success.
				if (message.trim().length() > 0) {
					GlobalClass.showAlertDialog(GlobalClass.mainContext,
							message);
				}
				if (status == Consts.SUCCESS.value) {
					displayData(jsonObject);
				}
			} else if (msgCode == MsgConstants.SAVE_BROKERADE_DET) {
				JSONObject jsonObject = jsonarray.getJSONObject(0);
				int status = jsonObject.getInt(JSONKeys.STATUS);
				String message = jsonObject.getString(JSONKeys.MESSAGE);
				if (status == Consts.SUCCESS.value) {
					int nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
					// The image upload and the navigation to nextForm both happen only when the
					// success reply carries a non-empty message.
					if (message.trim().length() > 0) {
						if (isImgChanged) {
							sendImg();
						}
						GlobalClass.showAlertDialogWithNavigation(
								GlobalClass.mainContext, message, nextForm);
					}
				} else {
					if (message.trim().length() > 0) {
						GlobalClass.showAlertDialog(GlobalClass.mainContext,
								message);
					}
				}
			} else {
				// Each array element's "image" field is decoded into chequeBitmap and shown. A
				// missing field throws and is only logged.
				displayImage(result);
			}
		} catch (Exception e) {
			GlobalClass.onError("", e);
		}
	}

	private void displayImage(String result) {
		try {
			JSONArray parentJSONArray = new JSONArray(result);
			for (int i = 0; i < parentJSONArray.length(); i++) {
				JSONObject jsonobj = parentJSONArray.getJSONObject(i);

				String base64Img = jsonobj.getString("image");
				chequeBitmap = new EncodeDecodeImage(base64Img)
						.getBitMapFromBase64String();
				showImage();
			}
		} catch (Exception e) {
			GlobalClass.error(e);
		}

	}

	private void sendImg() {
		try {
			// Uploads only when the margin field has text and a bitmap exists. The bitmap's base64
			// string is passed through encodeBase64String once more before it goes under "image".
			// The upload is sent as a single proof for form 13, under category IMG_ID.
			if (marginET.length() > 0 && chequeBitmap != null) {
				JSONObject parentJson = new JSONObject();
				String base64ChequeImg = new EncodeDecodeImage(chequeBitmap)
						.getBase64StringofImage();

				parentJson.put("imagename", IMG_NAME);
				parentJson.put("image", new EncodeDecodeImage(base64ChequeImg)
						.encodeBase64String());
				parentJson.put("catid", "" + IMG_ID);
				parentJson.put("imgcount", "1");
				parentJson.put("proofcount", "1");
				parentJson.put("proofname", IMG_NAME);
				parentJson.put("proofid", "1");
				parentJson.put("width", "0");
				parentJson.put("height", "0");
				parentJson.put("formno", 13);

				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("jsonstring", parentJson
						.toString()));
				nameValuePairs.add(new BasicNameValuePair("tag", "" + IMG_ID));
				nameValuePairs.add(new BasicNameValuePair(JSONKeys.PAN,
						GlobalClass.Pan));
				nameValuePairs.add(new BasicNameValuePair(JSONKeys.IMEI,
						GlobalClass.getDeviceIMEI(GlobalClass.mainContext)));
				new ReadTaskPost(GlobalClass.mainContext, this, nameValuePairs)
						.execute(Config.HTTP_URL + Servlets.uploadSingleDocument);
			}
		} catch (JSONException e) {
			GlobalClass.error(e);
		}

	}

	/**
	 * Parses the fetch reply, in which per-segment parts are separated by "<>". Inside a part, "|"
	 * separates the two slabs and "," separates a slab value from its minimum. For example, a cash
	 * part "0.05,20|0.5,25" fills slab 1 = 0.05, min 1 = 20, slab 2 = 0.5 and min 2 = 25.
	 */
	private void displayData(JSONObject jsonObject) {
		try {
			// segment,subsegment,valuetitle,value,margin,paymentmode(1 is
			// online),bank_det
			String SEGMENT = jsonObject.getString(JSONKeys.SEGMENT);
			String[] SUBSEGMENT = jsonObject.getString(JSONKeys.SUBSEGMENT)
					.split("<>");
			String[] VALUE_TITLE = jsonObject.getString(JSONKeys.VALUE_TITLE)
					.split("<>");
			String[] VALUE = jsonObject.getString(JSONKeys.VALUE).split("<>");
			String MARGIN = jsonObject.getString(JSONKeys.MARGIN);
			int PAYMENT_MODE = jsonObject.getInt(JSONKeys.PAYMENT_MODE);
			// BANK_DET is "cheque number|bank name|cheque date". An empty string still splits to
			// one element, which takes the fallback below.
			String[] BANK_DET = jsonObject.getString(JSONKeys.BANK_DET).split(
					"\\|");

			IMG_ID = jsonObject.getInt(JSONKeys.IMG_ID);
			IMG_NAME = jsonObject.getString(JSONKeys.IMG_NAME);
			String bankName = jsonObject.getString(JSONKeys.BANKNAME);
			for (int i = 0; i < segmentArr.length; i++) {
				View view = rootView.findViewById(segmentArr[i]);
				TextView segmentTV = view
						.findViewById(R.id.segmentName);
				TextView segmentSub1TV = view
						.findViewById(R.id.segmentSub1);
				TextView segmentSub2TV = view
						.findViewById(R.id.segmentSub2);
				TextView slabTitle1TV = view
						.findViewById(R.id.slabTitle1);
				EditText slabVal1ET = view
						.findViewById(R.id.slabVal1);
				EditText slabVal2ET = view
						.findViewById(R.id.slabVal2);
				EditText minPSVal1ET = view
						.findViewById(R.id.minPSVal1);
				EditText minPSVal2ET = view
						.findViewById(R.id.minPSVal2);
				View rightValLayout2 = view.findViewById(R.id.rightValLayout2);
				View rightValLayout1 = view.findViewById(R.id.rightValLayout1);

				segmentTV.setText(SEGMENT.split("<>")[i]);
				segmentSub1TV.setText(SUBSEGMENT[i].split("\\|")[0]);
				segmentSub2TV.setText(SUBSEGMENT[i].split("\\|")[1]);
					
				String[] valueTitle = VALUE_TITLE[i].split("\\|");
				slabTitle1TV.setText(valueTitle[0].split(",")[0]);
				// commodity segment has no right-hand values
				if(i==3){
					rightValLayout2.setVisibility(View.GONE);
					rightValLayout1.setVisibility(View.GONE);
				}
			
				//put the value 
				String[] valueArr = VALUE[i].split("\\|");
				if (i == 0) {
					slabVal1ET.setText(valueArr[0].split(",")[0]);
					minPSVal1ET.setText(valueArr[0].split(",")[1]);
					slabVal2ET.setText(valueArr[1].split(",")[0]);
					minPSVal2ET.setText(valueArr[1].split(",")[1]);
				}
				
				// Derivative and currency fill only three fields; min 2 is left blank, which
				// validateinput allows at indices 7 and 11.
				if (i == 1 || i == 2) {
					slabVal1ET.setText(valueArr[0].split(",")[0]);
					minPSVal1ET.setText(valueArr[0].split(",")[1]);
					slabVal2ET.setText(valueArr[1].split(",")[0]);
					
				}
				// Commodity values carry no comma, e.g. "x|y" gives slab 1 = x and slab 2 = y.
				if (i == 3) {
					slabVal1ET.setText(valueArr[0]);
					slabVal2ET.setText(valueArr[1]);
				}
			}

			if (PAYMENT_MODE == 1) {
				onlineRB.setChecked(true);
			} else {
				chequeRB.setChecked(true);
			}
			marginET.setText(MARGIN);

			if (BANK_DET.length > 1) {
				chequeNoET.setText(BANK_DET[0]);
				bankNameET.setText(BANK_DET[1]);
				dateET.setText(BANK_DET[2]);
			} else {
				// Without stored cheque details, only the bank name from BANKNAME is prefilled.
				bankNameET.setText(bankName);
			}
			// A blank margin is read as 0 so that parseInt does not throw.
			if (MARGIN.trim().length() == 0)
				MARGIN = "0";
			// A positive stored margin shows viewBtn, so a cheque image saved earlier can be
			// downloaded with fetchData.
			if (Integer.parseInt(MARGIN) > 0) {
				viewBtn.setVisibility(View.VISIBLE);
			}
			valueTVArr[0].requestFocus();

		} catch (Exception e) {
			GlobalClass.onError("", e);
		}
	}

	/**
	 * Asks getDocumentMaster for the image with this id under the current PAN. The reply goes
	 * through processData to displayImage.
	 */
	private void fetchData(int imgid) {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("imgid", "" + imgid));
		nameValuePairs.add(new BasicNameValuePair("pan", GlobalClass.Pan));
		new ReadTaskPost(GlobalClass.mainContext, this, nameValuePairs)
				.execute(Config.HTTP_URL + Servlets.getDocumentMaster);
	}
	private void displayData_notUsed(JSONObject jsonObject) {
		try {
			// segment,subsegment,valuetitle,value,margin,paymentmode(1 is
			// online),bank_det
			String SEGMENT = jsonObject.getString(JSONKeys.SEGMENT);
			String[] SUBSEGMENT = jsonObject.getString(JSONKeys.SUBSEGMENT)
					.split("<>");
			String[] VALUE_TITLE = jsonObject.getString(JSONKeys.VALUE_TITLE)
					.split("<>");
			String[] VALUE = jsonObject.getString(JSONKeys.VALUE).split("<>");				
			double MARGIN = jsonObject.getDouble(JSONKeys.MARGIN);
			double PAYMENT_MODE = jsonObject.getDouble(JSONKeys.PAYMENT_MODE);
			double BANK_DET = jsonObject.getDouble(JSONKeys.BANK_DET);

			for (int i = 0; i < segmentArr.length; i++) {
				View view = rootView.findViewById(segmentArr[i]);
				TextView segmentTV = view
						.findViewById(R.id.segmentName);
				TextView segmentSub1TV = view
						.findViewById(R.id.segmentSub1);
				TextView segmentSub2TV = view
						.findViewById(R.id.segmentSub2);
				TextView slabTitle1TV = view
						.findViewById(R.id.slabTitle1);
				TextView slabTitle2TV = view
						.findViewById(R.id.slabTitle2);
				TextView minPSTitle1TV = view
						.findViewById(R.id.minPSTitle1);
				TextView minPSTitle2TV = view
						.findViewById(R.id.minPSTitle2);
				EditText slabVal1ET = view
						.findViewById(R.id.slabVal1);
				EditText slabVal2ET = view
						.findViewById(R.id.slabVal2);
				EditText minPSVal1ET = view
						.findViewById(R.id.minPSVal1);
				EditText minPSVal2ET = view
						.findViewById(R.id.minPSVal2);
				segmentTV.setText(SEGMENT.split("<>")[i]);
				segmentSub1TV.setText(SUBSEGMENT[i].split("\\|")[0]);
				segmentSub2TV.setText(SUBSEGMENT[i].split("\\|")[1]);
				String[] valueTitle = VALUE_TITLE[i].split("\\|");
				slabTitle1TV.setText(valueTitle[0].split(",")[0]);
				if (valueTitle[0].split(",").length > 1)
					minPSTitle1TV.setText(valueTitle[0].split(",")[1]);
				else {
					minPSTitle1TV.setVisibility(View.GONE);
					minPSVal1ET.setVisibility(View.GONE);
				}

				slabTitle2TV.setText(valueTitle[1].split(",")[0]);
				if (valueTitle[1].split(",").length > 1)
					minPSTitle2TV.setText(valueTitle[0].split(",")[1]);
				else {
					minPSTitle2TV.setVisibility(View.GONE);
					minPSVal2ET.setVisibility(View.GONE);
				}

				if (valueTitle.length == 1) {
					slabTitle2TV.setVisibility(View.INVISIBLE);
					minPSTitle2TV.setVisibility(View.INVISIBLE);
					minPSVal2ET.setVisibility(View.GONE);
				}

				String[] value = VALUE[i].split("\\|");
				slabVal1ET.setText(value[0].split(",")[0]);
				if (value[0].split(",").length > 1)
					minPSVal2ET.setText(valueTitle[0].split(",")[1]);
				else {
					minPSTitle1TV.setVisibility(View.GONE);
					minPSVal1ET.setVisibility(View.GONE);
				}

				slabTitle2TV.setText(value[1].split(",")[0]);
				if (value[1].split(",").length > 1)
					minPSTitle2TV.setText(value[0].split(",")[1]);
				else {
					minPSTitle2TV.setVisibility(View.GONE);
					minPSVal2ET.setVisibility(View.GONE);
				}

				if (value.length == 1) {
					slabTitle2TV.setVisibility(View.INVISIBLE);
					minPSTitle2TV.setVisibility(View.INVISIBLE);
					minPSVal2ET.setVisibility(View.GONE);
				}

			}

		} catch (JSONException e) {
			GlobalClass.onError("", e);
		}
	}

	/**
	 * Assumes validateinput has passed, since every field read here is parsed as a double. When
	 * the margin is below 1, the cheque fields were cleared, so bankDet is sent as "||".
	 */
	private void sendData() {
		try {
			// Cheque No|Bank Name|Cheque Date
			String bankDet = chequeNoET.getText().toString() + "|"
					+ bankNameET.getText().toString() + "|"
					+ dateET.getText().toString();

			// A blank margin is sent as "0".
			String margin=marginET.getText().toString().trim();
			if(margin.equalsIgnoreCase("")){
				margin="0";
			}
			
			FormJsonData formData = new FormJsonData();
			formData.add(JSONKeys.PAN, GlobalClass.Pan);
			formData.add(JSONKeys.ROID, GlobalClass.ROId);
			formData.add(JSONKeys.FORMID, Forms.Brokerage);
			formData.add(JSONKeys.IMEI,GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
			
			// The four indices that may be blank (7, 11, 13, 15) are skipped. Commodity sends only
			// its two slab values, under M_PERC and N_PERC.
			formData.add(JSONKeys.E_INTRA_PERC1, Double.parseDouble(valueTVArr[0].getText().toString()));
			formData.add(JSONKeys.E_INTRA_MIN1, Double.parseDouble(valueTVArr[1].getText().toString()));
			formData.add(JSONKeys.E_DELIVERY_PERC1, Double.parseDouble(valueTVArr[2].getText().toString()));
			formData.add(JSONKeys.E_DELIVERY_MIN1, Double.parseDouble(valueTVArr[3].getText().toString()));
			formData.add(JSONKeys.DF_INTRA_PERC1, Double.parseDouble(valueTVArr[4].getText().toString()));
			formData.add(JSONKeys.DF_INTRA_MIN1, Double.parseDouble(valueTVArr[5].getText().toString()));
			formData.add(JSONKeys.DO_PERLOT, Double.parseDouble(valueTVArr[6].getText().toString()));
			formData.add(JSONKeys.CF_INTRA_PERC1, Double.parseDouble(valueTVArr[8].getText().toString()));
			formData.add(JSONKeys.CF_INTRA_MIN1, Double.parseDouble(valueTVArr[9].getText().toString()));
			formData.add(JSONKeys.CO_PERLOT, Double.parseDouble(valueTVArr[10].getText().toString()));
			formData.add(JSONKeys.M_PERC, Double.parseDouble(valueTVArr[12].getText().toString()));
			formData.add(JSONKeys.N_PERC, Double.parseDouble(valueTVArr[14].getText().toString()));
			
			formData.add(JSONKeys.MARGIN,margin);
			// Payment mode is 1 for online and 2 for cheque, matching the 1 = online rule in
			// displayData.
			formData.add(JSONKeys.PAYMENT_MODE,onlineRB.isChecked() ? 1:2);
			formData.add(JSONKeys.BANK_DET,bankDet);
			
			new SendDataToServer(GlobalClass.mainContext, this, this,
					MsgConstants.SAVE_BROKERADE_DET, formData.getByteArr(),
					progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	@Override
	public void reqSent(int msgCode) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == captureBtn.getId()) {
			openImageChooser(cheque, SELECT_CHEQUE);
		} else if (v.getId() == viewBtn.getId()) {
			// With no local bitmap, the stored image is downloaded by IMG_ID and shown when the
			// reply arrives. Otherwise the local one is shown at once.
			if (chequeBitmap == null)
				fetchData(IMG_ID);
			else
				showImage();
		}
	}

	/**
	 * Shows the current chequeBitmap in a title-less dialog; Done only dismisses it.
	 */
	private void showImage() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					GlobalClass.mainContext);

			builder.setPositiveButton("Done",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog dialog = builder.create();

			LayoutInflater inflater = ((Activity) GlobalClass.mainContext)
					.getLayoutInflater();
			View dialogLayout = inflater.inflate(R.layout.alertboxpopupimage,
					null);

			ImageView imageView = dialogLayout
					.findViewById(R.id.imageView);
			imageView.setImageBitmap(chequeBitmap);
			dialog.setView(dialogLayout);
			// A window feature has to be requested before the dialog is shown.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.show();
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Camera output goes to "<PAN>_<docname>.jpg" in GlobalClass.dir. The camera receives a
	 * FileProvider content URI with authority "<package>.provider". The field keeps a file URI to
	 * the same file for ImageCompression to read.
	 */
	void openImageChooser(String docname, int requestCode) {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File photo = new File(GlobalClass.dir, GlobalClass.Pan + "_"
					+ docname + ".jpg");
			String packageName = GlobalClass.mainContext
					.getApplicationContext().getPackageName();
			String authority = packageName + ".provider";
			Uri imageUri = FileProvider.getUriForFile(GlobalClass.mainContext,
					authority, photo);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			this.imageUri = Uri.fromFile(photo);
			// The capture time is kept for deleteLastPhotoTaken after the result.
			captureTime = new Date().getTime();
			// Started from the host activity, so the result reaches the activity rather than this
			// fragment directly.
			getActivity().startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			GlobalClass.error(e);
		}

	}

	/**
	 * Set after a successful capture and checked after a successful save to decide whether sendImg
	 * runs.
	 */
	private boolean isImgChanged = false;
	private long captureTime = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// imageUri is set only after a capture was started, and only a photo taken (RESULT_OK)
			// is read. Marking the image changed makes the next successful save upload it.
			if (imageUri != null && resultCode == Activity.RESULT_OK) {
				ImageCompression imageComp = new ImageCompression(
						GlobalClass.mainContext, imageUri);
				Bitmap thumbnail = imageComp.getCompressedImageBitMap();
				setBitMap(requestCode, thumbnail);
				isImgChanged = true;
				// Called after the compressed bitmap has been taken, using the time recorded when
				// the capture started.
				EncodeDecodeImage.deleteLastPhotoTaken(captureTime);
			}
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * Only SELECT_CHEQUE is handled; other request codes are ignored. Showing viewBtn also
	 * satisfies the image check in validateinput.
	 */
	private void setBitMap(int requestCode, Bitmap bitMap) {
		switch (requestCode) {
		case SELECT_CHEQUE:
			try {
				chequeBitmap = bitMap;
				viewBtn.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				GlobalClass.error(e);
			}
			break;
		}
	}

}
