// Stand-in for the mail service that MailGunAPI posts to: a loopback HTTP server that accepts a
// message as form fields with HTTP Basic auth (401 without it), keeps each message, prints what it
// received and lists the kept messages on GET.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MailServer {
    private final HttpServer server;
    /** Each message's form fields, in the order received. */
    public final List<Map<String, String>> messages = new ArrayList<>();

    public MailServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        JSONObject answer = new JSONObject();
        try {
            if (ex.getRequestMethod().equals("GET")) {
                synchronized (messages) {
                    answer.put("items", new JSONArray(messages));
                }
            } else {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                // Any Basic credentials are accepted here, unlike Mailgun, which also answers 401
                // when the API key in the Basic header is wrong.
                if (auth == null || !auth.startsWith("Basic ")) {
                    code = 401;
                    answer.put("message", "Forbidden");
                } else {
                    Map<String, String> fields = new LinkedHashMap<>();
                    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    for (String pair : body.split("&")) {
                        String[] kv = pair.split("=", 2);
                        if (kv.length == 2) fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                    }
                    synchronized (messages) {
                        messages.add(fields);
                        answer.put("id", "<" + messages.size() + "@" + server.getAddress().getHostString() + ">");
                    }
                    answer.put("message", "Queued. Thank you.");
                    System.out.println("Mail stand-in received: " + fields);
                }
            }
        } catch (Exception e) {
            code = 500;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
