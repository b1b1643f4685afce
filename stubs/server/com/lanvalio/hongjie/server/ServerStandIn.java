package com.lanvalio.hongjie.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the app's backend (not the real service): an in-memory HTTP server on 127.0.0.1
 * that answers every path MyHttp posts to, with the {code, message, data} envelope the app
 * parses. It keeps accounts, SMS codes (printed to its log, never sent), device bindings and
 * aliases, profiles and avatars, massage history, skin tests, feedback, logins and the current app
 * version.
 * Start: {@code ServerStandIn.start(port)} (0 = a free port), which points MyHttp at it through
 * the system property "server_url"; or run {@code main} with the port as argument.
 */
public class ServerStandIn {
    public static final int UNREGISTERED = -10004;
    public static final int WRONG_PASSWORD = -10005;
    private static final int BAD_REQUEST = -10001;
    private static final int REGISTERED = -10002;
    private static final int WRONG_CODE = -10003;
    private static final int BOUND_ELSEWHERE = -10007;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private long nextId = 1;
    private int version = 1;
    private final Map<String, Map<String, Object>> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> online = new HashSet<>();
    private final Map<String, String> locations = new HashMap<>();
    /** mac → {id, mac, nickname, status, factory, owner} */
    private final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    private final List<Map<String, Object>> history = new ArrayList<>();
    private final List<Map<String, Object>> skins = new ArrayList<>();
    private final List<String> advice = new ArrayList<>();
    private final Map<String, byte[]> avatars = new HashMap<>();

