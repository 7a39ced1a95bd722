/*
 * Converts JSON objects and arrays to and from byte arrays, using the platform's default charset
 * in both directions.
 */
package com.bridafen.ekyc_sajag.connection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONByteProccessing {

    public static byte[] JsonObjectToByteArr(JSONObject json) {
        return json.toString().getBytes();
    }

    public static byte[] JsonArrayToByteArr(JSONArray jsonArray) {
        return jsonArray.toString().getBytes();
    }

    /**
     * Invalid JSON is printed and null is returned, so callers must check for null; a null array
     * throws from the String constructor, and that exception is not caught.
     */
    public static JSONObject byteArrToJsonObject(byte[] arr) {
        String jSonString = null;
        JSONObject json=null;
        try {
            jSonString = new String(arr);
            json = new JSONObject(jSonString);
        } catch (JSONException jsonExp) {
            jsonExp.printStackTrace();
        }
        return json;
    }

    public static JSONArray byteArrToJsonArray(byte[] arr) {
        String jSonString = null;
        JSONArray json=null;
        try {
            jSonString = new String(arr);
            json = new JSONArray(jSonString);
        } catch (JSONException jsonExp) {
            jsonExp.printStackTrace();
        }
        return json;
    }
}
