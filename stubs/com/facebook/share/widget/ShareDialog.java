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

/**
 * canShow is false while Facebook is "not installed". show(content) answers on the main looper to
 * the callback registered on this dialog: onCancel if "installed", else onError.
 */
public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    /**
     * The content type is ignored here, while the Facebook SDK decides by the type and can show
     * links through a web dialog without the app.
     */
    public static boolean canShow(Class<?> contentType) {
        return FacebookSdk.isInstalledForTest();
    }

    public void show(Object content) {
        final FacebookCallback<Sharer.Result> cb = callback;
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
