/*
 * Shows a ProgressDialog and later dismisses it, keeping a reference only to the latest one, since
 * each show creates a new dialog and overwrites the field. The one-argument show posts its work to
 * the UI thread through an Activity cast, while the two-argument show runs on the caller's thread
 * and drops any exception.
 */
package com.bridafen.ekyc_sajag.www;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.bridafen.ekyc_sajag.GlobalClass;

public class CustomProgressDialog {
	private ProgressDialog progressDialog;

	public void showProgressDialog(Context context, String message) {

		try {
			progressDialog = null;
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(message);
			progressDialog.show();
			progressDialog.setCanceledOnTouchOutside(false);
	
		} catch (Exception e) {

		}
	}

	public void showProgressDialog(final Context context) {
		try {
			((Activity) context).runOnUiThread(new Runnable() {
				public void run() {
					progressDialog = null;
					progressDialog = new ProgressDialog(context);
					progressDialog.setMessage("Please wait...");
					progressDialog.show();
					progressDialog.setCanceledOnTouchOutside(false);
				}
			});
		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	public void closeProgressDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
