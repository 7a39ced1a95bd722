/*
 * Immutable name and value pair fixed by the constructor, with no setters; neither part is
 * checked, so either may be null.
 */
package com.bridafen.ekyc_sajag.Struct;

/**
 * One KRA field: its name and value.
 */
public class StructNameValueData {
    private String name;
    private String value;

    public StructNameValueData(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
