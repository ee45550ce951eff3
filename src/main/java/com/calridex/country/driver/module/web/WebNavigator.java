/*
 * Decides whether a web link opens in the app's WebActivity or in an external browser, and builds
 * the launch Intent carrying a WebBundle under the web_bundle extra. route checks the mode first,
 * then the URL host; open and the static helpers bypass that choice.
 */
package com.calridex.country.driver.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

import dev.calnotia.androidkit.utils.BrowserUtils;

/**
 * 网页导航
 */
public final class WebNavigator {


    public static boolean needsInternalWeb(String url, int mode) {
        return isInternalUrl(url) || mode == 0;
    }

    public static WebBundle getBundle(Intent intent) {
        return intent.getParcelableExtra("web_bundle");
    }

    public static void open(Context context, String url) {
        WebBundle bundle = new WebBundle();
        bundle.setUrl(url);
        bundle.setMode(0);
        Intent launcher = new Intent(context, WebActivity.class);
        putBundle(launcher, bundle);
        context.startActivity(launcher);
    }

    /**
     * The host must be busline.example or end in .busline.example; notbusline.example fails
     * because the optional prefix must end with a dot. A malformed URL yields false.
     */
    public static boolean isInternalUrl(String url) {
        boolean result = false;
        try {
            URL parse = new URL(url);
            String host = parse.getHost();
            result = matchesAny(host,
                    "(.+\\.)?busline\\.example");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static boolean matchesAny(String input, String... patterns) {
        for (String pattern : patterns) {
            if (input != null && Pattern.compile(pattern).matcher(input).matches()) {
                return true;
            }
        }
        return false;
    }

    private void openExternal(Context context, WebBundle bundle) {
        BrowserUtils.openUrl(context, bundle.getUrl());
    }

    private void openInternal(Context context, WebBundle bundle) {
        Intent launcher = new Intent(context, WebActivity.class);
        putBundle(launcher, bundle);
        // Starting an activity from a non-Activity context, such as the application, requires a
        // new task.
        if (!(context instanceof Activity)) {
            launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(launcher);
    }

    public static void putBundle(Intent intent, WebBundle bundle) {
        intent.putExtra("web_bundle", bundle);
    }

    public void route(Context context, WebBundle bundle) {
        int mode = bundle.getMode();
        // Mode 1 always goes external; otherwise mode 0 or an internal host opens in-app. For
        // example, mode -1 with a.busline.example stays internal, while mode -1 with any other
        // host goes external.
        if (mode == 1 || !needsInternalWeb(bundle.getUrl(), mode)) {
            openExternal(context, bundle);
        } else {
            openInternal(context, bundle);
        }
    }
}
