/*
 * Bridges Tencent IUiListener events to a LoginCallback<Object>, forwarding cancel and complete
 * unchanged and turning errors into text. Any event that arrives while no callback is set is
 * ignored.
 */
package com.altarel.cll_lib_sharelogin.platform.qq.listener;

import com.altarel.cll_lib_sharelogin.callback.LoginCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QqListenerAdapter implements IUiListener {
    private LoginCallback<Object> callback;

    public void setCallback(LoginCallback<Object> callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public void onComplete(Object object) {
        if (callback != null) {
            callback.onComplete(object);
        }
    }

    @Override
    public void onError(UiError error) {
        if (callback != null) {
            // The UiError reaches callers only in its toString form.
            callback.onError(error.toString());
        }
    }
}
