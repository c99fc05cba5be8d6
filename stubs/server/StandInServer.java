/*
 * Stand-in for the cloud sync service and the step tracker, which cannot be reached from here:
 * a small working server on 127.0.0.1 with only what CloudSyncer and SyncStepsTask call.
 * Usage: java stubs/server/StandInServer.java PORT (0 picks a free port). Each handled request
 * is logged to standard output.
 *
 *   POST /devices                   {"serial": S}  -> {"token": T}, a new token for S
 *   GET  /devices/S/last-hour       header token   -> {"unix_time": largest stored, 0 if none}
 *   POST /devices/S/hours           header token, an hour's JSON -> {"timestamp": its timestamp}
 *   POST /steps                     {"steps": N}   -> {"steps": total received}
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    private static final Pattern DEVICE_PATH = Pattern.compile("/devices/([^/]+)/(last-hour|hours)");

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Per serial: each stored hour's unix_time by its timestamp. */
    private final Map<String, Map<String, Long>> hours = new ConcurrentHashMap<>();
    private long steps = 0;

    public static void main(String[] args) throws IOException {
        StandInServer standIn = new StandInServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", standIn::handle);
        server.start();
        System.out.println("listening on port " + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        Matcher device = DEVICE_PATH.matcher(path);
        if (method.equals("POST") && path.equals("/devices") && field(body, "serial") != null) {
            String token = UUID.randomUUID().toString();
            tokens.put(field(body, "serial"), token);
            answer = "{\"token\": \"" + token + "\"}";
        } else if (method.equals("POST") && path.equals("/steps") && field(body, "steps") != null) {
            synchronized (this) {
                steps += Long.parseLong(field(body, "steps"));
                answer = "{\"steps\": " + steps + "}";
            }
        } else if (device.matches()) {
            String serial = device.group(1);
            String token = exchange.getRequestHeaders().getFirst("token");
            if (token == null || !token.equals(tokens.get(serial))) {
                status = 401;
                answer = "{\"error\": \"unknown serial or wrong token\"}";
            } else if (method.equals("GET") && device.group(2).equals("last-hour")) {
                long last = hours.getOrDefault(serial, Map.of()).values().stream().mapToLong(Long::longValue).max().orElse(0);
                answer = "{\"unix_time\": " + last + "}";
            } else if (method.equals("POST") && device.group(2).equals("hours")
                    && field(body, "timestamp") != null && field(body, "unix_time") != null) {
                hours.computeIfAbsent(serial, s -> new ConcurrentHashMap<>()).put(field(body, "timestamp"), Long.parseLong(field(body, "unix_time")));
                answer = "{\"timestamp\": \"" + field(body, "timestamp") + "\"}";
            } else {
                status = 400;
                answer = "{\"error\": \"bad request\"}";
            }
        } else {
            status = 404;
            answer = "{\"error\": \"not found\"}";
        }
        System.out.println(method + " " + path + " " + body.replaceAll("\\s", "") + " -> " + status + " " + answer);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The value of a top-level field of a flat JSON object, without quotes, or null. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"([^\"]*)\"|-?[0-9]+)").matcher(json);
        return !m.find() ? null : m.group(2) != null ? m.group(2) : m.group(1);
    }
}
