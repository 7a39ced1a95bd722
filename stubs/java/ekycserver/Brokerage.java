/*
 * Part of the stand-in for the app's back-end server (see EkycServer): brokerage and margin.
 * 131/132 fetch and save form 13 (BrokerageDetails) or 131 (Prithvi, whose fetch carries "tag"),
 * 1311/1321 form 132 (New), 147/1471 form 133 (Kaynet, which saves with "id":131); 302 records an
 * online margin payment. HTTP UploadSingleDocument keeps the cheque photo per client and
 * DocumentMaster without "tag" gives it back (chequeImage). Rates per scheme, payment settings and
 * the banks with net banking are the master stubs/data/brokerage.json; the rates a client saved,
 * the cheque and the payment are kept in client.saved ("13".."133", "cheque", "payment").
 */
package ekycserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Brokerage {

    private static final Pattern KEY = Pattern.compile("[a-z][a-z_0-9]*");
    private final State state;
    private final JsonObject data;

    Brokerage(State state) throws IOException {
        this.state = state;
        data = State.load(state.dir, "brokerage").getAsJsonObject();
    }

    void register(Map<Integer, EkycServer.Message> m, Map<String, EkycServer.Servlet> s) {
        m.put(131, req -> fetch(req, req.has("tag") ? 131 : 13));
        m.put(132, req -> state.save(req, Integer.parseInt(Startup.str(req, "id")), "Brokerage details saved"));
        m.put(1311, req -> fetch(req, 132));
        m.put(1321, req -> state.save(req, 132, "Brokerage details saved"));
        m.put(147, req -> fetch(req, 133));
        m.put(1471, req -> state.save(req, 133, "Brokerage details saved"));
        m.put(302, this::payment);
        s.put("UploadSingleDocument", this::upload);
        // The document master (tag=0) belongs to another part; only the cheque request has no tag.
        EkycServer.Servlet prev = s.get("DocumentMaster");
        s.put("DocumentMaster", f -> f.containsKey("tag") ? (prev == null ? "[]" : prev.answer(f)) : chequeImage(f));
    }

    private JsonElement fetch(JsonObject req, int form) {
        State.Client c = state.client(req);
        if (c == null) {
            return Startup.one(Startup.status(0, "No application for this PAN"));
        }
        JsonObject saved = c.saved.get("" + form);
        JsonObject rates = data.getAsJsonObject("rates").getAsJsonObject("" + form);
        List<String> schemes = new ArrayList<>(rates.keySet());
        String savedScheme = saved == null ? schemes.get(0)
                : Startup.str(saved, form == 132 ? "brokschemeselected" : "scheme");
        if (!schemes.contains(savedScheme)) {
            savedScheme = schemes.get(0);
        }
        String scheme = Startup.str(req, "scheme").isEmpty() ? savedScheme : Startup.str(req, "scheme");
        JsonObject r = Startup.status(1, "");
        for (String key : new String[] {"segment", "subsegment", "valuetitle", "img_id", "img_name"}) {
            r.add(key, data.get(key));
        }
        if (form == 132) {
            List<String> rows = new ArrayList<>();
            for (String each : schemes) {
                rows.add(values(saved, each.equals(savedScheme), "saved", form, rates.get(each).getAsString()));
            }
            r.addProperty("value", String.join("#", rows));
        } else {
            r.addProperty("value", values(saved, scheme.equals(savedScheme), "saved", form,
                    rates.has(scheme) ? rates.get(scheme).getAsString() : rates.get(savedScheme).getAsString()));
        }
        r.addProperty("margin", saved == null ? "0" : Startup.str(saved, "margin"));
        r.addProperty("payment_mode", saved == null ? 2 : saved.get("payment_mode").getAsInt());
        r.addProperty("bank_det", saved == null ? "" : Startup.str(saved, "bank_det"));
        JsonObject bank = c.saved.get("bank1");
        String bankName = bank == null ? "" : Startup.str(bank, "bankname");
        r.addProperty("bankname", bankName);
        if (form == 13) {
            return Startup.one(r);
        }
        r.addProperty("broktypes", values(saved, true, "savedbroktypes", form, data.get("broktypes").getAsString()));
        r.add("tradepref", data.get("tradepref"));
        r.addProperty("showbroktypes", 1);
        r.addProperty("brokcontractnote", saved == null || Startup.str(saved, "brokcontractnote").isEmpty()
                ? data.get("brokcontractnote").getAsDouble() : saved.get("brokcontractnote").getAsDouble());
        r.addProperty("editable", 1);
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("payment").entrySet()) {
            r.add(e.getKey(), e.getValue());
        }
        JsonObject paid = c.saved.get("payment");
        r.addProperty("paymentstatus", paid != null && paid.get("status").getAsInt() == 1 ? 1 : 0);
        JsonObject netbanking = data.getAsJsonObject("netbanking");
        r.addProperty("bankid", netbanking.has(bankName.toUpperCase()) ? netbanking.get(bankName.toUpperCase()).getAsString() : "0");
        r.addProperty("bankaccno", bank == null ? "" : Startup.str(bank, "accnumber"));
        r.addProperty("imgavailable", c.saved.containsKey("cheque") ? 1 : 0);
        if (form == 132) {
            r.addProperty("schemes", String.join(",", schemes));
            r.addProperty("brokschemeselected", savedScheme);
            r.addProperty("time", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
        } else if (form == 131) {
            r.addProperty("scheme", String.join(",", schemes));
            r.addProperty("selectedscheme", savedScheme);
        } else {
            r.addProperty("schemelist", String.join(",", schemes));
            r.addProperty("scheme", savedScheme);
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("kaynet").entrySet()) {
                r.add(e.getKey(), e.getValue());
            }
        }
        return Startup.one(r);
    }

    /** The saved values put into the layout of data.<patterns>.<form> when useSaved, else the template. */
    private String values(JsonObject saved, boolean useSaved, String patterns, int form, String template) {
        if (saved == null || !useSaved) {
            return template;
        }
        Matcher m = KEY.matcher(data.getAsJsonObject(patterns).get("" + form).getAsString());
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(b, saved.has(m.group()) ? Startup.str(saved, m.group()) : "0");
        }
        return m.appendTail(b).toString();
    }

    /** Kaynet saves with "id":131, so its form is named by the caller. */
    /** Records the gateway's outcome; status 1 marks the client's margin as paid. */
    private JsonElement payment(JsonObject req) {
        State.Client c = state.client(req);
        if (c == null) {
            return Startup.one(Startup.status(0, "No application for this PAN"));
        }
        JsonObject before = c.saved.get("payment");
        if (before == null || before.get("status").getAsInt() != 1) {
            c.saved.put("payment", req);
        }
        return Startup.one(Startup.status(1, "Payment details saved"));
    }

    /** Keeps the cheque photo: "image" in jsonstring is base64 of the base64 JPEG text. */
    private String upload(Map<String, String> form) {
        State.Client c = state.client(pan(form));
        if (c == null) {
            return "[]";
        }
        JsonObject doc = com.google.gson.JsonParser.parseString(form.get("jsonstring")).getAsJsonObject();
        JsonObject cheque = new JsonObject();
        cheque.addProperty("imgid", form.get("tag"));
        cheque.addProperty("imagename", Startup.str(doc, "imagename"));
        cheque.addProperty("image", new String(Base64.getDecoder().decode(Startup.str(doc, "image")), StandardCharsets.UTF_8));
        c.saved.put("cheque", cheque);
        return "[]";
    }

    /** The cheque photo of the client, [{"image":<base64 JPEG>}], or [] when none was uploaded for imgid. */
    String chequeImage(Map<String, String> form) {
        State.Client c = state.client(pan(form));
        JsonObject cheque = c == null ? null : c.saved.get("cheque");
        JsonArray reply = new JsonArray();
        if (cheque != null && Startup.str(cheque, "imgid").equals(form.get("imgid"))) {
            JsonObject image = new JsonObject();
            image.add("image", cheque.get("image"));
            reply.add(image);
        }
        return reply.toString();
    }

    private static JsonObject pan(Map<String, String> form) {
        JsonObject req = new JsonObject();
        req.addProperty("pan", form.getOrDefault("pan", ""));
        return req;
    }
}
