/*
 * Drives the in-app update flow with a canned response given to the update agent. offer installs
 * the response, and updateScreenOfNewPanel opens a fresh panel, lets its update check run and
 * returns the update screen it started, or null. The returned intent is used to build the dialog,
 * whose buttons are then clicked. The tests cover hiding the reminder for one offered version and
 * the "update now" button falling back from the store to a browser to a tip. noUpdate clears the
 * response after each test so no offer leaks into the next.
 */
package com.calridex.country.driver.openPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calridex.country.driver.module.bus.PanelHostActivity;
import com.xiaomi.market.sdk.UpdateResponse;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;

import dev.calnotia.chelaile.lib.toolbox.R;
import dev.calnotia.chelaile.lib.toolbox.UpdateDialogActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class UpdateCheckTest extends OpenPlatformTest {

    /**
     * The download address put in every offered response; the browser case checks that exactly
     * this URI is opened.
     */
    private static final String PATH = "https://market.example/driver-43.apk";

    @After
    public void noUpdate() {
        XiaomiUpdateAgent.setUpdateForTest(null);
    }

    /**
     * Derives every field from versionCode so the offers can be told apart: 43 gives name "4.43"
     * and log "修复了若干问题 43".
     */
    private static void offer(int versionCode) {
        UpdateResponse update = new UpdateResponse();
        update.versionCode = versionCode;
        update.versionName = "4." + versionCode;
        update.updateLog = "修复了若干问题 " + versionCode;
        update.path = PATH;
        XiaomiUpdateAgent.setUpdateForTest(update);
    }

    /** Opens the panel from the start and answers the update screen it opened, if any. */
    private static Intent updateScreenOfNewPanel() {
        PanelHostActivity panel = Robolectric.buildActivity(PanelHostActivity.class, start()).setup().get();
        // Idling the main looper lets the posted update check run and start its screen before the
        // next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(panel).getNextStartedActivity();
        // Null means nothing was started; anything that was started must be the update dialog.
        if (next != null) {
            assertEquals(UpdateDialogActivity.class.getName(), next.getComponent().getClassName());
        }
        return next;
    }

    @Test
    public void anUpdateIsOfferedUntilTheUserAsksNotToBeReminded() {
        saveAccount("u1001", "s-u1001");
        // With no response offered, a new panel starts nothing.
        assertNull(updateScreenOfNewPanel());

        offer(43);
        Intent intent = updateScreenOfNewPanel();
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
        assertEquals("修复了若干问题 43", ((TextView) dialog.findViewById(R.id.v4_act_message)).getText().toString());
        CheckBox suppress = dialog.findViewById(R.id.cll_choice_suppress);
        assertEquals(View.VISIBLE, suppress.getVisibility());
        // With the box ticked, the negative button finishes the dialog and stores the offered
        // code, 43, under pref.update.version_code.
        suppress.setChecked(true);
        dialog.findViewById(R.id.v4_act_action_negative).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(43, dialog.getSharedPreferences("pref.update", Context.MODE_PRIVATE).getInt("pref.update.version_code", 0));

        // The stored 43 keeps version 43 from being offered, while a higher code, 44, opens the
        // screen again.
        assertNull(updateScreenOfNewPanel());
        offer(44);
        assertTrue(updateScreenOfNewPanel() != null);
    }

    @Test
    public void updateNowGoesToTheStoreOrElseTheBrowser() {
        saveAccount("u1001", "s-u1001");
        offer(45);
        Intent intent = updateScreenOfNewPanel();

        // no store, no browser: a hint, and the dialog stays
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
        dialog.findViewById(R.id.v4_act_action_positive).performClick();
        assertEquals("请先安装浏览器", lastTip());

        // a browser opens the download, and without the box ticked the version is offered again
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ActivityInfo browserInfo = packages.addActivityIfNotPresent(browser);
        browserInfo.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(browser, filter);
        dialog = Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
        dialog.findViewById(R.id.v4_act_action_positive).performClick();
        Intent view = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Uri.parse(PATH), view.getData());
        assertTrue(dialog.isFinishing());
        // The box was not ticked, so no code was stored and offer 45 still opens the update
        // screen.
        assertTrue(updateScreenOfNewPanel() != null);

        // with the store installed, the store arranges the update
        ComponentName store = new ComponentName("com.xiaomi.market", "com.xiaomi.market.ui.AppDetailActivity");
        PackageInfo storePackage = new PackageInfo();
        storePackage.packageName = "com.xiaomi.market";
        // Installing the store's package and exporting its detail activity makes the store present
        // for the next click.
        packages.installPackage(storePackage);
        packages.addActivityIfNotPresent(store).exported = true;
        // The count is read before the click so the check can require a rise of exactly one.
        int arranged = XiaomiUpdateAgent.getArrangeCount();
        dialog = Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
        dialog.findViewById(R.id.v4_act_action_positive).performClick();
        assertEquals(arranged + 1, XiaomiUpdateAgent.getArrangeCount());
        // When the store arranges the update, the dialog starts no activity of its own.
        assertNull(shadowOf(dialog).getNextStartedActivity());
    }
}
