/*
 * Sends the token update as a GET-style URL built from the shared common parameters plus a
 * TokenRequest, queued on the app's shared Volley queue. The base host is a static field that the
 * constructor picks from a permission check, so it is settled when an instance is created, not per
 * call. Responses are trimmed to their JSON body and parsed by Gson into ApiResponse of EmptyData,
 * then passed to the caller's ApiCallback.
 */
package com.calridex.country.driver.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calridex.country.driver.support.PermissionChecker;

import java.lang.reflect.Type;

import app.net.response.ApiCallback;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.EmptyData;
import app.net.response.ParamsProvider;
import app.net.response.QueryBuilder;
import app.net.response.RequestParams;
import app.net.response.RequestQueueHolder;
import app.net.response.ResponseParser;

public class UpdateTokenApi implements TokenUpdateApi {
    /**
     * Static, so the latest constructor call decides the host for every instance.
     */
    private static String baseUrl = "http://staging.transit.example:7000";
    private Context appContext;
    private ParamsProvider paramsProvider;

    public UpdateTokenApi(Context context, ParamsProvider paramsProvider) {
        // Holds the application context so that the Volley queue lookup does not keep an Activity
        // alive.
        this.appContext = context.getApplicationContext();
        this.paramsProvider = paramsProvider;
        // Chooses between the two hosts each time an instance is built, overwriting the static
        // value for all instances.
        baseUrl = PermissionChecker.isGranted(context)?"https://prod.transit.example":"http://staging.transit.example:7000";
    }

    @Override
    public com.android.volley.Request<ApiResponse<EmptyData>> updateToken(TokenRequest tokenRequest, ApiCallback<EmptyData> callback) {
        // Reads the static host at call time, so the request uses whatever the most recent
        // constructor chose.
        String baseUrl = UpdateTokenApi.baseUrl;
        RequestParams mergedParams = paramsProvider.getParams();
        // Common parameters are fetched first and the token request's parameters are merged into
        // them.
        mergedParams.merge(tokenRequest.getParams());
        final String url = buildUrl(baseUrl, "/bus/reminder!updateToken.action", mergedParams);
        com.android.volley.RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        // Anonymous ApiRequest so that parsing can name the exact generic response type.
        ApiRequest<EmptyData> request = new ApiRequest<EmptyData>(url, callback) {
            @Override
            protected ApiResponse<EmptyData> parseResponse(String body) {
                String json = ResponseParser.trimJsonBody(body);
                Gson gson = new Gson();
                // TypeToken keeps the full ApiResponse<EmptyData> type. A plain class literal
                // would lose the type argument to erasure, and Gson would then fill the payload
                // with generic maps.
                Type responseType = new TypeToken<ApiResponse<EmptyData>>() {
                }.getType();
                return gson.fromJson(json, responseType);
            }
        };
        // Added to the queue before it is returned, so the returned request is already in flight
        // and can be cancelled by the caller.
        queue.add(request);
        return request;
    }

    private String buildUrl(String baseUrl, String path, RequestParams params) {
        // Host, path and query are joined with a single "?", for example host B, path /p and
        // params {a=1} give B/p? followed by buildQuery's output for {a=1}.
        return baseUrl + path + "?" + QueryBuilder.buildQuery(params.toMap());
    }
}
