// Stand-in backend for tests and tries: the reactive-driver (on-demand bus) endpoints under /reactive-driver/,
// with drivers, areas, buses, stops and orders from seed.json kept in memory and changed by the requests.
package server;

import com.google.gson.*;

import java.util.*;
import java.util.function.Predicate;

import static server.StubServer.*;

final class ReactiveDriver {
    static final class Driver { long driverId, curBusId, curAreaId; String phone, driverName, cityId; boolean workStatus; double lat, lng; }
    static final class Area { long areaId; String name, cityId; }
    static final class Bus { long busId; String busLicense, cityId; }
    static final class Stop { long id; String name; double lat, lng; }
    static final class Order {
        long orderId, driverId, startStopId, endStopId, created, changed;
        String state, userPhone;
        int passengerNum, actualPrice;
        double ticketPrice;
    }

    /** Order state -> the orderType each order carries: new 4, waiting to board 2, aboard 1, cancelled by the passenger 5, closed 3, done 6. */
    private static final Map<String, Integer> TYPE = Map.of("new", 4, "waiting", 2, "aboard", 1, "cancelled", 5, "closed", 3, "done", 6);

    /**
     * order/updateStatus status -> {state it applies to, new state}. From the new-order dialog: 1 agree, 11 timeout,
     * 98 "know", 2 refuse; from the list: 3 refuse, 4 aboard, 5 no passenger, 6 got off; 8 acknowledges a cancellation.
     */
    private static final Map<Integer, String[]> MOVES = Map.of(1, new String[]{"new", "waiting"}, 11, new String[]{"new", "waiting"},
            98, new String[]{"new", "waiting"}, 2, new String[]{"new", "closed"}, 3, new String[]{"waiting", "closed"},
            4, new String[]{"waiting", "aboard"}, 5, new String[]{"waiting", "closed"}, 6, new String[]{"aboard", "done"},
            8, new String[]{"cancelled", "closed"});

    private final StubServer server;
    private final Map<Long, Driver> drivers = new LinkedHashMap<>();
    private final Map<Long, Area> areas = new LinkedHashMap<>();
    private final Map<Long, Bus> buses = new LinkedHashMap<>();
    private final Map<Long, Stop> stops = new LinkedHashMap<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final JsonObject config;

