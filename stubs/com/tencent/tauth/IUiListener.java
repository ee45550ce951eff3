// Stand-in for the QQ open SDK (com.tencent.tauth / its user-info request), written from the app's calls.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
