package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the promoted-apps server, which can't be had here. On this machine's loopback it
 * answers GET splash_41/<key> and exit_41/<key> with the apps of the data file apps.json beside
 * it, and accepts the one-time registration as a POST to service/storeGCM/.... Any other request
 * gets 404. Each request is kept in requests as "METHOD path body".
 *
 * Run alone: java stubs/appserver/AppServer.java [port]
 */
public class AppServer {
    public static final String DATA_FILE = "stubs/appserver/apps.json";

    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AppServer(int port) throws IOException {
        final byte[] apps = Files.readAllBytes(Paths.get(DATA_FILE));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String[] parts = exchange.getRequestURI().getPath().split("/");
            String method = exchange.getRequestMethod();
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            requests.add(method + " " + exchange.getRequestURI().getPath() + " " + body);
            if (method.equals("GET") && parts.length == 3
                    && (parts[1].equals("splash_41") || parts[1].equals("exit_41"))) {
                answer(exchange, 200, apps);
            } else if (method.equals("POST") && parts.length > 2 && parts[1].equals("service") && parts[2].equals("storeGCM")) {
                answer(exchange, 200, "{\"success\":1}".getBytes(StandardCharsets.UTF_8));
            } else {
                answer(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    /** The address the app's settings point at, ending in "/". */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("App server at " + server.url());
    }
}
