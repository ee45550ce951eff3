// Stand-in backend for tests and tries: the open-platform (scheduled bus) endpoints under /openPlatform/ and the
// withdrawal endpoints under /app_drawmoney_web/draw_money/, with users, buses, lines, stations, records and
// notices from seed.json kept in memory and changed by the requests.
package server;

import com.google.gson.*;

import java.util.*;

import static server.StubServer.*;

final class OpenPlatform {
    static final class Dep { long depId, busId, lineId, started, ended; String userId, busNo, lineName, departTime, tags = "[]"; int count, version; }

    private final StubServer server;
    private final JsonArray roles;
    // Buses, lines, spread records and withdrawals each carry their owner's "userId" (left out of replies).
    private final List<JsonObject> users, buses, lines, stations, spread, draws, notices;
    private final Map<Long, Dep> deps = new LinkedHashMap<>();
    private long nextId = 5000;

    OpenPlatform(StubServer server, JsonObject seed) {
        this.server = server;
        roles = seed.getAsJsonArray("roles");
        users = list(seed, "users", null);
        buses = list(seed, "buses", null);
        lines = list(seed, "lines", null);
        stations = list(seed, "stations", null);
        spread = list(seed, "spreadRecords", "createtime");
        draws = list(seed, "withdrawals", "createTime");
        notices = list(seed, "notices", "time");
    }

