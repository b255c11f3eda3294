// Replacement server for the app's backend (a stand-in), in-memory: JSON helpers for the records it keeps.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Str {
    private Str() {
    }

    /** Copy with every object key upper-cased, at every depth. */
    static JsonElement up(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                o.add(m.getKey().toUpperCase(Locale.ROOT), up(m.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(up(x));
            }
            return a;
        }
        return e;
    }

    /** A field as text, "" when absent or null. */
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String k) {
        String v = s(o, k);
        try {
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int i(JsonObject o, String k) {
        return (int) Math.round(d(o, k));
    }

    static int i(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A record built from key/value pairs (strings, numbers, booleans or JSON). */
    static JsonObject of(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n + 1 < kv.length; n += 2) {
            o.add((String) kv[n], StubServer.json(kv[n + 1]));
        }
        return o;
    }

    /** Copies the given fields (missing ones as ""). */
    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            JsonElement e = from.get(k);
            o.add(k, e == null ? new JsonPrimitive("") : e.deepCopy());
        }
        return o;
    }

    /** Overwrites the fields of "to" with those of "from" (not ID). */
    static JsonObject merge(JsonObject to, JsonObject from) {
        for (Map.Entry<String, JsonElement> m : from.entrySet()) {
            if (!m.getKey().equals("ID")) {
                to.add(m.getKey(), m.getValue().deepCopy());
            }
        }
        return to;
    }

    /** Records whose fields equal the given key/value pairs. */
    static List<JsonObject> where(Collection<JsonObject> rows, String... kv) {
        List<JsonObject> out = new ArrayList<>();
        outer:
        for (JsonObject o : rows) {
            for (int n = 0; n + 1 < kv.length; n += 2) {
                if (!s(o, kv[n]).equals(kv[n + 1])) {
                    continue outer;
                }
            }
            out.add(o);
        }
        return out;
    }

    static JsonObject first(Collection<JsonObject> rows, String... kv) {
        List<JsonObject> l = where(rows, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Newest first by a time field. */
    static List<JsonObject> newest(List<JsonObject> rows, String timeKey) {
        rows.sort(Comparator.comparing((JsonObject o) -> s(o, timeKey)).reversed());
        return rows;
    }

    /** One page (pageIndex 1-based; 0 or less is the first page) as a JSON array. */
    static JsonArray page(List<JsonObject> rows, String pageSize, String pageIndex) {
        int size = i(pageSize, rows.size());
        int from = Math.max(i(pageIndex, 1) - 1, 0) * Math.max(size, 0);
        JsonArray a = new JsonArray();
        for (int n = from; n < rows.size() && n < from + size; n++) {
            a.add(rows.get(n));
        }
        return a;
    }

    static JsonArray arr(Collection<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(o);
        }
        return a;
    }
}
