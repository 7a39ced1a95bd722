/*
 * Obtains a GCM registration token when constructed. The token stored in SharedPref is loaded into
 * Consts.notificaionToken. If it is empty, registration runs on an AsyncTask that retries after
 * failures, and a new token is saved together with the app version code. ObjectHolder.sharedPref
 * must already be set before construction, because both the lookup and the store go through it.
 */
package com.bridafen.ekyc_sajag.notification_gcm;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.www.ObjectHolder;
import com.bridafen.ekyc_sajag.www.SharedPref;

public class RegisterGCM {

	private GoogleCloudMessaging gcm;
	
	// Sender id of the GCM project the tokens are issued for.
	private String GOOGLE_PROJECT_ID = "YOUR_GCM_SENDER_ID";
	private Context context;

	/**
	 * Set to 1 while the first registration is pending, to 0 after success or when a token was
	 * already stored, and to -1 after a failed attempt.
	 */
	private int regcount = 0;

	public RegisterGCM(Context _context)
	{
		context = _context;
		gcm = GoogleCloudMessaging.getInstance(context);
		// Index 1 of the returned array holds the stored token; index 0 is always "".
		Consts.notificaionToken = getRegistrationId(context)[1];

		if (TextUtils.isEmpty(Consts.notificaionToken)) {
			regcount = 1;
			registerInBackground();
			// Registration has only been queued at this point, so the token in this log line may
			// still be empty.
			Log.d("RegisterActivity","registerGCM - successfully registered with GCM server - regId: "
							+ Consts.notificaionToken);
		} else {
			regcount = 0;
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private String[] getRegistrationId(Context context) {
		String[] regi = new String[2];

		String registrationId = ObjectHolder.sharedPref.getValue(SharedPref.FIREBASE_REG_TOKEN,"");
		regi[0] = "";
		regi[1] = registrationId;
		if (registrationId.isEmpty()) {
			Log.i("GCM", "Registration not found.");
			return regi;
		}
		// Check whether the app was updated since the token was stored
		int registeredVersion = ObjectHolder.sharedPref.getValue(JSONKeys.APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		// Both branches return the same array, so a version mismatch is only logged and the stored
		// token is still used.
		if (registeredVersion != currentVersion) {
			Log.i("GCM", "App version changed.");
			return regi;
		}
		return regi;
	}

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			Log.d("RegisterActivity",
					"I never expected this! Going down, going down!" + e);
			// Rethrown unchecked, so the failure reaches whichever caller asked for the version.
			throw new RuntimeException(e);
		}
	}

	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try
				{
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}					
					// Blocking network call, which is why it runs inside doInBackground.
					String tempregid = gcm.register(GOOGLE_PROJECT_ID);

					Consts.notificaionToken = tempregid;
					// Retry registration when no usable token came back
					if(tempregid.equals("SERVICE_NOT_AVAILABLE"))
					{
						// Each retry queues a fresh AsyncTask immediately, before this one
						// returns.
						registerInBackground();
						regcount = -1;
						return "";
					}
					if(tempregid.equals(""))
					{
						registerInBackground();
						regcount = -1;
						return "";
					}
					regcount = 0;
					// Only this success path persists the token.
					storeRegistrationId(Consts.notificaionToken);
				} catch (Exception ex) {
					regcount = -1;
					msg = "Error :" + ex.getMessage();
					registerInBackground();
					Log.d("RegisterActivity", "Error: " + msg);
				}
				Log.d("RegisterActivity", "AsyncTask completed: " + msg);
				return msg;
			}
			@Override
			protected void onPostExecute(String msg) {

			}
		}.execute(null, null, null);
		
	}

	/**
	 * Storing the version code next to the token is what lets getRegistrationId compare it on the
	 * next start.
	 */
	private void storeRegistrationId(String gcmRegId) {
		int appVersion = getAppVersion(context);

		ObjectHolder.sharedPref.storeData(SharedPref.FIREBASE_REG_TOKEN,gcmRegId);
		ObjectHolder.sharedPref.storeData(JSONKeys.APP_VERSION,appVersion);
	}

}
