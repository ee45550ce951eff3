/*
 * Declares the single token update call, which returns the queued Volley request and reports its
 * result through the EmptyData-typed callback.
 */
package com.calridex.country.driver.api;

import app.net.response.ApiCallback;
import app.net.response.ApiResponse;
import app.net.response.EmptyData;

public interface TokenUpdateApi {
    com.android.volley.Request<ApiResponse<EmptyData>> updateToken(TokenRequest request, ApiCallback<EmptyData> callback);
}
