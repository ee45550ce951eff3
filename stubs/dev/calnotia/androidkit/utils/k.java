// Replacement of the maker's androidkit library (web view and app info), written from the app's calls.
package dev.calnotia.androidkit.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;

public class k {

    /** Removes the JavaScript interfaces old system web views add by themselves. */
    public static void a(WebView webView) {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    /** The app's version name, "" when it has none. */
    public static String b(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
