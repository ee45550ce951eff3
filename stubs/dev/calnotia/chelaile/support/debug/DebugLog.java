// Stand-in for the maker's debug log (dev.calnotia.chelaile.support.debug), written from the app's calls.
package dev.calnotia.chelaile.support.debug;

import android.util.Log;

public final class DebugLog {
    private DebugLog() {
    }

    /** Prints a debug line under the tag "DebugLog". */
    public static void print(String message) {
        Log.d("DebugLog", String.valueOf(message));
    }
}
