/*
 * Collects a client's brokerage rates, margin amount and payment details for four market segments,
 * and saves them to the server. On creation the fragment requests the stored values, and
 * displayData fills the segment tables, payment radios and scheme spinner from the reply; choosing
 * a scheme requests the data again. The save button runs validateinput and then either sendData or
 * an online payment. A successful save may upload a newly captured cheque photo before it
 * navigates to the next form. Every server reply arrives through process, which hands it to
 * processData on the UI thread.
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
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bridafen.ekyc_sajag.onlinepayment.OnlinePayment;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.DecimalDigitsInputFilter;
import com.bridafen.ekyc_sajag.www.EditextProperties;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.imageProcessing.EncodeDecodeImage;
import com.bridafen.ekyc_sajag.www.imageProcessing.ImageCompression;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that also acts as the network callback (NetProcess, ReqSent), as the click handler for
 * the capture and view buttons, and as the ActivityResult receiver for camera and payment results.
 */
public class BrokerageDetails_Prithvi extends Fragment implements NetProcess, ReqSent, View.OnClickListener, ActivityResult {
	private View rootView;
	private Spinner ScheameSpinner;
	private ArrayAdapter schemeAdapter;
	private CustomProgressDialog progressDialog;
	private View brkContractNoteLayout, cashLayoutstruct, derivativeLayoutstruct, currencyLayoutstruct, commodityLayoutstruct, chequeDateLayout, BankNameCaptureLayout;
	/**
	 * Sixteen rate fields, four per segment, in the order first slab, first minimum, second slab,
	 * second minimum. Field k of segment s sits at index s*4+k, and validateValues and sendData
	 * index into it that way.
	 */
	private EditText[] valueTVArr;
	/**
	 * Layout ids of the cash, derivative, currency and commodity segments. The position in this
	 * array is the segment number (0 to 3) used throughout the class.
	 */
	private int[] segmentArr;
	/**
	 * Brokerage-type radio buttons, four per segment, in the order one side first, both sides
	 * first, one side second, both sides second. They are indexed the same way as valueTVArr.
	 */
	private RadioButton[] brokTypeRBArr;
	private EditText brokContractNoteVal, marginET, chequeNoET, dateET, bankNameET, perLotVal1;
	private TextView broknote;
	private RadioButton onlineRB, chequeRB;
	private Button save;
	private DatePickerDialog datePickerDialog;
	private Button captureBtn, viewBtn;
	private String cheque = "cheque";
	private static final int SELECT_CHEQUE = 201;
	private Uri imageUri;
	/**
	 * Document category id from the fetch reply. It is sent as catid and tag when uploading, and
	 * is used to fetch the stored cheque image.
	 */
	private int IMG_ID;
	private String IMG_NAME;
	/**
	 * Per-segment trade preferences from the server. An empty entry marks a segment the client
	 * does not trade; that segment is greyed, skipped in validation and sent as zeros.
	 */
	private String[] TRADEPREFS;
	/**
	 * ENABLED is stored as each segment layout's tag, and validateinput casts that tag to boolean
	 * to decide whether to check the segment. isImgChanged is set after a photo is captured and
	 * makes a successful save upload it.
	 */
	private boolean isImgChanged = false, ENABLED = true;
	private String DEFAULT_VALUE = "0.00";
	/**
	 * The cheque photo, either freshly captured and compressed or decoded from the server. Null
	 * means no image is held locally.
	 */
	private Bitmap chequeBitmap;
	/**
	 * Time the camera was launched, passed to deleteLastPhotoTaken once the result is handled.
	 */
	private long captureTime = 0;
	private LinearLayout brokSchemeView, amountSplitLayout, totalamtlayout;
	private OnlinePayment onlinePayment;
	private String loginid, password, bankid, clientAccNo;
	private EditText accOpenCharges, dpCharges, POACharges, amount, youPay, addMarginAmt, totalpayamt, dpmargin;
	/**
	 * Server rule for the payment radios: 2 disables online, 1 disables cheque, and any other
	 * value leaves both enabled. Defaults to 2 when the reply omits it.
	 */
	private int allowedPaymentMode = 2;
	/**
	 * A value of 1 means payment is already done. That locks both radios and the margin field, and
	 * makes the online choice label the button Save & Continue.
	 */
	private int paymentStatus = 0;
	private String SELECTED_SCHEME = "";
	private String Schemelist;
	private String Schemelist1;
	/**
	 * A value of 2 disables every segment table; displayData also uses 2 when the key is absent.
	 */
	private int editable = 1;
	/**
	 * Scheme currently chosen in the spinner. It is sent with every fetch so the server can return
	 * data for that scheme.
	 */
	private String selected_scheme = "";
	private EditText commMin1, commMin2, commSlab1, commSlab2;
	private EditText currMin1, currMin2, currSlab1, currSlab2;
	private EditText cashMin1, cashMin2, cashSlab1, cashSlab2;
	private EditText derivativeMin1, derivativeMin2, derivativeSlab1, derivativeSlab2;
	/**
	 * Values taken from the fetch reply and passed unchanged to OnlinePayment, together with the
	 * login, bank and account details.
	 */
	private String hashreqkey, hashreskey,prodId;

	/**
	 * Stores the section number in the arguments bundle, which the framework keeps when it
	 * recreates the fragment.
	 */
	public static BrokerageDetails_Prithvi newInstance(int sectionNumber) {
		BrokerageDetails_Prithvi fragment = new BrokerageDetails_Prithvi();
		Bundle args = new Bundle();
		args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Public no-argument constructor, which the framework needs in order to recreate the fragment.
	 */
	public BrokerageDetails_Prithvi(){

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_brokerage_details_prithvi, null);
		progressDialog = new CustomProgressDialog();

		// Registers this fragment as MainActivity's ActivityResult handler. The camera is started
		// through getActivity(), so its result goes to the activity rather than straight to this
		// fragment.
		MainActivity.activityResult = this;
		// Views must be bound before the fetch, because the reply handler writes into them; tag 0
		// marks this as the initial fetch.
		initViews();
		FetchDataFromServer(0);

		return rootView;
	}

