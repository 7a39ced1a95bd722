/*
 * Part of the stand-in for the app's back-end server (see EkycServer): review, approval and
 * e-sign. 135 the review of what the forms saved, 207 send for approval, 204 the application
 * PDF(s), 144 mail the signed PDF, 136 the Aadhaar check, 109 the e-sign OTP, 142 physical
 * signing, 305/306/308 the Quatalor e-sign vendor. HTTP: ESignerWeb (the stand-in e-sign service:
 * its page for the app's web view, or the XML for the NSDL eSign app), EsignSDKResponse,
 * ESignResWeb_postValidate and QuatalorSign (the stand-in Quatalor signing page).
 * The PDFs are written with Apache PDFBox from the client's saved data and served under /files/ (State.files).
 * Company settings are in stubs/data/esign.json; a client's "esign" store may override them
 * (esignvendor, approval, physicalsign, signkrafile) and keeps its approval and signing state.
 */
package ekycserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

class Esign {


    private final State state;
    private final JsonObject config;
    private final SecureRandom random = new SecureRandom();
    private int serial;

    Esign(State state) throws IOException {
        this.state = state;
        config = State.load(state.dir, "esign").getAsJsonObject();
    }

    void register(Map<Integer, EkycServer.Message> m, Map<String, EkycServer.Servlet> s) {
        m.put(135, this::review);
        m.put(207, this::approval);
        m.put(204, this::generate);
        m.put(144, this::mail);
        m.put(136, this::aadhar);
        // 109 is also PanVerfication's Aadhaar OTP (with "otpbio"); that one stays with its part.
        EkycServer.Message kycOtp = m.get(109);
        m.put(109, req -> kycOtp != null && req.has("otpbio") ? kycOtp.answer(req) : otp(req));
        m.put(142, this::physical);
        m.put(305, this::quatalor);
        m.put(306, this::quatalorLog);
        m.put(308, this::formStatus);
        s.put("ESignerWeb", this::esignerWeb);
        s.put("EsignSDKResponse", this::sdkResponse);
        s.put("ESignResWeb_postValidate", this::postValidate);
        s.put("QuatalorSign", this::quatalorPage);
    }

    // ---- review and approval ----

