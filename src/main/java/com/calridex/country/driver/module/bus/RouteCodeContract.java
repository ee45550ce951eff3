/*
 * Presenter contract that fills a RouteCodeView from an Intent.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;

import dev.calnotia.chelaile.support.presenter.Presenter;

public interface RouteCodeContract extends Presenter<RouteCodeView> {
    void handleIntent(Intent intent);
}
