/*
 * A single-method callback, so a lambda can serve as the listener.
 */
package com.calridex.country.driver.widget;

/**
 * Called when a list has shown its last row and may load the next page.
 */
public interface LoadMoreListener {
    void onLoadMore();
}
