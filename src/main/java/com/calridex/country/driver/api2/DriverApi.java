/*
 * Declares the driver-side network calls, each returning the Volley Request it queued and
 * reporting its typed result through an ApiCallback. All but one take a DriverRequestParams filled
 * by the caller, and calls that bring back no data use EmptyData as their payload type.
 * DriverApiFactory hands out the single implementation.
 */
package com.calridex.country.driver.api2;

import com.calridex.country.driver.api.model.BusAndAreaList;
import com.calridex.country.driver.api.model.CurrentDriverInfo;
import com.calridex.country.driver.api.model.DriverConfig;
import com.calridex.country.driver.api.model.OrdersResponse;
import com.calridex.country.driver.api.model.StationDistanceResult;

import com.android.volley.Request;

import app.net.response.ApiCallback;
import app.net.response.ApiResponse;
import app.net.response.EmptyData;

public interface DriverApi {

    Request<ApiResponse<EmptyData>> stopWork(DriverRequestParams params, ApiCallback<EmptyData> callback);

    /**
     * login and getWorkStatus both yield CurrentDriverInfo.
     */
    Request<ApiResponse<CurrentDriverInfo>> login(DriverRequestParams params, ApiCallback<CurrentDriverInfo> callback);

    Request<ApiResponse<EmptyData>> uploadLocation(DriverRequestParams params,  ApiCallback<EmptyData> callback);

    Request<ApiResponse<BusAndAreaList>> queryUsableBuses(DriverRequestParams params,  ApiCallback<BusAndAreaList> callback);

    Request<ApiResponse<CurrentDriverInfo>> getWorkStatus(DriverRequestParams params,  ApiCallback<CurrentDriverInfo> callback);

    Request<ApiResponse<EmptyData>> requestVerifyCode(DriverRequestParams params,  ApiCallback<EmptyData> callback);

    Request<ApiResponse<EmptyData>> recoverOrder(DriverRequestParams params,  ApiCallback<EmptyData> callback);

    Request<ApiResponse<EmptyData>> updateOrderStatus(DriverRequestParams params,  ApiCallback<EmptyData> callback);

    Request<ApiResponse<OrdersResponse>> queryOrders(DriverRequestParams params,  ApiCallback<OrdersResponse> callback);

    Request<ApiResponse<DriverConfig>> queryDriverConfig(DriverRequestParams params,  ApiCallback<DriverConfig> callback);

    Request<ApiResponse<EmptyData>> startWork(DriverRequestParams params,  ApiCallback<EmptyData> callback);

    /**
     * The exception to the pattern: it takes the driver id and a station string directly, and the
     * implementation sends them as a JSON body and returns null if building or queueing the
     * request throws.
     */
    Request<ApiResponse<StationDistanceResult>> queryStationDistances(long driverId, String stations,
            ApiCallback<StationDistanceResult> callback);
}
