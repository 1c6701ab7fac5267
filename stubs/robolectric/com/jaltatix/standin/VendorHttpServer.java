/*
 * Runs four HTTP servers on the loopback address, all created by one call to start(), which also
 * reads the app and file update records from the shared data file. Each server routes every path
 * through one context that reads the request body, hands it to a handler that picks a reply by
 * path, by the "operation" query value or by the "Method" header, and turns any RuntimeException
 * into a 500 reply carrying the exception text; every exchange is closed afterwards. Accounts,
 * groups, buddies and positions are read from and changed in PocServer, and buddy changes that
 * touch the logged-in user are posted to ShadowPocEngine. Uploads, fences, mail codes, the record
 * of which uploads each user has already been sent, and crash reports live in the running
 * instance, and tests read them through its accessors. stop() shuts the servers down and discards
 * the instance, so the next start() begins empty and reads the data file again.
 */
package com.jaltatix.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jaltatix.BuildConfig;
import com.jaltatix.common.Constant;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the vendor's HTTP services that Api/HttpEngine and UpdateManager call: the web
 * service (www.intl-server.example / www.cn-server.example, /ptt/...), the update server
 * (update.intl-server.example / www.vendor.example, /DownloadServer/download/...), the GPS and fence server (gps.*-server.example:8080), the
 * picture/file server address answer on port 29997 of the login host, and the picture/file server
 * itself (at the address that answer gives: 127.0.0.1:29998). It listens on 127.0.0.1 only; the
 * run's JVM maps the host names to 127.0.0.1 with stubs/hosts (-Djdk.net.hosts.file).
 *
 * Accounts and positions come from the PoC server stand-in (PocServer, data file
 * stubs/pocserver.json); uploads, fences, crash reports and mail codes are kept here; the update
 * record is the "release" of the data file (or what a test publishes).
 *
 * The start and each test that needs it call start(); ShadowPocEngine's resetter stops it after
 * every test, together with the PoC server state.
 */
public final class VendorHttpServer {

    public static final int WEB_PORT = 80;
    public static final int GPS_PORT = 8080;
    public static final int PICTURE_ADDRESS_PORT = 29997;
    /** Below 32768: the app reads the port as a signed short. */
    public static final int PICTURE_PORT = 29998;

    private static final String APK_PATH = "/DownloadServer/download/AndroidAppPoc/";
    private static final String FILE_PATH = "/DownloadServer/download/AndroidAppFile/";
    private static final long MAIL_CODE_LIFETIME_MS = 5 * 60 * 1000;
    private static final long MAIL_CODE_INTERVAL_MS = 60 * 1000;

    /** The update record the update server publishes; field names are ServerVersion's. */
    public static final class Release {
        public int version;
        public String name;
        public String title;
        public String info;
        public boolean force;
        public boolean prompt;
        public boolean hidden;
        public boolean autoDownload;
        public boolean autoInstall;
        public boolean showDownloadDialog;
        public String model;
        public String display;
        public String imei;
        public int localVersion;
        public int childVersionType;
        /** Content of the file of a file release (the app release's package is made up). */
        public String content;
    }

    /** A file kept by the picture/file server. */
    public static final class Upload {
        public long id;
        public long senderId;
        public long recvId;
        public int sendType;
        public int msgType;
        public String name;
        public String path;
        public String uploadTime;
        public byte[] data;
    }

    private static final class MailCode {
        String code;
        String random;
        long time;
    }

    private static final class Data {
        Release release;
        Release fileRelease;
    }

    private static VendorHttpServer running;

    private final List<HttpServer> servers = new ArrayList<>();
    private final List<String> exceptions = Collections.synchronizedList(new ArrayList<String>());
    private final Map<Long, String> fences = Collections.synchronizedMap(new HashMap<Long, String>());
    private final Map<String, MailCode> mailCodes = new HashMap<>();
    private final List<Upload> uploads = new ArrayList<>();
    private final Map<Long, Set<Long>> delivered = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextUploadId = 1;
    private volatile Release release;
    private volatile Release fileRelease;

    private VendorHttpServer() {
        Data data = readData();
        release = data.release;
        fileRelease = data.fileRelease;
    }

    /** Starts the stand-in (once per class loader); later calls return the running one. */
    public static synchronized VendorHttpServer start() {
        if (running == null) {
            VendorHttpServer s = new VendorHttpServer();
            try {
                s.listen(WEB_PORT, s::web);
                s.listen(GPS_PORT, s::gps);
                s.listen(PICTURE_ADDRESS_PORT, s::pictureAddress);
                s.listen(PICTURE_PORT, s::picture);
            } catch (IOException e) {
                s.close();
                throw new IllegalStateException("vendor HTTP stand-in cannot listen", e);
            }
            running = s;
        }
        return running;
    }

