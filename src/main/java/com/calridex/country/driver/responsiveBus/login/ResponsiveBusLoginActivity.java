/*
 * Signs a driver in with a phone number and an SMS code. Both buttons share one onClick, which
 * puts the trimmed phone into the request parameters before branching. The send-code button
 * disables itself and starts a 60-second countdown shown in its own text. The other button adds
 * the trimmed code and calls login. The timer is a field used by both paths and by onDestroy,
 * which cancels it so that no tick touches the views after the screen is gone.
 */
package com.calridex.country.driver.responsiveBus.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calridex.country.driver.api.model.CurrentDriverInfo;
import com.calridex.country.driver.api2.DriverApiFactory;
import com.calridex.country.driver.api2.DriverRequestParams;
import com.calridex.country.driver.cache.ResponsiveBusCache;
import com.calridex.country.driver.responsiveBus.splash.ResponsiveBusSplashActivity;
import com.calridex.driver.standard.R;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import app.net.response.EmptyData;
import dev.calnotia.androidkit.utils.ViewUtils;
import dev.calnotia.chelaile.design.toast.TipToast;

/**
 * Phone plus SMS code login of the responsive bus. On success the account is cached and the
 * splash runs again, which loads the driver's state and config and opens the panel.
 */
public class ResponsiveBusLoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private TextView sendCodeBtn;
    private EditText codeEdit;

    /**
     * Counts 60 s in 1 s steps. Each tick shows the whole seconds left, using integer division:
     * 42500 ms left shows 42. onFinish restores the button's text and enables it again.
     */
    private final CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeBtn.setText(getString(R.string.cll_time_format_second, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            sendCodeBtn.setText(getString(R.string.cll_user_check_in_verify));
            sendCodeBtn.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cll_act_login);
        phoneEdit = ViewUtils.findById(this, R.id.cll_user_phone_num_edt);
        sendCodeBtn = ViewUtils.findById(this, R.id.cll_user_confirm_btn);
        codeEdit = ViewUtils.findById(this, R.id.cll_user_confirm_num_edt);
        ViewUtils.setOnClickListeners(this, this, R.id.cll_user_confirm_btn, R.id.cll_login_in);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }

    @Override
    public void onClick(View view) {
        DriverRequestParams params = new DriverRequestParams();
        params.setPhone(phoneEdit.getText().toString().trim());
        if (view.getId() == R.id.cll_user_confirm_btn) {
            // The button is disabled and the countdown starts before the request goes out, so a
            // second tap cannot ask for another code while the first request is pending.
            sendCodeBtn.setEnabled(false);
            timer.start();
            DriverApiFactory.getApi(this).requestVerifyCode(params, new ApiCallback<EmptyData>() {
                @Override
                public void onSuccess(EmptyData data) {
                    TipToast.show2(ResponsiveBusLoginActivity.this, "验证码已发送");
                }

                @Override
                public void onFailure(ApiException e) {
                    TipToast.show2(ResponsiveBusLoginActivity.this, e.message);
                    // On failure the countdown is cancelled and onFinish is called directly, which
                    // re-enables the button at once instead of after 60 s.
                    timer.cancel();
                    timer.onFinish();
                }
            });
        } else {
            params.setVerifyCode(codeEdit.getText().toString().trim());
            DriverApiFactory.getApi(this).login(params, new ApiCallback<CurrentDriverInfo>() {
                @Override
                public void onSuccess(CurrentDriverInfo data) {
                    // The account is cached before the splash opens, and finish removes the login
                    // screen from the back stack.
                    ResponsiveBusCache.getInstance(ResponsiveBusLoginActivity.this).saveAccount(data.getUser());
                    startActivity(new Intent(ResponsiveBusLoginActivity.this, ResponsiveBusSplashActivity.class));
                    finish();
                }

                @Override
                public void onFailure(ApiException e) {
                    TipToast.show2(ResponsiveBusLoginActivity.this, e.message);
                }
            });
        }
    }
}
