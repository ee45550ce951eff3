/*
 * Runs the responsive-bus navigation flow against a simulated GPS and the fake server. A driver
 * goes on duty, is offered orders, accepts them, and opens a map that navigates to pick-ups and
 * drop-offs. The static fix holds the bus's position, and every time helper (idle, the waitFor
 * here, busAt) keeps reporting it while the test waits. agreeTo, tapRow and back move between the
 * order dialog, the panel and the map, keeping Robolectric's lifecycles and task order in step by
 * hand. Assertions read spoken texts, the navigation route's end, shown dialogs and status updates
 * sent to the server.
 */
package com.calridex.country.driver.responsiveBus;

import static com.calridex.country.driver.responsiveBus.NotifyNaviSupport.startPanel;
import static com.calridex.country.driver.responsiveBus.NotifyNaviSupport.showing;
import static com.calridex.country.driver.responsiveBus.NotifyNaviSupport.statusSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.calridex.country.driver.AppTest;
import com.calridex.country.driver.api2.DriverApiFactory;
import com.calridex.country.driver.api2.DriverRequestParams;
import com.calridex.country.driver.cache.ResponsiveBusCache;
import com.calridex.country.driver.location2.LocationManager2;
import com.calridex.country.driver.responsiveBus.customView.OrderNotificationDialog;
import com.calridex.country.driver.responsiveBus.map.ResponsiveBusMapActivity;
import com.calridex.country.driver.responsiveBus.panelHost.ResponsiveBusPanelHostActivity;
import com.calridex.driver.standard.R;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.calridex.country.driver.responsiveBus.customView.CancelNotificationDialog;
import com.calridex.country.driver.responsiveBus.customView.RerouteDialog;
import com.calridex.country.driver.timeout.TimeoutConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import app.net.response.EmptyData;

public class NavigationTest extends AppTest {

    /** A driver with no seeded orders, put on duty with the bus and area of his city. */
    private static final long DRIVER = 1003;

    /**
     * Before every test, clears spoken texts and the fix, closes the driver's open orders on the
     * server, and calls startWork with bus 601 in area 21. The callback sets a flag that waitFor
     * polls, and a failure turns into an AssertionError.
     */
    @Before
    public void onDuty() throws Exception {
        SpeechSynthesizer.clearSpokenTexts();
        // fix is static, so a position left by an earlier test would otherwise go on being
        // reported.
        fix = null;
        SERVER.closeOrders(DRIVER);
        ResponsiveBusCache.getInstance(RuntimeEnvironment.getApplication());
        DriverRequestParams params = new DriverRequestParams();
        params.setDriverId(DRIVER);
        params.setBusId(601);
        params.setAreaId(21);
        AtomicBoolean done = new AtomicBoolean();
        DriverApiFactory.getApi(RuntimeEnvironment.getApplication()).startWork(params, new ApiCallback<EmptyData>() {
            @Override
            public void onSuccess(EmptyData data) {
                done.set(true);
            }

            @Override
            public void onFailure(ApiException e) {
                throw new AssertionError(e.message);
            }
        });
        waitFor(done::get);
    }

    /** The bus's position (lat, lng), reported by the device's GPS every second while time passes. */
    private static double[] fix;

