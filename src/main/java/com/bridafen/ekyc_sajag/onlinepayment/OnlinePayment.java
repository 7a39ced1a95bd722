/*
 * Drives a net-banking payment through the Atom SDK's PayActivity. netPayment builds the request
 * intent from the constructor values and starts it for a result. The hosting activity must forward
 * its onActivityResult to this same instance, because txnid, margin and loginid are reused there.
 * The response arrays are parsed into a FundTransferInfo, and the gateway outcome is recorded in
 * status. savePaymentStatus then posts everything to the server through SendDataToServer, with
 * this object as callback. The reply comes back through process on the UI thread; when both the
 * server and the gateway report success, sendData is called on whichever brokerage form the chosen
 * constructor stored.
 */
package com.bridafen.ekyc_sajag.onlinepayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.atom.mobilepaymentsdk.PayActivity;
import com.bridafen.ekyc_sajag.FTRespKey;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDeatils_kaynet;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_New;
import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_Prithvi;
import com.bridafen.ekyc_sajag.FundTransferHandler;
import com.bridafen.ekyc_sajag.FundTransferInfo;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.dateutil.DateUtil;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.req.FormJsonData;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;

import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class for Atom Sdk
 */
public class OnlinePayment implements ReqSent,  NetProcess {

	/**
	 * Passed to startActivityForResult and matched in onActivityResult; results with any other
	 * code are ignored.
	 */
	public static int REQUEST_CODE = 301;
	// 1 once the payment gateway reports success
	private int status = 2;

	private FundTransferHandler ftHandler;
	private Context context;
	private String margin,loginid,password,bankid;
	private CustomProgressDialog progressDialog;
	private BrokerageDeatils_kaynet brokerageDeatils_kaynet;
	private BrokerageDetails_New brokerageDetails_new;
	private BrokerageDetails_Prithvi brokerageDetails_prithvi;
	private String clientaccno,hashreqkey,hashreskey;

	/**
	 * Kept between netPayment and onActivityResult for the fallback used when the gateway returns
	 * no response arrays.
	 */
	private String txnid;
	private Long datetime;
	private String time="";
	/**
	 * Every constructor overwrites this default with its productId argument.
	 */
	private String prodId = "NSE";

	// for kaynet
	public OnlinePayment(Context _context,String _margin,String _loginid, String _password, String _bankid, CustomProgressDialog progDialog, BrokerageDeatils_kaynet _brokerageDeatils_kaynet, String _clientaccno, String _hashreqkey, String _hashreskey, String productId) {
		context = _context;
		margin = _margin;
		loginid = _loginid;
		password = _password;
		bankid = _bankid;
		progressDialog = progDialog;
		brokerageDeatils_kaynet = _brokerageDeatils_kaynet;
		clientaccno = _clientaccno;
		hashreqkey = _hashreqkey;
		hashreskey = _hashreskey;
		prodId = productId;
	}

	// for brokerage
	public OnlinePayment(Context _context,String _margin,String _loginid, String _password, String _bankid, CustomProgressDialog progDialog, BrokerageDetails_New brokerageDetails_new, String _clientaccno, String _hashreqkey, String _hashreskey, String productId) {
		context = _context;
		margin = _margin;
		loginid = _loginid;
		password = _password;
		bankid = _bankid;
		progressDialog = progDialog;
		this.brokerageDetails_new = brokerageDetails_new;
		clientaccno = _clientaccno;
		hashreqkey = _hashreqkey;
		hashreskey = _hashreskey;
		prodId = productId;
	}

	// for prithvi
	public OnlinePayment(Context _context,String _margin,String _loginid, String _password, String _bankid, CustomProgressDialog progDialog, BrokerageDetails_Prithvi brokerageDetails_prithvi, String _clientaccno, String _hashreqkey, String _hashreskey, String productId) {
		context = _context;
		margin = _margin;
		loginid = _loginid;
		password = _password;
		bankid = _bankid;
		progressDialog = progDialog;
		this.brokerageDetails_prithvi = brokerageDetails_prithvi;
		clientaccno = _clientaccno;
		hashreqkey = _hashreqkey;
		hashreskey = _hashreskey;
		prodId = productId;
	}

