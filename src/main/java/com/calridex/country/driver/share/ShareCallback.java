/*
 * Reports a share's outcome to the caller: cancelled, completed with a result, or failed.
 */
package com.calridex.country.driver.share;

/**
 * 分享回调
 */

public interface ShareCallback<V> {

    public void onCancel();

    public void onComplete(V value);

    public void onError();
}
