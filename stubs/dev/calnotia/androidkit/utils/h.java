// Replacement of the maker's androidkit library (opening the location settings), written from the app's calls.
package dev.calnotia.androidkit.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class h {

    /** Opens the system's location (GPS) settings. */
    public static void b(Context context) {
        ActivityUtils.startActivity(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
