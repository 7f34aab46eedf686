/*
 * Stand-in for the game's web portal that "More Games" opens: it is not the real portal, only a
 * small server on this machine for trying the in-game browser. Start it with
 * `java stubs/Portal.java [port]` (8080 by default). It serves the .html files beside this file
 * and answers a form submission to /submit, by GET query or POST body, with a page that lists
 * the fields it received, decoded.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Portal {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path folder = Paths.get(System.getProperty("jdk.launcher.sourcefile", "stubs/Portal.java")).toAbsolutePath().getParent();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring(1);
            Path file = folder.resolve(name.isEmpty() ? "index.html" : name).normalize();
            if (name.contains("/") || !name.isEmpty() && !name.endsWith(".html") || !Files.isRegularFile(file)) {
                reply(exchange, 404, "<html><body><p>Not found: /" + name + "</p></body></html>");
            } else {
                reply(exchange, 200, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            }
        });
        server.createContext("/submit", exchange -> {
            String method = exchange.getRequestMethod();
            String data = method.equals("POST")
                    ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                    : exchange.getRequestURI().getRawQuery();
            StringBuilder page = new StringBuilder("<html><body><p>Received by " + method + ":</p>\n");
            for (String pair : (data == null ? "" : data).split("&")) {
                if (!pair.isEmpty()) {
                    String[] field = pair.split("=", 2);
                    page.append("<p>").append(URLDecoder.decode(field[0], StandardCharsets.UTF_8)).append(" = ")
                            .append(field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "").append("</p>\n");
                }
            }
            reply(exchange, 200, page.append("<a href=\"/\">Start page</a></body></html>").toString());
        });
        server.start();
        System.out.println("Portal stand-in on http://localhost:" + port + "/ serving " + folder);
    }

    private static void reply(HttpExchange exchange, int status, String page) throws IOException {
        byte[] body = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
