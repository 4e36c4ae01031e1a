// Part of the stand-in server: the in-memory JSON store, loaded from seed directories.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Everything the server knows, as one merged JSON object. Each seed file is a JSON object whose
 * top-level keys are merged in file-name order, directory after directory:
 * <ul>
 * <li>a top-level array (firms, users, employees, sessions, countries, states, timezones,
 * homePageSettings, ...) is appended to;</li>
 * <li>a top-level object (configs, commonContent, tags, records, ...) is merged key by key: when both
 * values under a key are arrays they are appended (records.invoices, tags.6), otherwise the later
 * value replaces the earlier one (configs.invoices).</li>
 * </ul>
 * Look-ups by id take the last entry with that id, so a later seed can replace a firm or user.
 * Callers hold the store's lock (the server runs one request at a time).
 */
final class Store {

    /** Ids handed out by the server start here; seeds use smaller ones. */
    private static final long FIRST_ID = 500000L;

    static final class Session {
        final String key;
        final String userId;
        final String firmId;
        /** Free per-session state for handlers. */
        final JsonObject state = new JsonObject();

        Session(String key, String userId, String firmId) {
            this.key = key;
            this.userId = userId;
            this.firmId = firmId;
        }
    }

    private final JsonObject data = new JsonObject();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, String> accessTokens = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = FIRST_ID;

    // ---------------------------------------------------------------- loading

