/*
 * Keeps a few driver settings (bus licence, line, bus time, last notice read time and push token)
 * in one private preferences file through a PrefsHelper. A single instance is created on the first
 * getInstance call and reused. Each setter writes and commits at once and returns the instance so
 * calls can be chained, while clearBusInfo only stages removals.
 */
package com.calridex.country.driver.prefs;

import android.content.Context;

public final class AppPrefs {

    public static AppPrefs instance;

    private PrefsHelper prefs;

    private AppPrefs(Context context) {

        prefs = new PrefsHelper(context, "com.calridex.country.driver.config", Context.MODE_PRIVATE);
    }


    public static AppPrefs getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the singleton does not hold on to the
            // activity passed in.
            instance = new AppPrefs(context.getApplicationContext());
        }
        return instance;
    }

    /************************************** 清除数据 **************************************/

    public void clearBusInfo() {
        // The three removals go onto the helper's pending editor without a commit; they reach
        // storage with the next commit, for example the next setter call here.
        prefs.remove("panel.host.default.bus.license");
        prefs.remove("panel.host.default.line");
        prefs.remove("panel.host.default.bus.time");
    }


    /************************************** 获取数据 **************************************/

    public long getBusLicense() {
        // -1 means no licence has been stored; getLine uses the same -1 for no line.
        return prefs.getLong("panel.host.default.bus.license", -1);
    }

    public String getBusTime() {
        return prefs.getString("panel.host.default.bus.time", null);
    }

    public long getLine() {
        return prefs.getLong("panel.host.default.line", -1);
    }

    public long getLastReadTime() {
        return prefs.getLong("notice.last_read_time", -1);
    }


    public String getPushToken() {
        return prefs.getString("remind.setting.push_token", "");
    }

    /************************************** 设置数据 **************************************/

    public AppPrefs setBusLicense(long busLicense) {
        prefs.putAndCommit("panel.host.default.bus.license", busLicense);
        return this;
    }

    public AppPrefs setBusTime(String time) {
        prefs.putAndCommit("panel.host.default.bus.time", time);
        return this;
    }

    public AppPrefs setLine(long line) {
        prefs.putAndCommit("panel.host.default.line", line);
        return this;
    }

    public void setLastReadTime(long time) {
        prefs.putAndCommit("notice.last_read_time", time);
    }

    public AppPrefs setPushToken(String token) {
        prefs.putAndCommit("remind.setting.push_token", token);
        return this;
    }

}
