/*
 * Serves canned HTTP answers to tests from a JDK HttpServer bound to the loopback address. One
 * handler on "/" takes every path: it records the request in a queue, sleeps for any delay set for
 * that path, then answers 200 with the body set for it. Tests set bodies and delays with the
 * chaining serve and delay calls, read recorded requests in arrival order with take, and stop the
 * server with close, for example through try-with-resources or Kotlin's use.
 */
package de.soltadex.gaapp;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A local HTTP server for tests: answers every path with the body set for it (or "") and records each request. */
public class LocalServer implements AutoCloseable {
    public static class Request {
        public final String method;
        public final URI uri;
        public final String body;

        Request(String method, URI uri, String body) {
            this.method = method;
            this.uri = uri;
            this.body = body;
        }

        /**
         * Splits the raw query at "&" and each pair at the first "=", decoding both parts, so
         * "a=1&b" gives a→1 and b→""; a repeated name keeps its last value, and no query gives an
         * empty map.
         */
        public Map<String, String> query() {
            Map<String, String> map = new HashMap<>();
            String raw = uri.getRawQuery();
            if (raw == null) return map;
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            return map;
        }
    }

    private final HttpServer server;
    private final BlockingQueue<Request> requests = new LinkedBlockingQueue<>();
    private final Map<String, String> bodies = new HashMap<>();
    private final Map<String, Long> delays = new ConcurrentHashMap<>();

    public LocalServer() throws IOException {
        this(0);
    }

    /** On the port that a setting of the app names (localhost), or on any free one for 0. */
    public LocalServer(int port) throws IOException {
        // A backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI(), body));
            try {
                // Bodies and delays are keyed by path alone, so a query string never changes the
                // answer.
                Thread.sleep(delays.getOrDefault(exchange.getRequestURI().getPath(), 0L));
            } catch (InterruptedException e) {
                // An interrupted wait restores the interrupt flag and answers at once.
                Thread.currentThread().interrupt();
            }
            byte[] answer = bodies.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes(StandardCharsets.UTF_8);
            // HttpServer reads -1 as "no body" while 0 would start a chunked reply, so an empty
            // answer must use -1.
            exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public String url(String path) {
        // Reads the bound port, so the URL is also right when port 0 let the system pick one.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public LocalServer serve(String path, String body) {
        bodies.put(path, body);
        return this;
    }

    /** Answers the path only after the milliseconds given (requests are recorded at once). */
    public LocalServer delay(String path, long millis) {
        delays.put(path, millis);
        return this;
    }

    /** The next request, or null when none comes within the seconds given. */
    public Request take(long seconds) throws InterruptedException {
        return requests.poll(seconds, TimeUnit.SECONDS);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
