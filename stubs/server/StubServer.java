// Stand-in backend for tests and tries: a small HTTP server on 127.0.0.1 that serves every endpoint the app
// calls (reactive driver, open platform, withdrawals, push token, image upload, realtime log) from in-memory
// state loaded from seed.json. It is not the real service. The app reaches it through -Dapi.host=<url()>.
package server;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Pattern;

public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String JSON = "application/json; charset=utf-8";
    /** A plain grey 16x16 PNG for seed image links that were never uploaded. */
    private static final byte[] PLACEHOLDER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR42mPYSyJgGNUwqmH4agAAbew3HwtzIAkAAAAASUVORK5CYII=");

    /** One endpoint: returns the envelope's data (null means {}), or throws Fail. */
    interface Handler { Object handle(Req r); }

    /** A business error: status != "00" with a Chinese errmsg. */
    static final class Fail extends RuntimeException {
        final String status;
        Fail(String status, String message) { super(message); this.status = status; }
    }

    final String base;
    final SecureRandom random = new SecureRandom();
    final ReactiveDriver reactive;
    final OpenPlatform open;
    private final LenientFront front;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>(), validSms = new HashMap<>();  // phone -> code
    private final Map<String, byte[]> images = new HashMap<>();  // "/img/up-1.png" -> bytes
    private final List<String> requests = new ArrayList<>(), pushLogs = new ArrayList<>();

    private StubServer(int port, JsonObject seed) throws IOException {
        front = new LenientFront(port);
        base = "http://127.0.0.1:" + front.port();
        rewriteLinks(seed);
        reactive = new ReactiveDriver(this, seed.getAsJsonObject("reactive"));
        open = new OpenPlatform(this, seed.getAsJsonObject("openPlatform"));
        reactive.register(routes);
        open.register(routes);
        routes.put("/bus/reminder!updateToken.action", r -> { r.need("token", "token为空"); return null; });
        routes.put("/wow/upd!updImage.action", this::upload);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
        front.forwardTo(http.getAddress().getPort(), pool);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with stubs/server/seed.json (relative to the working directory). */
    public static StubServer start(int port) {
        return start(port, Path.of("stubs/server/seed.json"));
    }

    public static StubServer start(int port, Path seedFile) {
        try (InputStream in = Files.exists(seedFile) ? Files.newInputStream(seedFile) : StubServer.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed file not found: " + seedFile.toAbsolutePath());
            return new StubServer(port, JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start: " + e.getMessage(), e);
        }
    }

    public int port() { return front.port(); }

    /** "http://127.0.0.1:<port>", the value for the app's api.host setting. */
    public String url() { return base; }

    public void stop() {
        front.close();
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code "sent" to this phone by any of the three code endpoints, or null. */
    public synchronized String lastSmsCode(String phone) { return lastSms.get(phone); }

    /** Every request seen, as "METHOD /path?rawQuery", oldest first. */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    /** Decoded queries of the /realtimelog (push arrive/click) requests, oldest first. */
    public synchronized List<String> pushLogs() { return new ArrayList<>(pushLogs); }

    /** Offers a new order to a reactive driver (it shows in the patrol query, orderType 4); returns its id. */
    public synchronized long offerOrder(long driverId, long startStopId, long endStopId, int passengers, String userPhone) {
        return reactive.offer(driverId, startStopId, endStopId, passengers, userPhone);
    }

    /** The passenger cancels a reactive order that is new or waiting (it shows in the patrol query, orderType 5). */
    public synchronized void cancelOrder(long orderId) {
        reactive.cancel(orderId);
    }

    /** Closes every open order (new, waiting, aboard, cancelled) of a reactive driver, as the operator would. */
    public synchronized void closeOrders(long driverId) {
        reactive.closeAll(driverId);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Path.of(args.length > 1 ? args[1] : "stubs/server/seed.json"));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Stand-in backend at " + server.url() + "  (start the app with -Dapi.host=" + server.url() + ")");
        Thread.currentThread().join();
    }

    // ---- SMS stand-in: a random 6-digit code per phone, printed, accepted once ----

    void sendSms(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("01", "请输入正确的手机号");
        StringBuilder code = new StringBuilder();
        for (int i = 6; i > 0; i--) code.append(random.nextInt(10));
        lastSms.put(phone, code.toString());
        validSms.put(phone, code.toString());
        System.out.println("SMS to " + phone + ": " + code);
    }

    void checkSms(String phone, String code) {
        if (code == null) throw new Fail("01", "请输入验证码");
        if (phone == null || !code.equals(validSms.get(phone))) throw new Fail("01", "验证码错误");
        validSms.remove(phone);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getRawPath(), query = ex.getRequestURI().getRawQuery();
            Req r = new Req(query, ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type"));
            Handler handler = routes.get(path);
            int code = 200;
            String type = JSON;
            byte[] reply;
            synchronized (this) {
                requests.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
                if (path.startsWith("/img/")) {
                    type = path.endsWith(".jpg") ? "image/jpeg" : "image/png";
                    reply = images.getOrDefault(path, PLACEHOLDER);
                } else if (path.equals("/web/notices")) {
                    type = "text/html; charset=utf-8";
                    reply = open.noticePage().getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/realtimelog")) {  // KPI: data must be absent
                    pushLogs.add(decode(query == null ? "" : query));
                    reply = GSON.toJson(obj("status", "00", "errmsg", "")).getBytes(StandardCharsets.UTF_8);
                } else if (handler == null) {
                    code = 404;
                    reply = envelope("404", "接口不存在: " + path, null);
                } else {
                    reply = call(handler, r);
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, reply.length);
            ex.getResponseBody().write(reply);
        }
    }

    private static byte[] call(Handler handler, Req r) {
        try {
            return envelope("00", "", handler.handle(r));
        } catch (Fail f) {
            return envelope(f.status, f.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return envelope("500", "服务器出错: " + e, null);
        }
    }

    /** {"status":..,"errmsg":..,"data":{..}}: data is never null, or the app reads status -10002. */
    private static byte[] envelope(String status, String message, Object data) {
        return GSON.toJson(obj("status", status, "errmsg", message, "data", data == null ? new JsonObject() : data)).getBytes(StandardCharsets.UTF_8);
    }

    /** Multipart upload: keeps each "image" file part and answers {"images":[{"link":..}]}. */
    private Object upload(Req r) {
        String type = r.contentType == null ? "" : r.contentType;
        if (!type.contains("boundary=")) throw new Fail("01", "请用multipart/form-data上传图片");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        JsonArray links = new JsonArray();
        for (String part : new String(r.body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {  // one char per byte
            int split = part.indexOf("\r\n\r\n");
            String head = split < 0 ? "" : part.substring(0, split).toLowerCase();
            if (!head.contains("name=\"image\"") || !head.contains("filename=")) continue;
            String link = "/img/up-" + (images.size() + 1) + (head.contains("image/jp") ? ".jpg" : ".png");
            images.put(link, part.substring(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)).getBytes(StandardCharsets.ISO_8859_1));
            links.add(obj("link", base + link));
        }
        if (links.size() == 0) throw new Fail("01", "没有收到图片");
        return obj("images", links);
    }

    /** Seed strings starting with "/img/" become links on this server. */
    private void rewriteLinks(JsonElement e) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(link(m.getValue()));
        if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, link(e.getAsJsonArray().get(i)));
    }

    private JsonElement link(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsString().startsWith("/img/")) return GSON.toJsonTree(base + e.getAsString());
        rewriteLinks(e);
        return e;
    }

    // ---- helpers for both programs ----

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Epoch millis of a seed entry's "minutesAgo" (now when absent). */
    static long ago(JsonObject o) {
        return System.currentTimeMillis() - (o.has("minutesAgo") ? o.get("minutesAgo").getAsLong() : 0) * 60_000L;
    }

    /** Straight-line (haversine) distance in metres, to 0.1 m. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double h = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return Math.round(2 * 6371000.0 * Math.asin(Math.sqrt(h)) * 10) / 10.0;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** A request's query (blank and the text "null" count as absent: the app sends "null" for unset ids) and body. */
    static final class Req {
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        final String contentType;

        Req(String rawQuery, byte[] body, String contentType) {
            this.body = body;
            this.contentType = contentType;
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), decode(pair.substring(eq + 1)).trim());
            }
        }

        String str(String key) {
            String v = query.get(key);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        String need(String key, String message) {
            if (str(key) == null) throw new Fail("01", message);
            return str(key);
        }

        double dbl(String key) {
            try {
                return Double.parseDouble(need(key, "缺少参数: " + key));
            } catch (NumberFormatException e) {
                throw new Fail("01", "参数错误: " + key);
            }
        }

        long lng(String key) { return (long) dbl(key); }

        int num(String key, int fallback) { return str(key) == null ? fallback : (int) dbl(key); }

        JsonObject json() {
            try {
                return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail("01", "请求内容格式错误");
            }
        }
    }
}
