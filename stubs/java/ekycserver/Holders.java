/*
 * Part of the stand-in for the app's back-end server (see EkycServer): the holder's nominees and
 * guardians (123/124 by dajingtype 5 or 6, 125 deletes a nominee), demat details (127/128, 203 looks
 * a DP id up in dps.json) and the primary and additional banks (119/120, 121/122, 202 looks an IFSC
 * up in ifsc.json). Saves are kept in client.saved as received: "5" with its rows as
 * {"nominees":[...]}, "6" as {"guardians":[...]}, "7" demat, "bank1"/"bank2" by banktype; the nominee save sets client.guardianReq, the primary bank
 * client.addbankyn.
 */
package ekycserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Holders {

    private static final String[] NOMINEE_KEYS = {"name", "relation", "relationother", "dob", "pan", "aadhar", "mobile", "email"};
    private static final String[] DP_KEYS = {"acctype", "dptype", "openaccwith", "dpexists", "dpschemeselected", "dpdis"};
    private static final String[] BANK_KEYS = {"ifsc", "micr", "bankbranchaddr", "bankname", "accnumber"};

    private final State state;
    private final JsonObject ifscs, dps;

    Holders(State state) throws IOException {
        this.state = state;
        ifscs = State.load(state.dir, "ifsc").getAsJsonObject();
        dps = State.load(state.dir, "dps").getAsJsonObject();
    }

    void register(Map<Integer, EkycServer.Message> messages) {
        messages.put(123, this::fetchNominees);
        messages.put(124, this::saveNominees);
        messages.put(125, this::deleteNominee);
        messages.put(127, this::fetchDp);
        messages.put(128, this::saveDp);
        messages.put(203, this::dpName);
        messages.put(119, this::fetchBank);
        messages.put(121, this::fetchBank);
        messages.put(120, this::saveBank);
        messages.put(122, this::saveBank);
        messages.put(202, this::ifsc);
    }

    /** 5: one element per saved nominee, else one blank one; 6: one per minor nominee, with its saved guardian. */
    private JsonElement fetchNominees(JsonObject req) {
        State.Client c = state.client(req);
        if (c == null) {
            return Startup.one(Startup.status(0, "Application not found"));
        }
        JsonArray rows = new JsonArray();
        if (Startup.str(req, "dajingtype").equals("6")) {
            for (JsonObject nominee : minors(c)) {
                JsonObject g = item(c, "6", Startup.str(nominee, "nomineeid"));
                JsonObject row = row(c, g != null ? g : new JsonObject(), Startup.str(nominee, "nomineeid"));
                row.addProperty("nompan", Startup.str(nominee, "pan"));
                rows.add(row);
            }
            if (rows.isEmpty()) {
                return Startup.one(Startup.status(0, "No nominee is a minor, so no guardian is needed"));
            }
        } else {
            for (JsonElement e : items(c, "5")) {
                JsonObject n = e.getAsJsonObject();
                JsonObject row = row(c, n, Startup.str(n, "nomineeid"));
                row.addProperty("shareper", Startup.str(n, "shareper"));
                row.addProperty("ressec", Startup.str(n, "ressec"));
                rows.add(row);
            }
            if (rows.isEmpty()) {
                JsonObject row = row(c, new JsonObject(), "1");
                row.addProperty("shareper", "");
                row.addProperty("ressec", "1");
                rows.add(row);
            }
        }
        JsonObject first = rows.get(0).getAsJsonObject();
        first.addProperty("status", 1);
        first.addProperty("message", "");
        JsonObject saved = c.saved.get("5");
        first.addProperty("addnominee", saved == null ? 0 : saved.get("addnominee").getAsInt());
        first.addProperty("note", "");
        first.addProperty("maxcount", 3);
        return rows;
    }

    /** A nominee or guardian row: the stored item's fields, the holder's addresses, its own address as "otheraddr". */
    private JsonObject row(State.Client c, JsonObject item, String nomineeId) {
        JsonObject row = new JsonObject();
        row.addProperty("nomineeid", nomineeId);
        for (String key : NOMINEE_KEYS) {
            row.addProperty(key, Startup.str(item, key));
        }
        if (!item.has("relation")) {
            row.addProperty("relation", "0"); // a blank row: no relation chosen yet
        }
        String corr = saved(c, "2", "corraddr");
        row.addProperty("corraddr", corr);
        row.addProperty("permaddr", saved(c, "2", "ispermaddrcorradrr").equals("1") ? corr : saved(c, "3", "permaddr"));
        row.addProperty("otheraddr", Startup.str(item, "commaddr"));
        row.addProperty("addrtype", item.has("addrtype") ? item.get("addrtype").getAsInt() : 1);
        return row;
    }

    /** Stores the form; a nominee save marks a guardian as required when a nominee is under 18. */
    private JsonElement saveNominees(JsonObject req) {
        State.Client c = state.client(req);
        if (c == null) {
            return Startup.one(Startup.status(0, "Application not found"));
        }
        String form = Startup.str(req, "dajingtype").equals("6") ? "6" : "5";
        req.add(form.equals("5") ? "nominees" : "guardians", req.remove("data"));
        c.saved.put(form, req);
        if (form.equals("5")) {
            c.guardianReq = minors(c).isEmpty() ? 2 : 1;
        }
        JsonObject reply = Startup.status(1, form.equals("5") ? "Nominee details saved" : "Guardian details saved");
        reply.addProperty("nextform", state.next(c, Integer.parseInt(form)));
        return Startup.one(reply);
    }

    /** Deletes the nominee and its guardian; the later ones move up by one, as the screen renumbers them. */
    private JsonElement deleteNominee(JsonObject req) {
        State.Client c = state.client(req);
        if (c == null) {
            return Startup.one(Startup.status(0, "Application not found"));
        }
        int id = Integer.parseInt(Startup.str(req, "nomineeid"));
        for (String form : new String[]{"5", "6"}) {
            JsonArray kept = new JsonArray();
            for (JsonElement e : items(c, form)) {
                int each = e.getAsJsonObject().get("nomineeid").getAsInt();
                if (each != id) {
                    e.getAsJsonObject().addProperty("nomineeid", String.valueOf(each > id ? each - 1 : each));
                    kept.add(e);
                }
            }
            if (c.saved.containsKey(form)) {
                c.saved.get(form).add(form.equals("5") ? "nominees" : "guardians", kept);
            }
        }
        c.guardianReq = minors(c).isEmpty() ? 2 : 1;
        return Startup.one(Startup.status(1, "Nominee deleted"));
    }

    private JsonElement fetchDp(JsonObject req) {
        State.Client c = state.client(req);
        if (c == null) {
            return Startup.one(Startup.status(0, "Application not found"));
        }
        JsonObject saved = c.saved.get("7");
        JsonObject reply = Startup.status(1, "");
        for (String key : DP_KEYS) {
            reply.addProperty(key, saved != null ? saved.get(key).getAsInt() : key.equals("dpschemeselected") ? 0 : 1);
        }
        for (String key : new String[]{"dpid", "dpname", "dpbenid"}) {
            reply.addProperty(key, saved != null ? Startup.str(saved, key) : "");
        }
        // Trading preferences: a chosen demat option forces opening one with us; "trading only" (0)
        // with exchanges chosen locks the form to an existing account.
        JsonObject prefs = c.saved.get("4");
        reply.addProperty("exchselections", prefs != null ? 1 : 0);
        reply.addProperty("selecteddemat", prefs != null && prefs.has("selecteddemat") ? prefs.get("selecteddemat").getAsInt() : 0);
        reply.addProperty("openaccwithtxt", "Open demat account with " + state.company.get("companyname").getAsString());
        List<String> names = new ArrayList<>(), pdfs = new ArrayList<>();
        names.add("Select");
        for (JsonElement e : dps.getAsJsonArray("schemes")) {
            names.add(Startup.str(e.getAsJsonObject(), "name"));
            pdfs.add(state.fileUrl(Startup.str(e.getAsJsonObject(), "pdf")));
        }
        reply.addProperty("dpschemes", String.join(",", names));
        reply.addProperty("dpschemespdf", String.join(",", pdfs));
        return Startup.one(reply);
    }

    private JsonElement saveDp(JsonObject req) {
        State.Client c = state.client(req);
        if (c == null) {
            return Startup.one(Startup.status(0, "Application not found"));
        }
        c.saved.put("7", req);
        JsonObject reply = Startup.status(1, "DP details saved");
        reply.addProperty("nextform", state.next(c, 7));
        return Startup.one(reply);
    }

    /** The DP's name from the master of CDSL (numeric ids) and NSDL ("IN" ids). */
    private JsonElement dpName(JsonObject req) {
        String id = Startup.str(req, "dpid").toUpperCase();
        JsonObject master = dps.getAsJsonObject(id.startsWith("IN") ? "nsdl" : "cdsl");
        JsonObject reply = master.has(id) ? Startup.status(1, "") : Startup.status(0, "DP Id " + id + " not found");
        reply.addProperty("dpname", master.has(id) ? master.get(id).getAsString() : "");
        return Startup.one(reply);
    }

    /** 119 (banktype 1) and 121 (banktype 2): the bank saved under that type; status 0 before any save. */
    private JsonElement fetchBank(JsonObject req) {
        State.Client c = state.client(req);
        JsonObject saved = c == null ? null : c.saved.get("bank" + Startup.str(req, "banktype"));
        if (saved == null) {
            return Startup.one(Startup.status(0, ""));
        }
        JsonObject reply = Startup.status(1, "");
        for (String key : BANK_KEYS) {
            reply.addProperty(key, Startup.str(saved, key));
        }
        reply.addProperty("acctype", saved.get("acctype").getAsInt());
        reply.addProperty("addbankyn", saved.get("addbankyn").getAsInt());
        return Startup.one(reply);
    }

    /** Stores the bank by banktype; the primary bank's yes/no decides whether form 9 comes next. */
    private JsonElement saveBank(JsonObject req) {
        State.Client c = state.client(req);
        if (c == null) {
            return Startup.one(Startup.status(0, "Application not found"));
        }
        String type = Startup.str(req, "banktype");
        c.saved.put("bank" + type, req);
        if (type.equals("1")) {
            c.addbankyn = req.get("addbankyn").getAsInt() == 1 ? 1 : 2;
            if (c.addbankyn == 2) {
                c.saved.remove("bank2");
            }
        }
        JsonObject reply = Startup.status(1, "Bank details saved");
        reply.addProperty("nextform", state.next(c, type.equals("1") ? 8 : 9));
        return Startup.one(reply);
    }

    /** The IFSC's branches from the master, index-aligned and "$"-joined; none for an unknown IFSC. */
    private JsonElement ifsc(JsonObject req) {
        String code = Startup.str(req, "ifsc").trim().toUpperCase();
        if (!ifscs.has(code)) {
            return new JsonArray();
        }
        List<String> micr = new ArrayList<>(), branch = new ArrayList<>(), addr = new ArrayList<>(), bank = new ArrayList<>();
        for (JsonElement e : ifscs.getAsJsonArray(code)) {
            JsonObject b = e.getAsJsonObject();
            micr.add(Startup.str(b, "micr"));
            branch.add(Startup.str(b, "branch"));
            addr.add(Startup.str(b, "branch") + "|" + Startup.str(b, "address") + "|" + Startup.str(b, "city") + "|" + Startup.str(b, "state"));
            bank.add(Startup.str(b, "bank"));
        }
        JsonObject reply = Startup.status(1, "");
        reply.addProperty("micr", String.join("$", micr));
        reply.addProperty("bankbranch", String.join("$", branch));
        reply.addProperty("bankbranchaddr", String.join("$", addr));
        reply.addProperty("bankname", String.join("$", bank));
        return Startup.one(reply);
    }

    /** The saved nominees under 18 (DOB dd/MM/yyyy), when the holder chose to have nominees. */
    private List<JsonObject> minors(State.Client c) {
        List<JsonObject> minors = new ArrayList<>();
        JsonObject saved = c.saved.get("5");
        if (saved == null || saved.get("addnominee").getAsInt() != 1) {
            return minors;
        }
        for (JsonElement e : items(c, "5")) {
            try {
                LocalDate dob = LocalDate.parse(Startup.str(e.getAsJsonObject(), "dob"), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
                if (dob.plusYears(18).isAfter(LocalDate.now())) {
                    minors.add(e.getAsJsonObject());
                }
            } catch (RuntimeException notADate) {
                // a nominee without a readable DOB is not taken for a minor
            }
        }
        return minors;
    }

    /** The rows a nominee (5) or guardian (6) save stored. */
    private static JsonArray items(State.Client c, String form) {
        JsonObject saved = c.saved.get(form);
        String rows = form.equals("5") ? "nominees" : "guardians";
        return saved != null && saved.has(rows) && saved.get(rows).isJsonArray() ? saved.getAsJsonArray(rows) : new JsonArray();
    }

    private static JsonObject item(State.Client c, String form, String nomineeId) {
        for (JsonElement e : items(c, form)) {
            if (Startup.str(e.getAsJsonObject(), "nomineeid").equals(nomineeId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String saved(State.Client c, String form, String key) {
        return c.saved.containsKey(form) ? Startup.str(c.saved.get(form), key) : "";
    }
}
