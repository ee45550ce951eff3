/*
 * A Volley GET request for one stats log. It decodes the reply into an ApiResponse and reports it
 * to an optional ApiCallback. parseNetworkResponse does the parsing, and deliverResponse then maps
 * the status to success or failure.
 */
package com.calridex.country.driver.stats;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import app.net.response.ApiResponse;
import app.net.response.BaseData;
import app.net.response.ResponseParser;

import java.io.UnsupportedEncodingException;

final class KpiRequest extends Request<ApiResponse<BaseData>> {

    protected final ApiCallback<BaseData> listener;

    public KpiRequest(String url, @Nullable ApiCallback listener) {
        super(Request.Method.GET, url, listener);
        this.listener = listener;
        setShouldCache(false);// 单次日志先取消掉缓存
    }

    @Override
    public String getCacheKey() {
        // Keyed by the full URL, so each distinct log, parameters included, has its own key.
        return super.getUrl();
    }

    @Override
    protected Response<ApiResponse<BaseData>> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes with the charset named in the response headers and falls back to the
            // platform default if that charset is unsupported.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        addMarker("parsed:" + parsed);

        // Only the JSON body extracted by ResponseParser is handed to Gson.
        parsed = ResponseParser.extractJsonBody(parsed);
        Gson gson = new Gson();
        ApiResponse<BaseData> t =
                gson.fromJson(parsed, new TypeToken<ApiResponse<BaseData>>() {
                }.getType());
        return Response.success(t, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(ApiResponse<BaseData> response) {
        // With no listener, the result is discarded.
        if (listener == null) {
            return;
        }

        if (ResponseParser.isSuccess(response.status)) {
            listener.dispatchSuccess(response.data);
        } else {
            listener.onFailure(new ApiException(response.status, response.errorMessage));
        }

        // onFinish runs after either outcome, following dispatchSuccess or onFailure.
        listener.onFinish();
    }

}
