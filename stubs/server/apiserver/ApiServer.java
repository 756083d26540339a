// API server replacement (a stand-in for the app's real server): a small in-memory HTTP server.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens on 127.0.0.1 at a free port. A request whose path was registered with {@link #file} is
 * answered with that content; any other request goes to the endpoint named by the last path
 * segment (the app POSTs a JSON body to .../secondSsApi/member-xxx or .../ssPage/ss-xxx) and is
 * answered in the envelope of {@link Reply}. An unknown name gets HTTP 404.
 *
 * <pre>
 * ApiServer server = new ApiServer().start();   // state from stubs/server/seed.json
 * server.getBaseUrl();                          // "http://127.0.0.1:port", the app's server_uri
 * server.store().lastSmsCode("13800000000");    // what the phone would show
 * server.stop();
 * </pre>
 */
public final class ApiServer {

    /** The areas every server has; a new area file adds one line here. */
    public static List<Area> areas() {
        return Arrays.<Area>asList(
                new SmsArea(),
                new OrderArea(),
                new ProfileArea(),
                new GiftListArea(),
                new MessageArea(),
                new TaskArea(),
                new MallArea(),
                new CollectArea(),
                new AddressArea(),
                new NotifyArea(),
                new AccountArea(),
                new FriendArea(),
                new UpdateArea(),
                new MoneyArea(),
                new MemberArea());
    }

    /** Content served for a GET of a registered path. */
    public interface Content {
        /** The bytes to send, or null for 404. */
        byte[] render(Call call) throws Exception;
    }

    private static final class FileRoute {
        final String contentType;
        final Content content;

        FileRoute(String contentType, Content content) {
            this.contentType = contentType;
            this.content = content;
        }
    }

    private final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, FileRoute> files = new LinkedHashMap<>();
    private final List<Call> calls = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;

    /** A server with a fresh store from the seed file. */
    public ApiServer() throws IOException {
        this(Store.load());
    }

    public ApiServer(Store store) {
        this.store = store;
        for (Area area : areas()) {
            area.register(this);
        }
    }

    /** Registers (or replaces) the endpoint answering the given name. */
    public synchronized ApiServer on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
        return this;
    }

    /** Registers content for a path; a path ending in "/" covers every path below it. */
    public synchronized ApiServer file(String path, String contentType, Content content) {
        files.put(path, new FileRoute(contentType, content));
        return this;
    }

    public synchronized ApiServer start() throws IOException {
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            executor = Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "api-server");
                thread.setDaemon(true);
                return thread;
            });
            http.setExecutor(executor);
            http.createContext("/", this::handle);
            http.start();
        }
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public synchronized int getPort() {
        if (http == null) {
            throw new IllegalStateException("server not started");
        }
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:port": what goes after server_uri= in the app's config file. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public Store store() {
        return store;
    }

    /** The endpoint calls received so far, oldest first. */
    public synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** The calls received so far for one endpoint name. */
    public synchronized List<Call> calls(String name) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls) {
            if (call.name().equals(name)) {
                found.add(call);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            Map<String, String> query = parseQuery(uri.getRawQuery());
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String name = path.substring(path.lastIndexOf('/') + 1);

            FileRoute route = findFile(path);
            if (route != null) {
                byte[] content = route.content.render(new Call(this, name, path, query, new JSONObject()));
                if (content == null) {
                    send(exchange, 404, "text/plain", ("no such file " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, route.contentType, content);
                }
                return;
            }

            Endpoint endpoint;
            synchronized (this) {
                endpoint = endpoints.get(name);
            }
            if (endpoint == null) {
                send(exchange, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Reply reply;
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            JSONObject body = null;
            try {
                body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            } catch (JSONException e) {
                body = null;
            }
            if (body == null) {
                reply = Reply.refuse(Call.ERR_PARAM, "请求格式错误");
            } else {
                Call call = new Call(this, name, path, query, body);
                synchronized (this) {
                    calls.add(call);
                }
                try {
                    reply = endpoint.handle(call);
                } catch (Reply.Refused refused) {
                    reply = Reply.refuse(refused.errCode, refused.getMessage());
                }
            }
            send(exchange, 200, "application/json;charset=UTF-8", reply.json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private synchronized FileRoute findFile(String path) {
        FileRoute route = files.get(path);
        if (route == null) {
            for (Map.Entry<String, FileRoute> entry : files.entrySet()) {
                if (entry.getKey().endsWith("/") && path.startsWith(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return route;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if ("close".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Connection"))) {
            exchange.getResponseHeaders().set("Connection", "close"); // else the client reuses the closed connection
        }
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : content.length);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            }
        }
        return query;
    }
}
