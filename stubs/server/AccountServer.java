// Stand-in for the account server of the login screens (LoginActivity, WXEntryActivity; the
// LoginConfig.API_BASE_URL server), which is not part of this project. It is a standalone
// program, not compiled into the app:
//
//     java stubs/server/AccountServer.java [PORT]      (PORT 0 or none = a free port)
//
// It listens on 127.0.0.1 and prints the port as the first line of stdout. It keeps its users in
// memory, built from the requests (never VIP), and answers every path the login classes call:
//
//   POST /api/app/auth/login-by-code    {"platform":"wechat","code":"..."}
//   POST /api/app/auth/login-by-openid  {"platform":"qq","openid":"...","nickname":"...","avatarUrl":"..."}
//        -> {"code":0,"message":"ok","data":USER}
//   GET  /api/app/vip/status            (Authorization: Bearer TOKEN) -> {"code":0,"message":"ok","data":USER}
//   POST /api/app/account/delete        (Authorization: Bearer TOKEN) -> {"code":0,"message":"ok","data":{}}
//   GET  /api/app/meta                  -> {"code":0,"message":"ok","data":{"features":{"mockLocation":true}}}
//
// USER = {"platform","openid","nickname","avatarUrl","token","isVip":false,"vipPlanCode":null,
//         "vipLevel":null,"vipExpireAt":null,"adEnabled":true}
// Errors are {"code":N,"message":"..."} with HTTP status N: 400 bad body or missing field, 401 no
// X-App-Key header or unknown token, 404 unknown path, 405 wrong method.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer {

    /** Users by "platform:openid". */
    private static final Map<String, Map<String, Object>> USERS = new ConcurrentHashMap<>();
    /** User keys by token. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", AccountServer::handle);
        server.start();
        System.out.println(server.getAddress().getPort());
        System.out.flush();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            String appKey = exchange.getRequestHeaders().getFirst("X-App-Key");
            if (appKey == null || appKey.isEmpty()) {
                error(exchange, 401, "缺少 X-App-Key");
                return;
            }
            switch (path) {
                case "/api/app/auth/login-by-code":
                    if (!requireMethod(exchange, method, "POST")) return;
                    loginByCode(exchange, readBody(exchange));
                    break;
                case "/api/app/auth/login-by-openid":
                    if (!requireMethod(exchange, method, "POST")) return;
                    loginByOpenid(exchange, readBody(exchange));
                    break;
                case "/api/app/vip/status":
                    if (!requireMethod(exchange, method, "GET")) return;
                    vipStatus(exchange);
                    break;
                case "/api/app/account/delete":
                    if (!requireMethod(exchange, method, "POST")) return;
                    deleteAccount(exchange);
                    break;
                case "/api/app/meta":
                    if (!requireMethod(exchange, method, "GET")) return;
                    Map<String, Object> features = new LinkedHashMap<>();
                    features.put("mockLocation", true);
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("features", features);
                    ok(exchange, data);
                    break;
                default:
                    error(exchange, 404, "未知接口：" + path);
            }
        } catch (IllegalArgumentException e) {
            error(exchange, 400, e.getMessage());
        } catch (Exception e) {
            error(exchange, 500, "服务器错误：" + e);
        }
    }

    private static void loginByCode(HttpExchange exchange, Map<String, Object> body) throws Exception {
        String platform = required(body, "platform");
        String code = required(body, "code");
        // The code stands for the account it was issued for, so the same code gives the same user.
        String openid = hash(platform + ":" + code).substring(0, 28);
        ok(exchange, login(platform, openid, "", ""));
    }

    private static void loginByOpenid(HttpExchange exchange, Map<String, Object> body) throws Exception {
        String platform = required(body, "platform");
        String openid = required(body, "openid");
        ok(exchange, login(platform, openid, optional(body, "nickname"), optional(body, "avatarUrl")));
    }

    /** Finds or makes the user, takes the nickname and avatar given, and gives it a new token. */
    private static Map<String, Object> login(String platform, String openid, String nickname, String avatarUrl) {
        String key = platform + ":" + openid;
        Map<String, Object> user = USERS.computeIfAbsent(key, k -> {
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("platform", platform);
            u.put("openid", openid);
            u.put("nickname", platform + "_" + openid.substring(0, Math.min(6, openid.length())));
            u.put("avatarUrl", "");
            u.put("isVip", false);
            u.put("vipPlanCode", null);
            u.put("vipLevel", null);
            u.put("vipExpireAt", null);
            u.put("adEnabled", true);
            return u;
        });
        synchronized (user) {
            if (!nickname.isEmpty()) user.put("nickname", nickname);
            if (!avatarUrl.isEmpty()) user.put("avatarUrl", avatarUrl);
            Object oldToken = user.get("token");
            if (oldToken != null) TOKENS.remove(oldToken);
            String token = UUID.randomUUID().toString().replace("-", "");
            user.put("token", token);
            TOKENS.put(token, key);
            return new LinkedHashMap<>(user);
        }
    }

    private static void vipStatus(HttpExchange exchange) throws IOException {
        String key = userKey(exchange);
        Map<String, Object> user = key == null ? null : USERS.get(key);
        if (user == null) {
            error(exchange, 401, "登录已失效，请重新登录");
            return;
        }
        synchronized (user) {
            ok(exchange, new LinkedHashMap<>(user));
        }
    }

    private static void deleteAccount(HttpExchange exchange) throws IOException {
        String key = userKey(exchange);
        Map<String, Object> user = key == null ? null : USERS.remove(key);
        if (user == null) {
            error(exchange, 401, "登录已失效，请重新登录");
            return;
        }
        TOKENS.values().removeIf(key::equals);
        ok(exchange, new LinkedHashMap<>());
    }

    private static String userKey(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        return TOKENS.get(auth.substring("Bearer ".length()).trim());
    }

    private static boolean requireMethod(HttpExchange exchange, String method, String expected) throws IOException {
        if (expected.equals(method)) return true;
        error(exchange, 405, "请使用 " + expected);
        return false;
    }

    private static Map<String, Object> readBody(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object parsed;
        try {
            Json parser = new Json(text);
            parsed = parser.value();
            parser.end();
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("请求体不是合法 JSON");
        }
        if (!(parsed instanceof Map)) throw new IllegalArgumentException("请求体须为 JSON 对象");
        @SuppressWarnings("unchecked")
        Map<String, Object> body = (Map<String, Object>) parsed;
        return body;
    }

    private static String required(Map<String, Object> body, String name) {
        String value = optional(body, name);
        if (value.isEmpty()) throw new IllegalArgumentException("缺少参数 " + name);
        return value;
    }

    private static String optional(Map<String, Object> body, String name) {
        Object value = body.get(name);
        return value instanceof String ? ((String) value).trim() : "";
    }

    private static String hash(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static void ok(HttpExchange exchange, Map<String, Object> data) throws IOException {
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("code", 0);
        resp.put("message", "ok");
        resp.put("data", data);
        send(exchange, 200, resp);
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("code", status);
        resp.put("message", message);
        send(exchange, status, resp);
    }

    private static void send(HttpExchange exchange, int status, Object json) throws IOException {
        byte[] bytes = write(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String write(Object value) {
        if (value == null) return "null";
        if (value instanceof Boolean || value instanceof Number) return value.toString();
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(write(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
            }
            return sb.append('}').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    /** Reads one JSON value (objects, arrays, strings, numbers, true/false/null). */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> map = new LinkedHashMap<>();
                skip();
                if (s.charAt(i) == '}') { i++; return map; }
                while (true) {
                    skip();
                    if (s.charAt(i) != '"') throw new IllegalStateException("key");
                    String key = string();
                    skip();
                    expect(':');
                    map.put(key, value());
                    skip();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect('}');
                    return map;
                }
            }
            if (c == '[') {
                i++;
                java.util.List<Object> list = new java.util.ArrayList<>();
                skip();
                if (s.charAt(i) == ']') { i++; return list; }
                while (true) {
                    list.add(value());
                    skip();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect(']');
                    return list;
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return true; }
            if (s.startsWith("false", i)) { i += 5; return false; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            return Double.parseDouble(s.substring(start, i));
        }

        void end() {
            skip();
            if (i != s.length()) throw new IllegalStateException("trailing text");
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(e);
                }
            }
        }

        private void expect(char c) {
            if (s.charAt(i) != c) throw new IllegalStateException("expected " + c);
            i++;
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
