// Stand-in for the Xiaomi app-store update SDK (com.xiaomi.market.sdk), written from the app's calls.
package com.xiaomi.market.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * No app store: update() answers "no update" (status 1, null response) on the main looper, unless a
 * test has called {@link #setUpdateForTest}; then it answers status 0 with that response.
 */
public final class XiaomiUpdateAgent {
    public static final int STATUS_UPDATE = 0;
    public static final int STATUS_NO_UPDATE = 1;

    private static XiaomiUpdateListener listener;
    private static UpdateResponse testUpdate;
    private static int arrangeCount;

    private XiaomiUpdateAgent() {
    }

    /** Test switch: the update the next checks report (null = back to "no update"). */
    public static synchronized void setUpdateForTest(UpdateResponse update) {
        testUpdate = update;
    }

    /** Test switch: how many times arrange() (install through the store) was asked for. */
    public static synchronized int getArrangeCount() {
        return arrangeCount;
    }

    /**
     * Ignored; the store SDK shows its own update dialog when this is true.
     */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setCheckUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static synchronized void setUpdateListener(XiaomiUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        final XiaomiUpdateListener l;
        final UpdateResponse update;
        synchronized (XiaomiUpdateAgent.class) {
            l = listener;
            update = testUpdate;
        }
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onUpdateReturned(update != null ? STATUS_UPDATE : STATUS_NO_UPDATE, update);
            }
        });
    }

    public static synchronized void arrange() {
        // Only counts; the store SDK has the store download and install the update.
        arrangeCount++;
    }
}
