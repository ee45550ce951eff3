/*
 * Turns Wi-Fi on or off into the string "1" or "0" for request parameters.
 */
package com.calridex.country.driver.stats;

import android.content.Context;

import dev.calnotia.androidkit.utils.WifiUtils;

public final class WifiStatus {

    public static String isWifiOpen(Context context) {
        return WifiUtils.isWifiOpen(context) ? "1" : "0";
    }

}
