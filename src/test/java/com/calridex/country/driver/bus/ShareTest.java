/*
 * Exercises the invitation screen's share sheet with the WeChat, QQ and Weibo SDKs switched
 * between installed and not installed through their test switches. When an app is missing, each
 * row shows a "not installed" tip, the sheet stays open and no activity starts. When an app is
 * installed, the tap starts that platform's assist activity, which finishes and sends its answer
 * back to a ShareCallback. Tests that install apps rely on the @After step to switch every SDK off
 * again, so no later test inherits an installed app.
 */
package com.calridex.country.driver.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.calridex.country.driver.module.bus.ExtensionQrCodeActivity;
import com.calridex.country.driver.share.ShareCallback;
import com.calridex.country.driver.share.ShareInfoStore;
import com.calridex.country.driver.share.ShareSheet;
import com.calridex.country.driver.share.ShareUtils;
import com.calridex.driver.standard.R;
import com.sina.weibo.sdk.WeiboAppManager;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class ShareTest extends OpenPlatformTest {

    @After
    public void uninstall() {
        // All three switches are reset after every test, whether or not it set them.
        WXAPIFactory.setInstalledForTest(false);
        Tencent.setInstalledForTest(false);
        WeiboAppManager.setInstalledForTest(false);
    }

    /** Taps the sheet's row showing the text. */
    private static void tapRow(android.app.Dialog sheet, String text) {
        // Row views are made by asking the adapter for each position instead of reading the grid's
        // children, so a row is found even before the grid is laid out.
        GridView rows = sheet.findViewById(R.id.bottom_sheet_body_gv);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            android.view.View row = rows.getAdapter().getView(i, null, rows);
            if (text.equals(((TextView) row.findViewById(R.id.cll_apt_content_tv)).getText().toString())) {
                // The first row whose label equals the text gets the click, with its adapter
                // position and id.
                rows.performItemClick(row, i, rows.getAdapter().getItemId(i));
                return;
            }
        }
        // A label that no row carries fails the test here rather than passing silently.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void invitationSharesThroughTheSheetAndNamesAMissingApp() {
        login("13900000001");
        ExtensionQrCodeActivity invitation = openInvitation();
        invitation.findViewById(R.id.cll_invitation_passenger_share).performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // WeChat and its moments row share one missing-app tip, and QQ and QQ空间 share another.
        tapRow(sheet, "微信");
        assertEquals("您还没有安装微信", lastTip());
        tapRow(sheet, "朋友圈");
        assertEquals("您还没有安装微信", lastTip());
        tapRow(sheet, "QQ");
        assertEquals("您还没有安装QQ", lastTip());
        tapRow(sheet, "QQ空间");
        assertEquals("您还没有安装QQ", lastTip());
        tapRow(sheet, "新浪微博");
        assertEquals("您还没有安装新浪微博", lastTip());
        // A refusal leaves the sheet open, so the same dialog takes every tap above.
        assertTrue(sheet.isShowing());
        // None of the refused rows started an activity.
        assertEquals(null, shadowOf(invitation).getNextStartedActivity());
        tapRow(sheet, "取消");
        assertFalse(sheet.isShowing());
    }

    @Test
    public void installedAppsAnswerCancelledToTheSharer() {
        login("13900000001");
        ExtensionQrCodeActivity invitation = openInvitation();
        Application app = RuntimeEnvironment.getApplication();
        // Records callback events in the order they arrive, so the later checks see both the count
        // and the order.
        List<String> heard = new ArrayList<>();
        ShareCallback<String> callback = new ShareCallback<String>() {
            public void onCancel() { heard.add("cancel"); }
            public void onComplete(String value) { heard.add(value); }
            public void onError() { heard.add("error"); }
        };
        String driverPage = SERVER.url() + "/share/driver?inviteCode=LI1001";

        // WeChat answers the app's WX entry, which reports the cancel to the sharer's callback
        WXAPIFactory.setInstalledForTest(true);
        // The sheet is built directly, not through the screen's button, so a callback can be set.
        // Its data comes from the driver page info the store cached when the screen opened.
        ShareSheet sheet = new ShareSheet(invitation);
        sheet.setShareData(ShareUtils.buildShareData(ShareInfoStore.getInstance(app).getShareInfo().getDriverH5().clone()));
        sheet.setCallback(callback);
        sheet.show();
        tapRow(ShadowDialog.getLatestDialog(), "微信");
        // Picking WeChat closes the sheet.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The main looper is idled so that the posted start of the WeChat entry runs.
        shadowOf(Looper.getMainLooper()).idle();
        // This start is recorded on the application, not on the invitation activity, and targets
        // the package's wxapi.WXEntryActivity.
        Intent wxEntry = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".wxapi.WXEntryActivity", wxEntry.getComponent().getClassName());
        // The library's WeChat AssistActivity is run on that intent; it finishes at once, and the
        // callback hears exactly one cancel.
        Activity entry = Robolectric.buildActivity(com.altarel.cll_lib_sharelogin.platform.weixin.AssistActivity.class, wxEntry).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals(List.of("cancel"), heard);

        // QQ gets the page (a stamped link) and its answer comes back to the sharer
        Tencent.setInstalledForTest(true);
        // The count of registered receivers is read before the share. QQ's answer path registers
        // one more receiver, and the assist activity removes it again.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        sheet.show();
        tapRow(ShadowDialog.getLatestDialog(), "QQ");
        Intent toQq = shadowOf(invitation).getNextStartedActivity();
        Bundle params = toQq.getBundleExtra("key_of_bundle");
        assertEquals("邀请司机加入", params.getString("title"));
        assertEquals(2, params.getInt("cflag"));
        // targetUrl is the driver page with "&timeStamp=" appended; the stamp's value is not
        // checked.
        assertTrue(params.getString("targetUrl").startsWith(driverPage + "&timeStamp="));
        assertEquals(receivers + 1, shadowOf(app).getRegisteredReceivers().size());
        Activity qq = Robolectric.buildActivity(com.altarel.cll_lib_sharelogin.platform.qq.AssistActivity.class, toQq).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(qq.isFinishing());
        // After the assist activity finishes, the receiver count is back to where it started.
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());

        // Weibo needs a network; with one, it signs in, and the cancel comes back the same way
        WeiboAppManager.setInstalledForTest(true);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = network.getActiveNetworkInfo();
        // Clearing the active network makes the Weibo row give the network tip. The saved network
        // info is then put back so the second tap goes through.
        shadowOf(network).setActiveNetworkInfo(null);
        sheet.show();
        tapRow(ShadowDialog.getLatestDialog(), "新浪微博");
        assertEquals(invitation.getString(R.string.cll_norma_network_unavailable), lastTip());
        shadowOf(network).setActiveNetworkInfo(connected);
        // The same sheet dialog is tapped again, which shows that the network refusal left it
        // open.
        tapRow(ShadowDialog.getLatestDialog(), "新浪微博");
        Intent toWeibo = shadowOf(invitation).getNextStartedActivity();
        // Weibo's text is the title, one space, then the same link as targetUrl.
        assertEquals("邀请司机加入 " + toWeibo.getBundleExtra("key_of_bundle").getString("targetUrl"),
                toWeibo.getBundleExtra("key_of_bundle").getString("text"));
        Activity weibo = Robolectric.buildActivity(com.altarel.cll_lib_sharelogin.platform.weibo.AssistActivity.class, toWeibo).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(weibo.isFinishing());
        // The Weibo answer path also leaves no extra receiver registered.
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());

        // back on the sheet reports a cancel
        sheet.show();
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly two cancels: one from WeChat and one from the back press, so the QQ and Weibo
        // assist activities added nothing to this callback.
        assertEquals(List.of("cancel", "cancel"), heard);
    }
}
