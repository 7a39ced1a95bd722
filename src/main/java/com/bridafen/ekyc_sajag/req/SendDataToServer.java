/*
 * Sends a payload on a background thread through the shared ObjectHolder.client and then calls the
 * ReqSent callback with the message code. The constructors set the payload, whether the built-in
 * ProgressDialog is shown, and an optional NetProcess or CustomProgressDialog. onPreExecute posts
 * the built-in dialog to the UI thread when isProgress is set, doInBackground sends
 * SAVE_SINGLE_IMAGE payloads in chunks and everything else in one call, and onPostExecute
 * dismisses the dialog. Before sending, the client's netProcess field is replaced with this task's
 * NetProcess, which is null unless a constructor set it.
 */
package com.bridafen.ekyc_sajag.req;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.connection.Connectivity;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.www.CustomProgressDialog;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

public class SendDataToServer extends AsyncTask<Object, Void, String> {
	private final String className = this.getClass().getName();
	private Context context;
	private ReqSent req;
	private short msgCode;
	private byte[] data;
	private CustomProgressDialog progressDialog;
	private NetProcess netProcess;
	private boolean isProgress, isFist;
	private ProgressDialog mDialog;
	private String msg;

	public SendDataToServer(Context context, ReqSent req, int msgCode) {
		this.context = context;
		this.req = req;
		// The code is narrowed to a short, so values outside -32768..32767 wrap; 40000 becomes
		// -25536.
		this.msgCode = (short) msgCode;
		isProgress = true;
	}

	public SendDataToServer(Context context, ReqSent req, int msgCode,boolean isFist, byte[] data) {
		this.context = context;
		this.req = req;
		this.msgCode = (short) msgCode;
		this.data = data;
		isProgress = true;
		this.isFist = isFist;
	}

	public SendDataToServer(Context context, ReqSent req, int msgCode, byte[] data, boolean isProgress) {
		this.context = context;
		this.req = req;
		this.msgCode = (short) msgCode;
		this.data = data;
		this.isProgress = isProgress;
	}

	public SendDataToServer(Context context, ReqSent req, int msgCode,boolean isFist, byte[] data, boolean isProgress) {
		this.context = context;
		this.req = req;
		this.msgCode = (short) msgCode;
		this.data = data;
		this.isProgress = isProgress;
		this.isFist = isFist;
	}
	
	public SendDataToServer(Context context, ReqSent req, int msgCode, boolean isProgress) {
		this.context = context;
		this.req = req;
		this.msgCode = (short) msgCode;
		this.isProgress = isProgress;
	}

	/**
	 * Turns the built-in dialog off; the given CustomProgressDialog is shown instead by the send
	 * methods just before sending.
	 */
	public SendDataToServer(Context context, ReqSent req, NetProcess netProcess, int msgCode, byte[] data, CustomProgressDialog progressDialog) {
		this.context = context;
		this.req = req;
		this.msgCode = (short) msgCode;
		this.data = data;
		isProgress = false;
		this.netProcess = netProcess;
		this.progressDialog = progressDialog;
	}

	public SendDataToServer(Context context, ReqSent req, NetProcess netProcess, int msgCode, byte[] data, boolean isFist, boolean isProgress) {
		this.context = context;
		this.req = req;
		this.msgCode = (short) msgCode;
		this.data = data;
		this.isProgress = isProgress;
		this.netProcess = netProcess;
		this.isFist = isFist;
	}

	public SendDataToServer(Context context, ReqSent req, String msg, int msgCode) {
		this.context = context;
		this.req = req;
		this.msg = msg;
		this.msgCode = (short) msgCode;
		isProgress = true;
	}

	/**
	 * Leaves context null and isProgress false, so no dialog is shown.
	 */
	public SendDataToServer(ReqSent req, int msgCode) {
		this.req = req;
		this.msgCode = (short) msgCode;
	}

