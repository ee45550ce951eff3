/*
 * Reads the color extra from an incoming intent through BusIntents and passes it to the view,
 * calling getView() without an attach check.
 */
package com.calridex.country.driver.module.bus;

import android.content.Context;
import android.content.Intent;

import dev.calnotia.chelaile.support.presenter.BasePresenter;

public class BusColorPresenter extends BasePresenter<BusColorView> implements BusView {

    public BusColorPresenter(Context context) {
    }

    @Override
    public void handleIntent(Intent intent) {
        String color = BusIntents.getColor(intent);
        getView().setColor(color);
    }

}
