/*
 * Part of the stand-in for the app's back-end server (see EkycServer): the first form screens.
 * 112/111 personal details, 113/114 correspondence address, 115/116 permanent address and FATCA,
 * 117/118 trading preferences, and 201 the PIN lookup in the master pincodes.json. Each save keeps
 * its request under the form id (client.saved) and answers the next form; each fetch gives back
 * what was saved. Trading preferences take their segment rows from the master tradeprefs.json.
 */
package ekycserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

class Forms {

    private static final String[] PERSONAL = {"name", "father", "mothername", "mothermaidenname", "email", "mobile",
            "gender", "maritalstatus", "nationality", "residentialstatus", "country", "mobileholder", "emailholder",
            "aadhar", "dob"};
    private static final String[] TRADE = {"contractnotesmedium", "kyccopytype", "internetmode", "selecteddemat"};

    /** The FATCA declaration among the files the server serves. */
    private static final String FATCA_PDF = "FATCA_Declaration.pdf";

    private final State state;
    /** PIN → {"state","city","dist"}; several cities or districts are "|"-joined. */
    private final JsonObject pincodes;
    /** The trading-preference rows and the defaults of a first load. */
    private final JsonObject tradePrefs;

    Forms(State state) throws IOException {
        this.state = state;
        pincodes = State.load(state.dir, "pincodes").getAsJsonObject();
        tradePrefs = State.load(state.dir, "tradeprefs").getAsJsonObject();
    }

    void register(Map<Integer, EkycServer.Message> messages) {
        messages.put(112, this::personal);
        messages.put(111, req -> state.save(req, 1, "Details saved successfully"));
        messages.put(113, this::corrAddress);
        messages.put(114, req -> state.save(req, 2, "Details saved successfully"));
        messages.put(115, this::permAddress);
        messages.put(116, req -> state.save(req, 3, "Details saved successfully"));
        messages.put(117, this::tradingPrefs);
        messages.put(118, req -> state.save(req, 4, "Details saved successfully"));
        messages.put(201, this::pincode);
    }

    /** What was saved; before that, the PAN/e-KYC/KRA identity and the mobile and email of the application. */
    private JsonElement personal(JsonObject req) {
        State.Client c = state.client(req);
        if (c == null) {
            return Startup.one(Startup.status(0, "No application for this PAN"));
        }
        JsonObject saved = c.saved.get("1");
        JsonObject reply = Startup.status(1, "");
        for (String key : PERSONAL) {
            reply.addProperty(key, saved != null ? Startup.str(saved, key) : "");
        }
        if (saved == null) {
            String name = Startup.str(c.kyc, "name");
            reply.addProperty("name", name.isEmpty() ? c.nameonpan : name);
            reply.addProperty("father", Startup.str(c.kyc, "father"));
            String gender = Startup.str(c.kyc, "gender");
            reply.addProperty("gender", gender.equalsIgnoreCase("M") ? "Male" : gender.equalsIgnoreCase("F") ? "Female" : gender);
            reply.addProperty("email", c.email);
            reply.addProperty("mobile", c.mobile);
            reply.addProperty("nationality", "1");
            reply.addProperty("residentialstatus", "1");
            reply.addProperty("aadhar", c.aadhar);
            reply.addProperty("dob", c.dob);
        }
        reply.addProperty("ismanual", c.kyc.size() > 0 ? 1 : 0);
        reply.addProperty("kycmode", c.kycmode.matches("\\d+") ? Integer.parseInt(c.kycmode) : 1);
        return Startup.one(reply);
    }

    /** The saved correspondence address; status 0 (nothing to fill) before it is saved. */
    private JsonElement corrAddress(JsonObject req) {
        State.Client c = state.client(req);
        JsonObject saved = c == null ? null : c.saved.get("2");
        if (saved == null) {
            return Startup.one(Startup.status(0, ""));
        }
        JsonObject reply = Startup.status(1, "");
        for (String key : new String[]{"corraddr", "phoneres", "phoneoff", "ispermaddrcorradrr", "resownershiptype"}) {
            reply.addProperty(key, Startup.str(saved, key));
        }
        reply.addProperty("addrtype", saved.get("addrtype").getAsInt());
        addSource(reply, c);
        return Startup.one(reply);
    }

