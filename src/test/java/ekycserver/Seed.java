package ekycserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

    /** Gives the form list's row of form `from` the id `to`, e.g. 13 -> 132 for a brokerage variant; swap back to restore. */
    public static void swapForm(int from, int to) throws IOException {
        for (JsonElement e : EkycServer.startLocal().state.forms) {
            if (e.getAsJsonObject().get("id").getAsInt() == from) {
                e.getAsJsonObject().addProperty("id", to);
            }
        }
    }

    private static State.Client byPan(String pan) throws IOException {
        JsonObject req = new JsonObject();
        req.addProperty("pan", pan);
        return EkycServer.startLocal().state.client(req);
    }
}
