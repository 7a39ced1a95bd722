/*
 * Part of the stand-in for the app's back-end server (see EkycServer): the server's state, kept in
 * memory and seeded from one JSON file per store in the data directory (stubs/data):
 * rms.json (RM accounts and the flags a login returns) and forms.json (the form list and the
 * company flags).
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class State {

    /** An RM account: the seed fields, then what the server learns at run time. */
    static class Rm {
        String username, password, city;
        List<String> branches;
        String imei, fcmtoken, otp;
    }

    final Map<String, Rm> rms = new HashMap<>();
    /** The RM who last logged in from each device. */
    final Map<String, Rm> rmByImei = new HashMap<>();
    /** Flags every successful login returns (102). */
    final JsonObject loginFlags;
    /** The form rows of 101, in order, and the company flags of its element 0. */
    final JsonArray forms;
    final JsonObject company;

    State(Path dir) throws IOException {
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

    /** Reads the store's file, dir/<store>.json. */
    static JsonElement load(Path dir, String store) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dir.resolve(store + ".json")), StandardCharsets.UTF_8));
    }
}
