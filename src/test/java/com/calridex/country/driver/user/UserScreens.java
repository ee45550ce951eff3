/*
 * Shared steps for the user tests: a fresh phone number, a full sign-in from program start, taps
 * and typing on views, opening screens through Robolectric controllers, and running steps while
 * the server is out of reach. follow and open record each controller in CONTROLLERS under its
 * activity. backTo needs that record later to pause and resume the screen, so a screen not opened
 * through follow or open has no controller there.
 */
package com.calridex.country.driver.user;

import static com.calridex.country.driver.AppTest.SERVER;
import static com.calridex.country.driver.AppTest.count;
import static com.calridex.country.driver.AppTest.lastTip;
import static com.calridex.country.driver.AppTest.startOpenPlatform;
import static com.calridex.country.driver.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calridex.country.driver.module.bus.PanelHostActivity;
import com.calridex.driver.standard.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.WeakHashMap;

/** Steps of the open platform a user takes before the jobs of the profile and account screens. */
final class UserScreens {
    /**
     * Starts each run at a time-based block so that runs seldom reuse numbers. For example, if
     * (nanoTime/1000) % 100000 is 12345, the first number is 13970000000 + 1234500 = 13971234500.
     * The largest possible start, 13979999900, still has 11 digits.
     */
    private static long nextPhone = 13970000000L + (System.nanoTime() / 1000) % 100000 * 100;

    /**
     * Weak keys let finished activities be collected without this map holding them.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new WeakHashMap<>();

    private UserScreens() {
    }

    /** A phone number the server does not know yet: signing in with it makes a new user. */
    static String newPhone() {
        return String.valueOf(nextPhone++);
    }

    /** From the program's start, signs in with an SMS code; returns the home panel. */
    static PanelHostActivity signIn(String phone) {
        Activity login = follow(startOpenPlatform());
        type(login, R.id.cll_user_phone_num_edt, phone);
        int sent = count("/sms/sendCode");
        login.findViewById(R.id.cll_user_confirm_btn).performClick();
        // The count was taken before the click, so only a new send request plus its tip ends the
        // wait, and by then the code is on the server.
        waitFor(() -> count("/sms/sendCode") > sent && "验证码已发送".equals(lastTip()));
        type(login, R.id.cll_user_confirm_num_edt, SERVER.lastSmsCode(phone));
        login.findViewById(R.id.cll_login_in).performClick();
        // Waits until login has started the next screen, because follow takes that intent at once.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        int details = count("/openPlatform/user/get");
        PanelHostActivity panel = (PanelHostActivity) follow(login);
        waitFor(() -> count("/openPlatform/user/get") > details);
        return panel;
    }

    /** Runs the steps while the server cannot be reached (as with no network), then reaches it again. */
    static void offline(Runnable steps) {
        String host = System.getProperty("api.host");
        // Points requests at an address that nothing answers, so every request fails. The old
        // value is restored in finally even if a step throws, so later tests are not left offline.
        System.setProperty("api.host", "http://127.0.0.1:9");
        try {
            steps.run();
        } finally {
            System.setProperty("api.host", host);
        }
    }

    /**
     * setText fires the view's text watchers, so buttons that follow the input update as if the
     * text were typed.
     */
    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static void tap(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
    }

    /** Brings a screen opened by follow back to the front, as when the screen above it closes. */
    static void backTo(Activity screen) {
        // Throws if the screen was not opened through follow or open.
        CONTROLLERS.get(screen).pause().resume();
    }

    /** Opens a screen with the intent the app's navigator builds. */
    static Activity open(Class<? extends Activity> type) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** Opens the screen the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    static Activity follow(Activity from) {
        // Taking the intent removes it, so a second follow on the same screen needs a newer start.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // Built with the started intent so that its extras reach the new screen; setup runs it
            // through create, start, resume and visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void assertText(String expected, Activity screen, int id) {
        assertEquals(expected, text(screen, id));
    }
}
