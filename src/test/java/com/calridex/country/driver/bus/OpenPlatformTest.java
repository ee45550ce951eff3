/*
 * Shared sign-in and navigation steps for the open-platform tests, built on AppTest's server,
 * request counts and waits. login types a phone number, asks for an SMS code, and waits until the
 * server has sent one and the "sent" tip shows. It then types that code and returns the next
 * started intent. openInvitation builds the invitation screen and waits until its info request has
 * answered and ShareInfoStore holds the result. decode reads a QR bitmap back into its text. The
 * tests sign in before they open the invitation screen.
 */
package com.calridex.country.driver.bus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.calridex.country.driver.AppTest;
import com.calridex.country.driver.module.bus.ExtensionQrCodeActivity;
import com.calridex.country.driver.module.user.AccountManager;
import com.calridex.country.driver.module.user.LoginActivity;
import com.calridex.country.driver.share.ShareInfoStore;
import com.calridex.driver.standard.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The open platform's sign-in and invitation screen, for the tests of the invitation, its records and sharing. */
public abstract class OpenPlatformTest extends AppTest {

    /** As YgkjApplication.onCreate does in a new process: the request params read this account store. */
    @Before
    public void accountStore() {
        // The returned instance is not kept; only the call matters.
        AccountManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Signs in on the open platform's login screen with the SMS code the server sent; returns the panel's intent. */
    static Intent login(Activity loginScreen, String phone) {
        // The count is read before the click, so the wait passes only on a send caused by this
        // click.
        int sent = count("/sms/sendCode");
        ((TextView) loginScreen.findViewById(R.id.cll_user_phone_num_edt)).setText(phone);
        loginScreen.findViewById(R.id.cll_user_confirm_btn).performClick();
        // Waiting for the tip as well as the server's code means the screen has handled the answer
        // before the code is typed.
        waitFor(() -> count("/sms/sendCode") > sent && SERVER.lastSmsCode(phone) != null
                && "验证码已发送".equals(lastTip()));
        ((TextView) loginScreen.findViewById(R.id.cll_user_confirm_num_edt)).setText(SERVER.lastSmsCode(phone));
        loginScreen.findViewById(R.id.cll_login_in).performClick();
        // A one-element array lets the lambda store the intent. The intent is read once inside the
        // wait because getNextStartedActivity takes it off Robolectric's queue.
        Intent[] panel = new Intent[1];
        waitFor(() -> (panel[0] = shadowOf(loginScreen).getNextStartedActivity()) != null);
        return panel[0];
    }

    /** Signs in through the login screen, the way the program's start leads there. */
    static void login(String phone) {
        // The panel's intent is dropped here; callers that need the panel use the overload that
        // returns it.
        login(Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
    }

    /** Opens the invitation screen and waits for the server's QR info. */
    static ExtensionQrCodeActivity openInvitation() {
        int asked = count("/spread_record/getInfo");
        ExtensionQrCodeActivity screen = Robolectric.buildActivity(ExtensionQrCodeActivity.class).setup().get();
        // Both must hold: a new info request, and share info stored from its answer.
        waitFor(() -> count("/spread_record/getInfo") > asked && ShareInfoStore.getInstance(screen).getShareInfo() != null);
        return screen;
    }

    /** Reads the link in a QR bitmap that is the generated code image alone (PURE_BARCODE): zxing's detector
     *  finds no code in that image for a few links, such as those with the test server's port 36376. */
    static String decode(Bitmap bitmap) throws Exception {
        // One int per pixel, so a 200×200 code gives 40,000 ARGB values, read with a row stride
        // equal to the width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // HybridBinarizer turns the luminance into black and white before QRCodeReader reads it,
        // and getText returns the encoded link.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

}