    private JsonElement review(JsonObject req) {
        State.Client c = state.client(req);
        if (c == null) {
            return Startup.one(Startup.status(0, "No application for this PAN"));
        }
        JsonObject e = store(c), r = Startup.status(1, "");
        r.addProperty("aadharavailable", c.aadhar.isEmpty() ? 0 : 1);
        r.addProperty("formcomplete", c.formcomplete);
        r.addProperty("approval", Integer.parseInt(conf(c, "approval")));
        r.addProperty("approvalstatus", e.has("approvalstatus") ? e.get("approvalstatus").getAsInt()
                : conf(c, "approval").equals("1") ? 0 : 1);
        r.addProperty("esignvendor", conf(c, "esignvendor"));
        r.addProperty("pdfurl", urls(c, c.formcomplete == 1));
        r.addProperty("esignurl", "");
        JsonObject p = saved(c, "1"), corr = saved(c, "2"), perm = saved(c, "3");
        r.addProperty("name", name(Startup.str(p, "name")));
        r.addProperty("maritalstatus", Startup.str(p, "maritalstatus"));
        r.addProperty("emailid", p.has("email") ? Startup.str(p, "email") : c.email);
        r.addProperty("gender", Startup.str(p, "gender"));
        r.addProperty("mobile", p.has("mobile") ? Startup.str(p, "mobile") : c.mobile);
        r.addProperty("birthcity", Startup.str(perm, "birthplace"));
        r.addProperty("father", name(Startup.str(p, "father")));
        r.addProperty("birthcountry", Startup.str(perm, "birthcountry"));
        r.addProperty("mothersname", name(Startup.str(p, "mothername")));
        r.addProperty("mothersmaidenname", name(Startup.str(p, "mothermaidenname")));
        r.addProperty("birthdate", p.has("dob") ? Startup.str(p, "dob") : c.dob);
        r.addProperty("panno", c.pan);
        r.addProperty("aadharno", c.aadhar);
        String corrAddr = Startup.str(corr, "corraddr");
        r.addProperty("corraddress", corrAddr);
        r.addProperty("permaddress", Startup.str(corr, "ispermaddrcorradrr").equals("1") ? corrAddr : Startup.str(perm, "permaddr"));
        r.addProperty("restype", Startup.str(corr, "resownershiptype"));
        r.addProperty("resphone", Startup.str(corr, "phoneres"));
        r.addProperty("officephone", Startup.str(corr, "phoneoff"));
        person(r, "n", people(c, "5"), corrAddr);
        person(r, "g", people(c, "6"), corrAddr);
        bank(r, "p", saved(c, "bank1").size() > 0 ? saved(c, "bank1") : saved(c, "8"));
        bank(r, "a", saved(c, "bank2").size() > 0 ? saved(c, "bank2") : saved(c, "9"));
        List<String> segments = new ArrayList<>();
        JsonObject trade = saved(c, "4");
        for (Map.Entry<String, JsonElement> l : config.getAsJsonObject("labels").entrySet()) {
            if (!Startup.str(trade, l.getKey()).replace("|", "").isEmpty()) {
                segments.add(l.getValue().getAsString());
            }
        }
        r.addProperty("segmentnames", String.join(",", segments));
        r.addProperty("branchcity", c.city);
        JsonObject brok = new JsonObject();
        for (String id : new String[]{"13", "131", "132", "133"}) {
            brok = saved(c, id).size() > 0 ? saved(c, id) : brok;
        }
        r.addProperty("paymentmode", brok.size() == 0 ? "" : Startup.str(brok, "payment_mode").equals("1") ? "Online" : "Cheque");
        r.addProperty("investamt", Startup.str(brok, "margin"));
        r.addProperty("cheque", Startup.str(brok, "bank_det"));
        JsonObject dp = saved(c, "7");
        r.addProperty("dpname", Startup.str(dp, "dpname"));
        r.addProperty("boclientid", Startup.str(dp, "dpbenid"));
        r.addProperty("dpid", Startup.str(dp, "dpid"));
        r.addProperty("selectedscheme", 0);
        r.addProperty("dpschemeslist", dp.size() == 0 ? "" : "Scheme " + Startup.str(dp, "dpschemeselected"));
        return Startup.one(r);
    }

    /** First nominee (n) or guardian (g) in the review's keys; an empty name when there is none. */
    private static void person(JsonObject r, String k, JsonArray people, String corrAddr) {
        JsonObject p = people.size() > 0 ? people.get(0).getAsJsonObject() : new JsonObject();
        r.addProperty(k + "name", Startup.str(p, "name"));
        r.addProperty(k + "birthdate", Startup.str(p, "dob"));
        r.addProperty(k + "pan", Startup.str(p, "pan"));
        r.addProperty(k + "dajingrelation", Startup.str(p, "relation"));
        r.addProperty(k + "addrress", Startup.str(p, "commaddr").isEmpty() ? corrAddr : Startup.str(p, "commaddr"));
    }

    private static void bank(JsonObject r, String k, JsonObject b) {
        r.addProperty(k + "bankname", Startup.str(b, "bankname"));
        r.addProperty(k + "bankaddress", Startup.str(b, "bankbranchaddr"));
        r.addProperty(k + "bankactno", Startup.str(b, "accnumber"));
        r.addProperty(k + "ifsc", Startup.str(b, "ifsc"));
        r.addProperty(k + "micr", Startup.str(b, "micr"));
        r.addProperty(k + "bankacctype", b.size() == 0 ? "" : Startup.str(b, "acctype").equals("1") ? "SAVING" : "CURRENT");
    }

