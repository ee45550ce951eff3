/*
 * Checks the home panel the driver reaches from the program's start. It covers which page of the
 * view flipper shows for each driver state, the figures filled in from the server's user record,
 * the loading dialog on departure, the saved departure choice, the notice dot and pull-to-refresh.
 * Each test first saves an account or creates a user, then opens the panel, whose load of the
 * driver decides what is shown. Expected values are read from the same server calls, so they
 * follow the server's seed data.
 */
package com.calridex.country.driver.openPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calridex.country.driver.api.model.DriverUser;
import com.calridex.country.driver.module.bus.BusStartActivity;
import com.calridex.country.driver.module.bus.PanelHostActivity;
import com.calridex.country.driver.module.user.AccountManager;
import com.calridex.country.driver.module.web.WebActivity;
import com.calridex.country.driver.module.web.WebNavigator;
import com.calridex.country.driver.prefs.AppPrefs;
import com.calridex.country.driver.ui.LoadingDialog;
import com.calridex.driver.standard.R;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import dev.calnotia.chelaile.support.widget.pullrefresh.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

public class PanelHostTest extends OpenPlatformTest {

    private static String text(PanelHostActivity panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    private static int shownPanel(PanelHostActivity panel) {
        // Index of the flipper page shown: in these tests 0 for a driver not yet approved, 1 for
        // an approved one such as u1002, and 2 for u1001.
        return ((ViewFlipper) panel.findViewById(R.id.cll_view_flipper)).getDisplayedChild();
    }

    /** The finger pulls the panel down from its top and lets go: it refreshes, reloading the driver once. */
    private static void pullDown(PanelHostActivity panel) {
        // Taken before the gesture, so the reload the gesture causes can be counted as exactly
        // one.
        int loads = count("/openPlatform/user/get");
        SwipeRefreshLayout layout = panel.findViewById(R.id.swipe_to_refresh);
        // All events share the down time t. The moves are stamped t+150 to t+900, 50 ms apart,
        // taking the finger from y 100 to 900 in 50-pixel steps, and the release comes at t+1000.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 900; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
        // The refresh must already be running when the finger lifts and is then awaited to its
        // end; the count check afterwards holds whether the reload succeeded or failed.
        assertTrue(layout.isRefreshing());
        waitFor(() -> !layout.isRefreshing());
        assertEquals(loads + 1, count("/openPlatform/user/get"));
    }

    @Test
    public void thePanelShowsTheDriversDetail() {
        // Seed user saved with only its id and secret; the panel fills in the rest from its own
        // reload.
        saveAccount("u1002", "s-u1002");
        PanelHostActivity panel = openPanel();
        // The expected figures come from the same record the panel loaded.
        JsonObject user = call("/openPlatform/user/get?userId=u1002&secret=s-u1002").getAsJsonObject("user");

        assertEquals(1, shownPanel(panel));
        // Income is shown with the point moved two places left, so 12345 appears as 123.45;
        // toPlainString avoids exponent notation.
        assertEquals(new BigDecimal(user.get("income").getAsInt()).movePointLeft(2).toPlainString(), text(panel, R.id.cll_income));
        assertEquals(user.get("busName").getAsString(), text(panel, R.id.cll_bus_name));
        // The line count is followed by the character 条.
        assertEquals(user.get("lineCount").getAsInt() + "条", text(panel, R.id.cll_line_num));
        assertEquals(user.get("contactMobile").getAsString(), text(panel, R.id.cll_contact_phone));
        assertTrue(panel.findViewById(R.id.cll_get_cash).isEnabled());
        // The portrait loads asynchronously. Once the image drawable is set, the server's request
        // log must hold the GET for this user's portrait.
        waitFor(() -> ((ImageView) panel.findViewById(R.id.cll_user_portrait)).getDrawable() instanceof GlideBitmapDrawable);
        assertTrue(SERVER.requests().contains("GET /img/portrait-u1002.png"));
    }

    @Test
    public void eachDriverStateHasItsPanel() {
        saveAccount("u1001", "s-u1001");
        PanelHostActivity scheduled = openPanel();
        assertEquals(2, shownPanel(scheduled));
        assertEquals(View.VISIBLE, scheduled.findViewById(R.id.cll_add_line).getVisibility());

        // another driver signs in; the account saved before would lend the new one its mobile,
        // and openPanel would stop waiting before the panel's own answer
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).clear();
        newUser();
        PanelHostActivity applicant = openPanel();
        // The new user has not applied, so the first page shows, with the default role text and an
        // enabled apply button.
        assertEquals(0, shownPanel(applicant));
        assertEquals("定制班车司机", text(applicant, R.id.cll_select_role));
        assertTrue(applicant.findViewById(R.id.cll_apply).isEnabled());

        // what the app last knew shows while the server can't be asked: an application under review
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).clear();
        // A saved account with authent 2 and a secret the server rejects, so the panel can only go
        // by what is saved.
        DriverUser reviewed = new DriverUser();
        reviewed.setUserId("u1003");
        reviewed.setSecret("not-the-secret");
        reviewed.setAuthent(2);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(reviewed);
        // Built directly rather than with openPanel, whose wait needs a mobile that this saved
        // account does not have.
        PanelHostActivity review = Robolectric.buildActivity(PanelHostActivity.class, start()).setup().get();
        assertEquals(0, shownPanel(review));
        // With the saved state under review, apply is disabled and the review tip is shown.
        assertFalse(review.findViewById(R.id.cll_apply).isEnabled());
        assertEquals(View.VISIBLE, review.findViewById(R.id.cll_authing_tip).getVisibility());
    }

    @Test
    public void departingShowsTheLoadingDialogUntilTheServerAnswers() {
        DriverUser user = newUser();
        // The invite code approves the new user, so the panel opens on page 1.
        call("/openPlatform/user/apply?inviteCode=LI1001&userId=" + user.getUserId() + "&secret=" + user.getSecret());
        PanelHostActivity panel = openPanel();
        assertEquals(1, shownPanel(panel));

        panel.findViewById(R.id.cll_start_operate).performClick();
        // The click must show the LoadingDialog at once; the test then waits for it to close
        // before expecting BusStartActivity.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        waitFor(() -> !loading.isShowing());
        assertEquals(BusStartActivity.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLastDepartureChoiceIsShownAgain() {
        // u1001's full record is saved, as the login would save it.
        signedIn("u1001");
        JsonObject info = call("/openPlatform/dep/getInfo?userId=u1001&secret=s-u1001").getAsJsonObject("shortBusLineInfo");
        JsonArray buses = info.getAsJsonArray("buses"), lines = info.getAsJsonArray("lines");
        // The last bus, the last line and that line's last class time are chosen; the class list
        // must not be empty, or no time exists.
        JsonObject bus = buses.get(buses.size() - 1).getAsJsonObject(), line = lines.get(lines.size() - 1).getAsJsonObject();
        JsonArray classes = line.getAsJsonArray("classesList");
        assertTrue(classes.size() > 0);
        String time = classes.get(classes.size() - 1).getAsJsonObject().get("time").getAsString();
        // The choice is stored in AppPrefs through its chained setters before the panel opens, so
        // the panel finds it at start.
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setBusLicense(bus.get("busId").getAsLong())
                .setLine(line.get("lineId").getAsLong()).setBusTime(time);

        PanelHostActivity panel = openPanel();
        // The bus number appears only after the panel has loaded, so it is awaited; the line name
        // and time are checked after it.
        waitFor(() -> text(panel, R.id.cll_bus_license).equals(bus.get("busNo").getAsString()));
        assertEquals(line.get("lineName").getAsString(), text(panel, R.id.cll_line_name));
        assertEquals(time, text(panel, R.id.cll_bus_time));
    }

    @Test
    public void unreadNoticesShowTheDotUntilTheNoticesAreOpened() {
        newUser();
        PanelHostActivity panel = openPanel();
        View dot = panel.findViewById(R.id.cll_red_point);
        // The dot appears once the notice request has answered for a user who has read nothing
        // yet.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        panel.findViewById(R.id.cll_notice).performClick();
        // Clicking hides the dot at once, before any page is shown.
        assertEquals(View.GONE, dot.getVisibility());
        Intent web = shadowOf(panel).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String url = WebNavigator.getBundle(web).getUrl();
        // The notice URL points at the server's /web/notices page and carries lrt=-1 on this first
        // opening; afterwards a last-read time above zero is saved.
        assertTrue(url, url.startsWith(SERVER.url() + "/web/notices?") && url.contains("lrt=-1"));
        assertTrue(AppPrefs.getInstance(panel).getLastReadTime() > 0);

        // The count is taken so the second panel's notice request can be awaited; with the saved
        // read time, the dot then stays hidden.
        int asked = count("/openPlatform/notice/get");
        PanelHostActivity again = openPanel();
        waitFor(() -> count("/openPlatform/notice/get") > asked);
        assertEquals(View.GONE, again.findViewById(R.id.cll_red_point).getVisibility());
    }

    @Test
    public void pullingDownReloadsTheDriver() {
        DriverUser user = newUser();
        PanelHostActivity panel = openPanel();
        // Opened on page 0 before approval; the approval then happens only on the server.
        assertEquals(0, shownPanel(panel));
        // meanwhile the driver is approved
        call("/openPlatform/user/apply?inviteCode=LI1001&userId=" + user.getUserId() + "&secret=" + user.getSecret());

        pullDown(panel);
        // The single reload done by the pull brings in the approved state and moves the panel to
        // page 1.
        assertEquals(1, shownPanel(panel));
    }

    @Test
    public void aFailedReloadEndsTheRefreshWithTheServersMessage() {
        // The wrong secret makes the server refuse this user on every load.
        saveAccount("u1002", "not-the-secret");
        PanelHostActivity panel = Robolectric.buildActivity(PanelHostActivity.class, start()).setup().get();
        // The first failed load shows a tip; the recorded toasts are cleared after it, so the
        // message checked below is the one the pull's reload produces.
        waitFor(() -> lastTip() != null);
        ShadowToast.reset();

        pullDown(panel);
        // The server's message about the expired login is shown, and the panel stays open.
        assertEquals("登录已失效，请重新登录", lastTip());
        assertFalse(panel.isFinishing());
    }
}
