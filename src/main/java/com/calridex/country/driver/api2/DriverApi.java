package com.calridex.country.driver.api2;

import com.calridex.country.driver.api.model.BusAndAreaList;
import com.calridex.country.driver.api.model.CurrentDriverInfo;
import com.calridex.country.driver.api.model.DriverConfig;
import com.calridex.country.driver.api.model.OrdersResponse;
import com.calridex.country.driver.api.model.StationDistanceResult;

import d.b.a.l;

import app.net.response.ApiCallback;
import app.net.response.ApiResponse;
import app.net.response.EmptyData;

public interface DriverApi {

    l<ApiResponse<EmptyData>> stopWork(DriverRequestParams params, ApiCallback<EmptyData> callback);

    l<ApiResponse<CurrentDriverInfo>> login(DriverRequestParams params, ApiCallback<CurrentDriverInfo> callback);

    l<ApiResponse<EmptyData>> uploadGps(DriverRequestParams params,  ApiCallback<EmptyData> callback);

    l<ApiResponse<BusAndAreaList>> getUsableBuses(DriverRequestParams params,  ApiCallback<BusAndAreaList> callback);

    l<ApiResponse<CurrentDriverInfo>> getWorkStatus(DriverRequestParams params,  ApiCallback<CurrentDriverInfo> callback);

    l<ApiResponse<EmptyData>> requestVerifyCode(DriverRequestParams params,  ApiCallback<EmptyData> callback);

    l<ApiResponse<EmptyData>> recoverOrder(DriverRequestParams params,  ApiCallback<EmptyData> callback);

    l<ApiResponse<EmptyData>> updateOrderStatus(DriverRequestParams params,  ApiCallback<EmptyData> callback);

    l<ApiResponse<OrdersResponse>> getOrderList(DriverRequestParams params,  ApiCallback<OrdersResponse> callback);

    l<ApiResponse<DriverConfig>> getBusConfig(DriverRequestParams params,  ApiCallback<DriverConfig> callback);

    l<ApiResponse<EmptyData>> startWork(DriverRequestParams params,  ApiCallback<EmptyData> callback);

    l<ApiResponse<StationDistanceResult>> getStationDistance(long driverId, String stations,
            ApiCallback<StationDistanceResult> callback);
}
