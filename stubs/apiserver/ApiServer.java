// Stand-in for the app's own API server (not the real one): answers the addresses of AppConfig from data.json.
package apiserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Small local server for the app: form POSTs in, JSON out in the envelope the beans read
 * (status, message, errorCode, unauthorized, data); GET for the goods detail page, the about page
 * and pictures (img/&lt;name&gt;.png: a generated solid-colour PNG for every name the data file holds).
 * Port: args[0], else system property "apiserver.port", else 8086. Data: system property
 * "apiserver.data", else stubs/apiserver/data.json. Picture addresses in the data are relative
 * ("img/x.png") and are answered with this server's base address in front.
 * <p>
 * errorCode: 401 unknown or ended token (unauthorized true); 1001 a parameter is blank or not a
 * number; 1002 verify code does not match the last one issued for that mobile (or none was
 * issued); 1003 verify code expired; 1004 unknown category. Unknown address: HTTP 404.
 * <p>
 * The update address is the app's activation (licence) check: this stand-in always refuses, it
 * answers servertype "0" whatever is asked, and nothing changes that.
 */
public class ApiServer {

    private static final String SERVERTYPE = "0"; // 未激活: the stand-in never activates the app
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;
    private static final int PAGE_SIZE = 10;
    private static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final String base;
    private final JsonObject data;
    private final List<JsonObject> goods = new ArrayList<>();
    private final List<JsonObject> found = new ArrayList<>(); // newest first
    private final Set<String> pictures = new HashSet<>();     // every "img/....png" the data file names
    private final Map<String, JsonObject> users = new HashMap<>(); // "union:<id>" / "mobile:<no>" -> user
    private final Map<String, JsonObject> tokens = new ConcurrentHashMap<>();
    private final Map<String, Code> codes = new ConcurrentHashMap<>(); // mobile -> last code issued
    private final SecureRandom random = new SecureRandom();

