package com.calridex.country.driver;

import android.app.Activity;
import android.os.Bundle;

import com.calridex.country.driver.module.user.AccountHelper;
import com.calridex.country.driver.nav.AppNavigator;
import com.calridex.country.driver.push.PushChannel;
import com.calridex.country.driver.push.PushManager;
import com.calridex.driver.standard.R;

/**
 * Start of the open platform: registers with the push SDK (its registration id goes to the token
 * endpoint), then the home panel when an account is saved, else the login.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushManager.getInstance(this).setAlias(PushChannel.getChannelId(this), getString(R.string.app_name));
        if (AccountHelper.isLoggedIn(this)) {
            AppNavigator.openPanelHost(this);
        } else {
            AppNavigator.openLogin(this);
        }
        finish();
    }
}
