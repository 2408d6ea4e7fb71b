// Backend stand-in for the app's server: HTTP core (routing, envelope, sessions, seed data, files, uploads).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    interface Handler { Object handle(Req r) throws Exception; }

    static class Route { boolean user; Handler h; }

    /** An application error: answered with HTTP 200 and this code/message. */
    static class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    /** One call: its parameters (query and form merged), the session's user, the base URL. */
    static class Req {
        String path, rest, base;
        Map<String, String> p = new HashMap<>();
        JsonObject user;

        String s(String k) { return p.get(k); }

        String need(String k) {
            String v = p.get(k);
            if (v == null || v.trim().isEmpty()) throw new ApiError(2, "缺少参数 " + k);
            return v.trim();
        }

        int i(String k, int def) {
            String v = p.get(k);
            if (v == null || v.trim().isEmpty()) return def;
            try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { throw new ApiError(2, "参数错误 " + k); }
        }

        int uid() { return user.get("id").getAsInt(); }
    }

    static final Gson GSON = new Gson();
    final JsonObject db;
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final SecureRandom rnd = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;
    private int uploads;

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/server/seed.json")) {
            if (in == null) throw new IOException("/server/seed.json not on the class path");
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Api.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized String lastCode(String phone) { return lastCodes.get(phone); }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("Backend stand-in running at http://127.0.0.1:" + s.port() + "/");
    }

    void on(String path, boolean needsUser, Handler h) {
        Route r = new Route();
        r.user = needsUser;
        r.h = h;
        routes.put(path, r);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring(7));
                return;
            }
            Req r = new Req();
            r.base = base;
            r.path = path.startsWith("/") ? path.substring(1) : path;
            parseForm(ex.getRequestURI().getRawQuery(), r.p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (r.path.equals("upload")) {
                sendJson(ex, 200, upload(r, body, type));
                return;
            }
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.p);
            }
            JsonObject out;
            int status = 200;
            synchronized (this) {
                Route route = routes.get(r.path);
                if (route == null) {
                    int slash = r.path.lastIndexOf('/');
                    if (slash > 0) {
                        route = routes.get(r.path.substring(0, slash + 1) + "*");
                        r.rest = r.path.substring(slash + 1);
                    }
                }
                if (route == null) {
                    status = 404;
                    out = envelope(404, "not found: " + r.path, null, base);
                } else {
                    out = call(route, r);
                }
            }
            sendJson(ex, status, out);
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope(500, "server error: " + e, null, ""));
        } finally {
            ex.close();
        }
    }

    private JsonObject call(Route route, Req r) throws Exception {
        Integer id = r.s("token") == null ? null : sessions.get(r.s("token"));
        if (id != null) r.user = find(a("users"), "id", id);
        if (route.user && r.user == null) return envelope(1, "登录已过期，请重新登录", null, r.base);
        try {
            return envelope(0, "ok", route.h.handle(r), r.base);
        } catch (ApiError e) {
            return envelope(e.code, e.getMessage(), null, r.base);
        }
    }

    /** {"code","message","data"}; every string "/files/..." in data becomes an absolute URL. */
    static JsonObject envelope(int code, String msg, Object data, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", msg == null ? "" : msg);
        if (data != null) o.add("data", absolute(GSON.toJsonTree(data), base));
        return o;
    }

    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(base + e.getAsString().substring(1));
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(absolute(x, base));
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) out.add(x.getKey(), absolute(x.getValue(), base));
            return out;
        }
        return e;
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject o) throws IOException {
        byte[] b = GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!k.isEmpty()) into.put(k, v);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- files ----

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] b = fileBytes(name);
        if (b == null && name.indexOf('!') > 0) b = fileBytes(name.substring(0, name.indexOf('!'))); // "!twidth100" thumbnails
        if (b == null) {
            sendJson(ex, 404, envelope(404, "no such file: " + name, null, ""));
            return;
        }
        int from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1).trim()), b.length);
        }
        ex.getResponseHeaders().set("Content-Type", contentType(name));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > 0) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(from > 0 ? 206 : 200, -1);
            return;
        }
        ex.sendResponseHeaders(from > 0 ? 206 : 200, b.length - from == 0 ? -1 : b.length - from);
        try (OutputStream os = ex.getResponseBody()) { os.write(b, from, b.length - from); }
    }

    private byte[] fileBytes(String name) throws IOException {
        if (name.contains("..") || name.contains("/")) return null;
        synchronized (this) {
            if (files.containsKey(name)) return files.get(name);
        }
        try (InputStream in = BackendServer.class.getResourceAsStream("/server/files/" + name)) {
            return in == null ? null : readAll(in);
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".docx")) return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        return "application/octet-stream";
    }

    /** POST /upload: a multipart file part (or the raw body) is kept in memory and served under /files/. */
    private JsonObject upload(Req r, byte[] body, String type) {
        String fileName = r.s("name");
        if (type != null && type.startsWith("multipart/") && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
            String all = new String(body, StandardCharsets.ISO_8859_1);
            byte[] picked = null;
            for (int at = all.indexOf(boundary); at >= 0; ) {
                int next = all.indexOf(boundary, at + boundary.length());
                int head = all.indexOf("\r\n\r\n", at);
                if (next < 0 || head < 0 || head > next) break;
                String headers = new String(body, at, head - at, StandardCharsets.UTF_8);
                byte[] part = java.util.Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
                int fn = headers.indexOf("filename=\"");
                if (fn >= 0) {
                    fileName = headers.substring(fn + 10, headers.indexOf('"', fn + 10));
                    picked = part;
                    break;
                }
                if (picked == null) picked = part;
                at = next;
            }
            if (picked != null) body = picked;
        }
        String ext = "";
        if (fileName != null && fileName.lastIndexOf('.') >= 0) {
            ext = fileName.substring(fileName.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "");
        }
        String key;
        synchronized (this) {
            key = "u" + (++uploads) + "_" + Long.toHexString(rnd.nextLong() & 0xffffffL) + ext;
            files.put(key, body);
        }
        System.out.println("[upload] " + key + " (" + body.length + " bytes)");
        JsonObject data = new JsonObject();
        // as UpYun answers: the stored path, without a host
        data.addProperty("url", "files/" + key);
        data.addProperty("key", key);
        JsonObject o = envelope(0, "ok", data, r.base);
        o.add("url", o.getAsJsonObject("data").get("url"));
        return o;
    }

    // ---- data helpers for Api ----

    JsonArray a(String name) { return db.getAsJsonArray(name); }

    static JsonObject find(JsonArray arr, String k, Object v) {
        for (JsonElement e : arr) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsString().equals(String.valueOf(v))) return o;
        }
        return null;
    }

    static List<JsonObject> where(JsonArray arr, String k, Object v) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr) {
            JsonObject o = e.getAsJsonObject();
            if (k == null || (o.has(k) && o.get(k).getAsString().equals(String.valueOf(v)))) out.add(o);
        }
        return out;
    }

    static int nextId(JsonArray arr, String k) {
        int max = 0;
        for (JsonElement e : arr) max = Math.max(max, e.getAsJsonObject().get(k).getAsInt());
        return max + 1;
    }

    /** Page numbers count from 1; a size of 0 or less means everything. */
    static JsonArray page(List<JsonObject> list, int page, int size) {
        JsonArray out = new JsonArray();
        int from = size <= 0 ? 0 : (Math.max(page, 1) - 1) * size;
        int to = size <= 0 ? list.size() : Math.min(list.size(), from + size);
        for (int i = from; i < to; i++) out.add(list.get(i));
        return out;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static String now() { return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()); }

    String token() {
        byte[] b = new byte[16];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
