/*
 * Declares a view that can display one message string.
 */
package com.calridex.country.driver.module.bus;

import dev.calnotia.chelaile.support.presenter.MvpView;

public interface BusNoticeView extends MvpView {

    /** Show the message text. */
    void showMessage(String message);
}
