/*
 * Turns each API call into a Volley request against one of two server hosts, queues it, and hands
 * the request back to the caller. Most methods follow one path: take the common parameters from
 * the ParamsProvider, merge in the caller's parameters, and append them as a query string to the
 * host plus an endpoint path. The URL is then wrapped in an ApiRequest whose parseResponse turns
 * the raw body into a typed ApiResponse with Gson. The two saveOrUpdate calls instead put only
 * depId in the query and send a body through JsonRequest. The host sits in a static field set by
 * the constructor from a permission check, so all instances share the host chosen by the most
 * recent constructor, and each call reads it when it builds its URL.
 */
package com.calridex.country.driver.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calridex.country.driver.data.RealtimeData;
import com.calridex.country.driver.api.model.BusListResult;
import com.calridex.country.driver.api.model.DefInfoResponse;
import com.calridex.country.driver.api.model.DepartStateResponse;
import com.calridex.country.driver.api.model.DriverDetail;
import com.calridex.country.driver.api.model.LastDepartResponse;
import com.calridex.country.driver.api.model.LinesResponse;
import com.calridex.country.driver.api.model.QrCodeInfo;
import com.calridex.country.driver.api.model.RecordListResult;
import com.calridex.country.driver.api.model.RecordsResponse;
import com.calridex.country.driver.api.model.SearchResponse;
import com.calridex.country.driver.api.model.ShortBusLineResponse;
import com.calridex.country.driver.api.model.UnreadMessage;
import com.calridex.country.driver.support.PermissionChecker;

import java.lang.reflect.Type;

import app.net.response.ApiCallback;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.EmptyData;
import app.net.response.JsonRequest;
import app.net.response.ParamsProvider;
import app.net.response.QueryBuilder;
import app.net.response.RequestParams;
import app.net.response.RequestQueueHolder;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Package-private and final, so instances are built only inside this package and no subclass can
 * change how requests are built; other code reaches it through the DriverApi interface.
 */
final class OpenPlatformApiImpl implements DriverApi {

    /**
     * Set in the constructor and passed to RequestQueueHolder on every call to look up the queue.
     * Because it holds the application context and not the caller's context, an Activity passed to
     * the constructor is not kept alive by this object.
     */
    private Context appContext;

    /**
     * getParams is called once at the start of every request, so the common parameters reflect the
     * provider's state at call time, not at construction time.
     */
    private ParamsProvider paramsProvider;

    /**
     * Static, so it is shared by every instance and overwritten by each constructor call. Its
     * initializer is the same string the constructor picks when the permission check fails, so a
     * failed check leaves the host as it started.
     */
    private static String baseUrl = "https://dev.busplatform.example";

    /**
     * The permission check uses the context as passed, while only the application context is
     * stored.
     */
    public OpenPlatformApiImpl(Context context, ParamsProvider paramsProvider) {
        this.appContext = context.getApplicationContext();
        this.paramsProvider = paramsProvider;
        // Chooses the host for all later calls on every instance. Example: if one instance is
        // built while the check passes and a second while it fails, both instances then send to
        // the second host, since they read the same static field.
        baseUrl = PermissionChecker.isGranted(context) ? "https://api.busplatform.example" : "https://dev.busplatform.example";
    }

    /**
     * The baseUrl parameter shadows the static field of the same name, so the host used is
     * whatever the caller passes in.
     */
    private String buildUrl(String baseUrl, String path, RequestParams params) {
        // The question mark is appended regardless of what buildQuery returns, and no slash is
        // inserted. Example: host H, path /openPlatform/user/get and query string q give H +
        // /openPlatform/user/get? + q, so every path must begin with a slash.
        return baseUrl + path + "?" + QueryBuilder.buildQuery(params.toMap());
    }

