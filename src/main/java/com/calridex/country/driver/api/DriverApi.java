/*
 * Declares the driver-side server calls as one asynchronous contract. Each method takes a
 * parameter holder and an ApiCallback typed with the expected payload, and returns the Volley
 * Request, typed as an ApiResponse of that payload, so the caller can keep it and cancel it.
 * Results reach the caller through the callback, not through the return value. The parameter
 * holders split by purpose: UserProfileParams for account calls, LocationParams for bus and
 * station calls, LineQuery for line calls, LocationReport for position and departure reports, and
 * PageQuery for paged records.
 */
package com.calridex.country.driver.api;

import com.calridex.country.driver.data.RealtimeData;
import com.calridex.country.driver.api.model.BusListResult;
import com.calridex.country.driver.api.model.DefInfoResponse;
import com.calridex.country.driver.api.model.DepartStateResponse;
import com.calridex.country.driver.api.model.DriverDetail;
import com.calridex.country.driver.api.model.LastDepartResponse;
import com.calridex.country.driver.api.model.LinesResponse;
import com.calridex.country.driver.api.model.RecordsResponse;
import com.calridex.country.driver.api.model.SearchResponse;
import com.calridex.country.driver.api.model.ShortBusLineResponse;
import com.calridex.country.driver.api.model.UnreadMessage;
import com.android.volley.Request;
import com.calridex.country.driver.api.model.QrCodeInfo;
import com.calridex.country.driver.api.model.RecordListResult;

import app.net.response.ApiCallback;
import app.net.response.ApiResponse;
import app.net.response.EmptyData;

public interface DriverApi {
    /**
     * getDriverDetail, bindMobile, bindContactMobile and updateDriverInfo all answer with
     * DriverDetail, so a single DriverDetail handler can serve all four callbacks.
     */
    Request<ApiResponse<DriverDetail>> getDriverDetail(UserProfileParams params, ApiCallback<DriverDetail> callback);

    Request<ApiResponse<BusListResult>> queryBuses(LocationParams params, ApiCallback<BusListResult> callback);

    Request<ApiResponse<DriverDetail>> bindMobile(UserProfileParams params, ApiCallback<DriverDetail> callback);

    /**
     * fetchRecords is the only call that takes PageQuery. queryRecords takes UserProfileParams and
     * answers with RecordListResult instead.
     */
    Request<ApiResponse<RecordsResponse>> fetchRecords(PageQuery params, ApiCallback<RecordsResponse> callback);

    /**
     * saveLine and deleteLine take LineQuery, and saveBus and deleteBus take LocationParams, yet
     * all four answer with DepartStateResponse.
     */
    Request<ApiResponse<DepartStateResponse>> saveLine(LineQuery params, ApiCallback<DepartStateResponse> callback);

    Request<ApiResponse<UnreadMessage>> getUnread(UserProfileParams params, ApiCallback<UnreadMessage> callback);

    Request<ApiResponse<DriverDetail>> bindContactMobile(UserProfileParams params, ApiCallback<DriverDetail> callback);

    /**
     * logout, sendWithdrawalCode, sendVerifyCode, submitWithdrawal and submitInviteCode are typed
     * with EmptyData as their payload.
     */
    Request<ApiResponse<EmptyData>> logout(UserProfileParams params, ApiCallback<EmptyData> callback);

    /**
     * reportLocation, reportDepart, getShortBusLines and getLastDepart share LocationReport, whose
     * constructor presets the gpsType parameter.
     */
    Request<ApiResponse<RealtimeData>> reportLocation(LocationReport params, ApiCallback<RealtimeData> callback);

    Request<ApiResponse<DepartStateResponse>> saveBus(LocationParams params, ApiCallback<DepartStateResponse> callback);

    Request<ApiResponse<EmptyData>> sendWithdrawalCode(UserProfileParams params, ApiCallback<EmptyData> callback);

    Request<ApiResponse<DriverDetail>> updateDriverInfo(UserProfileParams params, ApiCallback<DriverDetail> callback);

    Request<ApiResponse<DepartStateResponse>> deleteLine(LineQuery params, ApiCallback<DepartStateResponse> callback);

    Request<ApiResponse<DepartStateResponse>> deleteBus(LocationParams params, ApiCallback<DepartStateResponse> callback);

    Request<ApiResponse<RecordListResult>> queryRecords(UserProfileParams params, ApiCallback<RecordListResult> callback);

    Request<ApiResponse<DepartStateResponse>> reportDepart(LocationReport params, ApiCallback<DepartStateResponse> callback);

    Request<ApiResponse<SearchResponse>> searchStations(LocationParams params, ApiCallback<SearchResponse> callback);

    Request<ApiResponse<EmptyData>> sendVerifyCode(UserProfileParams params, ApiCallback<EmptyData> callback);

    Request<ApiResponse<LinesResponse>> queryLines(LineQuery params, ApiCallback<LinesResponse> callback);

    Request<ApiResponse<EmptyData>> submitWithdrawal(UserProfileParams params, ApiCallback<EmptyData> callback);

    /**
     * The only method here that takes no parameter holder.
     */
    Request<ApiResponse<QrCodeInfo>> getQrCode(ApiCallback<QrCodeInfo> callback);

    Request<ApiResponse<ShortBusLineResponse>> getShortBusLines(LocationReport params, ApiCallback<ShortBusLineResponse> callback);

    Request<ApiResponse<LastDepartResponse>> getLastDepart(LocationReport params, ApiCallback<LastDepartResponse> callback);

    Request<ApiResponse<DefInfoResponse>> getDefaultLine(UserProfileParams params, ApiCallback<DefInfoResponse> callback);

    Request<ApiResponse<EmptyData>> submitInviteCode(UserProfileParams params, ApiCallback<EmptyData> callback);
}