    /** Loads every *.json file of a directory, in name order. */
    void load(Path directory) throws IOException {
        List<Path> files = new ArrayList<Path>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(directory, "*.json")) {
            for (Path file : stream) {
                files.add(file);
            }
        }
        Collections.sort(files);
        for (Path file : files) {
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            JsonElement seed;
            try {
                seed = Json.parse(text);
            } catch (RuntimeException e) {
                throw new IOException("bad JSON in " + file + ": " + e.getMessage(), e);
            }
            if (!seed.isJsonObject()) {
                throw new IOException(file + " must hold a JSON object");
            }
            merge(seed.getAsJsonObject());
            System.err.println("[standin] loaded " + file);
        }
        indexSessions();
    }

    void merge(JsonObject seed) {
        for (Entry<String, JsonElement> entry : seed.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            JsonElement existing = data.get(key);
            if (value.isJsonArray() && existing != null && existing.isJsonArray()) {
                existing.getAsJsonArray().addAll(value.getAsJsonArray());
            } else if (value.isJsonObject() && existing != null && existing.isJsonObject()) {
                JsonObject target = existing.getAsJsonObject();
                for (Entry<String, JsonElement> inner : value.getAsJsonObject().entrySet()) {
                    JsonElement old = target.get(inner.getKey());
                    if (old != null && old.isJsonArray() && inner.getValue().isJsonArray()) {
                        old.getAsJsonArray().addAll(inner.getValue().getAsJsonArray());
                    } else {
                        target.add(inner.getKey(), inner.getValue());
                    }
                }
            } else {
                data.add(key, value);
            }
        }
    }

    /** Seeded sessions: {"sessionKey", "userId" or "emailId", "firmId"}. */
    private void indexSessions() {
        for (JsonObject seeded : list("sessions")) {
            String key = Json.str(seeded, "sessionKey");
            JsonObject user = Json.str(seeded, "userId") != null
                    ? user(Json.str(seeded, "userId")) : userByEmail(Json.str(seeded, "emailId"));
            if (key == null || user == null) {
                System.err.println("[standin] seed session skipped (no key or unknown user): " + seeded);
                continue;
            }
            String firmId = Json.str(seeded, "firmId");
            if (firmId == null && !memberships(user).isEmpty()) {
                firmId = Json.str(memberships(user).get(0), "firmId");
            }
            sessions.put(key, new Session(key, Json.str(user, "userId"), firmId));
        }
    }

    // ---------------------------------------------------------------- generic access

    /** The objects of a top-level array; empty when absent. The objects are the stored ones. */
    List<JsonObject> list(String name) {
        return Json.objects(Json.arr(data, name));
    }

    /** A top-level object (stored one), or null. */
    JsonObject section(String name) {
        return Json.obj(data, name);
    }

    /** The last object of a top-level array whose idKey equals id, or null. */
    JsonObject find(String name, String idKey, String id) {
        if (id == null) {
            return null;
        }
        List<JsonObject> all = list(name);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (id.equals(Json.str(all.get(i), idKey))) {
                return all.get(i);
            }
        }
        return null;
    }

    synchronized String nextId() {
        return String.valueOf(nextId++);
    }

    String randomKey() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder key = new StringBuilder();
        for (byte b : bytes) {
            key.append(String.format("%02x", b & 0xff));
        }
        return key.toString();
    }

    // ---------------------------------------------------------------- firms, users, employees

    JsonObject firm(String firmId) {
        return find("firms", "firmId", firmId);
    }

    JsonObject user(String userId) {
        return find("users", "userId", userId);
    }

    /** Email ids compare without case. */
    JsonObject userByEmail(String emailId) {
        if (emailId == null) {
            return null;
        }
        List<JsonObject> all = list("users");
        for (int i = all.size() - 1; i >= 0; i--) {
            if (emailId.trim().equalsIgnoreCase(Json.str(all.get(i), "emailId"))) {
                return all.get(i);
            }
        }
        return null;
    }

    /** The user's "firms" entries: {"firmId", "employeeId", "roleNames", "privileges", ...}. */
    List<JsonObject> memberships(JsonObject user) {
        return Json.objects(Json.arr(user, "firms"));
    }

    JsonObject membership(JsonObject user, String firmId) {
        for (JsonObject membership : memberships(user)) {
            if (firmId != null && firmId.equals(Json.str(membership, "firmId"))) {
                return membership;
            }
        }
        return null;
    }

    List<JsonObject> employees(String firmId) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject employee : list("employees")) {
            if (firmId != null && firmId.equals(Json.str(employee, "firmId"))) {
                result.add(employee);
            }
        }
        return result;
    }

    JsonObject employee(String firmId, String employeeId) {
        JsonObject found = null;
        for (JsonObject employee : employees(firmId)) {
            if (employeeId != null && employeeId.equals(Json.str(employee, "employeeId"))) {
                found = employee;
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- sessions

    Session newSession(String userId, String firmId) {
        Session session = new Session(randomKey(), userId, firmId);
        sessions.put(session.key, session);
        return session;
    }

    Session session(String key) {
        return key == null ? null : sessions.get(key);
    }

    void endSession(String key) {
        if (key != null) {
            sessions.remove(key);
        }
    }

    /** A one-time token given with a firm list, to be sent back with the chosen firm. */
    String newAccessToken(String userId) {
        String token = randomKey();
        accessTokens.put(token, userId);
        return token;
    }

    /** True when the token was issued to this user. */
    boolean checkAccessToken(String token, String userId) {
        String owner = accessTokens.get(token);
        return owner != null && owner.equals(userId);
    }

    /** Drops a token once it has served its sign-in. */
    void dropAccessToken(String token) {
        if (token != null) {
            accessTokens.remove(token);
        }
    }

    // ---------------------------------------------------------------- configs

    /**
     * A copy of the named config ("customers", "invoices", "tasks", ...): the firm's own
     * ("configs" inside the firm object) when it has one, else the global one; null when neither.
     */
    JsonObject config(String name, String firmId) {
        JsonObject firmConfigs = Json.obj(firm(firmId), "configs");
        JsonObject config = Json.obj(firmConfigs, name);
        if (config == null) {
            config = Json.obj(section("configs"), name);
        }
        return Json.copy(config);
    }

    // ---------------------------------------------------------------- records per module

    /** The stored array of a module's records (created when missing). */
    private JsonArray recordArray(String module) {
        JsonObject records = section("records");
        if (records == null) {
            records = new JsonObject();
            data.add("records", records);
        }
        JsonArray array = Json.arr(records, module);
        if (array == null) {
            array = new JsonArray();
            records.add(module, array);
        }
        return array;
    }

    /** The stored records of a module that belong to the firm; a customer has its addresses list, empty when it has none. */
    List<JsonObject> records(String module, String firmId) {
        List<JsonObject> result = new ArrayList<JsonObject>();
        for (JsonObject record : Json.objects(recordArray(module))) {
            if (firmId != null && firmId.equals(Json.str(record, "firmId"))) {
                if ("customers".equals(module) && Json.arr(record, "addresses") == null) {
                    record.add("addresses", new JsonArray());
                }
                result.add(record);
            }
        }
        return result;
    }

    JsonObject record(String module, String firmId, String idKey, String id) {
        JsonObject found = null;
        for (JsonObject record : records(module, firmId)) {
            if (id != null && id.equals(Json.str(record, idKey))) {
                found = record;
            }
        }
        return found;
    }

    /** Stores a record for the firm, giving it a new id under idKey when it has none; returns it. */
    JsonObject addRecord(String module, String firmId, String idKey, JsonObject record) {
        record.addProperty("firmId", firmId);
        if (Json.str(record, idKey) == null || Json.str(record, idKey).isEmpty()) {
            record.addProperty(idKey, nextId());
        }
        recordArray(module).add(record);
        return record;
    }

    boolean removeRecord(String module, String firmId, String idKey, String id) {
        JsonObject record = record(module, firmId, idKey, id);
        if (record == null) {
            return false;
        }
        JsonArray array = recordArray(module);
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == record) {
                array.remove(i);
                return true;
            }
        }
        return false;
    }
}
