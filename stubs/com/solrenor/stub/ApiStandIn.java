package com.solrenor.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for the app's configuration and sign-in API, which can't be had here. It listens on
 * this machine only. GET /configuration answers the configuration, whose myplus_url is on this
 * stand-in. POST /signin checks the form's user and password against the users file: right with
 * a live token gives 200 and the token, right with an expired token 401, anything else 403.
 * By hand: java -cp target/classes com.solrenor.stub.ApiStandIn [port] [users file]
 */
public class ApiStandIn {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/users.txt"));
        System.out.println("API stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /**
     * Starts on the given port (0 for a free one); the users file is read at each sign-in.
     */
    public static HttpServer start(int port, Path users) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://localhost:" + server.getAddress().getPort() + "/";

        server.createContext("/configuration", exchange ->
                answer(exchange, 200, "{\"myplus_url\":\"" + base + "myplus\"}"));
        server.createContext("/signin", exchange -> {
            Map<String, String> form = new HashMap<>();
            try (Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8")) {
                for (String pair : scanner.useDelimiter("\\A").hasNext() ? scanner.next().split("&") : new String[0]) {
                    String[] field = pair.split("=", 2);
                    form.put(URLDecoder.decode(field[0], "UTF-8"), field.length > 1 ? URLDecoder.decode(field[1], "UTF-8") : "");
                }
            }
            for (String line : Files.readAllLines(users, StandardCharsets.UTF_8)) {
                String[] user = line.trim().split("\\s+");
                if (line.startsWith("#") || user.length != 4) continue;
                if (user[0].equals(form.get("user")) && user[1].equals(form.get("password"))) {
                    if (LocalDate.parse(user[3]).isBefore(LocalDate.now())) {
                        answer(exchange, 401, "{\"error\":\"token expired\"}");
                    } else {
                        answer(exchange, 200, "{\"token\":\"" + user[2] + "\"}");
                    }
                    return;
                }
            }
            answer(exchange, 403, "{\"error\":\"wrong credentials\"}");
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