    private JsonElement approval(JsonObject req) {
        State.Client c = state.client(req);
        if (c == null) {
            return Startup.one(Startup.status(0, "No application for this PAN"));
        }
        for (Map.Entry<String, JsonElement> f : config.getAsJsonObject("required").entrySet()) {
            if (saved(c, f.getKey()).size() == 0) {
                return Startup.one(Startup.status(0, f.getValue().getAsString() + " not saved yet; fill it before sending for approval"));
            }
        }
        store(c).addProperty("approvalstatus", req.get("approvalstatus").getAsInt());
        return Startup.one(Startup.status(1, "Application sent for approval"));
    }

    // ---- the application PDFs ----

    private JsonElement generate(JsonObject req) {
        State.Client c = state.client(req);
        if (c == null) {
            return Startup.one(Startup.status(0, "No application for this PAN"));
        }
        JsonObject r = Startup.status(1, "");
        if (Startup.str(req, "isdownload").equals("1")) {
            r.addProperty("pdfurl", urls(c, c.formcomplete == 1));
            return Startup.one(r);
        }
        JsonObject e = store(c);
        List<String> docs = segments(c);
        boolean commSigned = docs.contains("COMM") && signed(e, "COMM");
        int complete = c.formcomplete == 1 ? 1 : commSigned ? 2 : 0;
        r.addProperty("consent", config.get("consent").getAsString());
        r.addProperty("formcomplete", complete);
        r.addProperty("name", c.nameonpan);
        r.addProperty("mobile", c.mobile);
        r.addProperty("aadhar", c.aadhar);
        r.addProperty("pdfurl", urls(c, complete == 1));
        r.addProperty("physicalsign", Integer.parseInt(conf(c, "physicalsign")));
        r.addProperty("signkrafile", signed(e, "KRA") ? "2" : conf(c, "signkrafile"));
        return Startup.one(r);
    }

    /** The documents to sign: the equity form, the commodity form when a commodity segment is chosen. */
    private List<String> segments(State.Client c) {
        List<String> docs = new ArrayList<>(List.of("EQUITY"));
        JsonObject trade = saved(c, "4");
        if (!(Startup.str(trade, "commodity") + Startup.str(trade, "commoditynb")).replace("|", "").isEmpty()) {
            docs.add("COMM");
        }
        return docs;
    }

    private static String file(State.Client c, String segment, boolean signed) {
        String kind = segment.equalsIgnoreCase("COMM") ? "_C" : segment.equalsIgnoreCase("KRA") ? "_KRA" : "";
        return c.pan.toUpperCase() + kind + (signed ? "_signed" : "") + ".pdf";
    }

    private String url(String file) {
        return state.fileUrl(file);
    }

    /** The documents' URLs, comma-joined (equity first); unsigned ones are written afresh. */
    private String urls(State.Client c, boolean signed) {
        List<String> list = new ArrayList<>();
        for (String segment : segments(c)) {
            if (!signed) {
                state.files.put(file(c, segment, false), pdf(c, segment, null));
            }
            list.add(url(file(c, segment, signed)));
        }
        return String.join(",", list);
    }

