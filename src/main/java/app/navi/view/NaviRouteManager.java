/*
 * Wraps one native navigation engine and turns app requests into route calculations, navigation
 * start and stop, and engine settings. POI-based drive, ride and bike requests are first recorded
 * in the request fields. A background task then batch-searches any uncached POI identifiers,
 * converts the points to engine records and, if the request is still the newest, calls the engine.
 * Coordinate-based requests call the engine directly on the caller's thread. Most calculation
 * methods compare travelMode with naviStatus, so while navigating they accept only the mode in
 * use. Errors found before the engine is reached are posted to the shared handler through
 * notifyCalcError.
 */
package app.navi.view;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNaviIndependentRouteListener;
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviPathGroup;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.model.search.LatLonPoint;
import com.amap.api.navi.model.search.PoiItem;
import com.autonavi.ae.guide.SoundInfo;
import com.autonavi.ae.pos.LocationInfo;
import com.autonavi.ae.route.CorePoiInfo;
import com.autonavi.ae.route.InitConfig;
import com.autonavi.ae.route.Route;
import com.autonavi.ae.route.TravelRoute;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.base.ae.gmap.GLMapEngine;
import com.autonavi.base.amap.mapcore.AeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Route engine manager: routing and navigation lifecycle.
 */
public final class NaviRouteManager extends app.navi.view.BaseNaviManager {

    /** Guards creation and destruction of the singleton. */
    public static final Object LOCK = new Object();
    /**
     * Volatile, so a value written under LOCK by getInstance or cleared by destroy is seen by
     * other threads. It is null before the first getInstance call and again after destroy, so the
     * next getInstance builds a new manager and engine.
     */
    private static volatile NaviRouteManager INSTANCE;

    // Supplies start bearings for route calculation.
    private app.navi.view.BearingCalculator bearingCalculator;

    // Application context.
    private Context mContext;

    // Vehicle configuration.
    private AMapCarInfo carInfo;

    /**
     * Set only after the engine accepts a calculation or a path start. The calculation methods
     * compare it with naviStatus and refuse a request for a different mode with error 29 while
     * navigating. reCalculateRoute uses it to pick its recalculation call, and playTrManual uses
     * it as a gate.
     */
    private int travelMode = 0; // 0=Car, 1=Ride, 2=Bike.
    /**
     * Holds the naviType passed to a successful startNavi or startNaviWithPath, or 3 after
     * startCruise. stopNavi on success, stopCruise and resetNaviStatus put it back to -1, which
     * lets calculations of any mode through.
     */
    private int naviStatus = -1; // -1=Not navigating.
    /**
     * Only read and written through isEnabled and setEnabled; nothing else in this class consults
     * it.
     */
    private boolean enabled = false;

    // Time of the last traffic status update, in milliseconds.
    private long lastTrafficUpdateTime = 0;

    // Last route calculation request.
    private com.amap.api.navi.model.NaviPoi startPoi = null;
    /**
     * Together with startPoi, these fields hold the newest POI request. Each background
     * calculation task compares them by reference with its own arguments before calling the
     * engine. If a newer request has replaced them in the meantime, the older task ends without
     * calculating. The ride and bike POI methods update only start, end and strategy.
     */
    private com.amap.api.navi.model.NaviPoi endPoi = null;
    private java.util.List<com.amap.api.navi.model.NaviPoi> wayPoints = null;
    private int routeStrategy = 0;
    private byte[] pushData = null;

    // Native callback dispatcher.
    private NaviEventHandler mEventHandler;

    // POI cache shared by route calculation requests.
    private final java.util.Map<String, PoiItem> mPoiCache = new java.util.HashMap<>();

    // Native navigation engine wrapper.
    private com.autonavi.amap.navicore.AMapNaviCoreManager mEngine;
    /**
     * Constructs the native navigation core instance and applies initial configuration.
     */
    private NaviRouteManager(Context context) {
        // Everything after super sits in one catch-all block. A failure part way through therefore
        // leaves later fields, such as mEngine or mEventHandler, null. Most public methods check
        // those fields before use for that case.
        super(context);
        try {
            // Keeps the application context rather than the given one, so the long-lived singleton
            // does not hold on to whatever short-lived context was passed to getInstance.
            mContext = context.getApplicationContext();

            String deviceId = AppInfo.getDeviceId(mContext);
            // An empty or null device id is replaced by a fixed fallback, so the engine config
            // always receives a non-empty value.
            if (TextUtils.isEmpty(deviceId)) deviceId = "00000000";

            // Resolves the engine's resource layout. The root path, config content, offline data
            // path and 3D cross path assigned below are all copied from this result.
            GLMapEngine.InitParam initParam = AeUtil.initResource(mContext);

            InitConfig initConfig = new InitConfig();
            initConfig.rootPath = initParam.mRootPath;
            initConfig.configFilePath = "/sdcard/amap" + "/GNaviConfig" + ".xml";
            initConfig.configFileContent = initParam.mConfigContent;
            initConfig.dataFilePath = initParam.mOfflineDataPath;
            initConfig.p3dCrossPath = initParam.mP3dCrossPath;
            initConfig.deviceID = deviceId;
            initConfig.userCode = "YOUR_USER_CODE";
            initConfig.password = "YOUR_PASSWORD";
            initConfig.userBatch = "0";
            // The navigation-path, cache and resource directories are resolved as separate
            // subdirectories through NaviUtils from the application context.
            initConfig.naviPath = NaviUtils.getSubDirPath(mContext, "navipath");
            initConfig.cachePath = NaviUtils.getSubDirPath(mContext, "cache");
            initConfig.resPath = NaviUtils.getSubDirPath(mContext, "res");
            initConfig.appKey = AppKeyProvider.getApiKey(mContext);
            initConfig.motorUserCode = "YOUR_MOTOR_USER_CODE";
            initConfig.motorPassword = "YOUR_MOTOR_PASSWORD";

            // The engine is created before the event handler, and both must exist before
            // nativeInit, which takes the handler as the receiver of native callbacks.
            mEngine = new AMapNaviCoreManager();
            mEventHandler = new NaviEventHandler(mContext, this);

            boolean isSuccess = false;
            try {
                // A missing native library surfaces as UnsatisfiedLinkError. It is caught here, so
                // isSuccess stays false and the load result is still posted and reported below
                // rather than the constructor being abandoned.
                isSuccess = mEngine.nativeInit(initConfig, mEventHandler);
            } catch (UnsatisfiedLinkError e) {
                new StringBuilder("nativeCreate error:").append(e.toString());
            }

            // Defaults applied right after init: traffic information on, traffic radio speech on,
            // simulated speed 60. The same settings can be changed later through setTmcEnabled,
            // setTtsTrafficEnabled and setEmulatorNaviSpeed.
            mEngine.setTMCEnable(true);
            mEngine.setTTSTrafficRadioIsOpen(true);
            mEngine.setEmulatorNaviSpeed(60);

            if (sNaviHandler != null) {
                // Posts message 32 when native init succeeded and 34 when it failed, delayed by
                // 150 ms. Nothing is posted if the base class handler has not been set.
                sNaviHandler.sendEmptyMessageDelayed(isSuccess ? 32 : 34, 150L);
            }

            // Reports whether the engine loaded as a statistics event whose JSON content carries
            // the load flag as "1" or "0".
            StatEvent statEvent = new StatEvent(mContext, "navi", "7.7.1", "O005");
            JSONObject statInfo = new JSONObject();
            statInfo.put("amap_navi_load", isSuccess ? "1" : "0");
            statInfo.put("amap_navi_type", "0");
            statEvent.setContent(statInfo.toString());
            StatReporter.report(statEvent, mContext);

        } catch (Throwable e) {
            // Any failure during construction is printed and reported rather than thrown.
            // getInstance therefore still returns an object whose engine may be missing or
            // uninitialised.
            e.printStackTrace();
            CrashReporter.reportException(e, "A8C", "constructor");
        }
    }

    /**
     * Publishes a local calculation error when no route request is sent to the engine.
     */
    private void notifyCalcError(com.amap.api.navi.model.AMapCalcRouteResult result) {
        try {
            if (sNaviHandler != null) {
                // Posts two messages for one error: message 29 carries only the integer code, then
                // message 41 carries the full result with its description. Nothing is posted when
                // sNaviHandler is null. Errors while reading the result are reported, not thrown,
                // so background tasks calling this are not interrupted by it.
                int errCode = result.getErrorCode();
                sNaviHandler.obtainMessage(29, Integer.valueOf(errCode)).sendToTarget();
                sNaviHandler.obtainMessage(41, result).sendToTarget();
            }
        } catch (Throwable e) {
            CrashReporter.reportException(e, "A8C", "callbackErrorCode");
        }
    }

