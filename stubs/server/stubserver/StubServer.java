// Stands in for the app's REST server (sy-api), its object store (OSS uploads), SMS sender and video transcoding.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain JDK HTTP server on 127.0.0.1. Every sy-api call answers in one envelope:
 * success {"code":0,"message":"ok","data":{...}} (data may be null), pages
 * {"code":0,"message":"ok","data":{"list":[...],"total":N,"page":P,"size":S}}, service errors as HTTP 4xx
 * {"status":4xx,"detail":"..."}, OAuth errors as {"error":"invalid_grant","error_description":"..."}.
 */
public class StubServer {
    static final Gson GSON = new Gson();
    /** Envelope code of an expired access token (the app's ApiErrorCode.ERROR_TOKEN_OVERDUE). */
    static final int TOKEN_OVERDUE = -4;

    private final HttpServer httpServer;
    private final ExecutorService executor;
    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    private StubServer(HttpServer httpServer) {
        this.httpServer = httpServer;
        this.executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        this.store = new Store("http://127.0.0.1:" + httpServer.getAddress().getPort() + "/");
        new Routes(store).register(this);
        httpServer.createContext("/", this::handle);
        httpServer.setExecutor(executor);
    }

    /** Starts on 127.0.0.1; port 0 takes any free port. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
            server.httpServer.start();
            System.out.println("[stub-server] listening on " + server.baseUrl());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server cannot start", e);
        }
    }

    /** For example "http://127.0.0.1:8080/". */
    public String baseUrl() {
        return store.baseUrl;
    }

    /** The last SMS code sent to a mobile number (the SMS stand-in's inbox), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.lastSmsCode(mobile);
        }
    }

    public void stop() {
        httpServer.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- routing

    interface Handler {
        Object handle(Call call);
    }

    record Route(String method, Pattern pattern, Handler handler) {
    }

    /** Paths are relative to /sy-api/, with {n} standing for one path segment; "/oss/..." paths are absolute. */
    void route(String method, String path, Handler handler) {
        String regex = path.startsWith("/") ? path : "/sy-api/" + path;
        routes.add(new Route(method, Pattern.compile(regex.replace("{n}", "([^/]+)")), handler));
    }