    /**
     * The saved permanent address and FATCA details; the correspondence address when it was said
     * to be the same (114), and the FATCA declaration's PDF.
     */
    private JsonElement permAddress(JsonObject req) {
        State.Client c = state.client(req);
        if (c == null) {
            return Startup.one(Startup.status(0, "No application for this PAN"));
        }
        JsonObject corr = c.saved.getOrDefault("2", new JsonObject());
        JsonObject saved = c.saved.getOrDefault("3", new JsonObject());
        int same = corr.has("ispermaddrcorradrr") ? corr.get("ispermaddrcorradrr").getAsInt() : 2;
        JsonObject reply = Startup.status(1, "");
        reply.addProperty("permaddr", Startup.str(same == 1 ? corr : saved, same == 1 ? "corraddr" : "permaddr"));
        reply.addProperty("fatca_det", Startup.str(saved, "fatca_det"));
        reply.addProperty("ispermaddrcorradrr", same);
        JsonObject typed = saved.has("addrtype") ? saved : corr;
        reply.addProperty("addrtype", typed.has("addrtype") ? typed.get("addrtype").getAsInt() : 1);
        reply.addProperty("fatcayesno", saved.has("fatcayesno") ? saved.get("fatcayesno").getAsInt() : 2);
        reply.addProperty("birthplace", Startup.str(saved, "birthplace"));
        reply.addProperty("birthcountry", Startup.str(saved, "birthcountry"));
        reply.addProperty("pdfurl", state.fileUrl(FATCA_PDF));
        addSource(reply, c);
        return Startup.one(reply);
    }

    /** Where the identity came from: e-KYC/KRA data makes it "not manual"; its UIDAI address type and KRA edit flag. */
    private static void addSource(JsonObject reply, State.Client c) {
        reply.addProperty("ismanual", c.kyc.size() > 0 ? 1 : 0);
        reply.addProperty("uidaiaddrtype", c.kyc.has("uidaiaddrtype") ? c.kyc.get("uidaiaddrtype").getAsInt() : 0);
        if (c.kyc.has("kraeditable")) {
            reply.addProperty("kraeditable", c.kyc.get("kraeditable").getAsInt());
        }
    }

    /**
     * One row per segment of the master, with what was saved for it (the save's key is the row's
     * tag with "&" as "n"); saved digital notes come back as "5" so that physical stays open.
     */
    private JsonElement tradingPrefs(JsonObject req) {
        State.Client c = state.client(req);
        if (c == null) {
            return Startup.one(Startup.status(0, "No application for this PAN"));
        }
        JsonObject saved = c.saved.getOrDefault("4", new JsonObject());
        StringBuilder names = new StringBuilder(), tags = new StringBuilder(), exch = new StringBuilder(),
                selections = new StringBuilder(), defaults = new StringBuilder(), mandatory = new StringBuilder();
        for (JsonElement e : tradePrefs.getAsJsonArray("segments")) {
            JsonObject row = e.getAsJsonObject();
            String tag = row.get("tag").getAsString();
            String sep = names.length() == 0 ? "" : ",";
            names.append(sep).append(row.get("name").getAsString());
            tags.append(sep).append(tag);
            exch.append(sep).append(row.get("exch").getAsString());
            String chosen = Startup.str(saved, tag.replace("&", "n"));
            selections.append(sep).append(saved.size() == 0 ? "|" : chosen);
            defaults.append(sep).append(row.get("default").getAsString());
            mandatory.append(sep).append(row.has("mandatory") ? row.get("mandatory").getAsInt() : 0);
        }
        JsonObject reply = Startup.status(1, "");
        reply.addProperty("segmentnames", names.toString());
        reply.addProperty("segmenttags", tags.toString());
        reply.addProperty("exch", exch.toString());
        reply.addProperty("exchselections", selections.toString());
        reply.addProperty("defexchselections", defaults.toString());
        // The app parses both as numbers whenever they are absent too: one 0/1 per row, a mandatory row ticked.
        reply.addProperty("mandatoryexchs", mandatory.toString());
        reply.addProperty("mandatoryexchsselected", mandatory.toString());
        JsonObject personal = c.saved.get("1");
        reply.addProperty("email", personal != null ? Startup.str(personal, "email") : c.email);
        for (String key : TRADE) {
            reply.add(key, saved.has(key) ? saved.get(key) : tradePrefs.get(key));
        }
        String medium = Startup.str(reply, "contractnotesmedium");
        reply.addProperty("contractnotesmedium", medium.equals("2") && saved.size() > 0 ? "5" : medium);
        reply.addProperty("kyccopytype", Startup.str(reply, "kyccopytype"));
        for (String key : new String[]{"dematoptions", "showtradeprefcontnote", "showdematselectsch"}) {
            reply.add(key, tradePrefs.get(key));
        }
        return Startup.one(reply);
    }

    /** The PIN's state, city and district; an empty reply when the master does not hold it. */
    private JsonElement pincode(JsonObject req) {
        JsonElement pin = pincodes.get(Startup.str(req, "pincode").trim());
        if (pin == null) {
            return new JsonArray();
        }
        JsonObject reply = Startup.status(1, "");
        for (Map.Entry<String, JsonElement> e : pin.getAsJsonObject().entrySet()) {
            reply.add(e.getKey(), e.getValue());
        }
        return Startup.one(reply);
    }
}
