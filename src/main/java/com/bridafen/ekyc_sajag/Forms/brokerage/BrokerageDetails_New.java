/*
 * Shows a brokerage-rate form with four segment panels, loads its values from the server, checks
 * them and saves them, and takes a margin amount paid online or by cheque. onCreateView builds the
 * views, then starts the fetch, whose reply comes back through process and processData on the UI
 * thread. displayData fills the panels, the scheme spinner and the payment fields, and records
 * state that later steps depend on: trade preferences, edit lock, payment limits, bank id and
 * image id. The save button either calls sendData or starts an OnlinePayment, depending on its
 * text. Cheque images come from the camera through onActivityResult and are uploaded only after a
 * successful save.
 */
package com.bridafen.ekyc_sajag.Forms.brokerage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.InputType;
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
import android.widget.RelativeLayout;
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
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the brokerage form; it is both the network callback (NetProcess, ReqSent) and the
 * receiver of activity results, so it must outlive any request or camera intent it starts.
 */
public class BrokerageDetails_New extends Fragment implements NetProcess, ReqSent, View.OnClickListener, ActivityResult {
    private View rootView;
    /**
     * Roots of the cash, derivative, currency and commodity panels, in the same order as
     * segmentArr.
     */
    private View equityView, fnoView, currView, commView;
    /**
     * Per-segment value fields; sendData reads these named references directly, while validation
     * uses the same views through valueTVArr.
     */
    private EditText eqIntradaySlabPerVal, eqIntradayMinPSVal, eqDeliverySlabPerVal, eqDeliveryMinPSVal, derivativeSlabPerVal, derivativeMinPSVal, derivativeFutPerLot, derivativeOptPerLot, currSlabPerVal, currMinPSVal, currFutPerLot, currOptPerLot, commSlabPerVal, commMinPSVal, commFutPerLot, commOptPerLot;
    private EditText cashMin1, cashMin2, cashSlab1, cashSlab2, derivativeMin1, derivativeMin2, derivativeSlab1, derivativeSlab2, currMin1, currMin2, currSlab1, currSlab2, commMin1, commMin2, commSlab1, commSlab2;
    private RadioButton onlineRB, chequeRB;
    private EditText chequeNoET, dateET, bankNameET, marginET;
    private RelativeLayout brokerage;
    private LinearLayout BankNameCaptureLayout;
    private Button captureBtn, viewBtn, save;
    private Bitmap chequeBitmap;
    private String cheque = "cheque";
    private int IMG_ID;
    private String IMG_NAME, bankid, loginid, password;
    /**
     * isImgChanged becomes true once a camera image arrives, and a successful save then uploads
     * it. ENABLED is the value written as the tag of a segment panel that has a trade preference.
     */
    private boolean isImgChanged = false, ENABLED = true;
    private OnlinePayment onlinePayment;
    private Uri imageUri;
    private CustomProgressDialog progressDialog;
    public static Handler uiHandler;
    private static final int SELECT_CHEQUE = 201;
    /**
     * Per-segment trade preferences in segmentArr order; an empty entry marks that segment as not
     * traded, so it is greyed out and sent as zeros.
     */
    private String[] TRADEPREFS;
    /**
     * Layout ids of the four segment panels; every per-segment array below is indexed in this
     * order.
     */
    private int[] segmentArr;
    /**
     * Four radio buttons per segment at base segmentIndex*4: one-side and both-side for the first
     * row, then one-side and both-side for the second row.
     */
    private RadioButton[] brokTypeRBArr;
    private LinearLayout chequeDateLayout;
    /**
     * Sixteen value fields, four per segment at base segmentIndex*4; cash holds slab1, minPS1,
     * slab2, minPS2 and the other segments hold slab, minPS, future per lot, option per lot.
     */
    private EditText[] valueTVArr;
    private DatePickerDialog datePickerDialog;
    /**
     * Text shown in a field whose server value marks it as not applicable.
     */
    private String DEFAULT_VALUE = "0.00";
    private Long time;
    private long captureTime = 0;
    /**
     * editable value 2 locks every value field. allowedPaymentMode 2 disables online and 1
     * disables cheque. paymentStatus 1 means payment is complete and freezes the payment controls.
     */
    private int editable = 1, allowedPaymentMode = 2, paymentStatus = 0;
    private String clientAccNo, hashreqkey, hashreskey, prodId;
    private Spinner schemeSpinner;

    /**
     * Builds the fragment with its section number in the arguments bundle under
     * GlobalClass.ARG_SECTION_NUMBER.
     */
    public static BrokerageDetails_New newInstance(int sectionNumber) {
        BrokerageDetails_New fragment = new BrokerageDetails_New();
        Bundle args = new Bundle();
        args.putInt(GlobalClass.ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates the layout and registers this fragment as MainActivity.activityResult so camera and
     * payment results can be routed back to it. Views are wired before the fetch starts, because
     * displayData writes into them when the reply arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_brokerage_details_new, null);
        progressDialog = new CustomProgressDialog();
        MainActivity.activityResult = this;
        initViews();
        FetchDataFromServer();
        return rootView;
    }

