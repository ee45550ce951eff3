/*
 * Robolectric tests that drive ResponsiveBusPanelHostActivity as a driver would, against the fake
 * SERVER from AppTest. Each test first gets an enabled GPS provider, the privacy flag and the
 * permissions. The open helper then stores an account, runs the splash and builds the panel from
 * the intent it started, keeping the controller in a field for later lifecycle steps. gpsFix and
 * drive feed GPS fixes while moving the main looper's clock forward, so periodic uploads and
 * refreshes fire on simulated time. order and call create and advance orders directly on the
 * server over HTTP, and rows and row read the panel's order list after forcing a layout.
 */
package com.calridex.country.driver.responsiveBus.panelHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.calridex.country.driver.AppTest;
import com.calridex.country.driver.api.model.DriverProfile;
import com.calridex.country.driver.cache.ResponsiveBusCache;
import com.calridex.country.driver.location2.LocationManager2;
import com.calridex.country.driver.responsiveBus.history.HistoryOrderActivity;
import com.calridex.country.driver.responsiveBus.login.ResponsiveBusLoginActivity;
import com.calridex.country.driver.responsiveBus.splash.ResponsiveBusSplashActivity;
import com.calridex.driver.standard.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The responsive-bus panel as a driver uses it: opened by the splash with the stored account.
 * Drivers 1006 (city 0571) and 1004 (city 0755), used by these tests alone, start with no orders,
 * so their panel opens on the area/bus picker; 1005 gets orders made by each test, which leaves
 * them finished.
 */
public class PanelHostTest extends AppTest {

