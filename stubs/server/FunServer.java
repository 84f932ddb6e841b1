// Stand-in for the game's server, which can't be had here: a small HTTP server on 127.0.0.1, on the port it is
// given, that answers the paths the app posts to from what it receives. The config it hands out is the settings
// file config.json beside this file. Run alone: java -cp <gson jar> stubs/server/FunServer.java PORT
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FunServer {
    private final HttpServer server;
    private final Path config;

    public FunServer(int port, Path config) throws IOException {
        this.config = config;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            request = new JsonObject();
        }
        System.out.println("server stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        String answer;
        switch (exchange.getRequestURI().getPath()) {
            case "/api/version/yang/gey/user/client/authenticate":
            case "/api/version/yang/gey/user/gdata/initialization":
                boolean product = exchange.getRequestHeaders().getFirst("product_header_tag") != null
                        && request.has("product_mark");
                answer = product ? "{\"error\":\"SUCCESS\"}" : "{\"error\":\"UNKNOWN_PRODUCT\"}";
                break;
            case "/api/version/yang/gey/user/client/cyan/data":
                answer = Files.readString(config);
                break;
            case "/api/version/yang/gey/cyan/rewards/transv1":
                answer = withdraw(request);
                break;
            default:
                answer = body;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A withdrawal needs a way and a positive balance; the balance paid is the one asked for, rounded. */
    private static String withdraw(JsonObject request) {
        JsonElement way = request.get("way");
        double balance;
        try {
            balance = request.get("balance").getAsDouble();
        } catch (RuntimeException e) {
            balance = 0;
        }
        if (way == null || way.isJsonNull() || way.getAsString().isEmpty() || balance <= 0) {
            return "{\"error\":\"INVALID_WITHDRAWAL\"}";
        }
        return "{\"error\":\"SUCCESS\",\"balance\":" + Math.round(balance) + "}";
    }

    public static void main(String[] args) throws IOException {
        new FunServer(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/server/config.json"));
    }
}
