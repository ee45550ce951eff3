/*
 * Checks that the splash screen, on first start, asks only for the permissions the app still
 * lacks, then opens the login whether they are granted or refused. Fine location is granted up
 * front, the splash is built under Robolectric, its request is read back from the shadow activity,
 * and a refusal is fed in. The start is then repeated with every permission granted to show that
 * nothing is asked.
 */
package com.calridex.country.driver.openPlatform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.calridex.country.driver.SplashActivity;
import com.calridex.country.driver.module.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class SplashPermissionTest extends OpenPlatformTest {

    @Test
    public void firstStartAsksForTheMissingPermissionsAndOpensTheLoginWhateverTheAnswer() {
        // Fine location is already held, so the expected request leaves it out and holds coarse
        // location and notifications, in that order.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS},
                asked.requestedPermissions);
        // The permission request appears as a started activity with the platform's
        // request-permissions action, so it must be taken off first before the login start can be
        // read.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        assertFalse(splash.isFinishing());

        // Both answers are refusals, and the login must still be the next screen started.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // all granted: nothing is asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The new splash made no request, so the last requested permission is null.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
