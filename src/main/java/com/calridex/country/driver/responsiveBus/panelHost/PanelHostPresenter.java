/*
 * Drives the bus driver's order panel, turning server replies and location fixes into view updates
 * for duty status, order lists and a planned stop route. launchIntent loads the driver, creates
 * the three polling timers and the locator, then prepareWork settles on-duty or off-duty mode;
 * onStart and applyWorkingMode rely on that setup. Type-0 orders fill mapOrders, which flow
 * through refreshStations, fetchStationDistances, buildPlan, sortByDistance, pickNextStop and
 * computeRoute to fill plannedStops. When a route is ready, notifyOrderList reorders directOrders
 * to follow the plan before the list is shown. workState, needRefresh and lastErrorCode are shared
 * by these asynchronous callbacks.
 */
package com.calridex.country.driver.responsiveBus.panelHost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.services.route.DistanceItem;
import com.amap.api.services.route.DistanceSearch;
import com.amap.api.services.route.RouteSearch;
import com.calridex.country.driver.api.model.AreaInfo;
import com.calridex.country.driver.api.model.BusAndAreaList;
import com.calridex.country.driver.api.model.BusInfo;
import com.calridex.country.driver.api.model.BusOrder;
import com.calridex.country.driver.api.model.CarLocationList;
import com.calridex.country.driver.api.model.CurrentDriverInfo;
import com.calridex.country.driver.api.model.DriverProfile;
import com.calridex.country.driver.api.model.OrdersResponse;
import com.calridex.country.driver.api.model.RouteStop;
import com.calridex.country.driver.api.model.StationDistanceResult;
import com.calridex.country.driver.api.model.TripSegment;
import com.calridex.country.driver.api2.DriverApiFactory;
import com.calridex.country.driver.api2.DriverRequestParams;
import com.calridex.country.driver.base.LocalBroadcaster;
import com.calridex.country.driver.cache.ResponsiveBusCache;
import com.calridex.country.driver.location2.LocationManager2;
import com.calridex.country.driver.location2.LocationReporter;
import com.calridex.country.driver.route.GeoUtils;
import com.calridex.country.driver.route.RouteHelper;
import com.calridex.country.driver.timeout.TimeoutConfig;
import com.calridex.country.driver.nav.ResponsiveBusIntents;
import com.calridex.driver.standard.R;

import dev.calnotia.chelaile.support.presenter.BasePresenter;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import app.net.response.EmptyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Receives panel actions through the OrderPanelView methods and answers through getView(); most
 * view calls are guarded by isViewAttached() because results arrive in callbacks after the view
 * may be gone.
 */
public class PanelHostPresenter extends BasePresenter<OrderPanelPresenter> implements OrderPanelView {
    private static final String TAG = "fenglin" + PanelHostPresenter.class.getSimpleName();
    /**
     * Maps a stop id to its "lng,lat" text. Being static, it is shared across presenter instances,
     * and entries are never removed here, so a stop added once is sent in every later distance
     * request.
     */
    private static final Map<Long, String> stationCoords = new HashMap<>();
    private final Context context;
    /**
     * Serves both as the visible page and as the order type sent by queryCurrentOrders; page 0
     * matches the type used for map orders, which is why only that page feeds mapOrders.
     */
    private int currentPage = 0;
    private int workState = 0;
    private RouteSearch routeSearch;
    private DriverProfile driver;
    private LocationManager2 locator;
    /**
     * Server distances keyed "startStopId:endStopId"; the whole map is replaced by each
     * fetchStationDistances reply and read by pickNextStop.
     */
    private Map<String, Double> distanceCache = new HashMap<>();
    private DistanceSearch.DistanceQuery distanceQuery;
    private DistanceSearch distanceSearch;
    private AreaInfo area;
    private BusInfo bus;
    private dev.calnotia.android.toolbox.timer.a orderTimer;
    private dev.calnotia.android.toolbox.timer.a patrolTimer;
    private LocationReporter locationReporter;
    /**
     * Orders shown in the list and passed to openMap; notifyOrderList may reorder it to follow
     * plannedStops.
     */
    private List<BusOrder> directOrders = new ArrayList<>();
    /**
     * Type-0 orders that drive route planning; it is replaced only when isOrderListChanged reports
     * a difference, so an unchanged poll does not replan.
     */
    private List<BusOrder> mapOrders = new ArrayList<>();
    /**
     * Ordered stops of the current plan, rebuilt by buildPlan and cut to at most seven before
     * routing.
     */
    private List<RouteStop> plannedStops = new ArrayList<>();
    /**
     * One stop per trip segment, index-aligned with the distance results so sortByDistance can map
     * the nearest distance back to its stop.
     */
    private List<RouteStop> candidateStops = new ArrayList<>();
    private dev.calnotia.android.toolbox.timer.a workStatusTimer;
    private ResponsiveBusCache driverStore;
    /**
     * Set once a route is ready so later list updates follow the plan; cleared after an order
     * action so the fresh list shows in server order until a new route arrives.
     */
    private boolean needRefresh = false;
    /**
     * Start of a planning run, used only for the elapsed-time log once the route is ready.
     */
    private long requestStartTime;
    /**
     * Last error status shown by queryCurrentOrders or queryPatrolOrders; a failure with the same
     * status is not shown again, which keeps timer-driven polls from repeating one message.
     */
    private String lastErrorCode;

