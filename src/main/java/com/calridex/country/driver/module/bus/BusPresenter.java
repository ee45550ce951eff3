/*
 * Declares the calls the start-bus page makes on its presenter. The page must forward
 * onActivityResult so chosen lines and buses can come back.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;

import dev.calnotia.chelaile.support.presenter.Presenter;

/**
 * Presenter for the start-bus page of drivers of type -1.
 */
public interface BusPresenter extends Presenter<BusView2> {

    /**
     * Loads the default line and the default bus.
     */
    void loadBusInfo();

    /**
     * Opens the line list to choose another line.
     */
    void chooseLine();

    /**
     * Opens the bus list to choose another bus.
     */
    void chooseBus();

    void startBus();

    /**
     * Without this forwarding, the choices made after chooseLine and chooseBus never reach the
     * presenter.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
