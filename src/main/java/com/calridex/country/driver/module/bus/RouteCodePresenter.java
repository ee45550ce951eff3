/*
 * Reads the number extra with BusIntents.getNumber and shows it through the view's showRouteCode.
 * The context argument is not kept.
 */
package com.calridex.country.driver.module.bus;

import android.content.Context;
import android.content.Intent;

import dev.calnotia.chelaile.support.presenter.BasePresenter;

public class RouteCodePresenter extends BasePresenter<RouteCodeView> implements RouteCodeContract {


    public RouteCodePresenter(Context context) {

    }

    @Override
    public void handleIntent(Intent intent) {
        String extra = BusIntents.getNumber(intent);
        getView().showRouteCode(extra);
    }
}
