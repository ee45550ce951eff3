/*
 * Shared base for the app's Robolectric tests. A server is created once per JVM, and its URL is
 * placed in the api.host system property before any test runs. An @After step clears the app's
 * state after every test. The static helpers drive the app from outside: they grant permissions,
 * feed GPS fixes, send push broadcasts, pump the main looper until a condition holds or all
 * requests are done, and read back toasts and the visible text of a screen. Tests call them after
 * building the screen under test.
 */
package com.calridex.country.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.driver.standard.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.support.v4.content.LocalBroadcastManager;

import app.net.response.RequestQueueHolder;
import cn.jpush.android.api.JPushInterface;
import com.amap.api.navi.AMapNavi;
import com.calridex.country.driver.api2.DriverApiFactory;
import com.calridex.country.driver.base.PreferenceStore;
import com.calridex.country.driver.base.SpeechActivity;
import com.calridex.country.driver.cache.ResponsiveBusCache;
import com.calridex.country.driver.location2.LocationManager2;
import com.calridex.country.driver.module.user.AccountManager;
import com.calridex.country.driver.prefs.AppPrefs;
import com.calridex.country.driver.push.PushManager;
import com.calridex.country.driver.share.ShareInfoStore;
import com.calridex.country.driver.stats.KpiAgent;
import com.calridex.country.driver.support.TtsManager;
import com.calridex.country.driver.timeout.TimeoutConfig;

import server.StubServer;

