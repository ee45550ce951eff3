/*
 * Runs once per launch and forwards. onCreate sets the push alias, collects the permissions still
 * missing, and either moves on at once or requests them. onRequestPermissionsResult moves on
 * whatever grantResults holds. openNext picks the next screen by the saved account and finishes
 * this one, so the splash does not stay in the back stack.
 */
package com.calridex.country.driver;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.calridex.country.driver.module.user.AccountHelper;
import com.calridex.country.driver.nav.AppNavigator;
import com.calridex.country.driver.push.PushChannel;
import com.calridex.country.driver.push.PushManager;
import com.calridex.driver.standard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Start of the open platform: registers with the push SDK (its registration id goes to the token
 * endpoint), asks for the location and notification permissions not yet granted, then, whatever
 * the answer, the home panel when an account is saved, else the login.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushManager.getInstance(this).setAlias(PushChannel.getChannelId(this), getString(R.string.app_name));
        List<String> missing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS}) {
            // POST_NOTIFICATIONS is only requested on API 33 (TIRAMISU) or later. For example, on
            // API 30 with nothing granted, only the two location permissions go into missing.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || !permission.equals(Manifest.permission.POST_NOTIFICATIONS))) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            openNext();
        } else {
            // Request code 0 is not checked in the result callback, since any answer leads to
            // openNext.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        openNext();
    }

    /**
     * Reached by exactly one path per launch: directly when nothing is missing, or after the
     * permission dialog.
     */
    private void openNext() {
        if (AccountHelper.isLoggedIn(this)) {
            AppNavigator.openPanelHost(this);
        } else {
            AppNavigator.openLogin(this);
        }
        finish();
    }
}
