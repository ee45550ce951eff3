/*
 * Shared helpers of the responsive-bus tests. startPanel takes a logged-in driver through the
 * splash into the panel, showing finds an open order dialog by its start station, and statusSent
 * searches the fake server's request log for an order status update. All of them rely on AppTest's
 * server, waitFor and topTask.
 */
package com.calridex.country.driver.responsiveBus;

import static com.calridex.country.driver.AppTest.SERVER;
import static com.calridex.country.driver.AppTest.topTask;
import static com.calridex.country.driver.AppTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;


import com.calridex.country.driver.api.model.DriverProfile;
import com.calridex.country.driver.cache.ResponsiveBusCache;
import com.calridex.country.driver.responsiveBus.panelHost.ResponsiveBusPanelHostActivity;
import com.calridex.country.driver.responsiveBus.splash.ResponsiveBusSplashActivity;
import com.calridex.driver.standard.R;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the notification and navigation tests. */
final class NotifyNaviSupport {

    /**
     * All of these are granted before the splash is built, so the splash runs holding each of
     * them.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.INTERNET, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private NotifyNaviSupport() {
    }

    /** Starts the program with the driver logged in: the splash loads the config and opens the panel. */
    static ResponsiveBusPanelHostActivity openPanel(long driverId) {
        return startPanel(driverId).get();
    }

    /**
     * Privacy acceptance, permissions and the saved account are set before the splash is built, so
     * it starts as a logged-in driver. The helper then waits for the splash to finish, takes the
     * panel intent it started, marks the panel as top of the task and builds it from that intent.
     */
    static ActivityController<ResponsiveBusPanelHostActivity> startPanel(long driverId) {
        Application app = RuntimeEnvironment.getApplication();
        ResponsiveBusCache cache = ResponsiveBusCache.getInstance(app);
        cache.setPrivacyAccepted();
        shadowOf(app).grantPermissions(PERMISSIONS);
        DriverProfile driver = new DriverProfile();
        driver.setDriverId(driverId);
        cache.saveAccount(driver);
        ResponsiveBusSplashActivity splash = Robolectric.buildActivity(ResponsiveBusSplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        Intent panel = shadowOf(splash).getNextStartedActivity();
        topTask(ResponsiveBusPanelHostActivity.class);
        return Robolectric.buildActivity(ResponsiveBusPanelHostActivity.class, panel).setup();
    }

    /** The showing dialog of that type whose stations read from → to (the first when to is null). */
    @SuppressWarnings("unchecked")
    static <T extends Dialog> T showing(Class<T> type, String from) {
        // Returns the first shown dialog of the given type that is still showing and whose start
        // station text equals from; returns null when none matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()
                    && from.equals(((TextView) dialog.findViewById(R.id.cll_notification_start_station)).getText().toString())) {
                return (T) dialog;
            }
        }
        return null;
    }

    /** Whether the server had /order/updateStatus with this order and status. */
    static boolean statusSent(long orderId, int status) {
        // A parameter matches only as a whole: the pattern needs '?' or '&' before it and '&' or
        // the end after it, so orderId 12 does not match a request with orderId=123.
        return SERVER.requests().stream().anyMatch(r -> r.contains("/order/updateStatus?")
                && r.matches(".*[?&]orderId=" + orderId + "(&.*|$)") && r.matches(".*[?&]status=" + status + "(&.*|$)"));
    }
}
