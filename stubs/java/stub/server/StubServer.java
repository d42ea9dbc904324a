// Stand-in for the app's backend servers, which can't be had here: the config service the splash screen asks
// (getVersion), the "user_ip" web service (accounts, verification codes, certification, sign data; Simple XML
// replies), its JSON siblings (FrLogin, checkUpdate, SMLogin), the 12319 complaint service (control.php, uploads
// and the uploaded files), the recorded-video upload (uploadport.ashx), the traffic-video service, WeChat's OAuth token endpoint, and the services the web pages
// reach through the JS plugins (PluginServices: the uniform API, the loan gateway and form posts, the OCR). One
// in-process HTTP server on this machine; the JVM's http.proxyHost/http.proxyPort send the app's absolute URLs
// here, so it routes on the request path and ignores the host. It reads HTTP/1.1 itself (one request per connection) because the
// JDK's com.sun.net.httpserver refuses the raw '{' '}' that Retrofit leaves in the complaint API's JSON queries.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** The port the pom's stub.port and the proxy settings name. */
    public static final int PORT = Integer.getInteger("http.proxyPort", 18080);
    /** The interface version the config hands out (the "364" in the service paths). */
    static final String INTERFACE_VERSION = "364";

    static final Gson GSON = new Gson();

    private final ServerSocket socket;
    private final Thread acceptor = new Thread(this::accept, "stub-server");
    private final ExecutorService workers = Executors.newCachedThreadPool();
    final UserService users = new UserService();
    final Complaints complaints;
    final PluginServices services = new PluginServices(users);
    /** The files posted to uploadport.ashx, by file name. */
    private final Map<String, byte[]> uploads = new java.util.concurrent.ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        complaints = new Complaints(Files.createTempDirectory("stub-server-files"));
        socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                workers.execute(() -> serve(client));
            } catch (IOException | RuntimeException e) {
                // closed by stop()
            }
        }
    }

    /** The server last started. */
    private static StubServer running;

    /** Starts the server on the given port (PORT for the app's proxy setting). */
    public static StubServer start(int port) throws IOException {
        return running = new StubServer(port);
    }

    public void stop() {
        try {
            socket.close();
            acceptor.join(5000); // the port is free only once the blocked accept() has returned
        } catch (IOException | InterruptedException ignored) {
            // already closed
        }
        workers.shutdownNow();
    }

    /** The last verification code "sent" to this phone (the text message its owner would read), or null. */
    public String lastCode(String phone) {
        return users.lastCode(phone);
    }

    /** The file of this name last posted to uploadport.ashx (a recorded video), or null. */
    public byte[] uploaded(String name) {
        return uploads.get(name);
    }

    /** The city office finishes a complaint with this result (its handling lives outside the app). */
    public boolean finishComplaint(String uuid, String result) {
        return complaints.finish(uuid, result);
    }

    /** The uuid of the newest complaint the city office has not finished, or null. */
    public String newestOpenComplaint() {
        return complaints.newestOpen();
    }

    /** The city's side issues a bill to the account of this ID number (on the server last started). */
    public static void addBill(String idNumber) {
        running.users.addBill(idNumber);
    }

    /** Enrols a legal person (company) for FrLogin; the registry of legal persons lives outside the app. */
    public void addLegalPerson(String creditCode, String name, String phone, String password) {
        users.addLegalPerson(creditCode, name, phone, password);
    }

    /** One HTTP request read from the connection; the target may be absolute-form (from a proxy client). */
    static final class Exchange {
        String method, authority, path, rawQuery;
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
        OutputStream out;

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            Exchange ex = new Exchange();
            String[] line = readLine(in).split(" ");
            if (line.length < 2) {
                return;
            }
            ex.method = line[0];
            String target = line[1];
            if (target.startsWith("http://")) {
                int slash = target.indexOf('/', 7);
                ex.authority = target.substring(7, slash < 0 ? target.length() : slash);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int mark = target.indexOf('?');
            ex.path = mark < 0 ? target : target.substring(0, mark);
            ex.rawQuery = mark < 0 ? null : target.substring(mark + 1);
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    ex.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
                }
            }
            if ("chunked".equalsIgnoreCase(ex.header("Transfer-Encoding"))) {
                ex.body = readChunked(in);
            } else if (ex.header("Content-Length") != null) {
                ex.body = readFully(in, Integer.parseInt(ex.header("Content-Length")));
            }
            if (ex.authority == null) {
                ex.authority = ex.header("Host");
            }
            ex.out = c.getOutputStream();
            handle(ex);
        } catch (IOException | RuntimeException e) {
            // the client went away or sent no HTTP
        }
    }

    private void handle(Exchange ex) throws IOException {
        try {
            String path = ex.path;
            Map<String, String> q = parseQuery(ex.rawQuery);
            byte[] body = ex.body;
            String type = ex.header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
            }
            String base = "http://" + ex.authority;
            String lower = path.toLowerCase(Locale.ROOT);
            int asmx = path.indexOf("/Service.asmx/");
            String folder = base + path.substring(0, path.lastIndexOf('/') + 1);
            if (ex.header("S-Auth-Signature") != null) {
                Reply r = services.gateway(ex, folder);
                send(ex, r.status, r.contentType, r.body.getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/rest/ms") || path.endsWith("/rest/upload")) {
                sendJson(ex, services.uniform(path.endsWith("/rest/upload"), type, body, folder));
            } else if (path.endsWith("/face/basic/ocr")) {
                sendJson(ex, PluginServices.ocr(new String(body, StandardCharsets.UTF_8)));
            } else if (path.endsWith("/getVersion")) {
                config(ex, base, q);
            } else if (asmx >= 0) {
                String method = path.substring(asmx + "/Service.asmx/".length());
                String serviceBase = base + path.substring(0, asmx) + "/";
                Reply r = users.call(method, q, serviceBase);
                send(ex, r.status, r.contentType, r.body.getBytes(StandardCharsets.UTF_8));
            } else if (lower.endsWith("/smlogin")) {
                Reply r = users.smLogin(q);
                send(ex, r.status, r.contentType, r.body.getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/complaint/control.php") || path.endsWith("/log/control.php")) {
                String json = path.endsWith("/log/control.php") ? complaints.log(q)
                        : complaints.control(q.get("f"), q.get("p"));
                sendJson(ex, json);
            } else if (path.endsWith("/COMPLAINT/upload.php")) {
                String answer = complaints.upload(type, body);
                send(ex, 200, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            } else if (path.contains("/COMPLAINT/")) {
                byte[] file = complaints.file(decode(path.substring(path.indexOf("/COMPLAINT/") + 11)));
                if (file == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
                }
            } else if (path.endsWith("/uploadport.ashx")) {
                String answer = "ERROR no file";
                for (Part part : multipart(type, body)) {
                    if (part.filename != null && !part.filename.isEmpty()) {
                        uploads.put(part.filename, part.data);
                        answer = "OK";
                    }
                }
                send(ex, 200, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/mobileAddressAjax.action")) {
                sendJson(ex, GSON.toJson(users.cameraAddress(q.get("cameraId"), base)));
            } else if (path.endsWith("/sns/oauth2/access_token")) {
                sendJson(ex, GSON.toJson(weChatToken(q)));
            } else if ("POST".equals(ex.method) && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                sendJson(ex, services.form(path.substring(path.lastIndexOf('/') + 1), q, folder));
            } else {
                send(ex, 404, "text/plain", ("no route: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The splash screen's config: answers only a verify_token that is the Base64 of the current (or the
     * previous) hour as yyyyMMddHH; gives the three carriers' service bases on this server and the tab menu.
     */
    private void config(Exchange ex, String base, Map<String, String> q) throws IOException {
        String token = q.get("verify_token");
        long now = System.currentTimeMillis();
        SimpleDateFormat hour = new SimpleDateFormat("yyyyMMddHH", Locale.CHINA);
        boolean valid = false;
        for (long t : new long[]{now, now - 3600_000L}) {
            String expected = Base64.getEncoder().encodeToString(hour.format(new Date(t)).getBytes(StandardCharsets.UTF_8));
            valid |= expected.equals(token);
        }
        if (!valid) {
            send(ex, 403, "text/plain", "invalid verify_token".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject version = new JsonObject();
        String[][] nets = {{"yd", "ycyd"}, {"lt", "yclt"}, {"dx", "ycdx"}};
        for (String[] net : nets) {
            version.addProperty("ws_" + net[0], base + "/" + net[1] + INTERFACE_VERSION + "/Service.asmx");
            version.addProperty("html_" + net[0], base);
        }
        String[] pages = {"html_first", "html_infos", "html_aqi", "html_pwd", "html_sgg", "html_xy", "html_smk",
                "html_Description", "html_frpwd"};
        for (String page : pages) {
            version.addProperty(page, "/html/" + page.substring(5).toLowerCase(Locale.ROOT) + ".html");
        }
        version.addProperty("img_path", "images/");
        version.addProperty("version", INTERFACE_VERSION);
        JsonArray params = new JsonArray();
        params.add(menuItem("12319城管热线", "12319", "1", "1", "complaint.png"));
        params.add(menuItem("路况视频", "Traffic_video", "1", "1", "video.png"));
        params.add(menuItem("刷脸认证", base + "/html/face.html?operType=face_recognition&return_url="
                + base + "/html/face_result.html", "1", "1", "face.png"));
        params.add(menuItem("我的账单", base + "/html/bill.html", "1", "0", "bill.png"));
        params.add(menuItem("空气质量", base + "/html/aqi.html", "1", "0", "aqi.png"));
        params.add(menuItem("贷款服务", base + "/html/loan.html?type=daikuan", "2", "0", "loan.png"));
        params.add(menuItem("小程序", base + "/html/mini.html?type=mini&path=pages/index", "2", "0", "mini.png"));
        params.add(menuItem("办事指南", base + "/html/guide.html", "2", "0", "guide.png"));
        JsonObject reply = new JsonObject();
        reply.add("params", params);
        reply.add("version", version);
        sendJson(ex, reply.toString());
    }

    private static JsonObject menuItem(String title, String url, String tab, String pwd, String img) {
        JsonObject item = new JsonObject();
        item.addProperty("img", img);
        item.addProperty("pwd", pwd);
        item.addProperty("tab", tab);
        item.addProperty("title", title);
        item.addProperty("url", url);
        return item;
    }

    /**
     * WeChat's sns/oauth2/access_token: an authorization code in, the user's unionid out. The unionid is
     * derived from the app id and the code, so one WeChat user (one code from the sign-in stand-in) keeps one
     * unionid.
     */
    private static JsonObject weChatToken(Map<String, String> q) {
        JsonObject reply = new JsonObject();
        String code = q.get("code");
        // WeChat's real sns/oauth2/access_token also requires the app's secret and accepts a code
        // only once, within a few minutes of issue. This stub never reads the secret, and it takes
        // the same code any number of times, giving the same unionid each time.
        if (!"authorization_code".equals(q.get("grant_type")) || isEmpty(q.get("appid")) || isEmpty(code)) {
            reply.addProperty("errcode", 40029);
            reply.addProperty("errmsg", "invalid code");
            return reply;
        }
        String unionid = "o" + md5(q.get("appid") + ":" + code).substring(0, 27);
        // WeChat's real reply also carries refresh_token and scope, which this stub leaves out.
        // Its access_token is random on every call, so two calls with the same code give different
        // tokens.
        reply.addProperty("access_token", md5("token:" + unionid + System.nanoTime()));
        reply.addProperty("expires_in", 7200);
        reply.addProperty("openid", "w" + md5(code).substring(0, 27));
        reply.addProperty("unionid", unionid);
        return reply;
    }

    /** One HTTP answer of the services. */
    static final class Reply {
        final int status;
        final String contentType;
        final String body;

        Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply xml(String body) {
            return new Reply(200, "text/xml; charset=utf-8", body);
        }

        static Reply json(Object body) {
            return new Reply(200, "application/json; charset=utf-8", GSON.toJson(body));
        }

        static Reply text(String body) {
            return new Reply(200, "text/plain; charset=utf-8", body);
        }
    }

    private static void sendJson(Exchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(Exchange ex, int status, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + (status < 400 ? " OK" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        ex.out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        ex.out.write(body);
        ex.out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b == -1) {
                throw new IOException("connection closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        for (int done = 0; done < length; ) {
            int n = in.read(data, done, length - done);
            if (n == -1) {
                throw new IOException("body cut short");
            }
            done += n;
        }
        return data;
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
            out.write(readFully(in, size));
            readLine(in);
        }
        while (!readLine(in).isEmpty()) {
            // trailers
        }
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            map.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One part of a multipart/form-data body; filename is null for a plain field. */
    static final class Part {
        final String name, filename;
        final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data body (none when the type names no boundary); prints each file it holds. */
    static List<Part> multipart(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = "--" + contentType.substring(at + 9).trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int pos = text.indexOf(boundary);
        while (pos >= 0) {
            int headStart = pos + boundary.length() + 2;
            int headEnd = text.indexOf("\r\n\r\n", headStart);
            int next = text.indexOf("\r\n" + boundary, headEnd + 4);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = text.substring(headStart, headEnd);
            int nameAt = head.indexOf("name=\"");
            int fileAt = head.indexOf("filename=\"");
            Part part = new Part(nameAt < 0 ? "" : head.substring(nameAt + 6, head.indexOf('"', nameAt + 6)),
                    fileAt < 0 ? null : head.substring(fileAt + 10, head.indexOf('"', fileAt + 10)),
                    Arrays.copyOfRange(body, headEnd + 4, next));
            if (part.filename != null) {
                System.out.println("[stub server] received file " + part.filename + " (" + part.data.length + " bytes)");
            }
            parts.add(part);
            pos = next + 2;
        }
        return parts;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    static String xmlEscape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The user_ip web service's reply: {@code <NewDataSet><Flag>..</Flag><ds>..</ds>*</NewDataSet>}. */
    static String dataSet(int flag, String error, List<Map<String, Object>> rows) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><NewDataSet><Flag><Error>")
                .append(xmlEscape(error)).append("</Error><SucessFlag>").append(flag).append("</SucessFlag></Flag>");
        for (Map<String, Object> row : rows) {
            xml.append("<ds>");
            for (Map.Entry<String, Object> e : row.entrySet()) {
                if (e.getValue() != null) {
                    xml.append('<').append(e.getKey()).append('>').append(xmlEscape(String.valueOf(e.getValue())))
                            .append("</").append(e.getKey()).append('>');
                }
            }
            xml.append("</ds>");
        }
        return xml.append("</NewDataSet>").toString();
    }

    static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    static List<Map<String, Object>> rows(Map<String, Object> one) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (one != null) {
            list.add(one);
        }
        return list;
    }

    /** The app's text cipher (key = MD5 hex of the pass, char-wise sum, Base64 of the UTF-8 bytes). */
    static String encipher(String data, String pass) {
        String key = md5(pass);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < data.length(); i++) {
            out.append((char) (data.charAt(i) + key.charAt(i % key.length())));
        }
        return Base64.getEncoder().encodeToString(out.toString().getBytes(StandardCharsets.UTF_8));
    }
}
