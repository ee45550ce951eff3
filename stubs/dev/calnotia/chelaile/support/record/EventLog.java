// Stand-in for the maker's event record (dev.calnotia.chelaile.support.record), written from the app's calls.
package dev.calnotia.chelaile.support.record;

import android.util.Log;

public final class EventLog {
    private EventLog() {
    }

    /** Appends one event line under the tag "EventLog". */
    public static void append(String line) {
        Log.d("EventLog", String.valueOf(line));
    }
}
