package ekycserver;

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
}
