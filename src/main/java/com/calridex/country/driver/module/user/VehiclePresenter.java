/*
 * Declares loading the shown plate and submitting a new one.
 */
package com.calridex.country.driver.module.user;

public interface VehiclePresenter extends dev.calnotia.chelaile.support.presenter.Presenter<VehicleView> {
    void loadVehicleInfo();

    void updatePlate(String plate);
}
