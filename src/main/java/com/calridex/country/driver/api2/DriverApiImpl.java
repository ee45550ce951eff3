/*
 * Implements each driver endpoint as one queued Volley request whose JSON reply Gson turns into an
 * ApiResponse of the matching type. Every DriverRequestParams method follows the same path: take
 * the common parameters from paramsProvider, merge the caller's values in, build the URL from
 * BASE_URL plus an endpoint path, wrap it in an ApiRequest subclass that only supplies parsing,
 * add it to the shared queue and return it at once. queryStationDistances instead sends its values
 * as a JSON body through JsonRequest. BASE_URL is static and the constructor overwrites it, so the
 * host set by the last constructed instance applies to all.
 */
package com.calridex.country.driver.api2;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calridex.country.driver.api.model.BusAndAreaList;
import com.calridex.country.driver.api.model.CurrentDriverInfo;
import com.calridex.country.driver.api.model.DriverConfig;
import com.calridex.country.driver.api.model.OrdersResponse;
import com.calridex.country.driver.api.model.StationDistanceResult;
import com.calridex.country.driver.support.PermissionChecker;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import app.net.response.ApiCallback;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.EmptyData;
import app.net.response.JsonRequest;
import app.net.response.ParamsProvider;
import app.net.response.QueryBuilder;
import app.net.response.RequestParams;
import app.net.response.RequestQueueHolder;

import org.json.JSONObject;

final class DriverApiImpl implements DriverApi {

    /**
     * Resolves to "testerDriverApiImpl", the tag for every URL logged below.
     */
    private static final String TAG = "tester" + DriverApiImpl.class.getSimpleName();

    /**
     * Only a starting value: the constructor always replaces it, and because the field is static
     * the new host applies to every call made after that.
     */
    private static String BASE_URL = "http://203.0.113.10:8708/reactive-driver";

    private Context context;
    private ParamsProvider paramsProvider;
    /**
     * One Gson instance serves all the parseResponse overrides below.
     */
    private Gson gson;

    /**
     * The host is chosen from PermissionChecker.isGranted(context), evaluated once here and not
     * per request, so the choice holds until another instance is built.
     */
    public DriverApiImpl(Context context, CommonParams commonParams) {
        // Keeps the application context rather than the one passed in, because this object lives
        // on as the factory's singleton and could otherwise keep an Activity alive.
        this.context = context.getApplicationContext();
        this.paramsProvider = commonParams;
        gson = new Gson();
        // Choose between the production and the development host
        BASE_URL = PermissionChecker.isGranted(context) ?
                "http://api.busapp.example/reactive-driver" :
                "http://dev.busapp.example/reactive-driver";
    }

    /**
     * Joins base, path and "?" with the query QueryBuilder makes from params.toMap(); the "?" is
     * always added, even for an empty map. For example, stopWork gets BASE_URL followed by
     * "/user/stopWork?" and then the query built from the merged common and caller parameters.
     */
    private String buildUrl(String baseUrl, String path, RequestParams params) {
        return baseUrl + path + "?" +
                QueryBuilder.buildQuery(params.toMap());
    }

    @Override
    public Request<ApiResponse<EmptyData>> stopWork(DriverRequestParams params,  ApiCallback<EmptyData> callback) {
        String baseUrl = BASE_URL;
        // paramsProvider is CommonParams, whose getParams builds its result from params.clone(),
        // so the merge on the next line works on this call's result and not on
        // CommonParams.params.
        app.net.response.RequestParams commonParams = paramsProvider.getParams();
        // The caller's values join the common ones here, so both end up in the query string.
        commonParams.merge(params.getParams());
        String url = buildUrl(baseUrl, "/user/stopWork", commonParams);
        Log.d(TAG, "/user/stopWork  :  " + url);
        final RequestQueue queue = RequestQueueHolder.getQueue(context);
        // The anonymous subclass only supplies parseResponse; sending the request and handing the
        // parsed result to callback are left to ApiRequest.
        ApiRequest<EmptyData> request =  new ApiRequest<EmptyData>(url, callback) {
            @Override
            protected ApiResponse<EmptyData> parseResponse(String responseText) {
                // An anonymous TypeToken keeps the full generic type ApiResponse<EmptyData> at run
                // time; a plain class literal would lose EmptyData to erasure.
                return gson.fromJson(responseText, new TypeToken<ApiResponse<EmptyData>>(){}.getType());
            }
        };
        // Volley runs the request asynchronously, so this method returns before any response and
        // results reach the caller only through callback.
        queue.add(request);
        // Returning the request lets a caller keep it, for example to cancel it through Volley's
        // Request.cancel().
        return request;
    }