    /**
     * Looks up the payment views and attaches their listeners. segmentArr must be set before
     * initTable, which reads it. Any exception is passed to GlobalClass.error, so the screen may
     * come up partly wired.
     */
    private void initViews() {
        try {
            segmentArr = new int[]{R.id.cashLayout, R.id.derivativeLayout, R.id.currencyLayout, R.id.commodityLayout};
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
            save = rootView.findViewById(R.id.save);
            brokerage = rootView.findViewById(R.id.regulatorydisclosureid);
            chequeDateLayout = rootView.findViewById(R.id.chequeDateLayout);
            BankNameCaptureLayout = rootView.findViewById(R.id.bankNamecapturelayout);

            viewBtn.setOnClickListener(this);
            final DateDialog dateDialog = new DateDialog(GlobalClass.mainContext, dateET);
            // The cheque date picker's allowed range comes from the BACK_CHQ_DAYS and
            // FRONT_CHQ_DAYS constants.
            datePickerDialog = dateDialog.initChequeDatePicker(Consts.BACK_CHQ_DAYS.value, Consts.FRONT_CHQ_DAYS.value);
            dateET.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePickerDialog.show();
                }
            });
            captureBtn.setOnClickListener(this);
            // After validation, the button text picks the action: "Save & Continue" posts the
            // form, and any other text ("Pay Online") starts an online payment for the margin
            // amount.
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (validateinput()) {
                        if (save.getText().equals("Save & Continue")) {
                            sendData();
                        } else {
                            String margin = marginET.getText().toString().trim();
                            // The margin must parse as a positive integer before a payment starts;
                            // an empty field gives the "Please enter the amount." alert instead.
                            if (!margin.isEmpty() && Integer.parseInt(margin) > 0) {
                                onlinePayment = new OnlinePayment(getContext(), margin, loginid, password, bankid, progressDialog, BrokerageDetails_New.this, clientAccNo, hashreqkey, hashreskey, prodId);
                                onlinePayment.netPayment();
                            } else
                                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter the amount.");
                        }


                    }
                }
            });

            // Choosing online hides the cheque date and bank/capture rows. A bank id of "0" means
            // the bank cannot take online payment, so the alert is shown and cheque is selected
            // again.
            onlineRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        if (!bankid.equals("0")) {
                            chequeDateLayout.setVisibility(rootView.GONE);
                            BankNameCaptureLayout.setVisibility(rootView.GONE);
                            // If the payment is already complete (paymentStatus 1), the button
                            // saves rather than asking for payment again.
                            if(paymentStatus != 1)
                                save.setText("Pay Online");
                            else
                                save.setText("Save & Continue");
                        } else {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Selected bank is not available for online payment.");
                            // The switch back to cheque is posted, so it runs after the current
                            // checked-change callback has returned rather than inside it.
                            compoundButton.post(() -> chequeRB.setChecked(true));
                        }
                    }
                }
            });

            // Choosing cheque shows the cheque rows again and always makes the button save.
            chequeRB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        chequeDateLayout.setVisibility(rootView.VISIBLE);
                        BankNameCaptureLayout.setVisibility(rootView.VISIBLE);
                        save.setText("Save & Continue");
                    }
                }
            });
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Finds the segment panels, sets input limits on their value fields and fills valueTVArr and
     * brokTypeRBArr, four entries per segment in segmentArr order.
     */
    private void initTable() {
        try {

            valueTVArr = new EditText[16];
            brokTypeRBArr = new RadioButton[16];

            schemeSpinner = rootView.findViewById(R.id.spinner);

            equityView = rootView.findViewById(segmentArr[0]);
            eqIntradaySlabPerVal = equityView.findViewById(R.id.slabVal1);
            eqIntradayMinPSVal = equityView.findViewById(R.id.minPSVal1);
            eqDeliverySlabPerVal = equityView.findViewById(R.id.slabVal2);
            eqDeliveryMinPSVal = equityView.findViewById(R.id.minPSVal2);

            fnoView = rootView.findViewById(segmentArr[1]);
            derivativeSlabPerVal = fnoView.findViewById(R.id.slabVal1);
            derivativeMinPSVal = fnoView.findViewById(R.id.minPSVal1);
            derivativeFutPerLot = fnoView.findViewById(R.id.fPerLotVal);
            derivativeOptPerLot = fnoView.findViewById(R.id.oPerLotVal);

            currView = rootView.findViewById(segmentArr[2]);
            currSlabPerVal = currView.findViewById(R.id.slabVal1);
            currMinPSVal = currView.findViewById(R.id.minPSVal1);
            currFutPerLot = currView.findViewById(R.id.fPerLotVal);
            currOptPerLot = currView.findViewById(R.id.oPerLotVal);

            commView = rootView.findViewById(segmentArr[3]);
            commSlabPerVal = commView.findViewById(R.id.slabVal1);
            commMinPSVal = commView.findViewById(R.id.minPSVal1);
            commFutPerLot = commView.findViewById(R.id.fPerLotVal);
            commOptPerLot = commView.findViewById(R.id.oPerLotVal);

            // Indices 0 and 1 are written again by the loop below with the same views.
            valueTVArr[0] = eqIntradaySlabPerVal;
            valueTVArr[1] = eqIntradayMinPSVal;

            // j moves through valueTVArr and k through brokTypeRBArr; each grows by 4 per segment,
            // so the commodity panel (i = 3) takes indices 12 to 15 in both arrays.
            for (int i = 0, j = 0, k = 0; i < segmentArr.length; i++) {
                View view = rootView.findViewById(segmentArr[i]);
                if (i == 0) {
                    // The cash panel has two slab/min rows (intraday and delivery), and each of
                    // the four fields gets a DecimalDigitsInputFilter built with 1 and 4.
                    EditextProperties.decimalDigitInputFilter(((EditText) view.findViewById(R.id.slabVal1)), new DecimalDigitsInputFilter(1, 4));
                    EditextProperties.decimalDigitInputFilter(((EditText) view.findViewById(R.id.minPSVal1)), new DecimalDigitsInputFilter(1, 4));
                    EditextProperties.decimalDigitInputFilter(((EditText) view.findViewById(R.id.minPSVal2)), new DecimalDigitsInputFilter(1, 4));
                    EditextProperties.decimalDigitInputFilter(((EditText) view.findViewById(R.id.slabVal2)), new DecimalDigitsInputFilter(1, 4));

                    valueTVArr[j] = view.findViewById(R.id.slabVal1);
                    j++;
                    valueTVArr[j] = view.findViewById(R.id.minPSVal1);
                    j++;

                    valueTVArr[j] = view.findViewById(R.id.slabVal2);
                    j++;
                    valueTVArr[j] = view.findViewById(R.id.minPSVal2);
                    j++;
                } else {
                    EditextProperties.decimalDigitInputFilter(((EditText) view.findViewById(R.id.slabVal1)), new DecimalDigitsInputFilter(1, 4));
                    EditextProperties.decimalDigitInputFilter(((EditText) view.findViewById(R.id.minPSVal1)), new DecimalDigitsInputFilter(1, 4));

                    ((EditText) view.findViewById(R.id.fPerLotVal)).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    ((EditText) view.findViewById(R.id.oPerLotVal)).setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                    valueTVArr[j] = view.findViewById(R.id.slabVal1);
                    j++;
                    valueTVArr[j] = view.findViewById(R.id.minPSVal1);
                    j++;
                    valueTVArr[j] = view.findViewById(R.id.fPerLotVal);
                    j++;
                    valueTVArr[j] = view.findViewById(R.id.oPerLotVal);
                    j++;
                }
                k = initBrokTypeView(view, i, k);
            }
        } catch(Exception e){
            GlobalClass.error(e);
        }
    }

    /**
     * Makes the brokerage-type row visible and stores this panel's four radio buttons in
     * brokTypeRBArr from index j. It returns j + 4 so the next panel continues after them, or 0 if
     * a lookup fails.
     */
    private int initBrokTypeView(View view, int i, int j){
        try{
            view.findViewById(R.id.brokTypeView).setVisibility(View.VISIBLE);
            // Cash has a single brokerage-type row, so its second radio group is hidden; its
            // buttons are still stored to keep the four-per-segment layout.
            if(segmentArr[i] == R.id.cashLayout){
                view.findViewById(R.id.sideRG2).setVisibility(View.GONE);
            }
            brokTypeRBArr[j] = view.findViewById(R.id.oneSideRB1);
            j++;
            brokTypeRBArr[j] = view.findViewById(R.id.bothSide1);
            j++;

            brokTypeRBArr[j] = view.findViewById(R.id.oneSideRB2);
            j++;
            brokTypeRBArr[j] = view.findViewById(R.id.bothSide2);
            j++;

        } catch (Exception e){
            GlobalClass.error(e);
            j = 0;
        }
        return j;
    }

    /**
     * Sends PAN, RO id and device IMEI as FETCH_BROKERAGE_DET_NEW on the thread-pool executor; the
     * reply comes back through process with that code.
     */
    private void FetchDataFromServer() {
        try {
            FormJsonData formdata = new FormJsonData();
            formdata.add(JSONKeys.PAN, GlobalClass.Pan);
            formdata.add(JSONKeys.ROID, GlobalClass.ROId);
            formdata.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.FETCH_BROKERAGE_DET_NEW, formdata.getByteArr(), progressDialog)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }
    /**
     * Network callback, possibly on a background thread. The reply is handled on the UI thread
     * because processData touches views, and the progress dialog is closed only after handling.
     */
    @Override
    public void process(final String result,final int msgCode) {
        try {
            ((Activity) GlobalClass.mainContext).runOnUiThread(new Runnable() {
                @Override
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

    /**
     * Routes a reply by message code. Fetch replies fill the form; save replies upload a changed
     * image and move on; any other code is handled as an image reply. The reply must be a JSON
     * array whose first object carries status and message.
     */
    public void processData(String result,int msgCode) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            if (msgCode == MsgConstants.FETCH_BROKERAGE_DET_NEW) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                // Any non-empty server message is shown, whatever the status, and the form is
                // filled only on success.
                if (message.trim().length() > 0) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                }
                if (status == Consts.SUCCESS.value) {
                    displayData(jsonObject);
                }
            } else if (msgCode == MsgConstants.SAVE_BROKERADE_DET_NEW) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int status = jsonObject.getInt(JSONKeys.STATUS);
                String message = jsonObject.getString(JSONKeys.MESSAGE);
                if (status == Consts.SUCCESS.value) {
                    int nextForm = jsonObject.getInt(JSONKeys.NEXT_FORM);
                    // On a successful save, nothing further happens when the message is empty.
                    // Otherwise a changed cheque image is uploaded first, then the navigation
                    // dialog goes to the form number the server returned in NEXT_FORM.
                    if (message.trim().length() > 0) {
                        if (isImgChanged) {
                            sendImg();
                        }
                        GlobalClass.showAlertDialogWithNavigation(GlobalClass.mainContext, message, nextForm);
                    }
                } else {
                    if (message.trim().length() > 0) {
                        GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
                    }
                }
            } else {
                displayImage(result);
            }
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Decodes the Base64 "image" field of each array element into chequeBitmap and shows it. If
     * there are several elements, one dialog opens for each and the last bitmap is kept.
     */
    private void displayImage(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String encodedImage = object.getString("image");
                chequeBitmap = new EncodeDecodeImage(encodedImage).getBitMapFromBase64String();
                showImage();
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Uploads the cheque image only when the margin field has text and a bitmap exists. The Base64
     * string from the bitmap is passed through encodeBase64String again before it goes into the
     * JSON.
     */
    private void sendImg() {
        try {
            if (marginET.length() > 0 && chequeBitmap != null) {
                JSONObject jsonobj = new JSONObject();
                String encodedImage = new EncodeDecodeImage(chequeBitmap).getBase64StringofImage();
                // The image name is the PAN with the "_INCHQ1" suffix. The category id and proof
                // name come from IMG_ID and IMG_NAME, which displayData set.
                jsonobj.put("imagename", GlobalClass.Pan + "_INCHQ1");
                jsonobj.put("image", new EncodeDecodeImage(encodedImage).encodeBase64String());
                jsonobj.put("catid", IMG_ID + "");
                jsonobj.put("imgcount", "1");
                jsonobj.put("proofcount", "1");
                jsonobj.put("proofname", IMG_NAME);
                jsonobj.put("proofid", "1");
                jsonobj.put("width", "0");
                jsonobj.put("height", "0");
                jsonobj.put("formno", "13");
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("jsonstring", jsonobj.toString()));
                nameValuePairs.add(new BasicNameValuePair("tag", IMG_ID + ""));
                nameValuePairs.add(new BasicNameValuePair(JSONKeys.PAN, GlobalClass.Pan));
                nameValuePairs.add(new BasicNameValuePair(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext)));
                // The upload response returns through process like the other replies.
                new ReadTaskPost(GlobalClass.mainContext, this, nameValuePairs).execute(Config.HTTP_URL + Servlets.uploadSingleDocument);
            }
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Fills the form from the fetch reply. Fields use nested delimiters: "<>" between segments,
     * "|" between rows or parts, "," between values, and "#" between schemes in VALUE. Any missing
     * required key throws and goes to GlobalClass.onError, which leaves the form partly filled.
     */
    private void displayData(JSONObject jsonObject) {
        try {
            String SEGMENT = jsonObject.getString(JSONKeys.SEGMENT);
            String SUBSEGMENT[] = jsonObject.getString(JSONKeys.SUBSEGMENT).split("<>");
            String VALUE_TITLE[] = jsonObject.getString(JSONKeys.VALUE_TITLE).split("<>");
            // One VALUE row per scheme, in the same order as the BROK_SCHEMES list, because the
            // spinner position indexes this array.
            final String VALUE_ROWS[] = jsonObject.getString(JSONKeys.VALUE).split("#");
            String VALUE[] = VALUE_ROWS[0].split("<>");
            String BROKTYPES[] = jsonObject.getString(JSONKeys.BROK_TYPE).split("<>");
            boolean showBrokType;
            // If SHOW_BROK_TYPE is missing, the brokerage-type choices are shown.
            if(jsonObject.has(JSONKeys.SHOW_BROK_TYPE))
                showBrokType = jsonObject.getInt(JSONKeys.SHOW_BROK_TYPE) == 1;
            else
                showBrokType = true;
            // The -1 limit keeps trailing empty entries. For example "x<>y<>" gives three entries,
            // the last one empty, so a final untraded segment still has an entry to mark it.
            TRADEPREFS = jsonObject.getString(JSONKeys.TRADE_PREF).split("<>", -1);
            String[] schemes = jsonObject.getString(JSONKeys.BROK_SCHEMES).split(",", -1);
            String BROK_SCHEME_SELECTED = jsonObject.getString(JSONKeys.BROK_SCHEME_SELECTED);
            editable = jsonObject.getInt(JSONKeys.EDITABLE);
            int selectedSchemePos = 0;
            String MARGIN = jsonObject.getString(JSONKeys.MARGIN);
            int PAYMENT_MODE = jsonObject.getInt(JSONKeys.PAYMENT_MODE);
            // Missing keys fall back to 2 (cheque only) for the allowed payment mode and 0 (not
            // paid) for payment status.
            allowedPaymentMode = (jsonObject.has(JSONKeys.ALLOWED_PAYMENT_MODE)) ? jsonObject.getInt(JSONKeys.ALLOWED_PAYMENT_MODE) : 2;
            paymentStatus = (jsonObject.has(JSONKeys.PAYMENT_STATUS)) ? jsonObject.getInt(JSONKeys.PAYMENT_STATUS) : 0;
            // BANK_DET is split on "|" into cheque number, bank name and date, the same order
            // sendData joins them in.
            String BANK_DET[] = jsonObject.getString(JSONKeys.BANK_DET).split("\\|");
            IMG_ID = jsonObject.getInt(JSONKeys.IMG_ID);
            IMG_NAME = jsonObject.getString(JSONKeys.IMG_NAME);
            String bankName = jsonObject.getString(JSONKeys.BANKNAME);
            loginid = jsonObject.getString(JSONKeys.LOGINID);
            password = jsonObject.getString(JSONKeys.PWD);
            bankid = jsonObject.getString(JSONKeys.BANKID);
            clientAccNo = jsonObject.getString(JSONKeys.BANKACCNo);
            hashreqkey = (jsonObject.has(JSONKeys.HASHREQKEY)) ? jsonObject.getString(JSONKeys.HASHREQKEY) : "";
            hashreskey = (jsonObject.has(JSONKeys.HASHRESKEY)) ? jsonObject.getString(JSONKeys.HASHRESKEY) : "";
            prodId = (jsonObject.has(JSONKeys.PRODID)) ? jsonObject.getString(JSONKeys.PRODID) : "";
            jsonObject.getString(JSONKeys.TIME);
            int imgavailable = (jsonObject.has(JSONKeys.IMG_AVAILABLE)) ? jsonObject.getInt(JSONKeys.IMG_AVAILABLE) : 0;
            // Sets the titles and brokerage types for each segment. SUBSEGMENT[i] must contain a
            // "|", because both of its parts are read. The slab title is the first comma-separated
            // value of the first part of VALUE_TITLE[i].
            for(int i = 0; i < segmentArr.length; i++){
                View view = rootView.findViewById(segmentArr[i]);
                TextView segmentTV = view.findViewById(R.id.segmentName);
                TextView segmentSub1TV = view.findViewById(R.id.segmentSub1);
                TextView segmentSub2TV = view.findViewById(R.id.segmentSub2);
                TextView slabTitle1TV = view.findViewById(R.id.slabTitle1);
                RadioGroup sideRG1 = view.findViewById(R.id.sideRG1);
                RadioButton oneSideRB1 = view.findViewById(R.id.oneSideRB1);
                RadioButton bothSideRB1 = view.findViewById(R.id.bothSide1);
                RadioGroup sideRG2 = view.findViewById(R.id.sideRG2);
                RadioButton oneSideRB2 = view.findViewById(R.id.oneSideRB2);
                RadioButton bothSideRB2 = view.findViewById(R.id.bothSide2);

                segmentTV.setText(SEGMENT.split("<>")[i]);
                segmentSub1TV.setText(SUBSEGMENT[i].split("\\|")[0]);
                segmentSub2TV.setText(SUBSEGMENT[i].split("\\|")[1]);
                slabTitle1TV.setText(VALUE_TITLE[i].split("\\|")[0].split(",")[0]);

                String[] valueArr = VALUE[i].split("\\|");
                String[] brokTypeArr = BROKTYPES[i].split("\\|");
                // The type codes are 1 for one side and 2 for both sides. Any other code leaves
                // both buttons unchecked, which validation later rejects for an active segment.
                if(showBrokType){
                    // 1 = one side, 2 = both sides
                    if(Integer.parseInt(brokTypeArr[0]) == 1)
                        oneSideRB1.setChecked(true);
                    else if(Integer.parseInt(brokTypeArr[0]) == 2)
                        bothSideRB1.setChecked(true);
                    if(Integer.parseInt(brokTypeArr[1]) == 1)
                        oneSideRB2.setChecked(true);
                    else if(Integer.parseInt(brokTypeArr[1]) == 2)
                        bothSideRB2.setChecked(true);
                }
                else{
                    bothSideRB1.setChecked(true);
                    bothSideRB2.setChecked(true);
                    sideRG1.setVisibility(View.GONE);
                    sideRG2.setVisibility(View.GONE);
                }

            }
            // Finds the position whose name matches the saved scheme, ignoring case and spaces;
            // the last match wins, and 0 is used if there is none.
            for (int i = 0; i < schemes.length; i++) {
                if (BROK_SCHEME_SELECTED.trim().equalsIgnoreCase(schemes[i].trim())) {
                    selectedSchemePos = i;
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(GlobalClass.mainContext, R.layout.customspinner, schemes);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            schemeSpinner.setAdapter(adapter);
            // Changing the scheme reloads all four panels from that scheme's VALUE row. For
            // example, position 1 uses the text after the first "#".
            schemeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String[] VALUE = VALUE_ROWS[position].split("<>");
                    for(int i = 0; i < segmentArr.length; i++){
                        View segmentView = rootView.findViewById(segmentArr[i]);
                        String[] valueArr = VALUE[i].split("\\|");
                        displayBrokValues(valueArr, segmentView, i);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Setting the selection makes the spinner fire onItemSelected, and that listener is
            // what first fills the value fields.
            schemeSpinner.setSelection(selectedSchemePos);
            // For one package-name match, the scheme is fixed to the server's choice.
            if (GlobalClass.pkgName.contains("ekyc_acumen"))
                schemeSpinner.setEnabled(false);
            // Selecting a payment radio button fires its listener, which needs bankid; bankid was
            // read above, so this order is required.
            if (PAYMENT_MODE == 1)
                onlineRB.setChecked(true);
            else
                chequeRB.setChecked(true);

            if(allowedPaymentMode == 2){
                onlineRB.setEnabled(false);
            } else if(allowedPaymentMode == 1){
                chequeRB.setEnabled(false);
            }
            // Once payment is complete, both payment modes and the margin field are locked, on top
            // of the allowed-mode limits above.
            if(paymentStatus == 1){
                onlineRB.setEnabled(false);
                chequeRB.setEnabled(false);
                marginET.setEnabled(false);
            }

            marginET.setText(MARGIN);
            // For example "12|Bank|" splits to two entries (the trailing empty one is dropped), so
            // the cheque number and bank name are filled and the date becomes "". An all-empty
            // "||" splits to nothing, and the server's BANKNAME fills the bank field.
            if (BANK_DET.length > 1) {
                chequeNoET.setText(BANK_DET[0]);
                bankNameET.setText(BANK_DET[1]);
                dateET.setText(BANK_DET.length > 2 ? BANK_DET[2] : "");
            } else {
                bankNameET.setText(bankName);
            }

            // An empty margin counts as "0" here so it can be parsed. The view button appears only
            // for a positive margin when IMG_AVAILABLE is 0 (the default) or 1.
            if (MARGIN.trim().length() == 0) {
                MARGIN = "0";
            }
            if (Integer.parseInt(MARGIN) > 0 && (imgavailable == 1 || imgavailable == 0))
                viewBtn.setVisibility(View.VISIBLE);
            else
                viewBtn.setVisibility(View.GONE);

            valueTVArr[0].requestFocus();
        } catch (Exception e) {
            GlobalClass.onError("", e);
        }
    }

    /**
     * Writes one scheme's values into a segment panel. valueArr[0] is the first comma list and
     * valueArr[1] the second. For a derivative entry "0.05,0.02,20|30" this gives slab 0.05, min
     * 0.02, future per lot 20 and option per lot 30.
     */
    private void displayBrokValues(String[] valueArr, View view, int segmentIndex){
        try{
            EditText slabVal1ET = view.findViewById(R.id.slabVal1);
            EditText minPSVal1ET = view.findViewById(R.id.minPSVal1);
            if(segmentIndex == 0){
                EditText slabVal2ET = view.findViewById(R.id.slabVal2);
                EditText minPSVal2ET = view.findViewById(R.id.minPSVal2);
                hideOrShowView(slabVal1ET, valueArr[0].split(",")[0], view);
                hideOrShowView(minPSVal1ET, valueArr[0].split(",")[1], view);
                hideOrShowView(slabVal2ET, valueArr[1].split(",")[0], view);
                hideOrShowView(minPSVal2ET, valueArr[1].split(",")[1], view);
            } else{
                EditText futPerLot = view.findViewById(R.id.fPerLotVal);
                EditText optPerLot = view.findViewById(R.id.oPerLotVal);
                hideOrShowView(slabVal1ET, valueArr[0].split(",")[0], view);
                hideOrShowView(minPSVal1ET, valueArr[0].split(",")[1], view);
                hideOrShowView(futPerLot, valueArr[0].split(",")[2], view);
                hideOrShowView(optPerLot, valueArr[1].split(",")[0], view);
            }
            // A segment with an empty trade preference is disabled and greyed out. Because ENABLED
            // is true, the panel tag is false for such a segment and true otherwise; validateinput
            // reads this tag.
            if(TRADEPREFS[segmentIndex].isEmpty()){
                GlobalClass.disableViews(view);
                view.setBackgroundColor(getResources().getColor(R.color.gray));
                view.setTag(ENABLED ? false : true);
            } else
                view.setTag(ENABLED);
        }
        catch (Resources.NotFoundException e) {
            GlobalClass.error(e);
        }
    }

    // A negative or unparsable value marks the field as not applicable
    private void hideOrShowView(EditText editText, String value, View view){
        double val = -1;
        try {
            val = Double.parseDouble(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if(val < 0){
            editText.setText(DEFAULT_VALUE);
            editText.setTag(false);
            if (editText.getHint().toString().equalsIgnoreCase("futperlot")) {
                view.findViewById(R.id.futPerLot).setBackgroundColor(getResources().getColor(R.color.black));
            }
            else if(editText.getHint().toString().equalsIgnoreCase("minps")){
                view.findViewById(R.id.minPSLayout).setBackgroundColor(getResources().getColor(R.color.black));
            }
            else if(editText.getHint().toString().equalsIgnoreCase("slab")){
                view.findViewById(R.id.slabLayout).setBackgroundColor(getResources().getColor(R.color.black));
            }
            editText.setEnabled(false);
        }
        else {
            editText.setText(value);
            editText.setTag(true);
            editText.setEnabled(true);
        }
        if (editable == 2) {
            editText.setEnabled(false);
        }
    }

    /**
     * Asks the document service for the stored image with this id; the reply goes to process, and
     * its unhandled code sends it to displayImage.
     */
    private void fetchData(int imgid) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("imgid", imgid + ""));
        nameValuePairs.add(new BasicNameValuePair("pan", GlobalClass.Pan));
        nameValuePairs.add(new BasicNameValuePair("scheme", GlobalClass.Pan));
        new ReadTaskPost(GlobalClass.mainContext, this, nameValuePairs)
        .execute(Config.HTTP_URL + Servlets.getDocumentMaster);
    }

    /**
     * Checks every active segment (panel tag true), then the payment details. It returns false
     * with an alert at the first problem and true when everything passes.
     */
    private boolean validateinput() {
        try {
            // k advances by 4 per segment but is not read; validateValues works out the same base
            // itself.
            for(int i = 0, k = 0; i < segmentArr.length; i++, k = k + 4){
                View view = rootView.findViewById(segmentArr[i]);
                if((boolean) view.getTag()){
                    if (!validateValues(i, view))
                        return false;
                }
            }
            String margin = marginET.getText().toString().trim();
            // An empty margin clears the cheque fields, the image and the view button, then fails
            // with "Please enter Details".
            if (margin.length() > 0) {
                if (margin.equalsIgnoreCase("")) {
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Amount");
                    return false;
                }
                // Online payment needs nothing beyond a margin; OnlinePayment takes over after
                // this.
                if (onlineRB.isChecked()) {
                    return true;
                } else {
                    // A cheque margin below 1 (for example "0") clears the cheque data and still
                    // passes, reaching the final return true.
                    if (Integer.parseInt(margin) < 1) {
                        chequeNoET.setText("");
                        dateET.setText("");
                        chequeBitmap = null;
                        viewBtn.setVisibility(View.GONE);
                    } else {
                        // A cheque margin of 1 or more needs the cheque number, bank name and
                        // date, plus an image that is either captured now or already stored (view
                        // button visible).
                        if (chequeNoET.length() != 0) {
                            if (bankNameET.length() != 0) {
                                if (dateET.length() != 0) {
                                    if (chequeBitmap != null || viewBtn.getVisibility() == View.VISIBLE) {
                                        return true;
                                    } else {
                                        GlobalClass.showCustomToast(GlobalClass.mainContext, "Cheque image is not captured");
                                        return false;
                                    }
                                } else {
                                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Cheque Date");
                                    return false;
                                }
                            } else {
                                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Bank Name");
                                return false;
                            }
                        } else {
                            GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Cheque Number");
                            return false;
                        }
                    }
                }
            } else {
                chequeNoET.setText("");
                dateET.setText("");
                chequeBitmap = null;
                viewBtn.setVisibility(View.GONE);
                GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please enter Details");
                return false;
            }
    } catch
    (Exception e) {
        GlobalClass.error(e);
        return false;
    }
        return true;
}

    /**
     * Checks the segment's four value fields at valueTVArr[segmentIndex*4] onward, and checks that
     * each brokerage-type row has a choice. The cash segment checks only its first row, because
     * its second group is hidden.
     */
    private boolean validateValues(int segmentIndex, View view){
        try{
            int j = segmentIndex * 4;
            String segmentName = ((TextView) view.findViewById(R.id.segmentName)).getText().toString().trim();
            for(int i = j; i < j + 4; i++){
                if(isBlankOrZeroValue(valueTVArr[i], segmentIndex, view)){
                    // The alert text comes from GlobalClass.errorMessageForBrokerage for the
                    // failing field, and focus moves to that field.
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, GlobalClass.errorMessageForBrokerage(valueTVArr[i], segmentIndex, view));
                    valueTVArr[i].requestFocus();
                    return false;
                }
                if(!brokTypeRBArr[j].isChecked() && !brokTypeRBArr[j+1].isChecked()){
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please select either one side or both side brokerage type in " + segmentName);
                    return false;
                }
                if(segmentIndex != 0 && !brokTypeRBArr[j+2].isChecked() && !brokTypeRBArr[j+3].isChecked()){
                    GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please select either one side or both side brokerage type in " + segmentName);
                    return false;
                }
            }
        } catch (Exception e){
            GlobalClass.error(e);
            return false;
        }
        return true;
    }



    /**
     * Returns true when an enabled field is empty or out of range, and false for disabled fields,
     * in-range values and text that will not parse. The ranges are: slab above 0 up to 2.5,
     * minimum above 0 up to 0.25, per lot above 0 up to 100. For example, a minPS of 0.3 is
     * rejected and 0.25 is accepted.
     */
    private boolean isBlankOrZeroValue(EditText valueET, int segmentIndex, View view){
        try {
            if(!valueET.isEnabled())
                return false;
            if(valueET.getText().toString().trim().length() == 0)
                return true;
            double value = Double.parseDouble(valueET.getText().toString());
            if(segmentIndex == 0){
                // Views are compared by identity with the panel's own lookups, so a field is
                // matched to its rule by its layout id.
                if((valueET == view.findViewById(R.id.slabVal1)) || (valueET == view.findViewById(R.id.slabVal2))){
                    if(value <= 0 || value > 2.5)
                        return true;
                }

                if((valueET == view.findViewById(R.id.minPSVal1)) || (valueET == view.findViewById(R.id.minPSVal2))){
                    if(value <= 0 || value > 0.25)
                        return true;
                }
            } else {
                if(valueET == view.findViewById(R.id.slabVal1)){
                    if(value <= 0 || value > 2.5)
                        return true;
                }
                if(valueET == view.findViewById(R.id.minPSVal1)){
                    if(value <= 0 || value > 0.25)
                        return true;
                }
                if(valueET == view.findViewById(R.id.fPerLotVal)){
                    if(value <= 0 || value > 100)
                        return true;
                }
                if(valueET == view.findViewById(R.id.oPerLotVal)){
                    if(value <= 0 || value > 100)
                        return true;
                }
            }
        } catch (NumberFormatException e){
            GlobalClass.error(e);
        }
        return false;
    }


    /**
     * Posts the form as SAVE_BROKERADE_DET_NEW. Untraded segments send zeros. Active segments send
     * parsed doubles, so their fields must hold numbers (hideOrShowView puts "0.00" in the ones
     * that do not apply).
     */
    public void sendData() {
        try {
            // Cheque number, bank name and date are joined with "|", the format displayData splits
            // when the form is loaded again.
            String bankdetails = chequeNoET.getText().toString() + "|" + bankNameET.getText().toString() + "|" + dateET.getText().toString();
            String margin = marginET.getText().toString().trim();
            if (margin.equalsIgnoreCase("")) {
                margin = "0";
            }
            FormJsonData formdata = new FormJsonData();
            formdata.add(JSONKeys.PAN, GlobalClass.Pan);
            formdata.add(JSONKeys.ROID, GlobalClass.ROId);
            formdata.add(JSONKeys.FORMID, Forms.Brokerage_New);
            formdata.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
            // brokTypeRBArr indices follow the four-per-segment layout: cash uses 0-1, derivative
            // 4-5 and 6-7, currency 8-9 and 10-11, commodity 12-13 and 14-15.
            if(TRADEPREFS.length > 0 && TRADEPREFS[0].isEmpty()){
                formdata.add(JSONKeys.E_INTRA_PERC1, 0);
                formdata.add(JSONKeys.E_INTRA_MIN1, 0);
                formdata.add(JSONKeys.E_DELIVERY_PERC1, 0);
                formdata.add(JSONKeys.E_DELIVERY_MIN1, 0);
                formdata.add(JSONKeys.E_INTRA_BROKTYPE, 0);
            } else {
                formdata.add(JSONKeys.E_INTRA_PERC1, Double.parseDouble(eqIntradaySlabPerVal.getText().toString()));
                formdata.add(JSONKeys.E_INTRA_MIN1, Double.parseDouble(eqIntradayMinPSVal.getText().toString()));
                formdata.add(JSONKeys.E_DELIVERY_PERC1, Double.parseDouble(eqDeliverySlabPerVal.getText().toString()));
                formdata.add(JSONKeys.E_DELIVERY_MIN1, Double.parseDouble(eqDeliveryMinPSVal.getText().toString()));
                formdata.add(JSONKeys.E_INTRA_BROKTYPE, getBrokTypeValue(brokTypeRBArr[0], brokTypeRBArr[1]));
            }

            if(TRADEPREFS.length > 1 && TRADEPREFS[1].isEmpty()){
                formdata.add(JSONKeys.DF_INTRA_PERC1, 0);
                formdata.add(JSONKeys.DF_INTRA_MIN1, 0);
                formdata.add(JSONKeys.DO_PERLOT, 0);
                formdata.add(JSONKeys.DF_BROKTYPE, 0);
                formdata.add(JSONKeys.DO_BROKTYPE, 0);
            } else {
                formdata.add(JSONKeys.DF_INTRA_PERC1, Double.parseDouble(derivativeSlabPerVal.getText().toString()));
                formdata.add(JSONKeys.DF_INTRA_MIN1, Double.parseDouble(derivativeMinPSVal.getText().toString()));
                formdata.add(JSONKeys.DF_PERLOT, Double.parseDouble(derivativeFutPerLot.getText().toString()));
                formdata.add(JSONKeys.DO_PERLOT, Double.parseDouble(derivativeOptPerLot.getText().toString()));
                formdata.add(JSONKeys.DF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[4], brokTypeRBArr[5]));
                formdata.add(JSONKeys.DO_BROKTYPE, getBrokTypeValue(brokTypeRBArr[6], brokTypeRBArr[7]));
            }

            if(TRADEPREFS.length > 2 && TRADEPREFS[2].isEmpty()){
                formdata.add(JSONKeys.CF_INTRA_PERC1, 0);
                formdata.add(JSONKeys.CF_INTRA_MIN1, 0);
                formdata.add(JSONKeys.CF_PERLOT, 0);
                formdata.add(JSONKeys.CO_PERLOT, 0);
                formdata.add(JSONKeys.CF_BROKTYPE, 0);
                formdata.add(JSONKeys.CO_BROKTYPE, 0);
            } else {
                formdata.add(JSONKeys.CF_INTRA_PERC1, Double.parseDouble(currSlabPerVal.getText().toString()));
                formdata.add(JSONKeys.CF_INTRA_MIN1, Double.parseDouble(currMinPSVal.getText().toString()));
                formdata.add(JSONKeys.CF_PERLOT, Double.parseDouble(currFutPerLot.getText().toString()));
                formdata.add(JSONKeys.CO_PERLOT, Double.parseDouble(currOptPerLot.getText().toString()));
                formdata.add(JSONKeys.CF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[8], brokTypeRBArr[9]));
                formdata.add(JSONKeys.CO_BROKTYPE, getBrokTypeValue(brokTypeRBArr[10], brokTypeRBArr[11]));
            }

            if(TRADEPREFS.length > 3 && TRADEPREFS[3].isEmpty()){
                formdata.add(JSONKeys.MF_INTRA_PERC1, 0);
                formdata.add(JSONKeys.MF_INTRA_MIN1, 0);
                formdata.add(JSONKeys.MF_PERLOT, 0);
                formdata.add(JSONKeys.MO_PERLOT, 0);
                formdata.add(JSONKeys.MF_BROKTYPE, 0);
                formdata.add(JSONKeys.MO_BROKTYPE, 0);
            } else {
                formdata.add(JSONKeys.MF_INTRA_PERC1, Double.parseDouble(commSlabPerVal.getText().toString()));
                formdata.add(JSONKeys.MF_INTRA_MIN1, Double.parseDouble(commMinPSVal.getText().toString()));
                formdata.add(JSONKeys.MF_PERLOT, Double.parseDouble(commFutPerLot.getText().toString()));
                formdata.add(JSONKeys.MO_PERLOT, Double.parseDouble(commOptPerLot.getText().toString()));
                formdata.add(JSONKeys.MF_BROKTYPE, getBrokTypeValue(brokTypeRBArr[12], brokTypeRBArr[13]));
                formdata.add(JSONKeys.MO_BROKTYPE, getBrokTypeValue(brokTypeRBArr[14], brokTypeRBArr[15]));
            }

            // The scheme is sent by name, trimmed, not by position. A blank margin is sent as "0".
            formdata.add(JSONKeys.BROK_SCHEME_SELECTED, schemeSpinner.getSelectedItem().toString().trim());
            formdata.add(JSONKeys.MARGIN, margin);
            // 1 = online, 2 = cheque
            formdata.add(JSONKeys.PAYMENT_MODE, (onlineRB.isChecked()) ? 1 : 2);
            formdata.add(JSONKeys.BANK_DET, bankdetails);
            new SendDataToServer(GlobalClass.mainContext, this, this, MsgConstants.SAVE_BROKERADE_DET_NEW, formdata.getByteArr(), progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Returns 1 for one side, 2 for both sides and 0 for no choice, the same codes displayData
     * reads.
     */
    private int getBrokTypeValue(RadioButton oneSideRB, RadioButton bothSideRB){
        return (oneSideRB.isChecked())? 1 : ((bothSideRB.isChecked())? 2 : 0);
    }

    @Override
    public void reqSent(int msgCode) {

    }

    /**
     * Capture opens the camera only after the cheque number, date and margin are filled. View
     * shows the image in memory, or fetches the stored one when none has been captured or loaded.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == captureBtn.getId()) {

            if (!chequeNoET.getText().toString().trim().isEmpty() && !dateET.getText().toString().trim().isEmpty() && !marginET.getText().toString().trim().isEmpty()) {
                openImageChooser(cheque, SELECT_CHEQUE);}
            else { GlobalClass.showAlertDialog(GlobalClass.mainContext, "Please fill cheque details");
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
     * Shows chequeBitmap in a dialog with no title and a Done button; it must be called on the UI
     * thread because it builds views.
     */
    private void showImage() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(GlobalClass.mainContext);
            builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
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
     * The camera writes to "<PAN>_<tag>.jpg" in GlobalClass.dir through a FileProvider URI. The
     * plain file URI is kept in imageUri to read the result later. The start time goes into
     * captureTime so the camera's own copy can be cleaned up afterwards.
     */
    void openImageChooser(String tag, int code) {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File photo = new File(GlobalClass.dir, GlobalClass.Pan + "_" + tag + ".jpg");
            String authorities = GlobalClass.mainContext.getApplicationContext().getPackageName() + ".provider";
            Uri photoURI = FileProvider.getUriForFile(GlobalClass.mainContext, authorities, photo);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            imageUri = Uri.fromFile(photo);
            captureTime = new Date().getTime();
            // The capture is started from the activity, not the fragment, so its result arrives
            // through the activity and reaches this fragment through MainActivity.activityResult.
            getActivity().startActivityForResult(cameraIntent, code);
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * A payment result goes to OnlinePayment when a payment is in progress. Any other successful
     * result with imageUri set is treated as a photo: it is compressed and stored, and
     * isImgChanged is set so the next successful save uploads it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (onlinePayment != null && requestCode == OnlinePayment.REQUEST_CODE) {
                onlinePayment.onActivityResult(requestCode, resultCode, data);
            } else if (imageUri != null && resultCode == Activity.RESULT_OK) {
                ImageCompression imageCompression = new ImageCompression(GlobalClass.mainContext, imageUri);
                Bitmap bitmap = imageCompression.getCompressedImageBitMap();
                setBitMap(requestCode, bitmap);
                isImgChanged = true;
                EncodeDecodeImage.deleteLastPhotoTaken(captureTime);
            }
        } catch (Exception e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Only the SELECT_CHEQUE request code stores the bitmap and shows the view button; other codes
     * leave chequeBitmap unchanged.
     */
    private void setBitMap(int requestCode, Bitmap bitmap) {
        switch (requestCode) {
            case SELECT_CHEQUE:
                try {
                    chequeBitmap = bitmap;
                    viewBtn.setVisibility(View.VISIBLE);
                    break;
                } catch (Exception e) {
                    GlobalClass.error(e);
                }
                break;
        }
    }
}
