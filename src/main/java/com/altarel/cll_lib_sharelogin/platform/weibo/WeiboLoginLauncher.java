/*
 * Starts a Weibo login or share request through AssistActivity and hands the string result back to
 * a callback. The constructor builds one reusable intent with the app id, secret and redirect URL
 * from ShareConfig. startLogin adds the request type and bundle, registers the inner receiver for
 * a fixed broadcast action, and then starts the activity. When the broadcast arrives, the receiver
 * passes its string extra to the callback and unregisters itself. Set the callback before the
 * result comes back, or the result is dropped.
 */
package com.altarel.cll_lib_sharelogin.platform.weibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.altarel.cll_lib_sharelogin.ShareConfig;
import com.altarel.cll_lib_sharelogin.callback.LoginCallback;
import com.altarel.cll_lib_sharelogin.params.ShareRequest;

public class WeiboLoginLauncher {
    private Context context;
    private Intent intent;
    private WeiboResultReceiver receiver;
    private LoginCallback<String> callback;

    public WeiboLoginLauncher(Context context) {
        this.context = context;

        intent = new Intent(this.context, AssistActivity.class);
        intent.putExtra("app_id", ShareConfig.getInstance().getWeiboAppId());
        intent.putExtra("app_secret", ShareConfig.getInstance().getWeiboAppSecret());
        intent.putExtra("app_redirect_url", ShareConfig.getInstance().getWeiboRedirectUrl());

        receiver = new WeiboResultReceiver();
    }

    public void setCallback(LoginCallback<String> callback) {
        this.callback = callback;
    }

    public void startLogin(ShareRequest request) {
        // The same intent is reused across calls, so this resets the type every time and clears a
        // 4098 left by an earlier call.
        intent.putExtra("key_of_type", 4097);

        // share method 4 asks the assist activity for the alternative request type
        if (request.getBundle().getInt("share_method") == 4) {
            intent.putExtra("key_of_type", 4098);
        }

        intent.putExtra("key_of_bundle", request.getBundle());

        IntentFilter filter = new IntentFilter("com.altarel.cll_lib_sharelogin.bean.weibo_broadcast_receiver_action");
        // The overload that takes a flag exists from API 33, and RECEIVER_NOT_EXPORTED keeps other
        // apps from delivering this action here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }

        // The receiver is registered before the activity starts, so a result that comes back
        // quickly is not missed.
        context.startActivity(intent);
    }

    // Receives the result broadcast from AssistActivity and unregisters itself afterwards
    private class WeiboResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (callback != null) {
                callback.onComplete(intent.getStringExtra("com.altarel.cll_lib_sharelogin.bean.weibo_broadcast_receiver"));
            }
            // Unregistering after one result makes each registration single-use, and the next
            // startLogin registers it again.
            if (WeiboLoginLauncher.this.context != null && receiver != null) {
                WeiboLoginLauncher.this.context.unregisterReceiver(receiver);
            }
        }
    }
}
