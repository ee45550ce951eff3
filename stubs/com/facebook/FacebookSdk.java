// Stand-in for the Facebook SDK (com.facebook), written from the app's calls.
package com.facebook;

import android.content.Context;

/**
 * Facebook is "not installed" (share dialogs can't show, sign-in fails) unless a test calls
 * {@link #setInstalledForTest}(true); then sign-in and share answer "cancelled".
 */
public final class FacebookSdk {
    private static volatile boolean installed;

    private FacebookSdk() {
    }

    /** Test switch: pretend the Facebook app is installed (true) or not (false, the default). */
    public static void setInstalledForTest(boolean isInstalled) {
        installed = isInstalled;
    }

    public static boolean isInstalledForTest() {
        return installed;
    }

    /** Initialise: nothing to do. */
    public static void sdkInitialize(Context context) {
    }
}
