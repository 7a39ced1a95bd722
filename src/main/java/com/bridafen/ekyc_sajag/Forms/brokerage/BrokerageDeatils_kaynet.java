/*
 * Shows a brokerage and payment form, fills it from a server reply and sends the edited values
 * back. onCreateView looks up the views and asks the server for the saved details. The reply
 * returns through process on the UI thread, and processData routes it by message code to
 * displayData, to the save outcome or to displayImage. valueTVArr and brokTypeRBArr hold four
 * fields and four radio buttons per segment block, in segmentArr order, and the index arithmetic
 * in validateValues and sendData depends on that layout. Save runs validateinput and then either
 * sendData or an online payment, chosen by the button text that the payment radio listeners set. A
 * cheque photo taken with the camera is kept as chequeBitmap and uploaded by sendImg only after a
 * successful save.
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
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrokerageDeatils_kaynet extends Fragment implements NetProcess, ReqSent, View.OnClickListener, ActivityResult {
    private View rootView;
    private CustomProgressDialog progressDialog;
    /**
     * Sixteen brokerage inputs, four per segment in segmentArr order: slabVal1, minPSVal1,
     * slabVal2, minPSVal2. Segment s therefore uses indices 4s to 4s+3; for example currency (s =
     * 2) uses 8 to 11.
     */
    private EditText[] valueTVArr;
    /**
     * Sixteen brokerage-type buttons in the same segment order, four each: oneSideRB1, bothSide1,
     * oneSideRB2, bothSide2. The first pair belongs to the first value row and the second pair to
     * the second row.
     */
    private RadioButton[] brokTypeRBArr;
    /**
     * Layout ids of the four segment blocks. A block's position here is the segment index that
     * displayData, validateValues, isBlankOrZeroValue and sendData all use.
     */
    private int[] segmentArr;
    private EditText addMarginAmt,youPay,amount,accOpenCharges,dpCharges,POACharges;
    private LinearLayout brokSchemeView,amountSplitLayout;
    private View BankNameCaptureLayout,brkContractNoteLayout,chequeDateLayout;
    private EditText brokContractNoteVal,bankNameET, chequeNoET, dateET, marginET;
    private TextView chequename,brokeragespinnertitle,broknote,brokschdesc;
    private RadioButton onlineRB, chequeRB;
    private Button save, viewBtn, captureBtn;
    private DatePickerDialog datePickerDialog;
    private Uri imageUri;
    private Bitmap chequeBitmap;
    /**
     * Request code for the cheque camera capture; setBitMap acts on no other code.
     */
    private static final int SELECT_CHEQUE = 201;
    /**
     * allowedPaymentMode comes from the server and defaults to 2: a value of 2 disables the online
     * option and 1 disables the cheque option. count is reset to 0 after each reply is handled.
     */
    private int IMG_ID,allowedPaymentMode = 2,count = 0;
    /**
     * MARGIN holds the server's margin text, "0" when the key is absent. When it is nonzero it
     * becomes youPay, and the additional margin is derived from it.
     */
    private String IMG_NAME,Schemelist,chequenamestr,Schemelist1,schemedescrp,selected_scheme = "",MARGIN;
    /**
     * Online-payment parameters filled by displayData and passed to OnlinePayment on save. bankid
     * also decides whether the online option may stay selected; "0" forces the cheque option.
     */
    private String bankid,cheque ="cheque", clientAccNo, password, loginid, prodId, hashreqkey, hashreskey;
    private ArrayAdapter schemeAdapter;
    /**
     * Set after a successful camera capture. A later successful save uploads the image only while
     * this is true.
     */
    private boolean isImgChanged = false;
    /**
     * Tag stored on a segment block that the trade preferences leave open; validateinput casts the
     * tag to boolean to decide whether to check that block.
     */
    private boolean ENABLED = true;
    private OnlinePayment onlinePayment;
    /**
     * One trade-preference entry per segment, from the server. An empty entry disables that block
     * and makes sendData send zeros for it.
     */
    private String[] TRADEPREFS;
    /**
     * Per-scheme lists parsed in displayData, each aligned by position with the scheme spinner
     * items. Descriptions are split on '|' and charges on ','.
     */
    private String[] schemedescription,accopenarr,dparr,poaarr;

    private EditText perLotVal1;
    private EditText cashSlab1;
    private EditText cashSlab2;
    private EditText cashMin1;
    private EditText cashMin2;
    private EditText derivativeSlab1;
    private EditText derivativeSlab2;
    private EditText derivativeMin1;
    private EditText derivativeMin2;
    private EditText currSlab1;
    private EditText currSlab2;
    private EditText currMin1;
    private EditText currMin2;
    private EditText commSlab1;
    private EditText commSlab2;
    private EditText commMin1;
    private EditText commMin2;
    private Spinner ScheameSpinner;

    private String DEFAULT_VALUE = "0.00";
    /**
     * Time the camera capture was started; it is handed to EncodeDecodeImage.deleteLastPhotoTaken
     * after a successful capture.
     */
    private long captureTime = 0;
    /**
     * A value of 1 locks both payment options and the margin field, and makes the online option
     * show "Save & Continue" instead of "Pay Online".
     */
    private  int paymentStatus = 0;

    /**
     * Creates the fragment with its section number stored under GlobalClass.ARG_SECTION_NUMBER in
     * the arguments bundle, which the framework keeps when it re-creates the fragment.
     */
    public static BrokerageDeatils_kaynet newInstance(int sectionNumber) {
        BrokerageDeatils_kaynet fragment = new BrokerageDeatils_kaynet();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_brokerage_deatils_kaynet, null);
        progressDialog = new CustomProgressDialog();
        // Registers this fragment as MainActivity's ActivityResult receiver; its onActivityResult
        // handles both the camera and the payment results.
        MainActivity.activityResult = this;

        // initViews must run first, because the reply that displayData later handles writes into
        // the views it looks up. The fetch request is sent with tag 0.
        initViews();
        FetchDataFromServer(0);
        return rootView;
    }

    private void initViews() {
        try {
            // Order matters: the i-th '<>'-separated entry of each server list is written to the
            // block at position i, and validation and sending use the same indices.
            segmentArr = new int[]{R.id.cashLayout, R.id.derivativeLayout, R.id.currencyLayout, R.id.commodityLayout};
            brokContractNoteVal = rootView.findViewById(R.id.brokContractNoteVal);
            brkContractNoteLayout=rootView.findViewById(R.id.brkContractNoteLayout);
            // The scheme spinner sits inside the brokScheme include, so it is looked up in two
            // steps.
            ScheameSpinner = rootView.findViewById(R.id.brokScheme).findViewById(R.id.spinner);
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
            brokSchemeView=rootView.findViewById(R.id.brokSchemeView);
            amountSplitLayout=rootView.findViewById(R.id.amountsplitlayout);
            accOpenCharges=rootView.findViewById(R.id.accopencharges);
            dpCharges=rootView.findViewById(R.id.dpcharges);

            POACharges=rootView.findViewById(R.id.poacharges);

            amount=rootView.findViewById(R.id.amount);

            addMarginAmt=rootView.findViewById(R.id.addmarginamt);
            youPay=rootView.findViewById(R.id.youpay);

            chequename = rootView.findViewById(R.id.chequeName);
            brokeragespinnertitle= rootView.findViewById(R.id.brokeragespinnertitle);
            brokschdesc=rootView.findViewById(R.id.brokschdesc);
            // For one specific package name, the charges split and the scheme picker are shown and
            // the plain margin field is hidden. displayData and sendData later check
            // amountSplitLayout's visibility to choose between these two modes.
            if (GlobalClass.pkgName.equalsIgnoreCase("com.bridafen.ekyc_kaynet")){
                amountSplitLayout.setVisibility(View.VISIBLE);
                marginET.setVisibility(View.GONE);
                brokSchemeView.setVisibility(View.VISIBLE);

            }
            // The server-driven flag can show the scheme picker in either mode.
            if (GlobalClass.showBrokSchemeSpin==1){
                brokSchemeView.setVisibility(View.VISIBLE);
            }
            brokeragespinnertitle.setText("A/c Opening Scheme");
            // An empty note hides the note view. A null GlobalClass.broknote would throw here and
            // end initViews in the catch.
            if(GlobalClass.broknote.equals("")){
                broknote.setVisibility(View.GONE);
            }else {
                broknote.setVisibility(View.VISIBLE);
                broknote.setText(GlobalClass.broknote);
            }

            DateDialog dateDialog = new DateDialog(GlobalClass.mainContext, dateET);
            datePickerDialog = dateDialog.initChequeDatePicker(Consts.BACK_CHQ_DAYS.value,Consts.FRONT_CHQ_DAYS.value);
            dateET.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePickerDialog.show();
                }
            });

            captureBtn.setOnClickListener(this);


            rootView.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validateinput()) {
                        sendData();
                    }
                }
            });
            // setOnClickListener keeps one listener per view, so this is the save handler that
            // runs. It branches on the text set by the payment radio listeners: "Save & Continue"
            // sends the form, and any other text ("Pay Online") starts an online payment for the
            // youPay amount, using the credentials stored by displayData.
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validateinput()) {
                        if (save.getText().equals("Save & Continue")) {
                            sendData();
                        } else {
                            // Only youPay is paid online. For example, "25900.0" passes the
                            // greater-than-zero test, while "0" or a blank field brings up the
                            // amount alert instead.
                            String margin = youPay.getText().toString().trim();
                            if (!margin.isEmpty() && (Double.parseDouble(margin) > 0)) {
                                onlinePayment = new OnlinePayment(getContext(), margin, loginid, password, bankid, progressDialog, BrokerageDeatils_kaynet.this, clientAccNo, hashreqkey, hashreskey, prodId);
                                onlinePayment.netPayment();
                            } else {
                                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter the amount.");
                            }
                        }
                    }
                }
            });
            // When online is chosen and bankid is not "0", the cheque fields are hidden. The
            // button then reads "Pay Online", or "Save & Continue" when paymentStatus is 1.
            onlineRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        // displayData assigns bankid before it checks either option, so the value
                        // is in place when this listener fires from there.
                        if (!bankid.equals("0")) {
                            chequeDateLayout.setVisibility(chequeDateLayout.GONE);
                            BankNameCaptureLayout.setVisibility(BankNameCaptureLayout.GONE);
                            chequename.setVisibility(View.GONE);
                            if (paymentStatus != 1) { save.setText("Pay Online"); } else { save.setText("Save & Continue"); }
                        } else {
                            chequename.setVisibility(View.GONE);
                            // The switch back to cheque is posted, so it runs after this
                            // check-change callback has returned rather than inside it.
                            compoundButton.post(() -> chequeRB.setChecked(true));
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Selected bank is not available for online payment.");
                        }

                    }
                }
            });
            // Choosing cheque shows the date, bank and capture fields and the payee name from the
            // server, and always turns the button into a plain save.
            chequeRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        chequeDateLayout.setVisibility(chequeDateLayout.VISIBLE);
                        chequename.setVisibility(View.VISIBLE);
                        chequename.setText(chequenamestr);
                        BankNameCaptureLayout.setVisibility(BankNameCaptureLayout.VISIBLE);
                        save.setText("Save & Continue");
                    }
                }
            });

            // Runs both when the field gains focus and when it loses it. With an additional margin
            // entered, youPay becomes that margin plus the charges total and is locked. For
            // example, 25000 + 900.0 gives "25900.0"; with scheme1 selected, that is over 25000,
            // so the other schemes are suggested.
            addMarginAmt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    String addmargin = addMarginAmt.getText().toString();
                    String chargeamt = amount.getText().toString();

                    if (!addmargin.equalsIgnoreCase("")) {
                        String pay = String.valueOf(Double.parseDouble(addmargin) + Double.parseDouble(chargeamt));
                        youPay.setText(pay);
                        youPay.setEnabled(false);
                    }
                    String payment = youPay.getText().toString();

                    if ((Double.parseDouble(payment) > 25000) && ScheameSpinner.getSelectedItem().toString().equalsIgnoreCase("scheme1")) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "You may opt for “Scheme2” or “Scheme3”");
                    }
                }
            });
            // Reads MARGIN and the per-scheme arrays that displayData fills. The selected position
            // indexes all of them in parallel.
            ScheameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The loop only matches the selected position, so positions beyond the charge
                    // arrays leave the fields unchanged. For example, charges "500", "300" and
                    // "100" give a total of "900.0". With MARGIN "5000", youPay shows 5000 and the
                    // additional margin shows 4100.0; with MARGIN "0", youPay shows 900.0.
                    for (int i = 0; i < accopenarr.length; i++) {
                        if (position == i) {
                            accOpenCharges.setText(accopenarr[i]);
                            dpCharges.setText(dparr[i]);
                            POACharges.setText(poaarr[i]);
                            String totalamt = String.valueOf(Double.parseDouble(accopenarr[i]) + Double.parseDouble(dparr[i]) + Double.parseDouble(poaarr[i]));
                            amount.setText(totalamt);
                            brokschdesc.setText(schemedescription[i]);


                            if (MARGIN.equalsIgnoreCase("0")) {
                                youPay.setText(totalamt);
                            } else {
                                youPay.setText(MARGIN);


                                String addamt = String.valueOf(Double.parseDouble(MARGIN) - Double.parseDouble(totalamt));
                                addMarginAmt.setText(addamt);


                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    private void initTable() {
        try {
            // Four fields and four type buttons per segment, so 16 of each for the four segments.
            valueTVArr = new EditText[4 * segmentArr.length];
            brokTypeRBArr = new RadioButton[4 * segmentArr.length];

            View view;
            // count walks through valueTVArr. brokTypeCnt is advanced by initBrokTypeView, which
            // returns the next free index.
            int count = 0, brokTypeCnt = 0;
            for (int i = 0; i < segmentArr.length; i++) {
                view = rootView.findViewById(segmentArr[i]);
                valueTVArr[count++] = view.findViewById(R.id.slabVal1);
                valueTVArr[count++] = view.findViewById(R.id.minPSVal1);
                valueTVArr[count++] = view.findViewById(R.id.slabVal2);
                valueTVArr[count++] = view.findViewById(R.id.minPSVal2);
                // slabVal1 and both minimum fields get the digit filter in every block; slabVal2
                // gets it only in the cash and commodity blocks.
                EditextProperties.decimalDigitInputFilter((EditText) view.findViewById(R.id.slabVal1), new DecimalDigitsInputFilter(1, 4));
                EditextProperties.decimalDigitInputFilter((EditText) view.findViewById(R.id.minPSVal1), new DecimalDigitsInputFilter(1, 4));
                EditextProperties.decimalDigitInputFilter((EditText) view.findViewById(R.id.minPSVal2), new DecimalDigitsInputFilter(1, 4));

                // In the derivative and currency blocks, slabVal2 instead gets a plain decimal
                // input type; isBlankOrZeroValue allows it up to 100 there rather than 2.5. The
                // contract-note field is given the same input type.
                if (i == 1 || i == 2) {
                    ((EditText) view.findViewById(R.id.slabVal2)).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    brokContractNoteVal.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                } else {
                    EditextProperties.decimalDigitInputFilter((EditText) view.findViewById(R.id.slabVal2), new DecimalDigitsInputFilter(1, 4));
                }
                brokTypeCnt = initBrokTypeView(view, i, brokTypeCnt);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Shows one block's brokerage-type row and stores its four radio buttons starting at position
     * brokTypeCnt, then returns brokTypeCnt + 4 (0 becomes 4 for cash). The cash block hides its
     * second radio group, which is why validateValues does not require the second pair for segment
     * 0. On an exception the returned count falls back to 0, so the next block is stored from the
     * start of the array.
     */
    private int initBrokTypeView(View view, int i, int brokTypeCnt) {
        try {
            view.findViewById(R.id.brokTypeView).setVisibility(View.VISIBLE);
            if (segmentArr[i] == R.id.cashLayout)
                (view.findViewById(R.id.sideRG2)).setVisibility(View.GONE);
            brokTypeRBArr[brokTypeCnt++] = view.findViewById(R.id.oneSideRB1);
            brokTypeRBArr[brokTypeCnt++] = view.findViewById(R.id.bothSide1);
            brokTypeRBArr[brokTypeCnt++] = view.findViewById(R.id.oneSideRB2);
            brokTypeRBArr[brokTypeCnt++] = view.findViewById(R.id.bothSide2);
        } catch (Exception e) {
            GlobalClass.error(e);
            brokTypeCnt = 0;
        }
        return brokTypeCnt;
    }

    /**
     * Asks the server for this PAN's saved brokerage details; the reply comes back through process
     * with the fetch message code. The only call passes tag 0, and the scheme sent is
     * selected_scheme.
     */
    private void FetchDataFromServer(int tag) {
        try {
            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.SCHEME, selected_scheme);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            formJsonData.add("tag", tag);

            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_BROKERADE_DET_KAYNET, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * This fragment is handed as the callback to both SendDataToServer and ReadTaskPost. Handling
     * is moved to the UI thread because processData changes views. Afterwards the progress dialog
     * is closed and count is reset, whatever the message code.
     */
    @Override
    public void process(final String result, final int msgCode) {
        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
                public void run() {
                    processData(result, msgCode);
                    if (progressDialog != null)
                        progressDialog.closeProgressDialog();
                    count = 0;
                }
            });
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * The reply must parse as a JSON array; for the two form message codes only its first object
     * is read.
     */
    public void processData(String result, int msgCode) {
        try {
            JSONArray jsonarray = new JSONArray(result);
            if (msgCode == MsgConstants.FETCH_BROKERADE_DET_KAYNET) { // Fetch Data From Server
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                // A nonblank message is shown whatever the status; only a success status fills the
                // form.
                if (message.trim().length() > 0)
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);

                if (status == Consts.SUCCESS.value)
                    displayData(jsonObject);
            } else if (msgCode == MsgConstants.SAVE_BROKERADE_DET_KAYNET) { // Send Data To Server
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                // On success, the image upload and the navigation dialog both happen only when the
                // message is nonblank, so a success with an empty message shows nothing. NEXT_FORM
                // is passed on to showAlertDialogWithNavigation.
                if (status == Consts.SUCCESS.value) {
                    int nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
                    if (message.trim().length() > 0) {
                        // The cheque image is uploaded only after the form itself has saved, and
                        // only when a new capture was made.
                        if (isImgChanged)
                            sendImg();
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, message, nextForm);
                    }
                } else {
                    if (message.trim().length() > 0)
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
            } else {
                // Any other message code is handled as a list of image records.
                displayImage(result);
            }
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Decodes the Base64 "image" value of each record into chequeBitmap and opens a preview for
     * each record. With two records, two dialogs open and the last image stays in chequeBitmap. A
     * record without "image" throws, and the catch ends the loop.
     */
    private void displayImage(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String image = object.getString("image");
                chequeBitmap = new EncodeDecodeImage(image).getBitMapFromBase64String();
                showImage();
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Uploads chequeBitmap as a single document. The bitmap is turned into Base64 text, which goes
     * through EncodeDecodeImage once more before being stored under "image". IMG_ID and IMG_NAME
     * come from displayData, and IMG_ID is also sent as the tag. Nothing is sent when both amount
     * fields are empty or no bitmap exists.
     */
    private void sendImg() {
        try {
            if (marginET.length() > 0 || youPay.length() > 0) {
                if (chequeBitmap != null) {
                    JSONObject jsonObject = new JSONObject();
                    String base64chequeImg = new EncodeDecodeImage(chequeBitmap).getBase64StringofImage();
                    jsonObject.put("imagename", IMG_NAME);
                    jsonObject.put("image", new EncodeDecodeImage(base64chequeImg).encodeBase64String());
                    jsonObject.put("catid", IMG_ID + "");
                    jsonObject.put("imgcount", "1");
                    jsonObject.put("proofcount", "1");
                    jsonObject.put("proofname", IMG_NAME);
                    jsonObject.put("proofid", "1");
                    jsonObject.put("width", "0");
                    jsonObject.put("height", "0");
                    jsonObject.put("formno", "13");


                    ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                    nameValuePairs.add(new BasicNameValuePair("jsonstring", jsonObject.toString()));
                    nameValuePairs.add(new BasicNameValuePair("tag", IMG_ID + ""));
                    nameValuePairs.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
                    nameValuePairs.add(new BasicNameValuePair(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext)));
                    // Posted with ReadTaskPost to the uploadSingleDocument servlet, with this
                    // fragment as its callback.
                    new ReadTaskPost(GlobalClass.mainContext, this, nameValuePairs).execute(Config.HTTP_URL + Servlets.uploadSingleDocument);
                }
            }
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Fills the whole form from the fetch reply. Per-segment lists are joined with '<>', one entry
     * per block in segmentArr order; inside an entry, rows are joined with '|' and the values in a
     * row with ','. For example, a cash VALUE entry "0.03,0.02|0.3,0.2" fills slabVal1 0.03,
     * minPSVal1 0.02, slabVal2 0.3 and minPSVal2 0.2. Missing optional keys fall back to defaults,
     * but a missing required key such as SEGMENT or PAYMENT_MODE throws and stops the fill in the
     * catch.
     */
    private void displayData(JSONObject jsonObject) {
        try {
            String SEGMENT                  = jsonObject.getString(JSONKeys.SEGMENT);
            String[] SUBSEGMENT             = jsonObject.getString(JSONKeys.SUBSEGMENT).split("<>");
            String[] VALUE_TITLE            = jsonObject.getString(JSONKeys.VALUE_TITLE).split("<>");
            String[] VALUE                  = jsonObject.getString(JSONKeys.VALUE).split("<>");
            String[] BROKTYPES              = jsonObject.getString(JSONKeys.BROK_TYPE).split("<>");
            // SHOW_BROK_TYPE defaults to 1, which applies the server's type choices.
            // BROK_CONTRACT_NOTE defaults to -1, which hides the contract-note field.
            int showBrokType                = (jsonObject.has(JSONKeys.SHOW_BROK_TYPE)) ?
                                              jsonObject.getInt(JSONKeys.SHOW_BROK_TYPE) :1;
            double brokContNoteVal          = (jsonObject.has(JSONKeys.BROK_CONTRACT_NOTE)) ?
                                               jsonObject.getDouble(JSONKeys.BROK_CONTRACT_NOTE) : -1;



            // The -1 limit keeps trailing empty entries, so "a<>b<>c<>" still yields four entries;
            // the last one is empty and the commodity block gets disabled. The other lists are
            // split without the limit, so their trailing empty entries are dropped.
            TRADEPREFS                        = jsonObject.getString(JSONKeys.TRADE_PREF).split("<>", -1);

            // Comma-separated charges per scheme, in the same order as the scheme list. An absent
            // key leaves a single empty entry, which parseDouble rejects when a total is computed.
            String accopen = (jsonObject.has(JSONKeys.ACC_OPEN_CHARGES)) ? jsonObject.getString(JSONKeys.ACC_OPEN_CHARGES) : "";
            String dp = (jsonObject.has(JSONKeys.DP_CHARGES)) ? jsonObject.getString(JSONKeys.DP_CHARGES) : "";
            String poa = (jsonObject.has(JSONKeys.POA_CHARGES)) ? jsonObject.getString(JSONKeys.POA_CHARGES) : "";


            Schemelist = (jsonObject.has(JSONKeys.SCHEME_LIST)) ? jsonObject.getString(JSONKeys.SCHEME_LIST) : "";
            String scheme = (jsonObject.has(JSONKeys.SCHEME)) ? jsonObject.getString(JSONKeys.SCHEME) : "";
            schemedescrp = (jsonObject.has(JSONKeys.SCHEME_DESCRP)) ? jsonObject.getString(JSONKeys.SCHEME_DESCRP) : "";
            MARGIN = (jsonObject.has(JSONKeys.MARGIN)) ? jsonObject.getString(JSONKeys.MARGIN) : "0";
            int PAYMENT_MODE = jsonObject.getInt(JSONKeys.PAYMENT_MODE);

            allowedPaymentMode =  (jsonObject.has(JSONKeys.ALLOWED_PAYMENT_MODE))?jsonObject.getInt(JSONKeys.ALLOWED_PAYMENT_MODE):2;
            paymentStatus = (jsonObject.has(JSONKeys.PAYMENT_STATUS))?jsonObject.getInt(JSONKeys.PAYMENT_STATUS):0;

            // BANK_DET has the form "chequeNo|bankName|date", the same shape that sendData builds.
            String[] BANK_DET = jsonObject.getString(JSONKeys.BANK_DET).split("\\|");
            IMG_ID = jsonObject.getInt(JSONKeys.IMG_ID);
            IMG_NAME = jsonObject.getString(JSONKeys.IMG_NAME);
            String bankName = (jsonObject.has(JSONKeys.BANKNAME)) ? jsonObject.getString(JSONKeys.BANKNAME) : "";
            loginid = (jsonObject.has(JSONKeys.LOGINID))? jsonObject.getString(JSONKeys.LOGINID) : "";
            password = (jsonObject.has(JSONKeys.PWD))? jsonObject.getString(JSONKeys.PWD) : "";
            bankid = (jsonObject.has(JSONKeys.BANKID))? jsonObject.getString(JSONKeys.BANKID) : "";
            clientAccNo = (jsonObject.has(JSONKeys.BANKACCNo))? jsonObject.getString(JSONKeys.BANKACCNo) : "";
            hashreqkey = (jsonObject.has(JSONKeys.HASHREQKEY))? jsonObject.getString(JSONKeys.HASHREQKEY) : "";
            hashreskey = (jsonObject.has(JSONKeys.HASHRESKEY))? jsonObject.getString(JSONKeys.HASHRESKEY) : "";
            prodId = (jsonObject.has(JSONKeys.PRODID))? jsonObject.getString(JSONKeys.PRODID) : "";
            chequenamestr = (jsonObject.has(JSONKeys.CHEQUE_NAME))? jsonObject.getString(JSONKeys.CHEQUE_NAME) : "";
            // IMG_AVAILABLE defaults to 0; both 0 and 1 let viewBtn appear when the margin is
            // positive.
            int imgavailable = (jsonObject.has(JSONKeys.IMG_AVAILABLE)) ? jsonObject.getInt(JSONKeys.IMG_AVAILABLE) : 0;


// ---------------load spinner--------------------------
            String sclist[]=Schemelist.split(",");
            // Spinner items are SCHEME_LIST split on ','. Spinner position i matches position i of
            // the charge and description arrays.
            schemeAdapter = new ArrayAdapter<String>(GlobalClass.mainContext,android.R.layout.simple_spinner_item,sclist);
            schemeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ScheameSpinner.setAdapter(schemeAdapter);


            // ---load spinner end-----------------------------------

            accopenarr = accopen.split("\\,");
            dparr = dp.split("\\,");
             poaarr = poa.split("\\,");

            // Scheme descriptions are separated by '|', not ','.
            schemedescription=schemedescrp.split("\\|");
            for (int i = 0; i < segmentArr.length; i++) {
                View view                   = rootView.findViewById(segmentArr[i]);
                TextView segmentTV          = view.findViewById(R.id.segmentName);
                TextView segmentSub1TV      = view.findViewById(R.id.segmentSub1);
                TextView segmentSub2TV      = view.findViewById(R.id.segmentSub2);
                TextView slabTitle1TV       = view.findViewById(R.id.slabTitle1);
                EditText slabVal1ET         = view.findViewById(R.id.slabVal1);
                EditText slabVal2ET         = view.findViewById(R.id.slabVal2);
                EditText minPSVal1ET        = view.findViewById(R.id.minPSVal1);
                EditText minPSVal2ET        = view.findViewById(R.id.minPSVal2);
                View futPerLot              = view.findViewById(R.id.futPerLot);
                // perLotVal1 is reassigned for every block, so after the loop it refers to the
                // commodity block's field.
                perLotVal1                  = view.findViewById(R.id.perLotVal1);
                View rightValLayout2        = view.findViewById(R.id.rightValLayout2);
                View rightValLayout1        = view.findViewById(R.id.rightValLayout1);
                RadioGroup sideRG1          = view.findViewById(R.id.sideRG1);
                RadioButton oneSideRB1      = view.findViewById(R.id.oneSideRB1);
                RadioButton bothSideRB1     = view.findViewById(R.id.bothSide1);
                RadioGroup sideRG2          = view.findViewById(R.id.sideRG2);
                RadioButton oneSideRB2      = view.findViewById(R.id.oneSideRB2);
                RadioButton bothSideRB2     = view.findViewById(R.id.bothSide2);

                segmentTV.setText(SEGMENT.split("<>")[i]);
                // Each SUBSEGMENT entry needs two '|' parts, one per value row; with fewer parts
                // the index lookup throws.
                segmentSub1TV.setText(SUBSEGMENT[i].split("\\|")[0]);
                segmentSub2TV.setText(SUBSEGMENT[i].split("\\|")[1]);
                // The slab title is the first comma part of the first '|' part.
                slabTitle1TV.setText(VALUE_TITLE[i].split("\\|")[0].split(",")[0]);
                if (i == 3) {
                    rightValLayout2.setVisibility(View.GONE);
                    rightValLayout1.setVisibility(View.GONE);
                }
                String[] valueArr = VALUE[i].split("\\|");
                String[] brokTypeArr = BROKTYPES[i].split("\\|");
                // Type codes per row: 1 checks one side, 2 checks both sides, and any other value
                // leaves the row unchecked. For example, "1|2" gives one side for the first row
                // and both sides for the second. These are the codes that getBrokTypeValue sends
                // back.
                if (showBrokType==1){
                    if (Integer.parseInt(brokTypeArr[0]) == 1)
                        oneSideRB1.setChecked(true);
                    else if (Integer.parseInt(brokTypeArr[0]) == 2)
                        bothSideRB1.setChecked(true);
                    if (Integer.parseInt(brokTypeArr[1]) == 1)
                        oneSideRB2.setChecked(true);
                    else if (Integer.parseInt(brokTypeArr[1]) == 2)
                        bothSideRB2.setChecked(true);
                }else{
                    // With the types hidden, both rows default to both sides, so validateValues
                    // still finds a checked button.
                    bothSideRB1.setChecked(true);
                    bothSideRB2.setChecked(true);

                    sideRG1.setVisibility(View.GONE);
                    sideRG2.setVisibility(View.GONE);
                }


                //For Contract note Brokerage
                if (brokContNoteVal<0){
                    brkContractNoteLayout.setVisibility(View.GONE);
                }else {
                    brkContractNoteLayout.setVisibility(View.VISIBLE);
                }



                // Cash has two rows of "slab,minimum".
                if (i == 0) {
                    slabVal1ET.setText(valueArr[0].split(",")[0]);
                    minPSVal1ET.setText(valueArr[0].split(",")[1]);
                    slabVal2ET.setText(valueArr[1].split(",")[0]);
                    minPSVal2ET.setText(valueArr[1].split(",")[1]);

                }
                // Derivative and currency: the first row is "slab,minimum[,perLot]", and only the
                // slab of the second row is shown. A missing or negative per-lot part hides the
                // per-lot row. For example, "0.03,20,-1" hides it and "0.03,20,50" shows 50.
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
                // Commodity: each row is a single value placed straight into a slab field. The
                // contains test is a substring match, so a row such as "-15" also matches. When
                // either row matches, the block keeps its layout visibility, and validateinput
                // skips blocks that are not visible.
                if (i == 3) {
                    if (!valueArr[0].contains("-1") && !valueArr[1].contains("-1"))
                        view.setVisibility(View.VISIBLE);
                    slabVal1ET.setText(valueArr[0]);
                    slabVal2ET.setText(valueArr[1]);

                }
                // Every block gets a boolean tag here, which validateinput needs for its cast. An
                // empty trade preference disables the block and tags it false.
                if (TRADEPREFS[i].isEmpty()) {
                    GlobalClass.disableViews(view);
                    view.setBackgroundColor(getResources().getColor(R.color.gray));
                    view.setTag(!ENABLED);
                } else
                    view.setTag(ENABLED);
            }






            // Checking a radio button fires the listeners set in initViews, which read bankid and
            // chequenamestr; those are assigned above, so the assignments must stay before this
            // block. PAYMENT_MODE 1 selects online, and any other value selects cheque.
            if (PAYMENT_MODE == 1) {
                onlineRB.setChecked(true);
                chequename.setVisibility(View.GONE);
            }
            else {
                chequeRB.setChecked(true);
                chequename.setVisibility(View.VISIBLE);
                chequename.setText(chequenamestr);
            }

            // An allowed mode of 2 disables online and 1 disables cheque; any other value leaves
            // both enabled.
            if(allowedPaymentMode == 2){
                onlineRB.setEnabled(false);
            }else if(allowedPaymentMode == 1){
                chequeRB.setEnabled(false);
            }
            // A payment status of 1 locks the payment choice and the plain margin field.
            if(paymentStatus == 1){
                onlineRB.setEnabled(false);
                chequeRB.setEnabled(false);
                marginET.setEnabled(false);
            }



            // Split mode: the scheme saved on the server picks its spinner position. Position 0 is
            // already the default selection, so only positions above 0 are set. A result of -1
            // (scheme not in the list) falls back to the first scheme's charges and description.
            if (amountSplitLayout.getVisibility() == View.VISIBLE) {

                int spinnerPosition = schemeAdapter.getPosition(scheme);

                if (spinnerPosition > 0) {

                    ScheameSpinner.setSelection(spinnerPosition);
                }

                String totalamt;
                if (spinnerPosition < 0) {
                    brokschdesc.setText(schemedescription[0]);
                    accOpenCharges.setText(accopenarr[0]);
                    dpCharges.setText(dparr[0]);
                    POACharges.setText(poaarr[0]);
                    totalamt = String.valueOf(Double.parseDouble(accopenarr[0]) + Double.parseDouble(dparr[0]) + Double.parseDouble(poaarr[0]));
                    amount.setText(totalamt);

                } else {
                    brokschdesc.setText(schemedescription[spinnerPosition ]);
                    accOpenCharges.setText(accopenarr[spinnerPosition]);
                    dpCharges.setText(dparr[spinnerPosition]);
                    POACharges.setText(poaarr[spinnerPosition]);

                    totalamt = String.valueOf(Double.parseDouble(accopenarr[spinnerPosition]) + Double.parseDouble(dparr[spinnerPosition]) + Double.parseDouble(poaarr[spinnerPosition]));
                    amount.setText(totalamt);
                }
                // Charges, total and pay are display-only. The pay amount changes only through the
                // additional-margin field's focus listener.
                accOpenCharges.setEnabled(false);
                dpCharges.setEnabled(false);
                POACharges.setEnabled(false);

                // Same rule as the spinner listener. MARGIN "0" pays the total; otherwise youPay
                // shows MARGIN and the additional margin is MARGIN minus the total, for example
                // 5000 - 900.0 = 4100.0.
                if (MARGIN.equalsIgnoreCase("0")) {
                    youPay.setText(totalamt);
                } else {
                    youPay.setText(MARGIN);
                    String addamt = String.valueOf(Double.parseDouble(MARGIN) - Double.parseDouble(totalamt));
                    addMarginAmt.setText(addamt);

                }
                amount.setEnabled(false);
                youPay.setEnabled(false);

            } else {

                // Without the split layout, only the single margin field is filled.
                marginET.setText(MARGIN);
            }

            // With at least two parts, the cheque number and bank come from BANK_DET, and the date
            // only if a third part exists. The "||" that sendData builds from three empty fields
            // splits into no parts, and "c||" into one, so both fall back to BANKNAME.
            if (BANK_DET.length > 1) {
                chequeNoET.setText(BANK_DET[0]);
                bankNameET.setText(BANK_DET[1]);
                dateET.setText(BANK_DET.length > 2 ? BANK_DET[2] : "");
            } else {
                bankNameET.setText(bankName);
            }
            // A blank MARGIN becomes "0"; a decimal one, such as the pay total "2900.0" sendData
            // sends, is read as it is.
            if (MARGIN.trim().length() == 0) {
                MARGIN = "0";
            }
            // For example, MARGIN "5000" with the default IMG_AVAILABLE of 0 shows the view
            // button, while "0" hides it.
            if (Double.parseDouble(MARGIN) > 0 && (imgavailable == 1 || imgavailable == 0)) {
                viewBtn.setVisibility(View.VISIBLE);
            } else {
                viewBtn.setVisibility(View.GONE);
            }
            // Focus moves to the cash block's slabVal1 field.
            valueTVArr[0].requestFocus();
            count = 0;

        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    private void setOnTextChangeListeners(final EditText slabVal1ET,final EditText minPSVal1ET, final EditText perLotVal1) {
        slabVal1ET.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                perLotVal1.setText(DEFAULT_VALUE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        minPSVal1ET.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                perLotVal1.setText(DEFAULT_VALUE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        perLotVal1.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                slabVal1ET.setText(DEFAULT_VALUE);
                minPSVal1ET.setText(DEFAULT_VALUE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Requests the stored document for imgid (IMG_ID from displayData) and this PAN from the
     * getDocumentMaster servlet, using ReadTaskPost with this fragment as its callback.
     */
    private void fetchData(int imgid) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("imgid", imgid + ""));
        nameValuePairs.add(new BasicNameValuePair("pan", GlobalClass.Pan));
        new ReadTaskPost(GlobalClass.mainContext, this, nameValuePairs).execute(Config.HTTP_URL + Servlets.getDocumentMaster);

    }

    /**
     * Checks the form before a save or payment and shows the first problem found. The checks run
     * in this order: each open block's brokerage values, the contract-note value, the presence of
     * an amount, and then, for cheque payment only, the cheque details, the image and the scheme's
     * minimum additional margin. Online payment skips the cheque and scheme checks. Any exception,
     * such as a non-number in a parsed field, returns false.
     */
    private boolean validateinput() {
        try {
            int brokTypeCnt = 0;
            for (int i = 0; i < segmentArr.length; i++) {
                View view = rootView.findViewById(segmentArr[i]);

                // Only visible blocks tagged true by displayData are checked. Before displayData
                // has run the tag is null, the cast throws, and the catch returns false.
                if (view.getVisibility() == View.VISIBLE && (boolean) view.getTag()) {
                    if (!validateValues(i, view))
                        return false;
                }
                brokTypeCnt = brokTypeCnt + 4;
            }

            String brokContNoteVal=brokContractNoteVal.getText().toString().trim();
            // A contract-note field that is shown must be filled. Any filled value above 100 is
            // refused whether the field is shown or not; for example, "150" is refused.
            if (brkContractNoteLayout.getVisibility()==View.VISIBLE && brokContNoteVal.equalsIgnoreCase("")){
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter brokerage for contract note.");
                return false;
            }
            if (!brokContNoteVal.isEmpty() && Double.parseDouble(brokContNoteVal)>100){
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "brokerage per contract note cannot be greater than Rs.100");
                return false;
            }

            String margin = marginET.getText().toString().trim();
            String youpay = youPay.getText().toString().trim();

            // With neither amount filled, the cheque fields and the captured image are cleared
            // before the alert.
            if (margin.length() <= 0 && youpay.length() <= 0) {
                chequeNoET.setText("");
                dateET.setText("");
                chequeBitmap = null;
                viewBtn.setVisibility(View.GONE);
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Details");
                return false;
            } else if (margin.equalsIgnoreCase("") && margin.equalsIgnoreCase("0")) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Amount");
                return false;
            }

            if (onlineRB.isChecked()) {
            } else {

                // A margin of exactly "0" needs no cheque, so the cheque details and image are
                // cleared instead of checked.
                if ((margin.equalsIgnoreCase("0")) || (margin.length() == 0 && youpay.length() == 0))  {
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

                String addmargin = addMarginAmt.getText().toString().trim();

                // Scheme minimums on the additional margin apply only to cheque payment: Scheme2
                // needs at least 25000 and Scheme3 at least 3000, with names compared ignoring
                // case. For example, 2999 with Scheme3 is refused. With either scheme selected, a
                // blank additional margin fails parseDouble and returns false through the catch.
                if (ScheameSpinner.getSelectedItem().toString().equalsIgnoreCase("Scheme2") && (Double.parseDouble(addmargin) < 25000)) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Additional margin amount should be greater than or equal to Rs 25000 ");
                    return false;
                }
                if (ScheameSpinner.getSelectedItem().toString().equalsIgnoreCase("Scheme3") && (Double.parseDouble(addmargin) < 3000)) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Additional margin amount should be greater than or equal to Rs 3000 ");
                    return false;
                }

            }

        } catch (Exception e) {
            GlobalClass.error(e);
            return false;
        }
        return true;
    }

    /**
     * Checks the four fields of segment s, indices 4s to 4s+3, with isBlankOrZeroValue. For every
     * accepted field, the first type pair must have a checked button, and outside cash the second
     * pair must too. A refused field fails the segment, with two exceptions: indices 7, 11, 13 and
     * 15 are skipped, and currency fields can be covered by the per-lot value.
     */
    private boolean validateValues(int segmentIndex, View view) {
        try {
            int initIndex = segmentIndex * 4;
            String segmentName = ((TextView) view.findViewById(R.id.segmentName)).getText().toString().trim();

            for (int i = initIndex; i < initIndex + 4; i++) {
                if (!isBlankOrZeroValue(valueTVArr[i], segmentIndex, view)) {
                    if (brokTypeRBArr[initIndex].isChecked() || brokTypeRBArr[initIndex + 1].isChecked()) {
                        if (segmentIndex != 0 && !(brokTypeRBArr[initIndex + 2].isChecked() || brokTypeRBArr[initIndex + 3].isChecked())) {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please select either one side or both side brokerage type in " + segmentName);
                            return false;
                        }
                    } else {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please select either one side or both side brokerage type in " + segmentName);
                        return false;
                    }
                } else {
                    // Index 7 is the derivative second minimum, 11 the currency second minimum,
                    // and 13 and 15 are both commodity minimums. These fields may stay blank or
                    // out of range, and sendData sends none of them.
                    if (i == 7 || i == 11 || i == 13 || i == 15)
                        continue;
                    else {
                        if (segmentIndex == 2) {
                            // Currency: the per-lot field passes whenever it holds text, because
                            // blank is the only thing the rules below refuse for it. So a slab of
                            // 0 with a per-lot of "20" passes, and the later fields are still
                            // checked.
                            if (isBlankOrZeroValue((EditText) view.findViewById(R.id.perLotVal1), segmentIndex, view)) {
                                GlobalClass.showAlertDialog(GlobalClass.mainContext, GlobalClass.errorMessageForBrokerage(valueTVArr[i], segmentIndex, view));
                                valueTVArr[i].requestFocus();
                                return false;
                            }
                            // a valid per-lot value of the segment is accepted in place of this
                            // slab value; the later fields are still checked
                            continue;
                        } else {
                            // Other segments stop at the first refused field, showing a message
                            // built from that field and moving focus to it.
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, GlobalClass.errorMessageForBrokerage(valueTVArr[i], segmentIndex, view));
                            valueTVArr[i].requestFocus();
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
     * Returns true when the value is blank or out of range, which validateValues treats as a
     * failure. With a null field the result stays false. Non-numeric text throws inside
     * parseDouble, and the catch leaves the result false.
     */
    private boolean isBlankOrZeroValue(EditText valueET, int segmentIndex, View view) {
        boolean shouldReturn = false;
        try {
            if (valueET != null) {
                if (valueET.getText().toString().trim().length() == 0) {
                    shouldReturn = true;
                } else {

                    double value = Double.parseDouble(valueET.getText().toString());
                    // Derivative and currency range-check only slabVal2, which must lie in (0,
                    // 100]. Their other fields pass with any number, for example a minimum of 500.
                    if (segmentIndex == 1 || segmentIndex == 2) {
                        if (valueET == view.findViewById(R.id.slabVal2)) {
                            if (value <= 0 || value > 100) {
                                shouldReturn = true;
                            }
                        }
                    } else {
                        // Cash and commodity: both slab fields must lie in (0, 2.5] and minPSVal1
                        // in (0, 0.25]. For example, a slab of 3 or a minimum of 0.5 is refused,
                        // while minPSVal2 passes with any number.
                        if (valueET == view.findViewById(R.id.slabVal1) || valueET == view.findViewById(R.id.slabVal2)) {
                            if (value <= 0 || value > 2.5) {
                                shouldReturn = true;
                            }
                        } else if (valueET == view.findViewById(R.id.minPSVal1) || valueET == view.findViewById(R.id.slabVal2)) {
                            if (value <= 0 || value > 0.25) {
                                shouldReturn = true;
                            }
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            GlobalClass.error(e);
        }
        return shouldReturn;
    }
    /**
     * Builds the save request from the form and sends it with the save message code; processData
     * handles the reply. Each segment sends its parsed values and type codes unless its TRADEPREFS
     * entry exists and is empty, in which case zeros are sent. A parse failure, such as a blank
     * field in an open segment, aborts the whole send in the catch, and no request is made.
     */
    public void sendData() {
        try {
            // Joined as "chequeNo|bankName|date", the shape displayData splits. With all three
            // fields empty the result is "||".
            String bankDet = chequeNoET.getText().toString() + "|" +
                    bankNameET.getText().toString() + "|" + dateET.getText().toString();

            String margin = marginET.getText().toString().trim();
            String pay = youPay.getText().toString().trim();
            String addmargin = addMarginAmt.getText().toString().trim();

            // An empty plain margin is sent as "0".
            if (margin.equalsIgnoreCase("")) {
                margin = "0";
            }

            FormJsonData formJsonData = new FormJsonData();
            formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
            formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
            formJsonData.add(JSONKeys.FORMID, 131);
            formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));

            // Cash sends all four fields, indices 0 to 3, plus one type code from the first radio
            // pair; the second pair is hidden for cash.
            if (!(TRADEPREFS.length > 0 && TRADEPREFS[0].isEmpty())) {
                formJsonData.add(JSONKeys.E_INTRA_PERC1, Double.parseDouble(valueTVArr[0].getText().toString()));
                formJsonData.add(JSONKeys.E_INTRA_MIN1, Double.parseDouble(valueTVArr[1].getText().toString()));
                formJsonData.add(JSONKeys.E_DELIVERY_PERC1, Double.parseDouble(valueTVArr[2].getText().toString()));
                formJsonData.add(JSONKeys.E_DELIVERY_MIN1, Double.parseDouble(valueTVArr[3].getText().toString()));
                formJsonData.add(JSONKeys.E_INTRA_BROKTYPE, getBrokTypeValue(brokTypeRBArr[0], brokTypeRBArr[1]));
            } else {
                formJsonData.add(JSONKeys.E_INTRA_PERC1, 0);
                formJsonData.add(JSONKeys.E_INTRA_MIN1, 0);
                formJsonData.add(JSONKeys.E_DELIVERY_PERC1, 0);
                formJsonData.add(JSONKeys.E_DELIVERY_MIN1, 0);
                formJsonData.add(JSONKeys.E_INTRA_BROKTYPE, 0);
            }

            // Derivative sends indices 4, 5 and 6, with slabVal2 going out as DO_PERLOT. Its
            // second minimum, index 7, is not sent, and one type code is sent per radio pair.
            if (!(TRADEPREFS.length > 1 && TRADEPREFS[1].isEmpty())) {
                formJsonData.add(JSONKeys.DF_INTRA_PERC1, Double.parseDouble(valueTVArr[4].getText().toString()));
                formJsonData.add(JSONKeys.DF_INTRA_MIN1, Double.parseDouble(valueTVArr[5].getText().toString()));
                formJsonData.add(JSONKeys.DO_PERLOT, Double.parseDouble(valueTVArr[6].getText().toString()));
                formJsonData.add(JSONKeys.DF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[4], brokTypeRBArr[5]));
                formJsonData.add(JSONKeys.DO_BROKTYPE, getBrokTypeValue(brokTypeRBArr[6], brokTypeRBArr[7]));
            } else {
                formJsonData.add(JSONKeys.DF_INTRA_PERC1, 0);
                formJsonData.add(JSONKeys.DF_INTRA_MIN1, 0);
                formJsonData.add(JSONKeys.DO_PERLOT, 0);
                formJsonData.add(JSONKeys.DF_BROKTYPE, 0);
                formJsonData.add(JSONKeys.DO_BROKTYPE, 0);
            }

            // CF_PERLOT is sent from the currency per-lot field (0 while it is hidden and empty).
            // CO_PERLOT comes from the currency slabVal2 (index 10).
            if (!(TRADEPREFS.length > 2 && TRADEPREFS[2].isEmpty())) {
                formJsonData.add(JSONKeys.CF_INTRA_PERC1, Double.parseDouble(valueTVArr[8].getText().toString()));
                formJsonData.add(JSONKeys.CF_INTRA_MIN1, Double.parseDouble(valueTVArr[9].getText().toString()));
                String cfPerLot = ((EditText) rootView.findViewById(R.id.currencyLayout).findViewById(R.id.perLotVal1)).getText().toString().trim();
                formJsonData.add(JSONKeys.CF_PERLOT, cfPerLot.isEmpty() ? 0 : Double.parseDouble(cfPerLot));
                formJsonData.add(JSONKeys.CO_PERLOT, Double.parseDouble(valueTVArr[10].getText().toString()));
                formJsonData.add(JSONKeys.CF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[8], brokTypeRBArr[9]));
                formJsonData.add(JSONKeys.CO_BROKTYPE, getBrokTypeValue(brokTypeRBArr[10], brokTypeRBArr[11]));
            } else {
                formJsonData.add(JSONKeys.CF_INTRA_PERC1, 0);
                formJsonData.add(JSONKeys.CF_INTRA_MIN1, 0);
                formJsonData.add(JSONKeys.CF_PERLOT, 0);
                formJsonData.add(JSONKeys.CO_PERLOT, 0);
                formJsonData.add(JSONKeys.CF_BROKTYPE, 0);
                formJsonData.add(JSONKeys.CO_BROKTYPE, 0);
            }

            // Commodity sends only its slab fields, indices 12 and 14; its minimum fields are not
            // sent.
            if (!(TRADEPREFS.length > 3 && TRADEPREFS[3].isEmpty())) {
                formJsonData.add(JSONKeys.M_PERC, Double.parseDouble(valueTVArr[12].getText().toString()));
                formJsonData.add(JSONKeys.N_PERC, Double.parseDouble(valueTVArr[14].getText().toString()));
                formJsonData.add(JSONKeys.MF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[12], brokTypeRBArr[13]));
                formJsonData.add(JSONKeys.NF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[14], brokTypeRBArr[15]));
            } else {
                formJsonData.add(JSONKeys.M_PERC, 0);
                formJsonData.add(JSONKeys.N_PERC, 0);
                formJsonData.add(JSONKeys.MF_BROKTYPE, 0);
                formJsonData.add(JSONKeys.NF_BROKTYPE, 0);
            }

            // The contract-note text is sent as typed, possibly empty.
            String brokContractNoteStr=brokContractNoteVal.getText().toString().trim();
            formJsonData.add(JSONKeys.BROK_CONTRACT_NOTE, brokContractNoteStr);

            // Split mode sends the youPay total as MARGIN, for example "25900.0", in place of the
            // plain margin field.
            if (amountSplitLayout.getVisibility() == amountSplitLayout.VISIBLE) {
                formJsonData.add(JSONKeys.MARGIN, pay);
            } else {
                formJsonData.add(JSONKeys.MARGIN, margin);
            }

            // 1 means online and 2 means cheque; displayData reads these codes back from
            // PAYMENT_MODE.
            formJsonData.add(JSONKeys.PAYMENT_MODE, (onlineRB.isChecked()) ? 1 : 2);
            formJsonData.add(JSONKeys.BANK_DET, bankDet);

            // The selected scheme name is sent even while the scheme picker is hidden. With no
            // spinner selection this line throws, and nothing is sent.
            formJsonData.add(JSONKeys.SCHEME, ScheameSpinner.getSelectedItem().toString());
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_BROKERADE_DET_KAYNET, formJsonData.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Maps a radio pair to 1 for one side, 2 for both sides and 0 for neither; one side wins if
     * both report checked. These are the BROK_TYPE codes that displayData reads.
     */
    private int getBrokTypeValue(RadioButton oneSide, RadioButton bothSide) {
        return (oneSide.isChecked()) ? 1 : (bothSide.isChecked()) ? 2 : 0;
    }

    /**
     * Part of ReqSent; nothing happens when a request is sent.
     */
    @Override
    public void reqSent(int msgCode) {
    }

    @Override
    public void onClick(View v) {
        // The camera opens only once a cheque number, a date and at least one amount are filled.
        if (v.getId() == captureBtn.getId()) {
            if (chequeNoET.getText().toString().trim().isEmpty() || dateET.getText().toString().trim().isEmpty() || (marginET.getText().toString().trim().isEmpty() && (youPay.getText().toString().trim().isEmpty()))) {
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please fill cheque details");
            } else {
                openImageChooser(cheque, SELECT_CHEQUE);
            }
        } else
        if (v.getId() == viewBtn.getId()) {
            // Without a local bitmap, the stored image is fetched from the server; otherwise the
            // captured or already fetched image is shown.
            if (chequeBitmap == null) { fetchData(IMG_ID); }
            else { showImage(); }
        }
    }
    /**
     * Shows chequeBitmap in a dialog with a Done button. The title feature is removed before show,
     * which is when requestWindowFeature still takes effect.
     */
    private void showImage() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(GlobalClass.mainContext);
            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();


            LayoutInflater inflater = ((Activity) GlobalClass.mainContext).getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.alertboxpopupimage, null);
            ImageView imageView = dialogLayout.findViewById(R.id.imageView);
            imageView.setImageBitmap(chequeBitmap);
            dialog.setView(dialogLayout);


            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();

        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }
    /**
     * Starts the camera, which writes to "<PAN>_<title>.jpg" in GlobalClass.dir through a
     * FileProvider content URI with authority "<package>.provider". imageUri keeps the plain file
     * URI that ImageCompression later reads, and captureTime records when the capture began. The
     * intent is started from the host activity, so the result arrives there with requestCode.
     */
    void openImageChooser(String title, int requestCode) {
        try {
            Intent photoCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = null;
            File file = new File(GlobalClass.dir);

            photo = new File(file, GlobalClass.Pan + "_"+title+".jpg");
            String authority = GlobalClass.mainContext.getApplicationContext().getPackageName() + ".provider";
            Uri photoURI = FileProvider.getUriForFile(GlobalClass.mainContext, authority, photo);
            photoCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);



            imageUri = Uri.fromFile(photo);
            captureTime = new Date().getTime();
            getActivity().startActivityForResult(photoCaptureIntent, requestCode);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The gateway's result goes to the payment; otherwise it acts only after a capture was
            // started here and the camera returned RESULT_OK. isImgChanged makes the next
            // successful submit upload the image.
            if (onlinePayment != null && requestCode == OnlinePayment.REQUEST_CODE) {
                onlinePayment.onActivityResult(requestCode, resultCode, data);
            } else if (imageUri != null) {
                if (resultCode == Activity.RESULT_OK) {
                    ImageCompression imageCompression = new ImageCompression(GlobalClass.mainContext, imageUri);
                    Bitmap bitmap = imageCompression.getCompressedImageBitMap();
                    setBitMap(requestCode, bitmap);
                    isImgChanged = true;
                    // Cleanup uses the capture start time recorded in openImageChooser.
                    EncodeDecodeImage.deleteLastPhotoTaken(captureTime);
                }
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }
    /**
     * Stores a captured bitmap by request code; SELECT_CHEQUE is the only code handled. Showing
     * viewBtn makes validateinput treat the image as present.
     */
    private void setBitMap(int requestCode, Bitmap bitmap) {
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