    /**
     * Shared driving-route calculation path for all POI, ID, push-data, and no-start variants.
     */
    private void calculateDriveRouteInternal(final com.amap.api.navi.model.NaviPoi start, final com.amap.api.navi.model.NaviPoi end, final java.util.List<com.amap.api.navi.model.NaviPoi> wayPointList, final int strategy, final byte[] data, final boolean skipStartCheck) {
        // Refuses with error 29 when navigation is active in a non-driving mode. With naviStatus
        // -1, or while a driving navigation runs, the request goes ahead.
        if (-1 != naviStatus && travelMode != 0) {
            notifyCalcError(new com.amap.api.navi.model.AMapCalcRouteResult(29));
            return;
        }
        // Recorded on the calling thread before the task is queued. A later call overwrites them,
        // and the reference check near the end of an earlier task then sees the change.
        startPoi = start;
        endPoi = end;
        wayPoints = wayPointList;
        routeStrategy = strategy;
        pushData = data;
        // The lookup and engine call run on the shared background executor, so the public wrappers
        // return before any result exists. Every outcome arrives later through the handler or
        // through native callbacks.
        app.navi.view.BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Collects only identifiers not yet cached, looked up by their upper-cased
                    // form. Points without an identifier are skipped here and later fall back to
                    // their coordinates. For example, with start id "ab12" already cached as
                    // "AB12" and an uncached end id, only the end id is searched.
                    java.util.List<String> ids = new java.util.ArrayList<>();
                    if (start != null && !TextUtils.isEmpty(start.getPoiId()) && mPoiCache.get(normalizePoiId(start.getPoiId())) == null) {
                        ids.add(start.getPoiId());
                    }
                    if (end != null && !TextUtils.isEmpty(end.getPoiId()) && mPoiCache.get(normalizePoiId(end.getPoiId())) == null) {
                        ids.add(end.getPoiId());
                    }
                    if (wayPointList != null && wayPointList.size() > 0) {
                        for (com.amap.api.navi.model.NaviPoi way : wayPointList) {
                            if (way != null && !TextUtils.isEmpty(way.getPoiId()) && mPoiCache.get(normalizePoiId(way.getPoiId())) == null) {
                                ids.add(way.getPoiId());
                            }
                        }
                    }

                    com.amap.api.navi.model.AMapCalcRouteResult searchResult = null;
                    if (ids.size() > 0) {
                        // batchSearchPoi returns null when the search ran without an exception,
                        // and an error result otherwise. That result only explains a later failure
                        // to resolve the start or end, so a failed search does not stop points
                        // that can fall back to coordinates.
                        searchResult = batchSearchPoi(ids);
                    }
                    // The end must resolve, from the cache or from its coordinate. Otherwise the
                    // search error is reported, or a fresh code-6 result if the search did not
                    // fail, and the task stops.
                    PoiItem endPoi = getEndPoiItem(end);
                    if (endPoi == null) {
                        if (searchResult == null) {
                            searchResult = new com.amap.api.navi.model.AMapCalcRouteResult(6);
                            searchResult.setErrorDescription("终点错误");
                        }
                        notifyCalcError(searchResult);
                        return;
                    }
                    // The start has three outcomes. If it resolved, its bearing comes from its own
                    // direction or from resolveBearing's estimate. If it is missing but
                    // skipStartCheck allows that, the null item later becomes a null start record.
                    // If it is missing when required, it is reported as the search error or code
                    // 3.
                    PoiItem startPoi = getStartPoiItem(start);
                    float startAngle;
                    if (startPoi != null) {
                        startAngle = resolveBearing(new NaviLatLng(startPoi.getLatLonPoint().getLatitude(), startPoi.getLatLonPoint().getLongitude()), start.getDirection());
                    } else if (skipStartCheck) {
                        startAngle = 0.1111F;
                    } else {
                        if (searchResult == null) {
                            searchResult = new com.amap.api.navi.model.AMapCalcRouteResult(3);
                            searchResult.setErrorDescription("起点错误");
                        }
                        notifyCalcError(searchResult);
                        return;
                    }
                    // Waypoints that resolve neither from the cache nor from a coordinate are
                    // dropped without notice, and the list is capped at 16.
                    java.util.List<PoiItem> wayItems = getWayPoiItems(wayPointList);
                    // Reference comparison against the current request fields. If any call changed
                    // them after this task was queued, this task's work is discarded with no
                    // message, so only the newest request reaches the engine.
                    if (NaviRouteManager.this.startPoi == start && NaviRouteManager.this.wayPoints == wayPointList &&
                            NaviRouteManager.this.endPoi == end && NaviRouteManager.this.routeStrategy == strategy && NaviRouteManager.this.pushData == data) {
                        boolean success;
                        // A null data array means an ordinary calculation; non-null data goes to
                        // the engine as a prebuilt route together with the converted points.
                        if (data == null) {
                            success = calculateDriveRouteNative(startPoi, endPoi, wayItems, strategy, startAngle);
                        } else {
                            success = pushDriveRouteNative(startPoi, endPoi, wayItems, strategy, startAngle, data);
                        }
                        // travelMode becomes driving only after the engine accepts the request. A
                        // false return leaves it unchanged and posts nothing from here.
                        if (success) {
                            travelMode = 0;
                        }
                    }
                } catch (Throwable e) {
                    // Any exception during lookup or conversion ends as a code-19 error posted
                    // through notifyCalcError, so it does not escape into the executor.
                    e.printStackTrace();
                    CrashReporter.reportException(e, "A8C", "searchPoiIdInfoAndCalculateDriveRoute");
                    com.amap.api.navi.model.AMapCalcRouteResult err = new com.amap.api.navi.model.AMapCalcRouteResult(19);
                    err.setErrorDescription("引擎返回失败");
                    notifyCalcError(err);
                }
            }
        });
    }

    /**
     * Calculates a travel route through the native engine with converted POI inputs.
     */
    private boolean calculateTravelRouteInternal(PoiItem startPoi, PoiItem endPoi, int strategy, float startAngle, int travelType) {
        // Shared by the ride and bike POI requests; travelType selects the engine mode, 3 from
        // calculateRideRouteByPoi and 2 from calculateBikeRouteByPoi. A null start item yields a
        // null start record. Returns false when the engine is missing or the conversion throws.
        boolean success = false;
        try {
            CorePoiInfo startInfo = toCorePoiInfo(startPoi, startAngle);
            CorePoiInfo endInfo = toCorePoiInfo(endPoi, 0.1111F);
            if (mEngine != null) {
                success = mEngine.calculateTravelRoute(travelType, startInfo, endInfo, strategy);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "A8C", "calculateDriveRoute internal");
        }
        return success;
    }

    /**
     * Calls the native driving route API from an already converted search result.
     */
    private boolean calculateDriveRouteNative(PoiItem startPoi, PoiItem endPoi, java.util.List<PoiItem> wayPoints, int strategy, float startAngle) {
        boolean success = false;
        try {
            // The strategy is stored in RouteStateHelper before the engine call so that
            // reCalculateRoute can later compare against it. It stays stored even if the engine
            // rejects the request.
            RouteStateHelper.setStrategy(strategy);
            CorePoiInfo startInfo = toCorePoiInfo(startPoi, startAngle);
            // Passing the unset direction leaves the end record's angle at its default; only the
            // start carries a bearing.
            CorePoiInfo endInfo = toCorePoiInfo(endPoi, 0.1111F);
            java.util.List<CorePoiInfo> wayInfos = new java.util.ArrayList<>();
            if (wayPoints != null) {
                for (PoiItem item : wayPoints) {
                    wayInfos.add(toCorePoiInfo(item, 0.1111F));
                }
            }
            if (mEngine != null) {
                // A null startInfo, produced when the start item is null, is passed to the engine
                // as is.
                success = mEngine.nativeCalculateDriveRoute(startInfo, endInfo, wayInfos, strategy);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "A8C", "calculateDriveRoute internal");
        }
        return success;
    }

    /**
     * Pushes prebuilt route data directly to the native engine.
     */
    private boolean pushDriveRouteNative(PoiItem startPoi, PoiItem endPoi, java.util.List<PoiItem> wayPoints, int strategy, float startAngle, byte[] data) {
        boolean success = false;
        try {
            // Performs the same strategy store and point conversion as calculateDriveRouteNative,
            // but hands the prebuilt bytes to pushDriveRoute.
            RouteStateHelper.setStrategy(strategy);
            CorePoiInfo startInfo = toCorePoiInfo(startPoi, startAngle);
            CorePoiInfo endInfo = toCorePoiInfo(endPoi, startAngle);
            java.util.List<CorePoiInfo> wayInfos = new java.util.ArrayList<>();
            if (wayPoints != null) {
                for (PoiItem item : wayPoints) {
                    wayInfos.add(toCorePoiInfo(item, 0.1111F));
                }
            }
            if (mEngine != null) {
                success = mEngine.pushDriveRoute(data, startInfo, endInfo, wayInfos, strategy);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "A8C", "cdrp");
        }
        return success;
    }

    /**
     * Applies the stored car network-location options to the bearing calculator and the engine.
     */
    private boolean applyNetworkLocateOptions() {
        // Both stored options default to true when nothing is stored. The cache option goes to the
        // bearing calculator if one has been set. The locate option goes to the engine, whose
        // result is returned, or false without an engine. startNavi and startNaviWithPath call
        // this and ignore the return value.
        boolean networkLocate = ConfigStore.getBoolean(mContext, "car_network_locate_able", true);
        boolean cachedNetworkLocate = ConfigStore.getBoolean(mContext, "car_network_locate_cache", true);
        if (bearingCalculator != null) {
            bearingCalculator.setNetworkLocateCacheEnabled(cachedNetworkLocate);
        }
        return mEngine != null && mEngine.setECloudOptionCarNetworkEnable(networkLocate);
    }

    /**
     * Runs batch POI lookup and converts search failures to route calculation results.
     */
    private com.amap.api.navi.model.AMapCalcRouteResult batchSearchPoi(java.util.List<String> poiIds) {
        // Returns null when the search finishes without an exception, even if it found nothing.
        // Results are merged into mPoiCache under upper-cased keys, and entries with empty keys
        // are skipped. A null map adds nothing.
        com.amap.api.navi.model.AMapCalcRouteResult error = null;
        PoiSearchRequest searchRequest = new PoiSearchRequest();
        searchRequest.setPoiIds(poiIds);
        PoiSearcher searcher = new PoiSearcher(mContext);
        try {
            java.util.Map<String, PoiItem> poiMap = searcher.search(searchRequest);
            if (poiMap != null) {
                for (java.util.Map.Entry<String, PoiItem> entry : poiMap.entrySet()) {
                    String key = normalizePoiId(entry.getKey());
                    if (!TextUtils.isEmpty(key)) {
                        mPoiCache.put(key, entry.getValue());
                    }
                }
            }
        } catch (PoiSearchException ex) {
            // Search error codes are mapped onto route result codes, and any code not listed
            // becomes 19. For example, 1806 or 1102 becomes 2, 1002 becomes 13, and 1010 becomes
            // 17.
            int code = 19;
            int callback = ex.getErrorCode();
            switch (callback) {
                case 1002:
                    code = 13;
                    break;
                case 1806:
                case 1102:
                case 1103:
                case 1802:
                case 1803:
                case 1804:
                    code = 2;
                    break;
                case 1008:
                    code = 22;
                    break;
                case 1009:
                    code = 24;
                    break;

                case 1010:
                    code = 17;
                    break;

            }
            error = new com.amap.api.navi.model.AMapCalcRouteResult(code);
            StringBuilder sb = new StringBuilder();
            String msg;
            // The description is chosen from the mapped code, not from the search code, and is
            // followed by a fixed suffix. The exception message goes into the error detail.
            switch (code) {
                case 2:
                    msg = "网络不畅，请稍后重试";
                    break;
                case 3:
                    msg = "起点不在支持范围内";
                    break;
                case 6:
                    msg = "终点不在支持范围内";
                    break;
                case 13:
                    msg = "算路失败,key非法或过期";
                    break;
                case 17:
                    msg = "算路失败,请求超出配额";
                    break;
                case 20:
                    msg = "路线距离太长，超出最大范围";
                    break;
                case 22:
                    msg = "算路失败,MD5安全码未通过验证";
                    break;
                case 10:
                    msg = "起点附近无道路，请重新设置";
                    break;
                case 11:
                    msg = "终点附近无道路，请重新设置";
                    break;
                case 12:
                    msg = "途经点附近无道路，请重新设置";
                    break;
                case 28:
                    msg = "参数错误，缺失有效的导航路径，无法开始导航";
                    break;
                default:
                    msg = "路线请求失败，请稍后重试";
                    break;
            }
            sb.append(msg).append("[POI搜索]");
            error.setErrorDescription(sb.toString());
            error.setErrorDetail(ex.getMessage());
            ex.printStackTrace();
        } catch (Throwable e) {

            // Any other failure gives code 19 with a generic description. Unlike the mapped search
            // errors, it is also sent to the crash reporter.
            error = new com.amap.api.navi.model.AMapCalcRouteResult(19);
            error.setErrorDescription("未知错误[POI搜索]");
            error.setErrorDetail(e.getMessage());
            CrashReporter.reportException(e, "A8C", "batchSearchPOI");
            e.printStackTrace();

        }
        return error;
    }

    /**
     * Upper-cases with a fixed English locale, so cache keys match whatever the device locale is;
     * "ab12" and "AB12" share one entry. Empty or null ids map to null, and callers check for
     * emptiness before looking up or storing.
     */
    private static String normalizePoiId(String poiId) {
        return TextUtils.isEmpty(poiId) ? null : poiId.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Prefers the cached search result for the POI id. Otherwise it builds an item from the
     * coordinate, with a null id and the name in both text fields. Returns null when the POI is
     * null or has neither a cached id nor a coordinate.
     */
    private PoiItem getEndPoiItem(com.amap.api.navi.model.NaviPoi poi) {
        if (poi == null) return null;
        PoiItem item = null;
        try {
            if (!TextUtils.isEmpty(poi.getPoiId())) {
                item = mPoiCache.get(normalizePoiId(poi.getPoiId()));
            }
            if (item == null && poi.getCoordinate() != null) {
                LatLonPoint coordPoint = new LatLonPoint(poi.getCoordinate().latitude, poi.getCoordinate().longitude);
                item = new PoiItem(null, coordPoint, poi.getName(), poi.getName());
            }
        } catch (Throwable e) {

            e.printStackTrace();
            CrashReporter.reportException(e, "A8C", "getEndPoiItem");

        }
        return item;
    }

    /**
     * Same resolution as getEndPoiItem. A null result is what drives the start-point decision in
     * the calculation tasks.
     */
    private PoiItem getStartPoiItem(com.amap.api.navi.model.NaviPoi poi) {
        if (poi == null) return null;
        PoiItem item = null;
        try {
            if (!TextUtils.isEmpty(poi.getPoiId())) {
                item = mPoiCache.get(normalizePoiId(poi.getPoiId()));
            }
            if (item == null && poi.getCoordinate() != null) {
                LatLonPoint coordPoint = new LatLonPoint(poi.getCoordinate().latitude, poi.getCoordinate().longitude);
                item = new PoiItem(null, coordPoint, poi.getName(), poi.getName());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "A8C", "getStartPoiItem");
        }
        return item;
    }

    /**
     * Resolves each waypoint like the start and end, except that the coordinate fallback keeps the
     * waypoint's id. Null and unresolved entries are skipped. More than 16 resolved items are cut
     * to the first 16, so 20 valid waypoints keep items 0 to 15. subList returns a view of the
     * list built here.
     */
    private java.util.List<PoiItem> getWayPoiItems(java.util.List<com.amap.api.navi.model.NaviPoi> wayPoints) {
        java.util.List<PoiItem> items = new java.util.ArrayList<>();
        if (wayPoints == null || wayPoints.isEmpty()) return items;
        try {
            for (com.amap.api.navi.model.NaviPoi poi : wayPoints) {
                if (poi == null) continue;
                PoiItem item = null;
                if (!TextUtils.isEmpty(poi.getPoiId())) {
                    item = mPoiCache.get(normalizePoiId(poi.getPoiId()));
                }
                if (item == null && poi.getCoordinate() != null) {
                    LatLonPoint coordPoint = new LatLonPoint(poi.getCoordinate().latitude, poi.getCoordinate().longitude);
                    item = new PoiItem(poi.getPoiId(), coordPoint, poi.getName(), poi.getName());
                }
                if (item != null) {
                    items.add(item);
                }
            }
            if (items.size() > 16) {
                items = items.subList(0, 16);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "A8C", "getWayPoiItem");
        }
        return items;
    }

    /**
     * Returns the given direction, or a bearing estimated for the coordinate when the direction is unset (0.1111F).
     */
    private float resolveBearing(NaviLatLng coord, float direction) {
        // A real direction is returned at once. For the unset value, the bearing calculator is
        // asked about the coordinate. If it also has no bearing and the engine's last fix lies
        // under 100 m from the point, that fix's bearing is used. For example, a fix 40 m away
        // heading 87 degrees gives 87; at 150 m the unset value stays.
        float bearing = direction;
        if (bearing != 0.1111F) return bearing;
        try {
            AMapNaviLocation naviLocation = mEventHandler.getLastLocation();
            if (NaviUtils.isValidLatLng(coord)) {
                bearing = bearingCalculator.getBearing(coord.getLatitude(), coord.getLongitude());
                if (bearing == 0.1111F && naviLocation != null) {
                    float distance = NaviUtils.calculateDistance(naviLocation.getCoord(), coord);
                    if (distance < 100.0F) {
                        bearing = naviLocation.getBearing();
                    }
                }
            } else {
                // An invalid coordinate falls back to the current location from RouteStateHelper,
                // and the same 100 m rule applies.
                NaviLatLng current = RouteStateHelper.getCurrentLocation(mContext);
                bearing = bearingCalculator.getBearing(current.getLatitude(), current.getLongitude());
                if (bearing == 0.1111F && naviLocation != null) {
                    float distance = NaviUtils.calculateDistance(naviLocation.getCoord(), current);
                    if (distance < 100.0F) {
                        bearing = naviLocation.getBearing();
                    }
                }
            }
        } catch (Throwable e) {
            // Errors, including an unset bearing calculator, are only printed. The method then
            // returns the last bearing assigned, often the unset value.
            e.printStackTrace();
        }
        return bearing;
    }

    /**
     * Returns the singleton manager, creating it on first use.
     */
    public static NaviRouteManager getInstance(Context context) {
        // Creation is serialized on LOCK, the same lock destroy holds, so two first calls cannot
        // build two engines. The context matters only on the call that creates the instance; later
        // contexts are ignored.
        synchronized (LOCK) {
            if (INSTANCE == null) {
                INSTANCE = new NaviRouteManager(context);
            }
        }
        return INSTANCE;
    }

    /**
     * Builds the native CorePoiInfo from a POI item.
     */
    private static CorePoiInfo toCorePoiInfo(PoiItem poiItem, float direction) {
        // A null item yields null, which the engine calls receive as a missing point. The angle is
        // written only when it differs from the unset value; otherwise CorePoiInfo keeps its own
        // default. Copy errors are printed, and the partly filled record is still returned.
        if (poiItem == null) return null;
        CorePoiInfo poiInfo = new CorePoiInfo();
        try {
            poiInfo.mid = poiItem.getPoiId();
            if (poiItem.getLatLonPoint() != null) {
                poiInfo.locPoint = new NaviLatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
            }
            if (poiItem.getEnter() != null) {
                poiInfo.enterLocPoint = new NaviLatLng(poiItem.getEnter().getLatitude(), poiItem.getEnter().getLongitude());
            }
            poiInfo.typeCode = poiItem.getTypeCode();
            poiInfo.parentID = poiItem.getParentid();
            poiInfo.name = poiItem.getTitle();
            if (direction != 0.1111F) {
                poiInfo.startAngle = direction;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return poiInfo;
    }

    /**
     * Builds the native CorePoiInfo directly from a latitude/longitude pair.
     */
    private static CorePoiInfo toCorePoiInfoFromLatLng(NaviLatLng latLng, float direction) {
        // Coordinate-only variant: no id, type or name is set, only the location and, when given,
        // the start angle. A null coordinate yields null.
        if (latLng == null) return null;
        CorePoiInfo poiInfo = new CorePoiInfo();
        try {
            poiInfo.locPoint = new NaviLatLng(latLng.getLatitude(), latLng.getLongitude());
            if (direction != 0.1111F) {
                poiInfo.startAngle = direction;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return poiInfo;
    }

    /**
     * Releases the native engine, listeners, caches, and singleton reference.
     */
    public final void destroy() {
        // Holds LOCK so it cannot interleave with getInstance. Navigation is stopped before the
        // engine is destroyed, then the handler and cache are cleared. The instance reference is
        // nulled last, so a later getInstance builds a fresh manager. An exception at any step
        // skips the remaining steps.
        synchronized (LOCK) {
            try {

                app.navi.view.MapLifecycleManager.release();
                if (mEngine != null) {
                    mEngine.stopNavi();
                    mEngine.destroy();
                }
                if (mEventHandler != null) {
                    mEventHandler.destroy();
                }
                if (mPoiCache != null) {
                    mPoiCache.clear();
                }
                if (INSTANCE != null) {
                    INSTANCE.release();
                    INSTANCE = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the emulator navigation speed, clamped to the range 9..120.
     */
    public final void setEmulatorNaviSpeed(int speed) {
        if (mEngine != null) {
            // Speeds below 9 become 9 and above 120 become 120; 5 sends 9 and 200 sends 120.
            // Without an engine the value is dropped, not stored.
            if (speed < 9) speed = 9;
            else if (speed > 120) speed = 120;
            mEngine.setEmulatorNaviSpeed(speed);
        }
    }

    /**
     * Passes a location fix to the engine.
     */
    public final void setGpsInfo(int locationStatus, Location location) {
        try {
            if (mEngine != null) {
                // Copies the fix into the engine's record. Bearing becomes course, altitude is
                // narrowed to float, and status 2 marks the coordinates as encrypted. The source
                // type is 0 for the "gps" provider and 1 for any other. A null location throws
                // inside the try and is reported.
                LocationInfo gpsInfo = new LocationInfo();
                gpsInfo.lat = location.getLatitude();
                gpsInfo.lon = location.getLongitude();
                gpsInfo.speed = location.getSpeed();
                gpsInfo.accuracy = location.getAccuracy();
                gpsInfo.alt = (float) location.getAltitude();
                gpsInfo.course = location.getBearing();
                gpsInfo.isEncrypted = locationStatus == 2;
                gpsInfo.sourType = "gps".equals(location.getProvider()) ? 0 : 1;
                mEngine.setGpsInfo(gpsInfo);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "A8C", "sgi");
        }
    }

    /**
     * Sets the online car hailing type; NONE when the feature is switched off in the stored config.
     */
    public final void setOnlineCarHailingType(AMapNaviOnlineCarHailingType type) {
        // The stored switch defaults to true; when it is false, NONE replaces whatever type was
        // requested.
        boolean result = ConfigStore.getBoolean(mContext, "online_car_hailing_able", true);
        AMapNaviOnlineCarHailingType realType = type;
        if (!result) {
            realType = AMapNaviOnlineCarHailingType.NONE;
        }
        if (mEngine != null) {
            mEngine.setOnlineCarHailingType(realType.getValue());
        }
    }

    /**
     * Sets the onlineCarHailingXml value used by the navigation flow.
     */
    public final void setOnlineCarHailingXml(String xml) {
        if (mEngine != null) {
            mEngine.setOnlineCarHailingXML(xml);
        }
    }

    /**
     * Returns the enabled flag.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the enabled flag.
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Sets the broadcastMode value used by the navigation flow.
     */
    public final boolean setBroadcastMode(int mode) {
        // Returns the engine's answer, or false when no engine exists.
        if (mEngine != null) {
            return mEngine.setBroadcastMode(mode);
        }
        return false;
    }

    /**
     * Calculates a bike route from a source coordinate to a target coordinate.
     */
    public final boolean calculateBikeRouteBetween(final NaviLatLng startPoint, final NaviLatLng endPoint) {
        boolean success = false;
        try {
            // Refused with 29 while navigating in a non-bike mode. A missing start posts 3 and a
            // missing end posts 6; each returns false on the caller's thread, unlike the POI
            // variants, which answer asynchronously.
            if (-1 != naviStatus && 2 != travelMode) {
                notifyCalcError(new com.amap.api.navi.model.AMapCalcRouteResult(29));
                return false;
            }
            if (startPoint == null) {
                notifyCalcError(new com.amap.api.navi.model.AMapCalcRouteResult(3));
                return false;
            }
            if (endPoint == null) {
                notifyCalcError(new com.amap.api.navi.model.AMapCalcRouteResult(6));
                return false;
            }
            // The start bearing is always estimated, since the unset value is passed in, and the
            // end carries no angle. The engine is given travel type 2 with the single-route
            // strategy, matching travelMode 2 on success.
            float angle = resolveBearing(startPoint, 0.1111F);
            CorePoiInfo startInfo = toCorePoiInfoFromLatLng(startPoint, angle);
            CorePoiInfo endInfo = toCorePoiInfoFromLatLng(endPoint, 0.1111F);
            if (mEngine != null) {
                success = mEngine.calculateTravelRoute(2, startInfo, endInfo, TravelStrategy.SINGLE.getValue());
            }
            if (success) {
                travelMode = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Calculates a driving route from the current position to the last end point.
     */
    public final boolean calculateDriveRouteMultiPoints(List<NaviLatLng> ends, List<NaviLatLng> wayPoints, int strategy) {
        boolean success = false;
        try {
            if (-1 != naviStatus && travelMode != 0) {
                notifyCalcError(new com.amap.api.navi.model.AMapCalcRouteResult(29));
                return false;
            }
            if (ends == null || ends.isEmpty()) {
                notifyCalcError(new com.amap.api.navi.model.AMapCalcRouteResult(6));
                return false;
            }
            RouteStateHelper.setStrategy(strategy);
            // Only the last element of ends is used: for [A, B, C] the route ends at C, and A and
            // B are ignored. The start record is null, so no start point is sent to the engine.
            NaviLatLng lastEnd = ends.subList(ends.size() - 1, ends.size()).get(0);
            CorePoiInfo endInfo = toCorePoiInfoFromLatLng(lastEnd, 0.1111F);
            java.util.List<CorePoiInfo> wayInfos = new java.util.ArrayList<>();
            if (wayPoints != null) {
                // Waypoints beyond the first 16 are dropped, and a null entry yields a null record
                // in the list.
                java.util.List<NaviLatLng> effectiveWays = wayPoints.size() > 16 ? wayPoints.subList(0, 16) : wayPoints;
                for (NaviLatLng coord : effectiveWays) {
                    wayInfos.add(toCorePoiInfoFromLatLng(coord, 0.1111F));
                }
            }
            if (mEngine != null) {
                success = mEngine.nativeCalculateDriveRoute(null, endInfo, wayInfos, strategy);
            }
            if (success) {
                travelMode = 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "A8C", "calculateDriveRoute with multi start and end points");
        }
        return success;
    }

    /**
     * Calculates a driving route from the last start point to the last end point; the first two
     * start points give the start bearing.
     */
    public final boolean calculateDriveRouteMultiPoints(List<NaviLatLng> starts, List<NaviLatLng> ends, List<NaviLatLng> wayPoints, int strategy) {
        boolean success = false;
        float angle;
        try {
            if (-1 != naviStatus && travelMode != 0) {
                notifyCalcError(new com.amap.api.navi.model.AMapCalcRouteResult(29));
                return false;
            }
            if (starts == null || starts.isEmpty()) {
                notifyCalcError(new com.amap.api.navi.model.AMapCalcRouteResult(3));
                return false;
            }
            if (ends == null || ends.isEmpty()) {
                notifyCalcError(new com.amap.api.navi.model.AMapCalcRouteResult(6));
                return false;
            }
            RouteStateHelper.setStrategy(strategy);
            // A bearing from the first to the second start point is computed only when there are
            // at least two and they differ. Otherwise the unset value goes on to resolveBearing at
            // starts[0]. For starts [A, B, C] the bearing is A to B, while the route starts at C.
            if (starts.size() > 1 && !new LatLng(starts.get(0).getLatitude(), starts.get(0).getLongitude()).equals(new LatLng(starts.get(1).getLatitude(), starts.get(1).getLongitude()))) {
                angle = NaviUtils.calculateBearing(new LatLng(starts.get(0).getLatitude(), starts.get(0).getLongitude()), new LatLng(starts.get(1).getLatitude(), starts.get(1).getLongitude()));
            } else {
                angle = 0.1111F;
            }
            // resolveBearing returns a computed bearing unchanged and estimates one only when the
            // unset value arrives.
            float startAngle = resolveBearing(starts.get(0), angle);
            CorePoiInfo startInfo = toCorePoiInfoFromLatLng(starts.get(starts.size() - 1), startAngle);
            CorePoiInfo endInfo = toCorePoiInfoFromLatLng(ends.get(ends.size() - 1), 0.1111F);
            java.util.List<CorePoiInfo> wayInfos = new java.util.ArrayList<>();
            if (wayPoints != null) {
                java.util.List<NaviLatLng> effectiveWays = wayPoints.size() > 16 ? wayPoints.subList(0, 16) : wayPoints;
                for (NaviLatLng coord : effectiveWays) {
                    wayInfos.add(toCorePoiInfoFromLatLng(coord, 0.1111F));
                }
            }
            if (mEngine != null) {
                success = mEngine.nativeCalculateDriveRoute(startInfo, endInfo, wayInfos, strategy);
            }
            if (success) {
                travelMode = 0;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "A8C", "calculateDriveRoute with multi start and end points");
        }
        return success;
    }

    /**
     * Stops cruise detection and marks navigation as stopped.
     */
    public final void stopCruise() {
        if (mEngine != null) {
            // Mode 0 turns cruise detection off. Message 38 is posted and the status is reset even
            // when there is no engine.
            mEngine.setCruiseDetectedMode(0);
        }
        if (sNaviHandler != null) {
            sNaviHandler.obtainMessage(38).sendToTarget();
        }
        naviStatus = -1;
    }

    /**
     * Calculates a driving route between two POIs with data supplied by the caller.
     */
    public final boolean pushDriveRouteWithData(final byte[] pushRouteData, NaviPoi startPoi, NaviPoi endPoi, java.util.List<NaviPoi> wayPoints, int strategy) {
        try {
            // The start must resolve, because skipStartCheck is false. Returns true once the task
            // is queued; success or failure is reported later through the handler or native
            // callbacks.
            calculateDriveRouteInternal(startPoi, endPoi, wayPoints, strategy, pushRouteData, false);
        } catch (Throwable e) {
            CrashReporter.reportException(e, "A8C", "pushDriveRouteWithData");
        }
        return true;
    }

    /**
     * Sets the tmcEnabled value used by the navigation flow.
     */
    public final void setTmcEnabled(final boolean isTMC) {
        if (mEngine != null) {
            mEngine.setTMCEnable(isTMC);
        }
    }

    /**
     * Updates the ttsTrafficEnabled value used by the navigation flow.
     */
    public final void setTtsTrafficEnabled(final boolean isOpenTraffic) {
        if (mEngine != null) {
            mEngine.setTTSTrafficRadioIsOpen(isOpenTraffic);
        }
    }

    /**
     * Updates the ttsCameraEnabled value used by the navigation flow.
     */
    public final void setTtsCameraEnabled(final boolean isOpenCamera) {
        if (mEngine != null) {
            mEngine.setTTSCameraIsOpen(isOpenCamera);
        }
    }

    /**
     * Updates the gridCrossRequested value used by the navigation flow.
     */
    public final void setGridCrossRequested(final boolean requested) {
        if (mEngine != null) {
            mEngine.setRequestGridCross(requested);
        }
    }

    /**
     * Passes escort information to the engine.
     */
    public final void setEscortInfo(long escortId) {
        if (mEngine != null) {
            mEngine.setEscortInfo(escortId);
        }
    }

    /**
     * Makes the given navigation path the main path.
     */
    public final void changeNaviPathToMainPath(long pathId) {
        if (mEngine != null) {
            mEngine.changeNaviPathToMainPath(pathId);
        }
    }

    /**
     * Calculates a ride route between two POIs after resolving their identifiers.
     */
    public final boolean calculateRideRouteByPoi(final NaviPoi startPoi, final NaviPoi endPoi, final int strategy) {
        // Ride requests are refused with 29 while navigating in another mode. Only start, end and
        // strategy are recorded, and only those are compared before the engine call.
        if (-1 != naviStatus && 1 != travelMode) {
            notifyCalcError(new com.amap.api.navi.model.AMapCalcRouteResult(29));
            return false;
        }
        this.startPoi = startPoi;
        this.endPoi = endPoi;
        routeStrategy = strategy;
        app.navi.view.BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    java.util.List<String> ids = new java.util.ArrayList<>();
                    // There are no waypoints here, so at most the start and end ids are searched.
                    if (startPoi != null && !TextUtils.isEmpty(startPoi.getPoiId()) && mPoiCache.get(normalizePoiId(startPoi.getPoiId())) == null) {
                        ids.add(startPoi.getPoiId());
                    }
                    if (endPoi != null && !TextUtils.isEmpty(endPoi.getPoiId()) && mPoiCache.get(normalizePoiId(endPoi.getPoiId())) == null) {
                        ids.add(endPoi.getPoiId());
                    }

                    com.amap.api.navi.model.AMapCalcRouteResult searchResult = null;
                    if (ids.size() > 0) {
                        searchResult = batchSearchPoi(ids);
                    }
                    PoiItem endPoiItem = getEndPoiItem(endPoi);
                    if (endPoiItem == null) {
                        if (searchResult == null) {
                            searchResult = new com.amap.api.navi.model.AMapCalcRouteResult(6);
                            searchResult.setErrorDescription("终点不在支持范围内");
                        }
                        notifyCalcError(searchResult);
                        return;
                    }
                    PoiItem startPoiItem = getStartPoiItem(startPoi);
                    float startAngle = 0.1111F;
                    if (startPoiItem != null) {
                        NaviLatLng startCoord = new NaviLatLng(startPoiItem.getLatLonPoint().getLatitude(), startPoiItem.getLatLonPoint().getLongitude());
                        startAngle = resolveBearing(startCoord, startPoi.getDirection());
                    } else if (startPoi == null || TextUtils.isEmpty(startPoi.getPoiId())) {
                        startAngle = 0.1111F;
                    } else {
                        if (searchResult == null) {
                            searchResult = new com.amap.api.navi.model.AMapCalcRouteResult(3);
                            searchResult.setErrorDescription("起点不在支持范围内");
                        }
                        notifyCalcError(searchResult);
                        return;
                    }
                    if (NaviRouteManager.this.startPoi == startPoi && NaviRouteManager.this.endPoi == endPoi && NaviRouteManager.this.routeStrategy == strategy) {
                        // Engine travel type 3 is the ride type here; travelMode becomes 1 only
                        // when the engine accepts the request.
                        boolean success = calculateTravelRouteInternal(startPoiItem, endPoiItem, strategy, startAngle, 3);
                        if (success) {
                            travelMode = 1;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    CrashReporter.reportException(e, "A8C", "calculateRideRoute POI");
                    com.amap.api.navi.model.AMapCalcRouteResult err = new com.amap.api.navi.model.AMapCalcRouteResult(19);
                    err.setErrorDescription("引擎返回失败");
                    notifyCalcError(err);
                }
            }
        });
        return true;
    }

    /**
     * Calculates a driving route between POIs; without a usable start the current position is used.
     */
    public final boolean calculateDriveRouteByPoi(NaviPoi startPoi, NaviPoi endPoi, java.util.List<NaviPoi> wayPoints, int strategy) {
        try {
            // The start check is skipped when there is no start, or when it has neither a
            // coordinate nor an id. A start with only a coordinate, or only an id, must resolve.
            // The method returns true whatever happens later.
            boolean skipStartCheck = (startPoi == null) || (startPoi.getCoordinate() == null && TextUtils.isEmpty(startPoi.getPoiId()));
            calculateDriveRouteInternal(startPoi, endPoi, wayPoints, strategy, null, skipStartCheck);
        } catch (Throwable e) {
            CrashReporter.reportException(e, "A8C", "calculateDriveRoute by NaviPoi");
        }
        return true;
    }

    /**
     * Sets the calcRouteRestriction value used by the navigation flow.
     */
    public final void setCalRouteRestriction(int carNum, boolean isBus, int tunnel) {
        if (mEngine != null) {
            mEngine.setCalRouteRestriction(carNum, isBus, tunnel);
        }
    }

    /**
     * Returns the naviGuideList value used by the navigation flow.
     */
    public final java.util.List<AMapNaviGuide> getNaviGuideList() {
        try {
            if (mEventHandler != null) {
                // Delegates to the event handler, which holds the guide list. Returns null without
                // a handler or on error.
                return mEventHandler.getNaviGuideList();
            }
            return null;
        } catch (Throwable t) {
            t.printStackTrace();
            CrashReporter.reportException(t, "A8C", "getNaviGuideList");
            return null;
        }
    }

    /**
     * Returns the traffic statuses of the current navigation path.
     */
    public final java.util.List<AMapTrafficStatus> getTrafficStatuses2() {
        try {
            // getCurrentNaviPath is called twice, and each call goes back to the event handler.
            if (getCurrentNaviPath() != null) {
                return getCurrentNaviPath().getTrafficStatuses();
            }
            return null;
        } catch (Throwable t) {
            CrashReporter.reportException(t, "A8C", "getTrafficStatuses");
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Updates the traffic status unless the last update was less than 10 seconds ago.
     */
    public final void updateTrafficStatus() {
        try {
            // Allows at most one update per 10 s, measured from lastTrafficUpdateTime, which
            // changes only through setLastTrafficUpdateTime. With the last update at 1,000 ms and
            // now at 8,000 ms, the gap is 7,000, under 10,000, so nothing happens. While the field
            // is still 0, the call proceeds.
            if ((System.currentTimeMillis() - lastTrafficUpdateTime) < 10000)
                return;
            if (mEventHandler != null) {
                mEventHandler.updateTrafficStatus();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            CrashReporter.reportException(t, "A8C", "updateTrafficStatus");
        }
    }

    /**
     * Returns the current navigation status, or -1 when not navigating.
     */
    public final int compatGetCurrentNaviStatus() {
        return naviStatus;
    }

    /**
     * Calculates drive routes after expanding POI identifiers supplied by the caller.
     */
    public final boolean calculateDriveRouteByPoiIds(String startPoiId, String endPoiId, java.util.List<String> wayPointIds, int strategy) {
        try {
            // Each id is wrapped in a NaviPoi built with null for its first two arguments. The
            // start check is not skipped, so an unresolvable start id ends with an error. Returns
            // true once queued.
            NaviPoi startPoi = new NaviPoi(null, null, startPoiId);
            NaviPoi endPoi = new NaviPoi(null, null, endPoiId);
            java.util.List<NaviPoi> wayPoints = new java.util.ArrayList<>();
            if (wayPointIds != null && wayPointIds.size() > 0) {
                for (String id : wayPointIds) {
                    wayPoints.add(new NaviPoi(null, null, id));
                }
            }
            calculateDriveRouteInternal(startPoi, endPoi, wayPoints, strategy, null, false);
        } catch (Throwable e) {
            CrashReporter.reportException(e, "A8C", "calculateDriveRoute by poiId");
        }
        return true;
    }

    /**
     * Calculates drive routes from the current position to POI identifiers supplied by the caller.
     */
    public final boolean calculateDriveRouteByPoiIdNoStart(String endPoiId, java.util.List<String> wayPointIds, int strategy) {
        try {
            // The start is null and skipStartCheck is true, so the engine gets no start point. A
            // null or empty id list becomes an empty waypoint list.
            NaviPoi endPoi = new NaviPoi(null, null, endPoiId);
            java.util.List<NaviPoi> wayPoints = new java.util.ArrayList<>();
            if (wayPointIds != null && wayPointIds.size() > 0) {
                for (String id : wayPointIds) {
                    wayPoints.add(new NaviPoi(null, null, id));
                }
            }
            calculateDriveRouteInternal(null, endPoi, wayPoints, strategy, null, true);
        } catch (Throwable e) {
            CrashReporter.reportException(e, "A8C", "calculateDriveRoute by poiId without start point");
        }
        return true;
    }

    /**
     * Performs the playNaviManual operation requested by calling code.
     */
    public final boolean playNaviManual() {
        if (mEngine != null) {
            return mEngine.playNaviManual();
        }
        return false;
    }

    /**
     * Selects a calculated route before navigation; route ids start at 12.
     */
    public final boolean selectRoute(final int index) {
        boolean success = false;
        try {
            // Route ids 12, 13 and 14 map to engine indexes 0, 1 and 2, so 13 selects index 1. Any
            // other id returns false without calling the engine.
            int idx = index - 12;
            if (idx >= 0 && idx <= 2) {
                if (mEngine != null) {
                    success = mEngine.nativeSelectedRouteBeforeNavi(idx);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "A8C", "selectRoute");
        }
        return success;
    }

    /**
     * Clears the routes held by the event handler; the POI cache in this class is left untouched.
     */
    public final void clearRouteCache() {
        if (mEventHandler != null) {
            mEventHandler.clearRouteCache();
        }
    }

    /**
     * Plays traffic radio manually; only available for driving routes.
     */
    public final boolean playTrManual(final int gsxID) {
        // Only a driving route allows manual traffic radio; other travel modes return false at
        // once.
        if (travelMode != 0) return false;
        if (mEngine != null) {
            return mEngine.playTRManual(gsxID);
        }
        return false;
    }

    /**
     * Returns the route version reported by the engine.
     */
    public final String getRouteVersion() {
        return mEngine != null ? mEngine.getRouteVersion() : null;
    }

    /**
     * Updates the gPSWeakDetectedInterval value, given in milliseconds.
     */
    public final void setGPSWeakDetectedInterval(long intervalMillis) {
        if (mEngine != null) {
            // The engine takes whole seconds, so the milliseconds are divided by 1000 and
            // truncated. 2,500 ms sends 2, and anything under 1,000 sends 0.
            mEngine.setGPSWeakDetectedInterval((int) (intervalMillis / 1000L));
        }
    }

    /**
     * Sets the next road info open value used by the navigation flow.
     */
    public final void setOpenNextRoadInfo(boolean isOpenNextRoadInfo) {
        if (mEngine != null) {
            mEngine.setOpenNextRoadInfo(isOpenNextRoadInfo);
        }
    }

    /**
     * Returns the calculated navigation paths keyed by route id.
     */
    public final java.util.HashMap<Integer, AMapNaviPath> getPreCacheResults() {
        // Copies each handler path into a new map keyed by route id, taking the AMapNaviPath out
        // of each NaviPath. Errors, including a missing handler, give an empty map rather than
        // null. The capacity of 3 only sizes the map.
        java.util.HashMap<Integer, AMapNaviPath> paths = new java.util.HashMap<>(3);
        try {
            for (Map.Entry entry : mEventHandler.getNaviPaths().entrySet()) {
                paths.put((Integer) entry.getKey(), ((NaviPath) entry.getValue()).amapNaviPath);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "A8C", "getMultipleNaviPathsCalculated");
        }
        return paths;
    }

    /**
     * Plays a custom text-to-speech message.
     */
    public final void playCustomTTS(SoundInfo sound) {
        if (mEngine != null) {
            mEngine.playCustomTTS(sound);
        }
    }

    /**
     * Forwards vehicle specification data to the route engine.
     */
    public final void setCarInfo(AMapCarInfo carInfo) {
        // A null car info is ignored, and the previous one is kept. The info is stored even
        // without an engine, but it reaches the engine, along with its restriction flag, only when
        // the engine exists.
        if (carInfo == null) {
            return;
        }
        this.carInfo = carInfo;
        if (mEngine != null) {
            mEngine.setVehicleInfo(carInfo);
            mEngine.setETARestriction(carInfo.isRestriction());
        }
    }

    /**
     * Stops navigation and marks it as stopped on success.
     */
    public final boolean stopNavi() {
        boolean success = false;
        try {
            if (mEngine != null) {
                // The status is reset and message 38 posted only when the engine reports success.
                // Otherwise naviStatus keeps its active value, and calculations in other modes
                // stay blocked.
                success = mEngine.stopNavi();
            }
            if (success) {
                naviStatus = -1;
                if (sNaviHandler != null) {
                    sNaviHandler.obtainMessage(38).sendToTarget();
                }
            }
        } catch (Throwable e) {
            CrashReporter.reportException(e, "A8C", "stopNavi");
        }
        return success;
    }

    /**
     * Forwards to the engine only; neither pause nor resume changes naviStatus.
     */
    public final void resumeNavi() {
        if (mEngine != null) {
            mEngine.resumeNavi();
        }
    }

    public final void pauseNavi() {
        if (mEngine != null) {
            mEngine.pauseNavi();
        }
    }

    /**
     * Starts navigation on the selected route; the engine takes the type minus one.
     */
    public final boolean startNavi(int naviType) {
        boolean success = false;
        try {
            if (mEventHandler != null) {
                // The handler is prepared and the network-location options applied before the
                // engine starts. naviType is shifted down by one for the engine, so 1 is sent as
                // 0, while naviStatus and message 26 carry the unshifted value.
                mEventHandler.prepareForNavi();
            }
            applyNetworkLocateOptions();
            if (mEngine != null) {
                success = mEngine.startNavi(naviType - 1);
            }
            if (success) {
                naviStatus = naviType;
                if (sNaviHandler != null) {
                    sNaviHandler.obtainMessage(26, Integer.valueOf(naviType)).sendToTarget();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "A8C", "startNavi");
        }
        return success;
    }

    /**
     * Starts cruise detection in the given mode and reports navigation status 3.
     */
    public final void startCruise(int mode) {
        if (mEngine != null) {
            // Unlike startNavi, the status and the message do not depend on an engine result.
            // naviStatus becomes 3 even without an engine, and that blocks calculations in modes
            // other than the current travelMode.
            mEngine.setCruiseDetectedMode(mode);
        }
        if (sNaviHandler != null) {
            sNaviHandler.obtainMessage(26, Integer.valueOf(3)).sendToTarget();
        }
        naviStatus = 3;
    }

    /**
     * Starts navigation with a prepared path group; the travel mode follows the group's route type.
     */
    public final boolean startNaviWithPath(int naviType, AMapNaviPathGroup pathGroup) {
        boolean success = false;
        try {
            // Route type 1 maps to travelMode 0, 2 to 2, and 3 to 1; other types keep the current
            // mode. The mode is changed before the engine call and stays changed if the start
            // fails. A null group throws, is reported, and false is returned.
            int routeType = pathGroup.getMainPath().getRouteType();
            if (1 == routeType) {
                travelMode = 0;
            } else if (2 == routeType) {
                travelMode = 2;
            } else if (3 == routeType) {
                travelMode = 1;
            }
            if (mEventHandler != null) {
                mEventHandler.prepareForNavi();
            }
            applyNetworkLocateOptions();
            if (mEngine != null) {
                success = mEngine.startNaviWithPath(naviType - 1, pathGroup.getNativePtr());
            }
            if (success) {
                // The path group is handed to the event handler only after the engine has accepted
                // it.
                mEventHandler.setPathGroup(pathGroup);
                naviStatus = naviType;
                if (sNaviHandler != null) {
                    sNaviHandler.obtainMessage(26, Integer.valueOf(naviType)).sendToTarget();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "A8C", "startNaviWithPath");
        }
        return success;
    }

    public final void switchParallelRoad(int parallelRoadType) {
        if (mEngine != null) {
            mEngine.switchParallelRoad(parallelRoadType);
        }
    }

    /**
     * The index goes straight to the engine; without an engine the result is null.
     */
    public final Route getRoute(int index) {
        if (mEngine != null) {
            return mEngine.getRoute(index);
        }
        return null;
    }

    /**
     * Calculates a ride route from the current position to the given coordinate.
     */
    public final boolean calculateRideRouteTo(NaviLatLng endPoint) {
        // Only the end is required. The engine gets travel type 3 with a null start record and the
        // single-route strategy, and travelMode becomes 1 on success.
        boolean success = false;
        try {
            if (-1 != naviStatus && 1 != travelMode) {
                notifyCalcError(new com.amap.api.navi.model.AMapCalcRouteResult(29));
                return false;
            }
            if (endPoint == null) {
                notifyCalcError(new com.amap.api.navi.model.AMapCalcRouteResult(6));
                return false;
            }
            CorePoiInfo endInfo = toCorePoiInfoFromLatLng(endPoint, 0.1111F);
            if (mEngine != null) {
                success = mEngine.calculateTravelRoute(3, null, endInfo, TravelStrategy.SINGLE.getValue());
            }
            if (success) {
                travelMode = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Calculates a ride route from a source coordinate to a target coordinate.
     */
    public final boolean calculateRideRouteBetween(final NaviLatLng startPoint, final NaviLatLng endPoint) {
        boolean success = false;
        try {
            // Same checks and conversions as calculateBikeRouteBetween, but with engine travel
            // type 3 and travelMode 1.
            if (-1 != naviStatus && 1 != travelMode) {
                notifyCalcError(new com.amap.api.navi.model.AMapCalcRouteResult(29));
                return false;
            }
            if (startPoint == null) {
                notifyCalcError(new com.amap.api.navi.model.AMapCalcRouteResult(3));
                return false;
            }
            if (endPoint == null) {
                notifyCalcError(new com.amap.api.navi.model.AMapCalcRouteResult(6));
                return false;
            }
            float angle = resolveBearing(startPoint, 0.1111F);
            CorePoiInfo startInfo = toCorePoiInfoFromLatLng(startPoint, angle);
            CorePoiInfo endInfo = toCorePoiInfoFromLatLng(endPoint, 0.1111F);
            if (mEngine != null) {
                success = mEngine.calculateTravelRoute(3, startInfo, endInfo, TravelStrategy.SINGLE.getValue());
            }
            if (success) {
                travelMode = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Returns the currently chosen navigation path.
     */
    public final AMapNaviPath getCurrentNaviPath() {
        try {
            // The handler is asked twice for the current path. A missing handler throws, is
            // reported, and null is returned.
            if (mEventHandler.getCurrentPath() != null) {
                return mEventHandler.getCurrentPath().amapNaviPath;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "A8C", "getCurrentChosenNaviPath");
        }
        return null;
    }

    public final TravelRoute getTravelRoute(int index) {
        if (mEngine != null) {
            return mEngine.getTravelRoute(index);
        }
        return null;
    }

    /**
     * Calculates a driving route independently of the current navigation and reports it to the listener.
     */
    public final boolean calculateIndependentRoute(final NaviPoi startPoi, final NaviPoi endPoi, final java.util.List<NaviPoi> wayPointList, final int strategy, final int routeType, final AMapNaviIndependentRouteListener listener) {
        // Unlike the other POI requests, this one skips the status check, records no request
        // fields, has no reference check and never changes travelMode. It can therefore run beside
        // an active navigation. The route goes to the listener through IndependentRouteCallback,
        // but resolution errors still go to the shared handler.
        final boolean skipStartCheck = startPoi == null || startPoi.getCoordinate() == null && TextUtils.isEmpty(startPoi.getPoiId());
        app.navi.view.BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    java.util.List<String> ids = new java.util.ArrayList<>();
                    if (startPoi != null && !TextUtils.isEmpty(startPoi.getPoiId()) && mPoiCache.get(normalizePoiId(startPoi.getPoiId())) == null) {
                        ids.add(startPoi.getPoiId());
                    }
                    if (endPoi != null && !TextUtils.isEmpty(endPoi.getPoiId()) && mPoiCache.get(normalizePoiId(endPoi.getPoiId())) == null) {
                        ids.add(endPoi.getPoiId());
                    }
                    if (wayPointList != null && wayPointList.size() > 0) {
                        for (com.amap.api.navi.model.NaviPoi way : wayPointList) {
                            if (way != null && !TextUtils.isEmpty(way.getPoiId()) && mPoiCache.get(normalizePoiId(way.getPoiId())) == null) {
                                ids.add(way.getPoiId());
                            }
                        }
                    }

                    com.amap.api.navi.model.AMapCalcRouteResult searchResult = null;
                    if (ids.size() > 0) {
                        searchResult = batchSearchPoi(ids);
                    }
                    PoiItem endPoiItem = getEndPoiItem(endPoi);
                    if (endPoiItem == null) {
                        if (searchResult == null) {
                            searchResult = new com.amap.api.navi.model.AMapCalcRouteResult(6);
                            searchResult.setErrorDescription("终点错误");
                        }
                        notifyCalcError(searchResult);
                        return;
                    }
                    PoiItem startPoiItem = getStartPoiItem(startPoi);
                    float startAngle;
                    if (startPoiItem != null) {
                        startAngle = resolveBearing(new NaviLatLng(startPoiItem.getLatLonPoint().getLatitude(), startPoiItem.getLatLonPoint().getLongitude()), startPoi.getDirection());
                    } else if (skipStartCheck) {
                        startAngle = 0.1111F;
                    } else {
                        if (searchResult == null) {
                            searchResult = new com.amap.api.navi.model.AMapCalcRouteResult(3);
                            searchResult.setErrorDescription("起点错误");
                        }
                        notifyCalcError(searchResult);
                        return;
                    }
                    java.util.List<PoiItem> wayItems = getWayPoiItems(wayPointList);
                    // The strategy is stored in RouteStateHelper even for this independent route,
                    // so a later reCalculateRoute compares against it.
                    RouteStateHelper.setStrategy(strategy);
                    CorePoiInfo startInfo = toCorePoiInfo(startPoiItem, startAngle);
                    CorePoiInfo endInfo = toCorePoiInfo(endPoiItem, 0.1111F);
                    java.util.List<CorePoiInfo> wayInfos = new java.util.ArrayList<>();
                    for (PoiItem item : wayItems) {
                        wayInfos.add(toCorePoiInfo(item, 0.1111F));
                    }
                    // mEngine is used here without a null check. If it is missing, the call throws
                    // and the catch posts code 19.
                    mEngine.independentCalculateRoute(startInfo, endInfo, wayInfos, strategy, routeType, new IndependentRouteCallback(listener));
                } catch (Throwable e) {
                    e.printStackTrace();
                    CrashReporter.reportException(e, "A8C", "independentCalculateRoute");
                    com.amap.api.navi.model.AMapCalcRouteResult err = new com.amap.api.navi.model.AMapCalcRouteResult(19);
                    err.setErrorDescription("引擎返回失败");
                    notifyCalcError(err);
                }
            }
        });
        return true;
    }

    public final String getRouteSdkVersion() {
        return mEngine != null ? mEngine.getRouteSdkVersion() : null;
    }

    /**
     * Returns 0 when there is no engine.
     */
    public final int getPathCount() {
        if (mEngine != null) {
            return mEngine.getPathCount();
        }
        return 0;
    }

    public final void setLastTrafficUpdateTime(long time) {
        this.lastTrafficUpdateTime = time;
    }

    public final void setLabelId(String labelId) {
        if (mEngine != null) {
            mEngine.setLabelId(labelId);
        }
    }

    /**
     * Returns the travel mode of the last calculated route (0=Car, 1=Ride, 2=Bike).
     */
    public final int getTravelMode() {
        return travelMode;
    }

    /**
     * Calculates a bike route from the current position to the given coordinate.
     */
    public final boolean calculateBikeRouteTo(NaviLatLng endPoint) {
        boolean success = false;
        try {
            // Bike counterpart of calculateRideRouteTo: it uses engine travel type 2 and sets
            // travelMode 2 on success.
            if (-1 != naviStatus && 2 != travelMode) {
                notifyCalcError(new com.amap.api.navi.model.AMapCalcRouteResult(29));
                return false;
            }
            if (endPoint == null) {
                notifyCalcError(new com.amap.api.navi.model.AMapCalcRouteResult(6));
                return false;
            }
            CorePoiInfo endInfo = toCorePoiInfoFromLatLng(endPoint, 0.1111F);
            if (mEngine != null) {
                success = mEngine.calculateTravelRoute(2, null, endInfo, TravelStrategy.SINGLE.getValue());
            }
            if (success) {
                travelMode = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Calculates a bike route between two POIs after resolving their identifiers.
     */
    public final boolean calculateBikeRouteByPoi(final NaviPoi startPoi, final NaviPoi endPoi, final int strategy) {
        // Same flow as calculateRideRouteByPoi, but with mode 2. The recorded start, end and
        // strategy are shared with every POI request, so a drive or ride request issued meanwhile
        // also cancels this one.
        if (-1 != naviStatus && 2 != travelMode) {
            notifyCalcError(new com.amap.api.navi.model.AMapCalcRouteResult(29));
            return false;
        }
        this.startPoi = startPoi;
        this.endPoi = endPoi;
        routeStrategy = strategy;
        app.navi.view.BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    java.util.List<String> ids = new java.util.ArrayList<>();
                    if (startPoi != null && !TextUtils.isEmpty(startPoi.getPoiId()) && mPoiCache.get(normalizePoiId(startPoi.getPoiId())) == null) {
                        ids.add(startPoi.getPoiId());
                    }
                    if (endPoi != null && !TextUtils.isEmpty(endPoi.getPoiId()) && mPoiCache.get(normalizePoiId(endPoi.getPoiId())) == null) {
                        ids.add(endPoi.getPoiId());
                    }

                    com.amap.api.navi.model.AMapCalcRouteResult searchResult = null;
                    if (ids.size() > 0) {
                        searchResult = batchSearchPoi(ids);
                    }
                    PoiItem endPoiItem = getEndPoiItem(endPoi);
                    if (endPoiItem == null) {
                        if (searchResult == null) {
                            searchResult = new com.amap.api.navi.model.AMapCalcRouteResult(6);
                            searchResult.setErrorDescription("终点不在支持范围内");
                        }
                        notifyCalcError(searchResult);
                        return;
                    }
                    PoiItem startPoiItem = getStartPoiItem(startPoi);
                    float startAngle = 0.1111F;
                    if (startPoiItem != null) {
                        NaviLatLng startCoord = new NaviLatLng(startPoiItem.getLatLonPoint().getLatitude(), startPoiItem.getLatLonPoint().getLongitude());
                        startAngle = resolveBearing(startCoord, startPoi.getDirection());
                    } else if (startPoi == null || TextUtils.isEmpty(startPoi.getPoiId())) {
                        startAngle = 0.1111F;
                    } else {
                        if (searchResult == null) {
                            searchResult = new com.amap.api.navi.model.AMapCalcRouteResult(3);
                            searchResult.setErrorDescription("起点不在支持范围内");
                        }
                        notifyCalcError(searchResult);
                        return;
                    }
                    if (NaviRouteManager.this.startPoi == startPoi && NaviRouteManager.this.endPoi == endPoi && NaviRouteManager.this.routeStrategy == strategy) {
                        // Engine travel type 2 is the bike type here, matching travelMode 2.
                        boolean success = calculateTravelRouteInternal(startPoiItem, endPoiItem, strategy, startAngle, 2);
                        if (success) {
                            travelMode = 2;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    CrashReporter.reportException(e, "A8C", "calculateRideRoute POI");
                    com.amap.api.navi.model.AMapCalcRouteResult err = new com.amap.api.navi.model.AMapCalcRouteResult(19);
                    err.setErrorDescription("引擎返回失败");
                    notifyCalcError(err);
                }
            }
        });
        return true;
    }

    public final void resetNaviStatus() {
        // Clears the status without touching the engine and posts no message, unlike stopNavi and
        // stopCruise.
        naviStatus = -1;
    }

    /**
     * Recalculates the current route; a driving route with an unchanged strategy uses recalculation type 12, otherwise 3.
     */
    public final boolean reCalculateRoute(int strategy) {
        boolean success = false;
        try {
            if (mEngine == null) {
                return false;
            }
            // For driving, an unchanged strategy uses recalculation type 12. A changed one is
            // stored first and uses type 3. With 10 stored, an argument of 10 gives 12, while 4
            // stores 4 and gives 3. Ride and bike routes use reCalculateTravelRoute and ignore the
            // strategy.
            if (travelMode == 0) {
                int recalcType;
                if (RouteStateHelper.getStrategy() == strategy) {
                    recalcType = 12;
                } else {
                    RouteStateHelper.setStrategy(strategy);
                    recalcType = 3;
                }
                success = mEngine.nativeReCalculateDriveRoute(RouteStateHelper.getStrategy(), recalcType);
            } else {
                success = mEngine.reCalculateTravelRoute();
            }
            // Only an engine rejection posts code 19. A missing engine returns false silently, and
            // exceptions are reported under a different reporter tag.
            if (!success) {
                notifyCalcError(new com.amap.api.navi.model.AMapCalcRouteResult(19));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReporter.reportException(e, "AMapNavi", "reCalculateRoute");
        }
        return success;
    }

    /**
     * Passes a network response to the engine.
     */
    public final void networkCallback(int requestId, int code, byte[] data, String text, byte[] extra) {
        if (mEngine != null) {
            // Forwards a response to the engine by request id; without an engine the response is
            // dropped.
            mEngine.networkCallback(requestId, code, data, text, extra);
        }
    }

    /**
     * Must be set before any bearing is estimated, because resolveBearing calls it without a null
     * check. applyNetworkLocateOptions skips it when it is null.
     */
    public final void setBearingCalculator(app.navi.view.BearingCalculator bearingCalculator) {
        this.bearingCalculator = bearingCalculator;
    }

    public final void setMultiPathsNaviMode(boolean enabled) {
        if (mEngine != null) {
            mEngine.setMultiPathsNaviMode(enabled);
        }
    }
}
