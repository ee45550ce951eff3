// Replacement of the maker's androidkit library (date and money texts), written from the app's calls.
package dev.calnotia.androidkit.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class b {

    /** A time in milliseconds as "yyyy-MM-dd HH:mm" in the device's time zone. */
    public static String a(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(timeMillis));
    }

    /** An amount in fen as yuan with two decimals (see NumberUtils.formatMoney). */
    public static String b(int fen) {
        return NumberUtils.formatMoney(fen);
    }
}
