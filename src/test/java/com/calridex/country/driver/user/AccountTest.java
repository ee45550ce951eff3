/*
 * Drives the signed-in home panel through the contact-phone editor and the invite-code screen
 * against the test server. Each test checks screen text, tips, the requests SERVER logs and the
 * stored account. Every test signs in with a fresh number from newPhone, so no account carries
 * state from one test to the next. The SMS code is read back from SERVER only after the send tip
 * appears, which is why each flow waits for that tip before it types a code.
 */
package com.calridex.country.driver.user;

import static com.calridex.country.driver.user.UserScreens.assertText;
import static com.calridex.country.driver.user.UserScreens.follow;
import static com.calridex.country.driver.user.UserScreens.newPhone;
import static com.calridex.country.driver.user.UserScreens.signIn;
import static com.calridex.country.driver.user.UserScreens.tap;
import static com.calridex.country.driver.user.UserScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calridex.country.driver.AppTest;
import com.calridex.country.driver.module.bus.PanelHostActivity;
import com.calridex.country.driver.module.user.AccountManager;
import com.calridex.country.driver.module.user.ContactPhoneEditActivity;
import com.calridex.country.driver.module.user.VerifyActivity;
import com.calridex.driver.standard.R;

import android.widget.ViewFlipper;

import org.junit.Test;

public class AccountTest extends AppTest {

    /**
     * Taps the panel's contact row and opens the screen it started; the cast fails if the row
     * leads to another screen.
     */
    private static ContactPhoneEditActivity editContactPhone(PanelHostActivity panel) {
        tap(panel, R.id.cll_contact_phone_ly);
        return (ContactPhoneEditActivity) follow(panel);
    }

    @Test
    public void contactPhoneIsChangedWithACodeAndShownOnThePanel() {
        String phone = newPhone();
        PanelHostActivity panel = signIn(phone);
        assertText(phone, panel, R.id.cll_contact_phone);
        ContactPhoneEditActivity editor = editContactPhone(panel);
        assertText("更换联系手机号", editor, R.id.cll_title);
        String contact = newPhone();
        type(editor, R.id.cll_user_phone, contact);
        tap(editor, R.id.cll_send_verify_code);
        // The code exists on the server only once the send request is answered, so lastSmsCode is
        // read after this wait.
        waitFor(() -> "验证码已发送".equals(lastTip()));
        type(editor, R.id.cll_verify_code, SERVER.lastSmsCode(contact));
        assertTrue(editor.findViewById(R.id.cll_confirm).isEnabled());
        tap(editor, R.id.cll_confirm);
        waitFor(editor::isFinishing);
        assertEquals("修改成功", lastTip());
        // A successful change ends the editor and starts the panel anew, so the refreshed panel is
        // followed from the editor rather than reused.
        PanelHostActivity again = (PanelHostActivity) follow(editor);
        assertText(contact, again, R.id.cll_contact_phone);
        assertEquals(contact, AccountManager.getInstance(editor).getAccount().getContactMobile());
    }

    @Test
    public void contactPhoneButtonsFollowTheInputAndAWrongCodeIsRefused() {
        String phone = newPhone();
        ContactPhoneEditActivity editor = editContactPhone(signIn(phone));
        assertFalse(editor.findViewById(R.id.cll_send_verify_code).isEnabled());
        // Seven digits are not a full number, so sending stays disabled until a whole number is
        // typed.
        type(editor, R.id.cll_user_phone, "1390000");
        assertFalse(editor.findViewById(R.id.cll_send_verify_code).isEnabled());
        String contact = newPhone();
        type(editor, R.id.cll_user_phone, contact);
        assertTrue(editor.findViewById(R.id.cll_send_verify_code).isEnabled());
        tap(editor, R.id.cll_send_verify_code);
        waitFor(() -> "验证码已发送".equals(lastTip()));
        // Once the code is sent, the button stays disabled for the countdown.
        assertFalse(editor.findViewById(R.id.cll_send_verify_code).isEnabled());
        // Five digits keep confirm disabled; the wrong code below has six.
        type(editor, R.id.cll_verify_code, "12345");
        assertFalse(editor.findViewById(R.id.cll_confirm).isEnabled());
        // Picks a six-digit code that always differs from the real one: if the real code is 000000
        // the guess is 111111, otherwise it is 000000.
        String wrong = SERVER.lastSmsCode(contact).equals("000000") ? "111111" : "000000";
        type(editor, R.id.cll_verify_code, wrong);
        tap(editor, R.id.cll_confirm);
        waitFor(() -> "验证码错误".equals(lastTip()));
        assertFalse(editor.isFinishing());
        // the countdown is ended, so a new code may be asked for at once
        assertTrue(editor.findViewById(R.id.cll_send_verify_code).isEnabled());
        // The refused change leaves the sign-in number as the contact number.
        assertEquals(phone, AccountManager.getInstance(editor).getAccount().getContactMobile());
    }

    private static VerifyActivity openInviteCode(PanelHostActivity panel) {
        tap(panel, R.id.cll_invite);
        // Tapping invite on an account that has not applied first shows this tip, then the started
        // verify screen is followed.
        assertEquals("您还未通过司机端申请", lastTip());
        return (VerifyActivity) follow(panel);
    }

    private static int panelShown(PanelHostActivity panel) {
        return ((ViewFlipper) panel.findViewById(R.id.cll_view_flipper)).getDisplayedChild();
    }

    @Test
    public void aNewDriverAppliesWithAnInviteCode() {
        String phone = newPhone();
        PanelHostActivity panel = signIn(phone);
        // Child 0 of the flipper is the panel shown to a driver who has not applied.
        assertEquals(0, panelShown(panel));
        VerifyActivity verify = openInviteCode(panel);
        assertText(phone, verify, R.id.cll_user_phone);
        // The padding must be trimmed: the logged apply request carries the bare code.
        type(verify, R.id.cll_user_invitation_code, " li1001 ");
        tap(verify, R.id.cll_submit);
        waitFor(verify::isFinishing);
        assertEquals("提交成功", lastTip());
        assertTrue(SERVER.requests().stream().anyMatch(r -> r.contains("/openPlatform/user/apply?") && r.contains("inviteCode=li1001")));
        // Counted before going back, so the wait needs a new details request made when the panel
        // resumes, not the one from sign-in.
        int details = count("/openPlatform/user/get");
        UserScreens.backTo(panel);
        waitFor(() -> count("/openPlatform/user/get") > details && panelShown(panel) != 0);
        assertTrue(AccountManager.getInstance(panel).getAccount().isAuthenticated());
    }

    @Test
    public void anInviteCodeThatIsMissingUnknownOrOwnIsRefused() {
        PanelHostActivity panel = signIn(newPhone());
        VerifyActivity verify = openInviteCode(panel);
        String own = AccountManager.getInstance(panel).getAccount().getInviteCode();
        String[][] cases = {{"", "请输入邀请码"}, {"NO0000", "邀请码无效"}, {own, "不能使用自己的邀请码"}};
        // Each case has its own tip, so a tip left by the previous case does not end the wait; the
        // screen stays open through all three.
        for (String[] refused : cases) {
            type(verify, R.id.cll_user_invitation_code, refused[0]);
            tap(verify, R.id.cll_submit);
            waitFor(() -> refused[1].equals(lastTip()));
        }
        assertFalse(verify.isFinishing());
        assertFalse(AccountManager.getInstance(panel).getAccount().isAuthenticated());
    }
}
