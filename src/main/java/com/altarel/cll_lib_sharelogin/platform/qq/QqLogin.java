/*
 * Launches AssistActivity with the QQ app credentials and a request bundle, then waits for one
 * local broadcast carrying the result and hands it to the LoginCallback. When the broadcast
 * carries a token, it sets up a Tencent session, requests the user profile and reports a JSON
 * string that combines the profile with the verify data. The receiver is registered in startLogin
 * and unregistered after the first broadcast, so each startLogin call handles exactly one result.
 */
package com.altarel.cll_lib_sharelogin.platform.qq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.altarel.cll_lib_sharelogin.ShareConfig;
import com.altarel.cll_lib_sharelogin.callback.LoginCallback;
import com.altarel.cll_lib_sharelogin.params.ShareBundleBuilder;
import com.altarel.cll_lib_sharelogin.platform.qq.listener.QqListenerAdapter;
import com.tencent.tauth.Tencent;
import qqsdk.connect.user.UserRequest;

/**
 * QQ登录
 */
public class QqLogin {

    /**
     * A single intent is reused across calls. The constructor sets the app id and secret once, and
     * startLogin overwrites the type and bundle extras on every call.
     */
    private Intent intent;
    private Context context;
    /**
     * This is read when the broadcast arrives, not when the receiver is registered, so it may be
     * set any time before the result comes back. If it is still null then, the result is dropped.
     */
    private LoginCallback<String> callback;
    private LoginReceiver receiver;

    public QqLogin(Context context) {
        this.context = context;
        intent = new Intent(this.context, AssistActivity.class);
        intent.putExtra("app_id", ShareConfig.getInstance().getQqAppId());
        intent.putExtra("app_secret", ShareConfig.getInstance().getQqAppKey());
        receiver = new LoginReceiver();
    }

    /**
     * 设置回调
     */
    public void setCallback(LoginCallback<String> callback) {
        this.callback = callback;
    }

    /**
     * 开始登录
     */
    public void startLogin(ShareBundleBuilder builder) {
        // 4097 is the request type sent to AssistActivity. The reply uses 4098 for the token path.
        intent.putExtra("key_of_type", 4097);
        intent.putExtra("key_of_bundle", builder.getParams());
        IntentFilter filter = new IntentFilter("com.altarel.cll_lib_sharelogin.bean.qq_broadcast_receiver_action");
        // From API 33 a runtime receiver needs an export flag. NOT_EXPORTED keeps it limited to
        // this app's broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        // The receiver is registered before the activity starts, so the reply cannot arrive before
        // anything is listening for it.
        context.startActivity(intent);
    }

    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (callback != null) {
                // When the extra is missing, the type defaults to 4096. That takes the else
                // branch, which passes the raw result string on unchanged.
                int type = intent.getIntExtra("key_of_type", 4096);
                if (type == 4098) {
                    // 获取一些附加数据。
                    String accessToken = intent.getStringExtra("key_of_access_token");
                    String expiresIn = intent.getStringExtra("key_of_expires_in");
                    String openId = intent.getStringExtra("key_of_open_id");
                    String verifyData = intent.getStringExtra("key_of_verify_data");

                    // The profile request is asynchronous, so the callback fires later through the
                    // listener built below.
                    fetchUserInfo(accessToken, expiresIn, openId, verifyData);
                } else {
                    callback.onComplete(intent.getStringExtra("com.altarel.cll_lib_sharelogin.bean.qq_broadcast_receiver"));
                }
            }
            // This runs even when no callback is set, so the receiver is always unregistered after
            // a single broadcast.
            QqLogin.this.context.unregisterReceiver(receiver);
        }
    }

    /**
     * 使用OpenSDK获取用户的一些信息。
     */
    private void fetchUserInfo(final String accessToken,
                               final String expiresIn,
                               final String openId,
                               final String verifyData) {
        // The session uses the app id from ShareConfig, not the one stored in the launch intent.
        Tencent tencent = Tencent.createInstance(ShareConfig.getInstance().getQqAppId(), context);
        tencent.setAccessToken(accessToken, expiresIn);
        tencent.setOpenId(openId);
        UserRequest userRequest = new UserRequest(context, tencent.d());

        QqListenerAdapter listener = new QqListenerAdapter();
        listener.setCallback(new LoginCallback<Object>() {
            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onComplete(Object object) {
                // For example, profile {"n":1} with verifyData {"v":2} gives
                // {"user_data":{"n":1},"verify_data":{"v":2}}. verifyData is inserted unquoted, so
                // it must already be JSON text.
                callback.onComplete("{\"user_data\":" + object.toString() + ",\"verify_data\":" + verifyData + "}");
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        });

        userRequest.getUserInfo(listener);
    }
}
