/*
 * handleIntent must run first, since showRouteInfo and submitRoute both work on the line it reads.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;

import dev.calnotia.chelaile.support.presenter.Presenter;

/**
 * Presenter for saving a line of a scheduled driver.
 */
public interface RoutePresenter extends Presenter<RouteView> {

    void handleIntent(Intent intent);

    void showRouteInfo();

    void submitRoute();
}
