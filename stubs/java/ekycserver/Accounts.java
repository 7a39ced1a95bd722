/*
 * Part of the stand-in for the app's back-end server (see EkycServer): opening an application.
 * 205 checks a mobile (or an email) against the RM's applications, 104 sends the account-opening
 * OTP, 105 creates the application, 143 lists the RM's applications with their progress.
 */
package ekycserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

class Accounts {

    private final State state;
    private final SecureRandom random = new SecureRandom();
    /** The last OTP sent for each mobile (104), until 105 uses it. */
    private final Map<String, String> otps = new HashMap<>();

    Accounts(State state) {
        this.state = state;
    }

    void register(Map<Integer, EkycServer.Message> messages) {
        messages.put(205, this::verify);
        messages.put(104, this::otp);
        messages.put(105, this::open);
        messages.put(143, this::reports);
    }

    /** A new mobile stays (nextform -1); one of the RM's applications resumes where it stands. */
    private JsonElement verify(JsonObject req) {
        State.Rm rm = state.rm(req);
        String mobile = Startup.str(req, "mobile");
        State.Client c = null;
        for (State.Client each : state.clients) {
            if (each.mobile.equals(mobile) || each.email.equalsIgnoreCase(mobile)) {
                c = each;
            }
        }
        if (mobile.contains("@")) {
            JsonObject reply = c == null ? Startup.status(1, "") : Startup.status(0, "This email id is already registered");
            reply.addProperty("verifof", "email");
            return Startup.one(reply);
        }
        if (c != null && c.rm != rm) {
            return Startup.one(Startup.status(0, "This mobile number is registered with another RM"));
        }
        JsonObject reply = Startup.status(1, "");
        reply.addProperty("auasubaua", state.company.has("auasubaua") ? state.company.get("auasubaua").getAsString() : "aua");
        if (c == null) {
            reply.addProperty("nextform", -1);
            return Startup.one(reply);
        }
        reply.addProperty("nextform", c.pan.isEmpty() ? 0 : c.formcomplete == 1 ? 14 : c.reached);
        reply.addProperty("email", c.email);
        reply.addProperty("addbankyn", c.addbankyn);
        reply.addProperty("guardian_req", c.guardianReq == 1 ? 1 : 0); // the app reads 1 required, 0 not
        reply.addProperty("formcomplete", c.formcomplete);
        reply.addProperty("pan", c.pan);
        reply.addProperty("aadhar", c.aadhar);
        return Startup.one(reply);
    }

    private JsonElement otp(JsonObject req) {
        String mobile = Startup.str(req, "mobile");
        String otp = String.format("%06d", random.nextInt(1000000));
        otps.put(mobile, otp);
        JsonObject reply = Startup.status(1, "OTP sent to " + mobile);
        reply.addProperty("otp", otp);
        return Startup.one(reply);
    }

    private JsonElement open(JsonObject req) {
        State.Rm rm = state.rm(req);
        if (rm == null) { // a client opening their own application: the company's client-access RM
            rm = state.rms.get(Startup.str(state.company, "clientaccessroid"));
        }
        String mobile = Startup.str(req, "mobile");
        if (rm == null) {
            return Startup.one(Startup.status(0, "Please login again"));
        }
        if (!Startup.str(req, "otp").equals(otps.get(mobile))) {
            return Startup.one(Startup.status(0, "Incorrect OTP"));
        }
        for (State.Client each : state.clients) {
            if (each.mobile.equals(mobile)) {
                return Startup.one(Startup.status(0, "An application for this mobile number exists already"));
            }
        }
        otps.remove(mobile);
        State.Client c = new State.Client();
        c.rm = rm;
        c.mobile = mobile;
        c.mobrelation = Startup.str(req, "mobrelation");
        c.email = Startup.str(req, "email");
        c.relation = Startup.str(req, "relation");
        c.name = Startup.str(req, "name");
        c.city = Startup.str(req, "city");
        c.branch = Startup.str(req, "branch");
        state.clients.add(c);
        return Startup.one(Startup.status(1, "Application created"));
    }

    /** One row per application of the RM; formstatus is the share of the forms passed, "100" when complete. */
    private JsonElement reports(JsonObject req) {
        State.Rm rm = state.rm(req);
        int last = 0;
        for (JsonElement e : state.forms) {
            last = Math.max(last, e.getAsJsonObject().get("sequence").getAsInt());
        }
        JsonArray rows = new JsonArray();
        for (State.Client c : state.clients) {
            if (c.rm != rm) {
                continue;
            }
            int done = c.reached == 0 ? 0 : (state.sequence(c.reached) - 1) * 100 / Math.max(last, 1);
            JsonObject row = new JsonObject();
            row.addProperty("pan", c.pan);
            row.addProperty("mobile", c.mobile);
            row.addProperty("formstatus", String.valueOf(c.formcomplete == 1 ? 100 : done));
            row.addProperty("mobrelation", c.mobrelation);
            row.addProperty("date", c.date);
            rows.add(row);
        }
        return rows;
    }
}
