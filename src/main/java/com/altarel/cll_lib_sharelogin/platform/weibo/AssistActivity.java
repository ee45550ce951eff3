/*
 * Chains two asynchronous steps. onCreate reads the app id and parameters and starts SSO
 * authorization; onActivityResult forwards the Weibo app's reply to the SsoHandler. The auth
 * listener turns the "access_token" value into a token and calls share, whose request listener
 * reports the outcome. Every branch ends in sendResultAndFinish, which broadcasts once and closes
 * the activity. appId and params are filled in onCreate and read later by share.
 */
package com.altarel.cll_lib_sharelogin.platform.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.altarel.cll_lib_sharelogin.callback.LoginCallback;
import com.altarel.cll_lib_sharelogin.platform.weibo.callback.WeiboAuthCallback;
import com.altarel.cll_lib_sharelogin.platform.weibo.callback.WeiboRequestCallback;
import com.altarel.cll_lib_sharelogin.platform.weibo.request.WeiboBaseRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Shares one post to Weibo: signs in through the Weibo app (app id and redirect url from the
 * extras), then posts the Bundle "key_of_bundle"'s text (title and link) as a status. The answer
 * goes to WeiboLoginLauncher as a broadcast inside this app: "share success", "onCancel()" or
 * "Error: ...".
 */
public class AssistActivity extends Activity {

    private static final String ACTION = "com.altarel.cll_lib_sharelogin.bean.weibo_broadcast_receiver_action";
    private static final String EXTRA_RESULT = "com.altarel.cll_lib_sharelogin.bean.weibo_broadcast_receiver";
    private static final String SHARE_URL = "https://api.weibo.com/2/statuses/share.json";

    private SsoHandler ssoHandler;
    private String appId;
    private Bundle params;
    /**
     * Guards sendResultAndFinish, so a second outcome, such as a cancel after an error, sends no
     * further broadcast.
     */
    private boolean answered;

    private void sendResultAndFinish(String result) {
        if (answered) {
            return;
        }
        answered = true;
        Intent resultIntent = new Intent(ACTION);
        // Same type value and package restriction as the QQ assist activity, with Weibo's own
        // action and result key.
        resultIntent.putExtra("key_of_type", 4097);
        resultIntent.putExtra(EXTRA_RESULT, result);
        resultIntent.setPackage(getPackageName());
        sendBroadcast(resultIntent);
        finish();
    }

    private void share(Oauth2AccessToken token) {
        WeiboRequestCallback requestCallback = new WeiboRequestCallback();
        requestCallback.setListener(new LoginCallback<String>() {
            @Override
            public void onCancel() {
                sendResultAndFinish("onCancel()");
            }

            @Override
            public void onComplete(String data) {
                sendResultAndFinish("share success");
            }

            @Override
            public void onError(String msg) {
                sendResultAndFinish("Error: " + msg);
            }
        });
        // Only the "text" entry is read from the Bundle; if it is absent, getString gives null as
        // the status.
        new StatusRequest(this, appId, token).share(params.getString("text"), requestCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        appId = intent.getStringExtra("app_id");
        params = intent.getBundleExtra("key_of_bundle");
        // Replacing a missing extra with an empty Bundle lets share call getString without a null
        // check.
        if (params == null) {
            params = new Bundle();
        }

        WeiboAuthCallback authCallback = new WeiboAuthCallback();
        authCallback.setListener(new LoginCallback<Bundle>() {
            @Override
            public void onCancel() {
                sendResultAndFinish("onCancel()");
            }

            @Override
            public void onComplete(Bundle values) {
                // TextUtils.isEmpty treats a null and a zero-length token alike. A null Bundle is
                // also caught here, so share is only reached with a non-empty token.
                String accessToken = values == null ? null : values.getString("access_token");
                if (TextUtils.isEmpty(accessToken)) {
                    sendResultAndFinish("Error: no access token");
                } else {
                    share(new Oauth2AccessToken(accessToken));
                }
            }

            @Override
            public void onError(String msg) {
                sendResultAndFinish("Error: " + msg);
            }
        });
        // The handler is kept in a field because onActivityResult needs it to complete
        // authorization; the scope passed is "all".
        ssoHandler = new SsoHandler(this, new AuthInfo(this, appId, intent.getStringExtra("app_redirect_url"), "all"));
        ssoHandler.authorize(authCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check keeps a result that arrives before onCreate has set the handler from
        // throwing.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /** Posts a status that carries a link (Weibo's share call). */
    private static class StatusRequest extends WeiboBaseRequest {

        StatusRequest(Context context, String appKey, Oauth2AccessToken accessToken) {
            super(context, appKey, accessToken);
        }

        void share(String status, WeiboRequestCallback listener) {
            // appKey is the inherited field; the app id read from the intent is what the
            // constructor passes to the base class.
            WeiboParameters parameters = new WeiboParameters(appKey);
            parameters.put("status", status);
            sendRequest(SHARE_URL, parameters, "POST", listener);
        }
    }
}