/**
 * Base of the app's tests: one stand-in server for the whole run, which every API host of the app
 * points at, and the app's singletons dropped after each test, so that the next test's application
 * makes them anew as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Created in this class's static initialization, so the server exists before any subclass or
     * app code runs.
     */
    public static final StubServer SERVER = StubServer.start(0);

    static {
        // This runs after SERVER in textual order, so url() is already available; it happens once
        // per JVM, before the first test method of any subclass.
        System.setProperty("api.host", SERVER.url());
    }

    /**
     * Runs after every test of every subclass. The order matters: pending requests are cancelled
     * and the queues stopped first, then the location loopers are quit, then statics are cleared,
     * so no callback still running can refill what was just cleared.
     */
    @After
    public void endProcess() throws Exception {
        // answers still on their way belong to this test's process
        RequestQueueHolder.getQueue(RuntimeEnvironment.getApplication()).cancelAll(request -> true);
        // and the process's end stops its queues' threads and its location clients' loopers, whose
        // timers would otherwise go on running on the next test's clock
        RequestQueueHolder.release();
        KpiAgent.release();
        // quit lets a looper finish the message it is handling, and join returns only once that
        // thread has ended.
        for (Looper looper : locationClientLoopers()) {
            looper.quit();
            looper.getThread().join(); // so that no fix it was taking in comes after the clearing below
        }
        // the location library's GPS part keeps the process's last fix in statics and hands it to a
        // client that starts within 5 s of it; the next test's clock starts anew, so a fix of this
        // test would count as fresh there, where a new process has none
        for (Field field : Class.forName("com.loc.g").getDeclaredFields()) {
            // Every static field of that class except those typed Object is reset: longs to 0,
            // booleans to false, and all others to null.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() != Object.class) {
                field.setAccessible(true);
                field.set(null, field.getType() == long.class ? (Object) 0L
                        : field.getType() == boolean.class ? (Object) false : null);
            }
        }
        for (Class<?> type : new Class<?>[]{ResponsiveBusCache.class, PreferenceStore.class, AccountManager.class,
                AppPrefs.class, TimeoutConfig.class, ShareInfoStore.class, TtsManager.class, PushManager.class,
                DriverApiFactory.class, LocalBroadcastManager.class, LocationManager2.class, AMapNavi.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Matches a static field whose type is the listed class itself, or a field named
                // instance, and sets it to null.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type
                        || field.getName().equals("instance")) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // These two static maps of SpeechActivity are emptied in place, so the same map objects
        // serve the next test.
        for (String name : new String[]{"pendingOrders", "shownOrders"}) {
            Field field = SpeechActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
    }

    /** Makes the screen the top of the app's task, as the system reports it to the app. */
    public static void topTask(Class<? extends Activity> screen) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, screen);
        // Replaces the whole task list with this single task, so code that reads the running tasks
        // sees this screen on top, whatever is actually running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** The open platform's start, with the permissions it asks for allowed as a user answers them. */
    public static SplashActivity startOpenPlatform() {
        // setup takes the activity through create, start and resume; after that, its permission
        // request, if it made one, can be answered.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        allow(splash);
        return splash;
    }

    /** The user allows the permissions that the screen asked for last, if it asked for some not yet granted. */
    public static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null && Arrays.stream(asked.requestedPermissions)
                .anyMatch(p -> activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED)) {
            // the system's permission screen, the last one started, closes with the answer
            Intent shown = shadowOf(activity).peekNextStartedActivity();
            // Robolectric records the system's permission screen as a started activity. Taking it
            // off both the started queue and the started-for-result queue keeps later checks of
            // the next started screen from seeing it.
            if (shown != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(shown.getAction())) {
                shadowOf(activity).getNextStartedActivity();
                shadowOf(activity).getNextStartedActivityForResult();
            }
            // Permissions are granted on the application first, so checkSelfPermission inside the
            // callback already reports them as granted.
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
    }

    /** The device's GPS reports this position now, as a fresh fix. */
    public static void reportFix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // An accuracy of 5 m, with both the wall-clock and the elapsed-realtime stamps set to now,
        // makes the fix look current by either clock.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // the location clients take it in on their own loopers before the app's clock moves on, as on
        // a device, where a fix reaches them within milliseconds
        for (Looper looper : locationClientLoopers()) {
            try {
                shadowOf(looper).idle();
            } catch (IllegalStateException ending) {
                // the looper of a client being destroyed takes no more fixes (a task it dropped is
                // cancelled, which is an IllegalStateException too)
            }
        }
    }

    /** The loopers of the AMap location clients still running, each on its own thread. */
    private static List<Looper> locationClientLoopers() {
        // Loopers are picked by thread name from all loopers Robolectric knows, keeping only those
        // whose thread is still alive; a looper that was quit and joined is left out.
        return ShadowLooper.getAllLoopers().stream()
                .filter(looper -> looper.getThread().isAlive() && looper.getThread().getName().equals("amapLocManagerThread"))
                .collect(Collectors.toList());
    }

    /** The push SDK hands on a custom message, as its MESSAGE_RECEIVED broadcast does. */
    public static void pushMessage(String payload) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        // Category and package are both set to the app's package, so only this app's receivers
        // that declare that category for the action get the broadcast.
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, payload);
        app.sendBroadcast(intent);
    }

    /** A photo of that colour on the device, written to the file; its path. */
    public static String photo(File file, int colour) throws IOException {
        // A 300×200 ARGB bitmap is filled with one colour and saved as PNG; the quality value 100
        // has no effect for this lossless format.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Runs the main looper until the condition holds; the server answers on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time, not Robolectric's clock, because the server answers
        // on real threads.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each round first runs everything due on the main looper, so callbacks posted by
            // answers are delivered before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            // yield gives the server and queue threads a chance to run between rounds.
            Thread.yield();
        }
    }

    /** Waits until every request the app has sent is answered. */
    public static void answered() {
        waitFor(() -> {
            int[] open = {0};
            // cancelAll is used only to visit each pending request. The filter counts the request
            // and returns false, since open[0]++ < 0 is false for every count from 0 up, so
            // nothing is cancelled. Two pending requests leave open[0] at 2. The one-element array
            // lets the lambda update the count.
            RequestQueueHolder.getQueue(RuntimeEnvironment.getApplication()).cancelAll(request -> open[0]++ < 0);
            return open[0] == 0;
        });
    }

    /** How many requests the server has had whose path contains the text. */
    public static int count(String path) {
        // Every recorded request whose text contains the given piece is counted, so a short piece
        // may match several paths.
        return (int) SERVER.requests().stream().filter(r -> r.contains(path)).count();
    }

    /** The text of the latest TipToast. */
    public static String lastTip() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the TextView with id cll_global_tip_tv inside the latest toast's view; the result
        // is null when no toast has been shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.cll_global_tip_tv)).getText().toString();
    }

    /** The texts (of images, the descriptions) of the visible views of a screen, in layout order. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void collect(View view, StringBuilder out) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView adds its text only when the text is non-empty, and never adds its
        // description; any other view adds its description. A button reading "OK" followed by an
        // image described as "map" gives "[OK][map]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append(']');
        } else if (!(view instanceof TextView) && view.getContentDescription() != null) {
            // an image, as a screen reader tells it
            out.append('[').append(view.getContentDescription()).append(']');
        }
        // Children are visited in index order, depth first, which gives the result its layout
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