    /**
     * Builds the map search clients once so every later route and distance request reuses them;
     * the cache singleton holds the account and the area and bus between sessions.
     */
    public PanelHostPresenter(Context context) {
        this.context = context;
        routeSearch = new RouteSearch(this.context);
        distanceQuery = new DistanceSearch.DistanceQuery();
        distanceSearch = new DistanceSearch(this.context);
        driverStore = ResponsiveBusCache.getInstance(this.context);
    }

    /**
     * On duty, the given area and bus replace the fields only when both are present; otherwise
     * earlier values stay. Off duty, area and bus come from the cache, and queryProcessingOrder
     * then picks state 0 or 2 from whether type-0 orders remain. applyWorkingMode uses locator,
     * which launchIntent sets before calling here.
     */
    private void prepareWork(AreaInfo areaInfo, BusInfo busInfo){
        getView().showWorkStatus(driver.getWorkStatus());

        if (driver.getWorkStatus()) {
            if (areaInfo != null && busInfo != null) {
                this.area = areaInfo;
                this.bus = busInfo;
                // A new reporter is built for the chosen bus so location reports carry it.
                locationReporter = new LocationReporter(this.context, this.driver, bus);
            } else {
                Log.d(TAG, "prepareIntent: 进入后请求数据有问题");
            }

            applyWorkingMode(true);
            workState = 1;
            if (isViewAttached()) {
                getView().showOrderPage();
            }
        } else {
            // Restoring both values lets a later toggleWork call startWork with the last area and
            // bus.
            AreaInfo cachedArea = driverStore.getCachedArea();
            BusInfo cachedBus = driverStore.getCachedBus();
            if (cachedArea != null && cachedBus != null) {
                area = cachedArea;
                bus = cachedBus;
                locationReporter = new LocationReporter(this.context, this.driver, bus);
            }
            queryProcessingOrder();

        }

    }


    /**
     * Plans a driving route from the last fix through plannedStops in their order. On success
     * needRefresh is set before notifyOrderList, so the list is reordered to match the stops drawn
     * on the map.
     */
    private void computeRoute() {
        //路径规划
        RouteHelper.planDriveRoute(routeSearch, locator.getLastLocation(), plannedStops, new RouteHelper.RouteCallback() {

            @Override
            public void onError(String msg) {
                if (isViewAttached()) {
                    getView().showMessage(msg);
                    Log.d(TAG, "onFailed: " + msg);
                }
            }

            @Override
            public void onRouteReady(CarLocationList carLocationList) {

                if (isViewAttached()) {
                    needRefresh = true;
                    notifyOrderList();
                    getView().showRouteStops(carLocationList.getItems(), plannedStops);
                    Log.d(TAG, "总共:  消耗时间  :   " + (System.currentTimeMillis() - requestStartTime));
                }
            }
        });
    }

    @Override
    public void logout() {
        // Logout is refused while on duty (state 1) or while orders are still open (state 2); only
        // state 0 clears the stored account and opens the login page.
        if (workState == 1) {
            if (isViewAttached()) {
                getView().showMessage(context.getResources().getString(R.string.cll_responsive_please_stop_work_tip));
            }
        } else if (workState == 2) {
            if (isViewAttached()) {
                getView().showMessage(context.getResources().getString(R.string.cll_responsive_please_complete_order_tip));
            }
        } else {
            driverStore.clearAccount();
            ResponsiveBusIntents.openResponsiveLogin(context);
            if (isViewAttached()) {
                getView().closePage();
            }
        }
    }

    @Override
    public void startWork(final AreaInfo areaInfo, final BusInfo busInfo) {
        // A last known location is required before going on duty, so no request is sent without
        // one.
        if (locator == null || locator.getLastLocation() == null) {
            getView().showMessage(context.getResources().getString(R.string.cll_responsive_no_gps_tip));
            return;
        }

        // The tip names whichever of area and bus is missing, or both, and nothing is sent.
        if (areaInfo == null || busInfo == null) {
            if (isViewAttached()) {
                if (areaInfo == null && busInfo == null) {
                    getView().showMessage(context.getResources().getString(R.string.cll_responsive_no_area_and_bus_tip));
                } else if (areaInfo == null){
                    getView().showMessage(context.getResources().getString(R.string.cll_responsive_select_area_tip));
                } else {
                    getView().showMessage(context.getResources().getString(R.string.cll_responsive_select_bus_tip));
                }
            }
            return;
        }
        DriverRequestParams params = new DriverRequestParams();
        params.setDriverId(driver.getDriverId());
        params.setBusId(busInfo.getBusId());
        params.setAreaId(areaInfo.getAreaId());
        DriverApiFactory.getApi(context).startWork(params, new ApiCallback<EmptyData>() {
            @Override
            public void onFailure(ApiException error) {
                Log.e(TAG, "startWork onDataErrorResponse: ");
                handleError(error);
            }

            // Local state changes only after the server accepts; a failure leaves workState, area
            // and bus unchanged.
            @Override
            public void onSuccess(EmptyData data) {
                driver.setWorkStatus(true);
                area = areaInfo;
                bus = busInfo;
                workState = 1;
                locationReporter = new LocationReporter(context, driver, bus);
                applyWorkingMode(true);
                if (isViewAttached()) {
                    getView().showWorkStatus(driver.getWorkStatus());
                    getView().showOrderPage();
                }
            }
        });
    }

