/*
 * Stand-in for the app's backend, which can't be had: the lending API that net/Business.java posts
 * to (.../Mobile/<Name>) and the cloud-shop API that net/CloudShopBusiness.java posts to
 * (.../Api/<Name>). A small HTTP server on 127.0.0.1, in memory, seeded from seed.json beside it.
 * NetHandler points the app at it through the system property qian100.server. An endpoint answers
 * JSON, or bytes (a page) typed by its path's ending; an address that no endpoint takes answers the
 * upload stored there (a head image, a share photo).
 *
 * Passwords that the app RSA-encrypts with its public key can't be read without the private key,
 * which nobody has: where a request carries such a password, the server checks the member only.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BackendServer {

    /** One endpoint: reads the request and returns the object that is sent back as JSON. */
    public interface Endpoint {
        Object handle(Request req) throws Exception;
    }

    /** A failure answer: {"Result":0,"msg":message}. */
    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    /** The form fields and uploaded files of one request. */
    public static class Request {
        public final String name;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Request(String name) {
            this.name = name;
        }

        public boolean has(String key) {
            String v = fields.get(key);
            return v != null && !v.isEmpty();
        }

        /** A field the endpoint needs: its absence is a failure answer. */
        public String str(String key) {
            if (!has(key)) {
                throw new Fail("缺少参数" + key);
            }
            return fields.get(key);
        }

        public String opt(String key, String def) {
            return has(key) ? fields.get(key) : def;
        }

        public int num(String key) {
            try {
                return (int) Double.parseDouble(str(key));
            } catch (NumberFormatException e) {
                throw new Fail("参数" + key + "有误");
            }
        }

        public int optNum(String key, int def) {
            return has(key) ? num(key) : def;
        }

        public double money(String key) {
            try {
                return Double.parseDouble(str(key));
            } catch (NumberFormatException e) {
                throw new Fail("参数" + key + "有误");
            }
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final State state;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private HttpServer http;

    public BackendServer() {
        state = State.seeded();
        LendingApi.register(this);
        CloudApi.register(this);
    }

    /** Registers an endpoint under its path below the host, e.g. "Mobile/MemberLogin". */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Starts a server on 127.0.0.1 at the given port (0: any free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The root that the system property qian100.server takes. */
    public String root() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
        Object answer;
        try {
            Request req = parse(path, ex);
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                synchronized (state) {
                    byte[] upload = state.heads.containsKey(path) ? state.heads.get(path) : state.cloud.photos.get(path);
                    answer = upload != null ? upload : fail("未知接口" + path);
                }
            } else {
                synchronized (state) {
                    answer = endpoint.handle(req);
                }
            }
        } catch (Fail f) {
            answer = fail(f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            answer = fail("服务器错误");
        }
        byte[] body = answer instanceof byte[] ? (byte[]) answer
                : (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type",
                answer instanceof byte[] ? URLConnection.guessContentTypeFromName(path) : "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** {"Result":1,"msg":""} plus the given fields. */
    public static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Result", 1);
        m.put("msg", "");
        return m;
    }

    public static Map<String, Object> fail(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Result", 0);
        m.put("msg", msg);
        return m;
    }

    private static Request parse(String path, HttpExchange ex) throws IOException {
        Request req = new Request(path);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, req.fields);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.fields);
        }
        return req;
    }

    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attr(head, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attr(head, "filename") != null) {
                req.files.put(name, bytes);
            } else {
                req.fields.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(key + "=\"");
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 2;
        return head.substring(start, head.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Starts the server at the port given as the first argument (default 8123) and keeps running. */
    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        System.out.println("backend replacement at " + server.root());
    }
}
