/*
 * Sends tagged messages to android.util.Log at a chosen level. Each public level method passes a
 * level code to log, which turns the tag object into a string and joins the arguments into one
 * message. It then prints that message in chunks of at most 200 characters through printLog, which
 * picks the matching Log method. The only shared state is the static enabled flag, which every
 * call checks first.
 */
package dev.calnotia.chelaile.support.log;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

public final class Logger {
    /**
     * Checked first in log: while false, no tag is resolved and nothing is built or printed.
     */
    private static boolean enabled;

    /**
     * Codes 0 to 4 map to error, warn, debug, info and verbose; any other code prints nothing.
     */
    private static void printLog(int level, String tag, String message) {
        switch (level) {
            // error
            case 0:
                Log.e(tag, message);
                break;
            // warn
            case 1:
                Log.w(tag, message);
                break;
            // debug
            case 2:
                Log.d(tag, message);
                break;
            // info
            case 3:
                Log.i(tag, message);
                break;
            // verbose
            case 4:
                Log.v(tag, message);
                break;
        }
    }

    /**
     * debug info
     */
    public static void debug(Object tag, Object... objects) {
        log(2, tag, objects);
    }

    /**
     * error 错误信息
     */
    public static void error(Object tag, Object... objects) {
        log(0, tag, objects);
    }

    /**
     * 转化为tag
     */
    private static String resolveTag(Object object) {
        // A View's own tag takes precedence over its class name. For other objects, an empty
        // simple name (as with anonymous classes) falls back to the full class name. A null tag
        // reaches the last branch and throws NullPointerException from getClass.
        if (object instanceof String) {
            return object.toString();
        } else if (object instanceof View) {
            View v = (View) object;
            if (v.getTag() != null) {
                return v.getTag().toString();
            }
            return object.getClass().getSimpleName();
        } else {
            String simpleName = object.getClass().getSimpleName();
            return TextUtils.isEmpty(simpleName) ? object.getClass().getName() : simpleName;
        }
    }

    /**
     * info
     */
    public static void info(Object tag, Object... objects) {
        log(3, tag, objects);
    }

    private static void log(int level, Object tag, Object... objects) {

        if (!enabled) {
            return;
        }
        String tagStr = resolveTag(tag);
        String log = buildMessage(objects);
        // Messages of 200 characters or more are printed as consecutive chunks of at most this
        // length, each with the same tag and level.
        int maxLineLength = 200;
        int length = log.length();
        if (length < maxLineLength) {
            printLog(level, tagStr, log);
        } else {
            // A 450-character message gives ceil(2.25) = 3 chunks: [0,200), [200,400) and
            // [400,450), with the last end clamped below. Exactly 200 characters gives one chunk.
            int count = (int) Math.ceil((length * 1.0f / maxLineLength) * 1.0f);
            for (int i = 0; i < count; i++) {
                int start = i * maxLineLength;
                int end = ((i + 1) * maxLineLength);
                if (end >= length) {
                    end = length;
                }
                printLog(level, tagStr, log.substring(start, end));
            }
        }
    }

    private static String buildMessage(Object... objects) {
        // A null varargs array yields "null", while an empty array yields an empty message.
        if (objects == null) {
            return "null";
        }
        StringBuffer buffer = new StringBuffer();
        for (Object o : objects) {
            String msg = o == null ? "null" : o.toString();
            // Every argument, including the last, is followed by a colon, so ("a", null) becomes
            // "a:null:".
            buffer.append(msg).append(":");
        }
        return buffer.toString();
    }

    /**
     * verbose
     */
    public static void verbose(Object tag, Object... objects) {
        log(4, tag, objects);
    }

}
