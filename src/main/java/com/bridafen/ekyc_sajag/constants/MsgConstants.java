/*
 * Defines the numeric codes that tell operations apart, such as fetching or saving a form section,
 * requesting an OTP, looking up data by pincode or IFSC, or generating and e-signing a PDF. Each
 * code is a static field. All but REPORTS are final shorts, so they are constant expressions that
 * can label switch cases and are copied into the code that uses them at compile time. No two
 * fields in the class share a value.
 */
package com.bridafen.ekyc_sajag.constants;

public class MsgConstants {

    /**
     * Declaration order does not follow value order: LEAD 103 comes before RMLOGIN 102, and
     * PERFORM_KRA 106 comes after 109. A free code must therefore be found by checking every
     * value, not by taking the one after the last line.
     */
    public static final short LEAD = 103;
    public static final short RMLOGIN = 102;

    public static final short FETCH_FORM_SEQUENCE = 101;
    public static final short ACCOUNT_OPEN = 105;
    public static final short GET_OTP = 104;
    public static final short SAVE_PAN_AADHAR_DET = 107;
    public static final short PAN_NSDL_VERIFY = 108;
    public static final short REQ_AADHAR_OTP = 109;
    public static final short PERFORM_KRA = 106;

    public static final short AADHAR_OTP_BIO_VERIF = 110;
    public static final short SAVE_PERSONAL_DETAILS = 111;
    public static final short FETCH_PERSONAL_DETAILS = 112;
    public static final short FETCH_ADDR_DETAILS = 113;
    public static final short SAVE_ADDR_DETAILS = 114;
    public static final short FETCH_PERM_ADDR_DETAILS = 115;
    public static final short SAVE_PERM_ADDR_DETAILS = 116;
    public static final short FETCH_TRADINGPREFERENCES = 117;
    public static final short SAVE_TRADINGPREFERENCES = 118;
    public static final short FETCH_PRIMARY_BANK_DET = 119;
    public static final short SAVE_PRIMARY_BANK_DET = 120;
    public static final short FETCH_ADDITIONAL_BANK_DET = 121;
    public static final short SAVE_ADDITIONAL_BANK_DET = 122;
    public static final short FETCH_NOMINEE_DET = 123;
    public static final short SAVE_NOMINEE_DET = 124;
    public static final short DELETE_NOMINEE_DET = 125;
    public static final short FETCH_DP_DET = 127;
    public static final short SAVE_DP_DET = 128;
    public static final short FETCH_REGULATORY_DISCLOSURE = 129;
    public static final short SAVE_REGULATORY_DISCLOSURE = 130;
    public static final short FETCH_BROKERAGE_DET = 131;
    public static final short SAVE_BROKERADE_DET = 132;
    public static final short FETCH_INTRODUCER_DET = 133;
    public static final short SAVE_INTRODUCER_DET = 134;
    public static final short FETCH_REVIEW_DET = 135;
    public static final short VERIFY_AADHAR = 136;
    public static final short ESIGN_PDF = 137;
    public static final short FETCH_STANDARD_QUESTIONS = 138;
    public static final short SAVE_STANDARD_QUESTIONS = 139;

    public static final short CHECK_AADHAR_EXISTS = 140;
    public static final short CHANGE_PASSWORD = 141;
    public static final short PHYSICAL_SIGN = 142;
    /**
     * These variants append a 1 to a base code: SAVE_BROKERADE_DET 132 becomes 1321,
     * FETCH_BROKERAGE_DET 131 becomes 1311, and the regulatory pair 129 and 130 become 1291 and
     * 1301.
     */
    public static final short SAVE_BROKERADE_DET_NEW = 1321;
    public static final short FETCH_BROKERAGE_DET_NEW = 1311;
    public static final short FETCH_REGULATORY_DISCLOSURE_ZEN = 1291;
    public static final short SAVE_REGULATORY_DISCLOSURE_ZEN = 1301;
    /**
     * REPORTS is an int and not final, so it cannot label a switch case and may be reassigned.
     * Comparing it with a short code still works by value, because the short widens to int.
     */
    public static int REPORTS = 143;
    public static final short MAIL_SIGNED_PDF = 144;
    public static final short FETCHBRANCH = 145;
    /**
     * The save code 1471 follows the append-a-1 pattern from the fetch code 147 just below.
     */
    public static final short SAVE_BROKERADE_DET_KAYNET = 1471;
    public static final short FETCH_BROKERADE_DET_KAYNET = 147;
    /**
     * A short holds at most 32767, so a literal like 1000 compiles here, but a code above that
     * limit would need a cast or a wider type.
     */
    public static final short APPS_INSTALLED = 1000;
    public static final short FUNDTRANSFER_CREDENTIALS = 301;
    public static final short SAVE_ONLINE_PAYMENT_DETAILS = 302;
    public static final short SAVE_SINGLE_IMAGE = 304;
    public static final short CLIENT_FUNDTRANSFER = 303;


    // Quatalor API tags
    public static final short QUATALOR_ESIGN_API = 305;
    public static final short QUATALOR_ESIGN_RESPONSE = 306;

    public static final short SAVE_FORM_NO = 307;
    public static final short UPDATE_FORM_STATUS = 308;

    // Bridge API
    public static final short GET_DATA_FROM_PINCODE = 201;
    public static final short GET_DATA_FROM_IFSC = 202;
    public static final short GET_DP_NAME = 203;

    public static final short GENERATE_PDF = 204;
    public static final short MOBILE_REL_VERIFY = 205;
    public static final short AADHAR_BRIDGE_PARAMS = 206;
    public static final short SEND_FOR_APPROVAL = 207;

    public static final short POST_UPDATE_ESIGN_STATUS = 309;

}
