/*
 * Lazily creates one shared DriverApiImpl under double-checked locking, wired to CommonParams;
 * once it exists, the context passed to later getApi calls is ignored.
 */
package com.calridex.country.driver.api2;

import android.content.Context;

public final class DriverApiFactory {

    static DriverApi instance;

    public static DriverApi getApi(Context context) {
        if (instance == null) {
            synchronized (DriverApiFactory.class) {
                if (instance == null) {
                    instance = new DriverApiImpl(context, CommonParams.getInstance());
                }
            }
        }
        return instance;
    }
}