    /** Stops the stand-in and drops what it kept. */
    public static synchronized void stop() {
        if (running != null) {
            running.close();
            running = null;
        }
    }

    public static synchronized VendorHttpServer get() {
        return running;
    }

    private interface Handler {
        void handle(HttpExchange exchange, byte[] body) throws IOException;
    }

    private void listen(int port, final Handler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                byte[] body = readAll(exchange);
                handler.handle(exchange, body);
            } catch (RuntimeException e) {
                reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        servers.add(server);
    }

    private void close() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    // ------------------------------------------------------------------ read by tests and runs

    /** Crash reports received by sendException (the decoded "exception" value). */
    public List<String> exceptions() {
        synchronized (exceptions) {
            return new ArrayList<>(exceptions);
        }
    }

    /** The fence JSON a user uploaded last, or null. */
    public String fence(long userId) {
        return fences.get(userId);
    }

    /** The code last mailed to an account (what the user would read in the mail), or null. */
    public synchronized String mailedCode(String account) {
        MailCode m = mailCodes.get(account);
        return m == null ? null : m.code;
    }

    /** Files kept by the picture/file server, oldest first. */
    public synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    public Release release() {
        return release;
    }

    // ------------------------------------------------------------------ web service and update server

    private void web(HttpExchange exchange, byte[] body) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        if (path.startsWith(APK_PATH) || path.startsWith(FILE_PATH)) {
            update(exchange, path);
            return;
        }
        String operation = q.get("operation");
        if (operation == null) {
            reply(exchange, 404, new byte[0]);
            return;
        }
        PocServer server = PocServer.get();
        String answer;
        switch (operation) {
            case "getUserBySim": {
                PocServer.User u = server.findBySimOrImei(q.get("sim"));
                answer = u == null ? "0" : userJson(u);
                break;
            }
            case "isSetAppPwd": {
                PocServer.User u = server.findAccount(q.get("account"));
                JsonObject o = new JsonObject();
                boolean set = u != null && u.appPwd != null && !u.appPwd.isEmpty();
                o.addProperty("Code", set ? 1 : 0);
                o.addProperty("appPwd", set ? u.appPwd : "");
                answer = o.toString();
                break;
            }
            case "GetAuth": {
                String who = q.get("account");
                PocServer.User u = server.findAccount(who);
                if (u == null) {
                    u = server.findBySimOrImei(who);
                }
                answer = u == null || u.authPwd == null || u.authPwd.isEmpty() ? "" : PocServer.sha1(u.authPwd);
                break;
            }
            case "getTellById": {
                PocServer.User u = server.user(parseLong(q.get("id")));
                answer = u == null || u.tel == null || u.tel.isEmpty() ? "-1" : u.tel;
                break;
            }
            case "pttSendMailCode2":
                answer = sendMailCode(q.get("userAccount"));
                break;
            case "pttModifyPwd2":
                answer = modifyPassword(q.get("userAccount"), q.get("mailCode"), q.get("rand"), q.get("desdata"));
                break;
            case "pttQrCodeAddBuddy":
                answer = addBuddy(q.get("userAccount"), q.get("buddyAccount"));
                break;
            case "pttDeleteBuddy": {
                PocServer.User u = server.user(parseLong(q.get("userId")));
                PocServer.User b = server.user(parseLong(q.get("buddyId")));
                boolean removed = u != null && b != null && server.removeBuddy(u, b);
                if (removed) {
                    buddiesChanged(u, b);
                }
                answer = removed ? "deleteBuddySuccess" : "deleteBuddyFailed";
                break;
            }
            case "sendException": {
                Map<String, String> form = query(new String(body, StandardCharsets.UTF_8));
                String report = form.get("exception");
                if (report == null) {
                    answer = "0";
                } else {
                    exceptions.add(report);
                    answer = "1";
                }
                break;
            }
            default:
                reply(exchange, 404, new byte[0]);
                return;
        }
        reply(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    /** The account record the app reads with Gson into its User entity. */
    private static String userJson(PocServer.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("account", u.account);
        o.addProperty("password", u.password);
        o.addProperty("name", u.name);
        return o.toString();
    }

    private synchronized String sendMailCode(String account) {
        PocServer.User u = PocServer.get().findAccount(account);
        if (u == null) {
            return mailCodeResult("sendFailed", "");
        }
        if (u.mail == null || u.mail.isEmpty()) {
            return mailCodeResult("unBindMail", "");
        }
        MailCode last = mailCodes.get(account);
        long now = System.currentTimeMillis();
        if (last != null && now - last.time < MAIL_CODE_INTERVAL_MS) {
            return mailCodeResult("tooOften", "");
        }
        MailCode m = new MailCode();
        m.code = String.format("%06d", random.nextInt(1000000));
        m.random = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        m.time = now;
        mailCodes.put(account, m);
        return mailCodeResult("sendSuccess", m.random);
    }

    private static String mailCodeResult(String result, String rand) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("random", rand);
        return o.toString();
    }

