package com.bridafen.ekyc_sajag.enums;

/**
 * Codes shared with the server and the screens. Each constant carries its int value; the static
 * fields hold the mode, vendor and segment names and the dialog labels.
 */
public enum Consts {

    SUCCESS(1),
    FAILURE(0),
    FIRSTHOLDER(1),
    NOMINEE_YES(1),
    SAVING_ACC(1),
    PRIMARYBANK(1),
    ADDITIONALBANK(2),
    BACK_CHQ_DAYS(3),
    FRONT_CHQ_DAYS(90),
    // request code of the web screens, and the result code they finish with
    UIDAI_SUBAUA_REQCODE(500);

    public final int value;

    // push registration token, sent at login
    public static String notificaionToken = "";

    public static final String AADHAR_BRIDGE = "aadharbridge";
    public static final String NSDL = "NSDL";
    public static final String CDSL = "CDSL";
    public static final String ESIGNAPI = "ESIGNAPI";
    public static final String KRA = "KRA";
    public static final String SEGMENT_EQUITY = "EQUITY";
    public static final String SEGMENT_COMM = "COMM";

    public static final String VIEW_STR = "Which form do you want to view?";
    public static final String EQ_FORM = "Equity Form";
    public static final String COMM_FORM = "Commodity Form";
    public static final String PROCEED = "Proceed";
    public static final String DISMISS = "Dismiss";
    public static final String OTP_SIGN = "OTP";
    public static final String BIO_SIGN = "Biometric";

    Consts(int value) {
        this.value = value;
    }
}