    /**
     * Each second first reports the fix, then advances the main looper's clock by one second, so
     * idle(300) gives five simulated minutes with a fix every second.
     */
    private static void idle(int seconds) {
        for (int i = 0; i < seconds; i++) {
            report();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Waits as AppTest does, while the device's GPS goes on reporting the bus's position each half second. */
    public static void waitFor(BooleanSupplier condition) {
        long[] next = {0};
        AppTest.waitFor(() -> {
            if (System.currentTimeMillis() >= next[0]) {
                report();
                next[0] = System.currentTimeMillis() + 500;
            }
            return condition.getAsBoolean();
        });
    }

    /** The device's GPS reports the bus's position now, if it has one. */
    private static void report() {
        if (fix != null) {
            reportFix(fix[0], fix[1]);
        }
    }

    /**
     * Sets the fix and idles one second at a time until the location manager holds a last
     * location, so later steps can rely on one.
     */
    private static void busAt(double lat, double lng) {
        fix = new double[]{lat, lng};
        waitFor(() -> {
            idle(1);
            return LocationManager2.getInstance(RuntimeEnvironment.getApplication()).getLastLocation() != null;
        });
    }

    /** Offers an order, waits for its notification and agrees; returns its id. */
    private static long agreeTo(long from, long to, String fromName, String phone) {
        // After the server offers the order, three idle seconds let the app pick it up before
        // waiting for the dialog whose start station reads fromName. Agreeing must then send
        // status 1 for this order.
        long order = SERVER.offerOrder(DRIVER, from, to, 1, phone);
        idle(3);
        waitFor(() -> showing(OrderNotificationDialog.class, fromName) != null);
        showing(OrderNotificationDialog.class, fromName).findViewById(R.id.cll_notification_agree).performClick();
        waitFor(() -> statusSent(order, 1));
        return order;
    }

    /** Taps the row of the order list showing the phone tail and 上车/下车; the map it opens covers the panel. */
    private static ActivityController<ResponsiveBusMapActivity> tapRow(ActivityController<ResponsiveBusPanelHostActivity> panel,
                                                                      String tail, String upOrDown) {
        waitFor(() -> row(panel.get().getWindow().getDecorView(), tail, upOrDown) != null);
        row(panel.get().getWindow().getDecorView(), tail, upOrDown).performClick();
        // screens started earlier in the test (the list is the app's) are passed over
        ShadowActivity.IntentForResult opened;
        // Started activities are taken off until one targets the map; if none does, opened becomes
        // null and the loop ends the test with an exception.
        do {
            opened = shadowOf(panel.get()).getNextStartedActivityForResult();
        } while (!ResponsiveBusMapActivity.class.getName().equals(opened.intent.getComponent().getClassName()));
        assertEquals(100, opened.requestCode);
        // The map is put on top of the task and the panel paused and stopped, as when the map
        // covers it; only then is the map built from the captured intent.
        topTask(ResponsiveBusMapActivity.class);
        panel.pause().stop();
        return Robolectric.buildActivity(ResponsiveBusMapActivity.class, opened.intent).setup();
    }

    /** The map closes and the panel shows again. */
    private static void back(ActivityController<ResponsiveBusMapActivity> map, ActivityController<ResponsiveBusPanelHostActivity> panel) {
        // Waiting for the map to finish, destroying it and restarting the panel mirrors the return
        // to the panel.
        waitFor(map.get()::isFinishing);
        map.pause().stop().destroy();
        topTask(ResponsiveBusPanelHostActivity.class);
        panel.restart().resume();
    }

    /**
     * Searches the view tree depth first for a shown order row whose phone text reads "尾号" plus
     * tail and whose status reads upOrDown. For example, tail "5001" with "上车" matches the row
     * reading 尾号5001 and 上车, and null means no row matched.
     */
    private static View row(View view, String tail, String upOrDown) {
        if (view.getId() == R.id.cll_responsive_bus_order_info_layout && view.isShown()
                && ((TextView) view.findViewById(R.id.cll_responsive_bus_info_tel)).getText().toString().equals("尾号" + tail)
                && ((TextView) view.findViewById(R.id.cll_passenger_status)).getText().toString().equals(upOrDown)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = row(((android.view.ViewGroup) view).getChildAt(i), tail, upOrDown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String confirmText(Activity map) {
        return ((TextView) map.findViewById(R.id.cll_confirm)).getText().toString();
    }

    @Test
    public void navigatesToThePickUpThenToTheDropOff() {
        ActivityController<ResponsiveBusPanelHostActivity> panel = startPanel(DRIVER);
        busAt(30.4900, 114.4100);
        // The phone 13912345001 shows as 尾号5001 in its row, which tapRow looks for.
        long order = agreeTo(9003, 9006, "大学路口", "13912345001");

        ActivityController<ResponsiveBusMapActivity> map = tapRow(panel, "5001", "上车");
        assertEquals("确认尾号5001乘客已上车", confirmText(map.get()));
        waitFor(() -> SpeechSynthesizer.getSpokenTexts().stream().anyMatch(t -> t.startsWith("开始导航")));
        // The route must end at the pick-up, checked here by its longitude.
        assertEquals(114.4150, routeEnd().getLongitude(), 1e-6);
        // Three hundred simulated seconds let the navigation reach its end and speak the arrival
        // line.
        idle(300);
        assertTrue(SpeechSynthesizer.getSpokenTexts().contains("已到达目的地附近，本次导航结束"));
        map.get().findViewById(R.id.cll_confirm).performClick();
        // Confirming the pick-up sends status 4; confirming the drop-off below sends status 6.
        waitFor(() -> statusSent(order, 4));
        back(map, panel);

        // After pick-up, the same passenger's row shows 下车 instead of 上车.
        map = tapRow(panel, "5001", "下车");
        assertEquals("确认尾号5001乘客已下车", confirmText(map.get()));
        waitFor(() -> AMapNavi.getInstance(RuntimeEnvironment.getApplication()).isNavigating());
        assertEquals(114.4050, routeEnd().getLongitude(), 1e-6);
        map.get().findViewById(R.id.cll_confirm).performClick();
        waitFor(() -> statusSent(order, 6));
        back(map, panel);
    }

    /** The end of the route the navigation engine drives. */
    private static NaviLatLng routeEnd() {
        List<NaviLatLng> route = AMapNavi.getInstance(RuntimeEnvironment.getApplication()).getRoute();
        return route.get(route.size() - 1);
    }

    @Test
    public void aNearerNewOrderOnTheWayReroutesToItsPickUp() {
        ActivityController<ResponsiveBusPanelHostActivity> panel = startPanel(DRIVER);
        busAt(30.4990, 114.4100);
        agreeTo(9004, 9001, "东湖路口", "13912345002");
        ActivityController<ResponsiveBusMapActivity> map = tapRow(panel, "5002", "上车");
        waitFor(() -> AMapNavi.getInstance(RuntimeEnvironment.getApplication()).isNavigating());
        assertEquals(30.5120, routeEnd().getLatitude(), 1e-6);

        // the new order's pick-up (科技园北门) is next to the bus
        long nearer = agreeTo(9002, 9005, "科技园北门", "13912345003");
        // The app must announce the reroute, switch the confirm text to passenger 5003 and move
        // the route end to the new pick-up. The route end is polled because it changes
        // asynchronously.
        waitFor(() -> SpeechSynthesizer.getSpokenTexts().contains("发现更近的乘客，已为您重新规划路线"));
        assertEquals("确认尾号5003乘客已上车", confirmText(map.get()));
        waitFor(() -> Math.abs(routeEnd().getLatitude() - 30.4985) < 1e-6);
        map.get().findViewById(R.id.cll_confirm).performClick();
        waitFor(() -> statusSent(nearer, 4));
        back(map, panel);
    }

    @Test
    public void withTheAskSettingANewOrderOffersTheDialogAndLookReturnsToThePanel() {
        ActivityController<ResponsiveBusPanelHostActivity> panel = startPanel(DRIVER);
        busAt(30.4990, 114.4100);
        agreeTo(9001, 9004, "中心广场", "13912345004");
        TimeoutConfig.getInstance().setMaxRetry(1);
        ActivityController<ResponsiveBusMapActivity> map = tapRow(panel, "5004", "上车");

        agreeTo(9003, 9005, "大学路口", "13912345005");
        // A second order during navigation brings up a RerouteDialog. Its go-to-look button
        // finishes the map with RESULT_OK, handing control back to the panel.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RerouteDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.cll_notification_go_to_look).performClick();
        assertTrue(map.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map.get()).getResultCode());
    }

    @Test
    public void theNavigatedOrderCancelledByThePassengerClosesTheMap() {
        ActivityController<ResponsiveBusPanelHostActivity> panel = startPanel(DRIVER);
        busAt(30.4990, 114.4100);
        long order = agreeTo(9006, 9002, "高铁站南", "13912345006");
        ActivityController<ResponsiveBusMapActivity> map = tapRow(panel, "5006", "上车");

        // After the server cancels the order, idling lets the app pick this up. The cancel dialog
        // must name the station, and acknowledging it sends status 8 and closes the map.
        SERVER.cancelOrder(order);
        idle(3);
        waitFor(() -> showing(CancelNotificationDialog.class, "高铁站南") != null);
        showing(CancelNotificationDialog.class, "高铁站南").findViewById(R.id.cll_notification_know).performClick();
        waitFor(() -> statusSent(order, 8));
        waitFor(map.get()::isFinishing);
    }

    @Test
    public void withoutAFixTheRowTellsToCheckTheGps() {
        // No busAt is called here, so fix stays null and no location exists; tapping the row shows
        // a tip and starts nothing.
        ActivityController<ResponsiveBusPanelHostActivity> panel = startPanel(DRIVER);
        agreeTo(9005, 9003, "软件园东", "13912345007");
        waitFor(() -> row(panel.get().getWindow().getDecorView(), "5007", "上车") != null);
        row(panel.get().getWindow().getDecorView(), "5007", "上车").performClick();
        assertEquals("暂未获取到定位，请检查GPS", lastTip());
        assertNull(shadowOf(panel.get()).getNextStartedActivity());
    }
}
