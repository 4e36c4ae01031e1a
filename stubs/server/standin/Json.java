// Part of the stand-in server: small helpers over Gson's tree model (gson 2.8.0).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class Json {

    /** Compact output: the app reads the body line by line and joins the lines. */
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private Json() {
    }

    static JsonElement parse(String text) {
        return new JsonParser().parse(text);
    }

    static String text(JsonElement element) {
        return GSON.toJson(element);
    }

    /** A deep copy (gson 2.8.0 has no public deepCopy). */
    @SuppressWarnings("unchecked")
    static <T extends JsonElement> T copy(T element) {
        if (element == null) {
            return null;
        }
        return (T) parse(text(element));
    }

    /** The value as text: a string as is, a number or boolean as written, other JSON as JSON text; null when missing. */
    static String str(JsonObject object, String key) {
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
            return null;
        }
        JsonElement value = object.get(key);
        return value.isJsonPrimitive() ? value.getAsString() : text(value);
    }

    static String str(JsonObject object, String key, String fallback) {
        String value = str(object, key);
        return value == null ? fallback : value;
    }

    static long num(JsonObject object, String key, long fallback) {
        String value = str(object, key);
        if (value == null) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** true for JSON true, "true", "Y" or "YES". */
    static boolean flag(JsonObject object, String key, boolean fallback) {
        String value = str(object, key);
        if (value == null) {
            return fallback;
        }
        return "true".equalsIgnoreCase(value) || "Y".equalsIgnoreCase(value) || "YES".equalsIgnoreCase(value);
    }

    static JsonObject obj(JsonObject object, String key) {
        if (object == null || !object.has(key) || !object.get(key).isJsonObject()) {
            return null;
        }
        return object.getAsJsonObject(key);
    }

    static JsonArray arr(JsonObject object, String key) {
        if (object == null || !object.has(key) || !object.get(key).isJsonArray()) {
            return null;
        }
        return object.getAsJsonArray(key);
    }

    /** The objects of an array (other elements skipped); empty for null. */
    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (array != null) {
            for (JsonElement element : array) {
                if (element.isJsonObject()) {
                    list.add(element.getAsJsonObject());
                }
            }
        }
        return list;
    }

    /** The strings of an array; empty for null. */
    static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<String>();
        if (array != null) {
            for (JsonElement element : array) {
                if (element.isJsonPrimitive()) {
                    list.add(element.getAsString());
                }
            }
        }
        return list;
    }

    /** Builds an object from key, value pairs; values may be String, Number, Boolean, JsonElement or null. */
    static JsonObject object(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            object.add((String) keysAndValues[i], value(keysAndValues[i + 1]));
        }
        return object;
    }

    static JsonArray array(Iterable<? extends JsonElement> elements) {
        JsonArray array = new JsonArray();
        for (JsonElement element : elements) {
            array.add(element);
        }
        return array;
    }

    static JsonElement value(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return new JsonPrimitive(value.toString());
    }

    /** Replaces a nested JSON value at key by its JSON text, as the server sends layouts. */
    static void stringify(JsonObject object, String key) {
        if (object != null && object.has(key) && !object.get(key).isJsonPrimitive() && !object.get(key).isJsonNull()) {
            object.addProperty(key, text(object.get(key)));
        }
    }
}