    private synchronized String modifyPassword(String account, String code, String rand, String sha1) {
        PocServer.User u = PocServer.get().findAccount(account);
        MailCode m = mailCodes.get(account);
        if (u == null || m == null || !m.random.equals(rand)) {
            return "changePwdFailed";
        }
        if (System.currentTimeMillis() - m.time > MAIL_CODE_LIFETIME_MS) {
            mailCodes.remove(account);
            return "codeExpire";
        }
        if (!m.code.equals(code)) {
            return "codeError";
        }
        if (sha1 == null || sha1.isEmpty()) {
            return "passwordNull";
        }
        // The server keeps what the app sends (the SHA-1 of the new password); the engine
        // stand-in accepts that same value at log-in.
        PocServer.get().setPassword(u, sha1);
        mailCodes.remove(account);
        return "changePwdSuccess";
    }

    private static String addBuddy(String account, String buddyAccount) {
        if (account == null || account.isEmpty() || buddyAccount == null || buddyAccount.isEmpty()) {
            return "accountNull";
        }
        PocServer server = PocServer.get();
        PocServer.User u = server.findAccount(account);
        PocServer.User b = server.findAccount(buddyAccount);
        if (u == null || b == null) {
            return "userNotExist";
        }
        if (u == b || !server.addBuddy(u, b)) {
            return "addBuddyFailed";
        }
        buddiesChanged(u, b);
        return "addBuddySuccess";
    }

    /** The PoC server tells the logged-in app when its buddy list changed. */
    private static void buddiesChanged(PocServer.User u, PocServer.User b) {
        PocServer.User me = ShadowPocEngine.self();
        if (me != null && (me == u || me == b)) {
            ShadowPocEngine.post(ShadowPocEngine::tellGroupsChanged);
        }
    }

    // ---- update server ----

    /**
     * The version XML of the app (AndroidAppPoc/AndroidAppPocVersion-<type>.xml) or of the file
     * update (AndroidAppFile/AndroidAppFileVersion-<type>.xml), and the files they name.
     */
    private void update(HttpExchange exchange, String path) throws IOException {
        boolean app = path.startsWith(APK_PATH);
        String dir = app ? APK_PATH : FILE_PATH;
        Release r = app ? release : fileRelease;
        String file = path.substring(dir.length());
        if (r == null) {
            reply(exchange, 404, new byte[0]);
        } else if (file.equals((app ? "AndroidAppPocVersion-" : "AndroidAppFileVersion-") + BuildConfig.VersionType + ".xml")) {
            String url = "http://" + host(exchange) + dir + r.name;
            reply(exchange, 200, versionXml(r, url).getBytes(StandardCharsets.UTF_8));
        } else if (file.equals(r.name)) {
            reply(exchange, 200, app ? apk(r) : (r.content == null ? "" : r.content).getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 404, new byte[0]);
        }
    }