    ReactiveDriver(StubServer server, JsonObject seed) {
        this.server = server;
        config = seed.getAsJsonObject("config");
        for (JsonElement e : seed.getAsJsonArray("drivers")) { Driver d = GSON.fromJson(e, Driver.class); drivers.put(d.driverId, d); }
        for (JsonElement e : seed.getAsJsonArray("areas")) { Area a = GSON.fromJson(e, Area.class); areas.put(a.areaId, a); }
        for (JsonElement e : seed.getAsJsonArray("buses")) { Bus b = GSON.fromJson(e, Bus.class); buses.put(b.busId, b); }
        for (JsonElement e : seed.getAsJsonArray("stops")) { Stop s = GSON.fromJson(e, Stop.class); stops.put(s.id, s); }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            Order o = GSON.fromJson(e, Order.class);
            o.created = o.changed = StubServer.ago(e.getAsJsonObject());
            orders.put(o.orderId, o);
        }
    }

    void register(Map<String, Handler> routes) {
        String p = "/reactive-driver";
        routes.put(p + "/user/requestVerifyCode", r -> { server.sendSms(byPhone(r).phone); return null; });
        routes.put(p + "/user/login", r -> {
            Driver d = byPhone(r);
            server.checkSms(d.phone, r.str("verifyCode"));
            return info(d);
        });
        routes.put(p + "/user/getWorkStatus", r -> info(driver(r)));
        routes.put(p + "/bus/config", r -> { driver(r); return config; });
        routes.put(p + "/bus/usableBuses", this::usableBuses);
        routes.put(p + "/user/startWork", this::startWork);
        routes.put(p + "/user/stopWork", r -> { driver(r).workStatus = false; return null; });
        routes.put(p + "/order/list", this::list);
        routes.put(p + "/order/updateStatus", r -> {
            Order o = order(r);
            String[] move = MOVES.get(r.num("status", -1));
            if (move == null) throw new Fail("01", "不支持的订单操作: " + r.str("status"));
            return moveTo(o, move[0].equals(o.state), move[1]);
        });
        routes.put(p + "/order/recover", r -> {  // undo boarding, or reopen a closed order
            Order o = order(r);
            return moveTo(o, o.state.equals("aboard") || o.state.equals("closed"), "waiting");
        });
        routes.put(p + "/bus/uploadGps", r -> {
            Driver d = driver(r);
            d.lat = r.dbl("lat");
            d.lng = r.dbl("lng");
            return null;
        });
        routes.put(p + "/bus/getStationDistance", this::stationDistance);
    }

    /** Reactive drivers are set up by the operator, so a phone that is not in the seed is refused (no account is made). */
    private Driver byPhone(Req r) {
        String phone = r.need("phone", "请输入手机号");
        for (Driver d : drivers.values()) if (d.phone.equals(phone)) return d;
        throw new Fail("01", "该手机号未开通司机账号，请联系运营人员");
    }

    /** The driver named by driverId; an unknown one gets status 999, which sends the app back to login. */
    private Driver driver(Req r) {
        Driver d = r.str("driverId") == null ? null : drivers.get(r.lng("driverId"));
        if (d == null) throw new Fail("999", "账号已失效，请重新登录");
        return d;
    }

    private Order order(Req r) {
        Driver d = driver(r);
        Order o = orders.get(r.lng("orderId"));
        if (o == null || o.driverId != d.driverId) throw new Fail("01", "订单不存在");
        return o;
    }

    private Object moveTo(Order o, boolean allowed, String state) {
        if (!allowed) throw new Fail("01", "订单状态已变化，请刷新后再试");
        o.state = state;
        o.changed = System.currentTimeMillis();
        return null;
    }

    /** CurrentDriverInfo {"user":DriverProfile,"curBus":BusInfo,"curArea":AreaInfo}. */
    private JsonObject info(Driver d) {
        Bus b = buses.get(d.curBusId);
        Area a = areas.get(d.curAreaId);
        return obj("user", obj("phone", d.phone, "driverId", d.driverId, "driverName", d.driverName, "cityId", d.cityId, "workStatus", d.workStatus),
                "curBus", b == null ? null : obj("busId", b.busId, "busLicense", b.busLicense),
                "curArea", a == null ? null : obj("areaId", a.areaId, "name", a.name));
    }

    private boolean usedByOther(Bus b, Driver d) {
        return drivers.values().stream().anyMatch(o -> o != d && o.workStatus && o.curBusId == b.busId);
    }

    /**
     * The city's areas, and its buses not on duty with another driver. "phone" is the licence text typed in the app
     * (the common params carry the driver's own phone, which filters nothing).
     */
    private Object usableBuses(Req r) {
        Driver d = driver(r);
        String city = r.str("cityId") != null ? r.str("cityId") : d.cityId;
        String key = r.str("phone") == null || r.str("phone").equals(d.phone) ? "" : r.str("phone").toUpperCase();
        JsonArray busList = new JsonArray(), areaList = new JsonArray();
        for (Bus b : buses.values()) {
            if (b.cityId.equals(city) && !usedByOther(b, d) && b.busLicense.toUpperCase().contains(key)) {
                busList.add(obj("busId", b.busId, "busLicense", b.busLicense));
            }
        }
        for (Area a : areas.values()) if (a.cityId.equals(city)) areaList.add(obj("areaId", a.areaId, "name", a.name));
        return obj("buses", busList, "areas", areaList);
    }

    private Object startWork(Req r) {
        Driver d = driver(r);
        Bus b = buses.get(r.lng("busId"));
        Area a = areas.get(r.lng("areaId"));
        if (b == null || !b.cityId.equals(d.cityId)) throw new Fail("01", "车辆不存在");
        if (a == null || !a.cityId.equals(d.cityId)) throw new Fail("01", "区域不存在");
        if (usedByOther(b, d)) throw new Fail("01", "该车辆已被其他司机使用");
        d.workStatus = true;
        d.curBusId = b.busId;
        d.curAreaId = a.areaId;
        return null;
    }

    /** orderType: panel tabs 0 processing, 1 aboard, 2 not aboard, 3 closed; patrol 4 new, 5 cancelled; 7 done between the dates. */
    private Object list(Req r) {
        Driver d = driver(r);
        String from = day(r.str("startDate")), to = day(r.str("endDate"));
        Predicate<Order> filter;
        switch (r.num("orderType", -1)) {
            case 0: filter = o -> o.state.equals("waiting") || o.state.equals("aboard"); break;
            case 1: filter = o -> o.state.equals("aboard"); break;
            case 2: filter = o -> o.state.equals("waiting"); break;
            case 3: filter = o -> o.state.equals("closed"); break;
            case 4: filter = o -> o.state.equals("new"); break;
            case 5: filter = o -> o.state.equals("cancelled"); break;
            case 7: filter = o -> o.state.equals("done") && (from == null || StubServer.time(o.created).compareTo(from) >= 0)
                    && (to == null || StubServer.time(o.created).substring(0, 10).compareTo(to) <= 0); break;
            default: throw new Fail("01", "不支持的订单类型: " + r.str("orderType"));
        }
        JsonArray list = new JsonArray();
        orders.values().stream().filter(o -> o.driverId == d.driverId && filter.test(o))
                .sorted(Comparator.comparingLong(o -> o.created)).forEach(o -> list.add(json(o, d)));
        return obj("orders", list);
    }

    /** "2025-6-1" or "2025-06-01" -> "2025-06-01". */
    private static String day(String date) {
        if (date == null) return null;
        try {
            String[] f = date.split("-");
            return String.format("%04d-%02d-%02d", Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
        } catch (RuntimeException e) {
            throw new Fail("01", "日期格式错误: " + date);
        }
    }

    /** A BusOrder: waitTime is minutes since the order was made, travelTime minutes since boarding. */
    private JsonObject json(Order o, Driver d) {
        Stop s = stops.get(o.startStopId), e = stops.get(o.endStopId);
        Bus b = buses.get(d.curBusId);
        long now = System.currentTimeMillis();
        return obj("orderId", o.orderId, "orderType", TYPE.get(o.state), "passengerNum", o.passengerNum, "actualPrice", o.actualPrice,
                "ticketPrice", o.ticketPrice, "userPhone", o.userPhone, "busId", b == null ? 0 : b.busId, "busLicense", b == null ? null : b.busLicense,
                "cityId", d.cityId, "createTime", StubServer.time(o.created), "gpsType", "gcj",
                "startStopId", s.id, "startStopName", s.name, "startStopLat", s.lat, "startStopLng", s.lng,
                "endStopId", e.id, "endStopName", e.name, "endStopLat", e.lat, "endStopLng", e.lng,
                "waitTime", (now - o.created) / 60_000, "travelTime", o.state.equals("aboard") ? (now - o.changed) / 60_000 : 0);
    }

    /** Body {"driverId":..,"stations":"id,lng,lat:id,lng,lat"} -> {"stationDistanceMap":{"from:to":metres}} for every ordered pair. */
    private Object stationDistance(Req r) {
        JsonObject body = r.json();
        if (!body.has("driverId") || !drivers.containsKey(body.get("driverId").getAsLong())) throw new Fail("999", "账号已失效，请重新登录");
        Map<String, double[]> points = new LinkedHashMap<>();  // id -> {lng, lat}
        try {
            for (String s : body.get("stations").getAsString().split(":")) {
                String[] f = s.split(",");
                if (!s.isBlank()) points.put(String.valueOf(Long.parseLong(f[0].trim())), new double[]{Double.parseDouble(f[1]), Double.parseDouble(f[2])});
            }
        } catch (RuntimeException e) {
            throw new Fail("01", "站点格式错误");
        }
        JsonObject map = new JsonObject();
        points.forEach((a, p) -> points.forEach((b, q) -> {
            if (!a.equals(b)) map.addProperty(a + ":" + b, StubServer.distance(p[1], p[0], q[1], q[0]));
        }));
        return obj("stationDistanceMap", map);
    }

    long offer(long driverId, long startStopId, long endStopId, int passengers, String userPhone) {
        if (!drivers.containsKey(driverId) || !stops.containsKey(startStopId) || !stops.containsKey(endStopId)) {
            throw new IllegalArgumentException("unknown driver or stop");
        }
        long id = orders.keySet().stream().mapToLong(Long::longValue).max().orElse(0) + 1;
        Order o = GSON.fromJson(obj("orderId", id, "driverId", driverId, "startStopId", startStopId, "endStopId", endStopId,
                "passengerNum", passengers, "userPhone", userPhone, "state", "new"), Order.class);
        o.created = o.changed = System.currentTimeMillis();
        orders.put(o.orderId, o);
        return o.orderId;
    }

    void cancel(long orderId) {
        Order o = orders.get(orderId);
        if (o == null || !(o.state.equals("new") || o.state.equals("waiting"))) {
            throw new IllegalArgumentException("no new or waiting order " + orderId);
        }
        o.state = "cancelled";
        o.changed = System.currentTimeMillis();
    }

    void closeAll(long driverId) {
        for (Order o : orders.values()) {
            if (o.driverId == driverId && !o.state.equals("done")) {
                o.state = "closed";
            }
        }
    }
}
