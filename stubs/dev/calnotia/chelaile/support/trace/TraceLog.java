// Stand-in for the maker's trace log (dev.calnotia.chelaile.support.trace), written from the app's calls.
package dev.calnotia.chelaile.support.trace;

import android.util.Log;

public final class TraceLog {
    private TraceLog() {
    }

    /** Writes one trace line under the tag "TraceLog". */
    public static void write(String line) {
        Log.d("TraceLog", String.valueOf(line));
    }
}
