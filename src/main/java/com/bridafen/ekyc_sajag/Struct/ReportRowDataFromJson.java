/*
 * Copies five string fields out of one JSON report row and returns them trimmed, except the date.
 */
package com.bridafen.ekyc_sajag.Struct;

import com.bridafen.ekyc_sajag.constants.JSONKeys;

import org.json.JSONObject;

public class ReportRowDataFromJson {

    private String Panno;
    private String mobileno;
    private String Status;
    private String Relation;
    private String Date;

    public ReportRowDataFromJson(JSONObject json) {
        // Keys are read in this order. When one is missing, getString throws, that field and every
        // later one stay null, and the stack trace is printed.
        try {

            this.Panno = json.getString(JSONKeys.PAN);
            this.mobileno = json.getString(JSONKeys.MOBILE);
            this.Status = json.getString(JSONKeys.STATUS_PERCENT);
            this.Relation = json.getString(JSONKeys.MOB_RELATION);
            this.Date = json.getString(JSONKeys.DATE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Trims surrounding whitespace on each call; only getDate returns its string untrimmed.
     */
    public String getPanno() {
        return Panno.trim();
    }

    public String getMobileno() {
        return mobileno.trim();
    }

    public String getStatus() {
        return Status.trim();
    }

    public String getRelation() {
        return Relation.trim();
    }

    public String getDate() {
        return Date;
    }


}
