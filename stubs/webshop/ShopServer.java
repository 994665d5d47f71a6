// Stand-in for the shop web site's JSON API (jsontambahproduk.php / jsonhapusproduk.php);
// this project's own stand-in, a small in-memory server.
package webshop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the shop's products in memory. GET .../jsontambahproduk.php?idproduk=..&... stores a
 * product, GET .../jsonhapusproduk.php?idproduk=.. removes it; both answer
 * {"result":[{"ket":"Berhasil"}]} or {"result":[{"ket":"Gagal"}]}. Works as an HTTP proxy
 * target too (absolute request URIs), so the app's own URLs can be routed here with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=N.
 */
public final class ShopServer {
    public static final String ADD_PATH = "/jsontambahproduk.php";
    public static final String DELETE_PATH = "/jsonhapusproduk.php";
    public static final String OK = "Berhasil";
    public static final String FAILED = "Gagal";

    private final HttpServer server;
    private final Map<String, Map<String, String>> products =
            new ConcurrentHashMap<String, Map<String, String>>();

    private ShopServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static ShopServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final ShopServer shop = new ShopServer(http);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                shop.handle(exchange);
            }
        });
        http.start();
        return shop;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Read-only live view: idproduk -> (query parameter -> value). */
    public Map<String, Map<String, String>> getProducts() {
        return Collections.unmodifiableMap(products);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path == null) {
                path = "";
            }
            boolean add = path.endsWith(ADD_PATH);
            boolean delete = path.endsWith(DELETE_PATH);
            if (!add && !delete) {
                send(exchange, 404, "text/plain; charset=utf-8", "Not Found\n");
                return;
            }
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            String id = params.get("idproduk");
            boolean done;
            if (id == null || id.trim().isEmpty()) {
                done = false;
            } else if (add) {
                products.put(id, Collections.unmodifiableMap(params));
                done = true;
            } else {
                done = products.remove(id) != null;
            }
            String body = "{\"result\":[{\"ket\":\"" + (done ? OK : FAILED) + "\"}]}";
            send(exchange, 200, "application/json; charset=utf-8", body);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, String body)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Splits a raw query into decoded parameters; a repeated name keeps its last value. */
    static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!name.isEmpty()) {
                params.put(name, value);
            }
        }
        return params;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ShopServer shop = start(port);
        System.out.println("Shop server listening on 127.0.0.1:" + shop.getPort());
        System.out.println("Point the app at it with: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
                + shop.getPort());
        Thread.currentThread().join();
    }
}
