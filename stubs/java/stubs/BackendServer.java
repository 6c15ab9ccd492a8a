// Stand-in for the resort app's back end: a loopback HTTP server that serves the content (interests
// with their experiences and locations, moods, locations) from stubs/backend/data.json and its
// placeholder images, and keeps users and their user experiences in memory. Every answer wraps its
// data as {"content": ...}; a refusal is a non-2xx {"message": ...}. Calls that act on an account
// need "Authorization: Token <token>" with the token given at register, else 401.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BackendServer {
    private final HttpServer server;
    private final File dir;
    private final JSONObject data;
    private final Map<Integer, JSONObject> experiences = new HashMap<>();
    // A user holds id, token, email, password and profile; a user experience holds id, user,
    // is_saved, is_planned, appointment_date and experience.
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> userExperiences = new LinkedHashMap<>();
    private int nextId = 1;

    private static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** dir holds data.json and images/; port 0 picks a free port. */
    public BackendServer(int port, String dir) throws Exception {
        this.dir = new File(dir);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String text = new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8);
        data = new JSONObject(text.replace("{base}", url()));
        // data.json names experiences and locations by id inside locations and interests.
        JSONArray all = data.getJSONArray("experiences");
        for (int i = 0; i < all.length(); i++) experiences.put(all.getJSONObject(i).getInt("id"), all.getJSONObject(i));
        Map<Integer, JSONObject> locations = new HashMap<>();
        all = data.getJSONArray("locations");
        for (int i = 0; i < all.length(); i++) {
            JSONObject location = all.getJSONObject(i);
            location.put("experiences", pick(location.getJSONArray("experiences"), experiences));
            locations.put(location.getInt("id"), location);
        }
        all = data.getJSONArray("interests");
        for (int i = 0; i < all.length(); i++) {
            JSONObject interest = all.getJSONObject(i);
            interest.put("experiences", pick(interest.getJSONArray("experiences"), experiences));
            interest.put("locations", pick(interest.getJSONArray("locations"), locations));
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1 with the data in stubs/backend, relative to the project root. */
    public static BackendServer start(int port) throws Exception {
        return new BackendServer(port, "stubs/backend");
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static JSONArray pick(JSONArray ids, Map<Integer, JSONObject> byId) throws Exception {
        JSONArray picked = new JSONArray();
        for (int i = 0; i < ids.length(); i++) picked.put(byId.get(ids.getInt(i)));
        return picked;
    }

    // Requests are handled one at a time on the server's own thread.
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/images/")) {
                File file = new File(dir, "images/" + path.substring(8));
                if (!file.isFile()) throw new Refused(404, "Not found.");
                reply(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            int id = path.matches(".*/\\d+.*") ? Integer.parseInt(path.replaceAll("^\\D*(\\d+).*$", "$1")) : 0;
            JSONObject user;
            switch (ex.getRequestMethod() + " " + path.replaceAll("/\\d+", "/#")) {
                case "GET /interests":
                case "GET /moods":
                case "GET /locations":
                    send(ex, data.get(path.substring(1)));
                    break;
                case "POST /users/register": {
                    String email = in.getString("email");
                    if (byEmail(email) != null) throw new Refused(400, "This email is already registered.");
                    int userId = nextId++;
                    LocalDate today = LocalDate.now();
                    // An unset trip runs from today to tomorrow, so the trip screens can parse it.
                    JSONObject profile = new JSONObject().put("id", userId).put("first_name", "").put("last_name", "")
                            .put("phone", "").put("birth_date", "").put("adult_count", 0).put("child_count", 0).put("hotel", "")
                            .put("start_vacation", today + " 00:00:00").put("end_vacation", today.plusDays(1) + " 00:00:00");
                    user = new JSONObject().put("id", userId).put("token", UUID.randomUUID().toString().replace("-", ""))
                            .put("email", email).put("password", in.getString("password")).put("profile", profile);
                    users.put(userId, user);
                    send(ex, account(user));
                    break;
                }
                case "POST /users/login":
                    user = byEmail(in.getString("email"));
                    if (user == null || !user.getString("password").equals(in.getString("password")))
                        throw new Refused(400, "Wrong email or password.");
                    send(ex, account(user));
                    break;
                case "POST /users/verify-email":
                    user = byEmail(in.getString("email"));
                    if (user == null) throw new Refused(404, "No account has this email.");
                    send(ex, new JSONObject().put("id", user.getInt("id")));
                    break;
                case "GET /users/#": {
                    user = new JSONObject(user(ex, id, false).toString());
                    user.remove("password");
                    JSONArray ues = new JSONArray();
                    for (JSONObject ue : userExperiences.values()) if (ue.getInt("user") == id) ues.put(ue);
                    send(ex, user.put("userexperiences", ues).put("userinterests", new JSONArray()).put("userlocations", new JSONArray()));
                    break;
                }
                case "PUT /users/#/profile": {
                    JSONObject profile = user(ex, id, true).getJSONObject("profile");
                    for (Iterator<String> keys = in.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        if (profile.has(key) && !key.equals("id")) profile.put(key, in.get(key));
                    }
                    send(ex, profile);
                    break;
                }
                case "PUT /users/#/password":
                    user = user(ex, id, false);
                    if (!user.getString("email").equalsIgnoreCase(in.getString("email"))) throw new Refused(400, "The email does not match.");
                    user.put("password", in.getString("password"));
                    send(ex, new JSONObject());
                    break;
                case "DELETE /users/#":
                    user(ex, id, true);
                    users.remove(id);
                    userExperiences.values().removeIf(ue -> ue.optInt("user") == id);
                    send(ex, new JSONObject());
                    break;
                case "POST /users/#/userexperiences": {
                    user(ex, id, true);
                    JSONObject experience = experiences.get(in.getInt("experience"));
                    if (experience == null) throw new Refused(404, "No such experience.");
                    int ueId = nextId++;
                    userExperiences.put(ueId, new JSONObject().put("id", ueId).put("user", id)
                            .put("is_saved", in.optBoolean("is_saved")).put("is_planned", in.optBoolean("is_planned"))
                            .put("appointment_date", in.optString("appointment_date", "")).put("experience", experience));
                    send(ex, new JSONObject().put("id", String.valueOf(ueId)));
                    break;
                }
                case "PUT /userexperiences/#": {
                    JSONObject ue = userExperiences.get(id);
                    if (ue == null) throw new Refused(404, "No such user experience.");
                    user(ex, ue.getInt("user"), true);
                    for (String key : new String[]{"is_saved", "is_planned", "appointment_date"}) if (in.has(key)) ue.put(key, in.get(key));
                    send(ex, ue);
                    break;
                }
                default:
                    throw new Refused(404, "Not found.");
            }
        } catch (Refused e) {
            fail(ex, e.code, e.getMessage());
        } catch (Exception e) {
            fail(ex, 400, String.valueOf(e.getMessage()));
        }
    }

    private JSONObject byEmail(String email) throws Exception {
        for (JSONObject user : users.values()) if (user.getString("email").equalsIgnoreCase(email)) return user;
        return null;
    }

    private JSONObject user(HttpExchange ex, int id, boolean withToken) throws Exception {
        JSONObject user = users.get(id);
        if (user == null) throw new Refused(404, "No such user.");
        if (withToken && !("Token " + user.getString("token")).equals(ex.getRequestHeaders().getFirst("Authorization")))
            throw new Refused(401, "Unauthorized.");
        return user;
    }

    private static JSONObject account(JSONObject user) throws Exception {
        return new JSONObject().put("id", user.getInt("id")).put("token", user.getString("token")).put("email", user.getString("email"));
    }

    private static void send(HttpExchange ex, Object content) throws Exception {
        reply(ex, 200, "application/json", new JSONObject().put("content", content).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void fail(HttpExchange ex, int code, String message) throws IOException {
        reply(ex, code, "application/json", ("{\"message\":" + JSONObject.quote(message) + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
