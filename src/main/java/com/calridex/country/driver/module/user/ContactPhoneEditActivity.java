/*
 * Changes the contact phone number using a verification code. The user types a phone number and
 * taps send, which starts a 60 second countdown and asks the presenter for a code; the user then
 * enters the code and confirms, which hands both values to the presenter for binding. Text
 * watchers on both fields recompute which buttons are enabled. The counting flag, shared by the
 * timer, the click handler and the error callbacks, stops a second code request while a countdown
 * runs. On success the activity shows a toast, opens the panel host and finishes; on errors it
 * shows the message and resets the countdown.
 */
package com.calridex.country.driver.module.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calridex.country.driver.base.PresenterActivity;
import com.calridex.country.driver.nav.AppNavigator;
import com.calridex.driver.standard.R;
import dev.calnotia.androidkit.utils.ViewUtils;

public class ContactPhoneEditActivity extends PresenterActivity<PhoneBindPresenter> implements PhoneBindView, View.OnClickListener {

    private TextView sendCodeBtn;
    private EditText codeEdit;

    private EditText phoneEdit;
    private TextView titleView;
    private TextView confirmBtn;
    /**
     * True from a send tap until the timer finishes or an error resets it; while it is true the
     * send button stays disabled.
     */
    protected boolean counting = false;
    /**
     * Runs for 60 seconds with one tick per second; each tick shows the whole seconds left, so
     * 59500 ms left reads as 59.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onFinish() {
            // Also reached through cancelCountdown, which calls it directly; it re-enables send
            // even if the phone field no longer holds 11 characters.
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

    @Override
    public void onBindSuccess() {
        dev.calnotia.chelaile.design.toast.TipToast.show2(this, "修改成功");
        AppNavigator.openPanelHost(this);
        finish();
    }

    /**
     * 更新按钮状态
     *
     * @param phone 手机号
     * @param code  验证码
     */
    private void updateButtonState(CharSequence phone, CharSequence code) {
        // Send needs a valid phone and no running countdown; confirm needs both a valid phone and
        // a valid code. For example, an 11-character phone with a 5-character code enables send
        // when idle but leaves confirm disabled.
        if (isPhoneValid(phone)) {
            if (counting) {
                setSendCodeEnabled(false);
            } else {
                setSendCodeEnabled(true);
            }
            if (isCodeValid(code)) {
                setConfirmEnabled(true);
                return;
            }
        } else {
            setSendCodeEnabled(false);
        }
        setConfirmEnabled(false);
    }

    /**
     * 校验手机号
     *
     * @param phone 手机号
     * @return 校验
     */
    private boolean isPhoneValid(CharSequence phone) {
        // Counts the characters of the untrimmed field text, so any 11 characters pass, while
        // getPhone trims before sending.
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

    private void setConfirmEnabled(boolean enabled) {
        confirmBtn.setEnabled(enabled);
    }

    @Override
    protected PhoneBindPresenter createPresenter2() {
        return new PhoneBindPresenterImpl(this);
    }

    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    public String getCode() {
        return codeEdit.getText().toString().trim();
    }

    protected void initViews() {
        phoneEdit = ViewUtils.findById(this, R.id.cll_user_phone);
        codeEdit = ViewUtils.findById(this, R.id.cll_verify_code);
        sendCodeBtn = ViewUtils.findById(this, R.id.cll_send_verify_code);
        confirmBtn = ViewUtils.findById(this, R.id.cll_confirm);
        titleView = ViewUtils.findById(this, R.id.cll_title);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The other field's current text is read too, because the button state depends on
                // both fields.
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

        ViewUtils.setOnClickListeners(this, this,
                R.id.cll_user_confirm_btn, R.id.cll_login_in);

    }

    public void cancelCountdown() {
        // CountDownTimer.cancel does not call onFinish, so onFinish is called here to restore the
        // label, clear counting and re-enable send.
        timer.cancel();
        timer.onFinish();
    }

    @Override
    public void showSendError(String msg) {
        dev.calnotia.chelaile.design.toast.TipToast.show2(this, msg);
        counting = false;
        cancelCountdown();
    }

    @Override
    public void onCodeSent() {
        dev.calnotia.chelaile.design.toast.TipToast.show2(this, "验证码已发送");
    }

    protected void setSendCodeEnabled(boolean enabled) {
        sendCodeBtn.setEnabled(enabled);
        // During a countdown, onTick passes false while counting is true, so the button is
        // disabled but keeps the c6_5 colour; c3_4 marks a disabled button with no countdown
        // running.
        if (enabled || counting) {
            sendCodeBtn.setTextColor(ContextCompat.getColor(this, R.color.ygkj_c6_5));
        } else {
            sendCodeBtn.setTextColor(ContextCompat.getColor(this, R.color.ygkj_c3_4));
        }
    }

    @Override
    public void showBindError(String msg) {
        dev.calnotia.chelaile.design.toast.TipToast.show2(this, msg);
        cancelCountdown();
    }

    @Override
    public void setPhoneTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cll_back) {
            finish();
        } else if (id == R.id.cll_send_verify_code) {
            // The timer and the flag are set before the request, so taps made while the request is
            // in flight are ignored.
            if (!counting) {
                timer.start();
                counting = true;
                focusCodeEdit();
                presenter.sendVerifyCode(getPhone());
            }
        } else if (id == R.id.cll_confirm) {
            presenter.bindPhone(getPhone(), getCode());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cll_act_contact_phone_edit);
        initViews();
        ViewUtils.setOnClickListeners(this, this,
                R.id.cll_back, R.id.cll_send_verify_code,
                R.id.cll_confirm);
        // The intent goes to the presenter last, after every view, including the title, is bound.
        presenter.initPhoneTitle(getIntent());
    }
}
