/*
 * Declares a presenter bound to a BusNoticeView that sets itself up from an activity Intent.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;

import dev.calnotia.chelaile.support.presenter.Presenter;

/** Handle activity intent. */
public interface BusIntentHandler extends Presenter<BusNoticeView> {
    void initFromIntent(Intent intent);
}
