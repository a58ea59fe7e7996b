// Stand-in for the app's backend at Config.API_URL, a server that can't be had here (see the README).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A plain HTTP server on 127.0.0.1 that serves, under /api/, get_slider/ as the JSON list of
 * slides in the folder's slides.json ({api} in it stands for the server's own /api/ address) and
 * the folder's files, the slides' images among them.
 */
public class BackendServer {

    private final HttpServer server;
    private final File folder;

    private BackendServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** Serves the folder on the port, or on a free one for 0. */
    public static BackendServer start(File folder, int port) throws IOException {
        return new BackendServer(folder, port);
    }

    /** The address to give Config.API_URL. */
    public String apiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        byte[] body;
        if (path.equals("get_slider/")) {
            String slides = new String(Files.readAllBytes(new File(folder, "slides.json").toPath()), StandardCharsets.UTF_8);
            body = slides.replace("{api}", apiUrl()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        } else if (new File(folder, path).isFile()) {
            body = Files.readAllBytes(new File(folder, path).toPath());
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
