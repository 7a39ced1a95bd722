package com.bridafen.ekyc_sajag.enums;

/**
 * The KYC options of PanVerfication. value is the option's tag and name equals its label in
 * R.array.kyc_options_withaadhar, in the same order.
 */
public enum AadharOptions {

    WITHOTP(1, "Aadhar with OTP"),
    WITHBIO(2, "Aadhar with Biometric"),
    KRA(3, "KRA"),
    MANUALLY(4, "Manually"),
    NSE(5, "NSE"),
    BSE(6, "BSE"),
    BOTH(7, "NSE and BSE"),
    EXISTING(8, "Existing Client"),
    NEW(9, "New Client"),
    CKYC(10, "CKYC");

    public final int value;
    public final String name;

    AadharOptions(int value, String name) {
        this.value = value;
        this.name = name;
    }
}
