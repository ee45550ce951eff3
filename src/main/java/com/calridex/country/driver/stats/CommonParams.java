/*
 * Collects common parameters for stats requests: whether Wi-Fi is on, as 1 or 0, and the network
 * type. Both values are read once, when create builds the object, so later network changes do not
 * show up in getParams.
 */
package com.calridex.country.driver.stats;

import android.content.Context;

import dev.calnotia.androidkit.utils.NetworkUtils;

import app.net.response.ParamsProvider;
import app.net.response.RequestParams;

public final class CommonParams implements ParamsProvider {

    private RequestParams params;

    private CommonParams(Context context) {
        params = new RequestParams();

        // 是否打开wifi
        params.put("wifi_open", WifiStatus.isWifiOpen(context));
        // 网络类型
        params.put("nw", NetworkUtils.getNetType(context).toString());


    }

    public static CommonParams create(Context context) {
        return new CommonParams(context.getApplicationContext());
    }

    @Override
    public RequestParams getParams() {
        return params.clone();
    }
}
