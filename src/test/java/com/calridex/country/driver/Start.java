/*
 * Drives an app's launcher screen by screen under Robolectric, reading its actions from system
 * properties, and prints what each screen, dialog, toast, web page and notification shows. run()
 * opens the launcher, then for each step acts on the current root view and calls settle(), which
 * keeps taking rounds until the server's request count stops changing. In each round, follow()
 * plays the system: it grants permissions, starts and stops services, and prints notifications. It
 * also moves the screens deque through open() and close(), which keep the device's lifecycle
 * order. The screens deque, top, started and the counters are state these methods share and keep
 * in step.
 */
package com.calridex.country.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.calridex.country.driver.responsiveBus.splash.ResponsiveBusSplashActivity;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts a program's launcher under Robolectric against the stand-in server and prints what each
 * screen shows (the README's start commands). -Dprogram=open starts the open platform, else the
 * responsive bus; -Dsteps="tap:TEXT;type:ID=TEXT;..." acts on the screen in turn (the README lists
 * the steps). It plays the host's part as well: the task's screens and their results, the services
 * the app starts or binds, the device's GPS, photos and notifications, and the passage of time.
 * Not a test: Surefire runs it only when named with -Dtest=Start.
 */
public class Start extends AppTest {

    /** A screen of the task, with the request it was started for (-1: no result asked). */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        /**
         * close() hands the finished screen's result back through onActivityResult only when this
         * is zero or more.
         */
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /** The task's screens, the top first. */
    private final Deque<Screen> screens = new ArrayDeque<>();
    /**
     * The activity steps act on and settle() prints; open() and close() point it at the first
     * screen's activity whenever the deque changes.
     */
    private Activity top;
    /** The app's started services that no screen has bound, by class. */
    private final Map<String, ServiceController<? extends Service>> started = new HashMap<>();
    /**
     * Incremented before every start is delivered, so each onStartCommand gets a new id, counting
     * from 1.
     */
    private int startId;
    /**
     * Kept by identity, not equals, so follow() prints each Notification object once however often
     * the manager lists it.
     */
    private final Set<Notification> printed = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The position (lat, lng) the device's GPS reports, or null. */
    private double[] fix;
    /**
     * The toast count last seen; settle() prints the latest tip only when the count has moved
     * since.
     */
    private int shownTips;
    /** How many requests the server had before the step. */
    private int asked;
    /**
     * Static so the Photos provider, which Robolectric creates apart from this instance, can read
     * it; photos() puts each new path first, so the newest photo is row 0 of the cursor.
     */
    private static final List<String> PHOTOS = new ArrayList<>();

    /** The device's photo library, as MediaStore answers the picker. */
    public static class Photos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // One column whatever columns, selection or order the caller passes; with no photos
            // added the cursor is empty.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : PHOTOS) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI claims PNG, matching the .png files photos() writes.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing is stored: insert gives null, and delete and update report no rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void run() throws Exception {
        // a bound service is created and answers with its own binder, as the system does
        System.setProperty("robolectric.bindRealServices", "true");
        // Registered under the media store's authority, so queries the app's picker sends to
        // MediaStore reach Photos.
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        // Any value but open, an unset property included, starts the responsive bus launcher.
        Class<? extends Activity> launcher = "open".equals(System.getProperty("program"))
                ? SplashActivity.class : ResponsiveBusSplashActivity.class;
        open(new Intent(app, launcher), -1);
        settle();
        // Steps are split on semicolons; an unset property yields one empty step, which is
        // skipped, so the run only prints the launcher.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            // Taking the count before the step lets settle() print only the requests this step
            // caused.
            asked = SERVER.requests().size();
            // The text after the first colon; for back and spoken, which have no colon, indexOf
            // gives -1 and arg is the whole step. For example offer:1,2,3,4,x gives five args.
            String arg = step.substring(step.indexOf(':') + 1);
            String[] args = arg.split(",");
            if (step.startsWith("tap:")) {
                // root() is the showing dialog if there is one, so a tap reaches the dialog's
                // buttons before the screen behind it.
                View view = find(root(), arg);
                if (view == null) {
                    System.out.println("== nothing shows " + arg);
                } else {
                    tap(view);
                }
            } else if (step.startsWith("type:") || step.startsWith("code:")) {
                // For type:phone=139 the value is 139 and the id name is phone; code: instead
                // fills the field with what SERVER.lastSmsCode returns for the text after '='.
                String value = arg.substring(arg.indexOf('=') + 1);
                // The id is resolved by its resource name in the top screen's package.
                int id = top.getResources().getIdentifier(arg.substring(0, arg.indexOf('=')), "id", top.getPackageName());
                ((TextView) root().findViewById(id)).setText(step.startsWith("code:") ? SERVER.lastSmsCode(value) : value);
            } else if (step.equals("back")) {
                // A showing dialog takes the back press before the screen, as on a device.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else {
                    top.onBackPressed();
                }
            } else if (step.startsWith("fix:")) {
                // GPS is enabled before the fix is stored, so the first report already reaches the
                // app.
                shadowOf(device()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
                // fix:31.2,121.5 stores the pair; report() then repeats it before every wait
                // second and settle round, so the app keeps getting the position.
                fix = new double[]{Double.parseDouble(args[0]), Double.parseDouble(args[1])};
                report();
            } else if (step.startsWith("wait:")) {
                // the app's clock and the wall clock, which java.util.Timer follows, move on together
                for (int i = 0; i < Integer.parseInt(arg); i++) {
                    // wait:3 runs three one-second rounds: report the fix, run the main looper's
                    // tasks due in that second, draw a frame, give background threads a real
                    // second, then follow what the app started.
                    report();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    // the display draws a frame, which moves animations such as the drawer's on
                    top.getWindow().getDecorView().draw(new android.graphics.Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
                    long end = System.currentTimeMillis() + 1000;
                    waitFor(() -> System.currentTimeMillis() > end);
                    follow();
                }
            } else if (step.startsWith("offer:")) {
                // Arguments are passed in order as three longs, an int and a string; the server's
                // reply is printed as the order.
                System.out.println("== order: " + SERVER.offerOrder(Long.parseLong(args[0]), Long.parseLong(args[1]),
                        Long.parseLong(args[2]), Integer.parseInt(args[3]), args[4]));
            } else if (step.startsWith("cancel:")) {
                SERVER.cancelOrder(Long.parseLong(arg));
            } else if (step.startsWith("push:")) {
                pushMessage(arg);
            } else if (step.startsWith("notification:")) {
                // Only the first notification whose title equals the text has its content intent
                // sent; when none matches, the step does nothing.
                for (Notification shown : shadowOf(notifications()).getAllNotifications()) {
                    if (arg.equals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                        shown.contentIntent.send();
                        break;
                    }
                }
            } else if (step.startsWith("photo:")) {
                // Several colours may be given at once, e.g. photo:#FF0000,#00FF00.
                photos(args);
            } else if (step.equals("spoken")) {
                // Prints the texts both speech synthesizer classes report as spoken.
                System.out.println("== spoken: " + com.baidu.tts.client.SpeechSynthesizer.getSpokenTexts()
                        + com.iflytek.cloud.SpeechSynthesizer.getSpokenTexts());
            }
            // Settles after every step, unknown ones included, which do nothing else.
            settle();
        }
    }

    /** Taps the view, or the clickable row or list item holding it; a view not enabled takes no tap. */
    private static void tap(View view) {
        // Climbs from a label to its first clickable ancestor, stopping below an AdapterView so
        // that a list row is handled as an item.
        while (!view.isClickable() && view.getParent() instanceof View
                && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        // The enabled check applies to the view the climb reached, not to the label that was
        // matched.
        if (!view.isEnabled()) {
            System.out.println("== not enabled: the tap does nothing");
        } else if (!view.isClickable() && view.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    private LocationManager device() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The device's GPS reports the fix now, if it has one. */
    private void report() {
        // With no fix: step run yet, nothing is reported.
        if (fix != null) {
            reportFix(fix[0], fix[1]);
        }
    }

    /** Photos of these colours on the device, listed by its photo library. */
    private static void photos(String[] colours) throws IOException {
        // Files go under the JVM's temp directory in a photos folder, created on first use.
        File dir = new File(System.getProperty("java.io.tmpdir"), "photos");
        dir.mkdirs();
        for (String colour : colours) {
            // #FF0000 becomes FF0000.png, filled with that colour by photo(); a colour that
            // Color.parseColor cannot read throws and ends the run.
            String path = photo(new File(dir, colour.replace("#", "") + ".png"), Color.parseColor(colour));
            // Added at the front, so the latest photo is the library's first row.
            PHOTOS.add(0, path);
            System.out.println("== photo: " + path);
        }
    }

    /** Lets the screen and the server answer, follows the screens and services, then prints the top. */
    private void settle() throws Exception {
        int requests;
        // Takes half-second rounds until one passes with no new server request and no screen
        // change; follow() returning true sets -1, which never equals a size, so the loop goes
        // round again.
        do {
            requests = SERVER.requests().size();
            report();
            long end = System.currentTimeMillis() + 500;
            waitFor(() -> System.currentTimeMillis() > end);
            if (follow()) {
                requests = -1;
            }
        } while (requests != SERVER.requests().size());
        // what the app asked the server for meanwhile
        Map<String, Integer> paths = new java.util.LinkedHashMap<>();
        for (String request : SERVER.requests().subList(asked, SERVER.requests().size())) {
            paths.merge(request.replaceAll("\\?.*", ""), 1, Integer::sum);
        }
        if (!paths.isEmpty()) {
            System.out.println("== server: " + paths);
        }
        System.out.println("== " + top.getClass().getSimpleName() + ": " + screenText(top));
        // Only a WebView that is shown counts; a hidden one is not printed.
        android.webkit.WebView page = page(top.getWindow().getDecorView());
        if (page != null) {
            System.out.println("== page: " + shadowOf(page).getLastLoadedUrl());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder out = new StringBuilder();
            collect(dialog.getWindow().getDecorView(), out);
            System.out.println("== dialog: " + out);
        }
        // Printed only when the toast count changed since the last settle, so an old tip is not
        // repeated.
        if (ShadowToast.shownToastCount() != shownTips) {
            shownTips = ShadowToast.shownToastCount();
            System.out.println("== tip: " + lastTip());
        }
    }

    /**
     * Plays the system: answers a permission request (the user allows it), starts and stops the
     * app's services, opens the screens started, closes the finished ones and prints the
     * notifications posted. Answers whether a screen came or went.
     */
    private boolean follow() throws Exception {
        // the user allows what the program asks for
        allow(top);
        // Drains every service the app started since the last round, in the order the shadow hands
        // them out.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            startService(intent);
        }
        // Only services held in started are destroyed; a stop for one that is only bound, or
        // unknown, leaves it running.
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> controller = started.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        // printed.add is false for a notification already seen, so only new ones print.
        for (Notification shown : shadowOf(notifications()).getAllNotifications()) {
            if (printed.add(shown)) {
                System.out.println("== notification: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        // the screens started since, oldest first (the shadow hands out the latest first)
        List<ShadowActivity.IntentForResult> opened = new ArrayList<>();
        // Only starts made by the top screen are read; implicit intents without a component are
        // dropped, as no screen of the app answers them.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(top).getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() != null) {
                opened.add(0, next);
            }
        }
        // Opened oldest first, so the last one started ends on top.
        for (ShadowActivity.IntentForResult next : opened) {
            open(next.intent, next.requestCode);
        }
        boolean closed = false;
        // Iterates over a copy because close() removes from screens.
        for (Screen screen : new ArrayList<>(screens)) {
            if (screen.controller.get().isFinishing()) {
                close(screen);
                closed = true;
            }
        }
        return !opened.isEmpty() || closed;
    }

    /**
     * Opens a screen over the top one, which pauses and then stops as the new one shows; a
     * single-task screen already open comes back instead, over the ones above it, which close.
     */
    private void open(Intent intent, int requestCode) throws Exception {
        // The old top pauses before the new screen is created, as the system pauses one screen
        // before the next resumes.
        Screen below = screens.peekFirst();
        if (below != null) {
            below.controller.pause();
        }
        Class<Activity> type = classOf(intent.getComponent().getClassName());
        // The launch mode comes from the manifest through the package manager.
        boolean singleTask = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                == ActivityInfo.LAUNCH_SINGLE_TASK;
        for (Screen open : screens) {
            if (singleTask && open.controller.get().getClass() == type) {
                // Every screen above the single-task one is stopped and destroyed, top first.
                while (screens.peekFirst() != open) {
                    screens.pop().controller.stop().destroy();
                }
                top = open.controller.get();
                topTask(type);
                // onNewIntent gets the intent between restart and resume, as on a device.
                open.controller.restart().newIntent(intent).resume();
                return;
            }
        }
        topTask(type);
        // setup() creates, starts and resumes the new screen; only after that is the one below
        // stopped.
        Screen screen = new Screen(Robolectric.buildActivity(type, intent).setup(), requestCode);
        if (below != null) {
            below.controller.stop();
        }
        // Pushed to the front, which is the top.
        screens.push(screen);
        top = screen.controller.get();
    }

    /** Ends a finished screen; when it was the top, the one below returns with the result it asked for. */
    private void close(Screen screen) {
        boolean wasTop = screen == screens.peekFirst();
        screens.remove(screen);
        Activity finished = screen.controller.get();
        // A finished screen below others is destroyed without disturbing the top.
        if (!wasTop) {
            screen.controller.destroy();
            return;
        }
        // The finishing top pauses before the screen below restarts.
        screen.controller.pause();
        Screen below = screens.peekFirst();
        if (below != null) {
            top = below.controller.get();
            topTask(top.getClass());
            below.controller.restart();
            // The result set by the finished screen reaches the one below before it resumes, as
            // onActivityResult comes before onResume.
            if (screen.requestCode >= 0) {
                shadowOf(top).callOnActivityResult(screen.requestCode, shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
            }
            below.controller.resume();
        }
        // The finished screen stops and is destroyed only after the one below has resumed.
        screen.controller.stop().destroy();
    }

    /**
     * Starts the app's own service as the system does: the running instance (a bound one
     * included) gets the start, else one is created first. The location client's own service
     * is left as Robolectric has it.
     */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        // Intents without a component, or for classes outside com.calridex., are ignored here.
        if (component == null || !component.getClassName().startsWith("com.calridex.")) {
            return;
        }
        // Reads Robolectric's record of real bound services by reflection, by field name; an
        // instance that is already bound gets onStartCommand directly, so no second instance is
        // created.
        Object bound = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        Object record = ((Map<ComponentName, ?>) ReflectionHelpers.getField(bound, "records")).get(component);
        if (record != null && ReflectionHelpers.getField(record, "service") != null) {
            ((Service) ReflectionHelpers.getField(record, "service")).onStartCommand(intent, 0, ++startId);
            return;
        }
        // computeIfAbsent creates one instance per class; later starts reuse it with the new
        // intent and flags 0.
        started.computeIfAbsent(component.getClassName(),
                name -> Robolectric.buildService(Start.<Service>classOf(name), intent).create()).withIntent(intent).startCommand(0, ++startId);
    }

    /** The web page the screen shows, if it shows one. */
    private static android.webkit.WebView page(View view) {
        // Searches depth first and returns the first shown WebView, or null.
        if (view instanceof android.webkit.WebView && view.isShown()) {
            return (android.webkit.WebView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView page = page(((android.view.ViewGroup) view).getChildAt(i));
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    /**
     * The showing dialog's window if there is one, else the top screen's.
     */
    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
    }

    /**
     * The view showing the text (an image: described by it), else one whose text begins with it (a
     * button counting down); a clickable one first, where the text stands twice.
     */
    private static View find(View view, String text) {
        // The exact-match pass comes first; the prefix pass runs only when it finds nothing, so
        // Resend matches Resend (59s) only if no view reads exactly Resend.
        List<View> found = new ArrayList<>();
        collectShowing(view, text, false, found);
        if (found.isEmpty()) {
            collectShowing(view, text, true, found);
        }
        for (View match : found) {
            if (match.isClickable()) {
                return match;
            }
        }
        // With no clickable match, the first match in depth-first order is returned; with none at
        // all, null.
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collectShowing(View view, String text, boolean prefix, List<View> found) {
        // An invisible or gone view hides its whole subtree, since its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView is matched by its text and any other view by its content description; a
        // TextView's description is never checked.
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (shown != null && (prefix ? shown.toString().startsWith(text) : shown.toString().equals(text))) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectShowing(((android.view.ViewGroup) view).getChildAt(i), text, prefix, found);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> classOf(String name) {
        try {
            return (Class<T>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