    /** A seed array; with timeKey, "minutesAgo" becomes epoch millis under that key, newest first. */
    private static List<JsonObject> list(JsonObject seed, String key, String timeKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            if (timeKey != null) e.getAsJsonObject().addProperty(timeKey, StubServer.ago(e.getAsJsonObject()));
            e.getAsJsonObject().remove("minutesAgo");
            out.add(e.getAsJsonObject());
        }
        if (timeKey != null) out.sort(Comparator.comparingLong((JsonObject o) -> o.get(timeKey).getAsLong()).reversed());
        return out;
    }

    void register(Map<String, Handler> routes) {
        String p = "/openPlatform";
        routes.put(p + "/sms/sendCode", r -> { server.sendSms(r.str("mobile")); return null; });
        routes.put(p + "/user/login", this::login);
        routes.put(p + "/user/get", r -> detail(user(r)));
        routes.put(p + "/user/update", this::update);
        routes.put(p + "/user/update_contact_mobile", r -> {
            JsonObject u = user(r);
            server.checkSms(r.need("contactMobile", "请输入手机号"), r.str("verifyCode"));
            u.addProperty("contactMobile", r.str("contactMobile"));
            return detail(u);
        });
        routes.put(p + "/user/logout", r -> { user(r); return null; });
        routes.put(p + "/user/apply", this::apply);
        routes.put(p + "/notice/get", r -> {
            user(r);
            long lastRead = r.str("lrt") == null ? 0 : r.lng("lrt");
            return obj("unreadCount", notices.stream().filter(n -> n.get("time").getAsLong() > lastRead).count(), "link", server.base + "/web/notices");
        });
        routes.put(p + "/line/list", r -> obj("lines", obj("list", views(mine(lines, user(r))))));
        routes.put(p + "/line/saveOrUpdate", r -> save(lines, user(r), checkLine(r.json())));
        routes.put(p + "/line/del", r -> delete(lines, user(r), r));
        routes.put(p + "/line/def", this::defaultLine);
        routes.put(p + "/bus/list", r -> obj("buses", obj("list", views(mine(buses, user(r))))));
        routes.put(p + "/bus/saveOrUpdate", r -> save(buses, user(r), checkBus(r.json())));
        routes.put(p + "/bus/del", r -> delete(buses, user(r), r));
        routes.put(p + "/comm/search", this::search);
        routes.put(p + "/dep/lastDep", this::lastDepart);
        routes.put(p + "/dep/getInfo", this::departInfo);
        routes.put(p + "/dep/startOrEnd", this::startOrEnd);
        routes.put(p + "/dep/realtimeData", this::realtime);
        routes.put(p + "/spread_record/list", r -> obj("records", page(mine(spread, user(r)), r)));
        routes.put(p + "/spread_record/getInfo", r -> qrCodes(user(r)));
        String d = "/app_drawmoney_web/draw_money";
        routes.put(d + "/send_sms.do", r -> { server.sendSms(ownMobile(user(r), r)); return null; });
        routes.put(d + "/draw.do", this::draw);
        routes.put(d + "/records.do", r -> obj("records", page(mine(draws, user(r)), r)));
    }

    // ---- users ----

    /** The user named by the common params userId + secret; a user's secret is given once, at the first login. */
    private JsonObject user(Req r) {
        JsonObject u = find(users, "userId", r.str("userId"));
        if (u == null || !u.get("secret").getAsString().equals(r.str("secret"))) throw new Fail("02", "登录已失效，请重新登录");
        return u;
    }

    /** Anyone may sign in: a phone not yet known becomes a new user (authent 0, driverType -1) who can apply with an invite code. */
    private Object login(Req r) {
        String mobile = r.need("mobile", "请输入手机号");
        server.checkSms(mobile, r.str("verifyCode"));
        JsonObject u = find(users, "mobile", mobile);
        if (u == null) {
            long id = ++nextId;
            users.add(u = obj("userId", "u" + id, "mobile", mobile, "contactMobile", mobile, "realName", "",
                    "photo", server.base + "/img/portrait-default.png", "qrCode", server.base + "/img/qr-u" + id + ".png",
                    "income", 0, "gender", 0, "birthday", 0, "authent", 0, "driverType", -1, "inviteCode", "IV" + id));
        }
        if (!u.has("secret")) u.addProperty("secret", Long.toHexString(server.random.nextLong()));
        return detail(u);
    }

    private Object update(Req r) {
        JsonObject u = user(r);
        if (r.str("gender") == null && r.str("birthday") == null && r.str("realName") == null && r.str("photo") == null) {
            throw new Fail("01", "没有要修改的内容");
        }
        if (r.str("gender") != null && r.num("gender", 0) != 1 && r.num("gender", 0) != 2) throw new Fail("01", "性别参数错误");
        if (r.str("birthday") != null && (r.lng("birthday") <= 0 || r.lng("birthday") > Integer.MAX_VALUE)) throw new Fail("01", "日期参数错误");
        if (r.str("realName") != null && r.str("realName").length() > 20) throw new Fail("01", "姓名不能超过20个字");
        if (r.str("gender") != null) u.addProperty("gender", r.num("gender", 0));
        if (r.str("birthday") != null) u.addProperty("birthday", r.num("birthday", 0));
        if (r.str("realName") != null) u.addProperty("realName", r.str("realName"));
        if (r.str("photo") != null) u.addProperty("photo", r.str("photo"));
        return detail(u);
    }

    /** A valid invite code is another user's; the stand-in approves at once (authent 1). */
    private Object apply(Req r) {
        JsonObject u = user(r);
        String code = r.need("inviteCode", "请输入邀请码");
        JsonObject inviter = users.stream().filter(o -> o.get("inviteCode").getAsString().equalsIgnoreCase(code)).findFirst().orElse(null);
        if (inviter == null) throw new Fail("01", "邀请码无效");
        if (inviter == u) throw new Fail("01", "不能使用自己的邀请码");
        u.addProperty("authent", 1);
        return null;
    }

    /** DriverDetail {"user":DriverUser,"driverRoles":[..]}; lineCount and busName follow the user's lines and default bus. */
    private JsonObject detail(JsonObject u) {
        JsonObject user = u.deepCopy();
        user.addProperty("lineCount", mine(lines, u).size());
        if (!mine(buses, u).isEmpty()) user.add("busName", myDefault(mine(buses, u)).get("busNo"));
        return obj("user", user, "driverRoles", roles);
    }

    // ---- buses and lines ----

    private static JsonObject checkLine(JsonObject line) {
        line.remove("isChoosed");
        if (!line.has("name") || line.get("name").getAsString().trim().isEmpty()) throw new Fail("01", "请输入线路名称");
        if (!line.has("stations") || line.getAsJsonArray("stations").size() < 2) throw new Fail("01", "线路至少需要两个站点");
        for (JsonElement s : line.getAsJsonArray("stations")) s.getAsJsonObject().remove("selected");
        return line;
    }

    private JsonObject checkBus(JsonObject bus) {
        String busNo = bus.has("busNo") ? bus.get("busNo").getAsString().trim() : "";
        if (busNo.isEmpty()) throw new Fail("01", "请输入车牌号");
        long id = bus.has("id") ? bus.get("id").getAsLong() : 0;
        if (buses.stream().anyMatch(o -> o.get("busNo").getAsString().equalsIgnoreCase(busNo) && o.get("id").getAsLong() != id)) {
            throw new Fail("01", "该车牌号已存在");
        }
        return bus;
    }

    /** saveOrUpdate: id 0 (or none) adds, otherwise replaces the user's item; def 1 makes it the user's default. */
    private Object save(List<JsonObject> list, JsonObject u, JsonObject item) {
        long id = item.has("id") ? item.get("id").getAsLong() : 0;
        JsonObject old = find(mine(list, u), "id", String.valueOf(id));
        if (id != 0 && old == null) throw new Fail("01", "要修改的记录不存在");
        if (id == 0) item.addProperty("id", id = ++nextId);
        item.add("userId", u.get("userId"));
        if (item.has("def") && item.get("def").getAsInt() == 1) mine(list, u).forEach(o -> o.addProperty("def", 0));
        if (old != null) list.set(list.indexOf(old), item);
        else list.add(item);
        keepDefault(list, u);
        return obj("state", 1, "saveState", obj("state", 1, "id", id));
    }

    /** del: state 1 when removed, state 0 when the id is not the user's (the app shows "delete failed"). */
    private Object delete(List<JsonObject> list, JsonObject u, Req r) {
        JsonObject item = find(mine(list, u), "id", String.valueOf(r.lng("id")));
        if (item == null) return obj("state", 0);
        if (deps.values().stream().anyMatch(d -> d.ended == 0 && (list == buses ? d.busId : d.lineId) == r.lng("id"))) {
            throw new Fail("01", "发车中，不能删除");
        }
        list.remove(item);
        keepDefault(list, u);
        return obj("state", 1);
    }

    /** line/def: with id, makes that line the default; answers {"defInfo":{"line":Line}} ({"defInfo":{}} without lines). */
    private Object defaultLine(Req r) {
        List<JsonObject> mine = mine(lines, user(r));
        if (r.str("id") != null) {
            JsonObject line = find(mine, "id", String.valueOf(r.lng("id")));
            if (line == null) throw new Fail("01", "线路不存在");
            mine.forEach(o -> o.addProperty("def", o == line ? 1 : 0));
        }
        return obj("defInfo", mine.isEmpty() ? new JsonObject() : obj("line", view(myDefault(mine))));
    }

    private static void keepDefault(List<JsonObject> list, JsonObject u) {
        List<JsonObject> mine = mine(list, u);
        if (!mine.isEmpty()) myDefault(mine).addProperty("def", 1);
    }

    private static JsonObject myDefault(List<JsonObject> mine) {
        return mine.stream().filter(o -> o.has("def") && o.get("def").getAsInt() == 1).findFirst().orElse(mine.get(0));
    }

    /** comm/search: stations (the seed's and those on lines) whose name or address holds "key", nearest to lat/lng first, at most 20. */
    private Object search(Req r) {
        user(r);
        String key = r.str("key") == null ? "" : r.str("key");
        Map<String, JsonObject> found = new LinkedHashMap<>();
        List<JsonObject> pool = new ArrayList<>(stations);
        for (JsonObject line : lines) for (JsonElement s : line.getAsJsonArray("stations")) pool.add(s.getAsJsonObject());
        for (JsonObject s : pool) {
            if (!s.has("name") || !s.has("lat") || !s.has("lng")) continue;
            String text = s.get("name").getAsString() + (s.has("address") ? s.get("address").getAsString() : "");
            if (text.contains(key)) found.putIfAbsent(s.get("name").getAsString(), s);
        }
        List<JsonObject> result = new ArrayList<>(found.values());
        if (r.str("lat") != null && r.str("lng") != null) {
            result.sort(Comparator.comparingDouble(s -> metres(r, s)));
        }
        return obj("searchRes", views(result.subList(0, Math.min(20, result.size()))));
    }

    // ---- departures ----

    private Dep active(JsonObject u) {
        return deps.values().stream().filter(d -> d.ended == 0 && d.userId.equals(u.get("userId").getAsString())).findFirst().orElse(null);
    }

    /** {"lastDepart":{minutes since start,..}} while a departure is running, else {}. */
    private Object lastDepart(Req r) {
        Dep d = active(user(r));
        return d == null ? null : obj("lastDepart", obj("minutes", (System.currentTimeMillis() - d.started) / 60_000, "depId", d.depId,
                "lineId", d.lineId, "lineName", d.lineName, "busId", d.busId, "busNo", d.busNo, "departTime", d.departTime));
    }

    /** {"shortBusLineInfo":{"buses":[{busId,busNo}],"lines":[{lineId,lineName,classesList:[{id,time}]}]}}: a class each hour from the first to the last. */
    private Object departInfo(Req r) {
        JsonObject u = user(r);
        JsonArray busList = new JsonArray(), lineList = new JsonArray();
        for (JsonObject b : mine(buses, u)) busList.add(obj("busId", b.get("id"), "busNo", b.get("busNo")));
        for (JsonObject l : mine(lines, u)) {
            JsonArray classes = new JsonArray();
            try {
                for (int m = minutes(l, "firstVehicleHour"); m <= minutes(l, "finalVehicleHour"); m += 60) {
                    String time = String.format("%02d:%02d", m / 60, m % 60);
                    classes.add(obj("id", time, "time", time));
                }
            } catch (RuntimeException noHours) {
                // no usable hours, no classes
            }
            lineList.add(obj("lineId", l.get("id"), "lineName", l.get("name"), "classesList", classes));
        }
        return obj("shortBusLineInfo", obj("buses", busList, "lines", lineList));
    }

    private static int minutes(JsonObject line, String key) {
        String[] f = line.get(key).getAsString().split(":");
        return Integer.parseInt(f[0].trim()) * 60 + Integer.parseInt(f[1].trim());
    }

    /** event 0 starts a departure (answers its depId), event 1 ends it (answers state 1). */
    private Object startOrEnd(Req r) {
        JsonObject u = user(r);
        String event = r.need("event", "缺少参数: event");
        if (event.equals("1")) {
            Dep d = r.str("depId") == null ? null : deps.get(r.lng("depId"));
            if (d == null || !d.userId.equals(u.get("userId").getAsString())) throw new Fail("01", "发车记录不存在");
            if (d.ended == 0) d.ended = System.currentTimeMillis();
            return obj("depId", d.depId, "state", 1);
        }
        if (!event.equals("0")) throw new Fail("01", "参数错误: event");
        if (active(u) != null) throw new Fail("01", "您还有未结束的发车");
        JsonObject bus = find(mine(buses, u), "id", String.valueOf(r.lng("busId"))), line = find(mine(lines, u), "id", String.valueOf(r.lng("lineId")));
        if (bus == null) throw new Fail("01", "车辆不存在");
        if (line == null) throw new Fail("01", "线路不存在");
        Dep d = new Dep();
        d.departTime = r.need("departTime", "请选择发车时间");
        d.depId = ++nextId;
        d.userId = u.get("userId").getAsString();
        d.busId = bus.get("id").getAsLong();
        d.busNo = bus.get("busNo").getAsString();
        d.lineId = line.get("id").getAsLong();
        d.lineName = line.get("name").getAsString();
        d.started = System.currentTimeMillis();
        deps.put(d.depId, d);
        return obj("depId", d.depId, "state", 0);
    }

    /** RealtimeData {"lineMeta":{"status":0,"version":<tag changes so far>,"tags":[nearest station],"extra":{}}}; 9000 once ended. */
    private Object realtime(Req r) {
        JsonObject u = user(r);
        Dep d = r.str("depId") == null ? null : deps.get(r.lng("depId"));
        if (d == null || d.ended != 0 || !d.userId.equals(u.get("userId").getAsString())) throw new Fail("9000", "发车已结束");
        d.count++;
        JsonArray tags = new JsonArray();
        JsonObject line = find(lines, "id", String.valueOf(d.lineId));
        if (line != null && r.str("lat") != null && r.str("lng") != null) {
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonElement e : line.getAsJsonArray("stations")) {
                double m = metres(r, e.getAsJsonObject());
                if (m < best) { best = m; nearest = e.getAsJsonObject(); }
            }
            if (nearest != null) tags.add(nearest.get("name"));
        }
        if (!tags.toString().equals(d.tags)) {  // a new version only when the tags change
            d.tags = tags.toString();
            d.version++;
        }
        return obj("lineMeta", obj("status", 0, "version", d.version, "tags", tags, "extra", new JsonObject()));
    }

    // ---- sharing, records, withdrawals, notices ----

    private Object qrCodes(JsonObject u) {
        String code = u.get("inviteCode").getAsString(), icon = server.base + "/img/share-icon.png";
        String driver = server.base + "/share/driver?inviteCode=" + code, client = server.base + "/share/passenger?inviteCode=" + code;
        return obj("driverQr", obj("icon", icon, "url", driver, "title", "邀请司机加入", "content", "扫码注册成为司机", "type", "link"),
                "dirverH5", obj("icon", icon, "url", driver, "title", "邀请司机加入", "content", "注册成为司机，邀请码 " + code, "type", "link"),
                "clientQr", obj("icon", icon, "url", client, "title", "邀请乘客乘车", "content", "扫码预约班车", "type", "link"),
                "clientH5", obj("icon", icon, "url", client, "title", "邀请乘客乘车", "content", "预约班车，邀请码 " + code, "type", "link"));
    }

    private static String ownMobile(JsonObject u, Req r) {
        String mobile = u.get("mobile").getAsString();
        if (r.str("mobile") != null && !r.str("mobile").equals(mobile)) throw new Fail("01", "手机号与账号不一致");
        return mobile;
    }

    /** draw.do withdraws the whole income (the app sends no amount); the record starts at status 1 (in progress). */
    private Object draw(Req r) {
        JsonObject u = user(r);
        String mobile = ownMobile(u, r), name = r.need("name", "请输入真实姓名"), account = r.need("payAccount", "请输入收款账号");
        if (u.get("income").getAsInt() <= 0) throw new Fail("01", "暂无可提现金额");
        server.checkSms(mobile, r.str("verifyCode"));
        draws.add(0, obj("userId", u.get("userId"), "name", name, "payAccount", account, "money", u.get("income"), "status", 1,
                "createTime", System.currentTimeMillis()));
        u.addProperty("income", 0);
        return null;
    }

    /** One page (pageNo from 1, pageSize default 20), newest first. */
    private static JsonArray page(List<JsonObject> all, Req r) {
        int size = Math.max(1, r.num("pageSize", 20)), from = (Math.max(1, r.num("pageNo", 1)) - 1) * size;
        return views(from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size)));
    }

    String noticePage() {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>通知</title></head><body><ul>");
        for (JsonObject n : notices) {
            html.append("<li>").append(n.get("title").getAsString()).append(" ").append(StubServer.time(n.get("time").getAsLong())).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    // ---- helpers ----

    private static List<JsonObject> mine(List<JsonObject> list, JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (o.get("userId").equals(u.get("userId"))) out.add(o);
        return out;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        return list.stream().filter(o -> value != null && o.has(key) && o.get(key).getAsString().equals(value)).findFirst().orElse(null);
    }

    /** From the request's lat/lng to a station's. */
    private static double metres(Req r, JsonObject s) {
        return StubServer.distance(r.dbl("lat"), r.dbl("lng"), s.get("lat").getAsDouble(), s.get("lng").getAsDouble());
    }

    private static JsonObject view(JsonObject o) {
        JsonObject copy = o.deepCopy();
        copy.remove("userId");
        return copy;
    }

    private static JsonArray views(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        list.forEach(o -> out.add(view(o)));
        return out;
    }
}
