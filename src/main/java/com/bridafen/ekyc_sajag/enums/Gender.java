package com.bridafen.ekyc_sajag.enums;

/**
 * Gender as sent to and read from the server.
 */
public enum Gender {

    MALE("Male"),
    FEMALE("Female");

    public final String value;

    Gender(String value) {
        this.value = value;
    }
}
