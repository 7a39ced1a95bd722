package ekycserver;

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

    /** What a form of the application saved (issue 11's forms), as its save request's JSON. */
    public static void saved(String pan, String formId, String json) throws IOException {
        State state = EkycServer.startLocal().state;
        JsonObject req = JsonParser.parseString(json).getAsJsonObject();
        req.addProperty("pan", pan);
        state.client(req).saved.put(formId, req);
    }
}
