// Replacement of the maker's androidkit library (device info), written from the app's calls.
package dev.calnotia.androidkit.utils;

import android.os.Build;

public class c_2 {

    /** The device model, e.g. "MI-ONE C1". */
    public static String e() {
        return Build.MODEL;
    }
}
