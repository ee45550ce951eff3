// Replacement of the maker's androidkit library (installed packages), written from the app's calls.
package dev.calnotia.androidkit.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /** Whether the package packageName is installed. */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