    private ServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty("server_url", "http://127.0.0.1:" + getPort() + "/");
        log("listening on " + System.getProperty("server_url"));
    }

    public static ServerStandIn start(int port) throws IOException {
        return new ServerStandIn(port);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to this phone, or null. */
    public synchronized String getSmsCode(String phone) {
        return codes.get(phone);
    }

    /** The version the server offers; the app hints an update when it is above its own. */
    public synchronized void setVersion(int version) {
        this.version = version;
    }

    public synchronized List<String> getAdvice() {
        return new ArrayList<>(advice);
    }

    public synchronized boolean isOnline(String username) {
        return online.contains(username);
    }

    public synchronized Map<String, Object> addUser(String username, String password) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", nextId++);
        user.put("username", username);
        user.put("mobile", username);
        user.put("register_time", String.valueOf(now()));
        user.put("login_time", "");
        user.put("nickname", "");
        user.put("avatar", "");
        user.put("age", 0);
        user.put("emotion", 0);
        user.put("gender", 0);
        user.put("height", 0);
        user.put("oil", 0);
        user.put("water", 0);
        user.put("weight", 0);
        user.put("birth", 0);
        users.put(username, user);
        passwords.put(username, password);
        return user;
    }

    /** Stores a massage session (epoch seconds) of a user. */
    public synchronized Map<String, Object> addHistory(String username, long start, long end, String mac, String factory) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", nextId++);
        row.put("createTime", now());
        row.put("startTime", start);
        row.put("endTime", end);
        row.put("username", username);
        row.put("mac", mac);
        row.put("factory", factory);
        history.add(row);
        return row;
    }

    private synchronized Object[] answer(String path, Map<String, String> p) {
        String user = p.get("username");
        switch (path) {
            case "user/register": {
                if (users.containsKey(user)) return reply(REGISTERED, "该手机号已注册", null);
                if (empty(p.get("password"))) return reply(BAD_REQUEST, "密码不能为空", null);
                if (!checkCode(user, p.get("code"))) return reply(WRONG_CODE, "验证码错误", null);
                return reply(200, "注册成功", addUser(user, p.get("password")));
            }
            case "user/login": {
                if (!users.containsKey(user)) return reply(UNREGISTERED, "该手机号未注册", null);
                if (!passwords.get(user).equals(p.get("password"))) return reply(WRONG_PASSWORD, "手机号或者密码错误", null);
                users.get(user).put("login_time", String.valueOf(now()));
                online.add(user);
                return reply(200, "登录成功", users.get(user));
            }
            case "user/isRegister":
                return reply(200, "", users.containsKey(user) ? 1 : 0);
            case "user/sendCode": {
                if (empty(user)) return reply(BAD_REQUEST, "手机号不能为空", null);
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(user, code);
                log("SMS code for " + user + ": " + code);
                return reply(200, "验证码已发送", null);
            }
            case "user/updatePassword": {
                if (!users.containsKey(user)) return reply(UNREGISTERED, "该手机号未注册", null);
                if (empty(p.get("password"))) return reply(BAD_REQUEST, "密码不能为空", null);
                if (!checkCode(user, p.get("code"))) return reply(WRONG_CODE, "验证码错误", null);
                passwords.put(user, p.get("password"));
                return reply(200, "密码已修改", null);
            }
            case "user/logout":
                online.remove(user);
                return reply(200, "", null);
            case "user/update": {
                Map<String, Object> u = users.get(user);
                if (u == null) return reply(UNREGISTERED, "该手机号未注册", null);
                for (String key : new String[]{"nickname", "birth", "age", "emotion", "height", "weight"}) {
                    String value = p.get(key);
                    if (value != null) u.put(key, key.equals("nickname") ? value : number(value));
                }
                return reply(200, "", u);
            }
            case "user/avatar": {
                Map<String, Object> u = users.get(user);
                if (u == null) return reply(UNREGISTERED, "该手机号未注册", null);
                avatars.put(user, Base64.getDecoder().decode(p.get("avatar")));
                u.put("avatar", System.getProperty("server_url") + "avatar/" + user + ".jpg");
                return reply(200, "", u.get("avatar"));
            }
            case "user/location":
                locations.put(user, p.get("longitude") + "," + p.get("latitude"));
                return reply(200, "", null);
            case "user/star":
                return reply(200, "", starScore(user));
            case "version": {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("id", 1);
                v.put("version_code", String.valueOf(version));
                v.put("create_time", String.valueOf(now()));
                v.put("version_notice", String.valueOf(version));
                v.put("download_address", "");
                v.put("status", "1");
                return reply(200, "", v);
            }
            case "advice/add": {
                if (empty(p.get("message"))) return reply(BAD_REQUEST, "内容不能为空", null);
                advice.add(user + ": " + p.get("message"));
                log("feedback from " + user + ": " + p.get("message"));
                return reply(200, "", null);
            }
            case "history/list": {
                long start = number(p.get("startTime"));
                long end = number(p.get("endTime"));
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> row : history) {
                    long t = (Long) row.get("startTime");
                    if (row.get("username").equals(user) && t >= start && t <= end) list.add(row);
                }
                list.sort(Comparator.comparingLong(r -> (Long) r.get("startTime")));
                return reply(200, "", list);
            }
            case "history/add":
                return reply(200, "", addHistory(user, number(p.get("startTime")), number(p.get("endTime")),
                        p.get("mac"), p.get("factory")));
            case "skin/add": {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", nextId++);
                row.put("time", now());
                row.put("username", user);
                row.put("water", (int) number(p.get("water")));
                row.put("oil", (int) number(p.get("oil")));
                row.put("mac", p.get("mac"));
                row.put("factory", p.get("factory"));
                skins.add(row);
                return reply(200, "", row);
            }
            case "skin/list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> row : skins) {
                    if (row.get("username").equals(user)) list.add(row);
                }
                return reply(200, "", list);
            }
            case "device/isBind": {
                Map<String, Object> device = devices.get(p.get("mac"));
                return reply(200, "", device == null ? 0 : device.get("owner").equals(user) ? 1 : 2);
            }
            case "device/bind": {
                String mac = p.get("mac");
                Map<String, Object> device = devices.get(mac);
                if (empty(mac)) return reply(BAD_REQUEST, "mac不能为空", null);
                if (device != null && !device.get("owner").equals(user)) return reply(BOUND_ELSEWHERE, "设备已被绑定", null);
                if (device == null) {
                    device = new LinkedHashMap<>();
                    device.put("id", nextId++);
                    device.put("mac", mac);
                    device.put("nickname", mac);
                    device.put("status", 1);
                    device.put("factory", p.get("factory"));
                    device.put("owner", user);
                    devices.put(mac, device);
                }
                return reply(200, "", device);
            }
            case "device/unbind":
                return devices.remove(p.get("mac")) != null ? reply(200, "", null) : reply(BAD_REQUEST, "设备未绑定", null);
            case "device/list": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> device : devices.values()) {
                    if (device.get("owner").equals(user)) list.add(device);
                }
                return reply(200, "", list);
            }
            case "device/alias": {
                Map<String, Object> device = devices.get(p.get("mac"));
                if (device == null || !device.get("owner").equals(user)) return reply(BAD_REQUEST, "设备未绑定", null);
                device.put("nickname", p.get("alias"));
                return reply(200, "", device);
            }
            default:
                return null;
        }
    }

    /** Share of the last 7 days (today included) on which the user massaged, 0-100. */
    private int starScore(String user) {
        long today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        Set<Long> days = new HashSet<>();
        for (Map<String, Object> row : history) {
            long start = (Long) row.get("startTime");
            long day = Math.floorDiv(start - today, 86400L);
            if (row.get("username").equals(user) && day <= 0 && day > -7) days.add(day);
        }
        return days.size() * 100 / 7;
    }

    private synchronized byte[] avatar(String user) {
        return avatars.get(user);
    }

    private boolean checkCode(String user, String code) {
        if (empty(code) || !code.equals(codes.get(user))) return false;
        codes.remove(user);
        return true;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = parse(read(exchange.getRequestBody()));
        Object[] reply = answer(path, params);
        byte[] body;
        int status = 200;
        byte[] avatar = path.startsWith("avatar/") ? avatar(path.substring(7).replace(".jpg", "")) : null;
        if (avatar != null) {
            body = avatar;
        } else if (reply == null) {
            status = 404;
            body = "not found".getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("code", reply[0]);
            envelope.put("message", reply[1]);
            envelope.put("data", reply[2]);
            body = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        }
        log(path + " " + params.keySet() + " -> " + (reply == null ? status : reply[0]));
        exchange.getResponseHeaders().set("Content-Type", avatar != null ? "image/jpeg" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Object[] reply(int code, String message, Object data) {
        return new Object[]{code, message, data};
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static long number(String s) {
        try {
            return (long) Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static void log(String msg) {
        System.out.println("[server] " + msg);
    }
}
