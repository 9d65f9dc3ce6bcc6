// Stand-in for the app's unavailable backend: serves every SmartDutyApi endpoint (3DES transport), uploads,
// web pages and the update APK on 127.0.0.1, keeping what the app creates in memory and the rest in data.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velriria.horoysdk.framework.http.TripleDesCodec;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String JSON = "application/json; charset=utf-8";

    interface Api { JsonObject handle(Call c); }

    interface Page { String render(Map<String, String> q); }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    private record Part(String name, String file, byte[] data) { }

    final String baseUrl;
    final Random random = new Random();
    final Set<String> marks = new HashSet<>();
    private final Map<String, Api> apis = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, Page> pages = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Set<String> smsUsed = new HashSet<>();
    /**
     * Users, sessions, SMS codes and uploaded files are kept only in these in-memory maps, so
     * everything the app creates is lost when the process ends. data.json is read once at start-up
     * and is never written back.
     */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final JsonObject data;
    private final HttpServer server;
    private final Park park;
    private int seq = 100, userSeq = 10000;

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with the data of stubs/backend/data.json. */
    public static Backend start(int port) throws IOException {
        return new Backend(port, Paths.get("stubs/backend/data.json"));
    }

    public static void main(String[] args) throws IOException {
        System.out.println("backend at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8084).baseUrl());
    }

    private Backend(int port, Path dataFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
        data = new JsonParser().parse(new String(Files.readAllBytes(dataFile), UTF_8).replace("{base}", baseUrl)).getAsJsonObject();
        park = new Park(this);
        new Community(this);
        server.createContext("/", this::serve);
        server.start();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to mobile, or null. */
    public String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Stands in for the property staff: marks the work order done, so the app can evaluate it. */
    public synchronized void completeWorkOrder(String id) {
        park.complete(id);
    }

    /** Stands in for the release manager: publishes an app version ("02" = forced update) and its APK. */
    public synchronized void release(String version, String updateType) {
        data("appVersion").addProperty("version", version);
        data("appVersion").addProperty("versionUrl", baseUrl + "apk/" + version + ".apk");
        data("appVersion").addProperty("updateType", updateType);
    }

    /** The feedback texts the user with this mobile has sent. */
    public synchronized List<String> suggestions(String mobile) {
        return park.suggestions(num(userByMobile(mobile), "userId"));
    }

    /** Registers a call that needs a logged-in caller (else -10001). */
    void on(String path, Api api) {
        apis.put(path, api);
    }

    /** Registers a call that also serves callers without a session. */
    void open(String path, Api api) {
        apis.put(path, api);
        open.add(path);
    }

    void page(String path, Page page) {
        pages.put(path, page);
    }

    private void serve(HttpExchange x) {
        try {
            String path = x.getRequestURI().getPath().replaceFirst("^/(app/)?", "");
            synchronized (this) {
                if (x.getRequestMethod().equals("GET")) {
                    get(x, path);
                } else if (path.equals("file/upload.do")) {
                    upload(x);
                } else if (apis.containsKey(path)) {
                    post(x, path);
                } else {
                    send(x, 404, "text/plain", "not found".getBytes(UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(x, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            x.close();
        }
    }

    private void post(HttpExchange x, String path) throws Exception {
        boolean plain = "true".equals(x.getRequestHeaders().getFirst("HEADER_KEY_DONT_ENCRYPT"));
        String text = new String(x.getRequestBody().readAllBytes(), UTF_8);
        if (!plain) {
            text = TripleDesCodec.decode(text.replaceAll("\\s", ""));
        }
        JsonObject body = text.isBlank() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
        JsonObject head = body.has("head") && body.get("head").isJsonObject() ? body.getAsJsonObject("head") : new JsonObject();
        JsonObject reply, user = caller(head);
        try {
            if (user == null && !open.contains(path)) {
                throw new Fail(-10001, "请重新登录");
            }
            reply = apis.get(path).handle(new Call(body, user));
        } catch (Fail f) {
            reply = reply(f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = reply(-1, "请求参数错误", null);
        }
        String json = GSON.toJson(strip(reply));
        send(x, 200, JSON, (plain ? json : TripleDesCodec.encode(json)).getBytes(UTF_8));
    }

    private JsonObject caller(JsonObject head) {
        JsonObject u = sessions.get(str(head, "sessionId"));
        return u != null && (str(head, "userId").isEmpty() || str(head, "userId").equals(str(u, "userId"))) ? u : null;
    }

    private void upload(HttpExchange x) throws IOException {
        String boundary = x.getRequestHeaders().getFirst("Content-Type").replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        List<Part> parts = new ArrayList<>();
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
        for (String s : new String(x.getRequestBody().readAllBytes(), ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = s.indexOf("\r\n\r\n");
            Matcher n = name.matcher(s.substring(0, Math.max(h, 0))), f = file.matcher(s.substring(0, Math.max(h, 0)));
            if (h >= 0 && n.find()) {
                parts.add(new Part(n.group(1), f.find() ? f.group(1) : null, s.substring(h + 4, s.length() - 2).getBytes(ISO_8859_1)));
            }
        }
        JsonObject head = new JsonObject(), result = new JsonObject();
        for (Part p : parts) {
            if (p.name.equals("header")) {
                head = new JsonParser().parse(new String(p.data, UTF_8)).getAsJsonObject();
            }
        }
        JsonObject reply;
        if (caller(head) == null) {
            reply = reply(-10001, "请重新登录", null);
        } else {
            for (Part p : parts) {
                if (p.file != null) {
                    String stored = next() + "-" + p.file.replaceAll("[^A-Za-z0-9._-]", "_");
                    // Uploaded bytes are held only in memory under a generated name and served
                    // back from files/. They do not survive a restart.
                    files.put(stored, p.data);
                    result.addProperty(p.file, baseUrl + "files/" + stored);
                }
            }
            reply = result.size() == 0 ? reply(-1, "没有上传文件", null) : ok("上传成功", result);
        }
        send(x, 200, JSON, GSON.toJson(reply).getBytes(UTF_8));
    }

    private void get(HttpExchange x, String path) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = x.getRequestURI().getRawQuery();
        for (String kv : query == null ? new String[0] : query.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(URLDecoder.decode(p[0], UTF_8), p.length > 1 ? URLDecoder.decode(p[1], UTF_8) : "");
        }
        String name = path.substring(path.indexOf('/') + 1);
        String html = pages.containsKey(path) ? pages.get(path).render(q) : null;
        if (html != null) {
            send(x, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
        } else if (path.startsWith("files/") && files.containsKey(name)) {
            String type = URLConnection.guessContentTypeFromName(name);
            send(x, 200, type == null ? "application/octet-stream" : type, files.get(name));
        } else if (path.startsWith("img/")) {
            // Any img/ path gets a freshly generated 240×160 PNG filled with a single colour taken
            // from the name's hash, not a stored picture.
            BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(name.hashCode() | 0x404040));
            g.fillRect(0, 0, 240, 160);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(x, 200, "image/png", out.toByteArray());
        } else if (path.equals("apk/" + str(data("appVersion"), "version") + ".apk")) {
            // The update download is a ZIP that holds only version.txt. It is not an installable
            // Android package, which needs at least an AndroidManifest.xml, so Android's package
            // installer will refuse it.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(str(data("appVersion"), "version").getBytes(UTF_8));
            }
            send(x, 200, "application/vnd.android.package-archive", out.toByteArray());
        } else {
            send(x, 404, "text/html; charset=utf-8", html("内容不存在", "").getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length);
        x.getResponseBody().write(body);
    }

    private static JsonElement strip(JsonElement e) {
        if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(Backend::strip);
        } else if (e.isJsonObject()) {
            e.getAsJsonObject().keySet().removeIf(k -> k.startsWith("_"));
            e.getAsJsonObject().entrySet().forEach(en -> strip(en.getValue()));
        }
        return e;
    }

    // ---- users and sessions

    JsonObject login(String mobile) {
        JsonObject u = userByMobile(mobile);
        if (u == null) {
            u = obj("userId", "" + ++userSeq, "mobile", mobile, "userName", "", "nickName", "用户" + mobile.substring(7), "headImgUrl", "", "sex", "");
            users.put(userSeq, u);
        }
        sessions.values().remove(u);
        String session = UUID.randomUUID().toString();
        u.addProperty("sessionId", session);
        sessions.put(session, u);
        return u;
    }

    JsonObject userByMobile(String mobile) {
        return users.values().stream().filter(u -> str(u, "mobile").equals(mobile)).findFirst().orElse(null);
    }

    JsonObject user(int id) {
        return users.getOrDefault(id, new JsonObject());
    }

    String sendSms(String mobile) {
        // The code is only stored for lastSmsCode and useSms to read. No text message reaches the
        // phone, as it would through a real SMS gateway.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        smsUsed.remove(mobile + ":" + code);
        return code;
    }

    boolean useSms(String mobile, String code) {
        return code.equals(smsCodes.get(mobile)) && smsUsed.add(mobile + ":" + code);
    }

    static String name(JsonObject u) {
        return !str(u, "nickName").isEmpty() ? str(u, "nickName") : str(u, "userName");
    }

    // ---- seed data

    JsonObject data(String key) {
        return data.getAsJsonObject(key);
    }

    List<JsonObject> seed(String key) {
        List<JsonObject> list = new ArrayList<>();
        data.getAsJsonArray(key).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    List<JsonObject> seed(String key, String projectCode) {
        return filter(seed(key), o -> str(o, "projectCode").isEmpty() || str(o, "projectCode").equals(projectCode));
    }

    /** The given project code, or the first project's when it is blank. */
    String project(String code) {
        return code.isEmpty() || code.equals("null") ? str(seed("projects").get(0), "projectCode") : code;
    }

    static JsonObject find(List<JsonObject> list, String key, String value) {
        return list.stream().filter(o -> str(o, key).equals(value)).findFirst().orElseThrow(() -> fail("数据不存在或已删除"));
    }

    // ---- helpers

    int next() {
        return ++seq;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static <T> List<T> filter(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).collect(Collectors.toList());
    }

    static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    static Fail fail(String desc) {
        return new Fail(-1, desc);
    }

    static JsonObject ok(Object result) {
        return reply(10000, "成功", result);
    }

    static JsonObject ok(String desc, Object result) {
        return reply(10000, desc, result);
    }

    static JsonObject reply(int code, String desc, Object result) {
        return obj("code", code, "desc", desc, "result", result);
    }

    /** A JSON object from key/value pairs; values are copied into the tree. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? ((JsonElement) kv[i + 1]).deepCopy() : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k) {
        try {
            return Integer.parseInt(str(o, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void add(JsonObject o, String k, int delta) {
        o.addProperty(k, num(o, k) + delta);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    /** The request of one API call: its JSON body and the logged-in caller (null when none). */
    final class Call {
        final JsonObject body, user;

        Call(JsonObject body, JsonObject user) {
            this.body = body;
            this.user = user;
        }

        String s(String k) {
            return str(body, k);
        }

        int i(String k) {
            return num(body, k);
        }

        String need(String k, String what) {
            if (s(k).isBlank()) {
                throw fail("请填写" + what);
            }
            return s(k);
        }

        JsonObject me() {
            if (user == null) {
                throw new Fail(-10001, "请重新登录");
            }
            return user;
        }

        int uid() {
            return num(me(), "userId");
        }

        /** The caller's user id, 0 when not logged in. */
        int myId() {
            return user == null ? 0 : num(user, "userId");
        }

        /** One page by pageNo (or pageNum) and pageSize (default 10). */
        <T> List<T> page(List<T> all) {
            long no = Math.max(1, i(body.has("pageNum") ? "pageNum" : "pageNo")), size = i("pageSize") > 0 ? i("pageSize") : 10;
            long from = (no - 1) * size;
            return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
        }
    }
}
