/*
 * Turns a JSON array into a list of report rows, one row per element, in array order.
 */
package com.bridafen.ekyc_sajag.Struct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportDataFromJson {
    ArrayList<ReportRowDataFromJson> list;
    int dc = 0;

    /**
     * A null array fails inside processData and is caught here, leaving an empty list.
     */
    public ReportDataFromJson(JSONArray result) {
        list = new ArrayList<>();
        try {
            list.clear();
            processData(result);
        } catch (Exception e) {

        }
    }

    /**
     * Appends rows in order; if an element isn't an object, parsing stops there and the rows built
     * before it stay in the list.
     */
    public void processData(JSONArray result) {
        try {
            for (int i = 0; i < result.length(); i++) {
                JSONObject obj = result.getJSONObject(i);
                list.add(new ReportRowDataFromJson(obj));
            }
        } catch (JSONException e) {

        }
    }

    public ArrayList<ReportRowDataFromJson> getList() {
        return list;
    }

}