	public void netPayment()
	{

		try {
			final String amt = margin;
			
			// context must be an Activity, since the intent is started with startActivityForResult
			// on it. A ClassCastException there ends up in GlobalClass.onError.
			final Intent newPayIntent = new Intent(context,PayActivity.class);

			Random rand= new Random();
	    	int randomNum = rand.nextInt(1001); 
	    	Integer.toString(randomNum);

			// Day/month/year with a 24-hour time, the form sent as "date".
			time = DateUtil.dateFormatter(new Date(),"dd/MM/yyyy HH:mm:ss");
			// The transaction id is the string form of DateUtil's current-time number.
			txnid = Long.toString(DateUtil.getcurrentLongTimeFrom1980());
			newPayIntent.putExtra("merchantId", loginid);
			newPayIntent.putExtra("txnscamt", "0");
			newPayIntent.putExtra("loginid", loginid);
			newPayIntent.putExtra("password", password);
			newPayIntent.putExtra("prodid", prodId);
			newPayIntent.putExtra("txncurr", "INR");
			newPayIntent.putExtra("clientcode", "007");
			newPayIntent.putExtra("custacc", clientaccno);
			newPayIntent.putExtra("amt", amt);
			newPayIntent.putExtra("txnid", txnid);
			newPayIntent.putExtra("date", time);
			newPayIntent.putExtra("bankid", bankid);
			newPayIntent.putExtra("discriminator", "NB");
			newPayIntent.putExtra("signature_request", hashreqkey);
			newPayIntent.putExtra("signature_response", hashreskey);
			String urlRU = "https://payment.atomtech.in/mobilesdk/param";
			newPayIntent.putExtra("ru", urlRU);
			((Activity)context).startActivityForResult(newPayIntent, REQUEST_CODE);

		} catch(Exception e) {
			GlobalClass.onError("Error in " + this.getClass().getName(), e);
		}
	}
	