	private void initViews() {
		try {
			// This order fixes the segment numbers: 0 cash, 1 derivative, 2 currency, 3 commodity.
			segmentArr = new int[]{R.id.cashLayout, R.id.derivativeLayout, R.id.currencyLayout, R.id.commodityLayout};
			brokContractNoteVal = rootView.findViewById(R.id.brokContractNoteVal);
			brkContractNoteLayout = rootView.findViewById(R.id.brkContractNoteLayout);
			// The spinner is nested inside the brokScheme include, hence the two lookups.
			ScheameSpinner = rootView.findViewById(R.id.brokScheme).findViewById(R.id.spinner);
			cashLayoutstruct = rootView.findViewById(R.id.cashLayout);
			derivativeLayoutstruct = rootView.findViewById(R.id.derivativeLayout);
			currencyLayoutstruct = rootView.findViewById(R.id.currencyLayout);
			commodityLayoutstruct = rootView.findViewById(R.id.commodityLayout);
			// initTable reads segmentArr and brokContractNoteVal, so it must run after both are
			// set.
			initTable();

            onlineRB = rootView.findViewById(R.id.online);
			chequeRB = rootView.findViewById(R.id.cheque);
			marginET = rootView.findViewById(R.id.margin);
			chequeNoET = rootView.findViewById(R.id.chequeNo);
			dateET = rootView.findViewById(R.id.date);
			dateET.clearFocus();
			bankNameET = rootView.findViewById(R.id.bankName);
			captureBtn = rootView.findViewById(R.id.captureBtn);
			viewBtn = rootView.findViewById(R.id.viewBtn);
			viewBtn.setOnClickListener(this);
			broknote = rootView.findViewById(R.id.broknote);
			save = rootView.findViewById(R.id.save);
			chequeDateLayout = rootView.findViewById(R.id.chequeDateLayout);
			BankNameCaptureLayout = rootView.findViewById(R.id.bankNamecapturelayout);
			brokSchemeView = rootView.findViewById(R.id.brokSchemeView);
			amountSplitLayout = rootView.findViewById(R.id.amountsplitlayout);
			accOpenCharges = rootView.findViewById(R.id.accopencharges);
			dpCharges = rootView.findViewById(R.id.dpcharges);
			POACharges = rootView.findViewById(R.id.poacharges);
			amount = rootView.findViewById(R.id.amount);
			addMarginAmt = rootView.findViewById(R.id.addmarginamt);
			youPay = rootView.findViewById(R.id.youpay);
			totalpayamt = rootView.findViewById(R.id.totalpayamt);
			dpmargin = rootView.findViewById(R.id.dpmargin);
			totalamtlayout = rootView.findViewById(R.id.totalamtlayout);

			// The scheme spinner and the total-amount row are made visible only when their global
			// flags equal 1.
			if (GlobalClass.showBrokSchemeSpin == 1) {
				brokSchemeView.setVisibility(View.VISIBLE);
			}

			if(GlobalClass.showdpcharges == 1){
				totalamtlayout.setVisibility(View.VISIBLE);
			}
			// An empty global note hides the note text; otherwise the note is shown as given.
			if(GlobalClass.broknote.equals("")){
				broknote.setVisibility(View.GONE);
			}
			else{
				broknote.setVisibility(View.VISIBLE);
				broknote.setText(GlobalClass.broknote);
			}


			// The cheque date picker is bounded by the back and front day limits in Consts, and
			// tapping the date field opens it.
			DateDialog dateDialog = new DateDialog(GlobalClass.mainContext, dateET);
			datePickerDialog = dateDialog.initChequeDatePicker(Consts.BACK_CHQ_DAYS.value, Consts.FRONT_CHQ_DAYS.value);
			dateET.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					datePickerDialog.show();
				}
			});

			captureBtn.setOnClickListener(this);
			rootView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (validateinput()) {
						sendData();
					}
				}
			});

			// The label set by the payment radios chooses the action. Exactly "Save & Continue"
			// saves the form. Any other label starts OnlinePayment with the margin text, which
			// must parse to more than zero, so "0" or an empty field only shows the alert.
			save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (validateinput()) {
						if(save.getText().equals("Save & Continue")){
							sendData();
						}
						else{
							String margin = marginET.getText().toString().trim();
							if(!margin.isEmpty() && Double.parseDouble(margin) > 0) {
								onlinePayment = new OnlinePayment(getContext(), margin, loginid, password, bankid, progressDialog, BrokerageDetails_Prithvi.this, clientAccNo, hashreqkey, hashreskey, prodId);
								onlinePayment.netPayment();
							}
							else{
								GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter the amount.");
							}
						}
					}
				}
			});

			onlineRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					if (b) {
						// A bankid of "0" from the server means online payment is refused for the
						// client's bank. post defers switching back to cheque until this callback
						// has returned.
						if(!bankid.equals("0")) {
							chequeDateLayout.setVisibility(View.GONE);
							BankNameCaptureLayout.setVisibility(View.GONE);
							// Once payment is done (paymentStatus 1), choosing online only saves
							// the form instead of paying again.
							if(paymentStatus != 1){
								save.setText("Pay Online");
							}
							else{
								save.setText("Save & Continue");
							}
						}
						else{
							GlobalClass.showAlertDialog(GlobalClass.mainContext, "Selected bank is not available for online payment.");
							compoundButton.post(() -> chequeRB.setChecked(true));
						}
					}
				}
			});

			// Cheque mode shows the date, bank and capture fields and always makes the button
			// save.
			chequeRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					if (b) {
						chequeDateLayout.setVisibility(View.VISIBLE);
						BankNameCaptureLayout.setVisibility(View.VISIBLE);
						save.setText("Save & Continue");
					}
				}
			});

			// Runs on both focus gain and focus loss. youPay becomes the additional margin plus
			// the charge amount, for example 5000 + 1500 gives "6500.0", and the field is then
			// locked. Above 25000 an alert is shown and the spinner list is replaced by the
			// server's Schemelist; split with -1 keeps empty entries.
			addMarginAmt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean b) {

					String addmargin = addMarginAmt.getText().toString();
					String chargeamt = amount.getText().toString();
					if(!addmargin.equalsIgnoreCase("")) {
						String pay = String.valueOf(Double.parseDouble(addmargin) + Double.parseDouble(chargeamt));
						youPay.setText(pay);
						youPay.setEnabled(false);
					}

					String payment = youPay.getText().toString();
					if(!payment.isEmpty() && Double.parseDouble(payment)>25000){
						GlobalClass.showAlertDialog(GlobalClass.mainContext,"Client can also select Scheme 2 or Scheme 3");

						String[] sclist = Schemelist.split(",", -1);
						schemeAdapter = new ArrayAdapter<>(GlobalClass.mainContext, android.R.layout.simple_spinner_item, sclist);
						schemeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						ScheameSpinner.setAdapter(schemeAdapter);
					}

				}
			});

			// With the total row shown, the total equals the margin plus the fixed DP amount, for
			// example 990 + 10 gives "1000.0". This reverses the subtraction displayData makes
			// when filling the margin.
			marginET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean b) {
					if(totalamtlayout.getVisibility() == View.VISIBLE) {

						String dp = dpmargin.getText().toString();
						String amt = marginET.getText().toString();
						if (!amt.equalsIgnoreCase("")) {
							String pay = String.valueOf(Double.parseDouble(amt) + Double.parseDouble(dp));
							totalpayamt.setText(pay);
							totalpayamt.setEnabled(false);
						}
					}

				}
			});

			// Every selection refetches with tag 1 and the chosen scheme, including the one the
			// Spinner reports after setAdapter. displayData builds the adapter only while it is
			// null, so these replies update values without rebuilding the list.
			ScheameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					selected_scheme = ScheameSpinner.getSelectedItem().toString();
					FetchDataFromServer(1);
					// Scheme summaries are shown only when the package name contains this marker;
					// names are matched ignoring case, and unlisted names show nothing.
					if (GlobalClass.pkgName.contains("ekyc_archFinance")) {
						if (selected_scheme.equalsIgnoreCase("silver")) {
							GlobalClass.showAlertDialog(GlobalClass.mainContext, "Scheme Plans : Silver \n" +
									"Initial Deposit Amount Rs. : Rs.1 To Rs.25000 \n" +
									"Minimum Brokerage : 0.03 \n" +
									"Maximum Brokerage : 0.30");

						} else if (selected_scheme.equalsIgnoreCase("gold")) {
							GlobalClass.showAlertDialog(GlobalClass.mainContext, "Scheme Plans : Gold \n" +
									"Initial Deposit Amount Rs. : Rs.25001 To Rs.50000 \n" +
									"Minimum Brokerage : 0.025 \n" +
									"Maximum Brokerage : 0.25");

						} else if (selected_scheme.equalsIgnoreCase("diamond")) {
							GlobalClass.showAlertDialog(GlobalClass.mainContext, "Scheme Plans : Diamond \n" +
									"Initial Deposit Amount Rs. : Rs.50001 To Rs.100000 \n" +
									"Minimum Brokerage : 0.02 \n" +
									"Maximum Brokerage : 0.20");

						} else if (selected_scheme.equalsIgnoreCase("platinume")) {
							GlobalClass.showAlertDialog(GlobalClass.mainContext, "Scheme Plans : Platinum \n" +
									"Initial Deposit Amount Rs. : Above Rs.100000 \n" +
									"Minimum Brokerage : 0.01 \n" +
									"Maximum Brokerage : 0.10");
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {

				}
			});
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	private void initTable() {
		try {
			// 16 = 4 segments times 4 fields. initBrokTypeView fills brokTypeRBArr with the same
			// count.
			valueTVArr = new EditText[16];
			brokTypeRBArr = new RadioButton[16];
			int position = 0, brokTypeCnt = 0;
			// position advances by four for each segment, which produces the s*4+k layout of
			// valueTVArr.
			for (int i = 0; i < segmentArr.length; i++) {
				View layout = rootView.findViewById(segmentArr[i]);
				// initialize status array
				valueTVArr[position++] = layout.findViewById(R.id.slabVal1);
				valueTVArr[position++] = layout.findViewById(R.id.minPSVal1);
				valueTVArr[position++] = layout.findViewById(R.id.slabVal2);
				valueTVArr[position++] = layout.findViewById(R.id.minPSVal2);
				// set decimal digit limits
				EditextProperties.decimalDigitInputFilter((EditText) layout.findViewById(R.id.slabVal1), new DecimalDigitsInputFilter(1, 4));
				EditextProperties.decimalDigitInputFilter((EditText) layout.findViewById(R.id.minPSVal1), new DecimalDigitsInputFilter(1, 4));
				EditextProperties.decimalDigitInputFilter((EditText) layout.findViewById(R.id.minPSVal2), new DecimalDigitsInputFilter(1, 4));
				// derivative & currency segments take the second slab value
				// as plain decimal input
				if (i == 1 || i == 2) {
					((EditText) layout.findViewById(R.id.slabVal2)).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					brokContractNoteVal.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				} else {
					// Cash and commodity use the same digit-limit filter on their second slab;
					// isBlankOrZeroValue checks that field against (0, 2.5] for these segments.
					EditextProperties.decimalDigitInputFilter((EditText) layout.findViewById(R.id.slabVal2), new DecimalDigitsInputFilter(1, 4));
				}
				// initialize all brokType radio buttons
				brokTypeCnt = initBrokTypeView(layout, i, brokTypeCnt);
			}
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * inflates brokerage type fields depending on
	 * fetched brokerage types on basis of segment
	 *
	 * @param segmentView : segment layout
	 * @param segmentIndex: segment number
	 * @param brokTypeCnt : array index position
	 * @return the updated array index position
	 */
	private int initBrokTypeView(View segmentView, int segmentIndex, int brokTypeCnt) {
		try {
			// include broktypeView
			segmentView.findViewById(R.id.brokTypeView).setVisibility(View.VISIBLE);
			// Cash hides its second side-choice group, and validateValues checks only the first
			// pair for segment 0.
			if(segmentArr[segmentIndex] == R.id.cashLayout){
				segmentView.findViewById(R.id.sideRG2).setVisibility(View.GONE);
			}
			// The four buttons of segment s land at indices s*4 to s*4+3, because brokTypeCnt
			// arrives as the running total from the previous segment.
			brokTypeRBArr[brokTypeCnt++] = segmentView.findViewById(R.id.oneSideRB1);
			brokTypeRBArr[brokTypeCnt++] = segmentView.findViewById(R.id.bothSide1);
			brokTypeRBArr[brokTypeCnt++] = segmentView.findViewById(R.id.oneSideRB2);
			brokTypeRBArr[brokTypeCnt++] = segmentView.findViewById(R.id.bothSide2);
		} catch (Exception e) {
			GlobalClass.error(e);
			// On failure the count restarts at 0, so the next segment's buttons are written from
			// the start of the array.
			brokTypeCnt = 0;
		}
		return brokTypeCnt;
	}

	private void FetchDataFromServer(int tag) {
		try {
			// The request carries the PAN, ROID, device IMEI, the current scheme (empty before any
			// selection) and the tag: 0 for the initial fetch, 1 after a scheme change. The reply
			// comes back through process with FETCH_BROKERAGE_DET.
			FormJsonData jsonData = new FormJsonData();
			jsonData.add(JSONKeys.PAN, GlobalClass.Pan);
			jsonData.add(JSONKeys.ROID, GlobalClass.ROId);
			jsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
			jsonData.add(JSONKeys.SCHEME, selected_scheme);
			jsonData.add("tag", tag);
			new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_BROKERAGE_DET, jsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	@Override
	public void process(final String result, final int msgCode) {
		// Replies may arrive on a background thread, so the handling is posted to the activity's
		// UI thread, which requires mainContext to be an Activity. The progress dialog closes only
		// after processData has finished.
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
		} catch (Exception e) {
			GlobalClass.onError("", e);
		}
	}

	/**
	 * processes the server response as per the request code received
	 * @param result
	 * @param msgCode : request code
	 */
	public void processData(String result, int msgCode) {
		try {
			// Every reply is a JSON array; the fetch and save replies use only the first object.
			JSONArray jsonarray = new JSONArray(result);
			// A non-blank server message is always shown, whatever the status; the fields are
			// filled only on success.
			if (msgCode == MsgConstants.FETCH_BROKERAGE_DET) {
				JSONObject jsonObject = jsonarray.getJSONObject(0);
				int status = jsonObject.getInt(JSONKeys.STATUS);
				String message = jsonObject.getString(JSONKeys.MESSAGE);
				if (message.trim().length() > 0) {
					GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
				}
				if (status == Consts.SUCCESS.value) {
					displayData(jsonObject);
				}
			} else if (msgCode == MsgConstants.SAVE_BROKERADE_DET) {
				JSONObject jsonObject = jsonarray.getJSONObject(0);
				int status = jsonObject.getInt(JSONKeys.STATUS);
				String message = jsonObject.getString(JSONKeys.MESSAGE);
				// The image upload and the navigation dialog happen only on success with a
				// non-blank message. The upload starts before the dialog is shown.
				if (status == Consts.SUCCESS.value) {
					int nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
					if (message.trim().length() > 0) {
						if (isImgChanged) {
							sendImg();
						}
						GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, message, nextForm);
					}
				} else if (message.trim().length() > 0) {
					GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
				}

			} else {
				// Any other message code is treated as an image-fetch reply holding "image"
				// entries.
				displayImage(result);
			}
		} catch (Exception e) {
			GlobalClass.onError("", e);
		}
	}

	/**
	 * displays the fetched image
	 * @param result
	 */
	private void displayImage(String result) {
		try {
			JSONArray jsonArray = new JSONArray(result);
			// Each entry is decoded from base64 and shown. With several entries, each one replaces
			// chequeBitmap and opens its own dialog.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String image = jsonObject.getString("image");
				chequeBitmap = new EncodeDecodeImage(image).getBitMapFromBase64String();
				showImage();
			}
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * sends the chosen image to server
	 */
	private void sendImg() {
		try {
			// Uploads only when a margin is entered and a bitmap is held; otherwise nothing is
			// sent.
			if (marginET.length() > 0 && chequeBitmap != null) {
				JSONObject jsonObject = new JSONObject();
				// The bitmap is turned into a base64 string, and the "image" field holds that
				// string run once more through encodeBase64String. The other fields describe a
				// single proof for form 13, with width and height 0.
				String base64chequeImg = new EncodeDecodeImage(chequeBitmap).getBase64StringofImage();
				jsonObject.put("imagename", IMG_NAME);
				jsonObject.put("image", new EncodeDecodeImage(base64chequeImg).encodeBase64String());
				jsonObject.put("catid", "" + IMG_ID);
				jsonObject.put("imgcount", "1");
				jsonObject.put("proofcount", "1");
				jsonObject.put("proofname", IMG_NAME);
				jsonObject.put("proofid", "1");
				jsonObject.put("width", "0");
				jsonObject.put("height", "0");
				jsonObject.put("formno", "13");
				// Sent form-encoded to uploadSingleDocument; the reply reaches process like any
				// other.
				ArrayList<NameValuePair> list = new ArrayList<>();
				list.add(new BasicNameValuePair("jsonstring", jsonObject.toString()));
				list.add(new BasicNameValuePair("tag", "" + IMG_ID));
				list.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
				list.add(new BasicNameValuePair(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext)));
				new ReadTaskPost(GlobalClass.mainContext, this, list).execute(Config.HTTP_URL + Servlets.uploadSingleDocument);
			}
		} catch (JSONException e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * displays the fetched values from server response
	 * @param jsonObject : response received
	 */
	private void displayData(JSONObject jsonObject) {
		try {
			// Fields hold one entry per segment separated by "<>", sub-parts separated by "|", and
			// values within a part separated by ",". For example, a cash VALUE entry
			// "0.05,0.02|0.3,0.1" gives first slab 0.05, first minimum 0.02, second slab 0.3 and
			// second minimum 0.1.
			String SEGMENT = jsonObject.getString(JSONKeys.SEGMENT);
			String[] SUBSEGMENT = jsonObject.getString(JSONKeys.SUBSEGMENT).split("<>");
			String[] VALUE_TITLE = jsonObject.getString(JSONKeys.VALUE_TITLE).split("<>");
			String[] VALUE = jsonObject.getString(JSONKeys.VALUE).split("<>");
			String[] BROKTYPES = jsonObject.getString(JSONKeys.BROK_TYPE).split("<>");
			int showBrokType;
			// Optional keys get defaults: brokerage type shown (1), contract-note value -1 (which
			// hides that field), scheme SILVER and editable 2.
			if (jsonObject.has(JSONKeys.SHOW_BROK_TYPE)) {
				showBrokType = jsonObject.getInt(JSONKeys.SHOW_BROK_TYPE);
			} else {
				showBrokType = 1;
			}
			double brokContNoteVal;
			if (jsonObject.has(JSONKeys.BROK_CONTRACT_NOTE)) {
				brokContNoteVal = jsonObject.getDouble(JSONKeys.BROK_CONTRACT_NOTE);
			} else {
				brokContNoteVal = -1.00;
			}
			// The -1 limit keeps trailing empty entries, so a last segment with no preference
			// still has an empty TRADEPREFS slot instead of a missing one.
			TRADEPREFS = jsonObject.getString(JSONKeys.TRADE_PREF).split("<>", -1);
			String accountopen = "";
			if (jsonObject.has(JSONKeys.ACC_OPEN_CHARGES)) {
				accountopen = jsonObject.getString(JSONKeys.ACC_OPEN_CHARGES);
			}
			String dp = "";
			if (jsonObject.has(JSONKeys.DP_CHARGES)) {
				dp = jsonObject.getString(JSONKeys.DP_CHARGES);
			}
			String poa = "";
			if (jsonObject.has(JSONKeys.POA_CHARGES)) {
				poa = jsonObject.getString(JSONKeys.POA_CHARGES);
			}

			Schemelist = "";
			if (jsonObject.has(JSONKeys.SCHEME_LIST)) {
				Schemelist = jsonObject.getString(JSONKeys.SCHEME_LIST);
			}

			Schemelist1 = "";
			if (jsonObject.has(JSONKeys.SCHEME_LIST_1)) {
				Schemelist1 = jsonObject.getString(JSONKeys.SCHEME_LIST_1);
			}

			String scheme = "";
			if (jsonObject.has(JSONKeys.SCHEME)) {
				scheme = jsonObject.getString(JSONKeys.SCHEME);
			}

			String SelectedScheme = "";
			if (jsonObject.has(JSONKeys.SELECTED_SCHEME)) {
				SelectedScheme = jsonObject.getString(JSONKeys.SELECTED_SCHEME);
			} else {
				SelectedScheme = "SILVER";
			}

			editable = 2;
			if (jsonObject.has(JSONKeys.EDITABLE)) {
				editable = jsonObject.getInt(JSONKeys.EDITABLE);
			}

			String MARGIN = jsonObject.getString(JSONKeys.MARGIN);
			int PAYMENT_MODE = jsonObject.getInt(JSONKeys.PAYMENT_MODE);
			allowedPaymentMode = jsonObject.has(JSONKeys.ALLOWED_PAYMENT_MODE) ? jsonObject.getInt(JSONKeys.ALLOWED_PAYMENT_MODE) : 2;
			paymentStatus = jsonObject.has(JSONKeys.PAYMENT_STATUS) ? jsonObject.getInt(JSONKeys.PAYMENT_STATUS) : 0;
			// BANK_DET has the form "chequeNo|bankName|date", the same format sendData builds.
			String[] BANK_DET = jsonObject.getString(JSONKeys.BANK_DET).split("\\|");
			IMG_ID = jsonObject.getInt(JSONKeys.IMG_ID);
			IMG_NAME = jsonObject.getString(JSONKeys.IMG_NAME);
			String bankName = jsonObject.getString(JSONKeys.BANKNAME);
			loginid = jsonObject.has(JSONKeys.LOGINID) ? jsonObject.getString(JSONKeys.LOGINID) : "";
			password = jsonObject.has(JSONKeys.PWD) ? jsonObject.getString(JSONKeys.PWD) : "";
            // bankid must be assigned before the payment radio is checked below, because the
            // online radio's listener reads it.
            bankid = jsonObject.has(JSONKeys.BANKID) ? jsonObject.getString(JSONKeys.BANKID) : "";
			clientAccNo = jsonObject.has(JSONKeys.BANKACCNo) ? jsonObject.getString(JSONKeys.BANKACCNo) : "";
			hashreqkey = jsonObject.has(JSONKeys.HASHREQKEY) ? jsonObject.getString(JSONKeys.HASHREQKEY) : "";
			hashreskey = jsonObject.has(JSONKeys.HASHRESKEY) ? jsonObject.getString(JSONKeys.HASHRESKEY) : "";
			prodId = jsonObject.has(JSONKeys.PRODID) ? jsonObject.getString(JSONKeys.PRODID) : "";
			int imgavailable = 0;
			if (jsonObject.has(JSONKeys.IMG_AVAILABLE)) {
				imgavailable = jsonObject.getInt(JSONKeys.IMG_AVAILABLE);
			}
			// The comma-separated scheme list feeds the spinner; -1 keeps empty names.
			String[] sclist = scheme.split(",", -1);

			for (int i = 0; i < segmentArr.length; i++) {
				View layout = rootView.findViewById(segmentArr[i]);
				TextView segmentTV = layout.findViewById(R.id.segmentName);
				TextView segmentSub1TV = layout.findViewById(R.id.segmentSub1);
				TextView segmentSub2TV = layout.findViewById(R.id.segmentSub2);
				TextView slabTitle1TV = layout.findViewById(R.id.slabTitle1);
				EditText slabVal1ET = layout.findViewById(R.id.slabVal1);
				EditText slabVal2ET = layout.findViewById(R.id.slabVal2);
				EditText minPSVal1ET = layout.findViewById(R.id.minPSVal1);
				EditText minPSVal2ET = layout.findViewById(R.id.minPSVal2);
				View futPerLot = layout.findViewById(R.id.futPerLot);
				// The field is reassigned on every pass, so after the loop it refers to the
				// commodity layout's per-lot field.
				perLotVal1 = layout.findViewById(R.id.perLotVal1);
				View rightValLayout2 = layout.findViewById(R.id.rightValLayout2);
				View rightValLayout1 = layout.findViewById(R.id.rightValLayout1);
				RadioGroup sideRG1 = layout.findViewById(R.id.sideRG1);
				RadioButton oneSideRB1 = layout.findViewById(R.id.oneSideRB1);
				RadioButton bothSideRB1 = layout.findViewById(R.id.bothSide1);
				RadioGroup sideRG2 = layout.findViewById(R.id.sideRG2);
				RadioButton oneSideRB2 = layout.findViewById(R.id.oneSideRB2);
				RadioButton bothSideRB2 = layout.findViewById(R.id.bothSide2);


				segmentTV.setText(SEGMENT.split("<>")[i]);
				segmentSub1TV.setText(SUBSEGMENT[i].split("\\|")[0]);
				segmentSub2TV.setText(SUBSEGMENT[i].split("\\|")[1]);
				slabTitle1TV.setText(VALUE_TITLE[i].split("\\|")[0].split(",")[0]);

				// hide right slab layout for commodity segment
				if (i == 3) {
					rightValLayout2.setVisibility(View.GONE);
					rightValLayout1.setVisibility(View.GONE);
				}
				String[] valueArr = VALUE[i].split("\\|");
				String[] brokTypeArr = BROKTYPES[i].split("\\|");

				// set brokType selection (1 = one side, 2 = both sides)
				if (showBrokType == 1) {
					if (Integer.parseInt(brokTypeArr[0]) == 1) {
						oneSideRB1.setChecked(true);
					} else if (Integer.parseInt(brokTypeArr[0]) == 2) {
						bothSideRB1.setChecked(true);
					}
					if (Integer.parseInt(brokTypeArr[1]) == 1) {
						oneSideRB2.setChecked(true);
					} else if (Integer.parseInt(brokTypeArr[1]) == 2) {
						bothSideRB2.setChecked(true);
					}
				} else {
					bothSideRB1.setChecked(true);
					bothSideRB2.setChecked(true);
					sideRG1.setVisibility(View.GONE);
					sideRG2.setVisibility(View.GONE);
				}
				// The contract-note field is shown only when the server sent a non-negative value;
				// the result is the same on every pass.
				if (brokContNoteVal < 0) {
					brkContractNoteLayout.setVisibility(View.GONE);
				} else {
					brkContractNoteLayout.setVisibility(View.VISIBLE);
				}

				if (i == 0) {
					slabVal1ET.setText(valueArr[0].split(",")[0]);
					minPSVal1ET.setText(valueArr[0].split(",")[1]);
					slabVal2ET.setText(valueArr[1].split(",")[0]);
					minPSVal2ET.setText(valueArr[1].split(",")[1]);

				}
				// For derivative and currency, an optional third value in the first part is the
				// per-lot rate. "0.05,0.02,20" shows 20, while "0.05,0.02" or "0.05,0.02,-1" hides
				// the per-lot row. The second minimum is not filled from the reply here.
				if (i == 1 || i == 2) {
					slabVal1ET.setText(valueArr[0].split(",")[0]);
					minPSVal1ET.setText(valueArr[0].split(",")[1]);
					slabVal2ET.setText(valueArr[1].split(",")[0]);
					if (valueArr[0].split(",").length < 3) {
						futPerLot.setVisibility(View.GONE);
					} else if (Double.parseDouble(valueArr[0].split(",")[2]) < 0) {
						futPerLot.setVisibility(View.GONE);
					} else {
						perLotVal1.setText(valueArr[0].split(",")[2]);
					}
				}

				if (i == 3) {
					// Commodity parts are whole values without commas. The layout is made visible
					// only when neither part contains "-1".
					if (!valueArr[0].contains("-1") && !valueArr[1].contains("-1")) {
						layout.setVisibility(View.VISIBLE);
					}
					slabVal1ET.setText(valueArr[0]);
					slabVal2ET.setText(valueArr[1]);
				}
				// A segment without a trade preference is disabled, greyed and tagged false, so
				// validateinput skips it.
				if (TRADEPREFS[i].isEmpty()) {
					GlobalClass.disableViews(layout);
					layout.setBackgroundColor(getResources().getColor(R.color.gray));
					layout.setTag(!ENABLED);
				} else {
					layout.setTag(ENABLED);
				}
				if (editable == 2) {
					GlobalClass.disableViews(layout);
				}
			}
			// Checking a radio fires its listener, which sets the field visibility and the button
			// label. PAYMENT_MODE 1 means online; anything else means cheque.
			if (PAYMENT_MODE == 1) {
				onlineRB.setChecked(true);
			} else {
				chequeRB.setChecked(true);
			}
			if (allowedPaymentMode == 2) {
				onlineRB.setEnabled(false);
			} else if (allowedPaymentMode == 1) {
				chequeRB.setEnabled(false);
			}
			if (paymentStatus == 1) {
				onlineRB.setEnabled(false);
				chequeRB.setEnabled(false);
				marginET.setEnabled(false);
			}

			// With the total row shown, the stored margin is treated as the total, including a
			// fixed DP amount of 10. For example, MARGIN "1000" with a DP charge present leaves
			// "990.0" in the margin field. A MARGIN of "5" would give -5, which is clamped to "0".
			if(totalamtlayout.getVisibility() == View.VISIBLE){

				dpmargin.setText("10");
				dpmargin.setEnabled(false);
				totalpayamt.setText(MARGIN);
				String totalamt;

				if (!MARGIN.equalsIgnoreCase("")) {
					if (!dp.equalsIgnoreCase("")) {
						totalamt = String.valueOf(Double.parseDouble(MARGIN) - Double.parseDouble("10"));
					}
					else{
						totalamt = String.valueOf(Double.parseDouble(MARGIN) - Double.parseDouble("0"));
					}

					if(Double.parseDouble(totalamt) <= 0){
						totalamt = "0";
					}
					marginET.setText(totalamt);
				}
				else{
					marginET.setText(MARGIN);
				}
			}
			else{
				marginET.setText(MARGIN);
			}

			// Only the first reply builds the list, so the refetches triggered by a selection do
			// not reset it. Position 0 is already selected, and -1 (name not found) is skipped by
			// the > 0 test.
			if (schemeAdapter == null) {
				schemeAdapter = new ArrayAdapter<>(GlobalClass.mainContext, android.R.layout.simple_spinner_item, sclist);
				schemeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				ScheameSpinner.setAdapter(schemeAdapter);
				int spinpostion = schemeAdapter.getPosition(SelectedScheme);
				if (spinpostion > 0) {
					ScheameSpinner.setSelection(spinpostion);
				}
			}
			// Saved cheque details are restored when present; otherwise only the bank name from
			// the reply is filled in.
			if (BANK_DET.length > 1) {
				chequeNoET.setText(BANK_DET[0]);
				bankNameET.setText(BANK_DET[1]);
				dateET.setText(BANK_DET[2]);
			} else {
				bankNameET.setText(bankName);
			}
			// A blank margin counts as 0, so the view button is hidden. It appears for a positive
			// margin when imgavailable is 0 or 1 (0 also when the key is missing).
			if (MARGIN.trim().length() == 0) {
				MARGIN = "0";
			}

			if (Double.parseDouble(MARGIN) > 0 && (imgavailable == 1 || imgavailable == 0)) {
				viewBtn.setVisibility(View.VISIBLE);
			} else {
				viewBtn.setVisibility(View.GONE);
			}

			valueTVArr[0].requestFocus();
		} catch (Exception e) {
			GlobalClass.onError("", e);
		}
	}

	/**
	 * sets TextChangeListener to various brokerage Values
	 *
	 * @param slabVal1ET
	 * @param minPSVal1ET
	 * @param perLotVal1
	 */
	private void setOnTextChangeListeners(EditText slabVal1ET, EditText minPSVal1ET, final EditText perLotVal1) {
		slabVal1ET.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				perLotVal1.setText(DEFAULT_VALUE);
			}

			@Override
			public void afterTextChanged(Editable editable) { }
		});
		minPSVal1ET.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				perLotVal1.setText(DEFAULT_VALUE);
			}

			@Override
			public void afterTextChanged(Editable editable) { }
		});
		perLotVal1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				slabVal1ET.setText(DEFAULT_VALUE);
				minPSVal1ET.setText(DEFAULT_VALUE);
			}

			@Override
			public void afterTextChanged(Editable editable) { }
		});
	}

	/**
	 * Requests the stored document for this image id and PAN. processData treats the reply as an
	 * image reply, because its code matches neither form code.
	 */
	private void fetchData(int imgid) {
		ArrayList<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("imgid", "" + imgid));
		list.add(new BasicNameValuePair("pan", GlobalClass.Pan));
		new ReadTaskPost(GlobalClass.mainContext, this, list).execute(Config.HTTP_URL + Servlets.getDocumentMaster);
	}

	/**
	 * validates input fields
	 * @return true if all fields are valid.
	 */
	private boolean validateinput() {
		try {
			int brokTypeCnt = 0;
			for (int i = 0; i < segmentArr.length; i++) {
				View layout = rootView.findViewById(segmentArr[i]);
				// Only segments that are visible and tagged true are checked. Until displayData
				// has set the tags, the cast fails and the catch returns false.
				if (layout.getVisibility() == View.VISIBLE && (boolean) layout.getTag()) {
					if (!validateValues(i, layout)) {
						return false;
					}
				}
				brokTypeCnt += 4;
			}

			String brokContNoteVal = brokContractNoteVal.getText().toString().trim();
			// The contract-note brokerage is required when its field is shown, and values above
			// 100, such as 150, are rejected.
			if (brkContractNoteLayout.getVisibility() == View.VISIBLE && brokContNoteVal.equalsIgnoreCase("")) {
				GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter brokerage for contract note.");
				return false;
			} else {
				if(!brokContNoteVal.isEmpty() && Double.parseDouble(brokContNoteVal) > 100){
					GlobalClass.showAlertDialog(GlobalClass.mainContext, "brokerage per contract note cannot be greater than Rs.100");
					return false;
				}

			}

			String margin = marginET.getText().toString().trim();
			String youpay = youPay.getText().toString().trim();

			// At least one of margin or youPay must have text. Otherwise the cheque fields are
			// cleared and the form is rejected.
			if (margin.length()>0 || youpay.length()>0) {
				if(margin.equalsIgnoreCase("") && margin.equalsIgnoreCase("0")){
					GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Amount");
					return false;
				}

				// Online payment needs no cheque details.
				if (onlineRB.isChecked()) {
				} else {
					// A cheque margin of exactly "0" means nothing to pay, so the cheque details
					// and image are cleared. "0.00" does not equal "0" and goes through the cheque
					// checks.
					if (margin.equalsIgnoreCase("0") || (margin.length() == 0 && youpay.length() == 0)) {
						chequeNoET.setText("");
						bankNameET.setText("");
						dateET.setText("");
						chequeBitmap = null;
						viewBtn.setVisibility(View.GONE);
					} else {
						if (chequeNoET.length() == 0) {
							GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Cheque Number");
							return false;
						} else if (bankNameET.length() == 0) {
							GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Bank Name");
							return false;
						} else if (dateET.length() == 0) {
							GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Cheque Date");
							return false;
						} else if (chequeBitmap == null && viewBtn.getVisibility() != View.VISIBLE) {
							GlobalClass.showCustomToast(GlobalClass.mainContext, "Cheque image is not captured");
							return false;
						}
					}
				}
			}
			else {
				chequeNoET.setText("");
				dateET.setText("");
				chequeBitmap = null;
				viewBtn.setVisibility(View.GONE);
				GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Details");
				return false;

			}
		} catch (Exception e) {
			GlobalClass.error(e);
			return false;
		}
		return true;
	}

	private boolean validateValues(int segmentIndex, View layout) {
		try {
			// The segment's fields are valueTVArr[s*4] to valueTVArr[s*4+3]; for currency (s = 2)
			// these are 8 to 11.
			int posVal = segmentIndex * 4;
			String segmentName = ((TextView) layout.findViewById(R.id.segmentName)).getText().toString().trim();
			for (int i = posVal; i < posVal + 4; i++) {
				if (isBlankOrZeroValue(valueTVArr[i], segmentIndex, layout)) {
					// Indices 7 and 11 are the second minimums of derivative and currency, and 13
					// and 15 are commodity's two minimums. These may be blank or out of range.
					if (i == 7 || i == 11 || i == 13 || i == 15) continue;
					// In currency, a blank or rejected rate passes when the segment's per-lot
					// field has text.
					if (segmentIndex == 2) {
						if (!isBlankOrZeroValue((EditText) layout.findViewById(R.id.perLotVal1), segmentIndex, layout)) {
							continue;
						} else {
							GlobalClass.showAlertDialog(GlobalClass.mainContext, GlobalClass.errorMessageForBrokerage(valueTVArr[i], segmentIndex, layout));
							valueTVArr[i].requestFocus();
							return false;
						}
					} else {
						GlobalClass.showAlertDialog(GlobalClass.mainContext, GlobalClass.errorMessageForBrokerage(valueTVArr[i], segmentIndex, layout));
						valueTVArr[i].requestFocus();
						return false;
					}
				} else {
					// Every accepted field repeats the side check: the first pair must be chosen
					// in every segment, and the second pair too in all segments except cash.
					if (brokTypeRBArr[posVal].isChecked() || brokTypeRBArr[posVal + 1].isChecked()) {
					} else {
						GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please select either one side or both side brokerage type in " + segmentName);
						return false;
					}
					if (segmentIndex != 0) {
						if (brokTypeRBArr[posVal + 2].isChecked() || brokTypeRBArr[posVal + 3].isChecked()) {
						} else {
							GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please select either one side or both side brokerage type in " + segmentName);
							return false;
						}
					}
				}
			}
		} catch (Exception e) {
			GlobalClass.error(e);
			return false;
		}
		return true;
	}

	/**
	 * returns true if input value contains in 0 or blank form.
	 * implements the rules for brokerage values here.
	 * @param valueET : brokerage Edittext
	 * @param segmentIndex : index of current segment value
	 * @param layout
	 * @return
	 */
	private boolean isBlankOrZeroValue(EditText valueET, int segmentIndex, View layout) {
		// Returns true for rejected input: empty text, or a number outside its field's range. Text
		// that does not parse as a number is logged and returns false.
		boolean blank = false;
		if (valueET != null) {
			try {
				if (valueET.getText().toString().trim().length() == 0) {
					blank = true;
				} else {
					double value = Double.parseDouble(valueET.getText().toString());
					// Derivative and currency range-check only their second slab, which must be in
					// (0, 100], so 120 is rejected. Their other fields only need text.
					if (segmentIndex == 1 || segmentIndex == 2) {
						if (valueET == layout.findViewById(R.id.slabVal2)) {
							blank = value <= 0 || value > 100;
						}
					} else {
						// check for slab values (> 0 && <= 2.5)
						if ((valueET == layout.findViewById(R.id.slabVal1) || valueET == layout.findViewById(R.id.slabVal2))) {
							blank = value <= 0 || value > 2.5;
						} else if ((valueET == layout.findViewById(R.id.minPSVal1) || valueET == layout.findViewById(R.id.slabVal2))) {
							// In cash and commodity the first minimum must be in (0, 0.25], so 0.3
							// is rejected; the second minimum has no range check.
							blank = value <= 0 || value > .25;
						}
					}
				}
			} catch (NumberFormatException e) {
				GlobalClass.error(e);
			}
		}
		return blank;
	}

	/**
	 * implements the input values and sends collected brokerage data to server
	 */
	public void sendData() {
		try {
            // An empty cheque date defaults to today in dd/MM/yyyy form, so bankDet always has
            // three parts.
            if(dateET.getText().toString().equalsIgnoreCase("")){
                Date date=Calendar.getInstance().getTime();
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                String formattedDate=df.format(date);
                dateET.setText(formattedDate);
            }


			// Built in the "chequeNo|bankName|date" form that displayData splits.
			String bankDet = chequeNoET.getText().toString() + "|" + bankNameET.getText().toString() + "|" + dateET.getText().toString();

			String margin = marginET.getText().toString().trim();
			String total = totalpayamt.getText().toString().trim();
			String youpay = youPay.getText().toString().trim();
			String addmargin = addMarginAmt.getText().toString().trim();

			// A blank margin is sent as "0".
			if(margin.equalsIgnoreCase("")){
				margin = "0";
			}
			FormJsonData jsonData = new FormJsonData();
			jsonData.add(JSONKeys.PAN, GlobalClass.Pan);
			jsonData.add(JSONKeys.ROID, GlobalClass.ROId);
			jsonData.add(JSONKeys.FORMID, Forms.Brokerage_Prithvi);
			jsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

			// Segments with an empty preference send zeros. If TRADEPREFS has fewer entries than a
			// segment's index, the else branch parses the fields instead.
			if (TRADEPREFS.length > 0 && TRADEPREFS[0].isEmpty()) {
				jsonData.add(JSONKeys.E_INTRA_PERC1, 0);
				jsonData.add(JSONKeys.E_INTRA_MIN1, 0);
				jsonData.add(JSONKeys.E_DELIVERY_PERC1, 0);
				jsonData.add(JSONKeys.E_DELIVERY_MIN1, 0);
				jsonData.add(JSONKeys.E_INTRA_BROKTYPE, 0);
			} else {
				// Empty or non-numeric text makes parseDouble throw; the catch below logs it and
				// nothing is sent.
				jsonData.add(JSONKeys.E_INTRA_PERC1, Double.parseDouble(valueTVArr[0].getText().toString()));
				jsonData.add(JSONKeys.E_INTRA_MIN1, Double.parseDouble(valueTVArr[1].getText().toString()));
				jsonData.add(JSONKeys.E_DELIVERY_PERC1, Double.parseDouble(valueTVArr[2].getText().toString()));
				jsonData.add(JSONKeys.E_DELIVERY_MIN1, Double.parseDouble(valueTVArr[3].getText().toString()));
				// equityintra first slab
				jsonData.add(JSONKeys.E_INTRA_BROKTYPE, getBrokTypeValue(brokTypeRBArr[0], brokTypeRBArr[1]));
			}
			if (TRADEPREFS.length > 1 && TRADEPREFS[1].isEmpty()) {
				jsonData.add(JSONKeys.DF_INTRA_PERC1, 0);
				jsonData.add(JSONKeys.DF_INTRA_MIN1, 0);
				jsonData.add(JSONKeys.DO_PERLOT, 0);
				jsonData.add(JSONKeys.DF_BROKTYPE, 0);
				jsonData.add(JSONKeys.DO_BROKTYPE, 0);
			} else {
				jsonData.add(JSONKeys.DF_INTRA_PERC1, Double.parseDouble(valueTVArr[4].getText().toString()));
				jsonData.add(JSONKeys.DF_INTRA_MIN1, Double.parseDouble(valueTVArr[5].getText().toString()));
				// The derivative second slab (index 6) is sent as the option per-lot value; its
				// second minimum is not sent.
				jsonData.add(JSONKeys.DO_PERLOT, Double.parseDouble(valueTVArr[6].getText().toString()));
				// derivfno first slab
				jsonData.add(JSONKeys.DF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[4], brokTypeRBArr[5]));
				// derivoption first slab
				jsonData.add(JSONKeys.DO_BROKTYPE, getBrokTypeValue(brokTypeRBArr[6], brokTypeRBArr[7]));
			}
			if (TRADEPREFS.length > 2 && TRADEPREFS[2].isEmpty()) {
				jsonData.add(JSONKeys.CF_INTRA_PERC1, 0);
				jsonData.add(JSONKeys.CF_INTRA_MIN1, 0);
				jsonData.add(JSONKeys.CF_PERLOT, 0);
				jsonData.add(JSONKeys.CO_PERLOT, 0);
				jsonData.add(JSONKeys.CF_BROKTYPE, 0);
				jsonData.add(JSONKeys.CO_BROKTYPE, 0);
			} else {
				jsonData.add(JSONKeys.CF_INTRA_PERC1, Double.parseDouble(valueTVArr[8].getText().toString()));
				jsonData.add(JSONKeys.CF_INTRA_MIN1, Double.parseDouble(valueTVArr[9].getText().toString()));
				// The currency future per-lot value is read from the view, with empty treated as
				// 0. The currency second slab (index 10) is sent as the option per-lot value.
				String cfPerLot = ((EditText) currencyLayoutstruct.findViewById(R.id.perLotVal1)).getText().toString().trim();
				jsonData.add(JSONKeys.CF_PERLOT, cfPerLot.isEmpty() ? 0 : Double.parseDouble(cfPerLot));
				jsonData.add(JSONKeys.CO_PERLOT, Double.parseDouble(valueTVArr[10].getText().toString()));
				// currfno first slab
				jsonData.add(JSONKeys.CF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[8], brokTypeRBArr[9]));
				// curroption first slab
				jsonData.add(JSONKeys.CO_BROKTYPE, getBrokTypeValue(brokTypeRBArr[10], brokTypeRBArr[11]));
			}
			if (TRADEPREFS.length > 3 && TRADEPREFS[3].isEmpty()) {
				jsonData.add(JSONKeys.M_PERC, 0);
				jsonData.add(JSONKeys.N_PERC, 0);
				jsonData.add(JSONKeys.MF_BROKTYPE, 0);
                jsonData.add(JSONKeys.NF_BROKTYPE, 0);
            } else {
                // Commodity sends its first slab (index 12) and second slab (index 14); its
                // minimum fields are not sent.
                jsonData.add(JSONKeys.M_PERC, Double.parseDouble(valueTVArr[12].getText().toString()));
                jsonData.add(JSONKeys.N_PERC, Double.parseDouble(valueTVArr[14].getText().toString()));
                // commmcx first slab
                jsonData.add(JSONKeys.MF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[12], brokTypeRBArr[13]));
                // commncx first slab
                jsonData.add(JSONKeys.NF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[14], brokTypeRBArr[15]));
            }

			String brokContractNoteStr = brokContractNoteVal.getText().toString().trim();
			// Sent as the trimmed text, which may be empty when the field is hidden.
			jsonData.add(JSONKeys.BROK_CONTRACT_NOTE, brokContractNoteStr);

			// add margin and payments section data

			if(totalamtlayout.getVisibility() == View.VISIBLE){
				jsonData.add(JSONKeys.MARGIN, total);
			}
			else{
				jsonData.add(JSONKeys.MARGIN, margin);
			}
			// 1 means online and 2 means cheque, the same codes displayData reads back.
			jsonData.add(JSONKeys.PAYMENT_MODE, onlineRB.isChecked() ? 1 : 2);
			jsonData.add(JSONKeys.BANK_DET, bankDet);
			// The scheme is sent only when the spinner is shown.
			if (GlobalClass.showBrokSchemeSpin == 1) {
				jsonData.add(JSONKeys.SCHEME, ScheameSpinner.getSelectedItem().toString());
			}

			// The reply returns through process with SAVE_BROKERADE_DET.
			new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_BROKERADE_DET, jsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * returns the selected brokerage type:
	 * 1 = one side, 2 = both sides, 0 = none
	 *
	 * @param brokTypeRB1 : one side radio button
	 * @param brokTypeRB2 : both side radio button
	 * @return
	 */
	private int getBrokTypeValue(RadioButton brokTypeRB1, RadioButton brokTypeRB2) {
		// One side gives 1, both sides gives 2, and neither gives 0; if both are checked, one side
		// wins.
		return brokTypeRB1.isChecked() ? 1 : brokTypeRB2.isChecked() ? 2 : 0;
	}

	@Override
	public void reqSent(int msgCode) {

	}

	@Override
	public void onClick(View view) {
		// Capturing requires the cheque number, date and margin first. Viewing fetches the image
		// from the server when none is held locally; otherwise it shows the local bitmap.
		if (view.getId() == captureBtn.getId()) {
			if (chequeNoET.getText().toString().trim().isEmpty() || dateET.getText().toString().trim().isEmpty() || marginET.getText().toString().trim().isEmpty()) {
				GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please fill cheque details");
			} else {
				openImageChooser(cheque, SELECT_CHEQUE);
			}
		} else if (view.getId() == viewBtn.getId()) {
			if (chequeBitmap == null) {
				fetchData(IMG_ID);
			} else {
				showImage();
			}
		}
	}

	/**
	 * shows the chosen image to user
	 */
	private void showImage() {
		try {
			// Shows the bitmap in a custom layout with a Done button. requestWindowFeature must
			// come before show to remove the title.
			AlertDialog.Builder builder = new AlertDialog.Builder(GlobalClass.mainContext);

			// Button
			builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();

				}
			});
			AlertDialog dialog = builder.create();
			View dialogLayout = ((Activity) GlobalClass.mainContext).getLayoutInflater().inflate(R.layout.alertboxpopupimage, null);
			((ImageView) dialogLayout.findViewById(R.id.imageView)).setImageBitmap(chequeBitmap);
			dialog.setView(dialogLayout);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.show();
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * starts the activity to choose or capture image
	 *
	 * @param title
	 * @param requestCode
	 */
	void openImageChooser(String title, int requestCode) {
		try {
			// Call to camera
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The photo is written as PAN_cheque.jpg in GlobalClass.dir, so a new capture reuses
			// the same file. The camera receives a FileProvider content URI whose authority is the
			// package name plus ".provider", while the plain file URI is kept for compression.
			File photo = new File(GlobalClass.dir, GlobalClass.Pan + "_" + title + ".jpg");
			String authority = GlobalClass.mainContext.getApplicationContext().getPackageName() + ".provider";
			Uri photoUri = FileProvider.getUriForFile(GlobalClass.mainContext, authority, photo);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			imageUri = Uri.fromFile(photo);
			captureTime = new Date().getTime();
			// Started on the activity, so the result is delivered to the activity's
			// onActivityResult.
			getActivity().startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Payment results go to OnlinePayment first. Any other successful result with a
			// pending imageUri is treated as a photo and compressed.
			if (onlinePayment != null && requestCode == OnlinePayment.REQUEST_CODE) {
				onlinePayment.onActivityResult(requestCode, resultCode, data);
			} else if (imageUri != null && resultCode == Activity.RESULT_OK) {
				ImageCompression imageCompression = new ImageCompression(GlobalClass.mainContext, imageUri);
				Bitmap compressedImage = imageCompression.getCompressedImageBitMap();
				setBitMap(requestCode, compressedImage);
				isImgChanged = true;
				// Marks the image for upload on the next successful save, then hands captureTime
				// to deleteLastPhotoTaken.
				EncodeDecodeImage.deleteLastPhotoTaken(captureTime);
			}
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	/**
	 * set the generated bitmap
	 * according to request code
	 *
	 * @param requestCode
	 * @param bitmap
	 */
	private void setBitMap(int requestCode, Bitmap bitmap) {
		// Only the cheque request code stores the bitmap and shows the view button; any other code
		// leaves both unchanged.
		switch (requestCode) {
			case SELECT_CHEQUE:
				try {
					chequeBitmap = bitmap;
					viewBtn.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					GlobalClass.error(e);
				}
				break;
		}
	}
}
