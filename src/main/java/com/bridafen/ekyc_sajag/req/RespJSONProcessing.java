/*
 * Gathers JSON objects from response byte arrays into one growing array that later calls append
 * to. processData expects an array whose last element holds an integer "dc"; it stores that value
 * and appends every element before it, while processDataJSONObject appends one whole object and
 * sets dc to 1. Parse failures are reported through GlobalClass.onError before anything is
 * appended.
 */
package com.bridafen.ekyc_sajag.req;

import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.connection.JSONByteProccessing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RespJSONProcessing {
	JSONArray jsonArrays = new JSONArray();
	double currentPortfoliValue = 0, totalGainLoss = 0;
	int dc = 0;

	public void processDataJSONObject(byte[] jsonByt) {
		try {
			JSONObject jsonObj = JSONByteProccessing.byteArrToJsonObject(jsonByt);
			dc = 1;
			jsonArrays.put(jsonObj);
		} catch (Exception e) {
			GlobalClass.onError("", e);
		}
	}
	
	public void processData(byte[] jsonByt) {
		try {
			JSONArray jsonArr = JSONByteProccessing.byteArrToJsonArray(jsonByt);
			// An empty array makes this index -1, so getJSONObject throws and nothing is stored;
			// with [a, b, {"dc":0}] dc becomes 0.
			JSONObject dcObj = jsonArr.getJSONObject(jsonArr.length()-1);
			dc = dcObj.getInt("dc");
			addJsonArraysInList(jsonArr);
		} catch (JSONException e) {
			GlobalClass.onError("", e);
		}
	}

	private void addJsonArraysInList(JSONArray jsonArray) {
		try {
			// Stops one short of the end so the trailing dc element is not added; for [a, b,
			// {"dc":0}] only a and b are appended.
			for (int i = 0; i < jsonArray.length() - 1 ; i++) {
				jsonArrays.put(jsonArray.getJSONObject(i));
			}

		} catch (Exception e) {
			GlobalClass.error(e);
		}
	}

	public int getDc() {
		return dc;
	}
	
	public String getJsonString() {
		return jsonArrays.toString();
	}

	/**
	 * Returns the first gathered object as text, or an empty string when nothing has been
	 * gathered.
	 */
	public String getJsonStringIMG() {
		try {
			if(jsonArrays.length() > 0) {
				JSONObject obj = (JSONObject) jsonArrays.get(0);
				return obj.toString();
            }
		}catch (Exception e){

            e.printStackTrace();
        }
		return "";
	}
}
