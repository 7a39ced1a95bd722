/*
 * Part of the stand-in for the app's back-end server (see EkycServer): the identity checks of the
 * PAN screen. 108 looks the PAN up (the NSDL names in pans.json), 140 checks that no other client
 * has the Aadhaar number, 109/110 send and check an Aadhaar OTP (or take a fingerprint PID block)
 * and answer the e-KYC record of aadhaar.json, the HTTP servlet ProcessKycRequest answers the same
 * for the sub-AUA web flow, 106 looks PAN + DOB up in kra.json, and 107 keys the application by
 * its PAN. Until 107, what the checks found is kept on the application under saved "identity"
 * ({pan, nameonpan, aadhar, otp, kyc}); 107 replaces it with its request. The e-KYC or KRA record
 * (keys as in those files) becomes client.kyc, from which forms 1 to 3 load.
 */
package ekycserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

class Identity {

    private final State state;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> pans = new HashMap<>(), aadhaars = new HashMap<>(), kras = new HashMap<>();

    Identity(State state) throws IOException {
        this.state = state;
        index("pans", "pan", pans);
        index("aadhaar", "aadhar", aadhaars);
        index("kra", "pan", kras);
    }

    private void index(String store, String key, Map<String, JsonObject> into) throws IOException {
        for (JsonElement e : State.load(state.dir, store).getAsJsonArray()) {
            into.put(Startup.str(e.getAsJsonObject(), key), e.getAsJsonObject());
        }
    }

    void register(Map<Integer, EkycServer.Message> messages, Map<String, EkycServer.Servlet> servlets) {
        messages.put(206, req -> Startup.one(state.rm(req) == null ? Startup.status(0, "Please login again") : Startup.status(1, "")));
        messages.put(108, this::pan);
        messages.put(140, this::aadharExists);
        messages.put(109, this::otp);
        messages.put(110, this::verify);
        messages.put(106, this::kra);
        messages.put(107, this::save);
        servlets.put("ProcessKycRequest", form -> {
            JsonObject req = JsonParser.parseString(form.getOrDefault("data", "{}")).getAsJsonObject();
            State.Client c = lead(req);
            return (c == null ? Startup.one(Startup.status(0, "Please verify the PAN first")) : ekyc(c, Startup.str(req, "aadhar"))).toString();
        });
    }

    /** New PAN: its NSDL name; one of this RM's applications resumes; another's is refused (2), a back-office one too (3). */
    private JsonElement pan(JsonObject req) {
        State.Rm rm = state.rm(req);
        State.Client c = state.client(req);
        JsonObject known = pans.get(Startup.str(req, "pan"));
        JsonObject reply = Startup.status(1, "");
        int paninbd = c != null ? (c.rm == rm ? 1 : 2) : known != null && known.has("backoffice") ? 3 : 0;
        reply.addProperty("paninbd", paninbd);
        reply.addProperty("nextform", paninbd == 1 ? (c.formcomplete == 1 ? 14 : c.reached) : 0);
        reply.addProperty("addbankyn", c != null ? c.addbankyn : 2);
        reply.addProperty("guardian_req", c != null && c.guardianReq == 1 ? 1 : 0); // the app reads 1 required, 0 not
        reply.addProperty("formcomplete", c != null ? c.formcomplete : 0);
        State.Client lead = state.byMobile(rm, Startup.str(req, "mobile"));
        if (paninbd == 0 && (known == null || lead == null)) {
            reply.addProperty("status", 0);
            reply.addProperty("message", known == null ? "PAN not found in the NSDL records" : "Application not found for this mobile number");
        } else if (paninbd == 0) {
            JsonObject identity = new JsonObject();
            identity.addProperty("pan", Startup.str(req, "pan"));
            identity.addProperty("nameonpan", Startup.str(known, "name"));
            lead.saved.put("identity", identity);
            reply.addProperty("nameonpan", Startup.str(known, "name"));
        }
        return Startup.one(reply);
    }

    private JsonElement aadharExists(JsonObject req) {
        for (State.Client c : state.clients) {
            if (c.aadhar.equals(Startup.str(req, "aadhar")) && !c.pan.equalsIgnoreCase(Startup.str(req, "pan"))) {
                return Startup.one(Startup.status(0, "This Aadhar number is registered with another PAN"));
            }
        }
        return Startup.one(Startup.status(1, ""));
    }

    /** The RM's application whose PAN was last checked (108) as the request's PAN, before it is saved. */
    private State.Client lead(JsonObject req) {
        State.Rm rm = state.rm(req);
        for (State.Client c : state.clients) {
            JsonObject identity = c.saved.get("identity");
            if (c.rm == rm && c.pan.isEmpty() && identity != null && Startup.str(identity, "pan").equalsIgnoreCase(Startup.str(req, "pan"))) {
                return c;
            }
        }
        return null;
    }