    /** The application as a PDF: the client, then every form's saved fields; the signature last. */
    private byte[] pdf(State.Client c, String segment, String signature) {
        List<String> lines = new ArrayList<>();
        lines.add("Account Opening Form (" + segment + ")");
        lines.add("Name: " + c.nameonpan + "   PAN: " + c.pan + "   Mobile: " + c.mobile + "   Email: " + c.email);
        for (JsonElement row : state.forms) {
            String id = row.getAsJsonObject().get("id").getAsString();
            JsonObject form = saved(c, id.equals("8") ? "bank1" : id.equals("9") ? "bank2" : id);
            form = form.size() == 0 ? saved(c, id) : form;
            if (form.size() > 0) {
                lines.add("");
                lines.add(row.getAsJsonObject().get("formname").getAsString());
                for (Map.Entry<String, JsonElement> f : form.entrySet()) {
                    if (!State.REQUEST_KEYS.contains(f.getKey())) {
                        JsonElement v = f.getValue();
                        lines.add("  " + f.getKey() + ": " + (v.isJsonPrimitive() ? v.getAsString() : v.toString()));
                    }
                }
            }
        }
        if (signature != null) {
            lines.add("");
            lines.add(signature);
        }
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            PDPageContentStream text = null;
            float y = 0;
            for (String line : lines) {
                for (int at = 0; at == 0 || at < line.length(); at += 110) {
                    if (text == null || y < 40) {
                        if (text != null) {
                            text.endText();
                            text.close();
                        }
                        PDPage page = new PDPage(PDRectangle.A4);
                        doc.addPage(page);
                        text = new PDPageContentStream(doc, page);
                        text.beginText();
                        text.setFont(font, 9);
                        text.newLineAtOffset(40, 800);
                        y = 800;
                    }
                    text.showText(line.substring(at, Math.min(line.length(), at + 110)).replaceAll("[^\\x20-\\x7E]", "?"));
                    text.newLineAtOffset(0, -12);
                    y -= 12;
                }
            }
            text.endText();
            text.close();
            doc.save(out);
            return out.toByteArray();
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    private JsonElement mail(JsonObject req) {
        State.Client c = state.client(req);
        if (c == null || c.formcomplete != 1) {
            return Startup.one(Startup.status(0, "The application is not signed yet"));
        }
        JsonObject e = store(c);
        e.addProperty("mailed", e.has("mailed") ? e.get("mailed").getAsInt() + 1 : 1);
        return Startup.one(Startup.status(1, "Signed PDF mailed to " + c.email));
    }

    // ---- e-sign ----

    private JsonElement aadhar(JsonObject req) {
        State.Client c = state.client(req);
        boolean same = c != null && c.aadhar.equals(Startup.str(req, "aadhar"));
        return Startup.one(same ? Startup.status(1, "Aadhaar number verified")
                : Startup.status(0, "Aadhaar number does not match the one given for this PAN"));
    }

    private JsonElement otp(JsonObject req) {
        State.Client c = state.client(req);
        if (c == null || c.aadhar.isEmpty()) {
            return Startup.one(Startup.status(0, "No Aadhaar number for this PAN"));
        }
        store(c).addProperty("otp", String.format("%06d", random.nextInt(1000000)));
        return Startup.one(Startup.status(1, "OTP sent to the mobile linked with Aadhaar " + masked(c)));
    }

    private JsonElement physical(JsonObject req) {
        State.Client c = state.client(req);
        if (c == null || !conf(c, "physicalsign").equals("1") && !signed(store(c), "COMM")) {
            return Startup.one(Startup.status(0, "Physical signing is not allowed for this application"));
        }
        store(c).addProperty("physical", Startup.str(req, "clientcode"));
        c.formcomplete = 1;
        return Startup.one(Startup.status(1, "Application marked to be signed physically"));
    }

    /** Signs the client's document of the segment: the signed PDF is written and, when all are signed, the form is complete. */
    private JsonObject sign(State.Client c, String segment, String how) {
        JsonObject e = store(c);
        if (!e.has("signed")) {
            e.add("signed", new JsonObject());
        }
        String date = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
        e.getAsJsonObject("signed").addProperty(segment.toUpperCase(), how + " " + date);
        state.files.put(file(c, segment, true), pdf(c, segment, "Digitally signed by " + signer(c) + " (Aadhaar " + masked(c) + ") using " + how + " on " + date));
        boolean all = true;
        for (String s : segments(c)) {
            all &= signed(e, s);
        }
        if (all) {
            c.formcomplete = 1;
        }
        JsonObject r = Startup.status(1, "");
        r.addProperty("segment", segment);
        r.addProperty("pdfurl", url(file(c, segment, true)));
        return r;
    }

    /** A new transaction on the client's document of the segment. */
    private String transaction(State.Client c, String segment, String isotp) {
        JsonObject e = store(c);
        if (!e.has("txn")) {
            e.add("txn", new JsonObject());
        }
        JsonObject t = new JsonObject();
        t.addProperty("segment", segment);
        t.addProperty("isotp", isotp);
        String id = "T" + System.currentTimeMillis() % 100000 + (++serial);
        e.getAsJsonObject("txn").add(id, t);
        return id;
    }

    private static JsonObject txn(State.Client c, String id) {
        JsonObject all = store(c).getAsJsonObject("txn");
        return all != null && all.has(id) ? all.getAsJsonObject(id) : null;
    }

    /**
     * The e-sign service. The app's web view posts its reqdata (esignvendor NSDL or CDSL) and gets
     * the signing page; the page posts back its transid with the OTP (or the fingerprint capture
     * done on the device) and answers with the JSON array the app reads. The NSDL eSign-app path
     * (esignvendor = the nsdlesignapp setting) gets the eSign XML for that app.
     */
    private String esignerWeb(Map<String, String> form) {
        JsonObject req = new JsonObject();
        form.forEach(req::addProperty);
        State.Client c = state.client(req);
        if (c == null) {
            return result(Startup.status(0, "No application for this PAN"), true);
        }
        String vendor = form.getOrDefault("esignvendor", "");
        if (form.containsKey("transid")) {
            JsonObject t = txn(c, form.get("transid"));
            if (t == null) {
                return result(Startup.status(0, "Unknown eSign transaction"), true);
            }
            if (t.get("isotp").getAsString().equals("1") && !form.getOrDefault("otp", "").equals(Startup.str(store(c), "otp"))) {
                return page(c, form.get("transid"), t, "Invalid OTP, please enter the OTP sent to you");
            }
            return result(signOrAsk(c, form.get("transid"), t, t.get("isotp").getAsString().equals("1") ? "OTP" : "biometric"), true);
        }
        if (!form.getOrDefault("consentyn", "").equals("1")) {
            return result(Startup.status(0, "Consent is required to eSign"), !vendor.matches("\\d+"));
        }
        String segment = form.getOrDefault("segment", "EQUITY");
        String isotp = form.getOrDefault("isotp", "1");
        if (vendor.equalsIgnoreCase("NSDL") || vendor.equalsIgnoreCase("CDSL")) {
            String id = transaction(c, segment, isotp);
            if (isotp.equals("1")) {
                otp(req);
            }
            return page(c, id, txn(c, id), "");
        }
        if (!c.aadhar.equals(form.getOrDefault("aadhar", ""))) {
            return Startup.status(0, "Aadhaar number does not match the one given for this PAN").toString();
        }
        String id = transaction(c, segment, isotp);
        JsonObject r = Startup.status(1, "");
        r.addProperty("reqType", 1);
        r.addProperty("error", "");
        r.addProperty("pdfString", "<Esign ver=\"2.1\" sc=\"Y\" ts=\"" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date())
                + "\" txn=\"" + id + "\" ekycIdType=\"A\" aspId=\"" + config.get("auacode").getAsString() + "\" AuthMode=\"2\">"
                + "<Docs><InputHash id=\"1\" hashAlgorithm=\"SHA256\" docInfo=\"" + file(c, segment, false) + "\">"
                + sha256(pdf(c, segment, null)) + "</InputHash></Docs></Esign>");
        return r.toString();
    }

