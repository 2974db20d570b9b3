/*
 * Stand-in for the app's HTTP server, which can't be had. It is written from
 * the app's callers (what they send and what they read back), not from the
 * real server, and keeps all its state (users, their files, tokens issued) in
 * memory only. JDK alone, Java 8 source level.
 *
 * The app keeps its server address http://api.example; run the emulator JVM
 * with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> so its requests
 * arrive here as proxy requests with absolute URLs.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {

    static final long MAX_STORAGE = 1048576L;
    static final int KINDS_MASK = 1 | 2 | 16; // video | image | sound; the rest are "others"

    /** One file: a catalogue sample or a user's copy of one. */
    static class FileEntry {
        int id;
        String obfId, name, displayName, mime, magic;
        int type, downloaded;
        long created, modified, accessed;
        byte[] data;
    }

    static class User {
        int id;
        String name, password, token;
        long used;
        int avatarId;
        final List<FileEntry> files = new ArrayList<FileEntry>();
    }

    private final SecureRandom random = new SecureRandom();
    private final List<FileEntry> catalogue = new ArrayList<FileEntry>();
    private final Map<String, FileEntry> filesByObfId = new HashMap<String, FileEntry>();
    private final Map<String, User> usersByName = new HashMap<String, User>(); // lower-case name
    private final Set<String> apiTokens = new HashSet<String>();
    private int nextUserId = 1001;
    private int nextFileId = 1;
    private HttpServer server;
    private ExecutorService executor;

    // ------------------------------------------------------------ lifecycle

    public static StubServer start(int port, File catalogueDir) throws IOException {
        StubServer s = new StubServer();
        s.loadCatalogue(catalogueDir);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s);
        s.executor = Executors.newFixedThreadPool(4);
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dir = new File(args.length > 1 ? args[1] : "stubs/catalogue");
        StubServer s = start(port, dir);
        System.out.println("StubServer listening on 127.0.0.1:" + s.port()
                + " (catalogue " + dir + ", " + s.catalogue.size() + " files);"
                + " run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port());
    }

    private void loadCatalogue(File dir) throws IOException {
        File[] list = dir.listFiles();
        if (list == null) {
            System.out.println("StubServer: no catalogue at " + dir);
            return;
        }
        Arrays.sort(list);
        for (File f : list) {
            if (!f.isFile() || f.getName().startsWith(".")) continue;
            FileEntry e = new FileEntry();
            e.id = nextFileId++;
            e.name = f.getName();
            e.displayName = displayName(e.name);
            e.mime = mimeOf(e.name);
            e.type = typeOf(e.name);
            e.magic = "catalogue";
            e.data = Files.readAllBytes(f.toPath());
            e.created = e.modified = e.accessed = f.lastModified();
            // stable id derived from the name: "c" + base-36 CRC32 of the name
            CRC32 crc = new CRC32();
            crc.update(e.name.getBytes("UTF-8"));
            String obf = "c" + Long.toString(crc.getValue(), 36);
            while (filesByObfId.containsKey(obf)) obf += "x";
            e.obfId = obf;
            catalogue.add(e);
            filesByObfId.put(obf, e);
        }
    }

    // ------------------------------------------------------------ kinds

    static String ext(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    static String mimeOf(String name) {
        String x = ext(name);
        if (x.equals("png")) return "image/png";
        if (x.equals("jpg") || x.equals("jpeg")) return "image/jpeg";
        if (x.equals("wav")) return "audio/x-wav";
        if (x.equals("3gp")) return "video/3gpp";
        if (x.equals("txt")) return "text/plain";
        if (x.equals("jar")) return "application/java-archive";
        return "application/octet-stream";
    }

    /** File type: 1 video, 2 image, 4 document, 8 app, 16 sound, 32 anything else. */
    static int typeOf(String name) {
        String m = mimeOf(name);
        if (m.startsWith("video/")) return 1;
        if (m.startsWith("image/")) return 2;
        if (m.startsWith("audio/")) return 16;
        if (m.startsWith("text/plain")) return 4;
        if (m.equals("application/java-archive")) return 8;
        return 32;
    }

    static String displayName(String name) {
        int dot = name.lastIndexOf('.');
        String base = (dot > 0 ? name.substring(0, dot) : name).replace('-', ' ').replace('_', ' ');
        if (base.length() == 0) return name;
        return Character.toUpperCase(base.charAt(0)) + base.substring(1);
    }

    // ------------------------------------------------------------ HTTP

    public void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            if (path == null) path = "";
            System.out.println(ex.getRequestMethod() + " " + path);
            String[] parts = path.split("/");
            // "/r/<dev>/<call>" -> ["", "r", dev, call]; "/r/<dev>/file/<obf>" -> [..., "file", obf]
            if (parts.length == 5 && parts[1].equals("r") && parts[3].equals("file")) {
                serveFile(ex, parts[4], ex.getRequestURI().getRawQuery());
            } else if (parts.length == 4 && parts[1].equals("r")) {
                String xml = apiCall(parts[3], parseForm(new String(body, "UTF-8")));
                send(ex, 200, "text/xml", xml.getBytes("UTF-8"));
            } else if (path.equals("/adserv")) {
                send(ex, 200, "application/octet-stream", adserv(body));
            } else if (path.equals("/applog")) {
                send(ex, 200, "application/octet-stream", applog(body));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes("UTF-8"));
            }
        } catch (Exception e) {
            System.out.println("StubServer error: " + e);
            try {
                send(ex, 500, "text/plain", ("Error: " + e).getBytes("UTF-8"));
            } catch (Exception ignored) {
                // response may already be under way
            }
        } finally {
            ex.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // 0 would mean chunked to HttpServer; -1 means no body (and Content-Length: 0)
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.length() == 0) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    // ------------------------------------------------------------ API calls (/r/<dev>/<call>)

    private synchronized String apiCall(String call, Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        if (call.equals("getapitoken")) {
            String token = randomHex(32);
            apiTokens.add(token);
            ok(sb, "API token issued");
            field(sb, "apitoken", token);
            return end(sb);
        }
        if (!Arrays.asList("createaccountv2", "getusertoken", "findfiles", "getfilelist", "grabfile",
                "setavatar").contains(call)) {
            return error("ERR_CALL", "Unknown call " + call);
        }
        if (!apiTokens.contains(str(p, "a_token"))) {
            return error("ERR_TOKEN", "Unknown API token");
        }
        // names are kept as echoed: without '<', '>' and '&'
        String name = clean(str(p, "username")).trim();
        if (call.equals("createaccountv2")) return createAccount(name);
        if (call.equals("getusertoken")) return signIn(name, str(p, "password"));
        if (call.equals("findfiles")) return findFiles(p);
        User u = userFor(p); // getfilelist, grabfile, setavatar
        if (u == null) return error("ERR_USER", "Unknown user or user token");
        if (call.equals("getfilelist")) {
            return fileList(u.files, num(p, "pn", 0), num(p, "pageSize", 10), "File list");
        }
        if (call.equals("grabfile")) return grabFile(u, str(p, "fileid"));
        return setAvatar(u, str(p, "fileid"));
    }

    private String createAccount(String name) {
        if (name.length() == 0) return error("ERR_USERNAME", "Please choose a username");
        if (usersByName.containsKey(name.toLowerCase())) {
            return error("ERR_USERNAME", "That username is already taken");
        }
        User u = new User();
        u.id = nextUserId++;
        u.name = name;
        u.password = randomWord(8);
        u.token = randomHex(32);
        usersByName.put(name.toLowerCase(), u);
        StringBuilder sb = new StringBuilder();
        ok(sb, "Account created");
        field(sb, "usertoken", u.token);
        field(sb, "userid", String.valueOf(u.id));
        field(sb, "username", u.name);
        field(sb, "password", u.password);
        userFields(sb, u);
        return end(sb);
    }

    private String signIn(String name, String password) {
        User u = usersByName.get(name.toLowerCase());
        if (u == null || !u.password.equals(password)) {
            return error("ERR_LOGIN", "Wrong username or password");
        }
        StringBuilder sb = new StringBuilder();
        ok(sb, "Signed in");
        field(sb, "usertoken", u.token);
        field(sb, "userid", String.valueOf(u.id));
        field(sb, "username", u.name);
        userFields(sb, u);
        return end(sb);
    }

    private String findFiles(Map<String, String> p) {
        String keyword = str(p, "keyword").trim().toLowerCase();
        int type = num(p, "type", -1);
        boolean others = "true".equals(str(p, "others"));
        List<FileEntry> found = new ArrayList<FileEntry>();
        for (FileEntry e : catalogue) {
            if (!e.name.toLowerCase().contains(keyword)) continue;
            if ((e.type & type) != 0 || (others && (e.type & KINDS_MASK) == 0)) found.add(e);
        }
        return fileList(found, num(p, "pn", 0), num(p, "pageSize", 10), "Found " + found.size() + " files");
    }

    private String grabFile(User u, String fileId) {
        FileEntry src = filesByObfId.get(fileId);
        if (src == null || !catalogue.contains(src)) return error("ERR_FILE", "No such file");
        if (u.used + src.data.length > MAX_STORAGE) {
            return error("ERR_QUOTA", "Your storage is full, there is no room for " + src.name);
        }
        FileEntry e = new FileEntry();
        e.id = nextFileId++;
        String obf;
        do {
            obf = "u" + Integer.toString(e.id, 36) + randomWord(4);
        } while (filesByObfId.containsKey(obf));
        e.obfId = obf;
        e.name = src.name;
        e.displayName = src.displayName;
        e.mime = src.mime;
        e.type = src.type;
        e.magic = "user";
        e.data = src.data;
        e.created = e.modified = e.accessed = System.currentTimeMillis();
        u.files.add(e);
        u.used += e.data.length;
        filesByObfId.put(obf, e);
        src.downloaded++;
        StringBuilder sb = new StringBuilder();
        ok(sb, src.name + " saved to your files");
        field(sb, "usedstorage", String.valueOf(u.used));
        field(sb, "totalfiles", String.valueOf(u.files.size()));
        return end(sb);
    }

    private String setAvatar(User u, String fileId) {
        FileEntry e = filesByObfId.get(fileId);
        if (e == null || !u.files.contains(e)) return error("ERR_FILE", "Not one of your files");
        u.avatarId = e.id;
        StringBuilder sb = new StringBuilder();
        ok(sb, "Avatar set");
        field(sb, "avatarid", String.valueOf(e.id));
        return end(sb);
    }

    private String fileList(List<FileEntry> all, int pn, int pageSize, String message) {
        if (pageSize <= 0) pageSize = 10;
        if (pn < 0) pn = 0;
        int total = all.size();
        StringBuilder sb = new StringBuilder();
        ok(sb, message);
        field(sb, "totalpages", String.valueOf((total + pageSize - 1) / pageSize));
        field(sb, "totalrecords", String.valueOf(total));
        field(sb, "pagenumber", String.valueOf(pn));
        field(sb, "pagesize", String.valueOf(pageSize));
        long from = (long) pn * pageSize;
        for (long i = from; i < total && i < from + pageSize; i++) {
            FileEntry e = all.get((int) i);
            sb.append("<file>");
            field(sb, "name", e.name);
            field(sb, "displayname", e.displayName);
            field(sb, "mimetype", e.mime);
            field(sb, "type", String.valueOf(e.type));
            field(sb, "id", String.valueOf(e.id));
            field(sb, "downloaded", String.valueOf(e.downloaded));
            field(sb, "sharing", "0");
            field(sb, "size", String.valueOf(e.data.length));
            field(sb, "accessed", String.valueOf(e.accessed));
            field(sb, "created", String.valueOf(e.created));
            field(sb, "modified", String.valueOf(e.modified));
            field(sb, "obfuscatedid", e.obfId);
            field(sb, "magic", e.magic);
            sb.append("</file>");
        }
        return end(sb);
    }

    private User userFor(Map<String, String> p) {
        String uid = str(p, "uid");
        String ut = str(p, "ut");
        for (User u : usersByName.values()) {
            if (String.valueOf(u.id).equals(uid) && u.token.equals(ut)) return u;
        }
        return null;
    }

    private static void userFields(StringBuilder sb, User u) {
        field(sb, "maxstorage", String.valueOf(MAX_STORAGE));
        field(sb, "usedstorage", String.valueOf(u.used));
        field(sb, "totalfiles", String.valueOf(u.files.size()));
    }

    // ------------------------------------------------------------ XML helpers

    private static void ok(StringBuilder sb, String message) {
        sb.append("<response>");
        field(sb, "api_statuscode", "OK");
        field(sb, "api_statusmessage", message);
    }

    private static String error(String code, String message) {
        StringBuilder sb = new StringBuilder("<response>");
        field(sb, "api_statuscode", code);
        field(sb, "api_statusmessage", message);
        return end(sb);
    }

    private static String end(StringBuilder sb) {
        return sb.append("</response>").toString();
    }

    /** Appends &lt;name&gt;text&lt;/name&gt;; the app's reader knows no entities, so '<', '>' and '&' are dropped. */
    private static void field(StringBuilder sb, String name, String value) {
        sb.append('<').append(name).append('>').append(clean(value)).append("</").append(name).append('>');
    }

    private static String clean(String s) {
        return s.replace("<", "").replace(">", "").replace("&", "");
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(str(p, key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private String randomHex(int len) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < len) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    private String randomWord(int len) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    // ------------------------------------------------------------ file download (/r/<dev>/file/<obf>)

    private void serveFile(HttpExchange ex, String obfId, String query) throws IOException {
        FileEntry e;
        synchronized (this) {
            e = filesByObfId.get(obfId);
            if (e != null) {
                e.accessed = System.currentTimeMillis();
            }
        }
        if (e == null) {
            send(ex, 404, "text/plain", "Not found".getBytes("UTF-8"));
            return;
        }
        byte[] data = e.data;
        Map<String, String> q = parseForm(query == null ? "" : query);
        int w = num(q, "w", 0);
        int h = num(q, "h", 0);
        if (e.type == 2 && w > 0 && h > 0) data = scaled(e, w, h);
        send(ex, 200, e.mime, data);
    }

    /** The image scaled to fit w x h keeping its aspect ratio (never upscaled), same format. */
    static byte[] scaled(FileEntry e, int w, int h) throws IOException {
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(e.data));
        String format = e.mime.equals("image/png") ? "png" : e.mime.equals("image/jpeg") ? "jpeg" : null;
        if (src == null || format == null) return e.data;
        double scale = Math.min(1.0, Math.min((double) w / src.getWidth(), (double) h / src.getHeight()));
        if (scale >= 1.0) return e.data;
        int nw = Math.max(1, (int) Math.round(src.getWidth() * scale));
        int nh = Math.max(1, (int) Math.round(src.getHeight() * scale));
        boolean alpha = format.equals("png") && src.getColorModel().hasAlpha();
        BufferedImage dst = new BufferedImage(nw, nh, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dst.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, nw, nh, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(dst, format, out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------ /adserv and /applog

    /** A plain stand-in for the ad service: one ad, a single-colour PNG of the wanted size. */
    static byte[] adserv(byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        in.readInt();
        String userAgent = in.readUTF();
        String keyword = in.readUTF();
        int adHeight = in.readInt();
        int adWidth = in.readInt();
        int counter = in.readInt();
        int w = Math.max(1, Math.min(1024, adWidth));
        int h = Math.max(1, Math.min(1024, adHeight));
        System.out.println("adserv agent=" + userAgent + " keyword=" + keyword
                + " " + w + "x" + h + " counter=" + counter);

        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((counter * 0.13f) % 1f, 0.6f, 0.9f)));
        g.fillRect(0, 0, w, h);
        g.dispose();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0);
        out.writeUTF("ad" + counter);
        out.writeUTF("http://api.example/ad/" + counter);
        out.writeLong(10000L);
        ImageIO.write(img, "png", out);
        out.flush();
        return bytes.toByteArray();
    }

    static byte[] applog(byte[] body) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        in.readLong();      // app id
        in.readUTF();       // token
        String appName = in.readUTF();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            in.readLong();  // time
            String seq = in.readUTF();
            String message = in.readUTF();
            System.out.println("applog " + appName + " " + seq + " " + message);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeInt(0);
        return bytes.toByteArray();
    }
}
