// Stand-in for the app's HTTP server, which can't be had here: a small working replacement on
// loopback (127.0.0.1) for the paths RemoteApi calls, with real state and rules (users and tokens,
// contacts, call records, minutes, goods, orders that stay unpaid until a test's own markOrderPaid
// call) and app info/config from a plain data file (stubs/server/data.json). Call-coordination
// pushes are only queued in an outbox per user id; nothing is sent anywhere.
//
// Every answer is HTTP 200 with {"code":Int,"msg":String,"data":...}; code 200 is success.
// Codes: 302 missing/unknown token, 307 no user with that phone, 324 no minutes left,
// 400 bad or missing parameter, 401 wrong password, 403 anonymous dial not allowed for the caller,
// 404 no such object (contact, order, goods, call, path).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AppServer {

    public static final String DEFAULT_DATA_FILE = "stubs/server/data.json";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** A user as the server keeps it; token is the one issued last. */
    public static class User {
        public String id, username, nickname, passwordMd5, token;
        public int minutes;
        public boolean canAnonymity;
        public long vipExpires, createTime, loginTime;
    }

    /** Same field names as galbedex.lib.entity.Contact; userId is the owner's id. */
    public static class Contact {
        public int id;
        public String phone, userId, name;
    }

    /** Same field names as galbedex.lib.entity.CallRecord. */
    public static class CallRecord {
        public String callerId, callerUsername, calledId, calledUsername, channelId, appId;
        public long time;
        public int duration;
        public boolean finished;
    }

    private static class Order {
        String orderId, userId, status = "unpaid";
        int goodsId;
    }

    /** Thrown by a handler to answer with a non-200 code. */
    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final HttpServer http;
    private final Map<String, User> users = new LinkedHashMap<>();      // by id
    private final Map<String, String> tokens = new HashMap<>();         // token -> user id
    private final List<Contact> contacts = new ArrayList<>();
    private final List<CallRecord> records = new ArrayList<>();         // oldest first
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> outbox = new HashMap<>();
    private String lastFeedback;
    private boolean goodsListed = true;
    private int nextUserId = 10001, nextContactId = 1, nextOrder = 1;

    private AppServer(int port, JsonObject data) throws IOException {
        this.data = data;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    // ---- start / stop ----

    /** Starts on 127.0.0.1:port (0 = a free port) with the default data file. */
    public static AppServer start(int port) { return start(port, DEFAULT_DATA_FILE); }

    /** The data file is read from disk, or else as the class-path resource /server/data.json. */
    public static AppServer start(int port, String dataFile) {
        try {
            Path path = Path.of(dataFile);
            try (Reader reader = Files.exists(path) ? Files.newBufferedReader(path, UTF_8) : resource()) {
                return new AppServer(port, JsonParser.parseReader(reader).getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException("server start failed: " + e, e);
        }
    }

    private static Reader resource() throws IOException {
        InputStream in = AppServer.class.getResourceAsStream("/server/data.json");
        if (in == null) throw new IOException("data file not found: " + DEFAULT_DATA_FILE);
        return new InputStreamReader(in, UTF_8);
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        AppServer server = start(port, args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        System.out.println("listening on " + server.baseUrl());
    }

    // ---- test-facing state controls ----

    /** The user with this phone, or null. */
    public synchronized User user(String phone) {
        for (User u : users.values()) if (u.username.equals(phone)) return u;
        return null;
    }

    /** Makes the user (if new) and logs them in, as a code login would; for a test's remote party. */
    public synchronized User register(String phone) {
        User u = user(phone);
        if (u == null) u = createUser(phone);
        newToken(u);
        return u;
    }

    public synchronized void setMinutes(String phone, int minutes) { existing(phone).minutes = minutes; }

    public synchronized void setCanAnonymity(String phone, boolean canAnonymity) {
        existing(phone).canAnonymity = canAnonymity;
    }

    /**
     * The only way an order becomes paid. Goods carry effectiveDays (the entity's only amount) and,
     * in the data file only, minutes: paying extends the user's VIP time by effectiveDays days
     * (from now or from the current expiry, whichever is later) and adds the minutes.
     * Returns false when the order is unknown or not unpaid.
     */
    public synchronized boolean markOrderPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || !order.status.equals("unpaid")) return false;
        order.status = "success";
        User u = users.get(order.userId);
        JsonObject goods = goods(order.goodsId);
        if (u != null && goods != null) {
            long now = System.currentTimeMillis();
            u.vipExpires = Math.max(now, u.vipExpires) + intOf(goods, "effectiveDays") * DAY_MS;
            u.minutes += intOf(goods, "minutes");
        }
        return true;
    }

    /** "unpaid", "success", "closed", or null when there is no such order. */
    public synchronized String orderStatus(String orderId) {
        Order order = orders.get(orderId);
        return order == null ? null : order.status;
    }

    public synchronized boolean isOrderCancelled(String orderId) {
        return "closed".equals(orderStatus(orderId));
    }

    /** The id of the user's newest order, or null. */
    public synchronized String lastOrderId(String phone) {
        String last = null;
        for (Order o : orders.values()) if (o.userId.equals(existing(phone).id)) last = o.orderId;
        return last;
    }

    /** The pushes queued for a user id (oldest first), each the JSON extras with msgType. */
    public synchronized List<JsonObject> pushes(String userId) {
        return new ArrayList<>(outbox.getOrDefault(userId, List.of()));
    }

    /** Same as pushes, and empties that user's outbox (for handing them on to the app). */
    public synchronized List<JsonObject> takePushes(String userId) {
        List<JsonObject> list = outbox.remove(userId);
        return list == null ? new ArrayList<>() : list;
    }

    public synchronized List<Contact> contacts(String phone) {
        String id = existing(phone).id;
        List<Contact> list = new ArrayList<>();
        for (Contact c : contacts) if (c.userId.equals(id)) list.add(c);
        return list;
    }

    /** The user's call records as caller or callee, newest first. */
    public synchronized List<CallRecord> records(String phone) { return recordsOf(existing(phone).id); }

    public synchronized String lastFeedback() { return lastFeedback; }

    public synchronized void setAdCanShow(boolean canShow) {
        data.getAsJsonObject("appInfo").getAsJsonObject("ad").addProperty("canShow", canShow);
    }

    /** Changes the upgrade offered by /app/info; a versionCode above the app's makes it prompt. */
    public synchronized void setUpgrade(int versionCode, boolean force) {
        JsonObject upgrade = data.getAsJsonObject("appInfo").getAsJsonObject("upgradeInfo");
        upgrade.addProperty("versionCode", versionCode);
        upgrade.addProperty("force", force);
    }

    /** With false, /goods/app/list answers an empty list (the data file keeps its goods). */
    public synchronized void setGoodsListed(boolean listed) { goodsListed = listed; }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        JsonObject resp = new JsonObject();
        synchronized (this) {
            try {
                Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
                JsonElement json = null;
                if (type == null || !type.contains("json")) params.putAll(parseForm(body));
                else if (!body.isBlank()) json = JsonParser.parseString(body);
                String token = ex.getRequestHeaders().getFirst("token");
                JsonElement result = route(method, path, params, json, token);
                resp.addProperty("code", 200);
                resp.addProperty("msg", "成功");
                resp.add("data", result);
            } catch (Fail f) {
                resp.addProperty("code", f.code);
                resp.addProperty("msg", f.getMessage());
            } catch (RuntimeException e) {
                resp.addProperty("code", 400);
                resp.addProperty("msg", "请求有误：" + e);
            }
        }
        byte[] out = gson.toJson(resp).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        System.out.println(method + " " + path + " " + resp.get("code"));
    }

    private JsonElement route(String method, String path, Map<String, String> p, JsonElement json,
                              String token) {
        String route = method + " " + path;
        if (route.startsWith("DELETE /call/contact/delete/")) {
            return deleteContact(auth(token), path.substring("/call/contact/delete/".length()));
        }
        if (route.startsWith("GET /pano/call/audio/query/avl/")) {
            return queryAvailable(auth(token), path.substring("/pano/call/audio/query/avl/".length()));
        }
        return switch (route) {
            case "POST /login/app/phone" -> loginByCode(p);
            case "POST /login/app" -> loginByPassword(p);
            case "POST /login/app/token" -> loginByToken(auth(token), token);
            case "GET /user/info" -> userInfo(auth(token));
            case "GET /check/token/valid" -> { auth(token); yield null; }
            case "GET /app/info" -> data.get("appInfo");
            case "POST /app/config" -> data.get("appConfig");
            case "GET /call/contact/list" -> gson.toJsonTree(contacts(auth(token).username));
            case "POST /call/contact/add" -> addContact(auth(token), json);
            case "POST /pano/call/audio/dial" -> dial(auth(token), p);
            case "POST /pano/call/audio/notify/avl" -> notifyAvailable(auth(token), p);
            case "POST /pano/call/audio/refuse/answer" -> refuseAnswer(auth(token), p);
            case "GET /pano/call/audio/auth/token" -> panoToken(auth(token), p);
            case "GET /pano/call/audio/remaining/duration" -> remaining(auth(token));
            case "POST /pano/call/audio/notify/end" -> notifyEnd(auth(token), p);
            case "GET /call/record/list" -> recordPage(auth(token), p);
            case "POST /feedback/add" -> feedback(p);
            case "GET /goods/app/list" -> goodsList();
            case "POST /pay/order/randompay" -> createOrder(auth(token), p);
            case "POST /pay/order/status" -> new JsonPrimitive(order(auth(token), p.get("orderId")).status);
            case "GET /order/cancel" -> cancelOrder(auth(token), p.get("orderId"));
            case "DELETE /user/delete" -> deleteUser(auth(token));
            case "POST /logout" -> logout(token);
            default -> throw new Fail(404, "没有这个接口：" + route);
        };
    }

    // ---- login and users ----

    private User auth(String token) {
        User u = token == null ? null : users.get(tokens.get(token));
        if (u == null) throw new Fail(302, "登录已过期，请重新登录");
        return u;
    }

    private User existing(String phone) {
        User u = user(phone);
        if (u == null) throw new IllegalArgumentException("no user with phone " + phone);
        return u;
    }

    private User createUser(String phone) {
        JsonObject defaults = data.getAsJsonObject("newUser");
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.username = phone;
        u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.minutes = intOf(defaults, "minutes");
        u.canAnonymity = defaults.get("canAnonymity").getAsBoolean();
        u.createTime = System.currentTimeMillis();
        users.put(u.id, u);
        return u;
    }

    private void newToken(User u) {
        u.token = UUID.randomUUID().toString();
        u.loginTime = System.currentTimeMillis();
        tokens.put(u.token, u.id);
    }

    /** The SMS code was checked by the SMS service on the client; only empty values are refused. */
    private JsonElement loginByCode(Map<String, String> p) {
        String phone = required(p, "username");
        required(p, "code");
        User u = user(phone);
        boolean register = u == null;
        if (register) u = createUser(phone);
        newToken(u);
        return loginData(u, register);
    }

    /** The first password login of a phone (new, or made by code login) sets the password hash. */
    private JsonElement loginByPassword(Map<String, String> p) {
        String phone = required(p, "username"), password = required(p, "password");
        User u = user(phone);
        boolean register = u == null;
        if (register) u = createUser(phone);
        if (u.passwordMd5 == null) u.passwordMd5 = password;
        else if (!u.passwordMd5.equalsIgnoreCase(password)) throw new Fail(401, "密码错误");
        newToken(u);
        return loginData(u, register);
    }

    private JsonElement loginByToken(User u, String token) {
        u.token = token;
        u.loginTime = System.currentTimeMillis();
        return loginData(u, false);
    }

    private JsonObject loginData(User u, boolean register) {
        JsonObject tokenInfo = new JsonObject();
        tokenInfo.addProperty("token", u.token);
        tokenInfo.addProperty("expiration", System.currentTimeMillis() + 30 * DAY_MS);
        JsonObject result = new JsonObject();
        result.addProperty("register", register);
        result.add("tokenInfo", tokenInfo);
        result.add("userInfo", userInfo(u));
        return result;
    }

    private JsonObject userInfo(User u) {
        JsonObject defaults = data.getAsJsonObject("newUser"), info = new JsonObject();
        info.addProperty("id", u.id);
        info.addProperty("username", u.username);
        info.addProperty("nickname", u.nickname);
        info.addProperty("roleId", defaults.get("roleId").getAsString());
        info.addProperty("roleName", defaults.get("roleName").getAsString());
        info.addProperty("vipExpires", u.vipExpires);
        info.addProperty("status", 0);
        info.addProperty("createTime", u.createTime);
        info.addProperty("loginTime", u.loginTime);
        info.addProperty("invitationCode", Integer.toString(Integer.parseInt(u.id), 36).toUpperCase());
        info.addProperty("appId", data.get("appId").getAsString());
        return info;
    }

    /** Logout drops the token it carries; it always succeeds, so the app can finish logging out. */
    private JsonElement logout(String token) {
        if (token != null) tokens.remove(token);
        return null;
    }

    private JsonElement deleteUser(User u) {
        users.remove(u.id);
        tokens.values().removeIf(u.id::equals);
        contacts.removeIf(c -> c.userId.equals(u.id));
        records.removeIf(r -> r.callerId.equals(u.id) || r.calledId.equals(u.id));
        orders.values().removeIf(o -> o.userId.equals(u.id));
        outbox.remove(u.id);
        return null;
    }

    // ---- contacts ----

    private JsonElement addContact(User u, JsonElement json) {
        if (json == null || !json.isJsonObject()) throw new Fail(400, "缺少联系人");
        JsonObject body = json.getAsJsonObject();
        String phone = body.has("phone") ? body.get("phone").getAsString() : "";
        if (phone.isEmpty()) throw new Fail(400, "手机号不能为空");
        for (Contact c : contacts) {
            if (c.userId.equals(u.id) && c.phone.equals(phone)) throw new Fail(400, "联系人已存在");
        }
        Contact c = new Contact();
        c.id = nextContactId++;
        c.phone = phone;
        c.name = body.has("name") && !body.get("name").isJsonNull() ? body.get("name").getAsString() : phone;
        c.userId = u.id;
        contacts.add(c);
        return null;
    }

    private JsonElement deleteContact(User u, String id) {
        if (!contacts.removeIf(c -> c.userId.equals(u.id) && String.valueOf(c.id).equals(id))) {
            throw new Fail(404, "联系人不存在");
        }
        return null;
    }

    // ---- calls ----

    private User callee(String phone) {
        User u = user(phone);
        if (u == null) throw new Fail(307, "该号码未在平台注册");
        return u;
    }

    /** Asks the callee's app whether it can take a call: push 12. */
    private JsonElement queryAvailable(User caller, String phone) {
        push(callee(phone).id, push(12, "fromUserId", caller.id));
        return null;
    }

    /** The callee's answer to push 12, for userId = the caller: push 13 with a new channel. */
    private JsonElement notifyAvailable(User callee, Map<String, String> p) {
        User caller = users.get(required(p, "userId"));
        if (caller == null) throw new Fail(404, "用户不存在");
        boolean canCall = Boolean.parseBoolean(p.get("canCall"));
        JsonObject msg = push(13, "fromUserId", callee.id);
        msg.addProperty("canCall", canCall);
        if (canCall) msg.addProperty("channelId", UUID.randomUUID().toString().replace("-", ""));
        if (p.get("reason") != null) msg.addProperty("reason", p.get("reason"));
        push(caller.id, msg);
        return null;
    }

    private JsonElement dial(User caller, Map<String, String> p) {
        User callee = callee(required(p, "username"));
        String channelId = required(p, "channelId");
        boolean anonymous = Boolean.parseBoolean(p.get("anonymous"));
        if (caller.minutes <= 0) throw new Fail(324, "余额不足");
        if (anonymous && !caller.canAnonymity) throw new Fail(403, "暂无匿名通话权限");
        CallRecord r = new CallRecord();
        r.callerId = caller.id;
        r.callerUsername = caller.username;
        r.calledId = callee.id;
        r.calledUsername = callee.username;
        r.channelId = channelId;
        r.appId = data.get("appId").getAsString();
        r.time = System.currentTimeMillis();
        records.add(r);
        JsonObject msg = push(14, "fromUserId", caller.id, "channelId", channelId);
        msg.addProperty("anonymous", anonymous);
        if (!anonymous) msg.addProperty("fromUsername", caller.username);
        push(callee.id, msg);
        return null;
    }

    /** A hang-up before answering: push 15 to the other party. */
    private JsonElement refuseAnswer(User u, Map<String, String> p) {
        User target = users.get(required(p, "targetUserId"));
        if (target == null) throw new Fail(404, "用户不存在");
        String channelId = p.get("channelId");
        push(target.id, push(15, "fromUserId", u.id, "fromUsername", u.username, "channelId", channelId));
        return null;
    }

    private JsonElement panoToken(User u, Map<String, String> p) {
        JsonObject info = new JsonObject();
        info.addProperty("userId", u.id);
        info.addProperty("panoAppId", data.get("panoAppId").getAsString());
        info.addProperty("channelId", required(p, "channelId"));
        info.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return info;
    }

    private JsonElement remaining(User u) {
        JsonObject result = new JsonObject();
        result.addProperty("userId", u.id);
        result.addProperty("minutes", u.minutes);
        result.addProperty("canAnonymity", u.canAnonymity);
        return result;
    }

    /**
     * Either party reports the end; the first report finishes the record and takes the used
     * minutes (rounded up) off the caller, later reports change nothing.
     */
    private JsonElement notifyEnd(User u, Map<String, String> p) {
        String channelId = required(p, "channelId");
        int seconds = Math.max(0, Integer.parseInt(required(p, "duration")));
        for (CallRecord r : records) {
            boolean party = r.callerId.equals(u.id) || r.calledId.equals(u.id);
            if (!party || !r.channelId.equals(channelId)) continue;
            if (!r.finished) {
                r.finished = true;
                r.duration = seconds;
                User caller = users.get(r.callerId);
                if (caller != null) caller.minutes = Math.max(0, caller.minutes - (seconds + 59) / 60);
            }
            return null;
        }
        throw new Fail(404, "通话不存在");
    }

    private List<CallRecord> recordsOf(String userId) {
        List<CallRecord> list = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            CallRecord r = records.get(i);
            if (r.callerId.equals(userId) || r.calledId.equals(userId)) list.add(r);
        }
        return list;
    }

    /** MyPage {records, current, size, total, pages}; page counts from 1. */
    private JsonElement recordPage(User u, Map<String, String> p) {
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int size = Math.max(1, Integer.parseInt(p.getOrDefault("size", "20")));
        List<CallRecord> all = recordsOf(u.id);
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        JsonObject result = new JsonObject();
        result.add("records", gson.toJsonTree(all.subList(from, to)));
        result.addProperty("current", page);
        result.addProperty("size", size);
        result.addProperty("total", all.size());
        result.addProperty("pages", (all.size() + size - 1) / size);
        return result;
    }

    // ---- feedback, goods, orders ----

    private JsonElement feedback(Map<String, String> p) {
        lastFeedback = required(p, "content");
        return null;
    }

    /** The goods as the client's Goods entity has them (the server-only "minutes" left out). */
    private JsonElement goodsList() {
        JsonArray list = new JsonArray();
        if (!goodsListed) return list;
        for (JsonElement e : data.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.remove("minutes");
            list.add(g);
        }
        return list;
    }

    private JsonObject goods(int id) {
        for (JsonElement e : data.getAsJsonArray("goods")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** payMethod 0 = Alipay (preferred), 1 = WeChat, by what the client says it supports. */
    private JsonElement createOrder(User u, Map<String, String> p) {
        JsonObject goods = goods(Integer.parseInt(required(p, "goodsId")));
        if (goods == null) throw new Fail(404, "商品不存在");
        boolean ali = Boolean.parseBoolean(p.get("supportAli"));
        boolean wx = Boolean.parseBoolean(p.get("supportWx"));
        if (!ali && !wx) throw new Fail(400, "没有可用的支付方式");
        Order order = new Order();
        order.orderId = "NC" + System.currentTimeMillis() + String.format("%04d", nextOrder++);
        order.userId = u.id;
        order.goodsId = goods.get("id").getAsInt();
        orders.put(order.orderId, order);
        String payId = UUID.randomUUID().toString().replace("-", "");
        String price = goods.get("nowPrice").getAsString();
        String body;
        // Unlike a real Alipay app-pay order string, which must carry a sign made with the
        // merchant's key, this one has no sign.
        if (ali) {
            body = "app_id=" + data.get("appId").getAsString() + "&method=alipay.trade.app.pay&charset=utf-8"
                    + "&out_trade_no=" + order.orderId + "&total_amount=" + price + "&trade_no=" + payId;
        } else {
            JsonObject wxBody = new JsonObject();
            wxBody.addProperty("appId", data.getAsJsonObject("appConfig").get("wxAppId").getAsString());
            wxBody.addProperty("partnerId", data.getAsJsonObject("wechatPay").get("partnerId").getAsString());
            wxBody.addProperty("prepayId", "wx" + payId);
            wxBody.addProperty("packageValue", "Sign=WXPay");
            wxBody.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            wxBody.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            // Random here, unlike a real WeChat Pay request, whose sign is computed over the other
            // fields with the merchant key.
            wxBody.addProperty("sign", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            body = gson.toJson(wxBody);
        }
        JsonObject result = new JsonObject();
        result.addProperty("orderId", order.orderId);
        result.addProperty("paymentBody", body);
        result.addProperty("payMethod", ali ? 0 : 1);
        result.addProperty("payId", payId);
        return result;
    }

    private Order order(User u, String orderId) {
        Order order = orderId == null ? null : orders.get(orderId);
        if (order == null || !order.userId.equals(u.id)) throw new Fail(404, "订单不存在");
        return order;
    }

    private JsonElement cancelOrder(User u, String orderId) {
        Order order = order(u, orderId);
        if (order.status.equals("success")) throw new Fail(400, "订单已支付，不能取消");
        order.status = "closed";
        return null;
    }

    // ---- helpers ----

    private JsonObject push(int msgType, String... keyValues) {
        JsonObject msg = new JsonObject();
        msg.addProperty("msgType", msgType);
        for (int i = 0; i + 1 < keyValues.length; i += 2) msg.addProperty(keyValues[i], keyValues[i + 1]);
        return msg;
    }

    private void push(String userId, JsonObject msg) {
        outbox.computeIfAbsent(userId, k -> new ArrayList<>()).add(msg);
    }

    private static String required(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) throw new Fail(400, "缺少参数 " + key);
        return value;
    }

    private static int intOf(JsonObject o, String key) { return o.has(key) ? o.get(key).getAsInt() : 0; }

    /** Parses a query string or form body; values that are not valid %-escapes are kept as sent. */
    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            map.put(decode(i < 0 ? pair : pair.substring(0, i)), decode(i < 0 ? "" : pair.substring(i + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
