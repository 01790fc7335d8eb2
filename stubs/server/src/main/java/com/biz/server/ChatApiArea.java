// Part of the backend stand-in (stubs/server, see StandInServer), not the real server.
package com.biz.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.UnaryOperator;

import javax.imageio.ImageIO;

/**
 * The account calls of the app's ChatApi (com.biz.yuanyue.constant.ChatApi) under /app/: image
 * code, its check, SMS code, real IP, login, gender, actor info, follow, report. They speak their
 * own envelope {m_istatus, m_strMessage, m_object} (1 = done) and take their fields as one form
 * field "param", which paramDecoder opens (the tests hand in the app's RUtil.privateDecrypt, with
 * PARAM_PRIVATE_KEY as its key setting).
 * Where a real server would text an SMS code or show an image code, this one prints it on
 * standard output ("[stand-in] ..."), and smsCode/imageCode give it to tests. A login makes the
 * user's IM account (ImArea: IM id = t_id + 10000, signature = t_token).
 */
public final class ChatApiArea implements Area {

    /** One user as the server keeps it; the login answer is its ChatUserInfo. */
    public static final class User {
        public int t_id;
        public String t_token;
        public int t_sex = 2;
        public int t_age = 18;
        public String t_nickName;
        public String headUrl = "";
        public String phone;
        public final Set<Integer> follows = ConcurrentHashMap.newKeySet();
    }

    /** The private half (Base64 PKCS#8) of the key pair whose public half seals the app's "param" (RUtil). */
    public static final String PARAM_PRIVATE_KEY =
            "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBANHH62CzodTAqjF+4JyUh2DuNW0yPeH/WyA2VFkGA6Ho5vOTNfxP"
            + "GFgsGlQbQRGJnBpP5173DLcjeF8A5Vb/Kp9fykvJxV+9eL0v2b5Jv+nOXrmPNSqboQBNisUyl8wk3i+NBXoTjyDvjsdFFtLcfD/9"
            + "gvd/ZHkIfbUS6x0AhMzfAgMBAAECgYA7H/SIGbjHxNFzB8Z4eyg4uoqWTy2/z3+4cXeOa7KEZKcLCXeSuBwtZai6AcByF+3GQLT+"
            + "P/T2fOnFJPR+c4ZoR7Ht/jIBT231BBuO6RSDikRkdGA6B4wCD3W3EPgLTtUyfhDsWxh9UQ7nYB1vhDW0dVNxx9aBhw+adrqR5qyV"
            + "uQJBANSOA6e+cNUfxYHNqUesm1vTsRhVj4gSpilAJPPcyEt4o9ZyRRWUNz7MQVet6vYohTO4CSHexwOw9Tq7hVE1p+UCQQD8qMPQ"
            + "Xdbsro7YYVT9Jj5txr5xkdWKBu+OI94JDQg3d+e5Ih74EHHlCPqqjcqQXfLgonWvqfX23n8IVWSGmM1zAkBfdMe/dY9Gp1YTzUDQ"
            + "p3u96XwG6aXj/jwRGnV97xEkk7FAhWDxJ/cHhMNzlO+ITPpFF8lCJMJLrhTzo3Nj3SzhAkBax1xLslu1gGZsklQR/LqzgJQOhCJg"
            + "TGun+3UcdWU9YMSOPRc5c9coPpipzPY59rd8RILaUcvBHmIwIVZUEfTHAkBh1/3UJ5e+Va+D+Tyl3OqeHQnFjxqEzCeSIUW+saU/"
            + "KZIU0qAz+qbCzK3CXRUAMpIy1Cgl7SfQh0r1obJzwKT7";

    public UnaryOperator<String> paramDecoder = UnaryOperator.identity();
    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Map<String, String> imageCodes = new ConcurrentHashMap<>();
    private final Set<String> imageChecked = ConcurrentHashMap.newKeySet();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, User> byPhone = new ConcurrentHashMap<>();
    private final Map<Integer, User> byId = new ConcurrentHashMap<>();
    /** Phone -> why that account is closed. */
    public final Map<String, String> banned = new ConcurrentHashMap<>();
    /** Reports as received: reporter, reported, content. */
    public final java.util.List<Map<String, String>> reports = new java.util.concurrent.CopyOnWriteArrayList<>();

    ChatApiArea(StandInServer server) {
        this.server = server;
    }

    @Override
    public void routes(StandInServer server) {
        server.raw("/app/", this::serve);
    }

    public String imageCode(String phone) {
        return imageCodes.get(phone);
    }

    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public User user(int id) {
        return byId.get(id);
    }