    /**
     * Set by each call to open, so it always points at the panel opened last. Tests use it to
     * pause, restart or destroy that panel.
     */
    private ActivityController<ResponsiveBusPanelHostActivity> controller;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The system location service, whose shadow switches the GPS provider on before each test.
     */
    private final LocationManager device = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void deviceWithGps() {
        // Without an enabled GPS provider the start-work check would keep failing with the no-GPS
        // tip.
        shadowOf(device).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ResponsiveBusCache.getInstance(app).setPrivacyAccepted();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.INTERNET,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // ---- jobs ----

    @Test
    public void showsDriverAndDateAndPicksAreaAndBus() {
        ResponsiveBusPanelHostActivity panel = open(1006);
        assertEquals("周师傅", text(panel, R.id.cll_user_nick_name));
        assertEquals("13800000006", text(panel, R.id.cll_user_tel));
        // Expects today's date with no zero padding, for example March 5 as "3月5日".
        assertEquals(new SimpleDateFormat("M月d日").format(new Date()), text(panel, R.id.cll_responsive_bus_date));
        assertTrue(panel.findViewById(R.id.cll_select_bus_layout).isShown());
        // 1006 has no orders, so once the server answers, the done-orders label shows the
        // no-history text.
        waitFor(() -> panel.getString(R.string.cll_responsive_no_history_order).equals(text(panel, R.id.cll_bus_order_done)));

        pickAreaAndBus(panel);
        assertEquals("西溪片区", text(panel, R.id.cll_confirm_area));
        assertEquals("浙A·T8801", text(panel, R.id.cll_confirm_license));

        // a typed plate asks the server for the matching buses only
        panel.findViewById(R.id.cll_select_license_all).performClick();
        EditText plate = panel.findViewById(R.id.cll_confirm_license);
        // After the plate field is put into "all plates" mode, typed text goes to usableBuses as
        // the phone parameter. The server knows no bus for "9999", so the no-bus tip appears.
        plate.setText("9999");
        waitFor(() -> panel.getString(R.string.cll_responsive_no_bus_tip).equals(lastTip()));
        assertTrue(SERVER.requests().stream().anyMatch(r -> r.contains("/bus/usableBuses") && r.contains("phone=9999")));
    }

    @Test
    public void startWorkUploadsTheLocationUntilStopWork() {
        ResponsiveBusPanelHostActivity panel = open(1006);
        View start = panel.findViewById(R.id.cll_responsive_bus_start_work);
        // Checks run in order: with no GPS fix the no-GPS tip shows. With a fix but no area and
        // bus, the area-and-bus tip shows.
        start.performClick();
        assertEquals(panel.getString(R.string.cll_responsive_no_gps_tip), lastTip());
        gpsFix();
        start.performClick();
        assertEquals(panel.getString(R.string.cll_responsive_no_area_and_bus_tip), lastTip());

        pickAreaAndBus(panel);
        start.performClick();
        waitFor(() -> panel.findViewById(R.id.cll_start_work_layout).isShown());
        // Area 41 and bus 801 are the entries that pickAreaAndBus taps for this driver.
        assertTrue(SERVER.requests().stream().anyMatch(r -> r.contains("/user/startWork") && r.contains("busId=801") && r.contains("areaId=41")));
        assertEquals(panel.getString(R.string.cll_responsive_bus_stop_work), text(panel, R.id.cll_user_work_operate));

        // on duty the location goes up once per configured period (30 s)
        int uploads = count("/bus/uploadGps");
        // 30 simulated seconds is one upload period, so exactly one more upload is expected. The
        // uploaded latitude begins with 30.49 although the fix is reported as 30.50.
        drive(30_000);
        waitFor(() -> count("/bus/uploadGps") == uploads + 1);
        assertTrue(last("/bus/uploadGps").contains("lat=30.49") && last("/bus/uploadGps").contains("driverId=1006"));

        // no log out while on duty
        panel.findViewById(R.id.cll_user_off_login).performClick();
        assertEquals(panel.getString(R.string.cll_responsive_please_stop_work_tip), lastTip());
        assertFalse(panel.isFinishing());

        panel.findViewById(R.id.cll_user_work_operate).performClick();
        waitFor(() -> panel.findViewById(R.id.cll_select_bus_layout).isShown());
        assertTrue(SERVER.requests().stream().anyMatch(r -> r.contains("/user/stopWork") && r.contains("busId=801")));
        assertEquals(panel.getString(R.string.cll_responsive_bus_start_work), text(panel, R.id.cll_user_work_operate));

        // off duty nothing more goes up in two upload periods, also after the driver left the
        // panel and came back
        controller.pause().stop().restart().start().resume();
        int stopped = count("/bus/uploadGps");
        // 65 s covers two 30 s periods plus slack. answered() lets pending server replies land
        // before the count is compared.
        drive(65_000);
        answered();
        assertEquals(stopped, count("/bus/uploadGps"));
    }

    @Test
    public void ordersPerTabAndTheStopPlanFollowThePeriodicRefresh() {
        ResponsiveBusPanelHostActivity panel = open(1004);
        gpsFix();
        pickAreaAndBus(panel);
        panel.findViewById(R.id.cll_responsive_bus_start_work).performClick();
        waitFor(() -> panel.findViewById(R.id.cll_start_work_layout).isShown());
        waitFor(() -> screenText(panel).contains("暂无进行中的订单"));

        // two passengers' orders come in: one waits at 中心广场 (to 大学路口), one rides to 高铁站南
        order(1004, 9001, 9003, "13955540001", 1);
        order(1004, 9002, 9006, "13955540002", 1, 4);
        // Baseline count of current-order list requests, so the test can wait for one sent after
        // both orders exist.
        int lists = count("orderType=0&");
        // One minute of simulated driving lets the periodic refresh send a new list request.
        drive(60_000);
        // the rows are read from the answer to a list request sent after both orders were made
        waitFor(() -> count("orderType=0&") > lists);
        answered();
        assertEquals(2, rows(panel).size());
        assertEquals("中心广场", rowText(row(panel, "13955540001"), R.id.cll_responsive_bus_order_bus_station));
        assertEquals("高铁站南", rowText(row(panel, "13955540002"), R.id.cll_responsive_bus_order_bus_station));

        // the plan: distances between the stations from the server, the route from the search
        waitFor(() -> count("/bus/getStationDistance") > 0 && !map(panel).getPolylines().isEmpty());
        List<LatLng> stops = new ArrayList<>();
        for (Marker marker : map(panel).getMarkers()) {
            stops.add(marker.getPosition());
        }
        assertTrue(stops.contains(new LatLng(30.5050, 114.3980)));  // pick up at 中心广场
        assertTrue(stops.contains(new LatLng(30.4850, 114.4150)));  // then 大学路口
        assertTrue(stops.contains(new LatLng(30.4780, 114.4050)));  // and 高铁站南
        assertFalse(stops.contains(new LatLng(30.4985, 114.4105))); // boarded already at 科技园北门
        List<LatLng> route = map(panel).getPolylines().get(0).getPoints();
        // The route must end at the last stop marker added.
        assertEquals(stops.get(stops.size() - 1), route.get(route.size() - 1));

        tab(panel, R.id.aboard);
        waitFor(() -> rows(panel).size() == 1 && "高铁站南".equals(rowText(rows(panel).get(0), R.id.cll_responsive_bus_order_bus_station)));
        tab(panel, R.id.not_aboard);
        waitFor(() -> rows(panel).size() == 1 && "中心广场".equals(rowText(rows(panel).get(0), R.id.cll_responsive_bus_order_bus_station)));
        tab(panel, R.id.closed);
        waitFor(() -> screenText(panel).contains("暂无已关闭的订单"));
    }

    @Test
    public void orderActionsFromTheListDialogs() {
        // Both orders exist before the panel opens, so its first list load already shows them.
        long a = order(1005, 9004, 9005, "13955550001", 1);
        long b = order(1005, 9003, 9002, "13955550002", 1);
        ResponsiveBusPanelHostActivity panel = open(1005);
        waitFor(() -> row(panel, "13955550001") != null && row(panel, "13955550002") != null);

        // aboard: the row turns into a drop-off row
        row(panel, "13955550001").findViewById(R.id.cll_responsive_bus_confirm_button).performClick();
        confirmDialog();
        waitFor(() -> updated(a, 4) && row(panel, "13955550001") != null
                && "下车".equals(rowText(row(panel, "13955550001"), R.id.cll_passenger_status)));

        // no-show closes b; the closed tab recovers it; refusing closes it again
        row(panel, "13955550002").findViewById(R.id.cll_responsive_bus_no_passenger_button).performClick();
        confirmDialog();
        waitFor(() -> updated(b, 5) && row(panel, "13955550002") == null);
        tab(panel, R.id.closed);
        waitFor(() -> row(panel, "13955550002") != null);
        // Recovery from the closed tab calls /order/recover for b, which puts it back on the
        // not-aboard tab.
        row(panel, "13955550002").findViewById(R.id.cll_responsive_bus_close_recovery_button).performClick();
        confirmDialog();
        waitFor(() -> panel.getString(R.string.cll_responsive_recovery_success_tip).equals(lastTip()));
        assertTrue(SERVER.requests().stream().anyMatch(r -> r.contains("/order/recover") && r.contains("orderId=" + b)));
        tab(panel, R.id.not_aboard);
        waitFor(() -> row(panel, "13955550002") != null);
        // Refusing sends status 3 and closes b again.
        row(panel, "13955550002").findViewById(R.id.cll_responsive_bus_refuse_button).performClick();
        confirmDialog();
        waitFor(() -> updated(b, 3) && row(panel, "13955550002") == null);

        // got off: a leaves the list, and with no open order left the panel is back on the picker
        tab(panel, R.id.aboard);
        waitFor(() -> row(panel, "13955550001") != null);
        // Dropping off a sends status 6. With no open order left, the panel returns to the area
        // and bus picker.
        row(panel, "13955550001").findViewById(R.id.cll_responsive_bus_confirm_button).performClick();
        confirmDialog();
        waitFor(() -> updated(a, 6) && panel.findViewById(R.id.cll_select_bus_layout).isShown());
    }

    @Test
    public void anActionTheServerRefusesShowsItsMessage() {
        long a = order(1005, 9001, 9004, "13955550003", 1);
        ResponsiveBusPanelHostActivity panel = open(1005);
        waitFor(() -> row(panel, "13955550003") != null);
        // The order is closed on the server behind the panel's back, so the confirm tap gets the
        // server's refusal, and its message is shown as the tip.
        call("/order/updateStatus?driverId=1005&orderId=" + a + "&status=3");  // closed meanwhile
        row(panel, "13955550003").findViewById(R.id.cll_responsive_bus_confirm_button).performClick();
        confirmDialog();
        waitFor(() -> "订单状态已变化，请刷新后再试".equals(lastTip()));
    }

    @Test
    public void historyListsTodaysDoneOrders() {
        // Status moves 1, 4 and 6 take the order from agreed through aboard to finished, so it
        // counts as done today.
        order(1005, 9006, 9001, "13955550004", 1, 4, 6);
        ResponsiveBusPanelHostActivity panel = open(1005);
        panel.findViewById(R.id.cll_user_query_order).performClick();
        Intent intent = shadowOf(panel).getNextStartedActivity();
        assertEquals(HistoryOrderActivity.class.getName(), intent.getComponent().getClassName());
        HistoryOrderActivity history = Robolectric.buildActivity(HistoryOrderActivity.class, intent).setup().get();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        RecyclerView list = history.findViewById(R.id.cll_order_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The history request (orderType=7) must ask for today only, with the same start and end
        // date, for this driver.
        String asked = last("orderType=7");
        assertTrue(asked, asked.contains("startDate=" + today) && asked.contains("endDate=" + today) && asked.contains("driverId=1005"));
        // The list is forced through measure and layout at 1080 by 5000 px so it creates child
        // rows that can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        boolean shown = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Any row may match. It needs the station 高铁站南 and a phone text holding the last four
            // digits "0004".
            shown |= "高铁站南".equals(rowText(list.getChildAt(i), R.id.cll_responsive_bus_close_start_station))
                    && rowText(list.getChildAt(i), R.id.cll_responsive_bus_close_tel).contains("0004");
        }
        assertTrue(shown);
    }

    @Test
    public void logOutFromTheDrawerClearsTheAccount() {
        ResponsiveBusPanelHostActivity panel = open(1006);
        panel.findViewById(R.id.cll_user_off_login).performClick();
        assertNull(ResponsiveBusCache.getInstance(app).getAccount());
        assertEquals(ResponsiveBusLoginActivity.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
        assertTrue(panel.isFinishing());
        // The old panel is destroyed before a new one opens in the same process.
        controller.destroy();

        // logged in again in the same process, the new panel locates again
        open(1006);
        // gpsFix returns only once LocationManager2 has a location, so this proves the new panel
        // locates again.
        gpsFix();
    }

    @Test
    public void status999LogsOut() {
        // the stored driver is no longer known to the server
        DriverProfile gone = new DriverProfile();
        gone.setDriverId(4999L);
        gone.setDriverName("何师傅");
        ResponsiveBusCache.getInstance(app).saveAccount(gone);
        Intent intent = new Intent(app, ResponsiveBusPanelHostActivity.class);
        topTask(ResponsiveBusPanelHostActivity.class);
        ResponsiveBusPanelHostActivity panel = Robolectric.buildActivity(ResponsiveBusPanelHostActivity.class, intent).setup().get();
        // The dialog may arrive after a server reply, so the test waits until it and its confirm
        // button exist.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.bd_dialog_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bd_dialog_confirm).performClick();
        assertNull(ResponsiveBusCache.getInstance(app).getAccount());
        assertEquals(ResponsiveBusLoginActivity.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
        assertTrue(panel.isFinishing());
    }

    @Test
    public void aStoredDriverWithoutNameAreaOrBusStillOpensThePanel() {
        DriverProfile stored = new DriverProfile();
        stored.setDriverId(1006L);
        // An empty name and a stored on-duty flag must still let the panel open. The server's
        // off-duty state wins.
        stored.setDriverName("");
        stored.setWorkStatus(true);
        ResponsiveBusCache.getInstance(app).saveAccount(stored);
        topTask(ResponsiveBusPanelHostActivity.class);
        ResponsiveBusPanelHostActivity panel = Robolectric.buildActivity(ResponsiveBusPanelHostActivity.class,
                new Intent(app, ResponsiveBusPanelHostActivity.class)).setup().get();
        assertEquals("", text(panel, R.id.cll_user_nick_name));
        // the server has 1006 off duty, so the panel goes on to the picker
        waitFor(() -> panel.findViewById(R.id.cll_select_bus_layout).isShown());
    }

    @Test
    public void aDriverOnDutyAtStartGoesOnWithTheServersAreaAndBus() {
        // The server has 1002 on duty, so the panel opens straight on the working layout and
        // starts uploading once it has a fix.
        ResponsiveBusPanelHostActivity panel = open(1002);
        assertTrue(panel.findViewById(R.id.cll_start_work_layout).isShown());
        assertEquals(panel.getString(R.string.cll_responsive_bus_stop_work), text(panel, R.id.cll_user_work_operate));
        gpsFix();
        int uploads = count("/bus/uploadGps");
        drive(30_000);
        waitFor(() -> count("/bus/uploadGps") > uploads);
        assertTrue(last("/bus/uploadGps").contains("driverId=1002"));
    }

    @Test
    public void aClosedPanelReleasesItsMap() {
        // The panel turns the my-location layer on. Destroying the activity must turn it off on
        // the same map object.
        AMap map = map(open(1006));
        assertTrue(map.isMyLocationEnabled());
        controller.pause().stop().destroy();
        assertFalse(map.isMyLocationEnabled());
    }

    /**
     * Matches an updateStatus request for this order, with the status followed by '&' or ending
     * the request. Because && binds before ||, these are two alternatives. The '&' after orderId
     * keeps order 12 from matching 123.
     */
    private static boolean updated(long orderId, int status) {
        return SERVER.requests().stream().anyMatch(r -> r.contains("/order/updateStatus") && r.contains("orderId=" + orderId + "&")
                && r.contains("status=" + status + "&") || r.contains("/order/updateStatus") && r.contains("orderId=" + orderId + "&") && r.endsWith("status=" + status));
    }

    /**
     * Scans from the newest request back and returns the first one containing path, or null if
     * none does.
     */
    private static String last(String path) {
        List<String> all = SERVER.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).contains(path)) {
                return all.get(i);
            }
        }
        return null;
    }

