/*
 * Callback contract for a login flow that ends in cancellation, a typed result, or an error
 * message.
 */
package com.altarel.cll_lib_sharelogin.callback;

public interface LoginCallback<T> {

    void onCancel();

    void onComplete(T data);

    void onError(String msg);

}
