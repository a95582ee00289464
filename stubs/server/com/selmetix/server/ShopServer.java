// Stand-in for the shop app's backend, which can't be had here: an HTTP server on 127.0.0.1 (JDK
// com.sun.net.httpserver + Gson) answering every path in com.selmetix.utils.UrlAddress from in-memory
// data, plus the captcha image, the Qiniu form upload and the uploaded files.
package com.selmetix.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopServer {
    /** Where uploaded and catalogue files are served: GET /file/<key>. */
    public static final String FILE_PATH = "/file/";
    /**
     * Path prefix of the API base URL (shop.url = http://127.0.0.1:PORT/shop/). The JDK server refuses a
     * request path that starts with "//" (it reads it as an authority), and UrlAddress.URL_SELECT_ADD adds
     * "/Advertising/..." to a URL ending in "/"; under a prefix the double slash lands mid-path.
     */
    public static final String BASE_PATH = "/shop/";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final SecureRandom RND = new SecureRandom();

    private final HttpServer http;
    private final ExecutorService pool;
    final ShopApi api;
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Upload tokens issued by File/getToken: token -> key. */
    final Map<String, String> uploadTokens = new ConcurrentHashMap<>();
    /** Captcha answers: id -> x1,y1,x2,y2,x3,y3 in image pixels, and the image width. */
    final Map<String, int[]> captchas = new ConcurrentHashMap<>();

    private ShopServer(int port) throws IOException {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        JsonObject catalog = loadCatalog();
        api = new ShopApi(this, catalog);
        for (Map.Entry<String, com.google.gson.JsonElement> e : catalog.getAsJsonObject("images").entrySet()) {
            files.put(e.getKey(), drawPlaceholder(e.getValue().getAsString()));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the shop server on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for -Dshop.url (UrlAddress.URL). */
    public String url() {
        return "http://127.0.0.1:" + port() + BASE_PATH;
    }

    /** The value for -Dshop.image.host (UrlAddress.IMAGE_HOST without its %s). */
    public String fileHost() {
        return "http://127.0.0.1:" + port() + FILE_PATH;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop server on 127.0.0.1:" + s.port() + "  (app: -Dshop.url=" + s.url() + " -Dshop.image.host="
                + s.fileHost() + " -Dshop.upload.host=127.0.0.1:" + s.port() + ")");
    }

    /** The SMS code last "sent" to a phone, or null (for tests, which cannot read the log). */
    public String smsCode(String phone) {
        return api.smsCodes.get(phone);
    }

    /** The paid hardware orders of an account, one "title|consignee|phone|address|amount" each (the shipping list). */
    public synchronized List<String> hardwareOrders(String account) {
        List<String> out = new ArrayList<>();
        synchronized (api) {
            for (String[] o : api.hardwareOrders) if (o[0].equals(account)) out.add(String.join("|", java.util.Arrays.copyOfRange(o, 1, o.length)));
        }
        return out;
    }

    /** The taps that pass the captcha with this id, as the app sends them: "x1_y1,x2_y2,x3_y3". */
    public String captchaAnswer(String id) {
        int[] a = captchas.get(id);
        return a == null ? null : a[0] + "_" + a[1] + "," + a[2] + "_" + a[3] + "," + a[4] + "_" + a[5];
    }

    // ---------------------------------------------------------------- catalogue

    /** catalog.json: from the classpath, else beside this source file relative to the working directory. */
    static JsonObject loadCatalog() throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("catalog.json");
        if (in == null) {
            String prop = System.getProperty("shop.server.catalog");
            Path p = prop != null ? Paths.get(prop) : null;
            for (String c : new String[]{"stubs/server/com/selmetix/server/catalog.json",
                    "main/stubs/server/com/selmetix/server/catalog.json", "../stubs/server/com/selmetix/server/catalog.json"}) {
                if (p == null || !Files.exists(p)) p = Paths.get(c);
            }
            if (!Files.exists(p)) throw new IOException("catalog.json not found (set -Dshop.server.catalog=PATH)");
            in = Files.newInputStream(p);
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    // ---------------------------------------------------------------- HTTP

    /** One request: form/query fields, multipart parts, headers. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> parts = new HashMap<>();
        String token;

        String get(String k) {
            return p.get(k);
        }

        /** A field the endpoint cannot do without; a missing one is answered with 400. */
        String need(String k) {
            String v = p.get(k);
            if (v == null) throw new Fail(400, "缺少参数 " + k);
            return v;
        }

        String opt(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }
    }

    /** An error reply: httpCode and msg. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static String normalize(String path) {
        String s = path.trim().replaceAll("/{2,}", "/");
        while (s.startsWith("/")) s = s.substring(1);
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        return s.trim();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getPath();
            String path = normalize(raw == null ? "" : raw);
            if (path.startsWith(normalize(BASE_PATH) + "/")) path = normalize(path.substring(normalize(BASE_PATH).length()));
            Req r = new Req();
            parseQuery(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/form-data")) {
                parseMultipart(body, ct, r);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), r.p);
            }
            r.token = r.p.containsKey("token") && !r.p.get("token").isEmpty() ? r.p.get("token")
                    : ex.getRequestHeaders().getFirst("token");
            if (path.startsWith(normalize(FILE_PATH) + "/") && "GET".equals(ex.getRequestMethod())) {
                byte[] f = files.get(path.substring(normalize(FILE_PATH).length() + 1));
                if (f == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, contentType(f), f);
                return;
            }
            if (path.equals("getVerificationCodeCH")) {
                send(ex, 200, "image/png", captchaImage(r.opt("id"), r.opt("w")));
                return;
            }
            if (path.isEmpty() && "POST".equals(ex.getRequestMethod())) {
                qiniuUpload(ex, r);
                return;
            }
            Object reply;
            try {
                reply = api.call(path, r);
            } catch (Fail f) {
                reply = envelope(f.code, f.getMessage(), null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = envelope(500, "服务器错误: " + e, null);
            }
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("httpCode", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(RND.nextLong()));
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(b);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    private static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts go into the fields, every part's bytes into parts. */
    private static void parseMultipart(byte[] body, String ct, Req r) {
        String b = ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        int semi = b.indexOf(';');
        if (semi >= 0) b = b.substring(0, semi);
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (m.find()) {
                r.parts.put(m.group(1), data);
                if (!head.contains("filename=")) r.p.put(m.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String contentType(byte[] f) {
        if (f.length > 3 && (f[0] & 0xff) == 0x89 && f[1] == 'P') return "image/png";
        if (f.length > 2 && (f[0] & 0xff) == 0xff && (f[1] & 0xff) == 0xd8) return "image/jpeg";
        if (f.length > 3 && f[0] == 'G' && f[1] == 'I') return "image/gif";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- Qiniu upload stand-in

    /** An upload token in the SDK's form (it reads the third part as base64 JSON with scope and deadline). */
    String issueUploadToken(String key) {
        Base64.Encoder b64 = Base64.getUrlEncoder();
        // The policy's deadline is set an hour ahead, but qiniuUpload never reads it, so here a
        // token stays usable until it is used, even past that deadline. Qiniu's own upload service
        // rejects a token whose deadline has passed. The middle part is random bytes rather than a
        // signature, so this server accepts a token only by finding it in uploadTokens.
        String policy = "{\"scope\":\"shop:" + key + "\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String token = "standin:" + b64.encodeToString(randomBytes(20)) + ":"
                + b64.encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        uploadTokens.put(token, key);
        return token;
    }

    /** The SDK's form upload: multipart POST to / with token, key and file; answers {key, hash}. */
    private void qiniuUpload(HttpExchange ex, Req r) throws IOException {
        String token = r.get("token");
        String key = token == null ? null : uploadTokens.get(token);
        byte[] file = r.parts.get("file");
        Map<String, Object> out = new LinkedHashMap<>();
        int code;
        if (key == null) {
            code = 401;
            out.put("error", "bad token");
        } else if (file == null || file.length == 0) {
            code = 400;
            out.put("error", "file is empty");
        } else if (r.get("key") != null && !key.equals(r.get("key"))) {
            code = 403;
            out.put("error", "key doesn't match with scope");
        } else {
            uploadTokens.remove(token);
            files.put(key, file);
            code = 200;
            out.put("key", key);
            out.put("hash", hash(file));
            System.out.println("Upload stored: " + key + " (" + file.length + " bytes)");
        }
        send(ex, code, "application/json", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    static String hash(byte[] b) {
        try {
            return Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-1").digest(b));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        RND.nextBytes(b);
        return b;
    }

    // ---------------------------------------------------------------- images

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            ImageIO.write(img, "png", o);
            return o.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A catalogue picture: a 720x360 panel in the given colour with a lighter band. */
    static byte[] drawPlaceholder(String hex) {
        BufferedImage img = new BufferedImage(720, 360, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.decode(hex);
        g.setColor(c);
        g.fillRect(0, 0, 720, 360);
        g.setColor(c.brighter());
        g.fillRect(0, 240, 720, 60);
        g.dispose();
        return png(img);
    }

    /**
     * Click captcha: six digits scattered over the picture; the strip at the top names three of them,
     * which are to be tapped in that order. The answer (glyph centres) is kept under id.
     */
    byte[] captchaImage(String id, String wParam) {
        int w = 320;
        try {
            w = Math.max(160, Math.min(1000, Integer.parseInt(wParam)));
        } catch (NumberFormatException ignored) {
        }
        int h = w / 2, strip = h / 5, size = Math.max(18, w / 11);
        List<Integer> digits = new ArrayList<>();
        while (digits.size() < 6) {
            int d = RND.nextInt(10);
            if (!digits.contains(d)) digits.add(d);
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0xE8F0F8));
        g.fillRect(0, 0, w, h);
        g.setStroke(new BasicStroke(2));
        for (int i = 0; i < 8; i++) {
            g.setColor(new Color(RND.nextInt(0x808080) + 0x7F7F7F));
            g.drawLine(RND.nextInt(w), strip + RND.nextInt(h - strip), RND.nextInt(w), strip + RND.nextInt(h - strip));
        }
        g.setColor(new Color(0x2B4A6F));
        g.fillRect(0, 0, w, strip);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, strip * 3 / 5));
        g.drawString("TAP:  " + digits.get(0) + "  >  " + digits.get(1) + "  >  " + digits.get(2), strip / 2, strip * 3 / 4);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
        int[] answer = new int[6];
        List<int[]> placed = new ArrayList<>();
        for (int i = 0; i < digits.size(); i++) {
            int cx, cy, tries = 0;
            do {
                cx = size + RND.nextInt(w - 2 * size);
                cy = strip + size + RND.nextInt(h - strip - 2 * size);
            } while (tooClose(placed, cx, cy, size * 3 / 2) && ++tries < 200);
            placed.add(new int[]{cx, cy});
            g.setColor(Color.getHSBColor(RND.nextFloat(), 0.8f, 0.6f));
            String s = String.valueOf(digits.get(i));
            int sw = g.getFontMetrics().stringWidth(s);
            g.drawString(s, cx - sw / 2, cy + g.getFontMetrics().getAscent() / 2 - 2);
            if (i < 3) {
                answer[2 * i] = cx;
                answer[2 * i + 1] = cy;
            }
        }
        g.dispose();
        captchas.put(id, new int[]{answer[0], answer[1], answer[2], answer[3], answer[4], answer[5], w});
        System.out.println("Captcha " + id + ": tap " + captchaAnswer(id));
        return png(img);
    }

    private static boolean tooClose(List<int[]> placed, int x, int y, int d) {
        for (int[] p : placed) if (Math.abs(p[0] - x) < d && Math.abs(p[1] - y) < d) return true;
        return false;
    }

    /** Checks "x1_y1,x2_y2,x3_y3" against the captcha; each id may be tried once. */
    boolean checkCaptcha(String id, String code) {
        int[] a = captchas.remove(id);
        if (a == null || code == null) return false;
        String[] taps = code.split(",");
        if (taps.length != 3) return false;
        int tol = Math.max(14, a[6] / 16);
        for (int i = 0; i < 3; i++) {
            String[] xy = taps[i].trim().split("_");
            if (xy.length != 2) return false;
            try {
                int x = Integer.parseInt(xy[0].trim()), y = Integer.parseInt(xy[1].trim());
                if (Math.abs(x - a[2 * i]) > tol || Math.abs(y - a[2 * i + 1]) > tol) return false;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }
}
