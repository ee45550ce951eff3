/*
 * Covers the role choice on the home panel and the application it leads to. A wheel dialog picks
 * the driver type, and the apply button opens the driver-submit web page with that type in its
 * URL. Touches are fed to the wheel by hand and the wheel is drawn into a bitmap, since
 * Robolectric neither animates nor draws it by itself. A second test uses an account the server
 * refuses, so no roles are known and both buttons answer only with tips.
 */
package com.calridex.country.driver.openPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calridex.country.driver.module.bus.PanelHostActivity;
import com.calridex.country.driver.module.bus.widget.RoleSelectDialog;
import com.calridex.country.driver.module.web.WebActivity;
import com.calridex.country.driver.module.web.WebNavigator;
import com.calridex.country.driver.widget.LoopView;
import com.calridex.driver.standard.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RoleApplyTest extends OpenPlatformTest {

    /** The finger drags the wheel up by one row and lets go. */
    private static void scrollOneRow(LoopView wheel) {
        // One row is taken as a seventh of the wheel's height, so a 700-pixel wheel gives 100. The
        // finger goes down at y 300, moves up in ten equal steps 50 ms apart to 200, and is
        // released there at 600 ms.
        float row = wheel.getHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 100, 300 - row * i / 10, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 300 - row, 0));
    }

    private static WebView webView(View view) {
        // Depth-first search of the view tree: the view itself if it is a WebView, else the first
        // WebView found among its children in order, else null. The loop condition ends at once
        // for views that are not groups.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theChosenRoleIsAppliedForOnTheDriverSubmitPage() {
        newUser();
        PanelHostActivity panel = openPanel();
        TextView role = panel.findViewById(R.id.cll_select_role);
        // A user who has not applied starts with the default role.
        assertEquals("定制班车司机", role.getText().toString());

        panel.findViewById(R.id.cll_select_rl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RoleSelectDialog && dialog.isShowing());
        LoopView wheel = dialog.findViewById(R.id.cll_user_sex_loopview);
        // The wheel has no size until it is laid out, and the row size is derived from its height.
        waitFor(() -> wheel.getHeight() > 0);
        scrollOneRow(wheel);
        // the wheel settles its choice where the screen draws it; Robolectric draws no frames
        Bitmap screen = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        waitFor(() -> {
            wheel.draw(new Canvas(screen));
            return wheel.getSelectedItem() == 1;
        });
        // Confirming closes the dialog and puts the second role's name on the panel.
        dialog.findViewById(R.id.cll_role_select).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("城际拼车司机", role.getText().toString());

        panel.findViewById(R.id.cll_apply).performClick();
        Intent web = shadowOf(panel).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        String url = WebNavigator.getBundle(web).getUrl();
        assertTrue(url, url.startsWith("https://www.busapp.example/web_active/open-platform-set/driver-submit.html?"));
        // The submit page's URL carries driverType=1, the same number as the wheel item selected
        // above.
        assertTrue(url, url.contains("driverType=1"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        // The page's web view is found by walking its window's views, and it must have loaded
        // exactly the URL in the intent.
        assertEquals(url, shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl());
    }

    @Test
    public void withoutRolesNothingCanBeChosenOrApplied() {
        // u1003 with a wrong secret: the server refuses the load, so the panel gets no roles.
        saveAccount("u1003", "not-the-secret");
        PanelHostActivity panel = Robolectric.buildActivity(PanelHostActivity.class, start()).setup().get();
        // The refused load's tip is awaited, so the clicks below act on a panel that has finished
        // loading.
        waitFor(() -> lastTip() != null);

        panel.findViewById(R.id.cll_select_rl).performClick();
        // Choosing a role answers with a tip instead of a dialog, and applying answers with
        // another tip; no activity is started.
        assertEquals("角色信息为空", lastTip());
        panel.findViewById(R.id.cll_apply).performClick();
        assertEquals("还未选择需要申请的司机类型", lastTip());
        assertNull(shadowOf(panel).getNextStartedActivity());
    }
}
