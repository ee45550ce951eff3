/*
 * Covers the profile screen reached from the home panel: the account fields it shows, editing
 * gender and birth year through wheel dialogs, editing the real name in its own screen, and
 * logging out. A dialog edit goes tap the row, idle the main looper so the dialog shows, draw the
 * wheel so it selects, then confirm. The outcome is read from the screen's text, the tip and
 * AccountManager. Each failure case wraps the server call in offline and checks that nothing shown
 * or stored changed. openProfile is package-visible because AvatarTest starts from it too.
 */
package com.calridex.country.driver.user;

import static com.calridex.country.driver.user.UserScreens.assertText;
import static com.calridex.country.driver.user.UserScreens.follow;
import static com.calridex.country.driver.user.UserScreens.newPhone;
import static com.calridex.country.driver.user.UserScreens.offline;
import static com.calridex.country.driver.user.UserScreens.signIn;
import static com.calridex.country.driver.user.UserScreens.tap;
import static com.calridex.country.driver.user.UserScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.calridex.country.driver.AppTest;
import com.calridex.country.driver.module.bus.PanelHostActivity;
import com.calridex.country.driver.module.user.AccountManager;
import com.calridex.country.driver.module.user.LoginActivity;
import com.calridex.country.driver.module.user.NameEditActivity;
import com.calridex.country.driver.module.user.UserPanelActivity;
import com.calridex.country.driver.share.ShareInfoStore;
import com.calridex.country.driver.widget.LoopView;
import com.calridex.driver.standard.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class ProfileTest extends AppTest {

    static UserPanelActivity openProfile(PanelHostActivity panel) {
        // The panel's portrait opens the profile; the cast fails if a different screen is started.
        tap(panel, R.id.cll_user_portrait);
        return (UserPanelActivity) follow(panel);
    }

    /** The picker dialog the row opened, shown and drawn as on a screen (the wheel selects while drawing). */
    private static LoopView wheel(UserPanelActivity profile, int row, int wheelId) {
        tap(profile, row);
        // Runs the pending main-thread work so that the dialog the tap opened is showing before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        LoopView wheel = ShadowDialog.getLatestDialog().findViewById(wheelId);
        draw(wheel);
        return wheel;
    }

    private static void draw(LoopView wheel) {
        // Draws into an off-screen bitmap the size of the wheel; the pixels are discarded, and
        // only the drawing's side effect matters.
        wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void confirm(Dialog dialog) {
        // The birthday dialog is confirmed through this same id in its test.
        dialog.findViewById(R.id.cll_user_sex_confirm).performClick();
    }

    @Test
    public void profileShowsTheSavedAccount() {
        // A seeded driver whose name, gender and year are already saved on the server.
        UserPanelActivity profile = openProfile(signIn("13900000001"));
        assertText("李师傅", profile, R.id.cll_user_name_tv);
        assertText("男", profile, R.id.cll_user_sex_tv);
        assertText("2008", profile, R.id.cll_user_birthday_tv);
    }

    @Test
    public void genderIsSavedAndShown() {
        UserPanelActivity profile = openProfile(signIn(newPhone()));
        LoopView wheel = wheel(profile, R.id.cll_user_sex_rl, R.id.cll_user_sex_loopview);
        assertEquals("男", wheel.getCurrentItem());
        // Position 1 is the second item; the redraw makes it the selection, and the stored gender
        // becomes 2 for it.
        wheel.setCurrentPosition(1);
        draw(wheel);
        Dialog dialog = ShadowDialog.getLatestDialog();
        confirm(dialog);
        waitFor(() -> !dialog.isShowing());
        assertText("女", profile, R.id.cll_user_sex_tv);
        assertEquals("修改成功", lastTip());
        assertEquals(2, AccountManager.getInstance(profile).getAccount().getGender());
    }

    @Test
    public void birthdayYearIsSavedAndShown() {
        UserPanelActivity profile = openProfile(signIn(newPhone()));
        LoopView wheel = wheel(profile, R.id.cll_user_birthday_rl, R.id.cll_user_birthday_year);
        // Read at run time so that the expected year moves with the clock, as the wheel's starting
        // year does.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // the wheel opens at 32 years ago
        assertEquals(String.valueOf(year - 32), wheel.getCurrentItem());
        Dialog dialog = ShadowDialog.getLatestDialog();
        confirm(dialog);
        waitFor(() -> !dialog.isShowing());
        assertText(String.valueOf(year - 32), profile, R.id.cll_user_birthday_tv);
        // The year is confirmed without change, yet an update request is still sent.
        assertTrue(count("/openPlatform/user/update?") > 0);
    }

    @Test
    public void aFailedUpdateKeepsThePickerAndTheShownValue() {
        UserPanelActivity profile = openProfile(signIn(newPhone()));
        LoopView wheel = wheel(profile, R.id.cll_user_sex_rl, R.id.cll_user_sex_loopview);
        Dialog dialog = ShadowDialog.getLatestDialog();
        offline(() -> {
            // The update cannot reach the server, so the dialog stays open and the gender stays at
            // 0 with an empty label, which is the state of a new account.
            confirm(dialog);
            waitFor(() -> "更新性别失败".equals(lastTip()));
        });
        assertTrue(dialog.isShowing());
        assertText("", profile, R.id.cll_user_sex_tv);
        assertEquals(0, AccountManager.getInstance(profile).getAccount().getGender());
    }

    @Test
    public void realNameIsSavedAndShownAndABlankOneRefused() {
        UserPanelActivity profile = openProfile(signIn(newPhone()));
        tap(profile, R.id.cll_user_nickname_rl);
        NameEditActivity editor = (NameEditActivity) follow(profile);
        assertFalse(editor.findViewById(R.id.cll_confirm).isEnabled());
        // Spaces alone count as blank and keep confirm disabled.
        type(editor, R.id.cll_username_change_edt, "   ");
        assertFalse(editor.findViewById(R.id.cll_confirm).isEnabled());
        type(editor, R.id.cll_username_change_edt, "周师傅");
        assertTrue(editor.findViewById(R.id.cll_confirm).isEnabled());
        tap(editor, R.id.cll_confirm);
        waitFor(editor::isFinishing);
        assertEquals("修改成功", lastTip());
        // Pausing and resuming the profile stands in for the editor closing; the new name is shown
        // after that resume.
        UserScreens.backTo(profile);
        assertText("周师傅", profile, R.id.cll_user_name_tv);
    }

    @Test
    public void aNameTheServerRefusesLeavesTheEditorOpen() {
        UserPanelActivity profile = openProfile(signIn(newPhone()));
        tap(profile, R.id.cll_user_nickname_rl);
        NameEditActivity editor = (NameEditActivity) follow(profile);
        // A name of twenty-one characters: the server refuses it, so the editor stays open and the
        // stored name stays empty.
        type(editor, R.id.cll_username_change_edt, "一二三四五六七八九十一二三四五六七八九十一");
        tap(editor, R.id.cll_confirm);
        waitFor(() -> "修改失败".equals(lastTip()));
        assertFalse(editor.isFinishing());
        assertEquals("", AccountManager.getInstance(editor).getAccount().getRealName());
    }

    @Test
    public void logoutClearsTheAccountTellsTheAppAndOpensLogin() {
        PanelHostActivity panel = signIn(newPhone());
        UserPanelActivity profile = openProfile(panel);
        Context app = RuntimeEnvironment.getApplication();
        // Saved so that the null check after logout shows the share info was cleared as well.
        ShareInfoStore.getInstance(app).saveShareInfo(new com.calridex.country.driver.api.model.QrCodeInfo());
        // A one-slot array lets the anonymous receiver hand the broadcast back to the test.
        Intent[] told = new Intent[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0] = intent;
            }
        }, new IntentFilter("event.account.logout"));
        tap(profile, R.id.cll_login_out);
        waitFor(profile::isFinishing);
        assertNotNull(told[0]);
        assertNull(AccountManager.getInstance(app).getAccount());
        assertNull(ShareInfoStore.getInstance(app).getShareInfo());
        // Logout ends the home panel as well as the profile, then starts the login screen from the
        // profile.
        assertTrue(panel.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLogoutKeepsTheDriverSignedIn() {
        UserPanelActivity profile = openProfile(signIn(newPhone()));
        offline(() -> {
            tap(profile, R.id.cll_login_out);
            // Any tip will do here; the point is that logout gave up without ending the screen or
            // clearing the account.
            waitFor(() -> lastTip() != null);
        });
        assertFalse(profile.isFinishing());
        assertNotNull(AccountManager.getInstance(profile).getAccount());
    }
}
