/*
 * Contract for the navigation screen's presenter: load the launch data, apply pushed order updates
 * and report the driver's confirmation.
 */
package com.calridex.country.driver.responsiveBus.map;

import android.content.Intent;

import com.calridex.country.driver.api.model.BusOrder;
import dev.calnotia.chelaile.support.presenter.Presenter;

public interface ResponsiveBusMapPresenter extends Presenter<ResponsiveBusMapView> {
    void handleIntent(Intent intent);

    void onOrderChanged(BusOrder event);

    void onConfirmClick();
}
