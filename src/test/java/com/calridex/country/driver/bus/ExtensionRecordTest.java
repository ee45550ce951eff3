/*
 * Checks the paged list of extension records: the first page of 20 rows, further pages loaded by
 * scrolling to the end, a single tip at the end, and the empty and error pages chosen by the
 * flipper. Each test logs in with the helpers of OpenPlatformTest, builds the screen with
 * Robolectric and waits on the flipper's child and the adapter's count. Counting
 * /spread_record/list requests with count() shows which pages were asked for. The tests expect
 * flipper child 1 for an error, 2 for no records and 3 for the list.
 */
package com.calridex.country.driver.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calridex.country.driver.api.model.DriverUser;
import com.calridex.country.driver.module.bus.ExtensionQrCodeActivity;
import com.calridex.country.driver.module.bus.ExtensionRecordActivity;
import com.calridex.country.driver.module.user.AccountManager;
import com.calridex.country.driver.module.web.WebActivity;
import com.calridex.country.driver.module.web.WebBundle;
import com.calridex.driver.standard.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ExtensionRecordTest extends OpenPlatformTest {

    private static ViewFlipper flipper(ExtensionRecordActivity screen) {
        return screen.findViewById(R.id.cll_view_flipper);
    }

    private static RecyclerView list(ExtensionRecordActivity screen) {
        return screen.findViewById(R.id.cll_ry);
    }

    /**
     * Reads a row's text by view id; only rows laid out have a view holder.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its end, as a user's fling does, and lets the page requested meanwhile arrive. */
    private static void scrollToEnd(RecyclerView list, int requestsBefore) {
        // 100000 pixels is past the end of any page here, so the list reaches its last row.
        list.scrollBy(0, 100_000);
        // Waits until a new request beyond the count taken before the scroll has been made.
        waitFor(() -> count("/spread_record/list") > requestsBefore);
    }

    @Test
    public void recordsArePagedFromTheInvitationAndTheRuleIsALink() {
        login("13900000001");
        ExtensionQrCodeActivity invitation = openInvitation();
        invitation.findViewById(R.id.extension_record).performClick();
        Intent toRecords = shadowOf(invitation).getNextStartedActivity();
        // The baseline, so later checks look only at requests this screen made.
        int asked = count("/spread_record/list");
        ExtensionRecordActivity screen = Robolectric.buildActivity(ExtensionRecordActivity.class, toRecords).setup().get();
        RecyclerView list = list(screen);
        // Child 3 with 20 rows means the first full page arrived.
        waitFor(() -> flipper(screen).getDisplayedChild() == 3 && list.getAdapter().getItemCount() == 20);
        assertTrue(SERVER.requests().get(SERVER.requests().size() - 1).matches(".*/spread_record/list\\?.*"));
        assertTrue(SERVER.requests().stream().skip(asked).anyMatch(r -> r.contains("pageNo=1") && r.contains("pageSize=20")));
        // newest first; the fee comes in fen, a type-2 record is marked
        assertEquals("乘客A", row(list, 0, R.id.name));
        // The fee is shown in yuan after a \r separator, so a 200-fen fee would read 2.00.
        assertEquals("¥\r2.00", row(list, 0, R.id.award));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sign).getVisibility());
        assertEquals("¥\r3.00", row(list, 1, R.id.award));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sign).getVisibility());

        int beforePage2 = count("/spread_record/list");
        scrollToEnd(list, beforePage2);
        // 21 rows means page 2 added one row to the first 20.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        assertTrue(SERVER.requests().stream().skip(asked).anyMatch(r -> r.contains("pageNo=2")));

        // the next page is empty: the end is told once, and no further page is asked for
        int beforePage3 = count("/spread_record/list");
        scrollToEnd(list, beforePage3);
        waitFor(() -> screen.getString(R.string.extension_record_no_more).equals(lastTip()));
        // Scrolling away and back to the end after the last page must not request again: the count
        // stays at beforePage3 + 1.
        list.scrollBy(0, -100_000);
        list.scrollBy(0, 100_000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(beforePage3 + 1, count("/spread_record/list"));
        assertEquals(21, list.getAdapter().getItemCount());

        screen.findViewById(R.id.cll_rule).performClick();
        Intent rule = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), rule.getComponent().getClassName());
        assertTrue(((WebBundle) rule.getParcelableExtra("web_bundle")).getUrl().contains("/invitation-rule.html"));
    }

    @Test
    public void noRecordsShowTheEmptyPageAndFailuresTheErrorPageOrATip() {
        // The suffix runs from 1000 to 9999, giving an 11-digit number that is not expected to
        // have records.
        login("1390009" + (System.nanoTime() % 9000 + 1000));  // a new driver, without records
        ExtensionRecordActivity empty = Robolectric.buildActivity(ExtensionRecordActivity.class).setup().get();
        waitFor(() -> flipper(empty).getDisplayedChild() == 2);

        login("13900000001");
        AccountManager accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        DriverUser account = accounts.getAccount();
        // Kept so the right secret can be restored after the failure is shown.
        String secret = account.getSecret();
        // A stale secret makes the server refuse the list, which shows the error page.
        account.setSecret("stale");
        accounts.saveAccount(account);
        ExtensionRecordActivity failing = Robolectric.buildActivity(ExtensionRecordActivity.class).setup().get();
        waitFor(() -> flipper(failing).getDisplayedChild() == 1);
        assertEquals("登录已失效，请重新登录", ((TextView) failing.findViewById(R.id.cll_comp_describe)).getText().toString());

        account.setSecret(secret);
        accounts.saveAccount(account);
        // With the secret restored, the error page's action reloads the first page.
        failing.findViewById(R.id.cll_comp_action).performClick();
        waitFor(() -> flipper(failing).getDisplayedChild() == 3 && list(failing).getAdapter().getItemCount() == 20);

        // a next page that fails says why and keeps the rows
        account.setSecret("stale");
        accounts.saveAccount(account);
        // The second page is requested with the stale secret again.
        scrollToEnd(list(failing), count("/spread_record/list"));
        waitFor(() -> "登录已失效，请重新登录".equals(lastTip()));
        // The failed page keeps the 20 rows already shown.
        assertEquals(20, list(failing).getAdapter().getItemCount());
    }
}
