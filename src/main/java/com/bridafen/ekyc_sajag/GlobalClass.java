/*
 * Static helpers and shared session state for the KYC form screens. processLoginResp loads display
 * and edit flags from the login response into static fields, and other screens read those fields
 * later. The view helpers walk a view tree recursively to upper-case, enable or disable input
 * fields. The dialog helpers cast the given Context to Activity and post to its UI thread. Other
 * helpers check PAN and email formats and split delimited name, email and pincode strings into
 * form fields. mainContext must be set before validatePAN, setPinCodeData or getPopupWindowObject
 * run, because they build dialogs, adapters and popups from it.
 */
package com.bridafen.ekyc_sajag;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_New;
import com.bridafen.ekyc_sajag.Struct.DownloadAppStruct;
import com.bridafen.ekyc_sajag.Struct.NomineeDetModel;
import com.bridafen.ekyc_sajag.Struct.StructFormInfo;
import com.bridafen.ekyc_sajag.connection.MobileInfo;
import com.bridafen.ekyc_sajag.constants.JSONKeys;
import com.bridafen.ekyc_sajag.enums.Consts;
import com.bridafen.ekyc_sajag.fonts.FontApplication;
import com.bridafen.ekyc_sajag.fonts.Fonts;
import com.bridafen.ekyc_sajag.fonts.OverrideFont;
import com.bridafen.ekyc_sajag.interfaces.OnDialogueDismiss;
import com.bridafen.ekyc_sajag.kyc.MainActivity;
import com.bridafen.ekyc_sajag.kyc.RMLogin;
import com.bridafen.ekyc_sajag.www.DownLoadManager;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GlobalClass {
    /**
     * Built once, when GlobalClass is first initialized, from whatever context FontApplication
     * returns at that moment.
     */
    public static final OverrideFont VERDANA_FONT = new OverrideFont(FontApplication.getContext(), Fonts.Font_Verdana);
    /**
     * Context used by the helpers that take no Context argument: the popup factory, the guardian
     * PAN alerts and the city spinner adapter.
     */
    public static Context mainContext;
    public static String IMEI_NUMBER = "000000000000000";
    public static NetProcess process;
    public static String AppName = "DemoEkyc";
    public static String ROId = "";
    public static String Pan = "";
    public static String Segment = "";
    public static int prefixspn = 0;
    public static int timeout = 0;
    public static String PINCODE_PREF = "PINCODE_PREF";
    public static String LeadId = "";
    public static String ARG_SECTION_NUMBER = "section_number";
    public static int latestFormFilled = 0;
    public static ArrayList<String> formname = new ArrayList<>();
    public static JSONObject clientDataJsonObject;
    public static JSONObject pinCodeJsonObject;
    public static String bioType = "";
    private static int largeText = 30;
    private static int normalText = 18;
    /**
     * Both paths are resolved once at class initialization and end in a slash, so a file name can
     * be appended directly.
     */
    public static String dir = Environment.getExternalStorageDirectory() + "/";
    public static String docDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
    public static String aadharNum = "";
    public static String pdfUrl = "";
    public static int mobileRelation = 0;
    public static String MOBILE = "";
    public static String EMAIL = "";
    /**
     * Index 0 is an empty title. When this array is passed to setNameWithPrefix, a title's
     * position here becomes the spinner selection, so the order must match the spinner's entries.
     */
    public static String[] prefixArr = {"", "Mr", "Mrs", "Ms"};
    public static String AUA_SUBAUA = Consts.AADHAR_BRIDGE;
    public static String cdslResponse = "";
    public static String companyName = "";
    public static String relationList = "";
    public static String kycSrc = "";
    public static HashMap<Integer, Integer> formnamelist;
    public static String showBranch = "";
    public static String blockedEmailId = "";
    /**
     * Set by processLoginResp, which uses 2 when the response lacks the key. Like the other show*
     * and alleditableafterrej flags, it keeps its old value if that method fails before reaching
     * it.
     */
    public static int kraEditable;
    public static String Branch = "";
    public static String clientaceessROID = "";
    public static int USE_NSDL_ESIGN_APP = 0;
    public static int appInstalledCount = 0;
    public static String ESIGN_VENDOR = "";
    public static boolean clientflag = false;
    public static int showCity;
    public static int showOccupDesc;
    public static int showIntoducer;
    public static int showGallary;
    public static int showchangeforgetpass;
    /**
     * Filled by saveCityNames from the comma-separated city list in the login response.
     */
    public static String[] cityNames;


    //to display downloaded apps on Home Screen
    public static ArrayList<DownloadAppStruct> appList;

    /**
     * openPdf checks this for two package markers that force PDFs to open in a browser even over
     * plain http.
     */
    public static String pkgName = "";
    public static String relationsDropDown = "";
    public static String broknote = "";
    public static int showdpcharges;
    public static int showsebiaction;
    public static int showPdfUpload;
    public static int showBrokSchemeSpin;
    public static int showmothermaidenname;
    public static int alleditableafterrej;
    public static String USE_WEB_API = "";
    public static String ESIGN_URL = "";


    /**
     * Stores the TelephonyManager in MobileInfo's static field as a side effect, then returns the
     * device id. getDeviceId throws SecurityException when the phone-state permission has not been
     * granted.
     */
    public static String getDeviceIMEI(Context context) {
        MobileInfo.telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        return MobileInfo.telephonyManager.getDeviceId();
    }

    /**
     * Only prints the stack trace. Callers carry on with whatever result they already have.
     */
    public static void error(Exception e) {
        e.printStackTrace();
    }

    /**
     * Prints the stack trace and nothing more.
     */
    public static void onError(String strFile, Exception e) {
        e.printStackTrace();
    }

    /**
     * The popup is built on mainContext, not on itemView's own context, so mainContext must point
     * to a live Activity when this is called.
     */
    public static CustomPopUpWindow_online getPopupWindowObject(View itemView, final BrokerageDetails_New mainLayout) {
        return new CustomPopUpWindow_online(mainContext, itemView);
    }


    /**
     * Recurses through ViewGroups, so EditTexts nested inside wrapper layouts are reached too.
     * setFilters replaces the field's whole filter array with the single AllCaps filter, so any
     * filter set earlier on the field is dropped. The empty listener also replaces any focus
     * listener already set.
     */
    public static void changeTextCase(View view) {
        try {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    changeTextCase(child);
                }
            } else if (view instanceof EditText) {
                final EditText etf = (EditText) view;
                etf.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                etf.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Locks only the EditTexts that already hold non-blank text, so empty fields stay editable and
     * can still be filled in. Spinners and radio buttons are locked regardless of their state.
     * RadioButtons inside a RadioGroup are reached because a RadioGroup is a ViewGroup. Other
     * widget types are left as they are.
     */
    public static void disableViews(View view) {
        try {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {

                    View child = vg.getChildAt(i);
                    disableViews(child);
                }

            } else if (view instanceof EditText) {
                if (!((EditText) view).getText().toString().trim().isEmpty())
                    view.setEnabled(false);

            } else if (view instanceof Spinner) {
                view.setEnabled(false);
            } else if (view instanceof RadioButton) {

                view.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same traversal as disableViews, but every EditText is disabled whether it is filled or not.
     * Called directly on a single EditText, it disables just that field.
     */
    public static void disableFields(View view) {
        try {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {

                    View child = vg.getChildAt(i);
                    disableFields(child);
                }

            } else if (view instanceof EditText) {
                view.setEnabled(false);
            } else if (view instanceof Spinner) {
                view.setEnabled(false);
            } else if (view instanceof RadioButton) {

                view.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reverses disableFields for the same three widget types. Other views keep their enabled
     * state.
     */
    public static void enableFields(View view) {
        try {
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {

                    View child = vg.getChildAt(i);
                    enableFields(child);
                }

            } else if (view instanceof EditText) {
                view.setEnabled(true);
            } else if (view instanceof Spinner) {
                view.setEnabled(true);
            } else if (view instanceof RadioButton) {

                view.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Despite the name, this shows a modal alert dialog, not a toast. A non-Activity context
     * raises ClassCastException on the cast, which is caught and printed here.
     */
    public static void handleUiThread_Toast(final Context context, final String message) {

        try {
            ((Activity) context).runOnUiThread(new Runnable() {


                public void run() {
                    showCustomToast(context, message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to showAlertDialog, which posts to the UI thread itself, so this is safe to call
     * from a background thread.
     */
    public static void showCustomToast(Context context, String message) {
        showAlertDialog(context, message);
    }


    /**
     * A null email throws NullPointerException from Pattern.matcher.
     */
    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Age is the difference between the current year and the birth year. The
     * birthday-not-yet-reached correction applies only when that difference is 18 or less.
     * Example: birth month index 5, current month 3, year difference 18; then 5 + 1 > 3 and the
     * result is 17. With a year difference of 30 and the same months, the result stays 30.
     */
    public static int getAge(int year, int month, int day) {
        int age;
        DateFormat yearFormat = new SimpleDateFormat("yyyy");

        int currentYear = Integer.parseInt(yearFormat.format(new Date()));
        age = currentYear - (year);

        DateFormat monthFormat = new SimpleDateFormat("MM");

        int currentMonth = Integer.parseInt(monthFormat.format(new Date()));


        DateFormat dayFormat = new SimpleDateFormat("dd");

        int currentDay = Integer.parseInt(dayFormat.format(new Date()));

        // month is zero-based, so compare against month + 1
        if (age <= 18) {
            if ((month + 1) > currentMonth)
                age--;

            if (currentMonth == (month + 1) && currentDay < day)
                age--;

        }

        return age;
    }


    /**
     * Full-string match of five uppercase letters, four digits and one uppercase letter.
     * "ABCDE1234F" passes, but "abcde1234f" and a value with surrounding spaces fail. A null
     * argument throws NullPointerException.
     */
    public static boolean validatePan(String pan) {
        Pattern pattern = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]{1}");

        Matcher matcher = pattern.matcher(pan);

        if (matcher.matches()) {
            return true;
        }
        return false;
    }


    public static void log(String message) {

        System.out.println(message);
    }


    /**
     * Posts the dialog through runOnUiThread, so it works from any thread and runs immediately
     * when already on the UI thread. The dialog is not cancelable, so only OK closes it. A
     * non-Activity context throws ClassCastException, which this method does not catch.
     */
    public static void showAlertDialog(final Context context, final String msg) {


        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View view = ((Activity) context).getLayoutInflater().inflate(R.layout.alert_layout, null);
                builder.setView(view);
                TextView tv = view.findViewById(R.id.msg);
                tv.setText(msg);
                builder.setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });


    }

    /**
     * Same dialog with the logo hidden. Pressing OK asks MainActivity to show form formno before
     * dismissing, so the context must be a MainActivity or the click throws ClassCastException.
     */
    public static void showAlertDialogWithNavigation(final Context context, final String msg, final int formno) {

        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View view = ((Activity) context).getLayoutInflater().inflate(R.layout.alert_layout, null);
                builder.setView(view);

                View logo = view.findViewById(R.id.logo);
                logo.setVisibility(View.GONE);

                TextView tv = view.findViewById(R.id.msg);
                tv.setText(msg);
                builder.setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ((MainActivity) context).displayFragment(formno);
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });


    }

    /**
     * Works only when the context is a MainActivity, because of the cast.
     */
    public static void displayForm(int formno, Context context) {
        ((MainActivity) context).displayFragment(formno);

    }

    /**
     * Builds a fresh list on each call, so a caller may change it without affecting other callers.
     */
    public static ArrayList<String> AadharStatus() {
        ArrayList<String> tempst = new ArrayList<String>();
        tempst.add("Aadhar authentication thruogh OTP");
        tempst.add("I have Aadhar Number");
        tempst.add("My mobile and emailid is not available");
        tempst.add("I do not have Adharcard");
        return tempst;
    }

    public static ArrayList<String> ResidentStatus() {
        ArrayList<String> tempst = new ArrayList<String>();
        tempst.add("Resident Indivisual");
        tempst.add("Non Resident");
        tempst.add("Foreign Nation");
        return tempst;
    }

    /**
     * Builds and shows the dialog on the calling thread, unlike the runOnUiThread helpers, so it
     * must be called from the UI thread. "yes" calls finishAffinity, which finishes this activity
     * and the ones below it in the same task.
     */
    public static void showAlertDialogWithNegativeButton(final Context context) {


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to exit?")
                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int id) {
                        ((Activity) context).finishAffinity();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();


    }

    /**
     * Must be called on the UI thread. "yes" blanks the stored username and password, so the next
     * launch cannot log in with them, then opens RMLogin and finishes the current activity.
     */
    public static void showAlertDialogWithLogoutButton(final Context context) {


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to Logout?")
                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int id) {
                        ObjectHolder.sharedPref.storeData(JSONKeys.USERNAME, "");
                        ObjectHolder.sharedPref.storeData(JSONKeys.PASSWORD, "");
                        Intent intent = new Intent(context, RMLogin.class);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).finish();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();


    }

    /**
     * Same check as isEmailValid but accepts any CharSequence, such as an EditText's Editable.
     */
    public static boolean isValidEmail(CharSequence email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void printLog(String key) {

        System.out.println(key);
    }


    public static void setEmail(String userEmail, EditText etEmail, EditText etEmail1) {
        try {
            if (userEmail.contains("|")) {
                String[] emailArr = userEmail.split("\\|");
                if (emailArr.length == 2) {
                    etEmail.setText(emailArr[0]);
                    etEmail1.setText(emailArr[1]);
                } else {
                    etEmail.setText(emailArr[0]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses three layouts: pipe-separated with a leading title, tilde-separated with a leading
     * title, and tilde-separated without one. Any other value goes whole into the first-name
     * field. Fields without a matching part are not cleared. Exceptions, including a null
     * username, are caught and only printed.
     */
    public static void setNameWithPrefix(String username, EditText etFirstName, EditText etMiddleName, EditText etLastName, String[] prefixArr, Spinner prefixSpn) {

        try {
            String[] fullName = username.split("\\|");
            // Token 0 is the title. "Mr|A|B|C" gives first A, middle B, last C, and selects index
            // 1 when prefixArr is the default array. With three tokens, "Mrs|A|B", only the first
            // and last names are set.
            if (username.contains("|")) {
                fullName = username.split("\\|");
                if (fullName.length == 1) {

                } else if (fullName.length == 2) {
                    etFirstName.setText(fullName[1]);
                } else if (fullName.length == 3) {
                    etFirstName.setText(fullName[1]);
                    etLastName.setText(fullName[2]);

                } else if (fullName.length == 4) {
                    etFirstName.setText(fullName[1]);
                    etMiddleName.setText(fullName[2]);
                    etLastName.setText(fullName[3]);

                }

                // The title is matched case-insensitively. If no entry matches, the spinner keeps
                // its current selection.
                for (int i = 0; i < prefixArr.length; i++) {
                    if (prefixArr[i].equalsIgnoreCase(fullName[0])) {
                        prefixSpn.setSelection(i);
                        break;
                    }
                }
            } else if (username.contains("~") && username.toLowerCase().matches("(mr|mrs|ms)~.*")) {
                fullName = username.split("~");
                if (fullName.length == 2) {
                    etFirstName.setText(fullName[1]);
                } else if (fullName.length == 3) {
                    etFirstName.setText(fullName[1]);
                    etLastName.setText(fullName[2]);
                } else if (fullName.length == 4) {
                    etFirstName.setText(fullName[1]);
                    etMiddleName.setText(fullName[2]);
                    etLastName.setText(fullName[3]);
                }

                for (int i = 0; i < prefixArr.length; i++) {
                    if (prefixArr[i].equalsIgnoreCase(fullName[0])) {
                        prefixSpn.setSelection(i);
                        break;
                    }
                }
            } else if (username.contains("~") && (!username.toLowerCase().contains("mr") || !username.toLowerCase().contains("mrs") || !username.toLowerCase().contains("ms"))) {
                fullName = username.split("~");
                if (fullName.length == 3) {
                    etFirstName.setText(fullName[0]);
                    etMiddleName.setText(fullName[1]);
                    etLastName.setText(fullName[2]);
                } else if (fullName.length == 2) {
                    etFirstName.setText(fullName[0]);
                    etLastName.setText(fullName[1]);
                } else if (fullName.length == 1) {
                    etFirstName.setText(fullName[0]);
                } else if (fullName.length == 4) {
                    etFirstName.setText(fullName[1]);
                    etMiddleName.setText(fullName[2]);
                    etLastName.setText(fullName[3]);
                }
            } else {
                etFirstName.setText(username);
            }

        } catch (Exception ex) {
            error(ex);
        }
    }

    /**
     * Pipe values fill fields only for 1 or 3 parts, in first, middle, last order. Space-separated
     * values always skip the first word: "X A B" gives first A and last B. Other part counts leave
     * the fields unchanged.
     */
    public static void setNameWithoutPrefix(String username, EditText etFirstName, EditText etMiddleName, EditText etLastName) {

        try {
            if (username.contains("|")) {
                String[] fullName = username.split("\\|");
                if (fullName.length == 1) {
                    etFirstName.setText(fullName[0]);
                } else if (fullName.length == 3) {
                    etFirstName.setText(fullName[0]);
                    etMiddleName.setText(fullName[1]);
                    etLastName.setText(fullName[2]);
                }
            } else {
                String[] fullName = username.split(" ");
                if (fullName.length == 2) {
                    etFirstName.setText(fullName[1]);
                } else if (fullName.length == 3) {
                    etFirstName.setText(fullName[1]);
                    etLastName.setText(fullName[2]);
                }
            }
        } catch (Exception ex) {
            error(ex);
        }
    }

    /**
     * An empty URL does nothing. A null URL throws NullPointerException.
     */
    public static void openPdf(String pdfUrl, Context context) {
        if (!pdfUrl.isEmpty()) {
            // plain http links are downloaded in-app unless the build opens them in the browser
            if (!pdfUrl.contains("https") && !pkgName.contains("ekyc_brokerOne") && !pkgName.contains("ekyc_kaynet")) {
                DownLoadManager downLoadManager = new DownLoadManager(context, pdfUrl, false);
                downLoadManager.startDownload();
            } else {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
                // NEW_TASK lets the browser start even when the context is not an Activity.
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.setPackage("com.android.chrome");
                try {
                    context.startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    // Chrome not installed, let the system pick a viewer
                    browserIntent.setPackage(null);
                    // If no app at all can handle the URL, this second attempt throws
                    // ActivityNotFoundException, which is not caught here.
                    context.startActivity(browserIntent);
                }
            }
        }
    }

    /**
     * reqCode is handed back to the listener so one OnDialogueDismiss can tell apart several
     * dialogs. The dialog is dismissed before the callback runs. An empty btn2 gives a
     * single-button dialog. The builder keeps its default cancelable setting, so Back closes the
     * dialog without calling either listener method.
     */
    public static void showAlertDialogWithInterface(final Context context, final String msg, final String btn1, final String btn2, final OnDialogueDismiss onDialogueDismiss, final int reqCode) {

        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(msg)
                        .setPositiveButton(btn1, new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                onDialogueDismiss.onOKClickListener(reqCode);
                            }
                        });
                if (!btn2.isEmpty()) {
                    builder.setNegativeButton(btn2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onDialogueDismiss.onCancelClickListener(reqCode);
                        }
                    });
                }

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Linear search of ObjectHolder.formInfoList in which the first matching id wins. It returns 0
     * when nothing matches, or when the list is null, because the resulting NullPointerException
     * is caught.
     */
    public static int getSequence(int formId) {
        try {
            for (StructFormInfo sfi : ObjectHolder.formInfoList) {
                if (sfi.getId() == formId) {
                    return sfi.getSequence();
                }
            }
        } catch (Exception e) {
            error(e);
        }
        return 0;
    }

    /**
     * Below API 23 permissions are granted at install time, so this returns true. It also returns
     * true for a null context or array, and returns false at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Builds the validation message for a brokerage input et inside the row view v. If reading the
     * segment name fails, the method returns an empty string.
     */
    public static String errorMessageForBrokerage(EditText et, int position, View v) {
        String msg = "";
        try {

            String currentlyCheckedSegment = ((TextView) v.findViewById(R.id.segmentName)).getText().toString().trim();
            msg = "Cannot enter 0 or blank in " + currentlyCheckedSegment;
            String category1 = "";
            try {
                // The category label is the text of the last TextView child of et's parent, other
                // than et itself. EditText is a TextView, so sibling input fields also count. If
                // the parent is not a LinearLayout, the ClassCastException is caught and the label
                // stays empty.
                LinearLayout parentll = (LinearLayout) et.getParent();
                for (int i = 0; i < parentll.getChildCount(); i++) {
                    View view = parentll.getChildAt(i);
                    if ((view instanceof TextView) && (view.getId() != et.getId())) {
                        category1 = ((TextView) view).getText().toString().trim();
                    }
                }
            } catch (Exception e) {
                error(e);
            }

            String amount = "";
            // Position 0 checks both the first and second min and slab fields. Other positions
            // check only the first pair. Any other field leaves amount empty.
            if (position == 0) {
                if (et == v.findViewById(R.id.minPSVal1) || et == v.findViewById(R.id.minPSVal2)) {
                    amount = "0.25";
                } else if (et == v.findViewById(R.id.slabVal1) || et == v.findViewById(R.id.slabVal2)) {
                    amount = "2.50";
                }
            } else {
                if (et == v.findViewById(R.id.minPSVal1)) {
                    amount = "0.25";
                } else if (et == v.findViewById(R.id.slabVal1)) {
                    amount = "2.50";
                }
            }
            if (category1.isEmpty())
                msg = "Amount should be greater than 0 and less than " + amount + " in " + currentlyCheckedSegment;
            else
                msg = "Amount should be greater than 0 and less than " + amount + " for " + category1 + " in " + currentlyCheckedSegment;

            // For positions 1 to 3, the per-lot fields replace the message with the Rs.100 limit.
            // For example, position 2 with et being fPerLotVal gives the "per lot" message.
            if (position == 1 || position == 2 || position == 3) {
                if (et == v.findViewById(R.id.fPerLotVal)) {
                    msg = "Amount should be greater than 0 and less than Rs.100 for per lot in " + currentlyCheckedSegment;
                } else if (et == v.findViewById(R.id.oPerLotVal)) {
                    msg = "Amount should be greater than 0 and less than Rs.100 for Per lot in " + currentlyCheckedSegment;
                }
            }
        } catch (Exception e) {
            error(e);
        }
        return msg;
    }

    /**
     * The change applies only when companyName contains "pcs", ignoring case. Otherwise the view
     * keeps its current visibility.
     */
    public static void setViewVisibility(View view, int visible) {

        try {

            if (companyName.toLowerCase().contains("pcs")) {
                view.setVisibility(visible);
            }
        } catch (Exception e) {
            onError("", e);
        }
    }

    /**
     * Parts are not trimmed, so "A, B" stores " B" with a leading space. Trailing empty parts are
     * dropped, and a null city throws NullPointerException.
     */
    public static void saveCityNames(String city) {

        GlobalClass.cityNames = city.split(",");

    }

    /**
     * Checks the guardian PAN of one nominee and shows an alert on mainContext for the first rule
     * broken. A non-empty PAN must be well formed and must differ from the nominee's own PAN,
     * ignoring case. It must also differ from the first holder's Pan. An empty guardian PAN skips
     * the first two checks but still reaches the comparison with Pan.
     */
    public static boolean validatePAN(NomineeDetModel ndm) {
        boolean proceedFurther = false;
        String panNo = ndm.getPanNo().getText().toString().trim();

        if (!ndm.getPanNo().getText().toString().trim().isEmpty() && !validatePan(ndm.getPanNo().getText().toString().trim())) {
            showAlertDialog(mainContext, "Please enter valid PAN of guardian of nominee " + ndm.getNomineeId());
        } else if (!ndm.getPanNo().getText().toString().trim().isEmpty() && panNo.equalsIgnoreCase(ndm.getNomPAN().trim())) {
            showAlertDialog(mainContext, "Guardian's PAN cannot be same as corresponding Nominee's PAN");
        } else if (panNo.equalsIgnoreCase(GlobalClass.Pan)) {
            showAlertDialog(mainContext, "Guardian's PAN cannot be same as 1st holder's PAN");
        } else {
            proceedFurther = true;
        }

        return proceedFurther;

    }

    /**
     * Fills state, city and district from a pincode lookup result. A city value holding several
     * "|"-separated names swaps the text field for a spinner; for example, "A|B" offers A and B. A
     * single city, single district and the state are written and then locked. Several districts
     * clear the district field and leave it editable.
     */
    public static void setPinCodeData(EditText etState, EditText etCity, Spinner spCity, EditText etDist, JSONObject job, View citylayoutET, LinearLayout citylayoutSP, String citySelected, String districtSelected) {
        try {
            String state = "";
            String city = "";
            String district = "";

            ArrayAdapter<String> dataAdapter = null;
            // Unlocks everything first so fields locked by an earlier lookup can change. A missing
            // key later makes getString throw JSONException; it is caught, and the fields are left
            // enabled and partly filled.
            etState.setEnabled(true);
            etCity.setEnabled(true);
            spCity.setEnabled(true);
            etDist.setEnabled(true);

            // A null result clears the three text fields but leaves the spinner contents and the
            // layout visibility unchanged.
            if (job == null) {
                etState.setText("");
                etCity.setText("");
                etDist.setText("");

            } else {
                state = job.getString(JSONKeys.STATE);
                city = job.getString(JSONKeys.CITY);
                district = job.getString(JSONKeys.DISTRICT);

                String[] cityData = city.split("\\|");
                String[] districtData = district.split("\\|");

                // several cities for one pincode are offered in a spinner instead of the text field
                if (cityData.length > 1) {
                    citylayoutET.setVisibility(View.GONE);
                    citylayoutSP.setVisibility(View.VISIBLE);

                    dataAdapter = new ArrayAdapter<String>(mainContext, R.layout.customspinner, cityData);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spCity.setAdapter(dataAdapter);
                } else {
                    citylayoutET.setVisibility(View.VISIBLE);
                    citylayoutSP.setVisibility(View.GONE);
                    etCity.setText(city.trim());
                    GlobalClass.disableFields(etCity);
                }
                if (districtData.length > 1) {
                    etDist.setText("");
                } else {
                    etDist.setText(district.trim());
                    GlobalClass.disableFields(etDist);
                }

                etState.setText(state.trim());


                // dataAdapter is non-null here only because cityData.length > 1 also built the
                // adapter above, so the order of this check matters.
                if (!"".equals(citySelected) && cityData.length > 1) {
                    int spinnerPosition = dataAdapter.getPosition(citySelected);
                    spCity.setSelection(spinnerPosition);
                }


                GlobalClass.disableFields(etState);

            }

        } catch (Exception e) {
            error(e);
        }
    }

    /**
     * Copies feature flags from the login response into static fields, using a per-flag default
     * when a key is absent. The city key is read first with getString, so if it is missing the
     * JSONException is caught and every flag below keeps its previous value.
     */
    public static void processLoginResp(JSONObject response) {
        try {

            GlobalClass.saveCityNames(response.getString(JSONKeys.CITY));
            kraEditable = response.has(JSONKeys.KRA_EDITABLE) ? response.getInt(JSONKeys.KRA_EDITABLE) : 2;
            showCity = response.has(JSONKeys.SHOW_CITY) ? response.getInt(JSONKeys.SHOW_CITY) : 2;
            showOccupDesc = response.has(JSONKeys.SHOW_OCCUP_DESC) ? response.getInt(JSONKeys.SHOW_OCCUP_DESC) : 1;
            relationsDropDown = response.has(JSONKeys.RELATION) ? response.getString(JSONKeys.RELATION) : "";
            broknote = response.has(JSONKeys.BROKNOTE) ? response.getString(JSONKeys.BROKNOTE) : "";
            showIntoducer = response.has(JSONKeys.SHOW_INTRODUCER) ? response.getInt(JSONKeys.SHOW_INTRODUCER) : 2;
            showGallary = response.has(JSONKeys.SHOW_GALLARY) ? response.getInt(JSONKeys.SHOW_GALLARY) : 1;
            showPdfUpload = response.has(JSONKeys.SHOW_PDF_UPLOAD) ? response.getInt(JSONKeys.SHOW_PDF_UPLOAD) : 2;
            showBrokSchemeSpin = response.has(JSONKeys.SHOW_BROK_SCHEME_SPINNER) ? response.getInt(JSONKeys.SHOW_BROK_SCHEME_SPINNER) : 2;
            showmothermaidenname = response.has(JSONKeys.SHOW_MOTHER_MAIDEN_NAME) ? response.getInt(JSONKeys.SHOW_MOTHER_MAIDEN_NAME) : 3;
            showdpcharges = response.has(JSONKeys.SHOW_DP_CHARGES) ? response.getInt(JSONKeys.SHOW_DP_CHARGES) : 2;
            showsebiaction = response.has(JSONKeys.SHOW_SEBI) ? response.getInt(JSONKeys.SHOW_SEBI) : 2;
            alleditableafterrej = response.has(JSONKeys.ALL_EDITABLE_AFTER_REJ) ? response.getInt(JSONKeys.ALL_EDITABLE_AFTER_REJ) : 1;


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
