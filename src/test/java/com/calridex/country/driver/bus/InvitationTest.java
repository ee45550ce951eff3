/*
 * Drives the driver-invitation flow in Robolectric against the test server. Signing in leads to
 * the panel, whose invite button opens the QR-code screen. That screen's face-to-face buttons show
 * a dialog with the code and a generated QR image, which is decoded back to its share link. A
 * second test makes the saved account secret stale so the info request fails: the info cached on
 * an earlier visit still fills the screen, and after the cache is cleared the buttons report a
 * missing code. A third test sends an unapproved driver to the verify screen instead.
 */
package com.calridex.country.driver.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.calridex.country.driver.api.model.DriverUser;
import com.calridex.country.driver.module.bus.ExtensionQrCodeActivity;
import com.calridex.country.driver.module.bus.PanelHostActivity;
import com.calridex.country.driver.module.user.AccountManager;
import com.calridex.country.driver.module.user.LoginActivity;
import com.calridex.country.driver.module.user.VerifyActivity;
import com.calridex.country.driver.share.ShareInfoStore;
import com.calridex.driver.standard.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class InvitationTest extends OpenPlatformTest {

    @Test
    public void inviteButtonOpensQrCodeOfTheDriversInvitation() throws Exception {
        // The splash screen's next started intent is the one the login screen is built from, so
        // sign-in runs with the intent the app itself passes.
        Activity splash = startOpenPlatform();
        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        // login hands back the intent the login screen starts next, and the panel is built from
        // it.
        Intent toPanel = login(Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get(), "13900000001");
        PanelHostActivity panel = Robolectric.buildActivity(PanelHostActivity.class, toPanel).setup().get();
        panel.findViewById(R.id.cll_invite).performClick();
        Intent toInvitation = shadowOf(panel).getNextStartedActivity();
        assertEquals(ExtensionQrCodeActivity.class.getName(), toInvitation.getComponent().getClassName());

        // The count is read before the screen exists, so the wait below only passes on a request
        // this screen made.
        int asked = count("/spread_record/getInfo");
        ExtensionQrCodeActivity screen = Robolectric.buildActivity(ExtensionQrCodeActivity.class, toInvitation).setup().get();
        // Both must hold: a new info request was counted, and the screen text carries the code
        // from its answer.
        waitFor(() -> count("/spread_record/getInfo") > asked
                && screenText(screen).contains("[预约班车，邀请码 LI1001]"));
        screen.findViewById(R.id.cll_invitation_driver_face_to_face).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("邀请司机加入", ((TextView) dialog.findViewById(R.id.cll_title)).getText().toString());
        // The label joins the heading and the code with a carriage return, so the expected text
        // holds "\r" literally.
        assertEquals("邀请码\rLI1001", ((TextView) dialog.findViewById(R.id.cll_invitation_code)).getText().toString());
        ImageView qr = dialog.findViewById(R.id.cll_qr_code);
        // The QR image is set after the dialog shows, so the bitmap is read only once a drawable
        // is present.
        waitFor(() -> qr.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        assertEquals(200, bitmap.getWidth());
        // The expected link is built from SERVER.url(), so it follows whatever port the test
        // server runs on.
        assertEquals(SERVER.url() + "/share/driver?inviteCode=LI1001", decode(bitmap));
    }

    @Test
    public void passengerQrCodeAndTheCachedInfoWhenTheServerFails() throws Exception {
        login("13900000001");
        openInvitation();
        // The first visit above has cached the info; saving the account with the secret "stale"
        // makes the next info request fail while that cache stays.
        DriverUser account = AccountManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getAccount();
        account.setSecret("stale");
        AccountManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveAccount(account);

        // the request fails, and the info cached on the earlier visit serves
        int asked = count("/spread_record/getInfo");
        ExtensionQrCodeActivity screen = Robolectric.buildActivity(ExtensionQrCodeActivity.class).setup().get();
        // The cached text is checked right after setup, before the failing request has answered.
        assertTrue(screenText(screen).contains("[邀请乘客乘车][预约班车，邀请码 LI1001]"));
        waitFor(() -> count("/spread_record/getInfo") > asked);
        // Idling the main looper runs the failure's callbacks first, so the dialog shows what is
        // left after the failure.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.findViewById(R.id.cll_invitation_passenger_face_to_face).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("邀请乘客乘车", ((TextView) dialog.findViewById(R.id.cll_title)).getText().toString());
        ImageView qr = dialog.findViewById(R.id.cll_qr_code);
        waitFor(() -> qr.getDrawable() != null);
        assertEquals(SERVER.url() + "/share/passenger?inviteCode=LI1001", decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
        dialog.findViewById(R.id.cll_close).performClick();
        assertFalse(dialog.isShowing());

        // without a cache the server's message shows, and the buttons say the code is missing
        ShareInfoStore.getInstance(screen).clear();
        // With the store cleared, a new screen has nothing to fall back on, and the tip
        // "登录已失效，请重新登录" appears once the request fails.
        ExtensionQrCodeActivity bare = Robolectric.buildActivity(ExtensionQrCodeActivity.class).setup().get();
        waitFor(() -> "登录已失效，请重新登录".equals(lastTip()));
        bare.findViewById(R.id.cll_invitation_driver_share).performClick();
        // The share button then gives the get_code_faile tip, and the store stays empty because
        // the failed request cached nothing.
        assertEquals(bare.getString(R.string.get_code_faile), lastTip());
        assertNull(ShareInfoStore.getInstance(bare).getShareInfo());
    }

    @Test
    public void driverNotYetApprovedIsNotLetIn() {
        Activity loginScreen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The panel is built from whatever intent the login screen started after sign-in.
        PanelHostActivity panel = Robolectric.buildActivity(PanelHostActivity.class, login(loginScreen, "13900000003")).setup().get();
        panel.findViewById(R.id.cll_invite).performClick();
        // For this account, tapping invite shows the tip instead of opening the invitation screen.
        assertEquals("您还未通过司机端申请", lastTip());
        // the invite-code screen opens instead of the invitation's
        assertEquals(VerifyActivity.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
    }
}
