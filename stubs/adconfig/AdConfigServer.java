/*
 * Stand-in for the ad config server that ADNet posts to, written for this project from its caller
 * (ADNet), not from any server's code. A plain JDK HTTP server on 127.0.0.1:
 *   POST /api/api/getBiddingConfig with {"appId":...,"versionCode":...}
 *     -> 200 {"code":1,"appId":<posted>,"versionCode":<posted>,"ads":[...]} (items in
 *        BiddingItem's form, for the posted app)
 *     -> 400 {"code":0,"msg":"no appId"} when the body carries no appId
 *   other methods -> 405, other paths -> 404.
 * Run alone with: java adconfig.AdConfigServer [port]   (port 80 by default)
 */
package adconfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdConfigServer {
    private static final Pattern APP_ID = Pattern.compile("\"appId\"\\s*:\\s*\"?([^\",}]+)\"?");
    private static final Pattern VERSION = Pattern.compile("\"versionCode\"\\s*:\\s*(\\d+)");

    private final HttpServer server;

    private AdConfigServer(HttpServer server) {
        this.server = server;
    }

    public static AdConfigServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", AdConfigServer::handle);
        server.start();
        return new AdConfigServer(server);
    }

    public void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int status;
        String body;
        if (!"/api/api/getBiddingConfig".equals(exchange.getRequestURI().getPath())) {
            status = 404;
            body = "{\"code\":0,\"msg\":\"not found\"}";
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            body = "{\"code\":0,\"msg\":\"POST only\"}";
        } else {
            String posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher appId = APP_ID.matcher(posted);
            Matcher version = VERSION.matcher(posted);
            if (!appId.find()) {
                status = 400;
                body = "{\"code\":0,\"msg\":\"no appId\"}";
            } else {
                String id = appId.group(1).trim();
                String versionCode = version.find() ? version.group(1) : "0";
                status = 200;
                body = "{\"code\":1,\"appId\":\"" + id + "\",\"versionCode\":" + versionCode + ",\"ads\":["
                        + "{\"channel\":\"admob\",\"type\":0,\"appId\":\"" + id + "\",\"unit\":\"" + id + "_inter_v"
                        + versionCode + "\"},"
                        + "{\"channel\":\"admob\",\"type\":1,\"appId\":\"" + id + "\",\"unit\":\"" + id + "_video_v"
                        + versionCode + "\"}]}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
    }
}
