/*
 * Holds one lazily created instance whose init call sets a base RequestParams and an optional
 * extra provider; getParams then returns a clone of the base, merged with the extra provider's
 * parameters when one is set.
 */
package com.calridex.country.driver.api;

import android.content.Context;
import app.net.response.ParamsProvider;
import app.net.response.RequestParams;

public final class CommonParamsHolder implements ParamsProvider {

    RequestParams baseParams;
    ParamsProvider extraProvider;

    public static void init(Context context, ParamsProvider extraProvider) {
        getInstance().baseParams = new RequestParams("s", "android");
        getInstance().extraProvider = extraProvider;
    }

    static CommonParamsHolder instance;

    public static CommonParamsHolder getInstance() {
        if (instance == null) {
            instance = new CommonParamsHolder();
        }
        return instance;
    }

    @Override
    public RequestParams getParams() {
        // init must run first; otherwise baseParams is null and the clone() call throws a
        // NullPointerException.
        if (extraProvider == null) {
            return baseParams.clone();
        }

        RequestParams params = baseParams.clone();

        params.merge(extraProvider.getParams());

        return params;
    }
}
