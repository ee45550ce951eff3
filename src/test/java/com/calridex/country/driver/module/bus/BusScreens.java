/*
 * Shared helpers for Robolectric screen tests of buses and lines. Each screen is built from the
 * intent the app itself started and kept in a static list, and every screen in that list is ended
 * after each test. A test usually calls login to reach the panel. It then follows starts with
 * next, or with asked and answer for screens started for a result. It finds list rows with row,
 * find and layout, and seeds buses or lines through the app's own API with addBus and addLine. The
 * OPEN list is the only shared state, so every screen must come from open for closeScreens to end
 * it.
 */
package com.calridex.country.driver.module.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calridex.country.driver.AppTest;
import com.calridex.country.driver.SplashActivity;
import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.LineQuery;
import com.calridex.country.driver.api.LocationParams;
import com.calridex.country.driver.api.model.BusInfo2;
import com.calridex.country.driver.api.model.DepartStateResponse;
import com.calridex.country.driver.api.model.Line;
import com.calridex.country.driver.api.model.Station;
import com.calridex.country.driver.module.user.LoginActivity;
import com.calridex.driver.standard.R;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import app.net.response.ApiCallback;

/** What the bus and line tests share: signing in on the open platform's login screen and moving between screens. */
abstract class BusScreens extends AppTest {

