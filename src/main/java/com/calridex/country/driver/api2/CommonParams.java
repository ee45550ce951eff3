/*
 * Singleton supplying the parameters every request shares: init stores a base set holding "s" with
 * "android" plus an optional extra provider, and getParams returns params.clone() with that
 * provider's values merged in. init must run before getParams, because params stays null until
 * then.
 */
package com.calridex.country.driver.api2;

import android.content.Context;

import app.net.response.ParamsProvider;
import app.net.response.RequestParams;

public final class CommonParams implements ParamsProvider {

    static CommonParams instance;

    RequestParams params;

    ParamsProvider paramsProvider;

    public static CommonParams getInstance() {
        if (instance == null) {
            instance = new CommonParams();
        }
        return instance;
    }

    public static void init(final Context context, ParamsProvider provider) {
        CommonParams commonParams = getInstance();
        commonParams.params = new RequestParams("s", "android");
        commonParams.paramsProvider = provider;
    }

    @Override
    public RequestParams getParams() {
        if (paramsProvider == null) {
            return params.clone();
        } else {
            RequestParams requestParams = params.clone();
            // The provider is asked again on every call, so its values can change from one request
            // to the next.
            requestParams.merge(paramsProvider.getParams());
            return requestParams;
        }
    }
}
