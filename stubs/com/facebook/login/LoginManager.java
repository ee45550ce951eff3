// Stand-in for the Facebook SDK (com.facebook), written from the app's calls.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;

/** Sign-in answers on the main looper: onCancel if Facebook is "installed", else onError. */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The callback manager is ignored and the activity and permissions are never used; no sign-in
     * screen opens and onSuccess is never called, unlike the Facebook SDK.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Sign in with read permissions. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> cb = callback;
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
