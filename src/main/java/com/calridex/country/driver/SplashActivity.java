package com.calridex.country.driver;

import android.app.Activity;
import android.os.Bundle;

import com.calridex.country.driver.module.user.AccountHelper;
import com.calridex.country.driver.nav.AppNavigator;

/**
 * Start of the open platform: the home panel when an account is saved, else the login.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AccountHelper.isLoggedIn(this)) {
            AppNavigator.openPanelHost(this);
        } else {
            AppNavigator.openLogin(this);
        }
        finish();
    }
}
