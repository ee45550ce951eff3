/*
 * View contract through which a presenter pushes one color string.
 */
package com.calridex.country.driver.module.bus;

import dev.calnotia.chelaile.support.presenter.MvpView;

public interface BusColorView extends MvpView {

    void setColor(String color);

}
