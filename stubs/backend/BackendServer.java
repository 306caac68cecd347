// Stand-in for the app's backend, the server behind http.ApiService: a small HTTP server on the
// JDK's com.sun.net.httpserver, listening on the loopback address only.
//
// It serves the templates and model pictures of backend-data.json (beside this class on the class
// path; its colours become small generated PNG pictures, served under /files/) and keeps in
// memory what it is sent: feedback messages per conversation id, uploads (a presigned PUT URL is
// handed out, the bytes are served back at the access URL), and accounts made by Google sign-in
// with the stand-in id token "idtoken:<email>". Nobody is ever VIP: billing answers unpaid.
//
// Every /api/ call is a POST of a JSON object answered with the envelope
// {"state": 0, "errorMessage": "", "data": ...}; a state other than 0 is an error and its
// errorMessage says why. The signed-in account is named by the request headers "uid" and "token".
//
// Alone: java -cp <classes>:<gson.jar> backend.BackendServer [port]   (port 8080 by default)
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class BackendServer {
    static final int STATE_OK = 0;
    static final int STATE_BAD_REQUEST = 400;
    static final int STATE_NOT_SIGNED_IN = 401;

    private static final String DATA_FILE = "backend-data.json";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private HttpServer server;

    /** Files served under /files/, by their path there: generated pictures and uploads. */
    private final Map<String, byte[]> files = new HashMap<>();
    /** Upload paths handed out, with the signature their PUT must carry. */
    private final Map<String, String> uploadSignatures = new HashMap<>();
    /** Picture path under /files/ of each template and model picture id. */
    private final Map<String, String> pictures = new HashMap<>();
    private final Map<String, List<JsonObject>> conversations = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private long lastMessageId;

    private static final class Account {
        final String uid;
        final String email;
        String token;
        boolean bound;
        long imageTimes;
        long videoTimes;

        Account(String uid, String email) {
            this.uid = uid;
            this.email = email;
        }
    }

    private static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int state;

        ApiError(int state, String message) {
            super(message);
            this.state = state;
        }
    }

    public BackendServer() {
        InputStream in = BackendServer.class.getResourceAsStream(DATA_FILE);
        if (in == null) {
            throw new IllegalStateException(DATA_FILE + " is not on the class path beside " + BackendServer.class.getName());
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + DATA_FILE, e);
        }
        for (JsonElement category : data.getAsJsonArray("templateCategories")) {
            for (JsonElement t : category.getAsJsonObject().getAsJsonArray("templates")) {
                JsonObject template = t.getAsJsonObject();
                addPicture(template.get("id").getAsString(), template.get("coverColor").getAsString(), 90, 120);
            }
        }
        JsonObject models = data.getAsJsonObject("modelPictures");
        for (String kind : new String[]{"model", "cutout"}) {
            for (JsonElement m : models.getAsJsonArray(kind)) {
                JsonObject picture = m.getAsJsonObject();
                String id = picture.get("id").getAsString();
                String color = picture.get("color").getAsString();
                addPicture(id + "/origin", color, 256, 256);
                addPicture(id + "/thumbnail", color, 64, 64);
            }
        }
    }

    /** Starts listening on the loopback address; port 0 takes a free port. Returns the bound port. */
    public synchronized int start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("Already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Stops outside the lock that handle() takes, so that a request being dispatched can finish. */
    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            running.stop(0);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://localhost:" + port + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/api/") && method.equals("POST")) {
                api(exchange, path.substring("/api/".length()), body);
            } else if (path.startsWith("/upload/") && method.equals("PUT")) {
                upload(exchange, path.substring("/upload/".length()), body);
            } else if (path.startsWith("/files/") && method.equals("GET")) {
                byte[] file = files.get(path.substring("/files/".length()));
                if (file == null) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, contentType(path), file);
                }
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String name, byte[] body) throws IOException {
        JsonObject envelope = new JsonObject();
        try {
            JsonElement request = body.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (!request.isJsonObject()) {
                throw new ApiError(STATE_BAD_REQUEST, "The body must be a JSON object");
            }
            JsonElement result = call(name, request.getAsJsonObject(), baseUrl(exchange), session(exchange));
            if (result == null) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            envelope.addProperty("state", STATE_OK);
            envelope.addProperty("errorMessage", "");
            envelope.add("data", result);
        } catch (ApiError e) {
            envelope.addProperty("state", e.state);
            envelope.addProperty("errorMessage", e.getMessage());
        } catch (RuntimeException e) {
            envelope.addProperty("state", STATE_BAD_REQUEST);
            envelope.addProperty("errorMessage", "Bad request: " + e.getMessage());
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** The answer of one endpoint, or null for an unknown one. */
    private JsonElement call(String name, JsonObject body, String base, Account session) throws ApiError {
        switch (name) {
            case "template/category": return categories(base);
            case "template/list": return templateList(body, base);
            case "model/picture": return modelPictures(base);
            case "upload/url": return uploadUrl(body, base);
            case "feedback/list": return feedbackList(body);
            case "feedback/add": return feedbackAdd(body);
            case "user/google/sign-in": return googleSignIn(body);
            case "user/login-status": return object("isLogin", session != null);
            case "user/benefit": return benefit(session);
            case "user/logout": return logout(session);
            case "user/bind": return bind(body);
            case "user/unbind": return unbind(body);
            case "user/delete": return delete(session);
            default: return null;
        }
    }

    // Templates and pictures

    private JsonArray categories(String base) {
        JsonArray result = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("templateCategories")) {
            JsonObject category = c.getAsJsonObject();
            JsonObject copy = new JsonObject();
            copy.add("tagId", category.get("tagId"));
            copy.add("tagName", category.get("tagName"));
            JsonArray templates = new JsonArray();
            for (JsonElement t : category.getAsJsonArray("templates")) {
                templates.add(template(t.getAsJsonObject(), base));
            }
            copy.add("templates", templates);
            result.add(copy);
        }
        return result;
    }

    /** The templates of the category "tagId", or of the "for you" list "id", one page of them. */
    private JsonObject templateList(JsonObject body, String base) throws ApiError {
        List<JsonObject> all = new ArrayList<>();
        if (body.has("tagId")) {
            String tagId = body.get("tagId").getAsString();
            for (JsonElement c : data.getAsJsonArray("templateCategories")) {
                if (c.getAsJsonObject().get("tagId").getAsString().equals(tagId)) {
                    for (JsonElement t : c.getAsJsonObject().getAsJsonArray("templates")) {
                        all.add(t.getAsJsonObject());
                    }
                }
            }
        } else if (body.has("id")) {
            JsonArray ids = data.getAsJsonObject("forYou").getAsJsonArray(body.get("id").getAsString());
            if (ids != null) {
                for (JsonElement id : ids) {
                    JsonObject template = findTemplate(id.getAsString());
                    if (template != null) {
                        all.add(template);
                    }
                }
            }
        } else {
            throw new ApiError(STATE_BAD_REQUEST, "tagId or id is required");
        }
        int pageNum = body.has("pageNum") ? body.get("pageNum").getAsInt() : 1;
        int pageSize = body.has("pageSize") ? body.get("pageSize").getAsInt() : 10;
        if (pageNum < 1 || pageSize < 1) {
            throw new ApiError(STATE_BAD_REQUEST, "pageNum and pageSize must be at least 1");
        }
        int from = (int) Math.min((long) (pageNum - 1) * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        JsonArray list = new JsonArray();
        for (JsonObject template : all.subList(from, to)) {
            list.add(template(template, base));
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("total", all.size());
        page.addProperty("hasMore", to < all.size());
        return page;
    }

    private JsonObject findTemplate(String id) {
        for (JsonElement c : data.getAsJsonArray("templateCategories")) {
            for (JsonElement t : c.getAsJsonObject().getAsJsonArray("templates")) {
                if (t.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return t.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A template as the app reads it: its cover colour replaced by the cover picture's URL. */
    private JsonObject template(JsonObject template, String base) {
        JsonObject copy = template.deepCopy();
        copy.remove("coverColor");
        copy.addProperty("cover", base + "files/" + pictures.get(template.get("id").getAsString()));
        return copy;
    }

    private JsonObject modelPictures(String base) {
        JsonObject result = new JsonObject();
        JsonObject models = data.getAsJsonObject("modelPictures");
        for (String kind : new String[]{"model", "cutout"}) {
            JsonArray list = new JsonArray();
            for (JsonElement m : models.getAsJsonArray(kind)) {
                String id = m.getAsJsonObject().get("id").getAsString();
                JsonObject picture = new JsonObject();
                picture.addProperty("id", id);
                picture.addProperty("origin", base + "files/" + pictures.get(id + "/origin"));
                picture.addProperty("thumbnail", base + "files/" + pictures.get(id + "/thumbnail"));
                list.add(picture);
            }
            result.add(kind, list);
        }
        return result;
    }

    /** A solid PNG of the colour, served at "images/<MD5 of its bytes>.png". */
    private void addPicture(String id, String color, int width, int height) {
        byte[] png = png(width, height, Integer.parseInt(color.substring(1), 16));
        String path = "images/" + md5(png) + ".png";
        files.put(path, png);
        pictures.put(id, path);
    }

    // Uploads

    private JsonObject uploadUrl(JsonObject body, String base) throws ApiError {
        String prefix = string(body, "prefix").replaceAll("[^A-Za-z0-9_-]", "");
        String suffix = string(body, "suffix");
        if (!suffix.isEmpty() && !suffix.matches("\\.[A-Za-z0-9]{1,8}")) {
            throw new ApiError(STATE_BAD_REQUEST, "Bad suffix");
        }
        String path = (prefix.isEmpty() ? "upload" : prefix) + "/" + UUID.randomUUID() + suffix;
        String signature = UUID.randomUUID().toString();
        uploadSignatures.put(path, signature);
        JsonObject result = new JsonObject();
        result.addProperty("uploadUrl", base + "upload/" + path + "?signature=" + signature);
        result.addProperty("accessUrl", base + "files/" + path);
        return result;
    }

    /** A PUT to a handed-out upload URL with its signature stores the bytes; others are refused. */
    private void upload(HttpExchange exchange, String path, byte[] body) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String signature = uploadSignatures.get(path);
        if (signature == null || query == null || !query.equals("signature=" + signature)) {
            send(exchange, 403, "text/plain", "Forbidden".getBytes(StandardCharsets.UTF_8));
            return;
        }
        files.put(path, body);
        send(exchange, 200, "text/plain", new byte[0]);
    }

    // Feedback

    private JsonArray feedbackList(JsonObject body) throws ApiError {
        JsonArray result = new JsonArray();
        for (JsonObject message : conversations.getOrDefault(conversationId(body), List.of())) {
            result.add(message.deepCopy());
        }
        return result;
    }

    /** Stores the messages in order as sent (status 1) and answers them as stored. */
    private JsonArray feedbackAdd(JsonObject body) throws ApiError {
        String conversationId = conversationId(body);
        JsonArray messages = body.has("messages") && body.get("messages").isJsonArray()
                ? body.getAsJsonArray("messages") : new JsonArray();
        if (messages.isEmpty()) {
            throw new ApiError(STATE_BAD_REQUEST, "No messages");
        }
        for (JsonElement m : messages) {
            if (!m.isJsonObject() || (string(m.getAsJsonObject(), "text").isBlank()
                    && string(m.getAsJsonObject(), "image").isBlank())) {
                throw new ApiError(STATE_BAD_REQUEST, "A message needs a text or an image");
            }
        }
        JsonArray result = new JsonArray();
        List<JsonObject> conversation = conversations.computeIfAbsent(conversationId, k -> new ArrayList<>());
        for (JsonElement m : messages) {
            lastMessageId = Math.max(System.currentTimeMillis(), lastMessageId + 1);
            JsonObject message = new JsonObject();
            message.addProperty("messageId", lastMessageId);
            message.addProperty("text", string(m.getAsJsonObject(), "text"));
            message.addProperty("image", string(m.getAsJsonObject(), "image"));
            message.addProperty("messageType", "user");
            message.addProperty("commentTime", lastMessageId / 1000);
            message.addProperty("status", 1);
            conversation.add(message);
            result.add(message.deepCopy());
        }
        return result;
    }

    private String conversationId(JsonObject body) throws ApiError {
        String conversationId = string(body, "conversationId");
        if (conversationId.isBlank()) {
            throw new ApiError(STATE_BAD_REQUEST, "conversationId is required");
        }
        return conversationId;
    }

    // Accounts

    /** Signs in with "idtoken:<email>", making the account on first use, and starts a session. */
    private JsonObject googleSignIn(JsonObject body) throws ApiError {
        String idToken = string(body, "idToken");
        String email = idToken.startsWith("idtoken:") ? idToken.substring("idtoken:".length()).trim() : "";
        if (email.isEmpty()) {
            throw new ApiError(STATE_BAD_REQUEST, "Invalid id token");
        }
        Account account = null;
        for (Account a : accounts.values()) {
            if (a.email.equals(email)) {
                account = a;
            }
        }
        if (account == null) {
            account = new Account("u" + UUID.randomUUID().toString().replace("-", "").substring(0, 16), email);
            JsonObject benefit = data.getAsJsonObject("newAccountBenefit");
            account.imageTimes = benefit.get("imageTimes").getAsLong();
            account.videoTimes = benefit.get("videoTimes").getAsLong();
            accounts.put(account.uid, account);
        }
        account.token = UUID.randomUUID().toString();
        JsonObject google = new JsonObject();
        google.addProperty("mail", email);
        google.addProperty("avatar", "");
        google.addProperty("catName", "");
        google.addProperty("cnl", "google");
        google.addProperty("phone", "");
        google.addProperty("nickname", email.contains("@") ? email.substring(0, email.indexOf('@')) : email);
        google.addProperty("plat", "Google");
        JsonObject result = new JsonObject();
        result.addProperty("uid", account.uid);
        result.addProperty("token", account.token);
        result.add("google", google);
        result.addProperty("isVip", 0);
        result.addProperty("platBindStatus", account.bound ? 1 : 0);
        return result;
    }

    private JsonObject benefit(Account session) {
        JsonObject result = new JsonObject();
        result.addProperty("imageTimes", session == null ? 0 : session.imageTimes);
        result.addProperty("videoTimes", session == null ? 0 : session.videoTimes);
        return result;
    }

    private JsonObject logout(Account session) throws ApiError {
        signedIn(session).token = null;
        return object("isVip", 0);
    }

    /** Binds Google to the account named by nonce (its uid) and idToken (its session token). */
    private JsonObject bind(JsonObject body) throws ApiError {
        signedIn(bodySession(body)).bound = true;
        return object("bindStatus", 1);
    }

    /** Unbinds Google from the account, which ends its session. */
    private JsonObject unbind(JsonObject body) throws ApiError {
        Account account = signedIn(bodySession(body));
        account.bound = false;
        account.token = null;
        return object("unbindStatus", 1);
    }

    private JsonObject delete(Account session) throws ApiError {
        accounts.remove(signedIn(session).uid);
        return object("isDeleted", 1);
    }

    private Account session(HttpExchange exchange) {
        return session(exchange.getRequestHeaders().getFirst("uid"), exchange.getRequestHeaders().getFirst("token"));
    }

    private Account bodySession(JsonObject body) {
        return session(string(body, "nonce"), string(body, "idToken"));
    }

    private Account session(String uid, String token) {
        Account account = uid == null ? null : accounts.get(uid);
        return account != null && account.token != null && account.token.equals(token) ? account : null;
    }

    private static Account signedIn(Account session) throws ApiError {
        if (session == null) {
            throw new ApiError(STATE_NOT_SIGNED_IN, "Not signed in");
        }
        return session;
    }

    // Helpers

    /** This server's address as the client reached it, e.g. "http://localhost:8080/". */
    private String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null || host.isBlank()) {
            host = "localhost:" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host + "/";
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject object(String name, Object value) {
        JsonObject result = new JsonObject();
        if (value instanceof Boolean) {
            result.addProperty(name, (Boolean) value);
        } else {
            result.addProperty(name, (Number) value);
        }
        return result;
    }

    private static String contentType(String path) {
        String lower = path.toLowerCase();
        if (lower.endsWith(".png")) return "image/png";
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".webp")) return "image/webp";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A width x height PNG of one RGB colour. */
    static byte[] png(int width, int height, int rgb) {
        byte[] rows = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            rows[i++] = 0;
            for (int x = 0; x < width; x++) {
                rows[i++] = (byte) (rgb >> 16);
                rows[i++] = (byte) (rgb >> 8);
                rows[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed)) {
            deflater.write(rows);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(content);
        out.writeBytes(ByteBuffer.allocate(4).putInt(content.length).array());
        out.writeBytes(name);
        out.writeBytes(content);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
