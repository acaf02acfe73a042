// Stand-in for the company portal: its mobile API and the web pages that its menu links to, a
// small HTTP server on the JDK alone. The users are in users.txt (e-mail, password, id and full
// name, tab-separated), the menu in menu.json and the pages in pages/, all beside this file.
// Run it from the project folder: java -cp target/classes portal.Portal [port]
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Portal {

    private static final Path DIRECTORY = Paths.get("stubs", "portal");

    private final HttpServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws IOException {
        Portal portal = new Portal(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Portal API at " + portal.getBaseUrl() + "api/");
    }

    public Portal(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/mobile/login", this::login);
        server.createContext("/api/mobile/menu", this::menu);
        server.createContext("/", this::page);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    // POST api/mobile/login: a fresh token for a known e-mail and password.
    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        for (String line : Files.readAllLines(DIRECTORY.resolve("users.txt"))) {
            String[] user = line.split("\t");
            if (user.length == 4 && user[0].equals(form.get("email")) && user[1].equals(form.get("password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                answer(exchange, true, "", "Welcome.", "{\"Token\":\"" + token + "\",\"user\":{\"id\":" + user[2]
                        + ",\"fullname\":\"" + user[3] + "\"}}");
                return;
            }
        }
        answer(exchange, false, "invalid_credentials", "E-mail or password is wrong.", "null");
    }

    // GET api/mobile/menu: the menu, only for a token that this portal handed out.
    private void menu(HttpExchange exchange) throws IOException {
        if (!tokens.contains(parse(exchange.getRequestURI().getRawQuery()).get("token"))) {
            answer(exchange, false, "invalid_token", "Your session has ended. Please log in again.", "null");
            return;
        }
        String menu = new String(Files.readAllBytes(DIRECTORY.resolve("menu.json")), StandardCharsets.UTF_8);
        answer(exchange, true, "", "", "{\"menu\":" + menu.replace("{base}", getBaseUrl()) + "}");
    }

    // Any other path shows pages/NAME.html, NAME being its last part: root/NAME and approot/NAME alike.
    private void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = DIRECTORY.resolve("pages").resolve(path.substring(path.lastIndexOf('/') + 1) + ".html");
        if (Files.isRegularFile(file)) {
            send(exchange, 200, "text/html", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/html", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void answer(HttpExchange exchange, boolean status, String error, String message, String data) throws IOException {
        String json = "{\"status\":" + status + ",\"error\":\"" + error + "\",\"message\":\"" + message + "\",\"data\":" + data + "}";
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> fields = new HashMap<>();
        for (String field : form == null ? new String[0] : form.split("&")) {
            String[] pair = field.split("=", 2);
            fields.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                    pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }
}
