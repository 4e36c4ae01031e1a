// Part of the stand-in server: a small replacement for the app's cloud server, over HTTPS on 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Usage: StandInServer [port] [seed directory ...]. The port defaults to 443, the seed to
 * stubs/server/seed. The key store is stubs/server/server.p12 under the working directory (or
 * -Dstandin.keystore=...), password "standin".
 */
public final class StandInServer {

    private static final String PASSWORD = "standin";

    /** Every part of the app's server side; later parts add their handler here. */
    static List<Handler> handlers() {
        return Arrays.<Handler>asList(
                new StartHandler(),
                new FormsHandler(),
                new SignupHandler(),
                new InvoiceHandler(),
                new CrmHandler(),
                new ExpenseHandler(),
                new WorkOrderHandler(),
                new ActivitiesHandler(),
                new MediaHandler(),
                new MailHandler());
    }

    private final Dispatcher dispatcher;
    private HttpsServer server;
    private ExecutorService executor;

    StandInServer(Store store) {
        dispatcher = new Dispatcher(store);
        for (Handler handler : handlers()) {
            handler.register(dispatcher);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        List<String> seeds = new ArrayList<String>();
        for (int i = 1; i < args.length; i++) {
            seeds.add(args[i]);
        }
        if (seeds.isEmpty()) {
            seeds.add("stubs/server/seed");
        }
        Store store = new Store();
        for (String seed : seeds) {
            Path directory = Paths.get(seed);
            if (Files.isDirectory(directory)) {
                store.load(directory);
            } else {
                System.err.println("[standin] no seed directory " + directory.toAbsolutePath() + ", skipped");
            }
        }
        final StandInServer standIn = new StandInServer(store);
        standIn.start(port, Paths.get(System.getProperty("standin.keystore", "stubs/server/server.p12")));
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                standIn.stop();
            }
        });
        System.err.println("[standin] listening on https://" + System.getProperty("standin.ip", "127.0.0.1") + ":" + port + "/app/");
    }

    void start(int port, Path keyStorePath) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStorePath)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.ip", "127.0.0.1"), port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::exchange);
        executor = Executors.newFixedThreadPool(8);
        server.setExecutor(executor);
        server.start();
    }

    void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Reply reply;
        String path = "";
        String action = "";
        try {
            Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
            path = exchange.getRequestURI().getRawPath();
            int ampersand = path.indexOf('&');
            if (ampersand >= 0) {
                // "logout&v=1&sessionKey=..": the app appends parameters to a path with no "?".
                decodeForm(path.substring(ampersand + 1), params);
                path = path.substring(0, ampersand);
            }
            path = appPath(path);
            decodeForm(exchange.getRequestURI().getRawQuery(), params);
            decodeForm(readBody(exchange.getRequestBody()), params);
            List<String> actions = params.get("a");
            action = actions == null ? "" : actions.get(0);
            synchronized (dispatcher.store()) {
                reply = dispatcher.dispatch(path, params);
            }
        } catch (Exception e) {
            System.err.println("[standin] failed: " + path + " a=" + action);
            e.printStackTrace();
            reply = Reply.status(500);
        }
        System.err.println("[standin] " + exchange.getRequestMethod() + " " + path + " a=" + action + " -> " + reply.status);
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** "/app/dao/v6/invoice" gives "dao/v6/invoice"; paths outside /app/ lose only their leading slashes. */
    static String appPath(String rawPath) {
        String path = rawPath == null ? "" : rawPath;
        int app = path.indexOf("/app/");
        if (app >= 0) {
            path = path.substring(app + "/app/".length());
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.contains("//")) {
            path = path.replace("//", "/");
        }
        return path;
    }

    /** Adds the name=value pairs of a query string or form body, URL-decoded. */
    static void decodeForm(String text, Map<String, List<String>> params) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
            String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
            List<String> values = params.get(name);
            if (values == null) {
                values = new ArrayList<String>();
                params.put(name, values);
            }
            values.add(value);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        while ((read = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, read);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