    // ---- helpers ----

    /** The splash with driverId stored opens the panel, which becomes the top of the task. */
    private ResponsiveBusPanelHostActivity open(long driverId) {
        // Only the id is stored. Name, phone, area and bus come from the server once the panel
        // loads.
        DriverProfile account = new DriverProfile();
        account.setDriverId(driverId);
        ResponsiveBusCache.getInstance(app).saveAccount(account);
        ResponsiveBusSplashActivity splash = Robolectric.buildActivity(ResponsiveBusSplashActivity.class).setup().get();
        // The splash finishes after starting the panel. Its started intent is reused so the panel
        // gets what the splash passed.
        waitFor(splash::isFinishing);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        topTask(ResponsiveBusPanelHostActivity.class);
        controller = Robolectric.buildActivity(ResponsiveBusPanelHostActivity.class, intent).setup();
        ResponsiveBusPanelHostActivity panel = controller.get();
        // The panel is ready once the server's on-duty state has chosen either the picker or the
        // working layout.
        waitFor(() -> panel.findViewById(R.id.cll_select_bus_layout).isShown() || panel.findViewById(R.id.cll_start_work_layout).isShown());
        return panel;
    }

    /** The device's GPS reports a fix (WGS 30.50, 114.39) until the panel's locator has one. */
    private void gpsFix() {
        // Each poll reports the fix and runs 500 ms of looper time, repeating until
        // LocationManager2 holds a location.
        waitFor(() -> {
            reportFix(30.50, 114.39);
            idle(500);
            return LocationManager2.getInstance(app).getLastLocation() != null;
        });
    }

