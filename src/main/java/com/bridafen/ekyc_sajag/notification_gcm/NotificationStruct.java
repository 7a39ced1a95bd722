package com.bridafen.ekyc_sajag.notification_gcm;

import org.json.JSONObject;

/**
 * One push notification, kept in the preferences through Gson, so it holds plain fields only.
 */
public class NotificationStruct {
    private String msg;

    /**
     * The text is read from "msg", or from "message" when "msg" is absent.
     */
    public NotificationStruct(JSONObject jsonObject) {
        msg = jsonObject.optString("msg", jsonObject.optString("message", ""));
    }

    public String getMsg() {
        return msg;
    }
}
