// Stand-in for the Xiaomi app-store update SDK (com.xiaomi.market.sdk), written from the app's calls.
package com.xiaomi.market.sdk;

/** status 0 = an update is available (with its response); anything else = none. */
public interface XiaomiUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateResponse);
}