	/**
	 * Does nothing unless the request code matches and data is non-null.
	 */
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		
		try {
			if(requestCode == REQUEST_CODE && data != null) {
				
				final FundTransferInfo ftInfo = new FundTransferInfo();
				final String message = data.getStringExtra("status");
				
				final String[] resKey = data.getStringArrayExtra("responseKeyArray");
				final String[] resValue = data.getStringArrayExtra("responseValueArray");
				// Keys and values are paired by index. A numeric field that fails to parse throws,
				// which skips savePaymentStatus and the toast and goes to the catch below.
				if(resKey!=null && resValue!=null) {
					for(int i = 0; i < resKey.length; i++) {
						final String key = resKey[i];
						final String respVal = resValue[i];
						// Matching is case-insensitive. Unknown keys are ignored, and a repeated
						// key overwrites the earlier value.
						if(key.equalsIgnoreCase(FTRespKey.CLIENTCODE.name)) {
							ftInfo.clientCode.setValue(respVal);
						} else if(key.equalsIgnoreCase(FTRespKey.BANKTXN.name)) {
							ftInfo.bank_Txn.setValue(respVal);
						} else if(key.equalsIgnoreCase(FTRespKey.MMPTXN.name)) {
							ftInfo.mmp_Txn.setValue(respVal);
						} else if(key.equalsIgnoreCase(FTRespKey.FCODE.name)) {
							ftInfo.f_Code.setValue(respVal);
						} else if(key.equalsIgnoreCase(FTRespKey.MERCHANTID.name)) {
							ftInfo.merchantId.setValue(respVal);
						} else if(key.equalsIgnoreCase(FTRespKey.MERTXN.name)) {
							ftInfo.mer_Txn.setValue(respVal);
						} else if(key.equalsIgnoreCase(FTRespKey.AMT.name)) {
							ftInfo.amt.setValue(Double.parseDouble(respVal));
						} else if(key.equalsIgnoreCase(FTRespKey.SURCHARGE.name)) {
							ftInfo.surCharge.setValue(Float.parseFloat(respVal));
						} else if(key.equalsIgnoreCase(FTRespKey.PROD.name)) {
							ftInfo.prodId.setValue(respVal);
						} else if(key.equalsIgnoreCase(FTRespKey.BANKNAME.name)) {
							ftInfo.bankCode.setValue(Integer.parseInt(respVal));
						} else if(key.equalsIgnoreCase(FTRespKey.DATE.name)) {
							// The "IST" token is removed before the text is parsed with the EEE
							// MMM dd HH:mm:ss yyyy pattern.
							ftInfo.txnDate.setValue(DateUtil.strDateToNumber(respVal.replace("IST", ""), "EEE MMM dd HH:mm:ss yyyy"));
						}
					}
				} else {
					// Without response arrays, the record is built from local values; margin must
					// parse as a double here.
					ftInfo.clientCode.setValue("");
					ftInfo.bank_Txn.setValue("");
					ftInfo.mer_Txn.setValue(""+txnid);
					ftInfo.merchantId.setValue(""+ loginid);
					ftInfo.prodId.setValue("NSE");
					ftInfo.amt.setValue(Double.parseDouble(margin));
				}

				// Case-insensitive substring test on the gateway's status text. A null status
				// throws and ends in the catch below.
				if(message.toLowerCase().contains("transaction successful"))
					status = Consts.SUCCESS.value;
				ftInfo.txnStatus.setValue(message);

				savePaymentStatus(ftInfo);

				Toast.makeText(GlobalClass.mainContext, message, Toast.LENGTH_LONG).show();
				
			}
		} catch(Exception e) {
			GlobalClass.onError("Error in " + this.getClass().getName(), e);
		}
		
	}

	/**
	 * Sends the gateway outcome and every parsed field. The server reply arrives in process under
	 * SAVE_ONLINE_PAYMENT_DETAILS.
	 */
	private void savePaymentStatus(FundTransferInfo ftInfo) {

		try {
			FormJsonData formJsonData = new FormJsonData();
			formJsonData.add(JSONKeys.PAN, GlobalClass.Pan);
			formJsonData.add(JSONKeys.ROID, GlobalClass.ROId);
			formJsonData.add(JSONKeys.STATUS, status);
			formJsonData.add(JSONKeys.IMEI, GlobalClass.getDeviceIMEI(GlobalClass.mainContext));
			formJsonData.add(JSONKeys.MERCHANTID, ftInfo.merchantId.getValue());
			formJsonData.add(JSONKeys.CLIENTCODE, ftInfo.clientCode.getValue());
			formJsonData.add(JSONKeys.BANKTXN, ftInfo.bank_Txn.getValue());
			formJsonData.add(JSONKeys.MMPTXN, ftInfo.mmp_Txn.getValue());
			formJsonData.add(JSONKeys.FCODE, ftInfo.f_Code.getValue());
			formJsonData.add(JSONKeys.MERTXN, ftInfo.mer_Txn.getValue());
			formJsonData.add(JSONKeys.AMT, ftInfo.amt.getValue());
			formJsonData.add(JSONKeys.SURCHARGE, ftInfo.surCharge.getValue());
			formJsonData.add(JSONKeys.PRODID, ftInfo.prodId.getValue());
			formJsonData.add(JSONKeys.BANKNAMEATOM, ftInfo.bankCode.getValue());
			formJsonData.add(JSONKeys.DATEATOM, ftInfo.txnDate.getDateInNumber());
			formJsonData.add(JSONKeys.MESSAGE, ftInfo.txnStatus.getValue());

			// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
			// waiting behind them on the serial executor.
			new SendDataToServer(context,this, this,MsgConstants.SAVE_ONLINE_PAYMENT_DETAILS,formJsonData.getByteArr(),progressDialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	@Override
	public void reqSent(int actionCode) {
	}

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
		} catch(Exception e) {
			GlobalClass.onError("", e);
		}
	}
	 public void processData(String result, int msgCode) {
		 try {

			 // The reply must be a JSON array; only its first object is read.
			 final JSONArray jsonarray = new JSONArray(result);

			 switch (msgCode) {
				 case MsgConstants.SAVE_ONLINE_PAYMENT_DETAILS:
					 final JSONObject jsonObject = jsonarray.getJSONObject(0);
					 // This local shadows the field: it is the server's result, while this.status
					 // is the gateway's. For example, server 1 with gateway 1 submits the form;
					 // server success with a failed payment does nothing and shows no alert.
					 final int status = jsonObject.getInt(JSONKeys.STATUS);
					 final String message = jsonObject.getString(JSONKeys.MESSAGE);
					 if (status == Consts.SUCCESS.value) {
						 if (this.status == Consts.SUCCESS.value) {
							 // The first non-null form wins, checked in the order new, Prithvi,
							 // Kaynet.
							 if (brokerageDetails_new != null) {
								 brokerageDetails_new.sendData();
							 }else if (brokerageDetails_prithvi != null) {
								 brokerageDetails_prithvi.sendData();
							 }else if (brokerageDeatils_kaynet != null) {
								 brokerageDeatils_kaynet.sendData();
							 }
						 }
					 } else {
						 // The server's message is shown only when it is not blank.
						 if (message.trim().length() > 0) {
							 GlobalClass.showAlertDialog(GlobalClass.mainContext, message);
						 }
					 }
					 break;
			 }
		 } catch (Exception e) {
			 GlobalClass.onError("", e);
		 }
	 }

}