    /** The signing page (not a JSON array, so the web view keeps it open until its answer). */
    private static String page(State.Client c, String id, JsonObject t, String error) {
        boolean otp = t.get("isotp").getAsString().equals("1");
        return "<html><body><h3>eSign</h3><p>" + error + "</p><p>Document " + file(c, t.get("segment").getAsString(), false)
                + " of " + c.pan + ", Aadhaar " + masked(c) + "</p><form method=\"post\" action=\"ESignerWeb\">"
                + "<input type=\"hidden\" name=\"pan\" value=\"" + c.pan + "\"><input type=\"hidden\" name=\"transid\" value=\"" + id + "\">"
                + (otp ? "<p>Enter the OTP sent to the mobile linked with your Aadhaar</p><input name=\"otp\">"
                : "<p>Place your finger on the fingerprint device</p>")
                + "<input type=\"submit\" value=\"Sign\"></form></body></html>";
    }

    /** Signs the transaction's document, or asks to proceed when the Aadhaar holder's name differs from the personal details' name. */
    private JsonObject signOrAsk(State.Client c, String id, JsonObject t, String how) {
        String segment = t.get("segment").getAsString();
        String[] parts = Startup.str(saved(c, "1"), "name").split("[~|]", 2);
        String ekyc = parts.length == 2 ? parts[1].replaceAll("[~|]+", " ").trim() : c.nameonpan;
        if (!letters(signer(c)).equals(letters(ekyc))) {
            t.addProperty("how", how);
            JsonObject r = Startup.status(0, "Ekyc Name " + ekyc + " and Signer Name " + signer(c) + " do not match");
            r.addProperty("segment", segment);
            r.addProperty("transid", id);
            return r;
        }
        return sign(c, segment, how);
    }

