/*
 * Checks the withdrawal form and the withdrawal records list for a seeded driver and for a new
 * one. The form sends an SMS code, refuses a wrong one and, on success, ends with a tip. The
 * records screen shows its state through a ViewFlipper: child 0 is loading, 1 is an error with
 * retry, 2 is empty and 3 is the list. The adapter holds a header at 0 and a footer last, so the
 * record count is the item count minus 2. Scrolling to the footer loads the next page until an
 * empty page ends the list, and the tests read which pages were asked for from SERVER's request
 * log.
 */
package com.calridex.country.driver.user;

import static com.calridex.country.driver.user.UserScreens.assertText;
import static com.calridex.country.driver.user.UserScreens.follow;
import static com.calridex.country.driver.user.UserScreens.newPhone;
import static com.calridex.country.driver.user.UserScreens.offline;
import static com.calridex.country.driver.user.UserScreens.signIn;
import static com.calridex.country.driver.user.UserScreens.tap;
import static com.calridex.country.driver.user.UserScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calridex.country.driver.AppTest;
import com.calridex.country.driver.module.bus.PanelHostActivity;
import com.calridex.country.driver.module.user.CashRecordActivity;
import com.calridex.country.driver.module.user.WithdrawalsActivity;
import com.calridex.country.driver.nav.AppNavigator;
import com.calridex.driver.standard.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The seed driver 13900000004 has an income and 21 withdrawal records; only the first test here withdraws. */
public class WithdrawalsTest extends AppTest {
    private static final String DRIVER = "13900000004";

    @Test
    public void theWholeIncomeIsWithdrawnWithACodeAndListedInTheRecords() {
        PanelHostActivity panel = signIn(DRIVER);
        tap(panel, R.id.cll_get_cash);
        WithdrawalsActivity form = (WithdrawalsActivity) follow(panel);
        // The income is withdrawn whole, and the record checked later carries the same figure.
        assertText("66.00", form, R.id.cll_user_income);
        assertText("验证码将发送到  " + DRIVER, form, R.id.cll_user_phone_tip);
        type(form, R.id.cll_user_name, "钱师傅");
        type(form, R.id.cll_user_aliPay_account, "qian@example.com");
        // With name and account filled but no code yet, submit stays disabled.
        assertFalse(form.findViewById(R.id.cll_submit).isEnabled());
        int sent = count("/draw_money/send_sms.do");
        tap(form, R.id.cll_send_verify_code);
        waitFor(() -> "验证码已发送".equals(lastTip()));
        assertEquals(sent + 1, count("/draw_money/send_sms.do"));
        String code = SERVER.lastSmsCode(DRIVER);
        // A six-digit code that always differs from the real one, so the server refuses it before
        // the real code is tried.
        type(form, R.id.cll_verify_code, code.equals("000000") ? "111111" : "000000");
        tap(form, R.id.cll_submit);
        waitFor(() -> "验证码错误".equals(lastTip()));
        assertFalse(form.isFinishing());
        type(form, R.id.cll_verify_code, code);
        tap(form, R.id.cll_submit);
        waitFor(form::isFinishing);
        assertEquals("提交成功，3-5个工作日处理，请在提现记录里查看", lastTip());

        CashRecordActivity records = openRecords(form);
        // Row 1 is the newest record, the withdrawal just made, placed right after the header.
        waitFor(() -> shown(records) == 3);
        assertTrue(row(records, 1).contains("提现中"));
        assertTrue(row(records, 1).contains("66.00"));
    }

    @Test
    public void aCodeThatCannotBeSentEndsTheCountdown() {
        PanelHostActivity panel = signIn(DRIVER);
        tap(panel, R.id.cll_get_cash);
        WithdrawalsActivity form = (WithdrawalsActivity) follow(panel);
        offline(() -> {
            tap(form, R.id.cll_send_verify_code);
            waitFor(() -> "验证码发送失败".equals(lastTip()));
        });
        // The failed send ends the countdown at once: the button is enabled again and shows its
        // idle label.
        assertTrue(form.findViewById(R.id.cll_send_verify_code).isEnabled());
        assertText("获取验证码", form, R.id.cll_send_verify_code);
    }

    private static CashRecordActivity openRecords(WithdrawalsActivity form) {
        tap(form, R.id.cll_withdrawals_record);
        return (CashRecordActivity) follow(form);
    }

    private static int shown(CashRecordActivity records) {
        return ((ViewFlipper) records.findViewById(R.id.cll_view_flipper)).getDisplayedChild();
    }