    /**
     * Same steps as stopWork against /user/login, but the reply is parsed as CurrentDriverInfo.
     */
    @Override
    public Request<ApiResponse<CurrentDriverInfo>> login(DriverRequestParams params,  ApiCallback<CurrentDriverInfo> callback) {
        String baseUrl = BASE_URL;
        app.net.response.RequestParams commonParams = paramsProvider.getParams();
        commonParams.merge(params.getParams());
        String url = buildUrl(baseUrl, "/user/login", commonParams);
        // The query carries the verify code, so it is left out of the log
        Log.d(TAG, "/user/login :  " + baseUrl + "/user/login");
        final RequestQueue queue = RequestQueueHolder.getQueue(context);
        ApiRequest<CurrentDriverInfo> request =  new ApiRequest<CurrentDriverInfo>(url, callback) {
            @Override
            protected ApiResponse<CurrentDriverInfo> parseResponse(String responseText) {
                return gson.fromJson(responseText, new TypeToken<ApiResponse<CurrentDriverInfo>>(){}.getType());
            }
        };
        queue.add(request);
        return request;
    }

    @Override
    public Request<ApiResponse<EmptyData>> uploadLocation(DriverRequestParams params,  ApiCallback<EmptyData> callback) {
        String baseUrl = BASE_URL;
        app.net.response.RequestParams commonParams = paramsProvider.getParams();
        commonParams.merge(params.getParams());
        String url = buildUrl(baseUrl, "/bus/uploadGps", commonParams);
        final RequestQueue queue = RequestQueueHolder.getQueue(context);
        ApiRequest<EmptyData> request =  new ApiRequest<EmptyData>(url, callback) {
            @Override
            protected ApiResponse<EmptyData> parseResponse(String responseText) {
                return gson.fromJson(responseText, new TypeToken<ApiResponse<EmptyData>>(){}.getType());
            }
        };
        queue.add(request);
        return request;
    }

    @Override
    public Request<ApiResponse<BusAndAreaList>> queryUsableBuses(DriverRequestParams params,  ApiCallback<BusAndAreaList> callback) {
        String baseUrl = BASE_URL;
        app.net.response.RequestParams commonParams = paramsProvider.getParams();
        commonParams.merge(params.getParams());
        String url = buildUrl(baseUrl, "/bus/usableBuses", commonParams);
        Log.d(TAG, "/bus/usableBuses :  " + url);
        final RequestQueue queue = RequestQueueHolder.getQueue(context);
        ApiRequest<BusAndAreaList> request =  new ApiRequest<BusAndAreaList>(url, callback) {
            @Override
            protected ApiResponse<BusAndAreaList> parseResponse(String responseText) {
                return gson.fromJson(responseText, new TypeToken<ApiResponse<BusAndAreaList>>(){}.getType());
            }
        };
        queue.add(request);
        return request;
    }