    /**
     * Holds the controllers of every screen built by open in the running test. It is static, so
     * the whole class hierarchy shares it, and it is emptied after each test.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> OPEN = new ArrayList<>();

    /** Builds a screen from an intent the app made; it is closed after the test, as the system would. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent falls back to an explicit intent for the type. setup drives the screen
        // through create, start and resume, so it is on screen when returned.
        org.robolectric.android.controller.ActivityController<T> controller =
                Robolectric.buildActivity(type, intent == null ? new Intent(app(), type) : intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /** Ends the screens of the test, so nothing of theirs (e.g. an upload receiver) outlives it. */
    @org.junit.After
    public void closeScreens() {
        // Drives each controller through pause, stop and destroy. A failure on one controller is
        // swallowed, so the others are still ended and the list is still cleared.
        for (org.robolectric.android.controller.ActivityController<?> controller : OPEN) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already ended by the test
            }
        }
        // Clearing keeps a later teardown from ending these screens again. LineManagerTest calls
        // this method in the middle of a test, and the @After run then finds the list empty.
        OPEN.clear();
    }

    /** Starts the open platform and signs in with an SMS code on the login screen and opens the panel it starts. */
    static PanelHostActivity login(String phone) {
        // The splash gets no intent, so open makes one for it. allow acts on the splash before its
        // start of the login screen is followed.
        Activity splash = open(SplashActivity.class, null);
        allow(splash);
        LoginActivity login = next(splash, LoginActivity.class);
        ((EditText) login.findViewById(R.id.cll_user_phone_num_edt)).setText(phone);
        // The last code is read before the click, so the wait below needs a new code and not one
        // left from an earlier sign-in with the same number.
        String old = SERVER.lastSmsCode(phone);
        login.findViewById(R.id.cll_user_confirm_btn).performClick();
        // The wait needs both a changed code on the server and the expected tip shown on screen.
        waitFor(() -> SERVER.lastSmsCode(phone) != null && !Objects.equals(old, SERVER.lastSmsCode(phone))
                && "验证码已发送".equals(lastTip()));
        ((EditText) login.findViewById(R.id.cll_user_confirm_num_edt)).setText(SERVER.lastSmsCode(phone));
        login.findViewById(R.id.cll_login_in).performClick();
        // The /user/get count is taken before the panel is built. If it is 3 here, the wait below
        // ends only at 4 or more, so the panel's own request has been made.
        int details = count("/user/get");
        PanelHostActivity panel = next(login, PanelHostActivity.class);
        waitFor(() -> count("/user/get") > details);
        return panel;
    }

    /**
     * The screen of the type the app started (the system's list of started screens is one for the
     * whole app, so those started before, e.g. for a result, are passed over), built from its intent.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return open(type, started(from, type));
    }

    /** The intent of the latest start of a screen of the type. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        // A lambda can only write through a holder, so the match is kept in an AtomicReference
        // between checks.
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> {
            Intent intent;
            // Each check drains the whole queue of started intents. Matches keep overwriting one
            // another, so the last start of the type wins. Intents for other types are dropped and
            // cannot be read again.
            while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    started.set(intent);
                }
            }
            return started.get() != null;
        });
        topTask(type);
        return started.get();
    }

    /** The latest request the activity made for a result with the code (earlier starts are passed over). */
    static org.robolectric.shadows.ShadowActivity.IntentForResult asked(Activity from, int requestCode) {
        // Works like started on the for-result queue and keeps the last match. Unlike started, it
        // does not wait: it fails at once when no request has the code.
        org.robolectric.shadows.ShadowActivity.IntentForResult found = null;
        org.robolectric.shadows.ShadowActivity.IntentForResult next;
        while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (next.requestCode == requestCode) {
                found = next;
            }
        }
        assertNotNull("no request " + requestCode, found);
        return found;
    }

    /** Hands the finished screen's result to the one that started it for a result. */
    static void answer(Activity caller, Activity finished) {
        // The finished screen must have called finish, or it has no final result to pass on.
        assertEquals(true, finished.isFinishing());
        // Robolectric matches the result to the request by the intent that started the finished
        // screen, so that intent must be the one the caller asked with.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        waitFor(() -> true);
    }

    /** Brings a running single-task screen back to the front with the intent, as the system does. */
    static void newIntent(Activity activity, Intent intent) {
        // Invokes Activity's hidden performNewIntent by reflection, the framework path that leads
        // to onNewIntent.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performNewIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, intent));
    }

    /** The row of a list that shows the text (a descendant of the list's direct child). */
    static View row(ViewGroup list, String text) {
        // Only direct children are returned, so a match deep inside a row yields the row itself.
        // The result is null when no child shows the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (find(child, text) != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView whose text contains the string. The test is a
     * substring one, so a short text also matches a longer one, and typed EditText text counts
     * too.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays out a list after its adapter changed, as a frame would. */
    static void layout(View view) {
        // Measures and lays out the whole root at a fixed 480 by 1600 pixels so that a
        // RecyclerView creates its rows. Only rows that fit in that height exist for row to find.
        waitFor(() -> true);
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    /**
     * Returns the latest dialog shown anywhere in the app. The assertion fails the test if none
     * has been shown yet.
     */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Adds a bus for the signed-in user through the app's own API, as the bus page would. */
    static void addBus(Activity context, String brand, String busNo, String color, int def) {
        // The bus goes to the server as a JSON string in one field of LocationParams, not as
        // separate fields.
        BusInfo2 bus = new BusInfo2();
        bus.setBrand(brand);
        bus.setBusNo(busNo);
        bus.setColor(color);
        bus.setDef(def);
        LocationParams params = new LocationParams();
        params.setBus(new Gson().toJson(bus));
        // Only onSuccess fills the holder, so the wait below ends on a successful reply.
        AtomicReference<DepartStateResponse> reply = new AtomicReference<>();
        DriverApiProvider.getDriverApi(context).saveBus(params, new ApiCallback<DepartStateResponse>() {
            @Override
            public void onSuccess(DepartStateResponse response) {
                reply.set(response);
            }
        });
        waitFor(() -> reply.get() != null);
    }

    /** Adds a line for the signed-in user through the app's own API, as the save pages would. */
    static void addLine(Activity context, String name, String... stationNames) {
        Line line = new Line();
        line.setName(name);
        // Every seeded line gets the same first time (07:00) and last time (19:00).
        line.setFirstVehicleHour("07:00");
        line.setFinalVehicleHour("19:00");
        ArrayList<Station> stations = new ArrayList<>();
        for (String stationName : stationNames) {
            Station station = new Station();
            station.setName(stationName);
            // Each station is 0.01 degrees north of the one before it, starting at 30.5. Three
            // names give latitudes 30.50, 30.51 and 30.52, all at longitude 114.4.
            station.setLat(30.5 + stations.size() / 100.0);
            station.setLng(114.4);
            stations.add(station);
        }
        line.setStations(stations);
        LineQuery params = new LineQuery();
        params.setLine(new Gson().toJson(line));
        AtomicReference<DepartStateResponse> reply = new AtomicReference<>();
        DriverApiProvider.getDriverApi(context).saveLine(params, new ApiCallback<DepartStateResponse>() {
            @Override
            public void onSuccess(DepartStateResponse response) {
                reply.set(response);
            }
        });
        waitFor(() -> reply.get() != null);
    }

    static String text(Activity activity) {
        return screenText(activity);
    }

    /**
     * Returns a mutable ArrayList copy, unlike the fixed-size Arrays.asList view, so callers can
     * add to it.
     */
    static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
