// Replacement of the maker's androidkit library (Wi-Fi state), written from the app's calls.
package dev.calnotia.androidkit.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiUtils {

    public static boolean isWifiOpen(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }
}
