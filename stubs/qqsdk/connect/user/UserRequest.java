// Stand-in for the QQ open SDK (com.tencent.tauth / its user-info request), written from the app's calls.
package qqsdk.connect.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/** User-info request: answers on the main looper, onCancel if QQ is "installed", else onError. */
public class UserRequest {
    private final Tencent.Token token;

    public UserRequest(Context context, Tencent.Token token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        // Never fetches anything or calls onComplete, unlike the QQ SDK, which reports the fetched
        // profile through onComplete.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Tencent.isInstalledForTest()) {
                    listener.onCancel();
                } else {
                    listener.onError(new UiError(-1, "QQ is not installed", null));
                }
            }
        });
    }
}
