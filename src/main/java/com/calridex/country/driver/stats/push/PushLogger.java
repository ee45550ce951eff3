/*
 * Reports push arrival and click events to a real-time log endpoint. Each event builds a
 * LogUrlBuilder with an event anchor, the push key and the display type, then merges in parameters
 * from the optional provider. The resulting URL goes to KpiAgent.track, which appends its own
 * common parameters. No callback is attached, so results are not observed.
 */
package com.calridex.country.driver.stats.push;

import android.content.Context;
import android.text.TextUtils;

import com.calridex.country.driver.stats.KpiAgent;

import dev.calnotia.androidkit.utils.ProcessUtils;

import app.net.response.ApiCallback;

/**
 * 推送ClientLog
 */
public final class PushLogger {

    /**
     * When null, logs are sent without provider parameters.
     */
    static ParamsProvider paramsProvider;

    /**
     * 上报到实时日志服务器
     */
    private static void submit(LogUrlBuilder builder) {
        sendLog(builder, null);
    }

    private static void sendLog(LogUrlBuilder builder, ApiCallback callback) {
        if (paramsProvider != null) {
            builder.addParams(paramsProvider.getParams());
        }
        String url = buildUrl("https://tracking.example/realtimelog", builder);
        KpiAgent.track(url, callback);
    }

    private static String buildUrl(String domain, LogUrlBuilder builder) {
        return new StringBuilder().append(domain).append("?").append(builder.toString()).toString();
    }

    public static void setParamsProvider(Context context, ParamsProvider provider) {
        paramsProvider = provider;
    }

    /**
     * 推送到达
     */
    public static void sendPushArrive(Context context, String pushKey, int showType) {
        String currentProcessName = ProcessUtils.getProcessName(context);
        LogUrlBuilder builder = new LogUrlBuilder();
        // Arrival logs also record the current process name under the valid key.
        builder.put("valid", currentProcessName);
        addPushParams(builder, "<PUSH_ARRIVE>", pushKey, showType);
    }

    /**
     * 推送点击
     */
    public static void sendPushClick(String pushKey, int showType) {
        LogUrlBuilder builder = new LogUrlBuilder();
        addPushParams(builder, "<PUSH_CLICK>", pushKey, showType);
    }

    private static void addPushParams(LogUrlBuilder parameters, String eventCode, String pushKey, int showType) {
        // An empty or null key is sent as "unknown", so the push_key entry is always present.
        if (TextUtils.isEmpty(pushKey)) {
            pushKey = "unknown";
        }
        parameters.setAnchor(eventCode)
                .put("push_key", pushKey)
                .put("msg_show_type", showType);
        submit(parameters);
    }

}
