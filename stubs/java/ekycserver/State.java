/*
 * Part of the stand-in for the app's back-end server (see EkycServer): the server's state, kept in
 * memory and seeded from one JSON file per store in the data directory (stubs/data):
 * rms.json (RM accounts and the flags a login returns) and forms.json (the form list and the
 * company flags). Each part of the server loads its own masters from the same directory (load).
 * Applications are kept as Clients: created by mobile (105), keyed by PAN once it is known (107).
 */
package ekycserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class State {

    /** An RM account: the seed fields, then what the server learns at run time. */
    static class Rm {
        String username, password, city;
        List<String> branches;
        String imei, fcmtoken, otp;
    }

    /** An application: the lead of 105, then the client it becomes once its PAN is saved. */
    static class Client {
        Rm rm;
        String mobile = "", mobrelation = "", email = "", relation = "", name = "", city = "", branch = "", otp = "";
        String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        String pan = "", nameonpan = "", dob = "", aadhar = "", kycmode = "";
        /** Identity data from e-KYC or KRA that the forms load from (name, dob, gender, address...). */
        JsonObject kyc = new JsonObject();
        /** What each form saved, by form id ("1".."16", "101", "131".."133"), and other per-client stores by name. */
        final Map<String, JsonObject> saved = new LinkedHashMap<>();
        /** The form to fill next (0 before the PAN is saved); 1 = yes, 2 = no for the two flags. */
        int reached, addbankyn = 2, guardianReq = 2, formcomplete;
    }

    final Path dir;
    final Map<String, Rm> rms = new HashMap<>();
    final List<Client> clients = new ArrayList<>();
    /** The RM who last logged in from each device. */
    final Map<String, Rm> rmByImei = new HashMap<>();
    /** Flags every successful login returns (102). */
    final JsonObject loginFlags;
    /** The form rows of 101, in order, and the company flags of its element 0. */
    final JsonArray forms;
    final JsonObject company;

    State(Path dir) throws IOException {
        this.dir = dir;
        JsonObject accounts = load(dir, "rms").getAsJsonObject();
        loginFlags = accounts.getAsJsonObject("login");
        for (JsonElement e : accounts.getAsJsonArray("rms")) {
            Rm rm = new Gson().fromJson(e, Rm.class);
            rms.put(rm.username, rm);
        }
        JsonObject formList = load(dir, "forms").getAsJsonObject();
        forms = formList.getAsJsonArray("forms");
        company = formList.getAsJsonObject("company");
    }

    /** The RM a request comes from: its "roid", else the RM who last logged in from its "imei". */
    Rm rm(JsonObject req) {
        Rm rm = rms.get(Startup.str(req, "roid"));
        return rm != null ? rm : rmByImei.get(Startup.str(req, "imei"));
    }

    /** The client of the request's "pan", or null. */
    Client client(JsonObject req) {
        String pan = Startup.str(req, "pan");
        for (Client c : clients) {
            if (!pan.isEmpty() && c.pan.equalsIgnoreCase(pan)) {
                return c;
            }
        }
        return null;
    }

    /** This RM's application for the mobile (or email), or null. */
    Client byMobile(Rm rm, String mobile) {
        for (Client c : clients) {
            if (c.rm == rm && (c.mobile.equals(mobile) || c.email.equalsIgnoreCase(mobile))) {
                return c;
            }
        }
        return null;
    }

    /**
     * The form after the one just saved, by sequence: 6 only when a guardian is required, 9 only
     * with an additional bank, no special rows (ids below 0). Moves the client's progress on to it
     * and returns it; 0 after the last form.
     */
    int next(Client c, int savedId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : forms) {
            int id = e.getAsJsonObject().get("id").getAsInt();
            if (id > 0 && (id != 6 || c.guardianReq == 1) && (id != 9 || c.addbankyn == 1) || id == savedId) {
                rows.add(e.getAsJsonObject());
            }
        }
        rows.sort((a, b) -> a.get("sequence").getAsInt() - b.get("sequence").getAsInt());
        int next = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).get("id").getAsInt() == savedId && i + 1 < rows.size()) {
                next = rows.get(i + 1).get("id").getAsInt();
            }
        }
        if (next != 0 && sequence(next) > sequence(c.reached)) {
            c.reached = next;
        }
        return next;
    }

    /** The sequence of a form id in the list; 0 when it is not there. */
    int sequence(int id) {
        for (JsonElement e : forms) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject().get("sequence").getAsInt();
            }
        }
        return 0;
    }

    /** Reads the store's file, dir/<store>.json. */
    static JsonElement load(Path dir, String store) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dir.resolve(store + ".json")), StandardCharsets.UTF_8));
    }
}
