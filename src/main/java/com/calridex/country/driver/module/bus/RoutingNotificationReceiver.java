/*
 * Turns a broadcast into an activity launch. A logged-in user goes to RoutingActivity with the
 * departure id, line name and line id copied from the broadcast intent; anyone else goes to
 * SplashActivity.
 */
package com.calridex.country.driver.module.bus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calridex.country.driver.SplashActivity;
import com.calridex.country.driver.YgkjApplication;

public class RoutingNotificationReceiver extends BroadcastReceiver {

    private boolean isLoggedIn(Context context) {
        // A missing application instance counts as logged out.
        return (YgkjApplication.getInstance() != null && YgkjApplication.getInstance().isLoggedIn());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent newIntent = new Intent();
        if (isLoggedIn(context)) {
            newIntent.setClass(context, RoutingActivity.class);
            LineIntents.putDepartureId(newIntent, LineIntents.getDepartureId(intent));
            LineIntents.putLineName(newIntent, LineIntents.getLineName(intent));
            LineIntents.putLineId(newIntent, LineIntents.getLineId(intent));
        } else {
            newIntent.setClass(context, SplashActivity.class);
        }

        // Starting an activity from a non-Activity context, such as the one a receiver gets,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(newIntent);
    }


}
