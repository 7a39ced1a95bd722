/*
 * Part of the stand-in for the app's back-end server (see EkycServer): the documents of form 12.
 * HTTP DocumentMaster (tag 0: one record per category and proof type, from documents.json),
 * ProcessDocument (tag 1 the client's saved files, 4 one file with its bytes, 5 delete one),
 * SaveDocDetails (the records sent again without bytes: their proof is updated); TCP 304 (one file
 * in 20000-byte chunks, reassembled per connection, its double base64 decoded and stored) and 307
 * (form 12 done when every mandatory category holds a file; answers the next form).
 * A client's files are kept in client.saved "documents": imagename -> {catid, proofid, proofname,
 * imagename, typetag, width, height, image (base64 of the file's bytes)}; 307's request under "12".
 */
package ekycserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import org.apache.mina.core.session.IoSession;

class Documents {

    /** The chunks of one 304 upload on a connection, by chunk index. */
    private static class Upload {
        final TreeMap<Integer, byte[]> chunks = new TreeMap<>();
        int header, total, received;
    }

    private final State state;
    private final JsonArray categories;

    Documents(State state) throws IOException {
        this.state = state;
        categories = State.load(state.dir, "documents").getAsJsonObject().getAsJsonArray("categories");
    }

    void register(Map<Integer, EkycServer.Message> messages, Map<String, EkycServer.Servlet> servlets,
            Map<Integer, EkycServer.RawMessage> raw) {
        servlets.put("DocumentMaster", form -> master().toString());
        servlets.put("ProcessDocument", this::process);
        servlets.put("SaveDocDetails", this::saveDetails);
        raw.put(304, this::chunk);
        messages.put(307, this::formDone);
    }

    /** One record per (category, proof type); record 0's catcount sizes the app's rows. */
    private JsonArray master() {
        JsonArray reply = new JsonArray();
        for (JsonElement e : categories) {
            JsonObject cat = e.getAsJsonObject();
            for (JsonElement p : cat.getAsJsonArray("proofs")) {
                JsonObject row = p.getAsJsonObject().deepCopy();
                row.addProperty("catcount", categories.size());
                for (String key : new String[]{"catid", "catname", "mandatory", "crop", "singleimage", "shortfilename"}) {
                    row.add(key, cat.get(key));
                }
                reply.add(row);
            }
        }
        return reply;
    }

    private JsonObject docs(State.Client c) {
        return c.saved.computeIfAbsent("documents", k -> new JsonObject());
    }

    private State.Client client(Map<String, String> form) {
        JsonObject req = new JsonObject();
        req.addProperty("pan", form.getOrDefault("pan", ""));
        return state.client(req);
    }

    private String process(Map<String, String> form) {
        State.Client c = client(form);
        String tag = form.getOrDefault("tag", "");
        String name = form.getOrDefault("imagename", "");
        JsonArray reply = new JsonArray();
        if (c == null) {
            return reply.toString();
        }
        JsonObject docs = docs(c);
        if (tag.equals("1")) {
            for (Map.Entry<String, JsonElement> e : docs.entrySet()) {
                JsonObject doc = e.getValue().getAsJsonObject();
                JsonObject row = new JsonObject();
                for (String key : new String[]{"catid", "proofid", "imagename", "proofname"}) {
                    row.addProperty(key, doc.get(key).getAsString());
                }
                row.addProperty("image", "");
                row.addProperty("change", 0);
                reply.add(row);
            }
        } else if (tag.equals("4") && docs.has(name)) {
            JsonObject doc = docs.getAsJsonObject(name);
            JsonObject row = new JsonObject();
            for (String key : new String[]{"catid", "proofid", "imagename", "image"}) {
                row.addProperty(key, doc.get(key).getAsString());
            }
            reply.add(row);
        } else if (tag.equals("5")) {
            docs.remove(name);
        }
        return reply.toString();
    }