    private static RecyclerView list(CashRecordActivity records) {
        return records.findViewById(R.id.cll_cash_record_list);
    }

    /** Status and amount of the row at the adapter position (0 is the header). */
    private static String row(CashRecordActivity records, int position) {
        android.view.View row = list(records).findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.cll_cash_status)).getText() + " " + ((TextView) row.findViewById(R.id.cll_fee)).getText();
    }

    @Test
    public void recordsLoadPageByPageToTheEnd() {
        signIn(DRIVER);
        int pages = count("/draw_money/records.do");
        // until the first page arrives the loading page shows
        ActivityController<CashRecordActivity> opening = Robolectric.buildActivity(CashRecordActivity.class).create();
        CashRecordActivity records = opening.get();
        assertEquals(0, shown(records));
        opening.start().resume().visible();
        waitFor(() -> shown(records) == 3);
        RecyclerView list = list(records);
        // Minus the header and the footer; a full first page holds 20 records.
        int firstPage = list.getAdapter().getItemCount() - 2;
        assertEquals(20, firstPage);
        // the driver scrolls to the end of the list until no more pages come
        waitFor(() -> {
            // The footer is the last item; its holder is null until the scroll has laid it out, so
            // the wait retries.
            int last = list.getAdapter().getItemCount() - 1;
            list.scrollToPosition(last);
            RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(last);
            return footer != null && "没有更多了".contentEquals(((TextView) footer.itemView).getText());
        });
        assertTrue(list.getAdapter().getItemCount() - 2 > firstPage);
        // pages 1 and 2, then an empty page 3 ends the list
        assertEquals(3, count("/draw_money/records.do") - pages);
        // The last logged request is for the page that came back empty.
        assertTrue(SERVER.requests().get(SERVER.requests().size() - 1).contains("pageNo=3"));
    }

    @Test
    public void aDriverWithoutRecordsSeesTheEmptyPage() {
        signIn(newPhone());
        CashRecordActivity records = (CashRecordActivity) UserScreens.open(CashRecordActivity.class);
        // A new driver's empty first page shows child 2.
        waitFor(() -> shown(records) == 2);
    }

    @Test
    public void aFailedFirstPageShowsTheErrorAndRetryLoadsIt() {
        signIn(DRIVER);
        CashRecordActivity[] records = new CashRecordActivity[1];
        offline(() -> {
            records[0] = (CashRecordActivity) UserScreens.open(CashRecordActivity.class);
            waitFor(() -> shown(records[0]) == 1);
        });
        // Back online, the error page's action asks for the first page again.
        records[0].findViewById(R.id.cll_comp_action).performClick();
        waitFor(() -> shown(records[0]) == 3);
        assertEquals(20, list(records[0]).getAdapter().getItemCount() - 2);
    }

    /** Scrolls to the end of the list and returns the footer's text, once it is shown. */
    private static String scrollToEnd(RecyclerView list) {
        String[] footer = new String[1];
        waitFor(() -> {
            int last = list.getAdapter().getItemCount() - 1;
            list.scrollToPosition(last);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(last);
            // The text is null until the footer is laid out, which keeps the wait going.
            footer[0] = holder == null ? null : ((TextView) holder.itemView).getText().toString();
            return footer[0] != null;
        });
        return footer[0];
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgain() {
        signIn(DRIVER);
        CashRecordActivity records = (CashRecordActivity) UserScreens.open(CashRecordActivity.class);
        waitFor(() -> shown(records) == 3);
        RecyclerView list = list(records);
        int firstPage = list.getAdapter().getItemCount() - 2;
        offline(() -> {
            int pages = count("/draw_money/records.do");
            scrollToEnd(list);
            // While offline, the footer falls back to its load-more label and no request reaches
            // the server, so the count stays where it was.
            waitFor(() -> "加载更多".equals(scrollToEnd(list)) && count("/draw_money/records.do") == pages);
        });
        // back at the top, then down again: the footer shows anew and asks for the page once more
        for (int position = firstPage; position >= 0; position -= 4) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> "没有更多了".equals(scrollToEnd(list)));
        // The trailing & stops pageNo=20 and similar values from matching; page 2 was asked for
        // again once the server could be reached.
        assertTrue(SERVER.requests().stream().anyMatch(r -> r.contains("records.do") && r.contains("pageNo=2&")));
        assertTrue(list.getAdapter().getItemCount() - 2 > firstPage);
    }
}
