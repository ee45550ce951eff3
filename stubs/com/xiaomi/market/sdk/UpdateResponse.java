// Stand-in for the Xiaomi app-store update SDK (com.xiaomi.market.sdk), written from the app's calls.
package com.xiaomi.market.sdk;

/** What an update check found; read by UpdateHelper. */
public class UpdateResponse {
    public String updateLog;
    public int versionCode;
    public String versionName;
    public String path;
}
