/*
 * Screen that displays a route code string.
 */
package com.calridex.country.driver.module.bus;

import dev.calnotia.chelaile.support.presenter.MvpView;

public interface RouteCodeView extends MvpView {
    void showRouteCode(String routeCode);
}
