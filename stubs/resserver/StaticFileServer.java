/*
 * Stand-in for the resource server that JsKit.init reads its resource list and zip from: a small
 * static file server that serves one folder on 127.0.0.1.
 */
package resserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class StaticFileServer {
    private final HttpServer server;

    private StaticFileServer(HttpServer server) {
        this.server = server;
    }

    /** Serves the files under root at http://127.0.0.1:port/; port 0 takes a free one. */
    public static StaticFileServer start(File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream body = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), body);
                }
            }
            exchange.close();
        });
        server.start();
        return new StaticFileServer(server);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        server.stop(0);
    }
}
