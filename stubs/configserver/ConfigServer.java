// Stand-in for the game's config server.
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * On loopback: serves groups.json, the group configs and the cross-promotion files from a folder,
 * and takes the start-up stats POST on /stats.
 */
public final class ConfigServer implements HttpHandler {
    private final HttpServer server;
    private final File folder;
    /** The form bodies of the stats posts received, oldest first. */
    public final List<String> stats = new ArrayList<>();
    private int inFlight;
    private long lastActivity = System.currentTimeMillis();

    private ConfigServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
        server.createContext("/", this);
        server.start();
    }

    public static ConfigServer start(int port, File folder) throws IOException {
        return new ConfigServer(port, folder);
    }

    public void stop() {
        server.stop(0);
    }

    /** True when no request is open and none arrived for the given time. */
    public synchronized boolean idleFor(long millis) {
        return inFlight == 0 && System.currentTimeMillis() - lastActivity >= millis;
    }

    private synchronized void busy(int delta) {
        inFlight += delta;
        lastActivity = System.currentTimeMillis();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        busy(1);
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            int code = 200;
            if ("POST".equals(exchange.getRequestMethod()) && path.equals("/stats")) {
                String form = new String(readAll(exchange.getRequestBody()), "UTF-8");
                synchronized (this) {
                    stats.add(form);
                }
                body = "ok".getBytes("UTF-8");
            } else {
                File file = new File(folder, path);
                if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                } else {
                    code = 404;
                    body = "not found".getBytes("UTF-8");
                }
            }
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(code, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            busy(-1);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
