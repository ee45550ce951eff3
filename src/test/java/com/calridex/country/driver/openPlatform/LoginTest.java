/*
 * Exercises the SMS-code login screen reached from the program's start. A fresh phone asks for a
 * code, the code is read from the test server, and the tests check what the screen enables, what
 * it saves and where it goes next. openLogin stores the built screen in login, which type and view
 * then use, so it must run first in every test.
 */
package com.calridex.country.driver.openPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calridex.country.driver.api.model.DriverUser;
import com.calridex.country.driver.module.bus.PanelHostActivity;
import com.calridex.country.driver.module.user.AccountManager;
import com.calridex.country.driver.module.user.LoginActivity;
import com.calridex.driver.standard.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends OpenPlatformTest {

    private LoginActivity login;

    private LoginActivity openLogin() {
        Intent intent = start();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // start() must lead to LoginActivity, which it does here because no account is saved yet;
        // the built screen is kept in login for type and view.
        return login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private TextView view(int id) {
        return login.findViewById(id);
    }

    @Test
    public void smsCodeLoginSavesTheAccountAndOpensThePanel() {
        openLogin();
        String phone = newPhone();
        type(R.id.cll_user_phone_num_edt, phone);
        view(R.id.cll_user_confirm_btn).performClick();
        waitFor(() -> "验证码已发送".equals(lastTip()));
        type(R.id.cll_user_confirm_num_edt, SERVER.lastSmsCode(phone));
        view(R.id.cll_login_in).performClick();

        // The screen finishing marks the completed login; the saved account then carries the typed
        // phone and a non-empty user id from the server.
        waitFor(login::isFinishing);
        DriverUser account = AccountManager.getInstance(login).getAccount();
        assertEquals(phone, account.getMobile());
        assertTrue(account.getUserId().length() > 0);
        assertEquals(PanelHostActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // the next start goes straight to the panel
        assertEquals(PanelHostActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void anEmptyOrWrongCodeIsRefused() {
        openLogin();
        String phone = newPhone();
        // Dropping the first digit leaves ten digits, which keeps the code button disabled; the
        // full eleven enable it.
        type(R.id.cll_user_phone_num_edt, phone.substring(1));
        assertFalse(view(R.id.cll_user_confirm_btn).isEnabled());
        type(R.id.cll_user_phone_num_edt, phone);
        assertTrue(view(R.id.cll_user_confirm_btn).isEnabled());
        view(R.id.cll_user_confirm_btn).performClick();
        waitFor(() -> "验证码已发送".equals(lastTip()));
        assertFalse(view(R.id.cll_login_in).isEnabled());

        String code = SERVER.lastSmsCode(phone);
        // One digit short keeps the login button disabled, even with a code sent.
        type(R.id.cll_user_confirm_num_edt, code.substring(1));
        assertFalse(view(R.id.cll_login_in).isEnabled());
        // Swaps only the first digit, so the length stays valid: 123456 becomes 023456, and 012345
        // becomes 112345.
        String wrong = code.startsWith("0") ? "1" + code.substring(1) : "0" + code.substring(1);
        type(R.id.cll_user_confirm_num_edt, wrong);
        assertTrue(view(R.id.cll_login_in).isEnabled());
        view(R.id.cll_login_in).performClick();

        waitFor(() -> "验证码错误".equals(lastTip()));
        // The refused code saves no account and leaves the screen open.
        assertNull(AccountManager.getInstance(login).getAccount());
        assertFalse(login.isFinishing());
        // the countdown is called off so a new code can be asked for
        assertEquals("获取验证码", view(R.id.cll_user_confirm_btn).getText().toString());
        assertTrue(view(R.id.cll_user_confirm_btn).isEnabled());
    }
}
