/*
 * Reads the name extra with BusIntents.getName and passes it to the view's showMessage. The
 * constructor ignores its context.
 */
package com.calridex.country.driver.module.bus;

import android.content.Context;
import android.content.Intent;

import dev.calnotia.chelaile.support.presenter.BasePresenter;

public class RouteNamePresenter extends BasePresenter<BusNoticeView> implements BusIntentHandler{



    public RouteNamePresenter(Context context) {

    }




    @Override
    public void initFromIntent(Intent intent) {
        String extra = BusIntents.getName(intent);
        getView().showMessage(extra);
    }
}
