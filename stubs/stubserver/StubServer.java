// Replacement server for the app's backend and the other servers it calls (a stand-in), in-memory.
// One okhttp3 MockWebServer with one dispatcher serves the JSON API, uploads and static files, the
// SignalR hub, the version check, the altitude service and the TianDiTu-style geocoder/POI search.
// Start: main(port) from the command line, or start()/stop()/reset() in tests; the app is pointed
// at it with the system property snmap.server=<the base URL>.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class StubServer {

    /** A route handler: returns an RV payload (wrapped in the envelope), an Env, or a raw MockResponse. */
    interface H {
        Object handle(Req r) throws Exception;
    }

    /** A business failure: ISSUCCESS true, RESULTSTATE false, the message as RESULTDESCRIPTION. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /** An envelope chosen by the handler itself. */
    static final class Env {
        final boolean state;
        final String desc;
        final JsonElement rv;

        Env(boolean state, String desc, JsonElement rv) {
            this.state = state;
            this.desc = desc;
            this.rv = rv;
        }
    }

    static final Map<String, H> ROUTES = new HashMap<>();
    static final Object LOCK = new Object();
    /** MockWebServer's logger, held so that its level sticks (it logs every request at INFO). */
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());
    private static MockWebServer sServer;

    static {
        Accounts.routes(ROUTES);
        Social.routes(ROUTES);
        Projects.routes(ROUTES);
        Team.routes(ROUTES);
        Geo.routes(ROUTES);
        ROUTES.put("signalrconnect/negotiate", r -> Hub.negotiate());
        ROUTES.put("signalrconnect", r -> Hub.upgrade());
        ROUTES.put("appfj/snmapappcheckversion.json", StubServer::version);
        ROUTES.put("appfj/snmapapp.apk", r -> bin(zip(new TreeMap<>()), "application/vnd.android.package-archive"));
        ROUTES.put("js/terms.pdf", r -> bin(pdf("SnMap Terms of Use"), "application/pdf"));
        ROUTES.put("", r -> new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><title>SnMap</title></head><body>SnMap</body></html>"));
        Store.reset();
    }

    private StubServer() {
    }

    /** Command line: java -cp <test class path> stubserver.StubServer [port] (listens on all addresses). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println("stub server at " + start(InetAddress.getByName("0.0.0.0"), port));
        Thread.currentThread().join();
    }

    /** Starts on a free loopback port and returns the base URL, e.g. http://127.0.0.1:PORT/. */
    public static String start() {
        try {
            return start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized String start(InetAddress address, int port) throws IOException {
        if (sServer != null) {
            return url();
        }
        QUIET.setLevel(Level.WARNING);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return StubServer.dispatch(request);
            }
        });
        server.start(address, port);
        sServer = server;
        Hub.startPings();
        return url();
    }

    /** Base URL of the running server (host 127.0.0.1), ending with "/". */
    public static synchronized String url() {
        return sServer == null ? null : "http://127.0.0.1:" + sServer.getPort() + "/";
    }

    public static synchronized void stop() {
        Hub.stopPings();
        if (sServer != null) {
            try {
                sServer.shutdown();
            } catch (IOException ignored) {
            }
            sServer = null;
        }
    }

    /** Drops all state (users, projects, files, codes, pushes ...) and seeds the built-in data again. */
    public static void reset() {
        synchronized (LOCK) {
            Store.reset();
        }
        Hub.LOG.clear();
    }

    // ---- accessors for tests ----

    /** The last verification code issued for a phone number or an e-mail address (null if none). */
    public static String lastCode(String phoneOrEmail) {
        synchronized (LOCK) {
            return Store.codes.get(phoneOrEmail);
        }
    }

    /** Hub messages sent so far, each "target argument", in order. */
    public static List<String> pushes() {
        synchronized (Hub.LOG) {
            return new ArrayList<>(Hub.LOG);
        }
    }

    /** SOS texts "sent" to emergency contacts, each "phone: text". */
    public static List<String> sentSos() {
        synchronized (LOCK) {
            return new ArrayList<>(Store.sos);
        }
    }

    /** The user id that confirmed a scan login with this QR guid (null if none). */
    public static String scanLoginUser(String guid) {
        synchronized (LOCK) {
            return Store.scans.get(guid);
        }
    }

    /** Registers an account directly (password in plain text) and returns its user id. */
    public static String createUser(String name, String phone, String password) {
        synchronized (LOCK) {
            return Str.s(Accounts.newUser(name, phone, md5(password)), "ID");
        }
    }

    /** The version the check JSON reports; by default the app's own (1, "1.0.0", as in the manifest). */
    public static void setAppVersion(int code, String name, boolean mustUpdate) {
        synchronized (LOCK) {
            Store.versionCode = code;
            Store.versionName = name;
            Store.mustUpdate = mustUpdate;
        }
    }

    /** Adds a custom point icon (a generated PNG) for a user and project; returns its record id. */
    public static String addCustomIcon(String userId, String projectId, String name) {
        synchronized (LOCK) {
            return Projects.addCustomIcon(userId, projectId, name);
        }
    }

    /** The traces uploaded so far, each as its JSON record (keys upper-cased, points under TRACERECORD). */
    public static List<String> traces() {
        synchronized (LOCK) {
            List<String> out = new ArrayList<>();
            for (JsonObject t : Store.traces.values()) {
                out.add(t.toString());
            }
            return out;
        }
    }

    /** The time the user last reported being online ("" if never). */
    public static String lastOnline(String userId) {
        synchronized (LOCK) {
            JsonObject u = Store.users.get(userId);
            return u == null ? "" : Str.s(u, "LASTONLINETIME");
        }
    }

    /** The height the altitude service gives for a WGS-84 position. */
    public static double altitude(double lon, double lat) {
        return Geo.height(lon, lat);
    }

    // ---- dispatch ----

    static MockResponse dispatch(RecordedRequest raw) {
        try {
            Req r = new Req(raw);
            H h = ROUTES.get(r.key);
            if (h == null) {
                MockResponse m = statics(r);
                if (m != null) {
                    return m;
                }
                return env(false, false, "接口不存在: " + r.key, null).setResponseCode(404);
            }
            Object out;
            synchronized (LOCK) {
                out = h.handle(r);
            }
            if (out instanceof MockResponse) {
                return (MockResponse) out;
            }
            if (out instanceof Env) {
                Env e = (Env) out;
                return env(true, e.state, e.desc, e.rv);
            }
            return env(true, true, "操作成功", json(out));
        } catch (Fail f) {
            return env(true, false, f.getMessage(), null);
        } catch (Exception e) {
            return env(false, false, "服务器内部错误: " + e, null).setResponseCode(500);
        }
    }

    static MockResponse env(boolean success, boolean state, String desc, JsonElement rv) {
        JsonObject o = new JsonObject();
        o.addProperty("ISSUCCESS", success);
        o.addProperty("RESULTSTATE", state);
        o.addProperty("RESULTDESCRIPTION", desc);
        o.add("RESULTVALUE", rv == null ? JsonNull.INSTANCE : rv);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(o.toString());
    }

    static Env ok(String desc, Object rv) {
        return new Env(true, desc, json(rv));
    }

    static JsonElement json(Object o) {
        if (o == null) {
            return JsonNull.INSTANCE;
        }
        if (o instanceof JsonElement) {
            return (JsonElement) o;
        }
        if (o instanceof Number) {
            return new JsonPrimitive((Number) o);
        }
        if (o instanceof Boolean) {
            return new JsonPrimitive((Boolean) o);
        }
        return new JsonPrimitive(o.toString());
    }

    static MockResponse bin(byte[] data, String type) {
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(data));
    }

    /** Uploaded and built-in files under /files/, share icons, map styles. */
    static MockResponse statics(Req r) {
        List<String> seg = r.segments;
        if (!seg.isEmpty() && seg.get(0).equalsIgnoreCase("files")) {
            byte[] data;
            synchronized (LOCK) {
                data = Store.files.get(String.join("/", seg.subList(1, seg.size())));
            }
            return data == null ? new MockResponse().setResponseCode(404) : bin(data, mime(r.path));
        }
        if (r.key.endsWith("snmapicon.png")) {
            return bin(png(64, 64, 0x2E7D32), "image/png");
        }
        if (r.key.startsWith("styles/") || r.key.startsWith("vmap/")) {
            String color = r.key.contains("satellite") ? "#3B4A3F" : r.key.contains("terrain") ? "#E8E0C8"
                    : r.key.contains("11001000106") ? "#0B2A4A" : "#F4F4F2";
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody("{\"version\":8,\"name\":\"" + r.key + "\",\"sources\":{},\"layers\":[{\"id\":\"background\","
                            + "\"type\":\"background\",\"paint\":{\"background-color\":\"" + color + "\"}}]}");
        }
        return null;
    }

    static String mime(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".mp3") || p.endsWith(".amr") || p.endsWith(".m4a")) return "audio/mpeg";
        if (p.endsWith(".pdf")) return "application/pdf";
        if (p.endsWith(".kml")) return "application/vnd.google-earth.kml+xml";
        if (p.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    static MockResponse version(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("versionCode", Store.versionCode);
        o.addProperty("versionName", Store.versionName);
        o.addProperty("isMustUpdate", Store.mustUpdate);
        o.addProperty("downloadURL", r.base + "appfj/SnMapApp.apk");
        JsonArray notes = new JsonArray();
        notes.add("版本 " + Store.versionName);
        o.add("releaseNote", notes);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(o.toString());
    }

    // ---- small helpers ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    static String today() {
        return now().substring(0, 10);
    }

    /** Ids and codes follow a fixed sequence from the server's start, so that a run can be repeated. */
    private static long sIssued;
    private static final Random sCodes = new Random(1);

    static synchronized String id() {
        return UUID.nameUUIDFromBytes(("id" + (++sIssued)).getBytes(StandardCharsets.UTF_8)).toString();
    }

    static synchronized String code() {
        return String.format(Locale.ROOT, "%06d", sCodes.nextInt(1000000));
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Absolute URL of a stored file path (relative to /files/); absolute URLs pass unchanged. */
    static String fileUrl(Req r, String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) {
            return path == null ? "" : path;
        }
        StringBuilder b = new StringBuilder(r.base).append("files");
        for (String s : path.split("/")) {
            try {
                b.append('/').append(URLEncoder.encode(s, "UTF-8").replace("+", "%20"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return b.toString();
    }

    static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                z.putNextEntry(new ZipEntry(e.getKey()));
                z.write(e.getValue());
                z.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                pixels.write(0);
                for (int x = 0; x < w; x++) {
                    pixels.write(rgb >> 16 & 255);
                    pixels.write(rgb >> 8 & 255);
                    pixels.write(rgb & 255);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(pixels.toByteArray());
            deflater.finish();
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!deflater.finished()) {
                packed.write(buf, 0, deflater.deflate(buf));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", packed.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A one-page PDF showing one line of text. */
    static byte[] pdf(String text) {
        String content = "BT /F1 18 Tf 72 770 Td (" + text + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) {
            b.append(String.format(Locale.ROOT, "%010d 00000 n \n", o));
        }
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** One request: method, route key, case-insensitive query/form/multipart parameters, caller's base URL. */
    static final class Req {
        final String method;
        final String path;
        final String key;
        final String base;
        final List<String> segments = new ArrayList<>();
        final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        /** Multipart file parts: each {name, file name, bytes}. */
        final List<Object[]> files = new ArrayList<>();
        final String auth;

        Req(RecordedRequest raw) throws IOException {
            method = raw.getMethod();
            HttpUrl url = raw.getRequestUrl();
            String host = raw.getHeader("Host");
            base = host != null ? "http://" + host + "/" : url.scheme() + "://" + url.host() + ":" + url.port() + "/";
            for (String s : url.pathSegments()) {
                if (!s.isEmpty()) {
                    segments.add(s);
                }
            }
            path = String.join("/", segments);
            String k = path.toLowerCase(Locale.ROOT);
            for (String prefix : new String[]{"fileupload/api/", "formatconver/api/", "api/"}) {
                if (k.startsWith(prefix)) {
                    k = k.substring(prefix.length());
                    break;
                }
            }
            key = k;
            for (String n : url.queryParameterNames()) {
                params.put(n, url.queryParameter(n) == null ? "" : url.queryParameter(n));
            }
            auth = raw.getHeader("Authorization") == null ? "" : raw.getHeader("Authorization");
            String type = raw.getHeader("Content-Type") == null ? "" : raw.getHeader("Content-Type");
            byte[] body = raw.getBody().readByteArray();
            if (type.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    if (pair.isEmpty()) {
                        continue;
                    }
                    int i = pair.indexOf('=');
                    String n = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                    params.put(n, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            } else if (type.startsWith("multipart/")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, headStart);
                if (next < 0) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                if (fileName != null) {
                    files.add(new Object[]{name, fileName, data});
                } else if (name != null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                start = next;
            }
        }

        private static String attr(String head, String n) {
            int i = head.indexOf("; " + n + "=\"");
            if (i < 0) {
                return null;
            }
            int s = i + n.length() + 4;
            return head.substring(s, head.indexOf('"', s));
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) {
                    if (a[i + j] != b[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        /** A parameter (form, multipart text part or query), "" when absent. */
        String p(String n) {
            String v = params.get(n);
            return v == null ? "" : v;
        }

        /** A JSON parameter with all object keys upper-cased (keys arrive in mixed case). */
        JsonElement json(String n) {
            String v = p(n).trim();
            return v.isEmpty() ? JsonNull.INSTANCE : Str.up(JsonParser.parseString(v));
        }

        JsonObject obj(String n) {
            JsonElement e = json(n);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        JsonArray arr(String n) {
            JsonElement e = json(n);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        }

        /** The user of the raw access token in the Authorization header. */
        String user() {
            String u = Store.tokens.get(auth);
            if (u == null || !Store.users.containsKey(u)) {
                throw new Fail("登录已失效，请重新登录");
            }
            return u;
        }
    }
}
