// Stand-in for the Weibo SDK (com.sina.weibo.sdk), written from the app's calls.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** The app's key, redirect URL and scope for signing in. */
public class AuthInfo {
    public final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }
}