    /** Sends an OTP to the phone of the Aadhaar record (kept on the application until 110). */
    private JsonElement otp(JsonObject req) {
        State.Client c = lead(req);
        JsonObject record = aadhaars.get(Startup.str(req, "aadhar"));
        if (c == null || record == null) {
            return Startup.one(Startup.status(0, c == null ? "Please verify the PAN first" : "Aadhar number not found in the UIDAI records"));
        }
        JsonObject identity = c.saved.get("identity");
        identity.addProperty("aadhar", Startup.str(req, "aadhar"));
        identity.addProperty("otp", String.format("%06d", random.nextInt(1000000)));
        String phone = Startup.str(record, "phone");
        return Startup.one(Startup.status(1, "OTP sent to the mobile number registered with Aadhar (XXXXXX" + phone.substring(phone.length() - 4) + ")"));
    }

    /** Checks the OTP sent for this Aadhaar number, or that a fingerprint PID block is a good capture. */
    private JsonElement verify(JsonObject req) {
        State.Client c = lead(req);
        if (c == null) {
            return Startup.one(Startup.status(0, "Please verify the PAN first"));
        }
        JsonObject identity = c.saved.get("identity");
        String data = Startup.str(req, "aadhardata");
        boolean ok = Startup.str(req, "isbiometric").equals("1")
                ? data.contains("errCode=\"0\"") && data.contains("<Data")
                : !data.isEmpty() && data.equals(Startup.str(identity, "otp")) && Startup.str(req, "aadhar").equals(Startup.str(identity, "aadhar"));
        if (!ok) {
            return Startup.one(Startup.status(0, Startup.str(req, "isbiometric").equals("1") ? "Biometric authentication failed" : "Invalid OTP"));
        }
        identity.remove("otp");
        return ekyc(c, Startup.str(req, "aadhar"));
    }

    /** The e-KYC record of the Aadhaar number (status 1: the address priority), kept for 107. */
    private JsonArray ekyc(State.Client c, String aadhar) {
        JsonObject record = aadhaars.get(aadhar);
        if (record == null) {
            return Startup.one(Startup.status(0, "Aadhar number not found in the UIDAI records"));
        }
        c.saved.get("identity").add("kyc", record.deepCopy());
        JsonObject reply = Startup.status(1, "Aadhar verified");
        reply.add("aadhardata", record.deepCopy());
        return Startup.one(reply);
    }

    /** The KRA record of the PAN when the DOB matches; its fields are the popup's rows. */
    private JsonElement kra(JsonObject req) {
        JsonObject record = kras.get(Startup.str(req, "pan"));
        if (record == null || !Startup.str(record, "dob").equals(Startup.str(req, "dob"))) {
            return Startup.one(Startup.status(0, record == null ? "No KRA record found for this PAN" : "Date of birth does not match the KRA record"));
        }
        State.Client c = lead(req);
        if (c != null) {
            c.saved.get("identity").add("kyc", record.deepCopy());
        }
        JsonObject reply = Startup.status(1, "");
        for (Map.Entry<String, JsonElement> e : record.entrySet()) {
            reply.add(e.getKey(), e.getValue());
        }
        return Startup.one(reply);
    }

    /** Keys the RM's application for the mobile by the checked PAN and opens the first form. */
    private JsonElement save(JsonObject req) {
        State.Client c = state.byMobile(state.rm(req), Startup.str(req, "mobile"));
        JsonObject identity = c == null ? null : c.saved.get("identity");
        if (c == null || state.client(req) != null) {
            return Startup.one(Startup.status(0, c == null ? "Application not found for this mobile number" : "PAN already registered"));
        } else if (identity == null || !Startup.str(identity, "pan").equalsIgnoreCase(Startup.str(req, "pan"))) {
            return Startup.one(Startup.status(0, "Please verify the PAN first"));
        }
        JsonObject kyc = identity.has("kyc") ? identity.getAsJsonObject("kyc") : new JsonObject();
        c.pan = Startup.str(req, "pan").toUpperCase();
        c.nameonpan = Startup.str(identity, "nameonpan");
        c.dob = Startup.str(req, "dob").isEmpty() ? Startup.str(kyc, "dob") : Startup.str(req, "dob");
        c.aadhar = Startup.str(req, "aadhar").isEmpty() ? Startup.str(kyc, "aadhar") : Startup.str(req, "aadhar");
        c.kycmode = Startup.str(req, "kycmode");
        c.kyc = kyc;
        c.saved.put("identity", req);
        int first = 0;
        for (JsonElement e : state.forms) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            if (id > 0 && (first == 0 || state.sequence(id) < state.sequence(first))) {
                first = id;
            }
        }
        c.reached = first;
        JsonObject reply = Startup.status(1, "PAN details saved");
        reply.addProperty("nextform", first);
        return Startup.one(reply);
    }
}