    /** A reply with its own status and body, not wrapped in the envelope. */
    record Reply(int status, String contentType, byte[] body) {
        static Reply json(int status, JsonObject body) {
            return new Reply(status, "application/json;charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One page of a list endpoint. */
    record Page(List<JsonObject> items, int page, long size) {
    }

    /** A failed call: HTTP status plus the body of ApiErrorBean. */
    static class ApiException extends RuntimeException {
        final int status;
        final JsonObject body;

        ApiException(int status, String detail) {
            super(detail);
            this.status = status;
            this.body = new JsonObject();
            body.addProperty("status", status);
            body.addProperty("detail", detail);
        }

        ApiException(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }

        ApiException(int status, String error, String description) {
            super(description);
            this.status = status;
            this.body = new JsonObject();
            body.addProperty("error", error);
            body.addProperty("error_description", description);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            Call call = new Call(exchange, path, readAll(exchange.getRequestBody()));
            reply = dispatch(call);
        } catch (ApiException e) {
            reply = Reply.json(e.status, e.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, new ApiException(500, "服务器错误: " + e).body);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private Reply dispatch(Call call) {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.pattern().matcher(call.path);
            if (!matcher.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method().equals(call.method)) {
                continue;
            }
            call.matcher = matcher;
            Object result;
            synchronized (store) {
                call.authenticate(store);
                result = route.handler().handle(call);
            }
            if (result instanceof Reply reply) {
                return reply;
            }
            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", 0);
            envelope.addProperty("message", "ok");
            if (result instanceof Page page) {
                JsonObject data = new JsonObject();
                data.add("list", Store.array(page.items()));
                data.addProperty("total", call.total);
                data.addProperty("page", page.page());
                data.addProperty("size", page.size());
                envelope.add("data", data);
            } else {
                envelope.add("data", (JsonElement) result);
            }
            return Reply.json(200, envelope);
        }
        if (pathKnown) {
            throw new ApiException(405, "Method Not Allowed: " + call.method + " " + call.path);
        }
        throw new ApiException(404, "Not Found: " + call.path);
    }

    static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    // ---------------------------------------------------------------- one request

    /** One request: method, path groups, query, body and the caller's identity. */
    static class Call {
        final String method;
        final String path;
        final byte[] rawBody;
        final Map<String, String> query = new HashMap<>();
        final HttpExchange exchange;
        Matcher matcher;
        JsonObject viewer;
        long total;
        private JsonObject jsonBody;

        Call(HttpExchange exchange, String path, byte[] rawBody) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod().toUpperCase();
            this.path = path;
            this.rawBody = rawBody;
            parseForm(exchange.getRequestURI().getRawQuery(), query);
        }

        static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /**
         * Bearer tokens must be valid on every path; Basic (client) calls stay anonymous. An expired token gets
         * the overdue code (-4) in the envelope, an unknown one HTTP 401.
         */
        void authenticate(Store store) {
            String authorization = header("Authorization");
            if (authorization != null && authorization.regionMatches(true, 0, "bearer ", 0, 7)) {
                String token = authorization.substring(7).trim();
                if (store.overdue(token)) {
                    JsonObject overdue = new JsonObject();
                    overdue.addProperty("code", TOKEN_OVERDUE);
                    overdue.addProperty("message", "token expired");
                    throw new ApiException(200, overdue);
                }
                viewer = store.userByToken(token);
                if (viewer == null) {
                    ApiException expired = new ApiException(401, "invalid_token", "Invalid access token");
                    expired.body.addProperty("status", 401);
                    expired.body.addProperty("detail", "登录已失效，请重新登录");
                    throw expired;
                }
            }
        }

        /** The Basic credentials as {id, secret}, or null. */
        String[] basicCredentials() {
            String authorization = header("Authorization");
            if (authorization == null || !authorization.regionMatches(true, 0, "basic ", 0, 6)) {
                return null;
            }
            String decoded = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = decoded.indexOf(':');
            return colon < 0 ? null : new String[]{decoded.substring(0, colon), decoded.substring(colon + 1)};
        }

        /** The logged-in user, or 401. */
        JsonObject me() {
            if (viewer == null) {
                throw new ApiException(401, "请先登录");
            }
            return viewer;
        }

        int myId() {
            return Store.integer(me(), "id");
        }

        String pathPart(int group) {
            return matcher.group(group);
        }

        int pathId(int group) {
            try {
                return Integer.parseInt(matcher.group(group));
            } catch (NumberFormatException e) {
                throw new ApiException(400, "参数错误: " + matcher.group(group));
            }
        }

        /** A query value; empty values count as not given. */
        String param(String key) {
            String value = query.get(key);
            return value == null || value.isEmpty() ? null : value;
        }

        int intParam(String key, int fallback) {
            String value = param(key);
            try {
                return value == null ? fallback : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new ApiException(400, "参数错误: " + key);
            }
        }

        /** JSON body (values may come as strings); empty body gives an empty object. */
        JsonObject body() {
            if (jsonBody == null) {
                String text = new String(rawBody, StandardCharsets.UTF_8).trim();
                try {
                    JsonElement parsed = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                    jsonBody = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
                } catch (RuntimeException e) {
                    throw new ApiException(400, "请求体不是JSON");
                }
            }
            return jsonBody;
        }

        /** form-urlencoded body fields. */
        Map<String, String> form() {
            Map<String, String> fields = new HashMap<>();
            parseForm(new String(rawBody, StandardCharsets.UTF_8), fields);
            return fields;
        }

        /** Cuts one page out of the whole list; page is 0-based, size read from sizeKey. */
        Page page(List<JsonObject> all, String sizeKey) {
            int page = Math.max(0, intParam("page", 0));
            long size = Math.max(1, Long.parseLong(param(sizeKey) == null ? "20" : param(sizeKey)));
            long from = Math.min(all.size(), page * size);
            long to = Math.min(all.size(), from + size);
            total = all.size();
            return new Page(new ArrayList<>(all.subList((int) from, (int) to)), page, size);
        }

        Page page(List<JsonObject> all) {
            return page(all, "size");
        }
    }
}
