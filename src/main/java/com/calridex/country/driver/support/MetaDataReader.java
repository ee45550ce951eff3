/*
 * Reads one string from the app's own manifest meta-data by key. It returns null if the key is
 * absent or not a string, or if the package lookup fails; that failure is only printed.
 */
package com.calridex.country.driver.support;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取 AndroidManifest 中的 meta-data
 */
public class MetaDataReader {
    public static String readMetaData(Application context, String key) {
        String value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }
}
