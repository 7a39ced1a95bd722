package ekycserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

/** Puts an application into the stand-in server's state, as the screens before a job would have left it. */
public class Seed {

    /** An application of the RM with its PAN saved, standing at the form reached. */
    public static State.Client client(String roid, String mobile, String pan, int reached) throws IOException {
        State state = EkycServer.startLocal().state;
        State.Client c = new State.Client();
        c.rm = state.rms.get(roid);
        c.mobile = mobile;
        c.mobrelation = "1";
        c.email = mobile + "@example.com";
        c.name = "TEST CLIENT";
        c.city = "Mumbai";
        c.pan = pan;
        c.nameonpan = "TEST CLIENT";
        c.dob = "01/01/1990";
        c.aadhar = "999941057058";
        c.kycmode = "4";
        c.reached = reached;
        state.clients.add(c);
        return c;
    }

    /** Marks the application of the PAN as sent for approval (complete). */
    public static void complete(String pan) throws IOException {
        byPan(pan).formcomplete = 1;
    }

    /** The push token the server keeps for the RM (from the RM's last login). */
    public static String fcmToken(String roid) throws IOException {
        return EkycServer.startLocal().state.rms.get(roid).fcmtoken;
    }

    /** Puts a form's save request (or another store, e.g. "esign" settings) into the client's saved data. */
    public static void saved(String pan, String id, String json) throws IOException {
        byPan(pan).saved.put(id, JsonParser.parseString(json).getAsJsonObject());
    }

    /** The e-sign OTP last sent to the client's Aadhaar-linked mobile (what the client reads in the SMS). */
    public static String esignOtp(String pan) throws IOException {
        return byPan(pan).saved.get("esign").get("otp").getAsString();
    }

    /** Issue 12: the flags the nominee and primary bank saves set (guardianReq, addbankyn: 1 yes, 2 no). */
    public static void flags(String pan, int guardianReq, int addbankyn) throws IOException {
        State.Client c = byPan(pan);
        c.guardianReq = guardianReq;
        c.addbankyn = addbankyn;
    }

    /** Gives the form list's row of one form id another (10 -> 101 for the net-worth variant; swap back after). */
    public static void formId(int from, int to) throws IOException {
        for (JsonElement row : EkycServer.startLocal().state.forms) {
            if (row.getAsJsonObject().get("id").getAsInt() == from) {
                row.getAsJsonObject().addProperty("id", to);
            }
        }
    }

    /** An application of the RM as 105 leaves it: no PAN, Aadhaar or DOB yet. */
    public static State.Client lead(String roid, String mobile) throws IOException {
        State.Client c = client(roid, mobile, "", 0);
        c.nameonpan = c.dob = c.aadhar = c.kycmode = "";
        return c;
    }

    /** The Aadhaar OTP the server last sent (109) for the application of this mobile, as it reaches the client's phone. */
    public static String aadharOtp(String mobile) throws IOException {
        for (State.Client c : EkycServer.startLocal().state.clients) {
            if (c.mobile.equals(mobile) && c.saved.containsKey("identity")) {
                return Startup.str(c.saved.get("identity"), "otp");
            }
        }
        return "";
    }

    /** The client's primary bank as form 8 saves it (brokerage: bank name and net-banking id). */
    public static void primaryBank(String pan, String bankName, String accNumber) throws IOException {
        JsonObject bank = new JsonObject();
        bank.addProperty("bankname", bankName);
        bank.addProperty("accnumber", accNumber);
        bank.addProperty("banktype", 1);
        byPan(pan).saved.put("bank1", bank);
    }

    /** What the server keeps for the client under the store's name (a form id or "cheque", "payment"...). */
    public static String saved(String pan, String store) throws IOException {
        JsonObject o = byPan(pan).saved.get(store);
        return o == null ? null : o.toString();
    }

    private static State.Client byPan(String pan) throws IOException {
        JsonObject req = new JsonObject();
        req.addProperty("pan", pan);
        return EkycServer.startLocal().state.client(req);
    }

    /** Adds a row (JSON) to the form list of 101; returns it, for removeRow. */
    public static JsonElement formRow(String json) throws IOException {
        State state = EkycServer.startLocal().state;
        synchronized (state) {
            JsonElement row = JsonParser.parseString(json);
            state.forms.add(row);
            return row;
        }
    }

    public static void removeRow(JsonElement row) throws IOException {
        State state = EkycServer.startLocal().state;
        synchronized (state) {
            state.forms.remove(row);
        }
    }

    /** Forgets the devices RMs logged in from: the app now runs on a client's own phone. */
    public static void clientPhone() throws IOException {
        State state = EkycServer.startLocal().state;
        synchronized (state) {
            state.rmByImei.clear();
        }
    }

    /** The RM's applications as 143 lists them (JSON). */
    public static String applications(String roid) throws IOException {
        JsonObject req = new JsonObject();
        req.addProperty("roid", roid);
        return EkycServer.startLocal().messages.get(143).answer(req).toString();
    }

    /** Sets a company flag of 101 (value null removes it). */
    public static void company(String key, String value) throws IOException {
        State state = EkycServer.startLocal().state;
        synchronized (state) {
            if (value == null) {
                state.company.remove(key);
            } else {
                state.company.addProperty(key, value);
            }
        }
    }

    /** Sets a flag every RM login returns (102), e.g. showdpcharges; set it back after. */
    public static void loginFlag(String key, int value) throws IOException {
        State state = EkycServer.startLocal().state;
        synchronized (state) {
            state.loginFlags.addProperty(key, value);
        }
    }

    /** Sets an RM's password, as the server's administrator would. */
    public static void password(String roid, String password) throws IOException {
        State state = EkycServer.startLocal().state;
        synchronized (state) {
            state.rms.get(roid).password = password;
        }
    }

    /** The OTP the server last sent to an RM (by SMS, in a real set-up). */
    public static String rmOtp(String roid) throws IOException {
        State state = EkycServer.startLocal().state;
        synchronized (state) {
            return state.rms.get(roid).otp;
        }
    }

    /** A file the client saved before on form 12 (Documents), with its bytes. */
    public static void document(String pan, int catid, int proofid, String proofname, String imagename, byte[] bytes) throws IOException {
        State state = EkycServer.startLocal().state;
        com.google.gson.JsonObject req = new com.google.gson.JsonObject(), doc = new com.google.gson.JsonObject();
        req.addProperty("pan", pan);
        doc.addProperty("catid", "" + catid);
        doc.addProperty("proofid", "" + proofid);
        doc.addProperty("proofname", proofname);
        doc.addProperty("imagename", imagename);
        doc.addProperty("typetag", "IMAGE");
        doc.addProperty("image", java.util.Base64.getEncoder().encodeToString(bytes));
        state.client(req).saved.computeIfAbsent("documents", k -> new com.google.gson.JsonObject()).add(imagename, doc);
    }

    /** The address the stand-in server serves a file of stubs/data/pdf (or its files) at. */
    public static String fileUrl(String name) throws IOException {
        return EkycServer.startLocal().state.fileUrl(name);
    }

    /** Passes the server's answers to a message through change, until the returned Runnable puts the server's own back. */
    public static Runnable reply(int msgCode, java.util.function.UnaryOperator<JsonElement> change) throws IOException {
        EkycServer server = EkycServer.startLocal();
        synchronized (server.state) {
            EkycServer.Message own = server.messages.get(msgCode);
            server.messages.put(msgCode, req -> change.apply(own.answer(req)));
            return () -> {
                synchronized (server.state) {
                    server.messages.put(msgCode, own);
                }
            };
        }
    }
}
