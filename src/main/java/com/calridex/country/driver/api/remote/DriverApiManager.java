/*
 * Thin wrapper that fetches the driver API from DriverApiProvider for its stored context on every
 * call. Each method returns the Volley request so the caller can keep or cancel it. getDriverApi
 * builds a new wrapper each time; it holds nothing but the context.
 */
package com.calridex.country.driver.api.remote;

import android.content.Context;

import com.android.volley.Request;
import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.UserProfileParams;

import app.net.response.ApiCallback;
import app.net.response.ApiResponse;
import app.net.response.EmptyData;

/**
 * The withdrawal calls of the open platform. Here sendVerifyCode asks for the draw_money code
 * (send_sms.do), not the sign-in code that DriverApi.sendVerifyCode asks for.
 */
public final class DriverApiManager {
    private final Context context;

    private DriverApiManager(Context context) {
        this.context = context;
    }

    public static DriverApiManager getDriverApi(Context context) {
        return new DriverApiManager(context);
    }

    public Request<ApiResponse<EmptyData>> sendVerifyCode(UserProfileParams params, ApiCallback<EmptyData> callback) {
        // Delegates to sendWithdrawalCode, so this method name alone does not say which code is
        // sent.
        return DriverApiProvider.getDriverApi(context).sendWithdrawalCode(params, callback);
    }

    public Request<ApiResponse<EmptyData>> submitWithdrawal(UserProfileParams params, ApiCallback<EmptyData> callback) {
        return DriverApiProvider.getDriverApi(context).submitWithdrawal(params, callback);
    }
}
