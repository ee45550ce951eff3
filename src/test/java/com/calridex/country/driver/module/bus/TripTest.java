/*
 * Runs whole trips end to end against SERVER's "/openPlatform" API. `call` and its helpers sign
 * in, end any running departure, fetch buses and lines, and start or end departures over HTTP. The
 * UI is driven with Robolectric. `openTrip` creates `RoutingService` first and registers its
 * binder, so the trip screen binds to it, then delivers the start the screen asked for.
 * `fixesUntil` feeds GPS fixes and moves the main looper until reports reach the server.
 * Assertions count `SERVER.requests()` from an index taken just before each action. Most tests end
 * their departure with event=1 before returning.
 */
package com.calridex.country.driver.module.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calridex.country.driver.AppTest;
import com.calridex.country.driver.SplashActivity;
import com.calridex.country.driver.api.model.BusInfo2;
import com.calridex.country.driver.api.model.DriverUser;
import com.calridex.country.driver.module.bus.widget.QrCodeDialog;
import com.calridex.country.driver.module.user.AccountHelper;
import com.calridex.country.driver.module.user.AccountManager;
import com.calridex.driver.standard.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Trips of the open platform: start (driver types 0/1 and -1), the running trip, stop, spoken messages. */
public class TripTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<RoutingService> service;

    /** The system ends a trip's service with the process; its location client polls on timers. */
    @After
    public void endService() {
        if (service != null) service.destroy();
    }

    // ---- helpers ----

    /** A GET on the stand-in server as the signed-in user; the reply's data. */
    private static JsonObject call(String pathAndQuery, DriverUser user) throws Exception {
        // User parameters go after "?" or "&" depending on whether the path already has a query.
        // "/dep/lastDep" becomes "/openPlatform/dep/lastDep?userId=..&secret=..", and a null user
        // adds nothing.
        String url = SERVER.url() + "/openPlatform" + pathAndQuery
                + (user == null ? "" : (pathAndQuery.contains("?") ? "&" : "?") + "userId=" + user.getUserId() + "&secret=" + user.getSecret());
        try (InputStreamReader in = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
            // Only the reply's "data" object is returned; callers then take their own member out
            // of it.
            return new Gson().fromJson(in, JsonObject.class).getAsJsonObject("data");
        }
    }

    /** Signs in with an SMS code, as the login screen does, with no trip of this driver still running. */
    private DriverUser signIn(String phone) throws Exception {
        // The code must be sent first so that `lastSmsCode` has a code for this phone to log in
        // with.
        call("/sms/sendCode?mobile=" + phone, null);
        JsonObject data = call("/user/login?mobile=" + phone + "&verifyCode=" + SERVER.lastSmsCode(phone), null);
        DriverUser user = new Gson().fromJson(data.get("user"), DriverUser.class);
        AccountManager.getInstance(app).saveAccount(user);
        // "lastDepart" is null when the driver has no earlier trip; otherwise it is ended with
        // event=1, so each test starts with no running departure.
        JsonObject last = call("/dep/lastDep", user).getAsJsonObject("lastDepart");
        if (last != null) {
            call("/dep/startOrEnd?event=1&depId=" + last.get("depId").getAsLong(), user);
        }
        return user;
    }

    /** The driver's buses and lines as the panel gets them: {"buses":[..],"lines":[..]}. */
    private static JsonObject choices(DriverUser user) throws Exception {
        return call("/dep/getInfo", user).getAsJsonObject("shortBusLineInfo");
    }

    private static JsonObject first(JsonObject choices, String list) {
        // Takes element 0 of the named array; an empty list throws instead of returning null.
        return choices.getAsJsonArray(list).get(0).getAsJsonObject();
    }

    /** A trip started on the server on the driver's first bus and line, and the intent that opens its screen. */
    private Intent tripOnFirstLine(DriverUser user) throws Exception {
        JsonObject choices = choices(user), bus = first(choices, "buses"), line = first(choices, "lines");
        // event=0 starts a departure; "09%3A00" is "09:00" URL-encoded, and the reply carries the
        // new "depId".
        long depId = call("/dep/startOrEnd?event=0&departTime=09%3A00&busId=" + bus.get("busId").getAsLong()
                + "&lineId=" + line.get("lineId").getAsLong(), user).get("depId").getAsLong();
        Intent intent = new Intent(app, RoutingActivity.class);
        // The departure id travels as a string, together with the line id and name, which are the
        // extras the panel's own trip intent is checked for.
        LineIntents.putDepartureId(intent, String.valueOf(depId));
        LineIntents.putLineId(intent, line.get("lineId").getAsString());
        LineIntents.putLineName(intent, line.get("lineName").getAsString());
        return intent;
    }

    /** The first station of the trip's line: {lat, lng}. */
    private static double[] firstStation(DriverUser user, Intent trip) throws Exception {
        for (com.google.gson.JsonElement line : call("/line/list", user).getAsJsonObject("lines").getAsJsonArray("list")) {
            // Lines are matched by comparing their "id" as a string with the intent's line id; the
            // first station gives latitude then longitude.
            if (line.getAsJsonObject().get("id").getAsString().equals(LineIntents.getLineId(trip))) {
                JsonObject station = line.getAsJsonObject().getAsJsonArray("stations").get(0).getAsJsonObject();
                return new double[]{station.get("lat").getAsDouble(), station.get("lng").getAsDouble()};
            }
        }
        throw new AssertionError("no line " + LineIntents.getLineId(trip));
    }

    private static int requestsSince(int from, String path) {
        List<String> all = SERVER.requests();
        // Counts only requests made after index `from`, which callers take as
        // `SERVER.requests().size()` just before acting, so earlier traffic never counts.
        return (int) all.subList(from, all.size()).stream().filter(r -> r.contains(path)).count();
    }

    /** The count of each location report since then, in order. */
    private static List<Integer> reportCounts(int from) {
        List<String> all = SERVER.requests();
        return all.subList(from, all.size()).stream().filter(r -> r.contains("/dep/realtimeData"))
                .map(r -> Integer.valueOf(r.replaceAll(".*[?&]count=(\\d+).*", "$1"))).collect(Collectors.toList());
    }

    private static String lastRequest(String path) {
        List<String> all = SERVER.requests();
        // Searches from the newest request backwards, so the latest matching request wins.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).contains(path)) return all.get(i);
        }
        return null;
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        waitFor(() -> true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The panel of a signed-in driver, once its buses and lines have arrived. */
    private PanelHostActivity panel() {
        int from = SERVER.requests().size();
        PanelHostActivity panel = Robolectric.buildActivity(PanelHostActivity.class).setup().get();
        // Waits for at least two "/dep/getInfo" requests and one "/user/get" made since this panel
        // was built, before any test taps it.
        waitFor(() -> requestsSince(from, "/dep/getInfo") >= 2 && requestsSince(from, "/user/get") >= 1);
        waitFor(() -> true);
        return panel;
    }

    /** Taps a choice of the panel until its picker shows: the buses and lines may still be on the way. */
    private static Dialog picker(PanelHostActivity panel, int id) {
        // The click is repeated on each check until the latest dialog is showing, since the picker
        // opens only once its data is there.
        waitFor(() -> {
            panel.findViewById(id).performClick();
            return dialog() != null && dialog().isShowing();
        });
        return dialog();
    }

    /** Picks the first plate, line and time and confirms: the trip is asked for. */
    private void pickAndConfirm(PanelHostActivity panel) {
        // Order matters: plate, then line, then time, because the time choice needs a line first
        // (see `missingChoicesAreNamedInOrder`).
        tap(picker(panel, R.id.cll_select_bus_license), R.id.cll_bus_license_select);
        tap(picker(panel, R.id.cll_select_line), R.id.cll_line_select);
        tap(picker(panel, R.id.cll_select_bus_time), R.id.cll_bus_time_select);
        // The start button opens a confirmation dialog, and confirming it sends the start request.
        panel.findViewById(R.id.cll_start_operate_other_driver).performClick();
        tap(dialog(), R.id.cll_confirm);
    }

    /**
     * The trip screen the intent opens, with the service it binds and starts created as the system
     * would: the bind gets the service's own binder.
     */
    private RoutingActivity openTrip(Intent intent) {
        // A copy of the trip intent pointed at `RoutingService`, so the service sees the same
        // extras the screen passes.
        Intent bind = new Intent(intent).setComponent(new ComponentName(app, RoutingService.class));
        service = Robolectric.buildService(RoutingService.class, bind).create();
        // Registering the created service's own binder makes the screen's `bindService` connect to
        // this instance rather than a new one.
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), service.get().onBind(bind));
        RoutingActivity trip = Robolectric.buildActivity(RoutingActivity.class, intent).setup().get();
        // Takes the start the screen asked for and checks that it carries the same departure id
        // before delivering it as the first start command.
        Intent started = startedService(RoutingService.class);
        assertEquals(LineIntents.getDepartureId(intent), LineIntents.getDepartureId(started));
        service.withIntent(started).startCommand(0, 1);
        return trip;
    }

    /** The next start of that service the app asked for, or null; the location client's own are passed over. */
    private Intent startedService(Class<?> type) {
        // Each non-matching start taken on the way is consumed and dropped, so a later call sees
        // only newer starts.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (next.getComponent().getClassName().equals(type.getName())) return next;
        }
        return null;
    }

    /**
     * GPS fixes at one place, as the device reports them, until the condition holds; the location
     * client polls on timers, so the clock moves on half a second a fix.
     */
    private void fixesUntil(double lat, double lng, BooleanSupplier condition) {
        // Capped at 60 fixes, which is 30 seconds of looper time at 500 ms a fix.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("condition not met in 60 fixes", i < 60);
            reportFix(lat, lng);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            long end = System.currentTimeMillis() + 50;
            // After each fix, waits up to 50 ms of real time for the condition, so the HTTP report
            // can reach the server.
            waitFor(() -> System.currentTimeMillis() > end || condition.getAsBoolean());
        }
    }

    private void allowLocation() {
        // Both fine and coarse permissions are granted and GPS is enabled; tests that need
        // location reports call this before opening the trip.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    // ---- start a trip, driver type 0/1 ----

    @Test
    public void scheduledDriverPicksPlateLineAndTimeAndStartsTrip() throws Exception {
        DriverUser user = signIn("13900000001");
        JsonObject choices = choices(user), bus = first(choices, "buses"), line = first(choices, "lines");
        // The first entry of "classesList" is the time the picker's first choice should send.
        String time = line.getAsJsonArray("classesList").get(0).getAsJsonObject().get("time").getAsString();
        PanelHostActivity panel = panel();
        // Taken after the panel is built, so its "/dep/getInfo" loads are outside the counts that
        // follow.
        int from = SERVER.requests().size();
        pickAndConfirm(panel);
        waitFor(() -> shadowOf(panel).peekNextStartedActivity() != null);
        Intent trip = shadowOf(panel).getNextStartedActivity();
        assertEquals(1, requestsSince(from, "/dep/startOrEnd"));
        String start = lastRequest("/dep/startOrEnd");
        // The time is compared URL-encoded: for example, "09:00" is expected as
        // "departTime=09%3A00".
        assertTrue(start, start.contains("event=0") && start.contains("busId=" + bus.get("busId").getAsLong())
                && start.contains("lineId=" + line.get("lineId").getAsLong()) && start.contains("departTime=" + time.replace(":", "%3A")));
        assertEquals(RoutingActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals(line.get("lineId").getAsString(), LineIntents.getLineId(trip));
        assertEquals(line.get("lineName").getAsString(), LineIntents.getLineName(trip));
        assertNotNull(LineIntents.getDepartureId(trip));

        // the selection is shown again on the next panel
        PanelHostActivity again = panel();
        waitFor(() -> text(again, R.id.cll_bus_license).equals(bus.get("busNo").getAsString()));
        assertEquals(line.get("lineName").getAsString(), text(again, R.id.cll_line_name));
        assertEquals(time, text(again, R.id.cll_bus_time));
        call("/dep/startOrEnd?event=1&depId=" + LineIntents.getDepartureId(trip), user);
    }

    @Test
    public void runningLastTripIsToldAndNoNewTripStarts() throws Exception {
        DriverUser user = signIn("13900000001");
        // A departure is started over HTTP first, so the panel's own start attempt finds it still
        // running.
        Intent running = tripOnFirstLine(user);
        PanelHostActivity panel = panel();
        int from = SERVER.requests().size();
        pickAndConfirm(panel);
        waitFor(() -> String.valueOf(lastTip()).startsWith("上次发车尚未结束"));
        waitFor(() -> true);
        // The start is refused before any request: no start is sent and no trip screen opens.
        assertEquals(0, requestsSince(from, "/dep/startOrEnd"));
        assertNull(shadowOf(panel).getNextStartedActivity());
        call("/dep/startOrEnd?event=1&depId=" + LineIntents.getDepartureId(running), user);
    }

    @Test
    public void missingChoicesAreNamedInOrder() throws Exception {
        signIn("13900000001");
        PanelHostActivity panel = panel();
        // Each press of the start button shows a tip for the first choice still missing, checked
        // as plate, then line, then time.
        panel.findViewById(R.id.cll_start_operate_other_driver).performClick();
        assertEquals("请选择车牌", lastTip());
        // Opening the time picker before a line is chosen gives its own tip instead of a picker.
        panel.findViewById(R.id.cll_select_bus_time).performClick();
        assertEquals("请先选择线路", lastTip());
        tap(picker(panel, R.id.cll_select_bus_license), R.id.cll_bus_license_select);
        panel.findViewById(R.id.cll_start_operate_other_driver).performClick();
        assertEquals("请选择线路", lastTip());
        tap(picker(panel, R.id.cll_select_line), R.id.cll_line_select);
        panel.findViewById(R.id.cll_start_operate_other_driver).performClick();
        assertEquals("请选择班次时间", lastTip());
    }

    // ---- start a trip, driver type -1 ----

    @Test
    public void driverWithoutScheduleStartsOnDefaultLineOrChosenBus() throws Exception {
        DriverUser user = signIn("13900000002");
        // This driver starts on the default line from "/line/def", not on a picked schedule.
        JsonObject line = call("/line/def", user).getAsJsonObject("defInfo").getAsJsonObject("line");
        JsonObject bus = null;
        for (com.google.gson.JsonElement each : call("/bus/list", user).getAsJsonObject("buses").getAsJsonArray("list")) {
            // Keeps the bus whose "def" is 1; if several match, the last one wins, and if none
            // does, `bus` stays null.
            if (each.getAsJsonObject().get("def").getAsInt() == 1) bus = each.getAsJsonObject();
        }
        String busNo = bus.get("busNo").getAsString();
        long busId = bus.get("id").getAsLong();
        PanelHostActivity panel = panel();
        // This driver's start button opens `BusStartActivity` rather than the picker flow.
        panel.findViewById(R.id.cll_start_operate).performClick();
        waitFor(() -> shadowOf(panel).peekNextStartedActivity() != null);
        Intent next = shadowOf(panel).getNextStartedActivity();
        assertEquals(BusStartActivity.class.getName(), next.getComponent().getClassName());

        BusStartActivity start = Robolectric.buildActivity(BusStartActivity.class, next).setup().get();
        waitFor(() -> text(start, R.id.name_bus).equals(busNo));
        assertEquals(line.get("name").getAsString(), text(start, R.id.name_line));

        // change the bus: the bus list answers with the chosen one
        start.findViewById(R.id.choose_bus).performClick();
        Intent choose = shadowOf(start).getNextStartedActivity();
        assertEquals(BusManagerActivity.class.getName(), choose.getComponent().getClassName());
        // The returned bus gets a changed number but keeps its id, so the screen shows the new
        // number while the request still sends the old busId.
        bus.addProperty("busNo", busNo + " 新");
        BusInfo2 chosen = new Gson().fromJson(bus, BusInfo2.class);
        // Delivers the bus list's result as if the driver had picked this bus there.
        shadowOf(start).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("bus", chosen));
        assertEquals(busNo + " 新", text(start, R.id.name_bus));

        int from = SERVER.requests().size();
        start.findViewById(R.id.confirm_btn).performClick();
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        String request = lastRequest("/dep/startOrEnd");
        assertTrue(request, requestsSince(from, "/dep/startOrEnd") == 1 && request.contains("event=0")
                && request.contains("busId=" + busId) && request.contains("lineId=" + line.get("id").getAsLong()));
        Intent trip = shadowOf(start).getNextStartedActivity();
        assertEquals(RoutingActivity.class.getName(), trip.getComponent().getClassName());
        assertEquals(line.get("name").getAsString(), LineIntents.getLineName(trip));
        call("/dep/startOrEnd?event=1&depId=" + LineIntents.getDepartureId(trip), user);
    }

    // ---- the running trip ----

    @Test
    public void runningTripReportsFixesShowsTagsAndStops() throws Exception {
        DriverUser user = signIn("13900000001");
        allowLocation();
        Intent intent = tripOnFirstLine(user);
        String depId = LineIntents.getDepartureId(intent), lineName = LineIntents.getLineName(intent);
        double[] at = firstStation(user, intent);
        RoutingActivity trip = openTrip(intent);
        // The title is the line name, a space, then the routing string.
        assertEquals(lineName + " " + app.getString(R.string.routing), text(trip, android.support.v4.R.id.title));

        int from = SERVER.requests().size();
        // Fixes are fed at the first station until a report with count 2 has been sent.
        fixesUntil(at[0], at[1], () -> reportCounts(from).contains(2));
        List<Integer> counts = reportCounts(from);
        // The first report after opening carries count 1, and counts never go down after that.
        assertEquals(1, (int) counts.get(0));
        for (int i = 1; i < counts.size(); i++) assertTrue(counts.toString(), counts.get(i) >= counts.get(i - 1));
        assertTrue(lastRequest("/dep/realtimeData").contains("depId=" + depId));
        RecyclerView messages = trip.findViewById(R.id.cll_private_messages_ry);
        // One message row appears from the answers to the reports.
        waitFor(() -> messages.getAdapter().getItemCount() == 1);

        // the ongoing notification, on its channel, opens the trip again
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The foreground notification's channel must exist on the manager.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        // Sending its immutable content intent starts the trip screen again with the same
        // departure id and line name.
        notification.contentIntent.send();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(RoutingActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(depId, LineIntents.getDepartureId(reopened));
        assertEquals(lineName, LineIntents.getLineName(reopened));

        // the QR code of the driver
        trip.findViewById(android.support.v4.R.id.right_icon).performClick();
        assertTrue(dialog() instanceof QrCodeDialog && dialog().isShowing());
        dialog().dismiss();

        // stop: confirm, event 1, the service stops and the screen closes
        trip.findViewById(R.id.page_back_btn).performClick();
        // Back asks for confirmation; confirming ends the departure with event=1, closes the
        // screen and stops the service.
        tap(dialog(), R.id.confirm);
        waitFor(trip::isFinishing);
        assertTrue(lastRequest("/dep/startOrEnd"), lastRequest("/dep/startOrEnd").contains("event=1")
                && lastRequest("/dep/startOrEnd").contains("depId=" + depId));
        assertEquals(RoutingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void driverOfType1SeesTheStationOfTheLatestReport() throws Exception {
        DriverUser user = signIn("13900000001");
        allowLocation();
        Intent intent = tripOnFirstLine(user);
        double[] at = firstStation(user, intent);
        // The type is changed only in the saved account, before the screen opens, so that the
        // screen reads type 1.
        user.setDriverType(1);
        AccountManager.getInstance(app).saveAccount(user);
        RoutingActivity trip = openTrip(intent);
        // For type 1 the flipper shows child 1, where the next station starts out as "--".
        assertEquals(1, ((ViewFlipper) trip.findViewById(R.id.cll_view_flipper)).getDisplayedChild());
        TextView next = trip.findViewById(R.id.cll_school_or_shuttle_next_station);
        // Fixes continue until a report's answer replaces the "--" placeholder.
        fixesUntil(at[0], at[1], () -> !next.getText().toString().equals("--"));
        assertTrue(next.getText().length() > 0);
        call("/dep/startOrEnd?event=1&depId=" + LineIntents.getDepartureId(intent), user);
    }

    @Test
    public void refusedStopKeepsTheTripAndRefusedReportsAreNotShown() throws Exception {
        DriverUser user = signIn("13900000001");
        allowLocation();
        Intent intent = tripOnFirstLine(user);
        // The real departure is ended first, so the server refuses both the reports and the stop.
        call("/dep/startOrEnd?event=1&depId=" + LineIntents.getDepartureId(intent), user);
        double[] at = firstStation(user, intent);
        LineIntents.putDepartureId(intent, "1");  // a trip the server does not know
        RoutingActivity trip = openTrip(intent);
        int from = SERVER.requests().size();
        // Two reports are awaited; the refused ones must not show the trip-ended tip.
        fixesUntil(at[0], at[1], () -> requestsSince(from, "/dep/realtimeData") >= 2);
        waitFor(() -> true);
        assertFalse("发车已结束".equals(lastTip()));
        // Every report carries count 1, so a refused report does not advance the count.
        assertEquals("a refused report is sent again with its count", Collections.singleton(1), new HashSet<>(reportCounts(from)));

        trip.findViewById(R.id.page_back_btn).performClick();
        tap(dialog(), R.id.confirm);
        // A refused stop shows its tip, leaves the screen open and does not stop the service.
        waitFor(() -> "发车记录不存在".equals(lastTip()));
        assertFalse(trip.isFinishing());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void notificationTapWhenLoggedOutOpensTheStart() throws Exception {
        signIn("13900000001");
        // After logout, the notification receiver's tap leads to `SplashActivity` rather than the
        // trip.
        AccountHelper.logout(app);
        Intent tap = new Intent(app, RoutingNotificationReceiver.class);
        LineIntents.putDepartureId(tap, "1");
        new RoutingNotificationReceiver().onReceive(app, tap);
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- spoken messages ----

    @Test
    public void newTagsAreSpokenOnceEach() throws Exception {
        DriverUser user = signIn("13900000001");
        allowLocation();
        Intent intent = tripOnFirstLine(user);
        double[] at = firstStation(user, intent);
        RoutingActivity trip = openTrip(intent);
        RecyclerView messages = trip.findViewById(R.id.cll_private_messages_ry);
        // The first message row marks the first set of tags, whose text is checked against what is
        // spoken later.
        fixesUntil(at[0], at[1], () -> messages.getAdapter().getItemCount() == 1);
        TextView shown = (TextView) messages.getLayoutManager().findViewByPosition(0).findViewById(android.support.v4.R.id.text);
        // Showing new tags started `TtsService`; that start is kept in order to run the service by
        // hand.
        Intent speak = startedService(TtsService.class);
        assertNotNull(speak);
        // a count of 3 goes out once two answers have been handled
        int from = SERVER.requests().size();
        fixesUntil(at[0], at[1], () -> reportCounts(from).stream().anyMatch(c -> c >= 3));
        // Later reports with the same tags don't start the speech service again.
        assertNull("same tags, not spoken again", startedService(TtsService.class));

        SpeechSynthesizer.clearSpokenTexts();
        // Runs the speech service with the captured start intent and waits up to 12 seconds for
        // text to be spoken.
        ServiceController<TtsService> tts = Robolectric.buildService(TtsService.class, speak).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 12_000;  // one message per 10 s tick
        while (SpeechSynthesizer.getSpokenTexts().isEmpty() && System.currentTimeMillis() < end) {
            waitFor(() -> true);
        }
        tts.destroy();
        // Exactly one text was spoken: the shown message text followed by the characters `"...`.
        assertEquals("[" + shown.getText() + "\"...]", SpeechSynthesizer.getSpokenTexts().toString());
        call("/dep/startOrEnd?event=1&depId=" + LineIntents.getDepartureId(intent), user);
    }
}