    /** A verify code and the time it expires. */
    private static class Code {
        final String code;
        final long expires;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    /** A failed call: its errorCode and message (401 = token unknown or ended, 404 = no such address). */
    private static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private ApiServer(int port, String dataFile) throws IOException {
        String text;
        try (InputStream in = new FileInputStream(dataFile)) {
            text = new String(readAll(in), StandardCharsets.UTF_8);
        }
        data = GSON.fromJson(text, JsonObject.class);
        Matcher m = Pattern.compile("img/[\\w-]+\\.png").matcher(text);
        while (m.find()) {
            pictures.add(m.group());
        }
        for (JsonElement e : data.getAsJsonArray("goods")) {
            goods.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("found")) {
            found.add(e.getAsJsonObject());
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("time").getAsString().compareTo(a.get("time").getAsString());
            }
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                ApiServer.this.handle(ex);
            }
        });
        server.start();
    }

    /** Starts a server on the port (0 = any free port) with the data file of the settings. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port, System.getProperty("apiserver.data", "stubs/apiserver/data.json"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("apiserver.port", 8086);
        System.out.println("API stand-in listening on " + start(port).baseUrl());
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    /** The last verify code issued for the mobile (what the log line shows), or null. */
    public String lastCode(String mobile) {
        Code c = codes.get(mobile);
        return c == null ? null : c.code;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        try {
            if (path.startsWith("img/")) {
                if (!pictures.contains(path)) {
                    throw new Failure(404, "Not Found");
                }
                send(ex, 200, "image/png", png(path));
            } else if (path.equals("goods/detail")) {
                send(ex, 200, HTML, detailPage(p.get("goodsId")));
            } else if (path.equals("about")) {
                send(ex, 200, HTML, html("关于", "<p>" + data.get("about").getAsString() + "</p>"));
            } else {
                send(ex, 200, JSON, envelope(true, "", 0, api(path, p)));
            }
        } catch (Failure f) {
            if (f.code == 404) {
                send(ex, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, JSON, envelope(false, f.getMessage(), f.code, JsonNull.INSTANCE));
            }
        }
    }

    private JsonElement api(String path, Map<String, String> p) throws Failure {
        switch (path) {
            case "api/user/weixinLogin":
                return login("union:" + required(p, "unionId"), "");
            case "api/user/verifyCode": {
                String mobile = required(p, "mobile");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, new Code(code, System.currentTimeMillis() + CODE_LIFETIME_MS));
                System.out.println("verify code for " + mobile + ": " + code); // no SMS gateway here
                return JsonNull.INSTANCE;
            }
            case "api/user/loginByVerifyCode": {
                String mobile = required(p, "mobile");
                Code c = codes.get(mobile);
                if (c == null || !c.code.equals(required(p, "verifyCode"))) {
                    throw new Failure(1002, "验证码错误");
                }
                if (c.expires < System.currentTimeMillis()) {
                    throw new Failure(1003, "验证码已过期");
                }
                return login("mobile:" + mobile, mobile);
            }
            case "api/user/info":
                return withToken(user(p), p.get("token"));
            case "api/user/logout":
                user(p);
                tokens.remove(p.get("token"));
                return JsonNull.INSTANCE;
            case "api/app/version": {
                JsonObject android = data.getAsJsonObject("version").deepCopy();
                String updateUrl = android.get("updateUrl").getAsString();
                android.addProperty("updateUrl", updateUrl.isEmpty() ? "" : base + updateUrl);
                JsonObject version = new JsonObject();
                version.addProperty("servertype", SERVERTYPE); // licence check: always refuses
                version.add("Android", android);
                return version;
            }
            case "api/category/list": {
                user(p);
                JsonArray tree = data.getAsJsonArray("categories").deepCopy();
                for (JsonElement c : tree) {
                    absolute(c.getAsJsonObject(), "firstCategoryImage");
                }
                return tree;
            }
            case "api/goods/listByCategory": {
                user(p);
                int first = number(p, "firstCategoryId");
                int second = number(p, "secondCategoryId");
                String name = categoryName(first, second);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject g : goods) {
                    if (g.get("firstCategoryId").getAsInt() == first
                            && (second == 0 || g.get("secondCategoryId").getAsInt() == second)) {
                        list.add(g);
                    }
                }
                return goodsPage(name, list, number(p, "pageIndex"));
            }
            case "api/goods/listByKeyword": {
                user(p);
                String keyword = required(p, "keyword");
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject g : goods) {
                    if (g.get("goodName").getAsString().contains(keyword)) {
                        list.add(g);
                    }
                }
                return goodsPage(keyword, list, number(p, "pageIndex"));
            }
            case "api/found/list": {
                user(p);
                JsonArray items = new JsonArray();
                for (JsonObject f : page(found, number(p, "pageIndex"))) {
                    JsonObject item = f.deepCopy();
                    item.add("pictures", pictureList(f.getAsJsonArray("pictures"), "show_pic_url"));
                    items.add(item);
                }
                return items;
            }
            default:
                throw new Failure(404, "Not Found");
        }
    }

    /** The user of the request's token; an unknown or ended token fails with 401. */
    private JsonObject user(Map<String, String> p) throws Failure {
        JsonObject user = p.containsKey("token") ? tokens.get(p.get("token")) : null;
        if (user == null) {
            throw new Failure(401, "登录已失效，请重新登录");
        }
        return user;
    }

    /** Logs in the user of the key (created on first use); answers its UserData with a fresh token. */
    private synchronized JsonObject login(String key, String mobile) {
        JsonObject user = users.get(key);
        if (user == null) {
            int id = users.size() + 1;
            user = new JsonObject();
            user.addProperty("userId", id);
            user.addProperty("name", mobile.isEmpty() ? "微信用户" + id : "用户" + mobile.substring(Math.max(0, mobile.length() - 4)));
            user.addProperty("openId", "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            user.addProperty("mobile", mobile);
            user.addProperty("avatarUrl", base + data.get("avatar").getAsString());
            user.addProperty("aboutUrl", base + "about");
            users.put(key, user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return withToken(user, token);
    }

    private static JsonObject withToken(JsonObject user, String token) {
        JsonObject answer = user.deepCopy();
        answer.addProperty("token", token);
        return answer;
    }

    /** Name of the second category, or of the first when second is 0; unknown ids fail with 1004. */
    private String categoryName(int first, int second) throws Failure {
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("firstCategoryId").getAsInt() == first) {
                if (second == 0) {
                    return c.get("firstCategoryName").getAsString();
                }
                for (JsonElement s : c.getAsJsonArray("children")) {
                    if (s.getAsJsonObject().get("secondCategoryId").getAsInt() == second) {
                        return s.getAsJsonObject().get("secondCategoryName").getAsString();
                    }
                }
            }
        }
        throw new Failure(1004, "分类不存在");
    }

    /** One page of goods as the app reads them: absolute addresses, share url, no category ids. */
    private JsonObject goodsPage(String categoryName, List<JsonObject> list, int pageIndex) throws Failure {
        JsonArray goodsList = new JsonArray();
        for (JsonObject g : page(list, pageIndex)) {
            JsonObject item = g.deepCopy();
            item.remove("firstCategoryId");
            item.remove("secondCategoryId");
            absolute(item, "goodImageUrl");
            item.addProperty("shareUrl", base + "goods/detail?goodsId=" + g.get("goodId").getAsInt());
            for (String name : new String[]{"shareImageList", "shareImageListTwo", "shareImageListThree"}) {
                item.add(name, pictureList(g.getAsJsonArray(name), "imageUrl"));
            }
            goodsList.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("categoryName", categoryName);
        answer.add("goodsList", goodsList);
        return answer;
    }

    private void absolute(JsonObject o, String field) {
        o.addProperty(field, base + o.get(field).getAsString());
    }

    private JsonArray pictureList(JsonArray names, String field) {
        JsonArray list = new JsonArray();
        for (JsonElement e : names) {
            JsonObject pic = new JsonObject();
            pic.addProperty(field, base + e.getAsString());
            list.add(pic);
        }
        return list;
    }

    private static <T> List<T> page(List<T> all, int pageIndex) throws Failure {
        if (pageIndex < 1) {
            throw new Failure(1001, "参数错误：pageIndex");
        }
        int from = Math.min(all.size(), (pageIndex - 1) * PAGE_SIZE);
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private byte[] detailPage(String goodsId) throws Failure {
        for (JsonObject g : goods) {
            if (g.get("goodId").getAsString().equals(goodsId)) {
                String name = g.get("goodName").getAsString();
                return html(name, "<h1>" + name + "</h1><p>¥" + g.get("price").getAsString() + "</p><img src=\""
                        + base + g.get("goodImageUrl").getAsString() + "\" width=\"300\">");
            }
        }
        throw new Failure(404, "Not Found");
    }

    private static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] envelope(boolean status, String message, int errorCode, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        answer.addProperty("errorCode", errorCode);
        answer.addProperty("unauthorized", errorCode == 401);
        answer.add("data", data);
        return GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    private static String required(Map<String, String> p, String name) throws Failure {
        String value = p.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Failure(1001, "参数错误：" + name);
        }
        return value.trim();
    }

    private static int number(Map<String, String> p, String name) throws Failure {
        try {
            return Integer.parseInt(required(p, name));
        } catch (NumberFormatException e) {
            throw new Failure(1001, "参数错误：" + name);
        }
    }

    /** A 120x120 PNG in one colour derived from the name (built by hand: no java.awt on Android). */
    static byte[] png(String name) throws IOException {
        int size = 120, row = 1 + 3 * size; // each row: filter byte 0, then RGB pixels
        int rgb = (name.hashCode() * 0x9E3779B9) >>> 8;
        byte[] raw = new byte[size * row];
        for (int i = 0; i < raw.length; i++) {
            int x = i % row;
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        d.writeInt(body.length);
        d.write(t);
        d.write(body);
        d.writeInt((int) crc.getValue());
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
