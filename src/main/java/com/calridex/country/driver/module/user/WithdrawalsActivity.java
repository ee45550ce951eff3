/*
 * Withdrawal form where the user enters a name, a payment account and a verification code sent to
 * the account's phone, then submits them to the CertificatePresenter. Text watchers keep submit
 * enabled only while all three fields hold text. Asking for a code starts a 60-second countdown
 * guarded by the counting flag. The countdown is reset when sending or submitting fails, so a new
 * code can be requested. The presenter fills income and phone from the cached account and reports
 * results through the WithdrawalsView callbacks.
 */
package com.calridex.country.driver.module.user;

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
import com.calridex.driver.standard.R;
import dev.calnotia.androidkit.utils.ViewUtils;
import dev.calnotia.chelaile.design.toast.TipToast;

public class WithdrawalsActivity extends PresenterActivity<CertificatePresenter>
        implements WithdrawalsView, View.OnClickListener {
    private TextView incomeView;
    private EditText nameEdit;
    private EditText alipayEdit;
    private EditText codeEdit;
    private TextView phoneTipView;
    private TextView sendCodeView;
    private TextView submitView;

    /**
     * True from a send tap until the countdown ends or is reset; blocks repeat sends and feeds the
     * button color choice.
     */
    protected boolean counting = false;
    /**
     * Runs 60 seconds in one-second ticks; each tick shows whole seconds left, e.g. 42300 ms
     * remaining shows 42.
     */
    private CountDownTimer codeTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeView.setText(getString(R.string.cll_time_format_second, millisUntilFinished / 1000));
            // Disabled on every tick; counting is already true here, so setSendCodeEnabled picks
            // the second color.
            setSendCodeEnabled(false);
        }

        @Override
        public void onFinish() {
            // Cleared before setSendCodeEnabled, so the color check sees the countdown as over.
            counting = false;
            sendCodeView.setText(getString(R.string.cll_user_check_in_verify));
            setSendCodeEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cll_act_withdrawals);

        incomeView = ViewUtils.findById(this, R.id.cll_user_income);
        nameEdit = ViewUtils.findById(this, R.id.cll_user_name);
        alipayEdit = ViewUtils.findById(this, R.id.cll_user_aliPay_account);
        codeEdit = ViewUtils.findById(this, R.id.cll_verify_code);
        phoneTipView = ViewUtils.findById(this, R.id.cll_user_phone_tip);
        sendCodeView = ViewUtils.findById(this, R.id.cll_send_verify_code);
        submitView = ViewUtils.findById(this, R.id.cll_submit);

        TextView toolbarTitleView = ViewUtils.findById(this, R.id.cll_title);
        toolbarTitleView.getPaint().setFakeBoldText(true);
        incomeView.getPaint().setFakeBoldText(true);
        // Each of the three watchers rechecks the submit state after every edit of its field.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        alipayEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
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
                updateSubmitState();
            }
        });

        ViewUtils.setOnClickListeners(this, this, R.id.cll_back, R.id.cll_submit, R.id.cll_send_verify_code, R.id.cll_withdrawals_record);

        // Fills in the phone hint and the income from the cached account.
        presenter.loadAccountInfo();
    }

    @Override
    protected CertificatePresenter createPresenter2() {
        return new WithdrawalsPresenter(this);
    }

    /**
     * Enabled only when name, payment account and code are all non-empty; spaces count as text,
     * since nothing is trimmed here or on submit.
     */
    private void updateSubmitState() {
        if (TextUtils.isEmpty(nameEdit.getText()) || TextUtils.isEmpty(alipayEdit.getText()) || TextUtils.isEmpty(codeEdit.getText())) {
            submitView.setEnabled(false);
        } else {
            submitView.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cll_back) {
            // 返回
            finish();
        } else if (id == R.id.cll_send_verify_code) {
            // 发送验证码
            if (!counting) {
                // Timer and flag are set before the request, so taps while it is in flight are
                // ignored; onCodeSendFailed undoes this on failure.
                codeTimer.start();
                counting = true;
                focusCodeInput();
                presenter.sendVerifyCode();
            }
        } else if (id == R.id.cll_submit) {
            // 提交
            presenter.submitWithdrawal(nameEdit.getText().toString(), alipayEdit.getText().toString(), codeEdit.getText().toString());
        } else if (id == R.id.cll_withdrawals_record) {
            // 提现记录
            presenter.openCashRecord();
        }
    }

    public void cancelCodeTimer() {
        // CountDownTimer.cancel does not run onFinish, so it is called by hand to restore the
        // label, clear counting and re-enable the button.
        codeTimer.cancel();
        codeTimer.onFinish();
    }

    @Override
    public void showIncome(String income) {
        incomeView.setText(income);
    }

    @Override
    public void showPhone(String phone) {
        phoneTipView.setText("验证码将发送到  " + phone);
    }

    @Override
    public void onCodeSent() {
        TipToast.show2(this, "验证码已发送");
    }

    @Override
    public void onCodeSendFailed(String msg) {
        TipToast.show2(this, msg);
        counting = false;
        cancelCodeTimer();
    }

    @Override
    public void onSubmitSuccess() {
        TipToast.show2(this, "提交成功，3-5个工作日处理，请在提现记录里查看");
        finish();
    }

    @Override
    public void onSubmitFailed(String msg) {
        TipToast.show2(this, msg);
        // A failed submit also resets the countdown, so a new code can be requested right away.
        counting = false;
        cancelCodeTimer();
    }

    protected void setSendCodeEnabled(boolean enabled) {
        sendCodeView.setEnabled(enabled);
        // The first color is used only when the button is disabled while not counting; a tick
        // passes enabled=false with counting=true and so gets the second color.
        sendCodeView.setTextColor(ContextCompat.getColor(this, !enabled && !counting ? R.color.ygkj_c3_4 : R.color.ygkj_c6_5));
    }

    private void focusCodeInput() {
        // Made focusable in both modes before requestFocus, so focus can move to the code field
        // even if the layout left it unfocusable.
        codeEdit.setFocusable(true);
        codeEdit.setFocusableInTouchMode(true);
        codeEdit.requestFocus();
    }
}
