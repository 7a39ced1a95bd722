/*
 * Builds one JSON object one key at a time and hands it out as text or as bytes. Each add overload
 * puts a single value; if the put throws, the error goes to GlobalClass.error and the key is left
 * out. Adding a key that already exists replaces its old value.
 */
package com.bridafen.ekyc_sajag.req;

import com.bridafen.ekyc_sajag.GlobalClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormJsonData {

    private JSONObject jsonObject = new JSONObject();

    private byte[] byteArr;

    public void add(String key, String value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }

    /**
     * JSONObject.put rejects NaN and infinite doubles with a JSONException, so such a value is
     * reported and not stored.
     */
    public void add(String key, double value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }

    public void add(String key, int value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }

    public void add(String key, JSONArray value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }

    /**
     * Encodes the object as it stands now on each call, using the platform default charset.
     */
    public byte[] getByteArr() {
        return jsonObject.toString().getBytes();
    }

    public String getJsonString() {
        return jsonObject.toString();
    }

    public void processJsonBytes(String json) {
        try {
            new JSONArray(json);
        } catch (JSONException e) {
            GlobalClass.error(e);
        }
    }
}