    /** The records without new bytes: a file the server holds takes the proof type sent. */
    private String saveDetails(Map<String, String> form) {
        State.Client c = client(form);
        if (c == null) {
            return Startup.one(Startup.status(0, "Unknown PAN")).toString();
        }
        int n = 0;
        for (JsonElement e : JsonParser.parseString(form.getOrDefault("jsonstring", "[]")).getAsJsonArray()) {
            JsonObject rec = e.getAsJsonObject();
            JsonObject doc = docs(c).getAsJsonObject(Startup.str(rec, "imagename"));
            if (doc != null) {
                doc.addProperty("proofid", Startup.str(rec, "proofid"));
                doc.addProperty("proofname", Startup.str(rec, "proofname"));
                n++;
            }
        }
        return Startup.one(Startup.status(1, n + " documents updated")).toString();
    }

    /**
     * One 304 chunk: [index int][total length int][DC][data]; the header's length is where chunk 0's
     * JSON starts. Answers once the whole request has come, null before.
     */
    private JsonElement chunk(IoSession session, byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int index = b.getInt(0);
        Upload up = index == 0 ? new Upload() : (Upload) session.getAttribute("upload304");
        if (up == null) {
            return reply(0, "Upload began with chunk " + index);
        }
        if (index == 0) {
            session.setAttribute("upload304", up);
            up.total = b.getInt(4);
            up.header = 8;
            while (up.header < data.length && data[up.header] != '{') {
                up.header++;
            }
        }
        up.chunks.put(index, java.util.Arrays.copyOfRange(data, up.header, data.length));
        up.received += data.length - up.header;
        if (up.received < up.total) {
            return null;
        }
        session.removeAttribute("upload304");
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] part : up.chunks.values()) {
            all.writeBytes(part);
        }
        String text = new String(all.toByteArray(), 0, up.total, StandardCharsets.UTF_8);
        JsonObject req = JsonParser.parseString(text).getAsJsonObject();
        State.Client c = state.client(req);
        if (c == null) {
            return reply(0, "Unknown PAN");
        }
        JsonObject doc = JsonParser.parseString(Startup.str(req, "jsonstring")).getAsJsonObject();
        byte[] bytes = Base64.getMimeDecoder().decode(Startup.str(doc, "image"));
        String once = new String(bytes, StandardCharsets.ISO_8859_1).trim();
        if (!once.isEmpty() && once.matches("[A-Za-z0-9+/=\\s]+")) {
            bytes = Base64.getMimeDecoder().decode(once);
        }
        if (bytes.length == 0) {
            return reply(0, "The file " + Startup.str(doc, "imagename") + " is empty");
        }
        JsonObject stored = new JsonObject();
        for (String key : new String[]{"catid", "proofid", "proofname", "imagename", "typetag", "width", "height"}) {
            stored.addProperty(key, Startup.str(doc, key));
        }
        stored.addProperty("image", Base64.getEncoder().encodeToString(bytes));
        docs(c).add(Startup.str(doc, "imagename"), stored);
        return reply(1, "");
    }

    /** 307: form 12 is done when each mandatory category holds a file. */
    private JsonElement formDone(JsonObject req) {
        State.Client c = state.client(req);
        if (c == null) {
            return reply(0, "Unknown PAN");
        }
        for (JsonElement e : categories) {
            JsonObject cat = e.getAsJsonObject();
            boolean held = false;
            for (Map.Entry<String, JsonElement> d : docs(c).entrySet()) {
                held |= Startup.str(d.getValue().getAsJsonObject(), "catid").equals(Startup.str(cat, "catid"));
            }
            if (cat.get("mandatory").getAsInt() == 1 && !held) {
                return reply(0, Startup.str(cat, "catname").replace("*", "") + " proof is missing");
            }
        }
        c.saved.put("12", req);
        JsonObject reply = reply(1, "");
        reply.addProperty("nextform", state.next(c, 12));
        return reply;
    }

    private static JsonObject reply(int result, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        reply.addProperty("msg", msg);
        return reply;
    }
}