    private static String result(JsonObject r, boolean array) {
        return array ? Startup.one(r).toString() : r.toString();
    }

    /** The NSDL eSign app's signed response for a transaction of ESignerWeb. */
    private String sdkResponse(Map<String, String> form) {
        JsonObject req = new JsonObject();
        req.addProperty("pan", form.getOrDefault("pan", ""));
        State.Client c = state.client(req);
        String resp = form.getOrDefault("msg", "");
        Matcher txn = Pattern.compile("\\btxn=\"([^\"]*)\"").matcher(resp);
        JsonObject t = c != null && txn.find() ? txn(c, txn.group(1)) : null;
        if (t == null) {
            return Startup.status(0, "No eSign transaction for this response").toString();
        }
        Matcher status = Pattern.compile("\\bstatus=\"([^\"]*)\"").matcher(resp);
        if (!status.find() || !status.group(1).equals("1")) {
            Matcher err = Pattern.compile("\\berrMsg=\"([^\"]*)\"").matcher(resp);
            return Startup.status(0, "eSign failed: " + (err.find() ? err.group(1) : "no status")).toString();
        }
        return signOrAsk(c, txn.group(1), t, "biometric").toString();
    }

    /** The user chose to proceed although the names differ: the pending transaction is signed. */
    private String postValidate(Map<String, String> form) {
        JsonObject req = new JsonObject();
        req.addProperty("pan", form.getOrDefault("pan", ""));
        State.Client c = state.client(req);
        JsonObject t = c == null ? null : txn(c, form.getOrDefault("transid", ""));
        if (t == null || !t.has("how")) {
            return Startup.status(0, "No eSign transaction to validate").toString();
        }
        return sign(c, t.get("segment").getAsString(), t.get("how").getAsString()).toString();
    }

    // ---- Quatalor ----

