package com.calridex.country.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calridex.country.driver.responsiveBus.splash.ResponsiveBusSplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts a program's launcher under Robolectric against the stand-in server and prints what each
 * screen shows (the README's start commands). -Dprogram=open starts the open platform, else the
 * responsive bus; -Dsteps="tap:TEXT;type:ID=TEXT;code:ID=PHONE;back" acts on the screen in turn.
 * Not a test: Surefire runs it only when named with -Dtest=Start.
 */
public class Start extends AppTest {

    private Activity top;

    @Test
    public void run() {
        Class<? extends Activity> launcher = "open".equals(System.getProperty("program"))
                ? SplashActivity.class : ResponsiveBusSplashActivity.class;
        top = Robolectric.buildActivity(launcher).setup().get();
        settle();
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            String arg = step.substring(step.indexOf(':') + 1);
            if (step.startsWith("tap:")) {
                View view = find(root(), arg);
                // a tap on a text that isn't clickable reaches the clickable row around it
                while (!view.isClickable() && view.getParent() instanceof View
                        && !(view.getParent() instanceof android.widget.AdapterView)) {
                    view = (View) view.getParent();
                }
                if (!view.isClickable() && view.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                } else {
                    view.performClick();
                }
            } else if (step.startsWith("type:") || step.startsWith("code:")) {
                String value = arg.substring(arg.indexOf('=') + 1);
                int id = top.getResources().getIdentifier(arg.substring(0, arg.indexOf('=')), "id", top.getPackageName());
                ((TextView) root().findViewById(id)).setText(step.startsWith("code:") ? SERVER.lastSmsCode(value) : value);
            } else if (step.equals("back")) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else {
                    top.onBackPressed();
                }
            }
            settle();
        }
    }

    /** Lets the screen and the server answer, follows a newly started screen, then prints it. */
    private void settle() {
        int requests;
        do {
            requests = SERVER.requests().size();
            long end = System.currentTimeMillis() + 500;
            waitFor(() -> System.currentTimeMillis() > end);
            // the user allows what the program asks for
            allow(top);
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                topTask(classOf(next));
                top = Robolectric.buildActivity(classOf(next), next).setup().get();
                requests = -1;
            }
        } while (requests != SERVER.requests().size());
        System.out.println("== " + top.getClass().getSimpleName() + ": " + screenText(top));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder out = new StringBuilder();
            collect(dialog.getWindow().getDecorView(), out);
            System.out.println("== dialog: " + out);
        }
        if (lastTip() != null) {
            System.out.println("== tip: " + lastTip());
        }
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
    }

    /** The view showing the text; a clickable one first, where the text stands twice. */
    private static View find(View view, String text) {
        List<View> found = new ArrayList<>();
        collectShowing(view, text, found);
        for (View match : found) {
            if (match.isClickable()) {
                return match;
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collectShowing(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectShowing(((android.view.ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
