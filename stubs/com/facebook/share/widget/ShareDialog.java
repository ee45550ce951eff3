// Stand-in for the Facebook SDK (com.facebook), written from the app's calls.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * canShow is false while Facebook is "not installed". show(activity, content) answers on the main
 * looper to the callback registered through a ShareDialog of that activity: onCancel if
 * "installed", else onError.
 */
public class ShareDialog {
    private static final Map<Activity, FacebookCallback<Sharer.Result>> CALLBACKS = new WeakHashMap<>();
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        synchronized (CALLBACKS) {
            CALLBACKS.put(activity, callback);
        }
    }

    public static boolean canShow(Class<?> contentType) {
        return FacebookSdk.isInstalledForTest();
    }

    public static void show(Activity activity, Object content) {
        final FacebookCallback<Sharer.Result> cb;
        synchronized (CALLBACKS) {
            cb = CALLBACKS.get(activity);
        }
        if (cb == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (FacebookSdk.isInstalledForTest()) {
                    cb.onCancel();
                } else {
                    cb.onError(new FacebookException("Facebook is not installed"));
                }
            }
        });
    }
}
