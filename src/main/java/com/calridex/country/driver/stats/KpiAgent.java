package com.calridex.country.driver.stats;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import d.b.a.m;
import d.b.a.v.i;

import app.net.response.ApiCallback;
import app.net.response.ParamsHolder;
import app.net.response.ParamsProvider;

/**
 * Static entry point for sending KPI log requests through one shared queue.
 */
public final class KpiAgent {

    static m requestQueue;

    public static void init(Context context, ParamsProvider provider) {
        if (provider == null) {
            provider = new ParamsHolder();
        }
        // The queue is built on the application context so it does not hold an Activity.
        requestQueue = i.b(context.getApplicationContext(), 2);
    }

    public static void track(String log, @Nullable ApiCallback callback) {
        // Calls before init, or after release, are dropped with only a debug log.
        if (requestQueue == null) {
            Log.d("KpiAgent", "没有初始化");
            return;
        }
        requestQueue.a(new KpiRequest(log, callback));
    }

    public static void release() {
        if (requestQueue != null) {
            requestQueue.e();
        }
        requestQueue = null;
    }
}
