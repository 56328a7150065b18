// Stand-in for the servers the app talks to (store API pzcatering-api, payment gateway
// pzcatering-gateway, web API pzcatering-web, registration pzcatering-oms, licence check), written
// from the app's callers. Listens on 127.0.0.1 only. Dispatch: a handler registered under a path
// suffix of the request path ("online", "upgrade/obtain.do"...) wins; otherwise the form/query
// field "method" names the handler (ApiRequest's API method, e.g. "login").
package com.galnovik.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] AREAS = {"TablesApi", "PaymentApi", "MemberApi", "QueueApi"};

    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Store store;
    private HttpServer http;

    public StubServer(Store store) {
        this.store = store;
        SessionApi.register(this);
        for (String area : AREAS) {
            try {
                java.lang.reflect.Method m = Class.forName(StubServer.class.getPackage().getName() + "." + area)
                        .getDeclaredMethod("register", StubServer.class);
                m.setAccessible(true);
                m.invoke(null, this);
            } catch (ClassNotFoundException e) {
                // area not written yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot register " + area, e);
            }
        }
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the store from store.json. */
    public static StubServer start(int port) throws IOException {
        return start(port, Store.load());
    }

    public static StubServer start(int port, Store store) throws IOException {
        StubServer s = new StubServer(store);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newFixedThreadPool(4));
        s.http.start();
        return s;
    }

    /** Standalone: args[0] = port, optional args[1] = path of a store.json. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Store store = args.length > 1 ? Store.load(new FileInputStream(args[1])) : Store.load();
        StubServer s = start(port, store);
        System.out.println("stand-in servers on http://127.0.0.1:" + s.port());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:port", the address to type on the server setup screen. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** Registers an API method name ("getTableByBlid") or a path suffix ("online", "pzcatering-gateway/pzgateway.do"). */
    public void on(String methodOrPath, Handler h) {
        handlers.put(methodOrPath, h);
    }

    // ---- envelope helpers for area files: {"code":"0","msg":...,"list":[...]}

    public static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", msg);
        return o;
    }

    public static JsonObject okList(JsonArray list) {
        JsonObject o = ok("成功");
        o.add("list", list);
        return o;
    }

    public static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** A bean or map as a JSON tree, to add fields to it. */
    public static JsonElement tree(Object bean) {
        return GSON.toJsonTree(bean);
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        Object answer;
        int status = 200;
        try {
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || !type.contains("json")) parseForm(new String(body, StandardCharsets.UTF_8), params);
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            String path = ex.getRequestURI().getPath();
            Req req = new Req(path, params, headers, body, store);
            Handler h = route(path, req.method());
            if (h == null) {
                String what = req.method() != null ? "method " + req.method() : "path " + path;
                System.err.println("stand-in: unknown " + what);
                answer = fail("9999", "stand-in server: unknown " + what);
                if (req.method() == null) status = 404;
            } else {
                synchronized (store) {
                    answer = h.handle(req);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = fail("9998", "stand-in server error: " + e);
            status = 500;
        }
        byte[] out;
        String ctype;
        if (answer instanceof byte[]) {
            out = (byte[]) answer;
            ctype = "application/x-protobuf";
        } else if (answer instanceof String) {
            out = ((String) answer).getBytes(StandardCharsets.UTF_8);
            ctype = "text/plain;charset=UTF-8";
        } else {
            out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ctype = "application/json;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", ctype);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Longest registered suffix of the path first (".../a/b/c": "a/b/c", "b/c", "c"), then the method. */
    private Handler route(String path, String method) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        while (!p.isEmpty()) {
            Handler h = handlers.get(p);
            if (h != null) return h;
            int i = p.indexOf('/');
            if (i < 0) break;
            p = p.substring(i + 1);
        }
        return method == null ? null : handlers.get(method);
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty() || !s.contains("=")) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            try {
                into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (IllegalArgumentException | IOException ignored) {
                // not a form body
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toByteArray();
    }
}
