/*
 * Decides which order's stop the driver should navigate to and reports the driver's confirmation
 * to the server. handleIntent loads the driver, the current order and the order list from the
 * launch intent, then calls refreshRoute. refreshRoute derives the pickup or drop-off destination
 * and asks the view to show the confirm text and draw the route. onOrderChanged keeps the order
 * list in step with pushed updates and may switch to the order whose stop is nearest the last
 * location. onConfirmClick sends the new status and closes the page on success.
 */
package com.calridex.country.driver.responsiveBus.map;

import android.content.Context;
import android.content.Intent;

import com.amap.api.services.route.DistanceItem;
import com.amap.api.services.route.DistanceSearch;
import com.calridex.country.driver.api.model.BusOrder;
import com.calridex.country.driver.api.model.DriverProfile;
import com.calridex.country.driver.api.model.RouteStop;
import com.calridex.country.driver.api2.DriverApiFactory;
import com.calridex.country.driver.api2.DriverRequestParams;
import com.calridex.country.driver.geo.GeoPoint;
import com.calridex.country.driver.nav.ResponsiveBusIntents;
import com.calridex.country.driver.location2.LocationManager2;
import com.calridex.country.driver.route.RouteHelper;
import com.calridex.country.driver.timeout.TimeoutConfig;
import com.calridex.driver.standard.R;

