// Stands in for the catalogue's file host: serves the files of stubs/catalog (relative to the working directory,
// the project root) byte for byte over HTTP on 127.0.0.1. Point the app at it with
// -Dtelvetix.catalog.url=http://127.0.0.1:<port>/telvetix.json; telvetix.json names its images on port 8765.
package com.telvetix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class CatalogServer {
    public static final String PORT_PROPERTY = "telvetix.catalog.port";
    public static final int DEFAULT_PORT = 8765;

    private final HttpServer server;
    private final Path root = Paths.get("stubs", "catalog").toAbsolutePath().normalize();

    private CatalogServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts serving on 127.0.0.1:port (0 picks a free port; see {@link #port()}). */
    public static CatalogServer start(int port) throws IOException {
        return new CatalogServer(port);
    }

    /** Starts on the port given by -Dtelvetix.catalog.port, default 8765 (the port telvetix.json names). */
    public static CatalogServer start() throws IOException {
        return start(Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            // The query (the app's ?t= cache-buster) is not part of the path and is ignored.
            Path file = root.resolve(exchange.getRequestURI().getPath().replaceFirst("^/+", "")).normalize();
            String method = exchange.getRequestMethod();
            if (!method.equals("GET") && !method.equals("HEAD")) {
                exchange.sendResponseHeaders(405, -1);
            } else if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file);
                exchange.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
                exchange.sendResponseHeaders(200, method.equals("HEAD") ? -1 : body.length);
                if (method.equals("GET")) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
            }
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(java.util.Locale.ROOT);
        if (lower.endsWith(".json")) return "application/json; charset=utf-8";
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".webp")) return "image/webp";
        return "application/octet-stream";
    }

    public static void main(String[] args) throws IOException {
        CatalogServer server = start();
        System.out.println("Serving " + server.root + " at http://127.0.0.1:" + server.port() + "/telvetix.json");
    }
}
