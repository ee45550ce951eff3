/*
 * Gives the open platform's tests their users and entry points. Fresh phones come from a
 * clock-seeded counter, direct HTTP calls to the test server return the reply's data object as
 * JSON, and accounts are saved in AccountManager before the app starts. start runs the splash and
 * returns the screen it chose, which depends on the account saved beforehand. openPanel builds the
 * home panel from that and waits for the panel's own driver reload, so the account must be saved
 * before either is called.
 */
package com.calridex.country.driver.openPlatform;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calridex.country.driver.AppTest;
import com.calridex.country.driver.SplashActivity;
import com.calridex.country.driver.api.model.DriverUser;
import com.calridex.country.driver.module.bus.PanelHostActivity;
import com.calridex.country.driver.module.user.AccountManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** Helpers of the open platform's tests: users of their own on the stand-in server, and the start. */
abstract class OpenPlatformTest extends AppTest {

    /**
     * Same scheme as WebPageTest's counter: a clock ending in 052 gives 052000. The 1395 prefix
     * below keeps these phones apart from that class's 1396 ones.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000) * 1000);

    /** A phone the server does not know yet. */
    static String newPhone() {
        return String.format("1395%07d", PHONES.incrementAndGet());
    }

    /** Calls the stand-in server directly and answers its data object. */
    static JsonObject call(String pathAndQuery) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVER.url() + pathAndQuery).openConnection();
            try (InputStream in = connection.getInputStream()) {
                JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                // Returns the reply's data member only when it is a JSON object. A missing or
                // non-object data yields an empty object, so a caller's getAsJsonObject on it
                // gives null rather than this method failing.
                return reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : new JsonObject();
            }
        } catch (Exception e) {
            // Any connection, HTTP or parse failure is wrapped unchecked, so the helpers and tests
            // need not declare exceptions.
            throw new IllegalStateException(e);
        }
    }

    /** A new user of this test's own (not yet approved), signed in on the server and saved as the app's account. */
    static DriverUser newUser() {
        String phone = newPhone();
        // A code must be requested first, so that SERVER.lastSmsCode has one for this phone to log
        // in with.
        call("/openPlatform/sms/sendCode?mobile=" + phone);
        JsonObject user = call("/openPlatform/user/login?mobile=" + phone + "&verifyCode=" + SERVER.lastSmsCode(phone))
                .getAsJsonObject("user");
        // Only the id and secret are saved, unlike signedIn, so the account's other fields stay
        // unset until the app reloads the driver.
        return saveAccount(user.get("userId").getAsString(), user.get("secret").getAsString());
    }

    /** A seed user saved as the app's account the way the login saves it: all the server tells of the user. */
    static DriverUser signedIn(String userId) {
        // Seed users are read with the secret "s-" followed by their id, so u1001 uses s-u1001;
        // Gson maps the whole user object into DriverUser.
        JsonObject user = call("/openPlatform/user/get?userId=" + userId + "&secret=s-" + userId).getAsJsonObject("user");
        DriverUser account = new Gson().fromJson(user, DriverUser.class);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(account);
        return account;
    }

    static DriverUser saveAccount(String userId, String secret) {
        DriverUser user = new DriverUser();
        user.setUserId(userId);
        user.setSecret(secret);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(user);
        return user;
    }

    /** The program's start, followed to the screen it opens. */
    static Intent start() {
        SplashActivity splash = startOpenPlatform();
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The home panel opened from the start, once the driver's detail has been loaded. */
    static PanelHostActivity openPanel() {
        // The request count is taken before the panel exists, so only requests the panel makes are
        // counted.
        int before = count("/openPlatform/user/get");
        PanelHostActivity panel = Robolectric.buildActivity(PanelHostActivity.class, start()).setup().get();
        // Both must hold: a new user/get request and a saved account that now has a mobile. A
        // previously saved account that already had a mobile would meet the second at once, which
        // is why PanelHostTest clears the account before switching drivers.
        waitFor(() -> count("/openPlatform/user/get") > before
                && AccountManager.getInstance(panel).getAccount().getMobile() != null);
        return panel;
    }
}