import dev.calnotia.chelaile.support.log.Logger;
import dev.calnotia.chelaile.support.presenter.BasePresenter;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import app.net.response.EmptyData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResponsiveBusMapPresenterImpl extends BasePresenter<ResponsiveBusMapView> implements ResponsiveBusMapPresenter {

    /**
     * Used for string resources, the distance search and the order API.
     */
    private Context context;
    private BusOrder currentOrder;
    private DriverProfile driver;
    private List<BusOrder> orders = new ArrayList<>();
    private List<RouteStop> routePoints = new ArrayList<>();
    private GeoPoint destination;
    /**
     * True when the current order is a pickup. refreshRoute sets it, and onConfirmClick reads it
     * to pick the status.
     */
    private boolean isBoarding;
    /**
     * The query and search objects are created once and reused for each nearest-stop lookup.
     */
    private DistanceSearch.DistanceQuery distanceQuery;
    private DistanceSearch distanceSearch;
    private LocationManager2 locationHelper;
    private static final String TAG = "busdev" + ResponsiveBusMapPresenterImpl.class.getSimpleName();

    public ResponsiveBusMapPresenterImpl(Context context) {
        this.context = context;
        distanceQuery = new DistanceSearch.DistanceQuery();
        distanceSearch = new DistanceSearch(context);
        locationHelper = LocationManager2.getInstance(context);
    }

    /**
     * Requires currentOrder to be set. Order type 1 (aboard) goes to the end stop; every other type
     * (2 waiting, or a new order 4 just accepted) is a pickup at the start stop.
     */
    private void refreshRoute() {
        isBoarding = currentOrder.getOrderType() != 1;

        destination = isBoarding ? new GeoPoint("gcj", currentOrder.getStartStopLng(), currentOrder.getStartStopLat())
                : new GeoPoint("gcj", currentOrder.getEndStopLng(), currentOrder.getEndStopLat());

        // With no view attached nothing is shown. With no last location the confirm text is
        // updated but no route is drawn. destination and isBoarding are updated in every case.
        if (isViewAttached()) {
            getView().showConfirmText(currentOrder.getUserPhone(), isBoarding);
            if (locationHelper.getLastLocation() != null) {
                getView().drawRoute(locationHelper.getLastLocation(), destination);
            }
        }
    }

    public void findNearestStation() {
        // routePoints is rebuilt so that index i holds the target stop of the order at index i:
        // the end stop for an aboard order, the start stop otherwise.
        routePoints.clear();
        for (BusOrder item : orders) {
            routePoints.add(item.getOrderType() != 1 ? item.toStartStopTarget() : item.toEndStopTarget());
        }
        if (locationHelper.getLastLocation() != null) {
            RouteHelper.measureDistances(distanceQuery, distanceSearch, locationHelper.getLastLocation(), routePoints, new RouteHelper.DistanceCallback() {
                @Override
                public void onError(String msg) {
                    if (isViewAttached()) {
                        getView().showError(msg);
                        Logger.debug(TAG, "高德获取最近的距离接口失败 onFailed: " + msg);
                    }
                }

                @Override
                public void onDistances(List<DistanceItem> distanceItems) {
                    // Picks the smallest distance, taking result i to belong to the order at index
                    // i. Ties keep the earlier index because the comparison is strict: distances
                    // 300, 120, 120 select index 1. An empty result changes nothing.
                    if (!distanceItems.isEmpty()) {
                        int targetIndex = 0;
                        float distance = Float.MAX_VALUE;
                        for (int i = 0; i < distanceItems.size(); i++) {
                            float temp = distanceItems.get(i).getDistance();
                            if (temp < distance) {
                                distance = temp;
                                targetIndex = i;
                            }
                        }
                        // Only a different nearest order triggers the spoken tip, the switch and a
                        // new route; if the current order is already nearest, nothing changes.
                        if (orders.get(targetIndex).getOrderId() != currentOrder.getOrderId()) {
                            if (isViewAttached()) {
                                getView().showRerouteTip(context.getResources().getString(R.string.cll_responsive_bus_notification_reroute_find_new_recent));
                            }
                            currentOrder = orders.get(targetIndex);
                            refreshRoute();
                        }
                    }
                }
            });
        } else {
            // Without a last location no distances are requested, and only an error is shown.
            getView().showError(context.getResources().getString(R.string.cll_responsive_no_gps_tip));

        }
    }

    @Override
    public void handleIntent(Intent intent) {
        driver = ResponsiveBusIntents.getDriverExtra(intent);
        currentOrder = ResponsiveBusIntents.getOrderExtra(intent);
        orders = ResponsiveBusIntents.getOrderListExtra(intent);

        // refreshRoute dereferences currentOrder, so the intent must carry an order.
        refreshRoute();
    }

    @Override
    public void onOrderChanged(BusOrder event) {
        // Type 5 removes an order. If it is the current order, the page is asked to close, and the
        // first list entry with the same id is dropped.
        if (event.getOrderType() == 5) {
            long toDeleteId = event.getOrderId();
            if (toDeleteId == currentOrder.getOrderId()) {
                getView().finishPage();
            }

            for (Iterator<BusOrder> iterator = orders.iterator(); iterator.hasNext(); ) {
                long itemOrderId = iterator.next().getOrderId();
                if (toDeleteId == itemOrderId) {
                    iterator.remove();
                    break;
                }

            }
        } else if (event.getOrderType() == 4) {
            // Type 4 adds the new order to the list, and the configured maximum retry count
            // decides what follows. 1 shows the exit dialog, 3 does nothing, and any other value
            // runs the nearest-stop search, which may switch to the new order. Other order types
            // are ignored.
            orders.add(event);
            switch (TimeoutConfig.getInstance().getMaxRetry()) {
                case 1:
                    if (isViewAttached()) {
                        getView().showExitDialog();
                    }
                    break;
                case 3:
                    Logger.debug(TAG, "没有操作: ");
                    break;
                default:
                    findNearestStation();
            }
        }
    }

    @Override
    public void onConfirmClick() {
        DriverRequestParams params = new DriverRequestParams();
        params.setDriverId(driver.getDriverId());
        params.setOrderId(currentOrder.getOrderId());
        // The status depends on isBoarding from the last refreshRoute: 4 for a pickup, 6 for a
        // drop-off. handleIntent must already have loaded driver and currentOrder.
        params.setStatus(isBoarding ? 4 : 6);
        DriverApiFactory.getApi(context).updateOrderStatus(params, new ApiCallback<EmptyData>() {
            @Override
            public void onFailure(ApiException e) {
                // On failure the server message is shown and the page stays open.
                if (isViewAttached()) {
                    getView().showToast(e.message);
                }
            }

            @Override
            public void onSuccess(EmptyData data) {
                if (isViewAttached()) {
                    getView().finishPage();
                }
            }
        });
    }

}