	@Override
	protected void onPreExecute() {
		try {
			super.onPreExecute();
			setDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String doInBackground(Object... url) {
		try
		{
			switch (msgCode)
			{
				// single image upload, sent in chunks
				case MsgConstants.SAVE_SINGLE_IMAGE:
					sendSingleImageData(data);
					break;
					default:
						sendData(data);
						break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result string is always empty; onPostExecute uses it only to call the superclass.
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			dismissDialog();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void setDialog() {
		try {
			if (isProgress) {
				// The context must be an Activity; any other type throws ClassCastException, which
				// the catch below reports.
				if (context != null) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							mDialog = new ProgressDialog(context);
							// A null custom message falls back to the default text.
							String strMsg = (msg == null) ? "Please Wait..." : msg;
							mDialog.setMessage(strMsg);
							mDialog.show();
						}
					});
				}
			}
		} catch (Exception e) {
			GlobalClass.onError("Error in " + className, e);
		}
	}

	private void dismissDialog() {
		if (isProgress) {
			if (context != null) {
				if (mDialog != null) {
					((Activity) context).runOnUiThread(new Runnable() {
						public void run() {
							mDialog.dismiss();
						}
					});
				}
			}
		}
	}

	private void sendData(byte[] sendData) {
		try {
			// When getNetworkState returns false, nothing is sent and reqSent is not called.
			if (Connectivity.getNetworkState(context)) {
				if (ObjectHolder.client != null) {
					if (progressDialog != null) {
						progressDialog.showProgressDialog(context);
					}
					ObjectHolder.client.netProcess = netProcess;
					ObjectHolder.client.send(sendData, msgCode);
					// Runs right after send returns, still on the background thread.
					req.reqSent(msgCode);
				} else {
					GlobalClass.handleUiThread_Toast(context, "Server unavailable, please try after some time.");
				}
			}
		} catch (Exception e) {
			ObjectHolder.client.onError("Error in sending request:" + className, e);
		}
	}

	private void sendSingleImageData(byte[] sendData) {
		try {
			if (Connectivity.getNetworkState(context)) {
				if (ObjectHolder.client != null) {
					if (progressDialog != null) {
						progressDialog.showProgressDialog(context);
					}
					ObjectHolder.client.netProcess = netProcess;
					int totalLength = sendData.length;
					int index = 0;
					boolean isProcess = true;
					int i =0;
					// send in chunks of at most 20000 bytes; DC is 1 on the last chunk
					while (isProcess)
					{
						StructSingleDOC sDoc = new StructSingleDOC();
						// indexCode counts chunks from 0, and totalLength repeats the full payload
						// size in every chunk.
						sDoc.indexCode.setValue(i++);
						sDoc.totalLength.setValue(totalLength);

						byte[] tempData;
						// Worked example: 45000 bytes go out as 20000 (DC 0, index 0), 20000 (DC
						// 0, index 1) and 5000 (DC 1, index 2); exactly 40000 gives two full
						// chunks, the second with DC 1, and an empty payload still sends one
						// zero-length chunk with DC 1.
						if ((totalLength - index) > 20000) {
							sDoc.DC.setValue(0);
							tempData = new byte[20000];
						} else {
							isProcess = false;
							sDoc.DC.setValue(1);
							tempData = new byte[(totalLength - index)];
						}
						System.arraycopy(sendData, index, tempData, 0, tempData.length);
						sDoc.strData.setValue(tempData);
						// index counts the bytes sent so far and is the copy offset for the next
						// chunk.
						index += tempData.length;
						ObjectHolder.client.send(sDoc.data.getByteArr(), msgCode);
					}
					// The callback fires once, after the last chunk.
					req.reqSent(msgCode);
				} else {
					GlobalClass.handleUiThread_Toast(context, "Server unavailable, please try after some time.");
				}
			}
		} catch (Exception e) {
			ObjectHolder.client.onError("Error in sending request:" + className, e);
		}
	}
}
