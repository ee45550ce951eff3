// Replacement of the maker's androidkit library (money formatting), written from the app's calls.
package dev.calnotia.androidkit.utils;

import java.math.BigDecimal;

public class NumberUtils {

    /** An amount in fen (cents) as yuan with two decimals, e.g. 1234 gives "12.34", 0 gives "0.00". */
    public static String formatMoney(int fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    /** The same as formatMoney. */
    public static String format(int fen) {
        return formatMoney(fen);
    }
}
