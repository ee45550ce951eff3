// Stand-in for the Weibo SDK (com.sina.weibo.sdk), written from the app's calls.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/** Sign-in: answers on the main looper, onCancel if Weibo is "installed", else an exception. */
public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (WeiboAppManager.isInstalledForTest()) {
                listener.onCancel();
            } else {
                listener.onWeiboException(new WeiboException("Weibo is not installed"));
            }
        });
    }

    /**
     * Empty here; the Weibo SDK hands the sign-in activity result to the listener through this.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
