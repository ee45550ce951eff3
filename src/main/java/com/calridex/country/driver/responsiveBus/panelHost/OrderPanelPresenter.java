package com.calridex.country.driver.responsiveBus.panelHost;

import com.calridex.country.driver.api.model.AreaInfo;
import com.calridex.country.driver.api.model.BusInfo;
import com.calridex.country.driver.api.model.BusOrder;
import com.calridex.country.driver.api.model.DriverProfile;
import com.calridex.country.driver.api.model.RouteStop;
import com.calridex.country.driver.geo.GeoPoint;

import dev.calnotia.chelaile.support.presenter.MvpView;

import java.util.List;

/**
 * Callbacks the order panel uses to push data and status into the screen.
 */
public interface OrderPanelPresenter extends MvpView {

    void setRefreshing(boolean show);

    void showDriverInfo(DriverProfile driverInfo);

    /**
     * Gives the driver profile, one separate order, and the remaining orders as a list.
     */
    void showPassengerGroup(DriverProfile driverInfo, BusOrder getInitiative, List<BusOrder> getInactive);

    void showRouteStops(List<GeoPoint> routeInfo, List<RouteStop> stops);

    void confirmExit();

    void showErrorMessage(String errMsg);

    void showBusList(List<AreaInfo> siteList, List<BusInfo> firstLineRegionVOList);

    void showRouteStatus(int status);

    void showMessage(String msg);

    void clearOrders();

    void showBusDetail(AreaInfo areaInfo, BusInfo busInfo);

    /**
     * Hands over the passenger orders together with an out-of-scope flag value as received.
     */
    void showPassengers(List<BusOrder> busOrderList, int busEntOutScope);

    void showLoadingView();

    void onRefreshComplete();

    void onLoadError();
}
