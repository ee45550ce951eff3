// Stand-in for the Weibo SDK (com.sina.weibo.sdk), written from the app's calls.
package com.sina.weibo.sdk;

import android.content.Context;

/**
 * Weibo is "not installed" (getWeiboInfo null) unless a test calls {@link #setInstalledForTest}(true);
 * then requests answer "cancelled" / fail.
 */
public class WeiboAppManager {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static volatile boolean installed;
    private static final WeiboAppManager INSTANCE = new WeiboAppManager();

    /** Test switch: pretend the Weibo app is installed (true) or not (false, the default). */
    public static void setInstalledForTest(boolean isInstalled) {
        installed = isInstalled;
    }

    public static boolean isInstalledForTest() {
        return installed;
    }

    public static WeiboAppManager getInstance(Context context) {
        return INSTANCE;
    }

    public WeiboInfo getWeiboInfo() {
        return installed ? new WeiboInfo(WEIBO_PACKAGE) : null;
    }

    public static class WeiboInfo {
        private final String packageName;

        WeiboInfo(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
