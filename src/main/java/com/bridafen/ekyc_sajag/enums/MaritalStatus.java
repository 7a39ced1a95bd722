package com.bridafen.ekyc_sajag.enums;

/**
 * Marital status as sent to and read from the server.
 */
public enum MaritalStatus {

    MARRIED("Married"),
    SINGLE("Single");

    public final String value;

    MaritalStatus(String value) {
        this.value = value;
    }
}
