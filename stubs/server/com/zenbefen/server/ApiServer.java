package com.zenbefen.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server over a JSON
 * store. The store maps an API path to its list of items. A GET of such a path answers the
 * items whose fields equal the request's parameters of the same name, paged by offset and
 * count. Paths that do more (create, delete, praise...) have routes of their own, which change
 * the store so that later reads show it.
 * Start: java ... com.zenbefen.server.ApiServer [port] [data file]
 */
public class ApiServer {
    public static final int DEFAULT_PORT = 8377;
    /** Parameters that page a list rather than filter it. */
    private static final String[] PAGING = {"offset", "count"};

    /** Answers one request from its parameters; the answer is sent as JSON. */
    public interface Route {
        Object answer(ApiServer server, Map<String, String> params) throws Exception;
    }

    private final JSONObject store;
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;

    public ApiServer(JSONObject store) {
        this.store = store;
    }

    public static ApiServer start(int port, JSONObject store) throws Exception {
        ApiServer server = new ApiServer(store);
        server.registerModules();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The address the app's api.host setting takes. */
    public String getHost() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The routes of each module's paths that do more than list. */
    private void registerModules() {
        InformationRoutes.register(this);
        UserCenterRoutes.register(this);
        RealTimeBusRoutes.register(this);
        RoadRoutes.register(this);
        ContributeRoutes.register(this);
        SpecialRoutes.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The store's list for a path, made empty when missing. */
    public synchronized JSONArray list(String path) {
        JSONArray list = store.getJSONArray(path);
        if (list == null) {
            list = new JSONArray();
            store.put(path, list);
        }
        return list;
    }

    /** The items whose fields equal the parameters that they have, then one page of them. */
    public static JSONArray page(JSONArray items, Map<String, String> params) {
        JSONArray matched = new JSONArray();
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            boolean ok = true;
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!isPaging(e.getKey()) && item.containsKey(e.getKey()) && !e.getValue().isEmpty()
                        && !e.getValue().equals(item.getString(e.getKey()))) {
                    ok = false;
                }
            }
            if (ok) {
                matched.add(item);
            }
        }
        int offset = toInt(params.get("offset"), 0);
        int count = toInt(params.get("count"), 20);
        JSONArray page = new JSONArray();
        for (int i = offset; i < matched.size() && i < offset + count; i++) {
            page.add(matched.get(i));
        }
        return page;
    }

    private static boolean isPaging(String key) {
        for (String p : PAGING) {
            if (p.equals(key)) {
                return true;
            }
        }
        return false;
    }

    public static int toInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            } else if (type != null && type.startsWith("multipart/form-data")) {
                params.putAll(parseMultipart(body, type));
            }
            Object answer;
            synchronized (this) {
                Route route = routes.get(path);
                if (route != null) {
                    answer = route.answer(this, params);
                } else if (store.containsKey(path)) {
                    answer = page(list(path), params);
                } else {
                    send(exchange, 404, "{\"ErrorCode\":\"404\",\"ErrorText\":\"no such api\"}");
                    return;
                }
            }
            send(exchange, 200, answer instanceof String ? (String) answer : JSON.toJSONString(answer));
        } catch (Exception e) {
            send(exchange, 500, JSON.toJSONString(Map.of("ErrorCode", "500", "ErrorText", String.valueOf(e))));
        }
    }

    private static void send(HttpExchange exchange, int code, String text) {
        try {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    static Map<String, String> parse(String query) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /**
     * The parts of a multipart/form-data body: a text part's value as sent, a file part's value
     * its file name (the store keeps names of uploaded files, not their bytes).
     */
    static Map<String, String> parseMultipart(byte[] body, String type) {
        Map<String, String> params = new LinkedHashMap<>();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length()).replace("\"", "").trim();
        // ISO-8859-1 keeps each byte as one char, so the text parts are decoded as UTF-8 after.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            params.put(name.group(1), file.find() ? file.group(1)
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return params;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String file = args.length > 1 ? args[1] : "stubs/server/data.json";
        ApiServer server = start(port, JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
        System.out.println("API server on " + server.getHost() + " with " + file);
    }
}
