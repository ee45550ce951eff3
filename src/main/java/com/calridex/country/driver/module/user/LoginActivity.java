/*
 * Signs the user in with a phone number and a verification code. Typing in either field recomputes
 * which buttons are enabled. The send button starts a 60 second countdown and asks the presenter
 * for a code, and the login button passes the phone and code to the presenter to verify. The
 * counting flag, shared by the timer, the click handler and the error callbacks, stops a second
 * code request while a countdown runs. A PushDispatcher handles the launch intent and any later
 * intent delivered to this activity, and a successful login opens the panel host and finishes.
 */
package com.calridex.country.driver.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.country.driver.nav.AppNavigator;
import com.calridex.country.driver.nav.PushDispatcher;
import com.calridex.driver.standard.R;
import dev.calnotia.androidkit.utils.ViewUtils;

public class LoginActivity extends PresenterActivity<NicknamePresenter> implements NicknameView, View.OnClickListener {

    /**
     * Created in initViews; onNewIntent checks it for null because it exists only once initViews
     * has run.
     */
    private PushDispatcher intentHandler;
    protected EditText phoneEdit;
    protected TextView sendCodeBtn;
    protected EditText codeEdit;
    protected TextView loginBtn;

    protected boolean counting = false;
    /**
     * Runs for 60 seconds in total with one tick each second; at 42300 ms left the button reads 42
     * seconds.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onFinish() {
            counting = false;
            sendCodeBtn.setText(getString(R.string.cll_user_check_in_verify));
            setSendCodeEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeBtn.setText(getString(R.string.cll_time_format_second, millisUntilFinished / 1000));
            setSendCodeEnabled(false);
        }
    };

    /**
     * 更新按钮状态
     *
     * @param phone 手机号
     * @param code  验证码
     */
    private void updateButtonState(CharSequence phone, CharSequence code) {
        // For example, with an 11-character phone, send is enabled unless a countdown runs, and
        // login turns on only when the code also has 6 characters; with a 10-character phone both
        // buttons are disabled.
        if (isPhoneValid(phone)) {
            if (counting) {
                setSendCodeEnabled(false);
            } else {
                setSendCodeEnabled(true);
            }
            if (isCodeValid(code)) {
                setLoginEnabled(true);
                return;
            }
        } else {
            setSendCodeEnabled(false);
        }
        setLoginEnabled(false);
    }

    /**
     * 校验手机号
     *
     * @param phone 手机号
     * @return 校验
     */
    private boolean isPhoneValid(CharSequence phone) {
        // Only the length is checked, and on the untrimmed text, so letters or spaces count as
        // characters.
        return phone.length() == 11;
    }

    /**
     * 验证码校验
     *
     * @param code 验证码
     * @return 校验
     */
    private boolean isCodeValid(CharSequence code) {
        return code.length() == 6;
    }

    private void focusCodeEdit() {
        codeEdit.setFocusable(true);
        codeEdit.setFocusableInTouchMode(true);
        codeEdit.requestFocus();
    }

    private void setLoginEnabled(boolean enabled) {
        loginBtn.setEnabled(enabled);
    }

    @Override
    protected NicknamePresenter createPresenter2() {
        return new NicknamePresenterImpl(this);
    }

    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    public String getCode() {
        return codeEdit.getText().toString().trim();
    }

    protected void initViews() {
        phoneEdit = ViewUtils.findById(this, R.id.cll_user_phone_num_edt);
        sendCodeBtn = ViewUtils.findById(this, R.id.cll_user_confirm_btn);
        codeEdit = ViewUtils.findById(this, R.id.cll_user_confirm_num_edt);
        loginBtn = ViewUtils.findById(this, R.id.cll_login_in);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the code field as well, since the button state depends on both fields.
                updateButtonState(s, codeEdit.getEditableText());
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState(phoneEdit.getEditableText(), s);
            }
        });
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        phoneEdit.requestFocus();

        // These are the send and login ids bound in this method, and onClick handles both.
        ViewUtils.setOnClickListeners(this, this,
                R.id.cll_user_confirm_btn, R.id.cll_login_in);

        intentHandler = new PushDispatcher(this);
        // The launch intent is dispatched once here, after the views exist; later intents arrive
        // through onNewIntent.
        intentHandler.dispatch(getIntent());
    }

    public void cancelCountdown() {
        timer.cancel();
        // cancel alone would not run onFinish, so onFinish is called to reset the label, the
        // counting flag and the send button.
        timer.onFinish();
    }

    protected void setSendCodeEnabled(boolean enabled) {
        sendCodeBtn.setEnabled(enabled);
        // A button disabled during a countdown keeps the c6_5 colour because counting is true;
        // c3_4 is used when the button is disabled and idle.
        if (enabled || counting) {
            sendCodeBtn.setTextColor(ContextCompat.getColor(this, R.color.ygkj_c6_5));
        } else {
            sendCodeBtn.setTextColor(ContextCompat.getColor(this, R.color.ygkj_c3_4));
        }
    }

    @Override
    public void showCodeError(String msg) {
        dev.calnotia.chelaile.design.toast.TipToast.show2(this, msg);
        // Clearing the flag and stopping the timer let the user request a new code right away.
        counting = false;
        cancelCountdown();
    }

    @Override
    public void onCodeSent() {
        dev.calnotia.chelaile.design.toast.TipToast.show2(this, "验证码已发送");
    }

    @Override
    public void showBindError(String msg) {
        // An empty or null message falls back to a fixed login-failed text.
        dev.calnotia.chelaile.design.toast.TipToast.show2(this, TextUtils.isEmpty(msg) ? "登录失败，请重新试试吧！" : msg);
        cancelCountdown();
    }

    @Override
    public void onBindSuccess() {
        dev.calnotia.chelaile.design.toast.TipToast.show2(this, "登录成功");
        AppNavigator.openPanelHost(this);
        finish();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cll_user_confirm_btn) {
            // The timer and the flag are set before the request, so repeated taps during a
            // countdown do nothing.
            if (!counting) {
                timer.start();
                counting = true;
                focusCodeEdit();
                presenter.sendCode(getPhone());
            }
        } else if (id == R.id.cll_login_in) {
            presenter.verifyAndBind(getPhone(), getCode());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cll_act_login);
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intentHandler != null) {
            intentHandler.dispatch(intent);
        }
    }
}
