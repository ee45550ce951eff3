/*
 * Shows the plate and receives the outcome of a plate update.
 */
package com.calridex.country.driver.module.user;

public interface VehicleView extends dev.calnotia.chelaile.support.presenter.MvpView {
    void showPlate(String plate);

    void showPlateError(String message);
    void onPlateUpdated();
}
