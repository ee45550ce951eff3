/*
 * Page contract for confirming a scheduled driver's line. The presenter fills its three texts, and
 * the save reply reaches it through SaveView.
 */
package com.calridex.country.driver.module.bus;

import dev.calnotia.chelaile.support.presenter.MvpView;

/**
 * View for saving a line of a scheduled driver: line name, middle stations and first and last
 * times.
 */
public interface RouteView extends MvpView, LineSaveCallback.SaveView {

    void showLoading();

    void setLineName(String name);

    void setMiddleStations(String stations);

    /**
     * Shows the first and last departure times.
     */
    void setRouteHeader(String text);

}
