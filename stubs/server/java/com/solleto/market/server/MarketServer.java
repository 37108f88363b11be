/*
 * Stand-in for the market's server, which cannot be had here. It listens on port 80 of this
 * machine; the hosts the app names (localhost, dl.books.example, img1.books.example,
 * wap.novelsite.example) reach it through stubs/server/hosts given to the JVM as
 * -Djdk.net.hosts.file. Its books come from stubs/server/books.json and every reply is computed
 * from them and from the request: the book lists, search, hot words, related books, the update
 * info, the three log uploads, the book packages, the upgrade package, covers and a home page.
 */
package com.solleto.market.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class MarketServer {
    public static final int PORT = 80;

    private final HttpServer server;
    private final List<JSONObject> books = new ArrayList<>();
    /** The app version the update reply offers; above the app's versionCode means an upgrade. */
    public volatile String appversion = System.getProperty("market.appversion", "1");
    public volatile String feestart = "3";
    public volatile String feeinterval = "7";
    /** Uploads of more UTF-8 bytes than this are refused with status code "2". */
    public volatile int maxUploadBytes = Integer.MAX_VALUE;
    /** While set, the JSON replies are a maintenance page instead, as from a server being serviced. */
    public volatile boolean maintenance = false;
    /** While set, the JSON replies hold only a status code "1" and no data, as from a busy server. */
    public volatile boolean busy = false;
    /** While set, the book packages answer 404, as when they are taken down. */
    public volatile boolean packagesMissing = false;
    /** The hot-word replies wait until this counts down, as from a slow server. */
    public volatile CountDownLatch hotwordsHeld = new CountDownLatch(0);
    /** Every request, as "METHOD uri". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The data of each accepted or refused upload, by kind: action, crash, ad. */
    public final Map<String, List<String>> uploads = new ConcurrentHashMap<>();

    public MarketServer() throws IOException {
        String data = new String(Files.readAllBytes(Paths.get(System.getProperty("market.books",
                "stubs/server/books.json"))), StandardCharsets.UTF_8);
        for (Object book : JSON.parseArray(data)) {
            books.add((JSONObject) book);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), PORT), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public MarketServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests whose uri starts with the given path. */
    public List<String> requestsTo(String path) {
        return requests.stream().filter(r -> r.split(" ")[1].startsWith(path)).collect(Collectors.toList());
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        try {
            if (maintenance && path.startsWith("/market/") && !path.startsWith("/market/upgrade/")) {
                send(exchange, 200, "text/html; charset=utf-8", "<html>维护中</html>".getBytes(StandardCharsets.UTF_8));
            } else if (busy && path.startsWith("/market/") && !path.startsWith("/market/upgrade/")) {
                send(exchange, 200, "application/json", "{\"result\":{\"status\":{\"code\":\"1\"}}}".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/market/update")) {
                send(exchange, 200, "application/json", json(update()));
            } else if (path.equals("/market/books")) {
                send(exchange, 200, "application/json", json(bookList(params)));
            } else if (path.equals("/market/hotwords")) {
                hotwordsHeld.await();
                send(exchange, 200, "application/json", json(hotwords()));
            } else if (path.equals("/market/related")) {
                send(exchange, 200, "application/json", json(related(params)));
            } else if (path.startsWith("/market/log/")) {
                send(exchange, 200, "application/json", json(upload(path.substring(12), params)));
            } else if (path.startsWith("/fk_apk/")) {
                JSONObject book = packageBook(path);
                if (book == null || packagesMissing) {
                    send(exchange, 404, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
                } else {
                    sendRange(exchange, packageBytes(book));
                }
            } else if (path.startsWith("/market/upgrade/")) {
                sendRange(exchange, repeat("market upgrade " + path.substring(16) + "\n", 65536));
            } else if (path.startsWith("/covers/") || path.equals("/new/images/nocover.jpg")) {
                cover(exchange, path);
            } else if (path.equals("/")) {
                send(exchange, 200, "text/html; charset=utf-8", homePage().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | InterruptedException e) {
            send(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject update() {
        JSONObject info = new JSONObject(true);
        info.put("appversion", appversion);
        info.put("description", "新版本 " + appversion + "：书架更快，下载更稳。");
        info.put("appid", "1001");
        info.put("url", "http://localhost/market/upgrade/market-" + appversion + ".apk");
        JSONObject reply = new JSONObject(true);
        reply.put("update", info);
        reply.put("adcontrolurl", "http://localhost/market/ad?v=" + appversion);
        reply.put("feestart", feestart);
        reply.put("feeinterval", feeinterval);
        return reply;
    }

    /**
     * list: essence, free and editor keep their flagged books, any other list keeps all;
     * category and search_keywords (over title and author) filter; order_by is "field desc" or
     * "field asc"; page (from 1) and num cut the page.
     */
    private JSONObject bookList(Map<String, String> params) {
        String list = params.getOrDefault("list", "");
        String category = params.get("category");
        String keywords = params.get("search_keywords");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject book : books) {
            boolean flagged = !book.containsKey(list) || book.getBooleanValue(list);
            boolean inCategory = category == null || category.equals(book.getString("category_id"));
            boolean matches = keywords == null || book.getString("title").contains(keywords)
                    || book.getString("author_name").contains(keywords);
            if (flagged && inCategory && matches) {
                found.add(book);
            }
        }
        String orderBy = params.get("order_by");
        if (orderBy != null && !"null".equals(orderBy)) {
            String[] order = orderBy.trim().split("\\s+");
            Comparator<JSONObject> byField = Comparator.comparingLong(b -> b.getLongValue(order[0]));
            found.sort(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? byField.reversed() : byField);
        }
        int num = Integer.parseInt(params.getOrDefault("num", "10"));
        int from = Math.max(0, (Integer.parseInt(params.getOrDefault("page", "1")) - 1) * num);
        return result(found.subList(Math.min(from, found.size()), Math.min(from + num, found.size())),
                found.size());
    }

    /** The titles of the eight most read books. */
    private JSONObject hotwords() {
        List<JSONObject> words = new ArrayList<>();
        for (JSONObject book : mostRead(books, 8)) {
            JSONObject word = new JSONObject();
            word.put("title", book.getString("title"));
            words.add(word);
        }
        return result(words, words.size());
    }

    /** The most read other books of the same category. */
    private JSONObject related(Map<String, String> params) {
        JSONObject book = byId(params.get("book_id"));
        if (book == null) {
            throw new IllegalArgumentException("no book " + params.get("book_id"));
        }
        List<JSONObject> same = books.stream()
                .filter(b -> b != book && b.getString("category_id").equals(book.getString("category_id")))
                .collect(Collectors.toList());
        List<JSONObject> found = mostRead(same, Integer.parseInt(params.getOrDefault("num", "5")));
        return result(found, found.size());
    }

    /**
     * Keeps the data; the status code is "0" when length is the data's size in UTF-8 bytes, "1"
     * when it is not, "2" when the data is over maxUploadBytes.
     */
    private JSONObject upload(String kind, Map<String, String> params) {
        String data = params.getOrDefault("data", "");
        uploads.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(data);
        int bytes = data.getBytes(StandardCharsets.UTF_8).length;
        JSONObject status = new JSONObject();
        status.put("code", !String.valueOf(bytes).equals(params.get("length")) ? "1" : bytes > maxUploadBytes ? "2" : "0");
        JSONObject result = new JSONObject();
        result.put("status", status);
        JSONObject reply = new JSONObject();
        reply.put("result", result);
        return reply;
    }

    /** The book of /fk_apk/AA/BB/CC/id/910000.id.apk, where AA BB CC open the id's md5. */
    private JSONObject packageBook(String path) {
        String[] parts = path.split("/");
        if (parts.length != 7) {
            return null;
        }
        JSONObject book = byId(parts[5]);
        String md5 = md5(parts[5]).toUpperCase();
        String expected = "/fk_apk/" + md5.substring(0, 2) + "/" + md5.substring(2, 4) + "/" + md5.substring(4, 6)
                + "/" + parts[5] + "/910000." + parts[5] + ".apk";
        return path.equals(expected) ? book : null;
    }

    /** apk_size bytes made from the book's id and title. */
    public static byte[] packageBytes(JSONObject book) {
        return repeat("reader package " + book.getString("book_id") + " " + book.getString("title") + "\n",
                book.getIntValue("apk_size"));
    }

    private void cover(HttpExchange exchange, String path) throws IOException {
        boolean none = path.endsWith(".jpg");
        BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        int rgb = none ? 0xb5b8cc : Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 60; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, none ? "jpg" : "png", out);
        send(exchange, 200, none ? "image/jpeg" : "image/png", out.toByteArray());
    }

    private String homePage() {
        StringBuilder html = new StringBuilder("<html><body><h1>书城</h1><ul>");
        for (JSONObject book : mostRead(books, 10)) {
            String md5 = md5(book.getString("book_id")).toUpperCase();
            String id = book.getString("book_id");
            html.append("<li><a href=\"http://dl.books.example/fk_apk/").append(md5, 0, 2).append('/')
                    .append(md5, 2, 4).append('/').append(md5, 4, 6).append('/').append(id).append("/910000.")
                    .append(id).append(".apk\">").append(book.getString("title")).append("</a></li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    private List<JSONObject> mostRead(List<JSONObject> from, int count) {
        return from.stream().sorted(Comparator.comparingLong((JSONObject b) -> b.getLongValue("total_download_num"))
                .reversed()).limit(count).collect(Collectors.toList());
    }

    private JSONObject byId(String id) {
        return books.stream().filter(b -> b.getString("book_id").equals(id)).findFirst().orElse(null);
    }

    private static JSONObject result(List<JSONObject> data, int total) {
        JSONObject result = new JSONObject(true);
        result.put("data", new JSONArray(new ArrayList<Object>(data)));
        result.put("total_num", String.valueOf(total));
        JSONObject reply = new JSONObject();
        reply.put("result", result);
        return reply;
    }

    private static byte[] json(JSONObject reply) {
        return reply.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    /** Answers a "Range: bytes=N-" request with the rest of the body, 206. */
    private static void sendRange(HttpExchange exchange, byte[] body) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            int from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), body.length);
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/"
                    + body.length);
            byte[] rest = new byte[body.length - from];
            System.arraycopy(body, from, rest, 0, rest.length);
            send(exchange, 206, "application/vnd.android.package-archive", rest);
        } else {
            send(exchange, 200, "application/vnd.android.package-archive", body);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
        return params;
    }

    private static byte[] repeat(String text, int size) {
        byte[] unit = text.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = unit[i % unit.length];
        }
        return bytes;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
