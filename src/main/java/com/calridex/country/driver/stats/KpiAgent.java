/*
 * Sends stats logs as GET requests through one shared Volley queue. init must run first: it stores
 * the params provider, using a new ParamsHolder when given null, and creates the queue. track
 * appends the provider's parameters to each log URL and queues it, and release stops the queue.
 */
package com.calridex.country.driver.stats;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import app.net.response.ApiCallback;
import app.net.response.ParamsHolder;
import app.net.response.ParamsProvider;
import app.net.response.RequestQueueHolder;

import java.util.Map;

public final class KpiAgent {

    static RequestQueue requestQueue;
    static ParamsProvider paramsProvider;

    public static void init(Context context, ParamsProvider provider) {
        if (provider == null) {
            provider = new ParamsHolder();
        }
        paramsProvider = provider;
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), RequestQueueHolder.httpStack(), 2);
    }

    public static void track(String log, @Nullable ApiCallback callback) {
        // Before init, or after release, the log is dropped and the callback is never called.
        if (requestQueue == null) {
            Log.d("KpiAgent", "没有初始化");
            return;
        }
        // The common parameters follow the log's own entries, in the same key:value form.
        StringBuilder url = new StringBuilder(log);
        for (Map.Entry<String, String> entry : paramsProvider.getParams().toMap().entrySet()) {
            url.append(Uri.encode(" |# ")).append(entry.getKey()).append(':').append(Uri.encode(entry.getValue()));
        }
        requestQueue.add(new KpiRequest(url.toString(), callback));
    }

    public static void release() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        // With the queue nulled, later track calls drop their logs until init runs again.
        requestQueue = null;
    }
}