    @Override
    public Request<ApiResponse<CurrentDriverInfo>> getWorkStatus(DriverRequestParams params,  ApiCallback<CurrentDriverInfo> callback) {
        String baseUrl = BASE_URL;
        app.net.response.RequestParams commonParams = paramsProvider.getParams();
        commonParams.merge(params.getParams());
        String url = buildUrl(baseUrl, "/user/getWorkStatus", commonParams);
        final RequestQueue queue = RequestQueueHolder.getQueue(context);
        ApiRequest<CurrentDriverInfo> request =  new ApiRequest<CurrentDriverInfo>(url, callback) {
            @Override
            protected ApiResponse<CurrentDriverInfo> parseResponse(String responseText) {
                return gson.fromJson(responseText, new TypeToken<ApiResponse<CurrentDriverInfo>>(){}.getType());
            }
        };
        queue.add(request);
        return request;
    }

    @Override
    public Request<ApiResponse<EmptyData>> requestVerifyCode(DriverRequestParams params,  ApiCallback<EmptyData> callback) {
        String baseUrl = BASE_URL;
        app.net.response.RequestParams commonParams = paramsProvider.getParams();
        commonParams.merge(params.getParams());
        String url = buildUrl(baseUrl, "/user/requestVerifyCode", commonParams);
        Log.d(TAG, "/user/requestVerifyCode  :  " + url);
        final RequestQueue queue = RequestQueueHolder.getQueue(context);
        ApiRequest<EmptyData> request =  new ApiRequest<EmptyData>(url, callback) {
            @Override
            protected ApiResponse<EmptyData> parseResponse(String responseText) {
                return gson.fromJson(responseText, new TypeToken<ApiResponse<EmptyData>>(){}.getType());
            }
        };
        queue.add(request);
        return request;
    }

    /**
     * Same flow against /order/recover, with EmptyData as the payload type.
     */
    @Override
    public Request<ApiResponse<EmptyData>> recoverOrder(DriverRequestParams params,  ApiCallback<EmptyData> callback) {
        String baseUrl = BASE_URL;
        app.net.response.RequestParams commonParams = paramsProvider.getParams();
        commonParams.merge(params.getParams());
        String url = buildUrl(baseUrl, "/order/recover", commonParams);
        Log.d(TAG, "/order/recover  :  " + url);
        final RequestQueue queue = RequestQueueHolder.getQueue(context);
        ApiRequest<EmptyData> request =  new ApiRequest<EmptyData>(url, callback) {
            @Override
            protected ApiResponse<EmptyData> parseResponse(String responseText) {
                return gson.fromJson(responseText, new TypeToken<ApiResponse<EmptyData>>(){}.getType());
            }
        };
        queue.add(request);
        return request;
    }

    /**
     * Same flow against /order/updateStatus, with EmptyData as the payload type.
     */
    @Override
    public Request<ApiResponse<EmptyData>> updateOrderStatus(DriverRequestParams params,  ApiCallback<EmptyData> callback) {
        String baseUrl = BASE_URL;
        app.net.response.RequestParams commonParams = paramsProvider.getParams();
        commonParams.merge(params.getParams());
        String url = buildUrl(baseUrl, "/order/updateStatus", commonParams);
        Log.d(TAG, "/order/updateStatus  :  " + url);
        final RequestQueue queue = RequestQueueHolder.getQueue(context);
        ApiRequest<EmptyData> request =  new ApiRequest<EmptyData>(url, callback) {
            @Override
            protected ApiResponse<EmptyData> parseResponse(String responseText) {
                return gson.fromJson(responseText, new TypeToken<ApiResponse<EmptyData>>(){}.getType());
            }
        };
        queue.add(request);
        return request;
    }