    /** Time passes while the device's GPS goes on reporting the fix every second. */
    private void drive(long millis) {
        // One fix per simulated second: 30_000 makes 30 rounds, and 65_000 makes 65.
        for (long passed = 0; passed < millis; passed += 1000) {
            reportFix(30.50, 114.39);
            idle(1000);
        }
    }

    /** Taps the area box and its first area, then "all plates" and its first plate. */
    private static void pickAreaAndBus(ResponsiveBusPanelHostActivity panel) {
        // Index 1 is tapped in each list, so each must have more than one child before the tap.
        panel.findViewById(R.id.cll_confirm_area_layout).performClick();
        ListView areas = panel.findViewById(R.id.cll_select_area_lv);
        waitFor(() -> areas.isShown() && areas.getChildCount() > 1);
        areas.getChildAt(1).performClick();
        panel.findViewById(R.id.cll_select_license_all).performClick();
        ListView plates = panel.findViewById(R.id.cll_select_bus_license_lv);
        waitFor(() -> plates.isShown() && plates.getChildCount() > 1);
        plates.getChildAt(1).performClick();
    }


    /** A passenger's order for the driver, moved on by the given status updates (1 agree, 4 aboard, ...). */
    private static long order(long driverId, long from, long to, String phone, int... moves) {
        // The server creates the order, then each status in moves is applied in the order given.
        // The order id is returned.
        long id = SERVER.offerOrder(driverId, from, to, 1, phone);
        for (int status : moves) {
            call("/order/updateStatus?driverId=" + driverId + "&orderId=" + id + "&status=" + status);
        }
        return id;
    }

