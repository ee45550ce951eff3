/*
 * Declares the screen-side callbacks of the order panel. It extends MvpView, so a presenter pushes
 * driver info, work status, route stops, bus choices, order lists and messages to the screen
 * through it, and asks the screen to open the map or other pages or to close.
 */
package com.calridex.country.driver.responsiveBus.panelHost;

import com.calridex.country.driver.api.model.AreaInfo;
import com.calridex.country.driver.api.model.BusInfo;
import com.calridex.country.driver.api.model.BusOrder;
import com.calridex.country.driver.api.model.DriverProfile;
import com.calridex.country.driver.api.model.RouteStop;
import com.calridex.country.driver.geo.GeoPoint;

import dev.calnotia.chelaile.support.presenter.MvpView;

import java.util.List;

public interface OrderPanelPresenter extends MvpView {

    void showWorkStatus(boolean working);

    void showDriverInfo(DriverProfile driverInfo);

    /**
     * Passes the full order list along with the tapped order, so the map gets both the one that
     * was chosen and the rest.
     */
    void openMap(DriverProfile driverInfo, BusOrder clickedOrder, List<BusOrder> orders);

    void showRouteStops(List<GeoPoint> route, List<RouteStop> stops);

    void confirmExit();

    void showErrorMessage(String errMsg);

    void showBusList(List<AreaInfo> areas, List<BusInfo> buses);

    void showHistoryCount(int count);

    void showMessage(String msg);

    void showLicenseList();

    void showBusSelection(AreaInfo areaInfo, BusInfo busInfo);

    /**
     * Hands over the orders of the current page together with that page's tab index.
     */
    void showOrderList(List<BusOrder> orders, int page);

    void showOrderPage();

    void closePage();

    void showAreaList();
}
