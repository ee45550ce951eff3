/*
 * Robolectric tests of app start: the privacy consent dialog, the permission request, the hand-off
 * to login when no account is stored, the SMS-code login, and the splash loading the driver and
 * config before opening the panel. Each test first sets the cache state and the granted
 * permissions, then starts the splash. It follows navigation by taking the next started intent
 * from the activity's shadow and building the next activity from that intent by hand. Replies from
 * the fake server are awaited with `waitFor`, on tips or on finishing.
 */
package com.calridex.country.driver.responsiveBus;

import static com.calridex.country.driver.AppTest.SERVER;
import static com.calridex.country.driver.AppTest.lastTip;
import static com.calridex.country.driver.AppTest.topTask;
import static com.calridex.country.driver.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.calridex.country.driver.AppTest;
import com.calridex.country.driver.api.model.DriverProfile;
import com.calridex.country.driver.cache.ResponsiveBusCache;
import com.calridex.country.driver.responsiveBus.login.ResponsiveBusLoginActivity;
import com.calridex.country.driver.responsiveBus.panelHost.ResponsiveBusPanelHostActivity;
import com.calridex.country.driver.responsiveBus.splash.PrivacyDialogFragment;
import com.calridex.country.driver.responsiveBus.splash.ResponsiveBusSplashActivity;
import com.calridex.country.driver.timeout.TimeoutConfig;
import com.calridex.driver.standard.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class SplashLoginTest extends AppTest {

    /**
     * The full set the splash asks for. Tests grant all of it to skip the prompt, or all but one
     * to count what is still requested.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.INTERNET, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Builds a new splash through create, start and resume, so each call is a separate instance
     * that reads the cache afresh.
     */
    private ResponsiveBusSplashActivity start() {
        return Robolectric.buildActivity(ResponsiveBusSplashActivity.class).setup().get();
    }

    /**
     * The dialog is registered under its class's simple name as tag, so a null result means this
     * splash never showed it.
     */
    private PrivacyDialogFragment privacyDialog(ResponsiveBusSplashActivity splash) {
        return (PrivacyDialogFragment) splash.getSupportFragmentManager()
                .findFragmentByTag(PrivacyDialogFragment.class.getSimpleName());
    }

    /**
     * Robolectric hands out each started intent only once, so a second call returns the next one,
     * or null if there is none.
     */
    private Intent nextStarted(ResponsiveBusSplashActivity splash) {
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartAsksForConsentAndDisagreeCloses() {
        ResponsiveBusSplashActivity splash = start();
        PrivacyDialogFragment dialog = privacyDialog(splash);
        assertNotNull(dialog);
        // Declining finishes the splash and leaves consent unstored, so the next start would ask
        // again.
        dialog.getView().findViewById(R.id.cll_privacy_not_confirm).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(ResponsiveBusCache.getInstance(splash).isPrivacyAccepted());
    }

    @Test
    public void agreeStoresConsentAndAsksOnlyForMissingPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // Only INTERNET is granted beforehand, so the request must hold exactly one fewer
        // permission than PERMISSIONS.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        ResponsiveBusSplashActivity splash = start();
        privacyDialog(splash).getView().findViewById(R.id.cll_privacy_confirm).performClick();
        assertTrue(ResponsiveBusCache.getInstance(splash).isPrivacyAccepted());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(PERMISSIONS.length - 1, request.requestedPermissions.length);

        // the next start skips the dialog
        ResponsiveBusSplashActivity again = start();
        assertNull(privacyDialog(again));
        // Consent is remembered, but the missing permissions are still requested on every start.
        assertNotNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void withoutAccountTheSplashOpensLoginAndLoginSavesTheAccount() {
        // Consent stored and every permission granted, but no account, so the splash goes straight
        // on to login.
        ResponsiveBusCache.getInstance(RuntimeEnvironment.getApplication()).setPrivacyAccepted();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ResponsiveBusSplashActivity splash = start();
        Intent intent = nextStarted(splash);
        assertEquals(ResponsiveBusLoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ResponsiveBusLoginActivity login = Robolectric.buildActivity(ResponsiveBusLoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.cll_user_phone_num_edt)).setText("13800000001");
        TextView sendCode = login.findViewById(R.id.cll_user_confirm_btn);
        sendCode.performClick();
        // The send button disables itself at once, then shows a seconds countdown, while the
        // server's reply raises the sent tip.
        assertFalse(sendCode.isEnabled());
        waitFor(() -> sendCode.getText().toString().matches("\\d+秒后重发"));
        waitFor(() -> "验证码已发送".equals(lastTip()));

        EditText code = login.findViewById(R.id.cll_user_confirm_num_edt);
        // An empty code is stopped with a tip, and the wrong code "0" gets the server's error tip.
        // In both cases no account is saved.
        code.setText("");
        login.findViewById(R.id.cll_login_in).performClick();
        waitFor(() -> "请输入验证码".equals(lastTip()));
        code.setText("0");
        login.findViewById(R.id.cll_login_in).performClick();
        waitFor(() -> "验证码错误".equals(lastTip()));
        assertNull(ResponsiveBusCache.getInstance(login).getAccount());

        // The code the fake server last sent to this phone logs in. The server's driver 1001 is
        // stored, and login finishes and restarts the splash.
        code.setText(SERVER.lastSmsCode("13800000001"));
        login.findViewById(R.id.cll_login_in).performClick();
        waitFor(login::isFinishing);
        DriverProfile account = ResponsiveBusCache.getInstance(login).getAccount();
        assertEquals(1001L, account.getDriverId());
        assertEquals(ResponsiveBusSplashActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withAccountTheSplashLoadsConfigAndOpensThePanel() {
        Application app = RuntimeEnvironment.getApplication();
        ResponsiveBusCache cache = ResponsiveBusCache.getInstance(app);
        cache.setPrivacyAccepted();
        shadowOf(app).grantPermissions(PERMISSIONS);
        DriverProfile driver = new DriverProfile();
        driver.setDriverId(1001L);
        driver.setDriverName("王师傅");
        cache.saveAccount(driver);

        ResponsiveBusSplashActivity splash = start();
        waitFor(splash::isFinishing);
        Intent panel = nextStarted(splash);
        assertEquals(ResponsiveBusPanelHostActivity.class.getName(), panel.getComponent().getClassName());
        // The splash has filled TimeoutConfig from the server before it started the panel.
        assertEquals(30000, TimeoutConfig.getInstance().getRetryCount());
        topTask(ResponsiveBusPanelHostActivity.class);
        ActivityController<ResponsiveBusPanelHostActivity> opened = Robolectric.buildActivity(ResponsiveBusPanelHostActivity.class, panel).setup();
        // The panel accepts the driver the splash handed it and does not finish itself.
        assertFalse(opened.get().isFinishing());
    }

    @Test
    public void leavingWhileTheDriverLoadsAndComingBackOpensThePanelOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ResponsiveBusCache.getInstance(app).setPrivacyAccepted();
        shadowOf(app).grantPermissions(PERMISSIONS);
        DriverProfile driver = new DriverProfile();
        driver.setDriverId(1001L);
        ResponsiveBusCache.getInstance(app).saveAccount(driver);
        ActivityController<ResponsiveBusSplashActivity> splash = Robolectric.buildActivity(ResponsiveBusSplashActivity.class).setup();
        // Leaving and returning while the driver request is still in flight must not open the
        // panel twice.
        splash.pause().stop().restart().start().resume();
        waitFor(splash.get()::isFinishing);
        // All replies are in, so a late second start would already be recorded. The second
        // `nextStarted` being null proves there was only one.
        AppTest.answered();
        assertNotNull(nextStarted(splash.get()));
        assertNull(nextStarted(splash.get()));
    }

    @Test
    public void aServerErrorShowsItsMessageAndStays() {
        Application app = RuntimeEnvironment.getApplication();
        ResponsiveBusCache cache = ResponsiveBusCache.getInstance(app);
        cache.setPrivacyAccepted();
        shadowOf(app).grantPermissions(PERMISSIONS);
        DriverProfile unknown = new DriverProfile();
        // The server does not know 4242, so loading this driver fails with a message shown as a
        // tip.
        unknown.setDriverId(4242L);
        cache.saveAccount(unknown);

        ActivityController<ResponsiveBusSplashActivity> controller = Robolectric.buildActivity(ResponsiveBusSplashActivity.class).setup();
        ResponsiveBusSplashActivity splash = controller.get();
        waitFor(() -> lastTip() != null);
        assertFalse(splash.isFinishing());
        assertNull(nextStarted(splash));

        // coming back to the screen asks again
        int asked = AppTest.count("/user/getWorkStatus");
        controller.pause().stop().restart().start().resume();
        waitFor(() -> AppTest.count("/user/getWorkStatus") > asked);
    }
}
