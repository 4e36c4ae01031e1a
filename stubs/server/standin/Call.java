// Part of the stand-in server: one request as the handlers see it.
package standin;

import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

final class Call {

    /** The path after /app/, e.g. "commonservlet" or "dao/v6/invoice". */
    final String path;
    /** The "a" parameter. */
    final String action;
    /** Query string then form body parameters, URL-decoded, in the order sent. */
    final Map<String, List<String>> params;
    final Store store;
    /** The session of the sessionKey parameter; null for public actions called without one. */
    final Store.Session session;

    Call(String path, String action, Map<String, List<String>> params, Store store, Store.Session session) {
        this.path = path;
        this.action = action;
        this.params = params;
        this.store = store;
        this.session = session;
    }

    /** The first value of a parameter, or null. */
    String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    String param(String name, String fallback) {
        String value = param(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    List<String> params(String name) {
        List<String> values = params.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    String firmId() {
        return session == null ? null : session.firmId;
    }

    JsonObject user() {
        return session == null ? null : store.user(session.userId);
    }

    JsonObject firm() {
        return session == null ? null : store.firm(session.firmId);
    }

    /** The signed-in user's "firms" entry for the session's firm. */
    JsonObject membership() {
        return session == null ? null : store.membership(user(), session.firmId);
    }

    /** The signed-in user's employee record in the session's firm. */
    JsonObject employee() {
        JsonObject membership = membership();
        return membership == null ? null : store.employee(session.firmId, Json.str(membership, "employeeId"));
    }
}
