/*
 * Part of the stand-in for the app's back-end server (see EkycServer): the messages of start-up
 * and login. 101 the form list, 102 RM login, 145 an RM's branches, 141 change password and
 * forgot password (tag 1 change, 2 send an OTP, 3 reset with it), 103 a lead of the client-access
 * RO id (the lead number is the mobile its application was opened with).
 */
package ekycserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;

class Startup {

    private final State state;
    private final SecureRandom random = new SecureRandom();

    Startup(State state) {
        this.state = state;
    }

    void register(Map<Integer, EkycServer.Message> messages) {
        messages.put(101, this::formList);
        messages.put(102, this::login);
        messages.put(145, this::branches);
        messages.put(141, this::password);
        messages.put(103, this::lead);
    }

    /** The form rows in order; element 0 also carries the company flags. */
    private JsonElement formList(JsonObject req) {
        JsonArray reply = state.forms.deepCopy();
        if (reply.size() > 0) {
            JsonObject first = reply.get(0).getAsJsonObject();
            for (Map.Entry<String, JsonElement> flag : state.company.entrySet()) {
                if (!first.has(flag.getKey())) {
                    first.add(flag.getKey(), flag.getValue());
                }
            }
        }
        return reply;
    }

    private JsonElement login(JsonObject req) {
        State.Rm rm = state.rms.get(str(req, "username"));
        if (rm == null || !rm.password.equals(str(req, "password"))) {
            return one(status(0, "Invalid RO Id or password"));
        }
        rm.imei = str(req, "imei");
        rm.fcmtoken = str(req, "fcmtoken");
        state.rmByImei.put(rm.imei, rm);
        JsonObject reply = status(1, "Login successful");
        reply.addProperty("city", rm.city);
        for (Map.Entry<String, JsonElement> flag : state.loginFlags.entrySet()) {
            reply.add(flag.getKey(), flag.getValue());
        }
        return one(reply);
    }

    private JsonElement branches(JsonObject req) {
        State.Rm rm = state.rms.get(str(req, "username"));
        JsonObject reply = rm == null ? status(0, "Invalid RO Id") : status(1, "");
        reply.addProperty("branchlist", rm == null ? "" : String.join(",", rm.branches));
        return one(reply);
    }

    private JsonElement password(JsonObject req) {
        State.Rm rm = state.rms.get(str(req, "roid"));
        int tag = req.has("tag") ? req.get("tag").getAsInt() : 0;
        String current = str(req, "currentpass");
        JsonObject reply;
        if (rm == null) {
            reply = status(0, "Invalid RO Id");
        } else if (tag == 1 && rm.password.equals(current)) {
            rm.password = str(req, "newpass");
            reply = status(1, "Password changed");
        } else if (tag == 1) {
            reply = status(0, "Current password is incorrect");
        } else if (tag == 2) {
            rm.otp = String.format("%06d", random.nextInt(1000000));
            reply = status(1, "OTP sent to the registered mobile number");
        } else if (tag == 3 && rm.otp != null && rm.otp.equals(current)) {
            rm.password = str(req, "newpass");
            rm.otp = null;
            reply = status(1, "Password reset successfully");
        } else if (tag == 3) {
            reply = status(0, "Incorrect OTP");
        } else {
            reply = status(0, "Unknown request");
        }
        reply.addProperty("tag", tag);
        return one(reply);
    }

    /** The row of the RO id's application with the lead number; no row for a lead it does not know. */
    private JsonElement lead(JsonObject req) {
        JsonArray reply = new JsonArray();
        State.Client c = state.byMobile(state.rms.get(str(req, "username")), str(req, "leadNo"));
        if (c != null) {
            JsonObject row = status(1, "");
            row.addProperty("leadNo", c.mobile);
            row.addProperty("name", c.name);
            row.addProperty("email", c.email);
            row.addProperty("city", c.city);
            reply.add(row);
        }
        return reply;
    }

    static String str(JsonObject req, String key) {
        return req.has(key) && !req.get(key).isJsonNull() ? req.get(key).getAsString() : "";
    }

    static JsonObject status(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    static JsonArray one(JsonObject element) {
        JsonArray a = new JsonArray();
        a.add(element);
        return a;
    }
}
