package com.welmenex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's content and API server (tvapi.example, backend.example), which cannot
 * be had: a small working replacement that computes every answer from the request and the data
 * files in stubs/server/data, and serves the files in stubs/server/files.
 *
 * Paths: /api/NAME.json and /api/NAME (form or query parameters) go to the endpoint registered
 * under NAME; /files/NAME is a file. Start by hand with the README's command; tests start it
 * in-process on a free port and point the app at it with the system property api.base.
 */
public class ApiServer {
    /** Answers one request: a JSONObject, a String (HTML), byte[], or null for "not found". */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        /** The parameter, or "" when it was not sent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    static final File ROOT = new File(System.getProperty("server.root", "stubs/server"));
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, JSONObject> data = new HashMap<>();
    private final HttpServer http;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server on the port (0: a free one) with every endpoint registered. */
    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        ChannelEndpoints.register(server);
        MarketEndpoints.register(server);
        ProfileEndpoints.register(server);
        MessageEndpoints.register(server);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Serving on " + server.base() + " (run the app with -Dapi.base=" + server.base() + ")");
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void register(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** The data file stubs/server/data/NAME.json, read once and then kept (and changed) in memory. */
    public synchronized JSONObject data(String name) {
        JSONObject json = data.get(name);
        if (json == null) {
            try {
                json = new JSONObject(new String(Files.readAllBytes(
                        new File(ROOT, "data/" + name + ".json").toPath()), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("bad data file " + name, e);
            }
            data.put(name, json);
        }
        return json;
    }

    /** {"status": status}, with "msg" where one is given. */
    public static JSONObject status(boolean status, String msg) throws JSONException {
        JSONObject json = new JSONObject().put("status", status);
        return msg == null ? json : json.put("msg", msg);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            Object answer = null;
            if (path.startsWith("/files/")) {
                File file = new File(ROOT, path.substring(1));
                answer = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            } else if (path.startsWith("/api/")) {
                Endpoint endpoint = endpoints.get(path.substring(5).replaceFirst("\\.json$", ""));
                if (endpoint != null) {
                    answer = endpoint.answer(new Request(exchange.getRequestMethod(), path, params));
                }
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(exchange, 200, "application/octet-stream", (byte[]) answer);
            } else {
                send(exchange, 200, answer instanceof String ? "text/html; charset=utf-8" : "application/json",
                        answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parse(String encoded, Map<String, String> params) throws IOException {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
