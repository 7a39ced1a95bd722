/*
 * Part of the stand-in for the app's back-end server (see EkycServer): the disclosure forms.
 * 129/130 regulatory disclosure (form 10), 1291/1301 its variant with net worth (form 101),
 * 133/134 introducer, alerts, settlement and auto square-off (form 11), 138/139 standard questions
 * (form 16). The dropdown lists and blank values are in disclosures.json, the questions in
 * questions.json. A save keeps its request under the form id; a fetch gives back what was saved.
 */
package ekycserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;

class Disclosures {

    private final State state;
    private final JsonObject masters;
    private final JsonArray questions;

    Disclosures(State state) throws IOException {
        this.state = state;
        masters = State.load(state.dir, "disclosures").getAsJsonObject();
        questions = State.load(state.dir, "questions").getAsJsonArray();
    }

    void register(Map<Integer, EkycServer.Message> messages) {
        messages.put(129, req -> fetch(req, "10", "regulatory"));
        messages.put(1291, req -> fetch(req, "101", "regulatory"));
        messages.put(133, req -> fetch(req, "11", "introducer"));
        messages.put(130, req -> state.save(req, 10, "Regulatory disclosure saved"));
        messages.put(1301, req -> state.save(req, 101, "Regulatory disclosure saved"));
        messages.put(134, req -> state.save(req, 11, "Introducer details saved"));
        messages.put(139, req -> state.save(req, 16, "Standard questions saved"));
        messages.put(138, this::questions);
    }

    /** The blank values of a new application, overlaid with what the form saved, and the lists. */
    private JsonElement fetch(JsonObject req, String formId, String master) {
        State.Client c = state.client(req);
        if (c == null) {
            return Startup.one(Startup.status(0, "No application for this PAN"));
        }
        JsonObject reply = Startup.status(1, "");
        JsonObject m = masters.getAsJsonObject(master);
        copy(m.getAsJsonObject("blank"), reply);
        copy(c.saved.get(formId), reply);
        for (Map.Entry<String, JsonElement> list : m.getAsJsonObject("lists").entrySet()) {
            String value = list.getValue().getAsString();
            reply.addProperty(list.getKey(), value.startsWith("files/") ? state.fileUrl(value.substring("files/".length())) : value);
        }
        return Startup.one(reply);
    }

    /** Every question of the master with the answer saved for it (by sqno), else empty. */
    private JsonElement questions(JsonObject req) {
        State.Client c = state.client(req);
        if (c == null) {
            return Startup.one(Startup.status(0, "No application for this PAN"));
        }
        JsonObject saved = c.saved.get("16");
        JsonArray answers = saved == null ? new JsonArray() : JsonParser.parseString(Startup.str(saved, "data")).getAsJsonArray();
        JsonArray reply = new JsonArray();
        for (JsonElement e : questions) {
            JsonObject q = reply.size() == 0 ? Startup.status(1, "") : new JsonObject();
            copy(e.getAsJsonObject(), q);
            q.addProperty("optionselected", "");
            q.addProperty("optiondetail", "");
            for (JsonElement a : answers) {
                if (a.getAsJsonObject().get("sqno").getAsInt() == q.get("sqno").getAsInt()) {
                    q.addProperty("optionselected", Startup.str(a.getAsJsonObject(), "optionselected"));
                    q.addProperty("optiondetail", Startup.str(a.getAsJsonObject(), "optiondetail"));
                }
            }
            reply.add(q);
        }
        return reply;
    }

    private static void copy(JsonObject from, JsonObject to) {
        if (from != null) {
            for (Map.Entry<String, JsonElement> field : from.entrySet()) {
                if (!State.REQUEST_KEYS.contains(field.getKey())) {
                    to.add(field.getKey(), field.getValue());
                }
            }
        }
    }
}
