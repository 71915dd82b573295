/*
 * Stand-in for the app's cloud (a server that commands devices, so it is not rebuilt): a JDK
 * HttpServer on 127.0.0.1 that the tests start in their own JVM. It speaks the cloud's protocol
 * (paths sent by Retrofit as %2F-encoded @Path values, appId and MD5 sign, accessToken issued at
 * login, codes in {"code":..,"msg":..,"data":..}); each module's endpoints are a class of their own,
 * named in MODULES, keeping their state in memory.
 */
package com.calsalio.cloud;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class Cloud {
    public static final String APP_ID = "30001";
    public static final String APP_SECRET = "stand-in-secret";
    /** No accessToken, or one the cloud never issued or has ended (logout). */
    public static final int NO_ACCESS_TOKEN = 100010100;
    /** The token's account has logged in again elsewhere since. */
    public static final int OTHER_LOGIN = 100021006;
    /** Unknown appId, or a sign that doesn't match the request. */
    public static final int BAD_SIGN = 100010103;

    /** One module's endpoints: register() calls Cloud.on / Cloud.serve for each. */
    public interface Module {
        void register();
    }

    /** The modules the stand-in answers for, one endpoints class each. */
    private static final Module[] MODULES = {new BasicEndpoints(), new AccountEndpoints(), new VersionEndpoints(), new H5Endpoints(),
            new MessageEndpoints(), new FriendEndpoints(), new SettingEndpoints(), new DeviceEndpoints(), new BindEndpoints(),
            new FindEndpoints(), new MenuEndpoints(), new PointEndpoints(), new AppEndpoints(), new MyEndpoints()};

    /** Answers a request: the data of the envelope (API), or the bytes of a file (null: 404). */
    public interface Endpoint {
        Object answer(Request request);
    }

    /** An answer with a non-zero code; thrown from an endpoint. */
    public static final class Refusal extends RuntimeException {
        final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final class Request {
        public final String method;
        /** Decoded, without the query. */
        public final String path;
        public final Map<String, String> params = new TreeMap<>();
        /** The files of a multipart request, by part name. */
        public final Map<String, byte[]> uploads = new TreeMap<>();
        /** The client's address. */
        public String client;
        /** The params sent in the query or body (not in the path); the sign covers them. */
        final Map<String, String> sent = new TreeMap<>();
        final String signedPath;

        Request(String method, String signedPath) {
            this.method = method;
            this.signedPath = signedPath;
            int query = signedPath.indexOf('?');
            this.path = query < 0 ? signedPath : signedPath.substring(0, query);
            if (query >= 0) {
                parse(signedPath.substring(query + 1), false);
                sent.clear();
            }
        }

        void parse(String form, boolean encoded) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String name = decode(pair.substring(0, eq), encoded);
                    String value = decode(pair.substring(eq + 1), encoded);
                    params.put(name, value);
                    sent.put(name, value);
                }
            }
        }

        /** The parts of a multipart body: files to uploads, the rest to params; the sign covers none of them. */
        void multipart(byte[] body, String boundary) {
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + boundary)) {
                int head = part.indexOf("\r\n\r\n");
                if (head >= 0) {
                    String headers = part.substring(0, head);
                    String name = headers.replaceFirst("(?s).*?; name=\"([^\"]*)\".*", "$1");
                    byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                    if (headers.contains("filename=")) {
                        uploads.put(name, value);
                    } else {
                        params.put(name, new String(value, StandardCharsets.UTF_8));
                    }
                }
            }
            if (params.containsKey("sign")) {
                sent.put("sign", params.get("sign"));
            }
        }

        public String get(String name) {
            return params.get(name);
        }

        /** The account the accessToken was issued to; refuses a missing, unknown or stale token. */
        public String account() {
            String account = tokens.get(String.valueOf(get("accessToken")));
            if (account == null) {
                throw new Refusal(NO_ACCESS_TOKEN, "Please log in");
            }
            if (!get("accessToken").equals(latest.get(account))) {
                throw new Refusal(OTHER_LOGIN, "The account has logged in on another device");
            }
            return account;
        }
    }

    private static final Map<String, Endpoint> api = new ConcurrentHashMap<>();
    private static final Map<String, Endpoint> files = new ConcurrentHashMap<>();
    private static final Map<String, Request> last = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, String> latest = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static JsonObject content;

    /**
     * Starts the stand-in once in this JVM and points the app's settings (system properties
     * cloud.host, cloud.app.id, cloud.app.secret) at it. @return its address
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "cloud");
                thread.setDaemon(true);
                return thread;
            }));
            server.createContext("/", Cloud::handle);
            server.start();
            for (Module module : MODULES) {
                module.register();
            }
            System.setProperty("cloud.host", host());
            System.setProperty("cloud.app.id", APP_ID);
            System.setProperty("cloud.app.secret", APP_SECRET);
            System.setProperty("thirdlogin.wx.server", host());
            System.setProperty("thirdlogin.sina.server", host());
        }
        return host();
    }

    public static String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** An API endpoint: appId and sign are checked before it answers. A later one for a path replaces the earlier. */
    public static void on(String path, Endpoint endpoint) {
        api.put(path, endpoint);
    }

    /** The endpoint registered for a path, or null; a module may hand on the requests it doesn't answer. */
    public static Endpoint endpoint(String path) {
        return api.get(path);
    }

    /** A plain file or page; a path ending in "*" serves every path under it. */
    public static void serve(String path, Endpoint endpoint) {
        files.put(path, endpoint);
    }

    /** The last request the stand-in had on a path, or null. */
    public static Request last(String path) {
        return last.get(path);
    }

    /** Issues a token to the account; the account's earlier tokens become stale. */
    public static String login(String account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        latest.put(account, token);
        return token;
    }

    public static void logout(String token) {
        String account = tokens.remove(token);
        if (account != null) {
            latest.remove(account, token);
        }
    }

    /** Editor content (news, catalogue, files...) from content.json beside this file. */
    public static synchronized JsonObject content() {
        if (content == null) {
            try {
                content = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/cloud/content.json").toPath()),
                        StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return content;
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String text, boolean encoded) {
        try {
            return encoded ? URLDecoder.decode(text, "UTF-8") : text;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        // Retrofit sends "/v1/x" as "/%2Fv1%2Fx": decode, then fold the leading slashes.
        Request request = new Request(exchange.getRequestMethod(), "/" + exchange.getRequestURI().getPath().replaceFirst("^/+", ""));
        if (exchange.getRequestURI().getRawQuery() != null) {
            request.parse(exchange.getRequestURI().getRawQuery(), true);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            request.parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), true);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            request.multipart(read(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9));
        }
        request.client = exchange.getRemoteAddress().getAddress().getHostAddress();
        last.put(request.path, request);
        byte[] body;
        Endpoint endpoint = api.get(request.path);
        if (endpoint != null) {
            body = envelope(endpoint, request).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        } else {
            endpoint = files.get(request.path);
            for (Map.Entry<String, Endpoint> entry : files.entrySet()) {
                String key = entry.getKey();
                if (endpoint == null && key.endsWith("*") && request.path.startsWith(key.substring(0, key.length() - 1))) {
                    endpoint = entry.getValue();
                }
            }
            body = endpoint == null ? null : (byte[]) endpoint.answer(request);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private static String envelope(Endpoint endpoint, Request request) {
        JsonObject answer = new JsonObject();
        Object data = null;
        int code = 0;
        String msg = "success";
        try {
            checkSign(request);
            data = endpoint.answer(request);
        } catch (Refusal refusal) {
            code = refusal.code;
            msg = refusal.getMessage();
        }
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("data", new GsonBuilder().serializeNulls().create().toJsonTree(data));
        return answer.toString();
    }

    /**
     * The sign is MD5(METHOD + http(s)://host + path + "k=v&" for each other param, sorted + secret);
     * the app signs a GET as a POST too, unless it says otherwise (HetParamsMerge.signget).
     */
    private static void checkSign(Request request) {
        if (!APP_ID.equals(request.get("appId"))) {
            throw new Refusal(BAD_SIGN, "Unknown appId");
        }
        String sign = request.sent.remove("sign");
        if (sign == null) {
            return;
        }
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, String> param : request.sent.entrySet()) {
            params.append(param.getKey()).append('=').append(param.getValue()).append('&');
        }
        for (String scheme : new String[]{"https", "http"}) {
            String url = scheme + host().substring(host().indexOf(':')) + request.signedPath;
            if (sign.equals(md5(request.method + url + params + APP_SECRET)) || sign.equals(md5("POST" + url + params + APP_SECRET))) {
                return;
            }
        }
        throw new Refusal(BAD_SIGN, "Wrong sign");
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
