/*
 * Runs one JDK HttpServer on loopback, one request at a time on a single thread. Its root context
 * finds a Handler by request path in the routes each Api class adds while the constructor runs.
 * serveFiles, page and routeJson add contexts of their own, which the server prefers over the root
 * for paths below them.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import config.AppConstants;

/**
 * Stand-in for the app's HTTP backend, a server this project can't have. It listens on this
 * machine at the address the app reads ({@link AppConstants#BASE_URL}), takes the form posts the
 * app sends, does the work on its in-memory {@link Store} and answers JSON in the shape the app's
 * parsing code reads. A path it doesn't know answers 404.
 */
public class BackendServer {

    /** One endpoint: the posted form in, the JSON reply out. */
    public interface Handler {
        String handle(Map<String, String> form);
    }

    /** Thrown by a handler to answer with an HTTP error status. */
    public static class HttpError extends RuntimeException {
        final int status;

        public HttpError(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }

    public final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer server;

    private BackendServer(HttpServer server) {
        this.server = server;
        SignInApi.register(this);
        AccountApi.register(this);
        InfoApi.register(this);
        ReportApi.register(this);
        RechargeApi.register(this);
        UpiApi.register(this);
        RblApi.register(this);
        IpayApi.register(this);
        ClareApi.register(this);
        SpApi.register(this);
        EkoApi.register(this);
        WalletApi.register(this);
        StartApi.register(this);
    }

    /** Starts the backend at the address of {@link AppConstants#BASE_URL}, on loopback only. */
    public static BackendServer start() throws IOException {
        int port = URI.create(AppConstants.BASE_URL).getPort();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BackendServer backend = new BackendServer(http);
        http.createContext("/", backend::serve);
        http.setExecutor(Executors.newSingleThreadExecutor());
        http.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves {@code url} (one of the app's endpoint constants) with {@code handler}. */
    public void route(String url, Handler handler) {
        routes.put(URI.create(url).getPath(), handler);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        Handler handler = routes.get(exchange.getRequestURI().getPath());
        try {
            if (handler == null) {
                throw new HttpError(404);
            }
            Map<String, String> form = parseForm(exchange.getRequestBody());
            // Addresses the app builds from templates carry their values in the query.
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                // Query pairs are added after the body's, so a key sent in both takes the query's
                // value.
                form.putAll(parseForm(new java.io.ByteArrayInputStream(query.getBytes(StandardCharsets.UTF_8))));
            }
            body = handler.handle(form);
        } catch (HttpError e) {
            status = e.status;
            body = "{\"error\":\"" + e.getMessage() + "\"}";
        } catch (RuntimeException e) {
            status = 500;
            body = "{\"error\":\"" + e + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /** Runs the backend until the process is stopped. */
    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Backend stand-in listening at " + AppConstants.BASE_URL);
    }

    // Account screens.
    /** Serves the bytes of {@code files} below {@code url}, each by its path under it. */
    public void serveFiles(String url, Map<String, byte[]> files) {
        String prefix = URI.create(url).getPath();
        server.createContext(prefix, exchange -> {
            // A path not in files, such as the prefix itself, answers 404 with no body.
            byte[] bytes = files.get(exchange.getRequestURI().getPath().substring(prefix.length()));
            exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (bytes != null) {
                    out.write(bytes);
                }
            }
        });
    }

    // Information screens.
    /** Serves {@code url} as a web page whose text is {@code html}. */
    public void page(String url, String html) {
        server.createContext(URI.create(url).getPath(), exchange -> {
            byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    // QR code, scan and pay, UPI.
    /**
     * Serves {@code url} and the paths below it, whose requests post a JSON object, with
     * {@code handler}: the object's fields and the query's parameters, by name.
     */
    public void routeJson(String url, Handler handler) {
        server.createContext(URI.create(url).getPath(), exchange -> {
            Map<String, String> form = new LinkedHashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                form.putAll(parseForm(new java.io.ByteArrayInputStream(query.getBytes(StandardCharsets.UTF_8))));
            }
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            com.google.gson.JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(field ->
                    form.put(field.getKey(), field.getValue().isJsonNull() ? "" : field.getValue().getAsString()));
            byte[] bytes = handler.handle(form).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }
}