    private static void call(String path) {
        try {
            // Calls the server's driver API directly, under /reactive-driver. Any reply without
            // status "00", or any IOException, fails the test.
            HttpURLConnection http = (HttpURLConnection) new URL(SERVER.url() + "/reactive-driver" + path).openConnection();
            try (InputStream in = http.getInputStream()) {
                String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(reply, reply.contains("\"status\":\"00\""));
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The order rows the panel's list shows now. */
    private static List<View> rows(ResponsiveBusPanelHostActivity panel) {
        RecyclerView list = panel.findViewById(R.id.cll_order_list);
        List<View> rows = new ArrayList<>();
        // A hidden list yields no rows, so row() returns null and waiting tests keep polling.
        if (!list.isShown()) {
            return rows;
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static View row(ResponsiveBusPanelHostActivity panel, String phone) {
        for (View row : rows(panel)) {
            TextView tel = row.findViewById(R.id.cll_responsive_bus_info_tel);
            TextView closedTel = row.findViewById(R.id.cll_responsive_bus_close_tel);
            // Matches on the last four digits: "13955550001".substring(7) is "0001". An open row
            // must read exactly "尾号0001", while a closed row only has to contain the digits.
            String tail = "尾号" + phone.substring(7);
            if (tel != null && tail.equals(tel.getText().toString()) || closedTel != null && closedTel.getText().toString().contains(phone.substring(7))) {
                return row;
            }
        }
        return null;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a tab once the list's last refresh is in. */
    private void tab(ResponsiveBusPanelHostActivity panel, int id) {
        // Waiting for the last refresh keeps a late answer from overwriting the tab just picked.
        answered();
        panel.findViewById(id).performClick();
    }

    private static AMap map(ResponsiveBusPanelHostActivity panel) {
        return ((MapView) panel.findViewById(R.id.cll_mapview)).getMap();
    }

    /** Taps the confirm button of the dialog on top. */
    private static void confirmDialog() {
        // Uses the newest dialog, which must be showing, and taps its positive button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cll_positive).performClick();
    }

    private static String text(ResponsiveBusPanelHostActivity panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs everything due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }
}