    /** Makes (or finds) the account of phone, as a first login would. */
    public User account(String phone) {
        return byPhone.computeIfAbsent(phone, p -> {
            User user = new User();
            user.t_id = ids.incrementAndGet();
            user.t_token = UUID.randomUUID().toString();
            user.t_nickName = "User" + user.t_id;
            user.phone = p;
            byId.put(user.t_id, user);
            server.area(ImArea.class).account(String.valueOf(user.t_id + 10000), user.t_token, user.t_nickName, user.headUrl);
            return user;
        });
    }

    private void serve(Call call, HttpExchange exchange) throws IOException {
        String path = call.path.substring("/app/".length());
        if (path.equals("getVerify")) {
            String code = code();
            imageCodes.put(call.field("phone"), code);
            imageChecked.remove(call.field("phone"));
            System.out.println("[stand-in] image code for " + call.field("phone") + ": " + code);
            send(exchange, "image/png", image(code));
            return;
        }
        if (path.equals("getRealIp")) {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            send(exchange, "text/plain", ("var returnCitySN = {\"cip\": \"" + ip + "\", \"cname\": \"local\"};").getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject param;
        try {
            param = JsonParser.parseString(paramDecoder.apply(call.require("param"))).getAsJsonObject();
        } catch (Exception e) {
            send(exchange, 0, "bad param", null);
            return;
        }
        switch (path) {
            case "checkImageCode": {
                String phone = text(param, "phone");
                boolean right = imageCodes.containsKey(phone) && imageCodes.get(phone).equalsIgnoreCase(text(param, "verifyCode"));
                if (right) imageChecked.add(phone);
                send(exchange, right ? 1 : 0, right ? "" : "图形验证码错误", null);
                return;
            }
            case "sendSmsCode": {
                String phone = text(param, "phone");
                if ("1".equals(text(param, "resType")) && !imageChecked.remove(phone)) {
                    send(exchange, 0, "请先输入图形验证码", null);
                    return;
                }
                String code = code();
                smsCodes.put(phone, code);
                System.out.println("[stand-in] SMS code for " + phone + ": " + code);
                send(exchange, 1, "验证码发送成功", null);
                return;
            }
            case "login": {
                String phone = text(param, "phone");
                if (!smsMatches(phone, text(param, "smsCode"))) {
                    send(exchange, 0, "验证码错误", null);
                    return;
                }
                smsCodes.remove(phone);
                if (banned.containsKey(phone)) {
                    send(exchange, -1, banned.get(phone), null);
                    return;
                }
                send(exchange, 1, "登录成功", account(phone));
                return;
            }
            case "updateSex": {
                User user = byId.get(number(param, "userId"));
                if (user == null) {
                    send(exchange, 0, "用户不存在", null);
                    return;
                }
                user.t_sex = number(param, "sex");
                send(exchange, 1, "", user);
                return;
            }
            case "getActorInfo": {
                User actor = byId.get(number(param, "coverUserId"));
                User me = byId.get(number(param, "userId"));
                if (actor == null) {
                    send(exchange, 0, "用户不存在", null);
                    return;
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("t_id", actor.t_id);
                info.put("t_nickName", actor.t_nickName);
                info.put("t_sex", actor.t_sex);
                info.put("t_age", actor.t_age);
                info.put("t_handImg", actor.headUrl);
                info.put("isFollow", me != null && me.follows.contains(actor.t_id) ? 1 : 0);
                send(exchange, 1, "", info);
                return;
            }
            case "follow": {
                User me = byId.get(number(param, "userId"));
                int actor = number(param, "coverFollowUserId");
                if (me == null || !byId.containsKey(actor)) {
                    send(exchange, 0, "用户不存在", null);
                    return;
                }
                if (number(param, "type") == 1) me.follows.add(actor); else me.follows.remove(actor);
                send(exchange, 1, "", null);
                return;
            }
            case "report": {
                if (!smsMatches(text(param, "phone"), text(param, "verifyCode"))) {
                    send(exchange, 0, "验证码错误", null);
                    return;
                }
                Map<String, String> report = new LinkedHashMap<>();
                for (String key : param.keySet()) report.put(key, text(param, key));
                reports.add(report);
                send(exchange, 1, "举报成功", null);
                return;
            }
            default:
                send(exchange, 0, "no endpoint " + call.path, null);
        }
    }

    private boolean smsMatches(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    private String code() {
        return String.valueOf(1000 + random.nextInt(9000));
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private static int number(JsonObject json, String key) {
        try {
            return Integer.parseInt(text(json, key));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static byte[] image(String code) throws IOException {
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(code, 24, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String message, Object object) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("m_istatus", status);
        envelope.put("m_strMessage", message);
        envelope.put("m_object", object);
        send(exchange, "application/json; charset=utf-8", StandInServer.GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
