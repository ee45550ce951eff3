/*
 * Presenter interface bound to a BusColorView that also receives an Intent through handleIntent.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;

import dev.calnotia.chelaile.support.presenter.Presenter;

public interface BusView extends Presenter<BusColorView> {

    void handleIntent(Intent intent);
}