    /** The version record as update/VersionParser reads it: one element per ServerVersion field. */
    private static String versionXml(Release r, String url) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n");
        element(sb, "version", String.valueOf(r.version));
        element(sb, "name", r.name);
        element(sb, "url", url);
        element(sb, "title", r.title);
        element(sb, "info", r.info);
        element(sb, "force", String.valueOf(r.force));
        element(sb, "prompt", String.valueOf(r.prompt));
        element(sb, "hidden", String.valueOf(r.hidden));
        element(sb, "autoDownload", String.valueOf(r.autoDownload));
        element(sb, "autoInstall", String.valueOf(r.autoInstall));
        element(sb, "showDownloadDialog", String.valueOf(r.showDownloadDialog));
        element(sb, "model", r.model);
        element(sb, "display", r.display);
        element(sb, "imei", r.imei);
        if (r.localVersion > 0) {
            element(sb, "localVersion", String.valueOf(r.localVersion));
        }
        if (r.childVersionType > 0) {
            element(sb, "childVersionType", String.valueOf(r.childVersionType));
        }
        return sb.append("</update>\n").toString();
    }

    private static void element(StringBuilder sb, String tag, String value) {
        if (value == null) {
            return;
        }
        String text = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        sb.append("    <").append(tag).append('>').append(text).append("</").append(tag).append(">\n");
    }

    /** The published package: a zip that names the release it stands for. */
    private static byte[] apk(Release r) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("release.txt"));
            zip.write(("version=" + r.version + "\nname=" + r.name + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static Data readData() {
        try (Reader reader = new InputStreamReader(Files.newInputStream(PocServer.dataFile().toPath()),
                StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException("vendor HTTP stand-in: cannot read " + PocServer.dataFile(), e);
        }
    }

    // ------------------------------------------------------------------ GPS and fence server

    private void gps(HttpExchange exchange, byte[] body) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestHeaders().getFirst("Method");
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/map_data/geo/") && path.endsWith(".json")) {
            long userId = parseLong(path.substring("/map_data/geo/".length(), path.length() - ".json".length()));
            String fence = fences.get(userId);
            if (fence == null) {
                reply(exchange, 404, new byte[0]);
            } else {
                reply(exchange, 200, fence.getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        if (path.equals("/upload_map_data") && "UploadUserMapData".equals(method)) {
            long userId = parseLong(exchange.getRequestHeaders().getFirst("UserId"));
            if (PocServer.get().user(userId) == null) {
                reply(exchange, 200, "0".getBytes(StandardCharsets.UTF_8));
                return;
            }
            fences.put(userId, new String(body, StandardCharsets.UTF_8));
            reply(exchange, 200, "1".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!path.equals("/") || method == null) {
            reply(exchange, 404, new byte[0]);
            return;
        }
        SimpleDateFormat zoned = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        zoned.setTimeZone(serverZone(exchange));
        String answer;
        switch (method) {
            case "GetLatLngV2":
                answer = positions(parseLong(exchange.getRequestHeaders().getFirst("UserId")),
                        exchange.getRequestHeaders().getFirst("Time"), zoned);
                break;
            case "GetTrackV2":
            case "GetTrack":
                answer = track(exchange.getRequestHeaders().getFirst("param"), zoned, serverZone(exchange));
                break;
            default:
                reply(exchange, 404, new byte[0]);
                return;
        }
        reply(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The server's clock zone: the one the app assumes for this host (Constant's default server
     * time zones, CN for the cn host, else EN).
     */
    private static TimeZone serverZone(HttpExchange exchange) {
        int hours = host(exchange).contains("cn-server") ? Constant.getDefaultServerTimeZoneCn()
                : Constant.getDefaultServerTimeZoneEn();
        return TimeZone.getTimeZone(String.format("GMT%+03d:00", hours));
    }

    /**
     * "userId:lat,lng,time" lines for the users that share a group with the asking user, newer
     * than Time ("0" = all).
     */
    private static String positions(long userId, String since, SimpleDateFormat zoned) {
        PocServer server = PocServer.get();
        if (server.user(userId) == null) {
            return "";
        }
        long after = 0;
        if (since != null && !since.equals("0")) {
            try {
                after = zoned.parse(since).getTime();
            } catch (ParseException e) {
                after = 0;
            }
        }
        Set<Long> visible = new HashSet<>();
        for (PocServer.Group g : server.groupsOf(userId)) {
            visible.addAll(server.membersOf(g.id));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Long, PocServer.Position> e : server.lastPositions().entrySet()) {
            PocServer.Position p = e.getValue();
            if (visible.contains(e.getKey()) && p.time > after) {
                sb.append(e.getKey()).append(':').append(p.lat).append(',').append(p.lng).append(',')
                        .append(zoned.format(new Date(p.time))).append('\n');
            }
        }
        return sb.toString();
    }

    /** "lat,lng,time;" records of one user in the asked period, newest first. */
    private static String track(String param, SimpleDateFormat zoned, TimeZone zone) {
        if (param == null) {
            return "";
        }
        String[] parts = param.split("&");
        long userId = parseLong(parts[0]);
        SimpleDateFormat asked = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        asked.setTimeZone(zone);
        long from = 0;
        long to = Long.MAX_VALUE;
        try {
            for (int i = 1; i < parts.length; i++) {
                if (parts[i].startsWith("start=")) {
                    from = asked.parse(parts[i].substring(6)).getTime();
                } else if (parts[i].startsWith("end=")) {
                    to = asked.parse(parts[i].substring(4)).getTime() + 999;
                }
            }
        } catch (ParseException e) {
            return "";
        }
        List<PocServer.Position> points = PocServer.get().track(userId, from, to);
        StringBuilder sb = new StringBuilder();
        for (int i = points.size() - 1; i >= 0; i--) {
            PocServer.Position p = points.get(i);
            sb.append(p.lat).append(',').append(p.lng).append(',').append(zoned.format(new Date(p.time))).append(';');
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ picture / file server

    /**
     * The picture server's address: 4 bytes of IPv4 address and the port as 2 bytes, high byte
     * first.
     */
    private void pictureAddress(HttpExchange exchange, byte[] body) throws IOException {
        byte[] ip = InetAddress.getLoopbackAddress().getAddress();
        byte[] answer = new byte[6];
        System.arraycopy(ip, 0, answer, 0, 4);
        answer[4] = (byte) (PICTURE_PORT >> 8);
        answer[5] = (byte) PICTURE_PORT;
        reply(exchange, 200, answer);
    }

    private void picture(HttpExchange exchange, byte[] body) throws IOException {
        String method = exchange.getRequestHeaders().getFirst("Method");
        if (method == null) {
            reply(exchange, 404, new byte[0]);
            return;
        }
        switch (method) {
            case "Upload":
                reply(exchange, 200, keep(exchange, body).getBytes(StandardCharsets.UTF_8));
                return;
            case "DownloadImage": {
                Upload u = find(exchange.getRequestURI().getPath(),
                        parseLong(exchange.getRequestHeaders().getFirst("PicId")));
                if (u == null) {
                    reply(exchange, 404, new byte[0]);
                } else {
                    reply(exchange, 200, u.data);
                }
                return;
            }
            case "GetNewRecord":
                reply(exchange, 200, newRecords(parseLong(exchange.getRequestHeaders().getFirst("UserId")))
                        .getBytes(StandardCharsets.UTF_8));
                return;
            default:
                reply(exchange, 404, new byte[0]);
        }
    }

    /** Keeps an uploaded file; answers its id. */
    private synchronized String keep(HttpExchange exchange, byte[] body) {
        Upload u = new Upload();
        u.id = nextUploadId++;
        u.senderId = parseLong(exchange.getRequestHeaders().getFirst("UserId"));
        u.recvId = parseLong(exchange.getRequestHeaders().getFirst("RecvId"));
        u.sendType = (int) parseLong(exchange.getRequestHeaders().getFirst("SendType"));
        u.msgType = (int) parseLong(exchange.getRequestHeaders().getFirst("MsgType"));
        String name = exchange.getRequestHeaders().getFirst("Name");
        u.name = name == null ? u.id + ".bin" : name;
        // the app splits record lines on ',' and ':'
        u.path = "upload/" + u.id + "/" + u.name.replaceAll("[,:/\\\\\\s]", "_");
        u.uploadTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        u.data = body;
        uploads.add(u);
        return String.valueOf(u.id);
    }

    private synchronized Upload find(String path, long id) {
        for (Upload u : uploads) {
            if (path.equals("/" + u.path) || u.id == id) {
                return u;
            }
        }
        return null;
    }

    /**
     * Pictures sent to the user, or to a group the user is in, that it has not fetched yet; one
     * "Id:..,SenderId:..,Path:..,UploadTime:..,Size:..,SendType:..,MsgType:..,RecvId:.." line each.
     */
    private synchronized String newRecords(long userId) {
        PocServer server = PocServer.get();
        Set<Long> seen = delivered.get(userId);
        if (seen == null) {
            seen = new HashSet<>();
            delivered.put(userId, seen);
        }
        StringBuilder sb = new StringBuilder();
        for (Upload u : uploads) {
            boolean toUser = u.sendType == 0 && u.recvId == userId;
            boolean toGroup = u.sendType == 1 && server.isMember(userId, u.recvId) && u.senderId != userId;
            if ((toUser || toGroup) && seen.add(u.id)) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append("Id:").append(u.id).append(",SenderId:").append(u.senderId).append(",Path:").append(u.path)
                        .append(",UploadTime:").append(u.uploadTime).append(",Size:").append(u.data.length)
                        .append(",SendType:").append(u.sendType).append(",MsgType:").append(u.msgType)
                        .append(",RecvId:").append(u.recvId);
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ helpers

    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host == null ? "127.0.0.1" : host;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static long parseLong(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
