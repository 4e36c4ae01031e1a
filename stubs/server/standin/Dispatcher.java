// Part of the stand-in server: finds the action for a request by its path and "a" parameter.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Dispatcher {

    interface Action {
        Reply run(Call call) throws Exception;
    }

    private static final class Route {
        final Action action;
        final boolean needsSession;

        Route(Action action, boolean needsSession) {
            this.action = action;
            this.needsSession = needsSession;
        }
    }

    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Store store;

    Dispatcher(Store store) {
        this.store = store;
    }

    Store store() {
        return store;
    }

    /** An action that needs a known sessionKey (else HTTP 403). action "*" matches any "a" on that path. */
    void on(String path, String action, Action handler) {
        put(path, action, handler, true);
    }

    /** An action callable without a session (sign-in, sign-up lists). */
    void onPublic(String path, String action, Action handler) {
        put(path, action, handler, false);
    }

    private void put(String path, String action, Action handler, boolean needsSession) {
        String key = key(path, action);
        if (routes.containsKey(key)) {
            System.err.println("[standin] registered twice, the later one wins: " + key);
        }
        routes.put(key, new Route(handler, needsSession));
    }

    private static String key(String path, String action) {
        return path + "?a=" + action;
    }

    /**
     * Runs the action for path (after /app/) and the parameters. An API version "v" that is not a
     * number gets 400; an unknown sessionKey gets 403; an action nobody registered is logged and
     * gets an empty success.
     */
    Reply dispatch(String path, Map<String, List<String>> params) throws Exception {
        String version = first(params, "v");
        if (version != null && !version.matches("\\d+")) {
            System.err.println("[standin] no API version " + version + " for " + path + ": 400");
            return Reply.status(400);
        }
        String action = first(params, "a");
        if (action == null) {
            action = "";
        }
        Route route = routes.get(key(path, action));
        if (route == null) {
            route = routes.get(key(path, "*"));
        }
        String sessionKey = first(params, "sessionKey");
        Store.Session session = store.session(sessionKey);
        boolean badKey = sessionKey != null && !sessionKey.isEmpty() && session == null;
        if (route == null) {
            if (path.substring(path.lastIndexOf('/') + 1).contains(".")) {
                // A file (an image on a CDN host, a page): nothing to serve.
                System.err.println("[standin] no file " + path + ": 404");
                return Reply.status(404);
            }
            System.err.println("[standin] unhandled action: " + path + " a=" + action + " params=" + params.keySet());
            return badKey ? Reply.status(403) : Reply.emptySuccess();
        }
        if (route.needsSession && session == null) {
            System.err.println("[standin] no valid session for " + path + " a=" + action + ": 403");
            return Reply.status(403);
        }
        return route.action.run(new Call(path, action, params, store, session));
    }

    private static String first(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
