package com.soldarix.lib.testutil;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A local HTTP server on 127.0.0.1 that records each request and echoes it; /fail answers 500. */
public class EchoServer {
    public static class Request {
        public String method;
        public String uri;
        public String body;
        public com.sun.net.httpserver.Headers headers;
    }

    /** When set, every request other than /fail gets these bytes. */
    public volatile byte[] answer;
    /**
     * Synchronized because the server adds requests from its own threads while the test thread
     * reads them.
     */
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    public EchoServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Request r = new Request();
            r.method = exchange.getRequestMethod();
            r.uri = exchange.getRequestURI().toString();
            // ISO-8859-1 maps each byte to one char, so the body's raw bytes survive whatever
            // encoding the client used.
            r.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            r.headers = exchange.getRequestHeaders();
            requests.add(r);
            boolean fail = exchange.getRequestURI().getPath().equals("/fail");
            byte[] body = fail ? "broken".getBytes(StandardCharsets.UTF_8)
                    : answer != null ? answer : (r.method + " " + r.uri).getBytes(StandardCharsets.UTF_8);
            // HttpServer treats a length of 0 as chunked output, so an empty answer array is sent
            // chunked and not as a fixed empty body.
            exchange.sendResponseHeaders(fail ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public Request last() {
        // Throws when no request has arrived yet, since the index is then -1.
        return requests.get(requests.size() - 1);
    }

    public void stop() {
        server.stop(0);
    }
}
