/*
 * Display side of the line detail screen: title, station names, via count, hour texts, route type,
 * save button state, and a choice between two layouts.
 */
package com.calridex.country.driver.module.bus;

import dev.calnotia.chelaile.support.presenter.MvpView;

public interface LineDetailView extends MvpView {

    void setTitle(String title);

    void setStartStation(String station);

    void setEndStation(String station);

    void setStationCountText(String stationCountText);

    void showCityLayout();

    void setLineStartText(String lineStart);

    void setLineEndText(String lineEnd);

    void setRouteType(String routeType);

    void setSaveEnabled(boolean enabled);

    void showRouteTypeLayout();

}