    private JsonElement quatalor(JsonObject req) {
        State.Client c = state.client(req);
        if (c == null) {
            return Startup.one(Startup.status(0, "No application for this PAN"));
        }
        String segment = Startup.str(req, "segment");
        String id = transaction(c, segment, Startup.str(req, "isotp"));
        JsonObject r = Startup.status(1, "");
        r.addProperty("isotp", req.get("isotp").getAsInt());
        r.addProperty("outpdf", file(c, segment, true));
        r.addProperty("outpdfurl", url(file(c, segment, true)));
        r.addProperty("auacode", config.get("auacode").getAsString());
        state.files.put(file(c, segment, false), pdf(c, segment, null));
        r.addProperty("documenturl", url(file(c, segment, false)));
        r.add("messages", new JsonArray());
        JsonObject signer = new JsonObject();
        signer.addProperty("name", c.nameonpan);
        signer.addProperty("email", c.email);
        signer.addProperty("signUrl", url("x").replace("/files/x", "/eKYCServer_WebAPIs/QuatalorSign?pan=" + c.pan + "&documentId=" + id));
        signer.addProperty("active", true);
        signer.addProperty("signed", false);
        signer.addProperty("rejected", false);
        signer.addProperty("revoked", false);
        signer.addProperty("expired", false);
        signer.addProperty("expiryDate", new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 86400000L)));
        JsonObject data = new JsonObject();
        data.addProperty("documentId", id);
        data.add("requests", new JsonArray());
        data.getAsJsonArray("requests").add(signer);
        r.add("data", data);
        return Startup.one(r);
    }

    /** The signing page: its buttons answer through the app's JS bridge, "success:<signed file>" or "cancelled:<document>". */
    private String quatalorPage(Map<String, String> form) {
        JsonObject req = new JsonObject();
        req.addProperty("pan", form.getOrDefault("pan", ""));
        State.Client c = state.client(req);
        JsonObject t = c == null ? null : txn(c, form.getOrDefault("documentId", ""));
        if (t == null) {
            return "<html><body><p>This signing link is not valid</p></body></html>";
        }
        String segment = t.get("segment").getAsString();
        return "<html><body><h3>Sign " + file(c, segment, false) + "</h3><p>Signer " + c.nameonpan + "</p>"
                + "<button onclick=\"Android.response('success:" + file(c, segment, true) + "')\">Sign</button>"
                + "<button onclick=\"Android.response('cancelled:" + form.get("documentId") + "')\">Cancel</button></body></html>";
    }

    private JsonElement quatalorLog(JsonObject req) {
        State.Client c = state.client(req);
        JsonObject t = c == null ? null : txn(c, Startup.str(req, "documentId"));
        if (t == null) {
            return new JsonArray();
        }
        JsonObject e = store(c);
        if (!e.has("log")) {
            e.add("log", new JsonArray());
        }
        e.getAsJsonArray("log").add(req);
        if (!Startup.str(req, "status").equals("1")) {
            return Startup.one(Startup.status(0, "eSign was not completed; please sign again"));
        }
        sign(c, t.get("segment").getAsString(), "Quatalor");
        return Startup.one(Startup.status(1, ""));
    }

    private JsonElement formStatus(JsonObject req) {
        State.Client c = state.client(req);
        if (c == null) {
            return Startup.one(Startup.status(0, "No application for this PAN"));
        }
        sign(c, Startup.str(req, "segment"), "Quatalor");
        return Startup.one(Startup.status(1, ""));
    }

    // ---- helpers ----

    private static JsonObject store(State.Client c) {
        return c.saved.computeIfAbsent("esign", k -> new JsonObject());
    }

    private static JsonObject saved(State.Client c, String id) {
        JsonObject o = c.saved.get(id);
        return o != null ? o : new JsonObject();
    }

    /** The company setting, unless the client's esign store overrides it. */
    private String conf(State.Client c, String key) {
        JsonObject e = store(c);
        return e.has(key) ? e.get(key).getAsString() : config.get(key).getAsString();
    }

    private static boolean signed(JsonObject e, String segment) {
        return e.has("signed") && e.getAsJsonObject("signed").has(segment.toUpperCase());
    }

    /** Nominees (5) or guardians (6) as saved: the request's "data", a "nominees" list, or "nominee<id>" stores. */
    private static JsonArray people(State.Client c, String form) {
        JsonObject s = saved(c, form);
        for (String key : new String[]{"data", "nominees", "guardians"}) {
            if (s.has(key) && s.get(key).isJsonArray()) {
                return s.getAsJsonArray(key);
            }
        }
        JsonArray list = new JsonArray();
        c.saved.forEach((k, v) -> {
            if (form.equals("5") && k.startsWith("nominee")) {
                list.add(v);
            }
        });
        return list;
    }

    /** "Prefix~First~Middle~Last" (or with '|') as the review shows it: the parts given, '|'-joined. */
    private static String name(String saved) {
        return String.join("|", saved.replace('~', '|').replaceAll("\\|+", "|").replaceAll("^\\||\\|$", "").split("\\|"));
    }

    /** The name of the Aadhaar holder who signs: the e-KYC name, else the name on the PAN. */
    private static String signer(State.Client c) {
        return c.kyc.has("name") ? c.kyc.get("name").getAsString() : c.nameonpan;
    }

    private static String letters(String s) {
        return s.toUpperCase().replaceAll("[^A-Z]", "");
    }

    private static String masked(State.Client c) {
        return c.aadhar.length() < 4 ? c.aadhar : "XXXXXXXX" + c.aadhar.substring(c.aadhar.length() - 4);
    }

    private static String sha256(byte[] bytes) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
