/*
 * Presenter contract for a LineNameView that reads an intent, validates input and shows line
 * information.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;

import dev.calnotia.chelaile.support.presenter.Presenter;

public interface StartBusPresenter extends Presenter<LineNameView> {
    void handleIntent(Intent intent);

    void validateInput();

    void showLineInfo();
}
