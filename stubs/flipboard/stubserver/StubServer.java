/*
 * A stand-in for the app's server, for running the app here: a small HTTP server on 127.0.0.1 that
 * answers the content API that flipboard.service.Flap calls and serves the config files that
 * RemoteWatchedFile loads (/v1/static/<name>, from static/ beside this file). Its state lives in
 * StubStore, seeded from data.json. Point the app at it with the "server_baseurl" setting. The
 * same answers come over https too (httpsBaseUrl), for the crash reports that HockeySDK sends only
 * over https: its certificate (stubserver.p12, self-signed for 127.0.0.1) is trusted in this
 * process while the server runs.
 */
package flipboard.stubserver;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Starts and stops the server. Each request is parsed into a {@link StubServer.Request} and handed
 * to the store; the answer is written as JSON, or as a stream of JSON values for the two endpoints
 * the app reads as a stream (updateFeed and sectionSearch).
 */
public class StubServer {
    /** Reads the data and config files, which may carry comments. */
    static final ObjectMapper JSON = new ObjectMapper().configure(JsonParser.Feature.ALLOW_COMMENTS, true);

    private static StubServer running;

    private final HttpServer http;
    private final HttpsServer https;
    private final File dir;
    final StubStore store;

    private StubServer(int port, File dir) throws IOException {
        this.dir = dir;
        this.store = new StubStore(JSON.readTree(new File(dir, "data.json")));
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.http.createContext("/", this::handle);
        // Daemon threads keep a running server from holding the JVM open, and the https server
        // shares this same pool.
        this.http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stubserver");
            thread.setDaemon(true);
            return thread;
        }));
        this.http.start();
        SSLContext tls = tls(new File(dir, "stubserver.p12"));
        // Only the http server takes the requested port; https always listens on a free one, read
        // back through httpsBaseUrl.
        this.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.https.setHttpsConfigurator(new HttpsConfigurator(tls));
        this.https.createContext("/", this::handle);
        this.https.setExecutor(this.http.getExecutor());
        this.https.start();
        // This replaces the default socket factory for every HttpsURLConnection in the process,
        // and stop() leaves it in place.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** Serves with the key of the file and trusts its certificate (password "stubserver"). */
    private static SSLContext tls(File keyStoreFile) throws IOException {
        char[] password = "stubserver".toCharArray();
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Starts the server on the port (0 for a free one) with the files of the data directory, or of
     * {@link #findDataDir()} when it is null, and returns the port it listens on. A server that is
     * already running is stopped first, so its state is not carried over.
     */
    public static synchronized int start(int port, File dataDir) throws IOException {
        stop();
        // Each start reads a new StubStore from data.json, so a restart begins again from the
        // seeded state.
        running = new StubServer(port, dataDir != null ? dataDir : findDataDir());
        return port();
    }

    public static int start(int port) throws IOException {
        return start(port, null);
    }

    /** The port of the running server, or -1. */
    public static synchronized int port() {
        return running == null ? -1 : running.http.getAddress().getPort();
    }

    /** The base URL the app's "server_baseurl" setting takes, e.g. "http://127.0.0.1:8080". */
    public static String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** The same server over https, e.g. "https://127.0.0.1:8443". */
    public static synchronized String httpsBaseUrl() {
        return "https://127.0.0.1:" + running.https.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.https.stop(0);
            running.http.stop(0);
            running = null;
        }
    }

    /**
     * The directory of data.json and static/: the "stubserver.dir" system property, else this
     * source directory as seen from the project root or from one of its modules.
     */
    static File findDataDir() {
        String property = System.getProperty("stubserver.dir");
        if (property != null) {
            return new File(property);
        }
        for (String candidate : new String[]{"stubs/flipboard/stubserver", "../stubs/flipboard/stubserver"}) {
            if (new File(candidate, "data.json").isFile()) {
                return new File(candidate);
            }
        }
        throw new IllegalStateException("no stubs/flipboard/stubserver/data.json here; set -Dstubserver.dir");
    }

    /** Starts from the command line: [port] [data directory]; prints the base URL. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        start(port, args.length > 1 ? new File(args[1]) : null);
        System.out.println("stub server listening on " + baseUrl() + " and " + httpsBaseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            String path = request.path;
            if (path.startsWith("/v1/static/upload/")) {
                StubStore.Upload upload = store.upload(request.url());
                if (upload == null) {
                    send(exchange, 404, "text/plain", "no such upload".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, upload.contentType, upload.data);
                }
            } else if (path.startsWith("/v1/static/")) {
                File file = new File(new File(dir, "static"), path.substring("/v1/static/".length()));
                // Paths holding ".." are refused, so a request cannot reach files outside static/.
                if (path.contains("..") || !file.isFile()) {
                    send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else if (file.getName().endsWith(".json")) {
                    // Read and written again, which drops the file's comments; addresses starting
                    // with "/" (such as config.json's usage host, a brick's image) are made absolute.
                    JsonNode config = JSON.readTree(file);
                    makeAbsolute(config, "http://" + request.host);
                    send(exchange, 200, "application/json", JSON.writeValueAsBytes(config));
                } else {
                    send(exchange, 200, file.getName().endsWith(".png") ? "image/png" : file.getName().endsWith(".html") ? "text/html" : "application/octet-stream",
                            Files.readAllBytes(file.toPath()));
                }
            } else {
                Object answer = store.answer(request);
                if (answer == null) {
                    sendJson(exchange, 404, StubStore.fail("no such endpoint: " + path));
                } else if (answer instanceof StubStore.Raw) {
                    StubStore.Raw raw = (StubStore.Raw) answer;
                    if (raw.location != null) {
                        exchange.getResponseHeaders().set("Location", raw.location);
                    }
                    send(exchange, raw.location != null ? 302 : 200, raw.contentType, raw.body.getBytes(StandardCharsets.UTF_8));
                } else if (answer instanceof List) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    for (Object value : (List<?>) answer) {
                        out.write(JSON.writeValueAsBytes(value));
                        out.write('\n');
                    }
                    send(exchange, 200, "application/json", out.toByteArray());
                } else {
                    // A crash report taken (a POST to /api/...) is "201 Created", as HockeySDK expects.
                    sendJson(exchange, request.method.equals("POST") && path.startsWith("/api/") ? 201 : 200, answer);
                }
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, StubStore.fail(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    /** Puts the host before each text in the node's objects, at any depth, that starts with "/". */
    private static void makeAbsolute(JsonNode node, String host) {
        if (node.isObject()) {
            ObjectNode object = (ObjectNode) node;
            node.deepCopy().fields().forEachRemaining(e -> {
                if (e.getValue().isTextual() && e.getValue().asText().startsWith("/")) {
                    object.put(e.getKey(), host + e.getValue().asText());
                }
            });
        }
        node.forEach(child -> makeAbsolute(child, host));
    }

    private static void sendJson(HttpExchange exchange, int status, Object value) throws IOException {
        send(exchange, status, "application/json", JSON.writeValueAsBytes(value));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** One request: its path, query parameters (a name may repeat), body and host. */
    static final class Request {
        final String method;
        final String path;
        final String host;
        final String contentType;
        final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            // Without a Host header, the local port of the connection is used, so url() still
            // names this server.
            host = hostHeader != null ? hostHeader : "127.0.0.1:" + exchange.getLocalAddress().getPort();
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            InputStream in = exchange.getRequestBody();
            if ("deflate".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new InflaterInputStream(in);
            }
            body = in.readAllBytes();
        }

        /** The first value of the parameter, or null. */
        String get(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** Every value of the parameter, in order; empty when there is none. */
        List<String> all(String name) {
            List<String> values = params.get(name);
            return values == null ? new ArrayList<String>() : values;
        }

        int getInt(String name, int fallback) {
            try {
                // A missing parameter gives null, which parseInt rejects with
                // NumberFormatException, so it too yields the fallback.
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The body read as form data (name=value&...), e.g. the oids of a read request. */
        Map<String, List<String>> form() {
            Map<String, List<String>> form = new LinkedHashMap<String, List<String>>();
            parseForm(new String(body, StandardCharsets.UTF_8), form);
            return form;
        }

        /** The body read as JSON, or null when it is not. */
        JsonNode json() {
            try {
                return body.length == 0 ? null : JSON.readTree(body);
            } catch (IOException e) {
                return null;
            }
        }

        /** This request's address, as the app would fetch it again (for uploads). */
        String url() {
            return "http://" + host + path;
        }

        private static void parseForm(String raw, Map<String, List<String>> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                into.computeIfAbsent(name, key -> new ArrayList<String>()).add(value);
            }
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (IllegalArgumentException | IOException e) {
                return text;
            }
        }
    }
}
