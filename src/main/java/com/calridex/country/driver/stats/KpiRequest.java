package com.calridex.country.driver.stats;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import d.b.a.j;
import d.b.a.l;
import d.b.a.n;
import d.b.a.v.e_2;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import app.net.response.ApiResponse;
import app.net.response.BaseData;
import app.net.response.ResponseParser;

import java.io.UnsupportedEncodingException;

/**
 * GET request whose URL is the full log line; the parsed body is passed to the optional callback.
 */
final class KpiRequest extends l<ApiResponse<BaseData>> {

    protected final ApiCallback<BaseData> listener;

    public KpiRequest(String url, @Nullable ApiCallback listener) {
        super(0, url, listener);
        this.listener = listener;
        // Each log line is sent once, so response caching is turned off.
        O(false);// 单次日志先取消掉缓存
    }

    @Override
    public String C() {
        return super.q();
    }

    @Override
    protected n<ApiResponse<BaseData>> H(j response) {
        String parsed;
        try {
            // Decodes with the charset from the response headers, falling back to the platform
            // default when it is not supported.
            parsed = new String(response.b, e_2.b(response.c));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.b);
        }
        b("parsed:" + parsed);

        // The body is reduced to its JSON part before Gson parses it as ApiResponse<BaseData>.
        parsed = ResponseParser.extractJsonBody(parsed);
        Gson gson = new Gson();
        ApiResponse<BaseData> t =
                (ApiResponse<BaseData>) gson.fromJson(parsed, new TypeToken<ApiResponse<BaseData>>() {
                }.getType());
        return n.c(t, e_2.a(response));
    }

    @Override
    protected void g(ApiResponse<BaseData> response) {
        // With no callback the response is parsed but ignored.
        if (listener == null) {
            return;
        }

        if (ResponseParser.isSuccess(response.status)) {
            listener.dispatchSuccess(response.data);
        } else {
            listener.onFailure(new ApiException(response.status, response.errorMessage));
        }

        // onFinish runs after both success and failure.
        listener.onFinish();
    }

}
