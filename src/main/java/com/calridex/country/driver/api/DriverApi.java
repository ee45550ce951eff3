package com.calridex.country.driver.api;

import com.calridex.country.driver.data.RealtimeData;
import com.calridex.country.driver.api.model.BusListResult;
import com.calridex.country.driver.data.model.BusResult;
import com.calridex.country.driver.api.model.DriverDetail;
import com.calridex.country.driver.data.model.DriverInfoResult;
import com.calridex.country.driver.data.model.DriverResult;
import com.calridex.country.driver.data.model.LineQueryResult;
import com.calridex.country.driver.data.model.LineResult;
import com.calridex.country.driver.data.model.LocationReportResult;
import com.calridex.country.driver.data.model.LocationResult;
import com.calridex.country.driver.data.model.PageResult;
import com.calridex.country.driver.api.model.QrCodeInfo;
import com.calridex.country.driver.api.model.RecordListResult;

import app.net.response.ApiCallback;
import app.net.response.ApiResponse;
import app.net.response.EmptyData;

/**
 * Every call takes a typed parameter holder and a callback, and returns the request object so the
 * caller can keep or cancel it.
 */
public interface DriverApi {
    /**
     * The reply is parsed as DriverDetail, which holds the user and the roles.
     */
    d.b.a.l<ApiResponse<DriverDetail>> getDriverDetail(DriverParams params, ApiCallback<DriverDetail> callback);

    d.b.a.l<ApiResponse<BusListResult>> getBusList(BusParams params, ApiCallback<BusListResult> callback);

    d.b.a.l<ApiResponse<DriverInfoResult>> getDriverInfo(DriverParams params, ApiCallback<DriverInfoResult> callback);

    d.b.a.l<ApiResponse<PageResult>> getPagedList(PageQuery params, ApiCallback<PageResult> callback);

    d.b.a.l<ApiResponse<LineResult>> getLine(LineQuery params, ApiCallback<LineResult> callback);

    /**
     * Login, register and updateDriverDetail all return DriverDetail, so one reply model serves
     * them all.
     */
    d.b.a.l<ApiResponse<DriverDetail>> login(DriverParams params, ApiCallback<DriverDetail> callback);

    d.b.a.l<ApiResponse<LineResult>> getBusLine(BusParams params, ApiCallback<LineResult> callback);

    d.b.a.l<ApiResponse<EmptyData>> logout(DriverParams params, ApiCallback<EmptyData> callback);

    /**
     * LocationReport always carries gpsType "gcj" unless it is overridden.
     */
    d.b.a.l<ApiResponse<LocationResult>> uploadLocation(LocationReport params, ApiCallback<LocationResult> callback);

    d.b.a.l<ApiResponse<EmptyData>> updateDriver(DriverParams params, ApiCallback<EmptyData> callback);

    d.b.a.l<ApiResponse<DriverDetail>> register(DriverParams params, ApiCallback<DriverDetail> callback);

    d.b.a.l<ApiResponse<DriverDetail>> updateDriverDetail(DriverParams params, ApiCallback<DriverDetail> callback);

    d.b.a.l<ApiResponse<LineResult>> setDefaultLine(LineQuery params, ApiCallback<LineResult> callback);

    d.b.a.l<ApiResponse<BusResult>> getBus(BusParams params, ApiCallback<BusResult> callback);

    d.b.a.l<ApiResponse<RecordListResult>> getRecords(DriverParams params, ApiCallback<RecordListResult> callback);

    /**
     * Departure sends a LocationReport but gets the line back as LineResult.
     */
    d.b.a.l<ApiResponse<LineResult>> depart(LocationReport params, ApiCallback<LineResult> callback);

    d.b.a.l<ApiResponse<LineResult>> setDefaultBus(BusParams params, ApiCallback<LineResult> callback);

    d.b.a.l<ApiResponse<EmptyData>> sendVerifyCode(DriverParams params, ApiCallback<EmptyData> callback);

    d.b.a.l<ApiResponse<LineQueryResult>> getLineDetail(LineQuery params, ApiCallback<LineQueryResult> callback);

    d.b.a.l<ApiResponse<EmptyData>> resetPassword(DriverParams params, ApiCallback<EmptyData> callback);

    /**
     * This is the only call with no parameter holder; it relies on the shared parameters alone.
     */
    d.b.a.l<ApiResponse<QrCodeInfo>> getQrCode(ApiCallback<QrCodeInfo> callback);

    d.b.a.l<ApiResponse<RealtimeData>> getRealtimeData(LocationReport params, ApiCallback<RealtimeData> callback);

    d.b.a.l<ApiResponse<DriverResult>> getDriver(DriverParams params, ApiCallback<DriverResult> callback);

    d.b.a.l<ApiResponse<EmptyData>> updateProfile(DriverParams params, ApiCallback<EmptyData> callback);

    /**
     * Shares LocationReport with uploadLocation; the two differ in their reply type.
     */
    d.b.a.l<ApiResponse<LocationReportResult>> reportEvent(LocationReport params, ApiCallback<LocationReportResult> callback);
}
