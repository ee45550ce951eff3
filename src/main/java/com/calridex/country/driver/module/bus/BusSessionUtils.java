/*
 * Reads and writes the driver's saved bus, line and departure time in AppPrefs, and finds where
 * those saved values sit in lists used for pickers. Each find method compares list entries with
 * the stored value and returns the first matching index, or -1 when the list is null or nothing
 * matches. saveSelection writes all three values together, and clearSession wipes them through the
 * application context.
 */
package com.calridex.country.driver.module.bus;

import android.content.Context;

import com.calridex.country.driver.YgkjApplication;
import com.calridex.country.driver.api.model.BusInfo3;
import com.calridex.country.driver.api.model.BusLine;
import com.calridex.country.driver.api.model.BusTimeItem;
import com.calridex.country.driver.prefs.AppPrefs;

import java.util.List;

public class BusSessionUtils {
    public static long getSavedBusId(Context context) {
        // The saved bus id is read from the preference accessed as getBusLicense, which
        // saveSelection fills from BusInfo3.getBusId.
        return AppPrefs.getInstance(context).getBusLicense();
    }

    public static String getSavedBusTime(Context context) {
        return AppPrefs.getInstance(context).getBusTime();
    }

    public static long getSavedLineId(Context context) {
        return AppPrefs.getInstance(context).getLine();
    }

    /**
     * -1 is the not-found index returned by the find methods, so any other value, including other
     * negatives, passes.
     */
    public static boolean isValidId(int id) {
        return id != -1;
    }

    /**
     * @param context
     * @param buses       所有的车辆
     * @return 选中车辆的位置，未找到时为-1
     */
    public static int findBusIndex(Context context, List<BusInfo3> buses) {
        // Starts at -1 so a null list or no match returns -1; e.g. saved id 7 in ids [3, 7, 7]
        // gives 1, since the loop stops at the first match.
        int index = -1;
        if (buses != null) {
            final int size = buses.size();
            long savedBusId =
                AppPrefs.getInstance(context).getBusLicense();
            for (int i = 0; i < size; i++) {
                BusInfo3 item = buses.get(i);
                // Null entries are skipped rather than failing the search.
                if (item != null && item.getBusId() == savedBusId) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Get the system selected team index.
     */
    public static int findTeamIndex(Context context, List<BusLine> lines) {
        if (lines != null) {
            final int size = lines.size();
            // Line ids are compared as longs with ==, while times below are compared as strings
            // with equals.
            long savedLineId = AppPrefs.getInstance(context).getLine();

            for (int i = 0; i < size; i++) {
                BusLine item = lines.get(i);
                if (item != null && item.getLineId() == savedLineId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Get the system selected time index.
     */
    public static int findTimeIndex(Context context,
                                    List<BusTimeItem> times) {
        if (times != null) {
            final int size = times.size();
            String savedTime = AppPrefs.getInstance(context).getBusTime();
            for (int i = 0; i < size; i++) {
                BusTimeItem item = times.get(i);
                // Entries with a null time never match, so a null saved time finds nothing.
                if (item != null && item.getTime() != null
                    && item.getTime().equals(savedTime)) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Save the current selection.
     */
    public static void saveSelection(Context context, BusInfo3 busInfo,
                                     BusLine busLine, BusTimeItem
                                         time) {
        // Writes nothing unless all four arguments are non-null, so the three stored values change
        // together or not at all.
        if (context != null && busInfo != null
            && busLine != null && time != null) {
            AppPrefs prefs = AppPrefs.getInstance(context);
            prefs.setBusLicense(busInfo.getBusId());
            prefs.setLine(busLine.getLineId());
            prefs.setBusTime(time.getTime());
        }
    }

    public static void clearSession() {
        // Uses the application context, so it can be called without an activity at hand.
        AppPrefs prefs = AppPrefs.getInstance(YgkjApplication.getContext());
        prefs.clearBusInfo();
    }


}
