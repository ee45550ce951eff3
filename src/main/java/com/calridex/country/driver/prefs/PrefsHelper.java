/*
 * Wraps one SharedPreferences file and a single pending editor. Puts and removes accumulate on
 * that editor until commit writes them synchronously and starts a fresh editor. putValue picks the
 * typed editor method from the runtime type of the value.
 */
package com.calridex.country.driver.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private final SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public PrefsHelper(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
        editor = preferences.edit();
    }


    /**
     * The editor is replaced after each commit so later edits start empty; the returned flag is
     * the result of the synchronous write.
     */
    public boolean commit() {
        boolean success = editor.commit();
        editor = preferences.edit();
        return success;
    }

    public boolean putAndCommit(String key, Object value) {
        putValue(key, value);
        return commit();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * Byte is widened to int, and any type not matched, such as Double or Short, is stored as its
     * toString text, so a Double 1.5 can be read back only as the string "1.5".
     */
    public PrefsHelper putValue(String key, Object value) {

        //null --> remove
        if (value == null) {
            // Android treats putString with a null value as removing the key.
            editor.putString(key, null);
            //Boolean --> putBoolean
        } else if (value instanceof Boolean)
            editor.putBoolean(key, (boolean) value);
            //Integer --> putInt
        else if (value instanceof Integer || value instanceof Byte)
            editor.putInt(key, ((Number) value).intValue());
            //Long --> putLong
        else if (value instanceof Long)
            editor.putLong(key, (long) value);
            //Float --> putFloat
        else if (value instanceof Float)
            editor.putFloat(key, (float) value);
            //toString --> putString
        else {
            String text;
            if (value instanceof String) {
                text = (String) value;
            } else {
                text = value.toString();
            }
            editor.putString(key, text);
        }
        return this;
    }

    public PrefsHelper remove(String key) {
        editor.remove(key);
        return this;
    }
}