    @Override
    public void onStart() {
        // The timers are created only in launchIntent, so launchIntent must run before onStart or
        // these calls fail.
        workStatusTimer.m();
        orderTimer.m();
        patrolTimer.m();

        if (locator != null) {
            locator.startLocating();
        }

        // Location reporting resumes only while the driver is on duty.
        if (locationReporter != null && driver.getWorkStatus()) {
            locationReporter.resumeTimer();
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (orderTimer != null) {
            orderTimer.l();
        }

        if (workStatusTimer != null) {
            workStatusTimer.l();
        }
    }

    @Override
    public void launchIntent(Intent intent) {

        // A driver passed in the intent wins and is saved as the account; otherwise the saved
        // account is used.
        if (ResponsiveBusIntents.getDriverExtra(intent) != null) {
            driver = ResponsiveBusIntents.getDriverExtra(intent);

            driverStore.saveAccount(driver);
        } else {
            driver = driverStore.getAccount();
        }
        if (isViewAttached()) {
            getView().showDriverInfo(driver);
        }
        // Each init method returns early when its timer already exists, so a second launch keeps
        // the timers already built.
        initWorkStatusTimer();
        initOrderTimer();
        initPatrolTimer();
        // locator must be set before prepareWork, whose on-duty path calls applyWorkingMode.
        if (locator == null) {
            locator = LocationManager2.getInstance(context);
        }

        prepareWork(ResponsiveBusIntents.getAreaExtra(intent), ResponsiveBusIntents.getBusDataExtra(intent));
    }

    @Override
    public void refreshMapOrders() {
        // Polls type-0 orders for the map; replanning starts only when the set of order id and
        // type pairs differs from mapOrders.
        DriverRequestParams params = new DriverRequestParams();
        params.setDriverId(driver.getDriverId());
        params.setOrderType(0);
        DriverApiFactory.getApi(context).queryOrders(params, new ApiCallback<OrdersResponse>() {
            @Override
            public void onFailure(ApiException error) {
                Log.e(TAG, "checkOrderProcessingMap onDataErrorResponse: " + error);
                handleError(error);
            }

            @Override
            public void onSuccess(OrdersResponse orders) {
                Log.d(TAG, " 地图数据获取: ");
                List<BusOrder> busOrders = orders.getOrders();
                if (isOrderListChanged(mapOrders, busOrders)) {
                    Log.d(TAG, " 地图数据不同，要刷新: ");
                    mapOrders.clear();
                    mapOrders.addAll(busOrders);
                    refreshStations();
                }
            }
        });
    }

    @Override
    public void queryHistoryCount(String departDate) {

        // Counts orders for a single day: start and end date are the same normalized date and the
        // order type is 7; only the list size reaches the view.
        DriverRequestParams params = new DriverRequestParams();
        params.setDriverId(driver.getDriverId());
        params.setStartDate(GeoUtils.normalizeDate(departDate));
        params.setEndDate(GeoUtils.normalizeDate(departDate));
        params.setOrderType(7);
        DriverApiFactory.getApi(context).queryOrders(params, new ApiCallback<OrdersResponse>() {
            @Override
            public void onFailure(ApiException error) {
                super.onFailure(error);
                Log.e(TAG, "querySelectedBusOrder onDataErrorResponse: ");
                handleError(error);
            }

            @Override
            public void onSuccess(OrdersResponse orders) {
                super.onSuccess(orders);
                List<BusOrder> busOrders = orders.getOrders();
                if (isViewAttached() && busOrders != null) {
                    getView().showHistoryCount(busOrders.size());
                }
            }
        });
    }

    /**
     * Patrol results are sent as a local broadcast rather than to the view. Failures use the same
     * show-once rule as queryCurrentOrders.
     */
    public void queryPatrolOrders(int orderType) {
        DriverRequestParams params = new DriverRequestParams();
        params.setDriverId(driver.getDriverId());
        params.setOrderType(orderType);
        DriverApiFactory.getApi(context).queryOrders(params, new ApiCallback<OrdersResponse>() {
            @Override
            public void onFailure(ApiException error) {
                // Unlike queryCurrentOrders, every status here, including "-10001" and "-10002",
                // goes through the repeat filter.
                if (!error.status.equals(lastErrorCode)) {
                    handleError(error);
                    Log.e(TAG, "patrolOrder onDataErrorResponse: ");
                    lastErrorCode = error.status;
                }

            }

            @Override
            public void onSuccess(OrdersResponse orders) {
                ArrayList<BusOrder> busOrders = (ArrayList<BusOrder>) orders.getOrders();
                // An empty result sends no broadcast, so receivers hear only when there are
                // orders; the list and driver travel in a Bundle under the "start.patrol.order"
                // extra.
                if (!busOrders.isEmpty()) {
                    Log.d(TAG, "********弹框页面：  得到数据 notification list size: " + busOrders.size());
                    Intent intent = new Intent("event.order.notification");
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("start.patrol.orderList", busOrders);
                    bundle.putParcelable("start.patrol.driver", driver);
                    intent.putExtra("start.patrol.order", bundle);
                    LocalBroadcaster.getInstance(context).sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Compares two lists as collections of (orderId, orderType) pairs, ignoring order. Different
     * sizes mean changed; otherwise each old order must match some new one. Old [(1,0),(2,0)]
     * against new [(2,0),(1,0)] gives false; against new [(1,0),(3,0)] gives true once (2,0)
     * reaches the last index unmatched. Two empty lists give false.
     */
    private boolean isOrderListChanged(List<BusOrder> oldList, List<BusOrder> newList) {
        int oldSize = oldList.size();
        int newSize = newList.size();
        if (oldSize != newSize) {
            return true;
        } else {
            for (BusOrder oldOrder : oldList) {
                // The last-index test comes after the match test, so a match on the final element
                // breaks out before being counted as missing.
                for (int i = 0; i < newList.size(); i++) {
                    if (oldOrder.getOrderId() == newList.get(i).getOrderId() &&
                            oldOrder.getOrderType() == newList.get(i).getOrderType()) {
                        break;
                    }
                    if (i == newList.size() - 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void attachView(OrderPanelPresenter presenter, Bundle savedState) {
        super.attachView(presenter, savedState);
    }


    /**
     * Settles state 0 or 2 from whether any type-0 order is still open; called on paths where the
     * driver is off duty.
     */
    private void queryProcessingOrder() {
        DriverRequestParams params = new DriverRequestParams();
        params.setDriverId(driver.getDriverId());
        params.setOrderType(0);
        DriverApiFactory.getApi(context).queryOrders(params, new ApiCallback<OrdersResponse>() {
            @Override
            public void onFailure(ApiException error) {
                Log.e(TAG, "checkOrderProcessing onDataErrorResponse: ");
                handleError(error);
            }

            @Override
            public void onSuccess(OrdersResponse orders) {
                updateWorkState(orders.getOrders().isEmpty());
            }
        });
    }

    public void stopWork() {
        // Without duty status or a bus there is nothing to stop, so the view is sent back to bus
        // selection.
        if (!driver.getWorkStatus() || bus == null) {
            if (isViewAttached()) {
                getView().showMessage(context.getResources().getString(R.string.cll_responsive_not_start_work_tip));
                getView().showBusSelection(area, bus);
            }
            return;
        }

        DriverRequestParams params = new DriverRequestParams();
        params.setDriverId(driver.getDriverId());
        params.setBusId(bus.getBusId());
        DriverApiFactory.getApi(context).stopWork(params, new ApiCallback<EmptyData>() {
            @Override
            public void onFailure(ApiException error) {
                Log.e(TAG, "stopWork onDataErrorResponse: ");
                handleError(error);
            }

            @Override
            public void onSuccess(EmptyData data) {
                // After stopping, the remaining orders decide whether the panel stays on the order
                // page (state 2) or returns to bus selection (state 0).
                driver.setWorkStatus(false);
                queryProcessingOrder();
                if (isViewAttached()) {
                    getView().showWorkStatus(driver.getWorkStatus());
                }
            }
        });
    }

    @Override
    public void toggleWork() {
        // Uses the area and bus currently held, which come from prepareWork, the cache or an
        // earlier startWork.
        if (driver.getWorkStatus()) {
            stopWork();
        } else {
            startWork(area, bus);
        }
    }

    @Override
    public void queryCurrentOrders() {

        DriverRequestParams params = new DriverRequestParams();
        params.setDriverId(driver.getDriverId());
        params.setOrderType(currentPage);
        DriverApiFactory.getApi(context).queryOrders(params, new ApiCallback<OrdersResponse>() {
            @Override
            public void onFailure(ApiException error) {
                // These two statuses are shown every time, bypassing the lastErrorCode filter; any
                // other status is shown once until a different status arrives.
                if ("-10001".equals(error.status) || "-10002".equals(error.status)) {
                    if (isViewAttached()) {
                        getView().showErrorMessage(error.message);
                    }
                } else {
                    if (!error.status.equals(lastErrorCode)) {
                        Log.e(TAG, "queryCurrentOrderData onDataErrorResponse: ");
                        handleError(error);
                        lastErrorCode = error.status;
                    }
                }
            }

            @Override
            public void onSuccess(OrdersResponse orders) {
                List<BusOrder> busOrders = orders.getOrders();
                Log.d(TAG, "######当前主页面：" + currentPage + "  得到数据大小: " + busOrders.size());
                // Only page 0 returns type-0 orders, so only it can update mapOrders and start
                // replanning.
                if (currentPage == 0) {
                    if (isOrderListChanged(mapOrders, busOrders)) {
                        mapOrders.clear();
                        mapOrders.addAll(busOrders);
                        Log.d(TAG, "刷新的排序: ");
                        refreshStations();
                    }
                }
                // directOrders always takes the newest page result; notifyOrderList then applies
                // the plan order if a route has been ready.
                directOrders.clear();
                directOrders.addAll(busOrders);
                Log.d(TAG, "直接的排序: ");
                notifyOrderList();
                // While off duty, page 0 results already tell whether orders remain; other pages
                // need a separate type-0 query to settle workState.
                if (!driver.getWorkStatus()) {
                    if (currentPage == 0) {
                        updateWorkState(orders.getOrders().isEmpty());
                    } else {
                        queryProcessingOrder();
                    }
                }

            }
        });

    }

    @Override
    public void openHistoryOrders() {
        //查看历史订单
        ResponsiveBusIntents.openHistoryOrder(context);
    }

    @Override
    public void onDestroy() {
        // Each resource is null-checked here because the timers and locator are only created in
        // launchIntent.
        super.onDestroy();
        if (orderTimer != null) {
            orderTimer.g();
        }
        if (patrolTimer != null) {
            patrolTimer.g();
        }
        if (locator != null) {
            locator.destroy();
        }
        if (locationReporter != null) {
            locationReporter.pauseTimer();
        }
        if (workStatusTimer != null) {
            workStatusTimer.g();
        }
    }


    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void setCurrentPage(int page) {
        currentPage = page;
    }

    @Override
    public void refreshList() {
        // Refreshes duty status and the current page's orders together; their callbacks run
        // independently, in whatever order the replies return.
        queryWorkStatus();
        queryCurrentOrders();
    }

    @Override
    public void recoverOrder(long orderId) {


        DriverRequestParams params = new DriverRequestParams();
        params.setDriverId(driver.getDriverId());
        params.setOrderId(orderId);
        DriverApiFactory.getApi(context).recoverOrder(params, new ApiCallback<EmptyData>() {
            @Override
            public void onFailure(ApiException error) {
                Log.e(TAG, "recoverOrder onDataErrorResponse: ");
                handleError(error);
            }

            @Override
            public void onSuccess(EmptyData data) {
                // needRefresh is cleared before the requery, so the updated list shows in server
                // order; refreshMapOrders then replans only if the map orders changed, which sets
                // it again.
                if (isViewAttached()) {
                    getView().showMessage(context.getResources().getString(R.string.cll_responsive_recovery_success_tip));
                    queryCurrentOrders();
                    needRefresh = false;
                    refreshMapOrders();
                }
            }
        });

    }

    /**
     * Rebuilds plannedStops from mapOrders. With no fix the plan stays empty and the view is not
     * told; with no orders the view gets a null route and the empty stop list. Otherwise each
     * order becomes a TripSegment with its start and end stops and type, and sortByDistance
     * continues asynchronously.
     */
    private void buildPlan() {
        plannedStops.clear();
        if (locator.getLastLocation() == null) {
            Log.d(TAG, "checkPrefectPlan:  没有GPS");
            return;
        }
        Log.d(TAG, "checkPrefectPlan:  有GPS");
        if (mapOrders.isEmpty()) {
            Log.d(TAG, "订单为空.isEmpty(): ");
            getView().showRouteStops(null, plannedStops);
            return;
        }

        requestStartTime = System.currentTimeMillis();
        List<TripSegment> tripSegments = new ArrayList<>();

        for (BusOrder next : mapOrders) {
            TripSegment tripSegment = new TripSegment(
                    next.getOrderId(),
                    next.toStartStopTarget(),
                    next.toEndStopTarget(),
                    next.getOrderType());
            tripSegments.add(tripSegment);
        }

        sortByDistance(tripSegments);

    }

    @Override
    public void queryUsableBuses(boolean showAreas, boolean showBuses, CharSequence licenseInput) {
        // The licence text, when present, is sent through the phone parameter.
        String license = null;
        // A blank or whitespace-only licence is sent as null.
        if (licenseInput != null && !TextUtils.isEmpty(licenseInput.toString().trim())) {
            license = licenseInput.toString();
        }
        DriverRequestParams params = new DriverRequestParams();
        params.setDriverId(driver.getDriverId());
        params.setCityId(driver.getCityId());
        params.setPhone(license);
        DriverApiFactory.getApi(context).queryUsableBuses(params, new ApiCallback<BusAndAreaList>() {
            @Override
            public void onFailure(ApiException error) {
                Log.e(TAG, "queryUsableBuses onDataErrorResponse: ");
                handleError(error);
            }

            @Override
            public void onSuccess(BusAndAreaList data) {
                if (isViewAttached() && data != null) {

                    getView().showBusList(data.getAreas(), data.getBuses());
                    // The area flag takes precedence; the bus list is checked only when areas were
                    // not requested. Both lists reach the view first in either case.
                    if (showAreas) {
                        if (data.getAreas() != null && !data.getAreas().isEmpty()) {
                            getView().showAreaList();
                        } else {
                            getView().showMessage(context.getResources().getString(R.string.cll_responsive_no_area_tip));
                        }
                    } else if (showBuses) {
                        if(data.getBuses() != null && !data.getBuses().isEmpty()){
                            getView().showLicenseList();
                        } else {
                            getView().showMessage(context.getResources().getString(R.string.cll_responsive_no_bus_tip));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showUserAgreement() {
        if (isViewAttached()) {
            getView().showMessage("等待配置中");
        }
    }

    @Override
    public void updateOrderStatus(long orderId, int status) {

        DriverRequestParams params = new DriverRequestParams();
        params.setDriverId(driver.getDriverId());
        params.setOrderId(orderId);
        params.setStatus(status);
        DriverApiFactory.getApi(context).updateOrderStatus(params, new ApiCallback<EmptyData>() {
            @Override
            public void onFailure(ApiException error) {
                Log.e(TAG, "orderOperation onDataErrorResponse: ");
                handleError(error);
            }

            @Override
            public void onSuccess(EmptyData data) {
                if (isViewAttached()) {
                    needRefresh = false;
                    queryCurrentOrders();
                    refreshMapOrders();
                }
            }
        });
    }

    @Override
    public void showOrderDetail(BusOrder order) {
        if (isViewAttached()) {
            // The map needs a current fix, so without one only a tip is shown.
            if (locator == null || locator.getLastLocation() == null) {
                getView().showMessage(context.getResources().getString(R.string.cll_responsive_no_gps_tip));
            } else {
                getView().openMap(driver, order, directOrders);
            }
        }

    }

    /**
     * Maps server statuses to view actions: "999" asks the driver to confirm exit, "-10001" goes
     * to the error-message display, "-10002" shows the code itself, and any other status shows the
     * server message. Nothing happens while the view is detached.
     */
    private void handleError(ApiException error) {
        if (isViewAttached()) {
            if ("999".equals(error.status)) {
                getView().confirmExit();
            } else if ("-10001".equals(error.status)) {
                getView().showErrorMessage(error.message);
            } else if ("-10002".equals(error.status)){
                getView().showMessage("-10002");
            } else {
                getView().showMessage(error.message);
                Log.d(TAG, "errorResponseMonitor: " + error.status + "   " + error.message);
            }
        }
    }

    /**
     * Picks the stop nearest the current location as the first stop, then lets pickNextStop chain
     * the rest. candidateStops holds GeoUtils.selectRoute of each segment in segment order, so
     * distance item i belongs to candidateStops.get(i).
     */
    private void sortByDistance(List<TripSegment> orders) {
        candidateStops.clear();

        for (TripSegment next : orders) {

            RouteStop routeStop = GeoUtils.selectRoute(next);
            candidateStops.add(routeStop);
        }

        RouteHelper.measureDistances(distanceQuery, distanceSearch, locator.getLastLocation(), candidateStops, new RouteHelper.DistanceCallback() {

            @Override
            public void onError(String errorMsg) {
                if (isViewAttached()) {
                    getView().showMessage(errorMsg);
                    Log.d(TAG, "高德获取最近的距离接口失败 onFailed: " + errorMsg);
                }
            }

            @Override
            public void onDistances(List<DistanceItem> distanceItems) {
                // Linear scan for the smallest distance; distances 800, 350, 600 give position 1.
                // An empty result leaves position 0.
                float minDistance = Float.MAX_VALUE;
                int position = 0;
                if (!distanceItems.isEmpty()) {
                    for (int i = 0; i < distanceItems.size(); i++) {
                        float distance = distanceItems.get(i).getDistance();
                        if (distance < minDistance) {
                            minDistance = distance;
                            position = i;
                        }
                    }
                }

                // the nearest stop opens the plan
                RouteStop minStop = candidateStops.get(position);
                // Only the first segment that touches the nearest stop is changed: if it starts
                // there it stays with count 1, and if it ends there it is removed because that
                // stop is already planned.
                for (TripSegment next : orders) {

                    if (next.getStart().equals(minStop)) {
                        next.setCount(1);
                        break;
                    } else if (next.getEnd().equals(minStop)) {
                        orders.remove(next);
                        break;
                    }
                }

                plannedStops.add(minStop);

                pickNextStop(minStop, orders);
                // The list is passed through GeoUtils.distinctByKey and then cut to its first
                // seven stops before the route request.
                GeoUtils.distinctByKey(plannedStops);

                if (plannedStops.size() > 7) {
                    plannedStops = plannedStops.subList(0, 7);
                }

                computeRoute();

            }
        });
    }

    /**
     * Builds the request string from stationCoords as id,lng,lat entries joined by ":". For
     * {5:"120.1,30.2", 8:"120.3,30.4"} it yields "5,120.1,30.2:8,120.3,30.4" in HashMap order once
     * the trailing separator is cut. With no stations nothing is sent and no plan is built. On
     * success distanceCache is replaced and buildPlan runs.
     */
    private void fetchStationDistances() {
        String ids = "";
        for (Map.Entry<Long, String> stopEntry : stationCoords.entrySet()) {
            ids += (stopEntry.getKey() + ",")
                    .concat(stopEntry.getValue().concat(":"));
        }
        if (!TextUtils.isEmpty(ids)) {
            ids = ids.substring(0, ids.length() - 1);
            DriverApiFactory.getApi(context).queryStationDistances(driver.getDriverId(), ids, new ApiCallback<StationDistanceResult>() {
                @Override
                public void onFailure(ApiException error) {
                    if (isViewAttached()) {
                        getView().showMessage(error.message);
                        Log.d(TAG, "获取林总距离接口失败: ");
                    }
                }

                @Override
                public void onSuccess(StationDistanceResult data) {
                    distanceCache = data.getStationDistanceMap();
                    buildPlan();
                }
            });
        }
    }

    /**
     * Greedy nearest-neighbour chain: from start, picks the segment whose stop has the smallest
     * cached distance, appends that stop and recurses. A missing key counts as unreachable unless
     * both stops share an id, which counts as 0. From stop 10 with 10:11=500 and 10:12=300 cached,
     * stop 12 wins. If no key matches, the first segment is used. Each call removes a segment or
     * drops its count from 2 to 1, so recursion ends once the list is empty.
     */
    private void pickNextStop(RouteStop start, List<TripSegment> orders) {
        if (orders.isEmpty()) return;

        TripSegment minSegment = orders.get(0);

        RouteStop newStart = GeoUtils.selectRoute(minSegment);

        double minDistance = Double.MAX_VALUE;
        for (TripSegment next : orders) {
            double sum = 0.0d;
            RouteStop end = GeoUtils.selectRoute(next);
            if (distanceCache.containsKey(start.getStopId() + ":" + end.getStopId())) {
                sum = distanceCache.get(start.getStopId() + ":" + end.getStopId());
            } else if (start.getStopId() != end.getStopId()) {
                sum = Double.MAX_VALUE;
            }

            // Strict less-than keeps the first of equal distances, and an unreachable sum never
            // replaces the initial choice.
            if (sum < minDistance) {
                minDistance = sum;
                newStart = end;
                minSegment = next;
            }

        }

        if (minSegment.getCount() == 2) {
            minSegment.setCount(1);
        } else {
            orders.remove(minSegment);
        }

        plannedStops.add(newStart);
        pickNextStop(newStart, orders);
    }

    /**
     * Polls the server's duty status and, when it differs from the local one, adopts the server
     * profile and reruns prepareWork with the server's current area and bus. Failures bypass
     * handleError, so only "999" and plain messages are handled.
     */
    private void queryWorkStatus() {
        DriverRequestParams params = new DriverRequestParams();
        params.setDriverId(driver.getDriverId());
        DriverApiFactory.getApi(context).getWorkStatus(params, new ApiCallback<CurrentDriverInfo>() {
            @Override
            public void onFailure(ApiException error) {
                Log.e(TAG, "getWorkStatus onDataErrorResponse: ");
                if (isViewAttached()) {
                    if ("999".equals(error.status)) {
                        getView().confirmExit();
                    } else {
                        getView().showMessage(error.message);
                        Log.d(TAG, "errorResponseMonitor: " + error.status + "   " + error.message);
                    }

                }
            }

            @Override
            public void onSuccess(CurrentDriverInfo data) {
                DriverProfile serverProfile = data.getUser();
                if (serverProfile.getWorkStatus() != driver.getWorkStatus()) {
                    driver = serverProfile;
                    prepareWork(data.getCurArea(), data.getCurBus());
                }

            }
        });
    }

    /**
     * The period comes from getInterval; both overrides query order types 4 and 5, whose results
     * go out as broadcasts. m is not called here; applyWorkingMode and onStart call it.
     */
    private void initPatrolTimer() {
        if (patrolTimer != null) {
            return;
        }

        patrolTimer = new dev.calnotia.android.toolbox.timer.a(TimeoutConfig.getInstance().getInterval()) {
            @Override
            protected void h(long millis) {
                super.h(millis);
            }

            @Override
            protected void j(long millis) {
                super.j(millis);

                queryPatrolOrders(4);
                queryPatrolOrders(5);
            }

            @Override
            protected void k(long millis) {
                super.k(millis);

                queryPatrolOrders(4);
                queryPatrolOrders(5);
            }
        };
    }

    /**
     * The period comes from getReadTimeout; both overrides poll the current page, and k also
     * rechecks open orders while in state 2.
     */
    private void initOrderTimer() {
        if (orderTimer != null) {
            return;
        }
        orderTimer = new dev.calnotia.android.toolbox.timer.a(TimeoutConfig.getInstance().getReadTimeout()) {
            @Override
            protected void h(long millis) {
                super.h(millis);
            }

            @Override
            protected void j(long millis) {
                super.j(millis);
                queryCurrentOrders();
            }

            @Override
            protected void k(long millis) {
                super.k(millis);
                queryCurrentOrders();
                if (workState == 2) {
                    queryProcessingOrder();
                }
            }
        };
    }

    /**
     * Unlike the other two timers, m is called on this one as soon as it is created.
     */
    private void initWorkStatusTimer() {
        if (workStatusTimer != null) {
            return;
        }
        workStatusTimer = new dev.calnotia.android.toolbox.timer.a(TimeoutConfig.getInstance().getReadTimeout()) {
            @Override
            protected void h(long millis) {
                super.h(millis);
            }

            @Override
            protected void j(long millis) {
                super.j(millis);
                queryWorkStatus();
            }

            @Override
            protected void k(long millis) {
                super.k(millis);
                queryWorkStatus();
            }
        };
        workStatusTimer.m();
    }

    /**
     * stationCoords is static and only grows, so it is shared by every presenter instance. The
     * server distance table is requested again only when an order brings a stop id not seen
     * before or this instance holds no distances yet. Otherwise the plan is rebuilt from the
     * cached distances.
     */
    private void refreshStations() {
        // Both stop ids of each order are checked, so one order can add zero, one or two entries.
        boolean hasAdded = false;
        for (BusOrder next : mapOrders) {
            long startStopId = next.getStartStopId();
            long endStopId = next.getEndStopId();
            if (!stationCoords.containsKey(startStopId)) {
                stationCoords.put(startStopId, next.getStartStopLng() + "," + next.getStartStopLat());
                hasAdded = true;
            }

            if (!stationCoords.containsKey(endStopId)) {
                stationCoords.put(endStopId, next.getEndStopLng() + "," + next.getEndStopLat());
                hasAdded = true;
            }
        }

        // The empty-cache test covers a new presenter that finds stationCoords already filled by
        // an earlier instance.
        if (hasAdded || distanceCache.isEmpty()) {
            Log.d(TAG, ": 有新的站点接入");
            fetchStationDistances();
        } else {
            Log.d(TAG, ": 没有有新的站点接入");
            buildPlan();
        }
    }

    /**
     * workState 0 means off duty with no open orders. 1 means on duty. 2 means off duty while
     * orders are still being processed. logout and the order timer branch on these values.
     */
    private void updateWorkState(boolean noOrders) {
        if (isViewAttached()) {
            getView().showWorkStatus(driver.getWorkStatus());
        }

        int state;
        if (noOrders) {
            state = 0;
            if (isViewAttached()) {
                getView().showBusSelection(area, bus);
            }
            // Passing false here is the only way applyWorkingMode calls g on orderTimer; with open
            // orders, true leaves that timer alone.
            applyWorkingMode(false);
        } else {
            state = 2;
            if (isViewAttached()) {
                getView().showOrderPage();
            }
            applyWorkingMode(true);
        }
        workState = state;
    }

    /**
     * The branch follows driver.getWorkStatus(), not onDuty. onDuty is only persisted together
     * with area and bus. The on-duty branch uses locator without a null check, so it must be set
     * before it runs.
     */
    private void applyWorkingMode(boolean onDuty) {
        if (driver.getWorkStatus()) {
            orderTimer.m();
            locator.startLocating();
            if (locationReporter != null) {
                locationReporter.resumeTimer();
            }
            patrolTimer.m();
        } else {
            // off duty with orders still open (state 2) the order timer polls them on
            if (!onDuty) {
                orderTimer.g();
            }
            if (locationReporter != null) {
                locationReporter.pauseTimer();
            }

        }

        // The current fields are saved on every call, whichever branch ran.
        driverStore.saveAreaAndBus(area, bus, onDuty);
    }

    /**
     * With needRefresh set, orders that have a planned stop are moved to the end of directOrders
     * in plan order. For directOrders [A,B,C] and planned order ids [C,A], tempList becomes [C,A]
     * and the list ends as [B,C,A].
     */
    private void notifyOrderList() {
        if (needRefresh) {
            List<BusOrder> tempList = new ArrayList<>();
            for (int i = 0; i < plannedStops.size(); i++) {
                long orderId = plannedStops.get(i).getOrderId();
                Iterator<BusOrder> iterator = directOrders.iterator();
                while (iterator.hasNext()) {
                    BusOrder next = iterator.next();
                    // An order whose second stop also appears in the plan is found only once,
                    // since the first match already removed it, so each order moves at its first
                    // planned stop.
                    if (orderId == next.getOrderId()) {
                        tempList.add(next);
                        iterator.remove();
                        break;
                    }
                }
            }
            // Orders without a planned stop stay in front in server order; planned ones follow.
            directOrders.addAll(tempList);
        }
        if (isViewAttached()) {
            getView().showOrderList(directOrders, currentPage);
        }
    }


}
