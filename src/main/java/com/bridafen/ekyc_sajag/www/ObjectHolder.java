/*
 * Static fields shared across the whole app, including the TCP client that SendDataToServer sends
 * through and the map that DownLoadManager consults.
 */
package com.bridafen.ekyc_sajag.www;

import android.net.Uri;

import com.bridafen.ekyc_sajag.FundTransferHandler;
import com.bridafen.ekyc_sajag.Struct.StructFormInfo;
import com.bridafen.ekyc_sajag.connection.TCPClient;
import com.bridafen.ekyc_sajag.fonts.OverrideFont;

import java.util.ArrayList;
import java.util.HashMap;

public class ObjectHolder {

	public static OverrideFont overrideFontsBold;
	public static OverrideFont overrideFonts;
	public static SharedPref sharedPref;
	public static TCPClient client;
	public static FundTransferHandler fundTransferHandler;

	public static ArrayList<StructFormInfo> formInfoList = new ArrayList<>();

	/**
	 * Keyed by file name; DownLoadManager downloads when a key is missing or true, and stores
	 * false after a successful download.
	 */
	public static HashMap<String, Boolean> pdfFilesMap = new HashMap<>();

	public static HashMap<String, String> DOC_IMG = new HashMap<>();
	public static HashMap<String, Uri> DOC_PDF = new HashMap<>();

	public static String documentTypes = "";
}