    /**
     * Template for the merge-based calls: provider parameters, then caller parameters, URL, queue,
     * and typed parse; UserProfileParams in, DriverDetail out.
     */
    @Override
    // 登录
    public Request<ApiResponse<DriverDetail>> bindMobile(UserProfileParams request, ApiCallback<DriverDetail> callback) {
        // Copies the static host into a local so that one value reaches buildUrl even if another
        // constructor reassigns the field while this method runs.
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        // The provider's common parameters go in first, and the request's own parameters are
        // merged on top. Every call except getQrCode and the two saveOrUpdate calls follows
        // this same order.
        RequestParams requestParams = this.paramsProvider.getParams();
        // Any return value of merge is ignored and requestParams itself goes to buildUrl, so the
        // caller's parameters reach the URL only by merge changing this object.
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/openPlatform/user/login", requestParams);
        // Adding to this queue starts the network work on Volley's own threads, so this method
        // returns before any response arrives.
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<DriverDetail> request1 = new ApiRequest<DriverDetail>(url, callback) {
            @Override
            protected ApiResponse<DriverDetail> parseResponse(String result) {
                Gson gson = new Gson();
                // The TypeToken subclass keeps the type argument of ApiResponse<DriverDetail>.
                // Without it, type erasure would leave Gson only the raw class, and the data part
                // would come back as generic maps instead of a DriverDetail.
                Type type = new TypeToken<ApiResponse<DriverDetail>>() {
                }.getType();
                // A new Gson is built for each response, so parses share no state. Gson returns
                // null for an empty body and throws JsonSyntaxException on malformed JSON; how
                // that surfaces is up to ApiRequest.
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        // The returned object is the same one already queued, so the caller can cancel it through
        // Volley's Request.cancel before the response is delivered.
        return request1;
    }

    /**
     * Same path as bindMobile, but the caller's parameters come from a LocationParams and the
     * reply parses into a BusListResult.
     */
    @Override
    // 获取车辆列表
    public Request<ApiResponse<BusListResult>> queryBuses(LocationParams request, ApiCallback<BusListResult> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/openPlatform/bus/list", requestParams);
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<BusListResult> request1 = new ApiRequest<BusListResult>(url, callback) {
            @Override
            protected ApiResponse<BusListResult> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<BusListResult>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        return request1;
    }

    /**
     * Takes the same UserProfileParams as the login call; the parsed UnreadMessage is passed on as
     * the server returns it, with no filtering here.
     */
    @Override
    // 获取通知
    public Request<ApiResponse<UnreadMessage>> getUnread(UserProfileParams request, ApiCallback<UnreadMessage> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/openPlatform/notice/get", requestParams);
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<UnreadMessage> request1 = new ApiRequest<UnreadMessage>(url, callback) {
            @Override
            protected ApiResponse<UnreadMessage> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<UnreadMessage>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        return request1;
    }

    /**
     * The only call that takes a PageQuery. Any paging fields it holds travel as ordinary query
     * parameters, so page numbering follows whatever the server expects.
     */
    @Override
    // 获取推广记录列表
    public Request<ApiResponse<RecordsResponse>> fetchRecords(PageQuery request, ApiCallback<RecordsResponse> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/openPlatform/spread_record/list", requestParams);
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<RecordsResponse> request1 = new ApiRequest<RecordsResponse>(url, callback) {
            @Override
            protected ApiResponse<RecordsResponse> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<RecordsResponse>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        return request1;
    }

    /**
     * Unlike the merge-based calls, this one copies only depId from the LineQuery into the query
     * string and sends the line entry as the request body through JsonRequest; no other entry of
     * the LineQuery is sent.
     */
    @Override
    // 保存线路信息
    public Request<ApiResponse<DepartStateResponse>> saveLine(LineQuery request, ApiCallback<DepartStateResponse> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        // put adds a single key to the common parameters, so the query carries the common set plus
        // depId.
        requestParams.put("depId", request.getParams().get("depId"));
        String url = buildUrl(baseUrl, "/openPlatform/line/saveOrUpdate", requestParams);
        // The entry's toString output becomes the body verbatim. If get returns null for a missing
        // line entry, this line throws NullPointerException before any request is queued.
        String body = request.getParams().get("line").toString();
        // Takes the body as a third argument; the reply is parsed with the same Gson and TypeToken
        // scheme as the ApiRequest calls.
        JsonRequest<DepartStateResponse> request1 = new JsonRequest<DepartStateResponse>(url, body, callback) {
            @Override
            protected ApiResponse<DepartStateResponse> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<DepartStateResponse>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        // The queue is fetched and the request added in one step, with the same effect as the
        // local queue variable in the other calls.
        RequestQueueHolder.getQueue(appContext).add(request1);
        return request1;
    }

    /**
     * Shares its parameter type and DriverDetail result with bindMobile, updateDriverInfo and
     * getDriverDetail, so a change to DriverDetail parsing affects all four calls.
     */
    @Override
    // 修改联系方式
    public Request<ApiResponse<DriverDetail>> bindContactMobile(UserProfileParams request, ApiCallback<DriverDetail> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/openPlatform/user/update_contact_mobile", requestParams);
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<DriverDetail> request1 = new ApiRequest<DriverDetail>(url, callback) {
            @Override
            protected ApiResponse<DriverDetail> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<DriverDetail>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        return request1;
    }

    /**
     * Mirrors saveLine for the bus endpoint: depId goes into the query and the bus entry of the
     * LocationParams becomes the body, with the same NullPointerException if that entry is
     * missing.
     */
    @Override
    // 保存车辆信息
    public Request<ApiResponse<DepartStateResponse>> saveBus(LocationParams request, ApiCallback<DepartStateResponse> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        // Only this key is copied from the LocationParams into the query.
        requestParams.put("depId", request.getParams().get("depId"));
        String url = buildUrl(baseUrl, "/openPlatform/bus/saveOrUpdate", requestParams);
        String body = request.getParams().get("bus").toString();
        JsonRequest<DepartStateResponse> request1 = new JsonRequest<DepartStateResponse>(url, body, callback) {
            @Override
            protected ApiResponse<DepartStateResponse> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<DepartStateResponse>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        RequestQueueHolder.getQueue(appContext).add(request1);
        return request1;
    }

    /**
     * Its path is outside the openPlatform prefix on the same host. The three calls under
     * /app_drawmoney_web still get the common parameters from the provider.
     */
    @Override
    // 发送提现短信
    public Request<ApiResponse<EmptyData>> sendWithdrawalCode(UserProfileParams request, ApiCallback<EmptyData> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/app_drawmoney_web/draw_money/send_sms.do", requestParams);
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<EmptyData> request1 = new ApiRequest<EmptyData>(url, callback) {
            @Override
            protected ApiResponse<EmptyData> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<EmptyData>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        return request1;
    }

    /**
     * Takes a LocationReport, as do reportDepart, reportLocation and getLastDepart; all four use
     * dep paths and differ only in path and response type.
     */
    @Override
    // 获取发车信息
    public Request<ApiResponse<ShortBusLineResponse>> getShortBusLines(LocationReport request, ApiCallback<ShortBusLineResponse> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/openPlatform/dep/getInfo", requestParams);
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<ShortBusLineResponse> request1 = new ApiRequest<ShortBusLineResponse>(url, callback) {
            @Override
            protected ApiResponse<ShortBusLineResponse> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<ShortBusLineResponse>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        return request1;
    }

    /**
     * Parsed with EmptyData as the data type. The method only sends the request and changes no
     * field of this object, so any local session cleanup has to happen elsewhere.
     */
    @Override
    // 退出登录
    public Request<ApiResponse<EmptyData>> logout(UserProfileParams request, ApiCallback<EmptyData> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/openPlatform/user/logout", requestParams);
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<EmptyData> request1 = new ApiRequest<EmptyData>(url, callback) {
            @Override
            protected ApiResponse<EmptyData> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<EmptyData>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        return request1;
    }

    /**
     * The caller's profile fields go out as query parameters, not as a body, so every value passes
     * through QueryBuilder like the lookup calls.
     */
    @Override
    // 更新用户信息
    public Request<ApiResponse<DriverDetail>> updateDriverInfo(UserProfileParams request, ApiCallback<DriverDetail> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/openPlatform/user/update", requestParams);
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<DriverDetail> request1 = new ApiRequest<DriverDetail>(url, callback) {
            @Override
            protected ApiResponse<DriverDetail> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<DriverDetail>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        return request1;
    }

    /**
     * Counterpart of updateDriverInfo with the same parameter type and parsing; only the path
     * differs.
     */
    @Override
    // 获取用户信息
    public Request<ApiResponse<DriverDetail>> getDriverDetail(UserProfileParams request, ApiCallback<DriverDetail> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/openPlatform/user/get", requestParams);
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<DriverDetail> request1 = new ApiRequest<DriverDetail>(url, callback) {
            @Override
            protected ApiResponse<DriverDetail> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<DriverDetail>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        return request1;
    }

    /**
     * Uses the merge-based query, unlike saveLine, which takes the same LineQuery type but sends a
     * body; both parse into DepartStateResponse.
     */
    @Override
    // 删除线路
    public Request<ApiResponse<DepartStateResponse>> deleteLine(LineQuery request, ApiCallback<DepartStateResponse> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/openPlatform/line/del", requestParams);
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<DepartStateResponse> request1 = new ApiRequest<DepartStateResponse>(url, callback) {
            @Override
            protected ApiResponse<DepartStateResponse> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<DepartStateResponse>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        return request1;
    }

    /**
     * Search terms from the LocationParams go out as query parameters. Each call issues a fresh
     * request, and nothing here cancels an earlier search still in the queue.
     */
    @Override
    // 搜索
    public Request<ApiResponse<SearchResponse>> searchStations(LocationParams request, ApiCallback<SearchResponse> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/openPlatform/comm/search", requestParams);
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<SearchResponse> request1 = new ApiRequest<SearchResponse>(url, callback) {
            @Override
            protected ApiResponse<SearchResponse> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<SearchResponse>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        return request1;
    }

    /**
     * Takes a UserProfileParams like the other two calls under /app_drawmoney_web. It parses into
     * RecordListResult, a different type from the RecordsResponse used by fetchRecords.
     */
    @Override
    // 获取提现记录列表
    public Request<ApiResponse<RecordListResult>> queryRecords(UserProfileParams request, ApiCallback<RecordListResult> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/app_drawmoney_web/draw_money/records.do", requestParams);
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<RecordListResult> request1 = new ApiRequest<RecordListResult>(url, callback) {
            @Override
            protected ApiResponse<RecordListResult> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<RecordListResult>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        return request1;
    }

    /**
     * One path serves both start and end; which one is requested depends only on the entries in
     * the LocationReport, since nothing here adds a flag.
     */
    @Override
    // 开始、结束发车
    public Request<ApiResponse<DepartStateResponse>> reportDepart(LocationReport request, ApiCallback<DepartStateResponse> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/openPlatform/dep/startOrEnd", requestParams);
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<DepartStateResponse> request1 = new ApiRequest<DepartStateResponse>(url, callback) {
            @Override
            protected ApiResponse<DepartStateResponse> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<DepartStateResponse>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        return request1;
    }

    /**
     * Unlike saveBus, which sends the bus entry as a body, this call merges every LocationParams
     * entry into the query.
     */
    @Override
    // 删除车辆
    public Request<ApiResponse<DepartStateResponse>> deleteBus(LocationParams request, ApiCallback<DepartStateResponse> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/openPlatform/bus/del", requestParams);
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<DepartStateResponse> request1 = new ApiRequest<DepartStateResponse>(url, callback) {
            @Override
            protected ApiResponse<DepartStateResponse> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<DepartStateResponse>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        return request1;
    }

    /**
     * Sends its parameters in the URL like sendWithdrawalCode. This class does not check that
     * sendWithdrawalCode ran first; the two are independent requests.
     */
    @Override
    // 提现
    public Request<ApiResponse<EmptyData>> submitWithdrawal(UserProfileParams request, ApiCallback<EmptyData> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/app_drawmoney_web/draw_money/draw.do", requestParams);
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<EmptyData> request1 = new ApiRequest<EmptyData>(url, callback) {
            @Override
            protected ApiResponse<EmptyData> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<EmptyData>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        return request1;
    }

    /**
     * Takes the same LineQuery type as saveLine and deleteLine, but goes through the merge path
     * like deleteLine.
     */
    @Override
    // 获取线路列表
    public Request<ApiResponse<LinesResponse>> queryLines(LineQuery request, ApiCallback<LinesResponse> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/openPlatform/line/list", requestParams);
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<LinesResponse> request1 = new ApiRequest<LinesResponse>(url, callback) {
            @Override
            protected ApiResponse<LinesResponse> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<LinesResponse>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        return request1;
    }

    /**
     * Parsed into EmptyData. Nothing here limits how often codes are requested, so repeated calls
     * each queue a new request.
     */
    @Override
    // 发送短信验证码
    public Request<ApiResponse<EmptyData>> sendVerifyCode(UserProfileParams request, ApiCallback<EmptyData> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/openPlatform/sms/sendCode", requestParams);
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<EmptyData> request1 = new ApiRequest<EmptyData>(url, callback) {
            @Override
            protected ApiResponse<EmptyData> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<EmptyData>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        return request1;
    }

    /**
     * The only method without a request argument, so its local request can be named request
     * instead of request1.
     */
    @Override
    // 获取推广信息
    public Request<ApiResponse<QrCodeInfo>> getQrCode(ApiCallback<QrCodeInfo> callback) {
        // No caller parameters exist for this call, so the URL carries only the provider's common
        // parameters. Here paramsProvider is the provider field, not a local variable.
        String url = buildUrl(OpenPlatformApiImpl.baseUrl, "/openPlatform/spread_record/getInfo", paramsProvider.getParams());
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<QrCodeInfo> request = new ApiRequest<QrCodeInfo>(url, callback) {
            @Override
            protected ApiResponse<QrCodeInfo> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<QrCodeInfo>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request);
        return request;
    }

    /**
     * The only method whose response type comes from the data package rather than api.model; its
     * LocationReport entries go out as query parameters on every call.
     */
    @Override
    // 获取实时数据
    public Request<ApiResponse<RealtimeData>> reportLocation(LocationReport request, ApiCallback<RealtimeData> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/openPlatform/dep/realtimeData", requestParams);
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<RealtimeData> request1 = new ApiRequest<RealtimeData>(url, callback) {
            @Override
            protected ApiResponse<RealtimeData> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<RealtimeData>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        return request1;
    }

    /**
     * Takes a UserProfileParams, not a LineQuery, although its path is under line; the reply
     * parses into DefInfoResponse.
     */
    @Override
    public Request<ApiResponse<DefInfoResponse>> getDefaultLine(UserProfileParams request, ApiCallback<DefInfoResponse> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/openPlatform/line/def", requestParams);
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<DefInfoResponse> request1 = new ApiRequest<DefInfoResponse>(url, callback) {
            @Override
            protected ApiResponse<DefInfoResponse> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<DefInfoResponse>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        return request1;
    }

    /**
     * The caller's fields go only into the query string. The reply's data parses as EmptyData, so
     * the parsed data carries no payload.
     */
    @Override
    // 提交申请
    public Request<ApiResponse<EmptyData>> submitInviteCode(UserProfileParams request, ApiCallback<EmptyData> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/openPlatform/user/apply", requestParams);
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<EmptyData> request1 = new ApiRequest<EmptyData>(url, callback) {
            @Override
            protected ApiResponse<EmptyData> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<EmptyData>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        return request1;
    }

    /**
     * Last of the four LocationReport calls; like the others, it builds a new Gson and TypeToken
     * for each response.
     */
    @Override
    // 获取上次发车信息
    public Request<ApiResponse<LastDepartResponse>> getLastDepart(LocationReport request, ApiCallback<LastDepartResponse> callback) {
        String baseUrl = OpenPlatformApiImpl.baseUrl;
        RequestParams requestParams = this.paramsProvider.getParams();
        requestParams.merge(request.getParams());
        String url = buildUrl(baseUrl, "/openPlatform/dep/lastDep", requestParams);
        RequestQueue queue = RequestQueueHolder.getQueue(appContext);
        ApiRequest<LastDepartResponse> request1 = new ApiRequest<LastDepartResponse>(url, callback) {
            @Override
            protected ApiResponse<LastDepartResponse> parseResponse(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ApiResponse<LastDepartResponse>>() {
                }.getType();
                return gson.fromJson(result, type);
            }
        };
        queue.add(request1);
        return request1;
    }
}
