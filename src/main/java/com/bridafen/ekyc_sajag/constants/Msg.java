/*
 * Holds fixed English user messages as static String fields with no behaviour: a wait text,
 * connection and server errors, and texts for failed PAN, date of birth, age, Aadhar, consent and
 * client code checks.
 */
package com.bridafen.ekyc_sajag.constants;

public class Msg {
    public static final String PROGRESS_DIALOG_MSG = "Please wait...";
    public static final String ERR_MSG_CONNECTION = "Please check your internet connection";
    public static final String ERR_SERVER_CONNECTION = "Could not connect to server. Please check your connection.";
    public static final String ERR_MSG_SERVER_CONNECTION = "Server unavailable, please try after some time.";
    public static final String ERR_MSG_SLOW_CONNECTION = "Your internet connection is too slow, it may take some time";
    public static final String INVALID_PAN = "Enter valid PAN number";
    public static final String INVALID_DOB = "Enter Date of Birth";
    public static final String MINOR_AGE_WARNING = "Age must be greater than or equal to 18 years.";
    /**
     * From here the fields are not final, so they are not compile-time constants and code can
     * reassign them.
     */
    public static String Verifying_PAN_number = "Verifying PAN Number...";
    public static String INVALID_AADHAR_NUMBER = "Please enter valid Aadhar Number";
    public static String CONSENT_NOT_SELECTED = "Please tick the consent";
    public static String INVALID_CLIENT_CODE = "Please enter valid client Code";
}
