/*
 * Wraps one private SharedPreferences file named after the app package, storing strings, ints,
 * booleans and Gson-serialized objects or lists under string keys. Every store call opens an
 * editor, writes one key and commits it synchronously. The getters fall back to fixed values when
 * the stored type differs, and the list and object readers parse the JSON back with Gson,
 * returning an empty list or null when the key is absent.
 */
package com.bridafen.ekyc_sajag.www;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridafen.ekyc_sajag.connection.MobileInfo;
import com.bridafen.ekyc_sajag.notification_gcm.NotificationStruct;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * This class provide way of storing data in Shared Preference
 */
public class SharedPref {

	public static String FIREBASE_REG_TOKEN = "fcmtoken";
	public static String NOTIFICATION = "notification";
	public static String MOBILE_NO = "MOBILE_NO";
	public static String CLIENT_CODE = "CLIENT_CODE";
	public static String CNAME = "CNAME";
	public static String SELECTED_CLIENT_CODE = "SELECTED_CLIENT_CODE";
	public static String FAMILY_CLIENT_CODES = "FAMILY_CLIENT_CODES";
	public static String SMSCODE = "SMSCODE";
	public static String GUEST_MOB_NO = "gmobno";
	public static String REG_STATUS = "REG_STATUS";
	public static String clientLogin = "clientLogin";
	public static String SMSCOUNT = "SMSCOUNT";
	public static String RESEARCH_CALLS_COUNT = "RESEARCH_CALLS_COUNT";
	public static String TRADES_COUNT = "TRADES_COUNT";
	public static String RATE_ALERT_COUNT = "RATE_ALERT_COUNT";
	public static String CLIENTCODE_SENT = "CLIENTCODE_SENT";
	public static String HOME_JSONDATA = "HOME_JSONDATA";
	public static String PORTFOLIO_DATA = "PORTFOLIO__DATA";
	public static String GUESTNAME = "GUESTNAME";
	public static String MWSORT = "MWSORT";
	public static String PORTFOLIOSORT = "PORTFOLIOSORT";

	public SharedPreferences sharedPref;

	public SharedPref(Context context) {
		sharedPref = context.getSharedPreferences(MobileInfo.getPackageName(context), Context.MODE_PRIVATE);
	}

	public void storeData(String tag, String val) {
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(tag, val);
		// commit writes to disk on the calling thread before it returns; its boolean result is not
		// checked.
		editor.commit();
	}

	public void storeData(String tag, int val) {
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt(tag, val);
		editor.commit();
	}

	public void storeData(String tag, boolean val) {
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean(tag, val);
		editor.commit();
	}

	/**
	 * The object is stored as a JSON string, so getObjectFromPref or the list readers can parse it
	 * back later.
	 */
	public void storeData(String tag, Object object) {
		SharedPreferences.Editor editor = sharedPref.edit();
		Gson gson = new Gson();
		String json = gson.toJson(object);
		editor.putString(tag, json);
		editor.commit();
	}

	public String getValue(String key, String defaultValue) {
		try {
			// If the key holds another type, getString throws ClassCastException and this returns
			// "" rather than defaultValue; an int stored with storeData reads back here as "".
			return sharedPref.getString(key, defaultValue);
		} catch (Exception e) {}
		return "";
	}

	public boolean getValue(String key, boolean defaultValue) {
		try {
			// A type mismatch returns false, not defaultValue.
			return sharedPref.getBoolean(key, defaultValue);
		} catch (Exception e) {}
		return false;
	}

	public int getValue(String key, int defaultValue) {
		try {
			// A type mismatch returns 0, not defaultValue.
			return sharedPref.getInt(key, defaultValue);
		} catch (Exception e) {

		}
		return 0;
	}

	public void storeArrListInPref(String tag, ArrayList arrayList) {
		SharedPreferences.Editor editor = sharedPref.edit();
		Gson gson = new Gson();
		String json = gson.toJson(arrayList);
		editor.putString(tag, json);
		editor.commit();
	}

	@SuppressWarnings("unchecked")
	public ArrayList getArrListFromPref(String tagName) {
		ArrayList arrayList;
		if (sharedPref.contains(tagName)) {
			String json = sharedPref.getString(tagName, "");
			Gson gson = new Gson();
			// The raw TypeToken gives Gson no element type, so elements come back as Gson's
			// generic types: a stored list holding the Integer 1 returns the Double 1.0, and
			// objects come back as maps.
			Type type = new TypeToken<ArrayList>() {}.getType();
			arrayList = gson.fromJson(json, type);
		} else {
			arrayList = new ArrayList<>();
		}
		return arrayList;
	}

	public ArrayList<NotificationStruct> getNotifListFromPref(String tagName) {
		ArrayList<NotificationStruct> arrayList;
		if (sharedPref.contains(tagName)) {
			String json = sharedPref.getString(tagName, "");
			Gson gson = new Gson();
			// The typed TypeToken makes Gson rebuild each element as a NotificationStruct.
			Type type = new TypeToken<ArrayList<NotificationStruct>>() {}.getType();
			arrayList = gson.fromJson(json, type);
		} else {
			arrayList = new ArrayList<>();
		}
		return arrayList;
	}

	public Object getObjectFromPref(String tagName, Class<?> type) {
		// An absent key gives null; a present one is parsed into the given class and returned as
		// Object for the caller to cast.
		if (sharedPref.contains(tagName)) {
			String json = sharedPref.getString(tagName, "");
			Gson gson = new Gson();
			return gson.fromJson(json, type);
		}	
		return null;
	}
}
