// Stand-in for the app's backend server (the protocol of HttpUtils): users, SMS codes, VIP orders,
// feedback and weather, kept in memory. Runs on its own (java stubs/backend/BackendServer.java
// [port]) or in-process for tests and the start example. The SMS and billing sides are stand-ins
// too: codes are printed and readable through lastCode(); an order is paid only by a test's call.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BackendServer {
    public static final int PORT = 8421;

    public static class User {
        public long id;
        String mobile = "", password = "", nickName = "", openId = "", expire = "";
        int vip;
    }

    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<String[]> orders = new ArrayList<>();
    public final List<String> feedback = new ArrayList<>();
    private final Random random = new Random();
    private long nextId = 1;
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("backend stand-in on http://localhost:" + (args.length > 0 ? args[0] : PORT) + "/");
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api", exchange -> reply(exchange, "application/json", api(form(new String(
                exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))));
        http.createContext("/pay", exchange -> reply(exchange, "text/html", order(form(exchange.getRequestURI().getRawQuery()))));
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS stand-in: the last code sent to the number. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** The billing stand-in, for a test's own call: the latest order is paid and its VIP given. */
    public synchronized void payLatestOrder() {
        String[] order = orders.get(orders.size() - 1);
        User user = users.get(Long.parseLong(order[0]));
        int plan = Integer.parseInt(order[1].replace("VIP", ""));
        Calendar expire = Calendar.getInstance();
        try {
            Date current = format().parse(user.expire);
            if (current.after(expire.getTime())) expire.setTime(current);
        } catch (Exception e) {
            // no expiry yet: the months count from now
        }
        if (plan != 13) expire.add(Calendar.MONTH, plan); // 永久 keeps the later of now and its expiry
        user.vip = plan;
        user.expire = format().format(expire.getTime());
    }

    synchronized String api(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        User user = find(mobile);
        switch (p.getOrDefault("method", "")) {
            case "passport.sendCode":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("SMS to " + mobile + ": " + code);
                return ok(null);
            case "passport.register":
                if (!p.getOrDefault("code", "").equals(codes.get(mobile))) return error("验证码错误");
                if (user != null) return error("该手机号已注册");
                return ok(register(mobile, p.get("password")));
            case "passport.resetPassword":
                if (!p.getOrDefault("code", "").equals(codes.get(mobile))) return error("验证码错误");
                if (user == null) return error("账号不存在");
                user.password = p.get("password");
                return ok(null);
            case "passport.loginMobile":
                if (user == null || !user.password.equals(p.get("password"))) return error("账号或密码错误");
                return ok(user);
            case "passport.loginThird":
                String openId = p.get("type") + ":" + p.get("openId");
                for (User u : users.values()) if (u.openId.equals(openId)) return ok(u);
                User third = register("", "");
                third.openId = openId;
                return ok(third);
            case "passport.unregister":
                try {
                    if (users.remove(Long.parseLong(p.get("id"))) != null) return ok(null);
                } catch (NumberFormatException e) {
                    // not an id
                }
                return error("用户不存在");
            case "feedback.add":
                if (p.getOrDefault("content", "").trim().isEmpty()) return error("内容不能为空");
                feedback.add(p.get("content") + " / " + p.getOrDefault("contact", ""));
                return ok(null);
            case "weather.now":
                return weather(Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lon")));
            default:
                return error("未知方法");
        }
    }

    /** Adds a user; the password is the MD5 the app sends. */
    public synchronized User register(String mobile, String password) {
        User user = new User();
        user.id = nextId++;
        user.mobile = mobile;
        user.password = password;
        user.nickName = mobile.isEmpty() ? "" : "用户" + mobile.substring(mobile.length() - 4);
        users.put(user.id, user);
        return user;
    }

    private User find(String mobile) {
        for (User u : users.values()) if (!mobile.isEmpty() && u.mobile.equals(mobile)) return u;
        return null;
    }

    private synchronized String order(Map<String, String> p) {
        orders.add(new String[]{p.get("userId"), p.get("vipId"), p.get("payType")});
        return "<html><body><h3>订单 " + orders.size() + "</h3><p>" + p.get("vipId") + " · "
                + ("WX".equals(p.get("payType")) ? "微信" : "支付宝") + "支付 · 待支付</p></body></html>";
    }

    private String weather(double lat, double lon) {
        try {
            String[] best = null;
            double bestDistance = Double.MAX_VALUE;
            for (String line : Files.readAllLines(Paths.get("stubs/backend/cities.txt"))) {
                if (line.startsWith("#")) continue;
                String[] c = line.split(",");
                double d = Math.pow(Double.parseDouble(c[1]) - lat, 2) + Math.pow(Double.parseDouble(c[2]) - lon, 2);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = c;
                }
            }
            return "{\"msg\":\"OK\",\"data\":{\"city\":" + quote(best[0]) + ",\"weather\":" + quote(best[3])
                    + ",\"temp\":" + best[4] + "}}";
        } catch (IOException e) {
            return error("天气数据不可用");
        }
    }

    private static String ok(User user) {
        if (user == null) return "{\"msg\":\"OK\"}";
        return "{\"msg\":\"OK\",\"data\":{\"id\":" + user.id + ",\"mobile\":" + quote(user.mobile) + ",\"nickName\":"
                + quote(user.nickName) + ",\"vip\":" + user.vip + ",\"vipExpireTime\":" + quote(user.expire) + "}}";
    }

    private static String error(String msg) {
        return "{\"msg\":" + quote(msg) + "}";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        if (body == null) return map;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
