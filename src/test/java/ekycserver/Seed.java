package ekycserver;

import com.google.gson.JsonElement;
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
}
