/*
 * Hands out one lazily built DriverApi and one TokenUpdateApi for the whole process, each created
 * on first request. Both use CommonParamsHolder as the common parameter source and lock on the
 * class while creating.
 */
package com.calridex.country.driver.api;

import android.content.Context;

public final class DriverApiProvider {
    static DriverApi api;
    static TokenUpdateApi tokenApi;
    public static DriverApi getDriverApi(Context context) {
        // Only the first caller's context is used to build the instance. Later contexts are
        // ignored.
        if (api == null) {
            synchronized (DriverApiProvider.class) {
                // Re-checked under the lock so that two threads which both passed the outer null
                // check build only one instance.
                if (api == null) {
                    api = new OpenPlatformApiImpl(
                            context,
                            CommonParamsHolder.getInstance());
                }
            }
        }
        return api;
    }

    public static TokenUpdateApi getUpdateTokenApi(Context context){
        if (tokenApi == null) {
            synchronized (DriverApiProvider.class) {
                if (tokenApi == null) {
                    // UpdateTokenApi keeps only the application context, so passing an Activity
                    // here does not hold on to that Activity.
                    tokenApi = new UpdateTokenApi(
                            context,
                            CommonParamsHolder.getInstance()){

                    };
                }
            }
        }
        return tokenApi;
    }
}
