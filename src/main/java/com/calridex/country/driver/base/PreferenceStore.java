/*
 * Keeps one app-private SharedPreferences file behind a process-wide singleton. Reads go straight
 * to the stored values. put, remove and putList only stage changes on one shared editor, and
 * nothing is saved until commitEdits runs, so chained writes are committed together. put picks the
 * typed setter from the value's runtime type and sends ArrayList values to putList, which spreads
 * a list over several keys.
 */
package com.calridex.country.driver.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

/**
 * 文件存储
 */
public final class PreferenceStore {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PreferenceStore sInstance;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("com.calridex.country.driver", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * 单例
     */
    public static PreferenceStore getInstance(Context context) {
        // Only the first call's context opens the file; contexts passed on later calls are
        // ignored.
        if (sInstance == null) {
            synchronized (PreferenceStore.class) {
                if (sInstance == null) {
                    sInstance = new PreferenceStore(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 提交
     */
    public boolean commitEdits() {
        // Writes everything staged since the last commit in one synchronous step and returns false
        // if the write failed.
        return editor.commit();
    }

    /**
     * 获取boolean值
     */
    public boolean getFlag(String key, boolean defaultFlag) {
        return prefs.getBoolean(key, defaultFlag);
    }

    /**
     * 获取String字符串
     */
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public PreferenceStore put(String key, Object value) {
        // A null value stores a null string, which the editor treats as removing the key, and an
        // error is logged.
        if (null == value)
        {
            editor.putString(key, null);
            Log.e("SdkPreference", key +" is null" );
        }else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer || value instanceof Byte) {
            editor.putInt(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof ArrayList) {
            putList(key, (ArrayList) value);
        } else {
            // Types with no branch of their own, such as Double or Short, are saved as their
            // toString text, so 2.5d is stored as the string "2.5".
            editor.putString(key, value.toString());
        }
        return this;
    }

    /**
     * 移除
     */
    public PreferenceStore remove(String key) {
        editor.remove(key);
        return this;
    }

    /**
     * 放List进去
     */
    public void putList(String key, ArrayList list) {
        int i = 0;
        // The count goes under key_size and each element under key_index, so "ids" with [5, "a"]
        // gives ids_size=2, ids_0=5 and ids_1="a". Each element passes through put, so it keeps
        // its own type.
        put(key + "_" + "size", list.size());
        while (i < list.size()) {
            remove(key + "_" + i);
            put(key + "_" + i, list.get(i));
            i++;
        }
    }
}
