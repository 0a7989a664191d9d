/*
 * Serves files from a folder over HTTP on a free localhost port and points the app's base URL
 * setting at that port until close stops it. Each request path is resolved under the root folder.
 */
package app;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import network.ServerSettings;

/**
 * The README's local server for tests: serves a folder (stubs/server) on this machine and points the app's
 * "base_url" setting at it.
 */
public class LocalServer implements AutoCloseable {
    private final HttpServer server;

    public LocalServer(File root) throws IOException {
        // Port 0 lets the system choose a free port, read back below for the base URL; backlog 0
        // takes the default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                // A missing path or a folder gets 404 with length -1, meaning no body follows.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        ServerSettings.setBaseUrl("http://localhost:" + server.getAddress().getPort() + "/");
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
