/*
 * Stand-in for the two outside servers the app calls (JDK only):
 *  - the speed-test server named by the native-lib's links: GET /config (the sizes of a test),
 *    GET /ping, GET /download?bytes=N (N bytes made for the request), POST /upload (answers the
 *    length of the body it read);
 *  - the MAC-vendor lookup service the Wi-Fi list asks: GET /api/v2/<MAC> answers
 *    [{"company":..,"country":..}] from a small OUI table, an empty answer for an unknown prefix.
 *    The app reaches it through the JVM's proxy settings (http.proxyHost, http.proxyPort).
 * Run: java stubs/stubserver/StubServer.java [port]   (default 8765)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    static final long DOWNLOAD_SIZE = 2 * 1024 * 1024;
    static final long UPLOAD_SIZE = 1024 * 1024;

    /**
     * Only these seven prefixes resolve, so most real MACs get an empty answer, where a full
     * vendor lookup service covers the whole IEEE OUI registry.
     */
    private static final Map<String, String[]> OUI = Map.of(
            "00000C", new String[]{"Cisco Systems, Inc", "United States"},
            "0014BF", new String[]{"Cisco-Linksys, LLC", "United States"},
            "00146C", new String[]{"Netgear", "United States"},
            "001B63", new String[]{"Apple, Inc.", "United States"},
            "001E58", new String[]{"D-Link Corporation", "Taiwan"},
            "50C7BF", new String[]{"TP-LINK TECHNOLOGIES CO.,LTD.", "China"},
            "F4F5D8", new String[]{"Google, Inc.", "United States"});

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/config", exchange -> answer(exchange, 200,
                ("{\"download_size\":" + DOWNLOAD_SIZE + ",\"upload_size\":" + UPLOAD_SIZE + "}").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/ping", exchange -> answer(exchange, 200, "pong".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/download", StubServer::download);
        server.createContext("/upload", exchange -> {
            long length = 0;
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[16384];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    length += read;
                }
            }
            answer(exchange, 200, String.valueOf(length).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/api/v2/", StubServer::vendor);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private static void download(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        long bytes;
        try {
            bytes = Long.parseLong(query.replaceFirst("^bytes=", ""));
        } catch (RuntimeException e) {
            answer(exchange, 400, "bytes=N is needed".getBytes(StandardCharsets.UTF_8));
            return;
        }
        exchange.sendResponseHeaders(200, bytes);
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] chunk = new byte[16384];
            for (long left = bytes; left > 0; left -= chunk.length) {
                for (int i = 0; i < chunk.length; i++) {
                    chunk[i] = (byte) (left + i);
                }
                out.write(chunk, 0, (int) Math.min(chunk.length, left));
            }
        }
    }

    private static void vendor(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String mac = path.substring(path.lastIndexOf('/') + 1).replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
        String[] entry = mac.length() >= 6 ? OUI.get(mac.substring(0, 6)) : null;
        String body = entry == null ? ""
                : "[{\"company\":\"" + entry[0] + "\",\"country\":\"" + entry[1] + "\"}]";
        answer(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("Stub server on http://localhost:" + port + "/");
    }
}
