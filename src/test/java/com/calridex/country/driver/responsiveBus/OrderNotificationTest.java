/*
 * Robolectric tests of the notification dialogs that the responsive-bus panel raises when its
 * periodic order check finds a new or cancelled order for one driver. Each test opens the panel
 * and has the fake server offer an order once the panel's first request is answered. It then
 * advances the main looper so the next check runs, finds the dialog by its start-station text, and
 * presses a button or lets time run out. Finally it checks the spoken text and the status the app
 * reported to the server for that order id.
 */
package com.calridex.country.driver.responsiveBus;

import static com.calridex.country.driver.responsiveBus.NotifyNaviSupport.openPanel;
import static com.calridex.country.driver.responsiveBus.NotifyNaviSupport.showing;
import static com.calridex.country.driver.responsiveBus.NotifyNaviSupport.statusSent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.content.Intent;

import com.baidu.tts.client.SpeechSynthesizer;
import com.calridex.country.driver.api.model.DriverProfile;
import com.calridex.country.driver.nav.ResponsiveBusIntents;
import com.calridex.country.driver.AppTest;
import com.calridex.country.driver.responsiveBus.customView.CancelNotificationDialog;
import com.calridex.country.driver.responsiveBus.customView.OrderNotificationDialog;
import com.calridex.country.driver.responsiveBus.panelHost.ResponsiveBusPanelHostActivity;
import com.calridex.driver.standard.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class OrderNotificationTest extends AppTest {

    /** A driver with no seeded orders, whose open orders each test closes first: every order seen is its own. */
    private static final long DRIVER = 1003;

    /**
     * The spoken-text list is read through static calls, so it persists across tests; clearing it
     * and closing the driver's open orders keeps `contains` checks and dialog lookups from
     * matching an earlier test's order.
     */
    @Before
    public void silence() throws Exception {
        SpeechSynthesizer.clearSpokenTexts();
        SERVER.closeOrders(DRIVER);
    }

    @Test
    public void aNewOrderIsSpokenAndAgreeAcceptsIt() {
        ResponsiveBusPanelHostActivity panel = openPanel(DRIVER);
        long order = offer(9001, 9003, 2, "13912344001");
        // the patrol timer asks for new orders every 3 s (getNewTime)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> showing(OrderNotificationDialog.class, "中心广场") != null);
        OrderNotificationDialog dialog = showing(OrderNotificationDialog.class, "中心广场");
        assertTrue(SpeechSynthesizer.getSpokenTexts().contains("来新订单啦，从中心广场到大学路口"));
        // A new-order dialog offers agree and refuse, and its acknowledge-only button stays
        // hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.cll_notification_know).getVisibility());

        // Agreeing closes the dialog at once and reports status 1 for this order id.
        dialog.findViewById(R.id.cll_notification_agree).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> statusSent(order, 1));
        // the next patrol no longer finds it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // No fresh dialog for the same station shows up, so an accepted order is not offered
        // twice.
        assertNull(showing(OrderNotificationDialog.class, "中心广场"));
        assertFalse(panel.isFinishing());
    }

    /** A passenger's order, offered once the panel's first patrol is answered: the patrol 3 s on is the first to find it. */
    private static long offer(long from, long to, int seats, String phone) {
        answered();
        return SERVER.offerOrder(DRIVER, from, to, seats, phone);
    }

    /**
     * Advances the main looper's clock by whole seconds, which runs every timer and posted task
     * that falls due in that span.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void refuseClosesTheOrderAndAnUnansweredDialogTimesOutAfterTheConfiguredTime() {
        openPanel(DRIVER);
        // Both orders exist before the next check, so that one check finds both and two dialogs
        // show at the same time, told apart by their start station.
        long refused = offer(9002, 9005, 1, "13912344002");
        long ignored = offer(9004, 9006, 1, "13912344003");
        idle(3);
        waitFor(() -> showing(OrderNotificationDialog.class, "科技园北门") != null
                && showing(OrderNotificationDialog.class, "东湖路口") != null);
        // Refusing reports status 2 for the refused order, while the other dialog stays open.
        showing(OrderNotificationDialog.class, "科技园北门").findViewById(R.id.cll_notification_refuse).performClick();
        waitFor(() -> statusSent(refused, 2));

        // autoAgreeOrderTime is 30000 ms: the agree button counts the seconds down, then the dialog answers
        OrderNotificationDialog dialog = showing(OrderNotificationDialog.class, "东湖路口");
        idle(20);
        assertEquals("接单(9秒)", ((TextView) dialog.findViewById(R.id.cll_notification_agree)).getText().toString());
        // Before the configured time runs out, no timeout status 11 has been sent.
        assertFalse(statusSent(ignored, 11));
        idle(10);
        waitFor(() -> statusSent(ignored, 11));
        assertFalse(dialog.isShowing());
        // The timeout reports 11 and never the agree status 1, so an ignored order is not accepted
        // on the driver's behalf.
        assertFalse(statusSent(ignored, 1));
    }

    @Test
    public void withoutTheTimeoutSettingsTheDialogReportsAtOnceAndAcknowledgesAfterTenSeconds() {
        // The panel is built straight from an intent that carries only the driver, without the
        // splash, so the timeout settings the splash would load are absent.
        DriverProfile driver = new DriverProfile();
        driver.setDriverId(DRIVER);
        driver.setDriverName("陈师傅");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResponsiveBusPanelHostActivity.class);
        ResponsiveBusIntents.putDriverExtra(intent, driver);
        topTask(ResponsiveBusPanelHostActivity.class);
        Robolectric.buildActivity(ResponsiveBusPanelHostActivity.class, intent).setup();
        long order = offer(9006, 9001, 1, "13912344004");
        idle(3);
        waitFor(() -> showing(OrderNotificationDialog.class, "高铁站南") != null);
        OrderNotificationDialog dialog = showing(OrderNotificationDialog.class, "高铁站南");
        // Without those settings, the dialog hides its whole button row and reports status 11 as
        // soon as it shows.
        assertEquals(View.GONE, dialog.findViewById(R.id.cll_notification_operation_layout).getVisibility());
        waitFor(() -> statusSent(order, 11));

        // Nine seconds in, the dialog is still up and has not sent 98. One more second reaches the
        // ten-second mark, where it sends 98 and closes.
        idle(9);
        assertTrue(dialog.isShowing());
        assertFalse(statusSent(order, 98));
        idle(1);
        waitFor(() -> statusSent(order, 98));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCancelledOrderIsSpokenAndAcknowledged() {
        openPanel(DRIVER);
        long order = offer(9005, 9002, 1, "13912344005");
        // The order is cancelled before the check runs, so the check reports it as cancelled and
        // it is never offered.
        SERVER.cancelOrder(order);
        idle(3);
        waitFor(() -> showing(CancelNotificationDialog.class, "软件园东") != null);
        CancelNotificationDialog dialog = showing(CancelNotificationDialog.class, "软件园东");
        assertTrue(SpeechSynthesizer.getSpokenTexts().contains("用户取消从软件园东到科技园北门的订单"));
        assertEquals("乘客已取消到科技园北门的订单",
                ((TextView) dialog.findViewById(R.id.cll_notification_end_station)).getText().toString());

        // Acknowledging the cancellation closes the dialog and reports status 8 for the order.
        dialog.findViewById(R.id.cll_notification_know).performClick();
        assertFalse(dialog.isShowing());
        waitFor(() -> statusSent(order, 8));
    }
}
