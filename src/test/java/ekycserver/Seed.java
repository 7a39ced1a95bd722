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
}
