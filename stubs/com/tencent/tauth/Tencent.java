// Stand-in for the QQ open SDK (com.tencent.tauth / its user-info request), written from the app's calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * QQ is "not installed" (isSupportSSOLogin false) unless a test calls
 * {@link #setInstalledForTest}(true); then requests answer "cancelled".
 */
public class Tencent {
    private static volatile boolean installed;

    private final Token token;

    private Tencent(String appId) {
        token = new Token(appId);
    }

    /** Test switch: pretend the QQ app is installed (true) or not (false, the default). */
    public static void setInstalledForTest(boolean isInstalled) {
        installed = isInstalled;
    }

    public static boolean isInstalledForTest() {
        return installed;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSupportSSOLogin(Activity activity) {
        // Reads only the test switch; the QQ SDK checks the QQ app on the device.
        return installed;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
        token.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    /** Share: answers on the main looper, onCancel if QQ is "installed", else onError. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // QQ is never opened; the SDK launches QQ's share screen and delivers the result through
        // onActivityResultData.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (installed) {
                listener.onCancel();
            } else {
                listener.onError(new UiError(-1, "QQ is not installed", null));
            }
        });
    }

    /** Results reach the listeners straight from the calls above, so there is nothing to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** The session token (called as d() by the app). */
    public Token d() {
        return token;
    }

    /** App id, access token, expiry and open id of one session. */
    public static class Token {
        public final String appId;
        public String accessToken;
        public String expiresIn;
        public String openId;

        Token(String appId) {
            this.appId = appId;
        }
    }
}
