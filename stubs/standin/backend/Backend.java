/*
 * Stand-in for the app's own servers, which can't be had here: a small HTTP server on this
 * machine that answers the endpoints the app calls, keeping its state in memory and computing
 * each answer from the request and that state. Each base address of URLConfig gets its own
 * local port, and the system properties newchannel.<field> point URLConfig at them.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Backend {

    /** The URLConfig fields that name a server, each served on its own port. */
    public static final String[] HOSTS = {"baseUrl", "baseAuth", "baseUrlH5", "baseUrlCopy",
            "baseUrlCollect", "baseUrlDownload", "storyPly", "baseEas", "baseWebEas"};

    private static Backend instance;

    public final State state = new State();
    private final Map<String, String> addresses = new LinkedHashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new Gson();
    private final Map<Class<?>, Area> areas = new LinkedHashMap<>();

    /** Starts the stand-in once per process and points URLConfig's addresses at it. */
    public static synchronized Backend start() {
        if (instance == null) {
            instance = new Backend();
            instance.listen();
            Endpoints.register(instance);
            AuthEndpoints.register(instance);
            HomeEndpoints.register(instance);
            ClassEndpoints.register(instance);
            ServiceEndpoints.register(instance);
            MeEndpoints.register(instance);
            MessageEndpoints.register(instance);
            WebEndpoints.register(instance);
            instance.reset();
        }
        return instance;
    }

    /** Puts the whole state back to the seed a fresh server starts with. */
    public synchronized void reset() {
        state.reset();
        for (Area area : areas.values()) area.reset();
    }

    /** The endpoints of one area of the app, with their own state. */
    public interface Area {
        /** Puts this area's state back to its seed. */
        void reset();
    }

    void add(Area area) {
        areas.put(area.getClass(), area);
    }

    /** One area's state, for a caller that plays the user's other side (reads an SMS, a teacher replies). */
    public <A extends Area> A area(Class<A> type) {
        return type.cast(areas.get(type));
    }

    public String address(String host) {
        return addresses.get(host);
    }

    private void listen() {
        try {
            for (String host : HOSTS) {
                HttpServer server = HttpServer.create(
                        new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", exchange -> handle(host, exchange));
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "standin-" + host);
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                servers.add(server);
                String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
                if (host.equals("baseUrlH5")) address += "#/";
                addresses.put(host, address);
                System.setProperty("newchannel." + host, address);
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in backend could not listen", e);
        }
    }

    /** Adds an endpoint; a path segment written {name} matches any one segment. */
    public void route(String host, String method, String path, Handler handler) {
        routes.add(new Route(host, method, path.replaceAll("^/", ""), handler));
    }

    private void handle(String host, HttpExchange exchange) throws IOException {
        Request request = new Request(host, exchange, gson);
        Response response = null;
        try {
            for (Route route : routes) {
                if (route.matches(request)) {
                    response = route.handler.handle(request);
                    break;
                }
            }
            if (response == null) {
                response = Response.status(404, Response.error(404, "no such endpoint: " + request.path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            response = Response.status(500, Response.error(500, String.valueOf(e)));
        }
        state.log.add(request.method + " " + host + " /" + request.path);
        // The app's servers name the student each answer is for; TokenInterceptor compares it.
        String studentNumber = studentNumberOf(request);
        if (studentNumber != null && !response.headers.containsKey("X-XHD-Student-No")) {
            response.headers.put("X-XHD-Student-No", studentNumber);
        }
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        byte[] body = response.bytes != null ? response.bytes
                : gson.toJson(response.body).getBytes(StandardCharsets.UTF_8);
        if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(response.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String studentNumberOf(Request request) {
        String userId = Endpoints.userOf(state, request);
        synchronized (state) {
            Map<String, Object> user = userId == null ? null : state.users.get(userId);
            if (user == null) return null;
            Object number = user.get("student_number");
            return number == null ? "" : (String) number;
        }
    }

    public interface Handler {
        Response handle(Request request);
    }

    private static final class Route {
        final String host;
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String host, String method, String path, Handler handler) {
            this.host = host;
            this.method = method;
            this.segments = path.split("/");
            this.handler = handler;
        }

        boolean matches(Request request) {
            if (!host.equals(request.host) || !method.equals(request.method)) return false;
            String[] parts = request.path.split("/");
            if (parts.length != segments.length) return false;
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (segments[i].startsWith("{")) {
                    params.put(segments[i].substring(1, segments[i].length() - 1), parts[i]);
                } else if (!segments[i].equals(parts[i])) {
                    return false;
                }
            }
            request.pathParams.putAll(params);
            return true;
        }
    }

    /** One request as the handlers see it. */
    public static final class Request {
        public final String host;
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> pathParams = new LinkedHashMap<>();
        public final String body;
        private final HttpExchange exchange;

        Request(String host, HttpExchange exchange, Gson gson) throws IOException {
            this.host = host;
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getRawPath().replaceAll("^/+", "");
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(decode(key), decode(value));
                }
            }
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
                this.body = out.toString(StandardCharsets.UTF_8);
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The bearer token the app sent, or null. */
        public String bearer() {
            String auth = header("Authorization");
            return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        }

        public JsonObject json() {
            JsonElement element = body.isEmpty() ? null : JsonParser.parseString(body);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        public String param(String name) {
            String value = query.get(name);
            if (value == null) value = pathParams.get(name);
            if (value == null) {
                JsonElement element = json().get(name);
                value = element == null || element.isJsonNull() ? null : element.getAsString();
            }
            return value;
        }

        public int intParam(String name, int fallback) {
            String value = param(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }
    }

    /** An answer: a status, a JSON body (or raw bytes) and headers. */
    @SuppressWarnings("unchecked")
    public static final class Response {
        public final int status;
        public final Object body;
        public final byte[] bytes;
        public final Map<String, String> headers = new LinkedHashMap<>();

        private Response(int status, Object body, byte[] bytes) {
            this.status = status;
            this.body = body;
            this.bytes = bytes;
        }

        public static Response status(int status, Object body) {
            return new Response(status, body, null);
        }

        public static Response raw(String contentType, byte[] bytes) {
            Response response = new Response(200, null, bytes);
            response.headers.put("Content-Type", contentType);
            return response;
        }

        /** The app's result wrapper: code, message and data. */
        public static Response ok(Object data) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("code", 200);
            body.put("message", "success");
            body.put("data", data);
            return new Response(200, body, null);
        }

        /** A list page with its pagination total, as the list endpoints answer. */
        public static Response page(List<?> all, int page, int perPage) {
            int from = Math.min(all.size(), Math.max(0, (page - 1) * perPage));
            int to = Math.min(all.size(), from + perPage);
            Response response = ok(new ArrayList<>(all.subList(from, to)));
            Map<String, Object> pagination = new LinkedHashMap<>();
            pagination.put("total", all.size());
            ((Map<String, Object>) response.body).put("pagination", pagination);
            return response;
        }

        /** A refusal the app reads from the body: the code it checks and the message it shows. */
        public static Response fail(int code, String message) {
            return new Response(200, error(code, message), null);
        }

        static Map<String, Object> error(int code, String message) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("code", code);
            body.put("message", message);
            return body;
        }

        public static Response badRequest(int code, String message) {
            return new Response(400, error(code, message), null);
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
