/*
 * Runs a single QQ share as a short-lived activity. onCreate builds a Tencent client from the
 * "app_id" extra and starts shareToQQ with the listener. QQ's reply returns through
 * onActivityResult, which passes it to the same listener. Each listener method ends in
 * sendResultAndFinish.
 */
package com.altarel.cll_lib_sharelogin.platform.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Hands one share (parameters in the Bundle "key_of_bundle", under QQ's own keys) to QQ,
 * reports QQ's answer to QqLogin as a broadcast inside this app, then finishes. The answer is
 * "share success", "onCancel()" or "Error: ...".
 */
public class AssistActivity extends Activity {

    private static final String ACTION = "com.altarel.cll_lib_sharelogin.bean.qq_broadcast_receiver_action";
    private static final String EXTRA_RESULT = "com.altarel.cll_lib_sharelogin.bean.qq_broadcast_receiver";

    /**
     * Set by the first result, so only one broadcast is sent and finish runs once, even if more
     * than one outcome is reported.
     */
    private boolean answered;

    private final IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            sendResultAndFinish("share success");
        }

        @Override
        public void onError(UiError error) {
            sendResultAndFinish("Error: " + error);
        }

        @Override
        public void onCancel() {
            sendResultAndFinish("onCancel()");
        }
    };

    private void sendResultAndFinish(String result) {
        if (answered) {
            return;
        }
        answered = true;
        Intent resultIntent = new Intent(ACTION);
        // setPackage limits delivery to receivers in this app's package; the Weibo assist activity
        // sends the same type value under its own action.
        resultIntent.putExtra("key_of_type", 4097);
        resultIntent.putExtra(EXTRA_RESULT, result);
        resultIntent.setPackage(getPackageName());
        sendBroadcast(resultIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle params = intent.getBundleExtra("key_of_bundle");
        Tencent tencent = Tencent.createInstance(intent.getStringExtra("app_id"), getApplicationContext());
        // A missing Bundle is replaced by an empty one, so shareToQQ never gets null, only no
        // share fields.
        tencent.shareToQQ(this, params == null ? new Bundle() : params, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, QQ's answer would not reach the listener and the activity would
        // stay open.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }
}