    /**
     * Same flow against /order/list, parsed as OrdersResponse.
     */
    @Override
    public Request<ApiResponse<OrdersResponse>> queryOrders(DriverRequestParams params,  ApiCallback<OrdersResponse> callback) {
        String baseUrl = BASE_URL;
        app.net.response.RequestParams commonParams = paramsProvider.getParams();
        commonParams.merge(params.getParams());
        String url = buildUrl(baseUrl, "/order/list", commonParams);
        Log.d(TAG, "/order/list :  " + url);
        final RequestQueue queue = RequestQueueHolder.getQueue(context);
        ApiRequest<OrdersResponse> request =  new ApiRequest<OrdersResponse>(url, callback) {
            @Override
            protected ApiResponse<OrdersResponse> parseResponse(String responseText) {
                return gson.fromJson(responseText, new TypeToken<ApiResponse<OrdersResponse>>(){}.getType());
            }
        };
        queue.add(request);
        return request;
    }

    /**
     * Same flow against /bus/config, parsed as DriverConfig.
     */
    @Override
    public Request<ApiResponse<DriverConfig>> queryDriverConfig(DriverRequestParams params, ApiCallback<DriverConfig> callback) {
        String baseUrl = BASE_URL;
        app.net.response.RequestParams commonParams = paramsProvider.getParams();
        commonParams.merge(params.getParams());
        String url = buildUrl(baseUrl, "/bus/config", commonParams);
        Log.d(TAG, "/bus/config   :  " + url);
        final RequestQueue queue = RequestQueueHolder.getQueue(context);
        ApiRequest<DriverConfig> request =  new ApiRequest<DriverConfig>(url, callback) {
            @Override
            protected ApiResponse<DriverConfig> parseResponse(String responseText) {
                return gson.fromJson(responseText, new TypeToken<ApiResponse<DriverConfig>>(){}.getType());
            }
        };
        queue.add(request);
        return request;
    }

    /**
     * Same flow against /user/startWork, with EmptyData as the payload type and no log line.
     */
    @Override
    public Request<ApiResponse<EmptyData>> startWork(DriverRequestParams params, ApiCallback<EmptyData> callback) {
        String baseUrl = BASE_URL;
        app.net.response.RequestParams commonParams = paramsProvider.getParams();
        commonParams.merge(params.getParams());
        String url = buildUrl(baseUrl, "/user/startWork", commonParams);
        final RequestQueue queue = RequestQueueHolder.getQueue(context);
        ApiRequest<EmptyData> request =  new ApiRequest<EmptyData>(url, callback) {
            @Override
            protected ApiResponse<EmptyData> parseResponse(String responseText) {
                return gson.fromJson(responseText, new TypeToken<ApiResponse<EmptyData>>(){}.getType());
            }
        };
        queue.add(request);
        return request;
    }

    /**
     * Unlike the other methods, driverId and stations are not query parameters: the URL carries
     * only the common parameters and both values travel in a JSON body.
     */
    @Override
    public Request<ApiResponse<StationDistanceResult>> queryStationDistances(long driverId,
            String stations, ApiCallback<StationDistanceResult> callback) {
        // The provider's result is used directly because there are no caller params to merge.
        String url = buildUrl(BASE_URL, "/bus/getStationDistance", paramsProvider.getParams());
        Log.d(TAG, "/bus/getStationDistance  :  "+url);
        try {
            // For example, driverId 42 and stations "a,b" give a body such as
            // {"driverId":42,"stations":"a,b"}; stations is passed through as a plain string.
            JSONObject query = new JSONObject();
            query.put("driverId", driverId);
            query.put("stations", stations);
            // JsonRequest receives the body text, and parsing again uses a TypeToken so
            // StationDistanceResult survives erasure.
            JsonRequest<StationDistanceResult> request =
                    new JsonRequest<StationDistanceResult>(url, query.toString(), callback) {
                @Override
                protected ApiResponse<StationDistanceResult> parseResponse(String responseText) {
                    return gson.fromJson(responseText, new TypeToken<ApiResponse<StationDistanceResult>>(){}.getType());
                }
            };
            // Queued on the same shared queue as every other endpoint.
            RequestQueueHolder.getQueue(context).add(request);
            return request;
        } catch (Exception x) {
            x.printStackTrace(System.out);
            return null;
        }
    }
}
