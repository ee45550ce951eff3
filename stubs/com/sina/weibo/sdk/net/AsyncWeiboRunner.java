// Stand-in for the Weibo SDK (com.sina.weibo.sdk), written from the app's calls.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.exception.WeiboException;

/** No Weibo server: every request fails on the main looper ("not installed" or "cancelled"). */
public class AsyncWeiboRunner {
    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(String url, WeiboParameters params, String httpMethod, final RequestListener listener) {
        if (listener == null) {
            return;
        }
        // Nothing is sent and onComplete never runs; the SDK requests url and passes the response
        // there.
        final String why = WeiboAppManager.isInstalledForTest() ? "cancelled" : "Weibo is not installed";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException(why));
            }
        });
    }
}
