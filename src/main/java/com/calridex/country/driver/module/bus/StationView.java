/*
 * Page contract the promotion record presenter drives. One of loading, error, empty or list shows
 * at a time; the first page fills the list and later pages append while loading more is switched
 * on.
 */
package com.calridex.country.driver.module.bus;

import com.calridex.country.driver.api.model.PaymentRecord;

import dev.calnotia.chelaile.support.presenter.MvpView;

import java.util.List;

/**
 * View for the paged list of promotion records.
 */
public interface StationView extends MvpView {

    /**
     * Turns loading of further pages on or off.
     */
    void setLoadMoreEnabled(boolean enabled);

    void showLoading();

    /**
     * Shows the error page with the message.
     */
    void showErrorPage(String message);

    void showEmptyView();

    /**
     * Shows the first page, replacing any earlier rows.
     */
    void showFirstStations(List<PaymentRecord> records);

    /**
     * Appends a further page.
     */
    void showSecondStations(List<PaymentRecord> records);

    /**
     * The activity shows this as a toast, the same as showMessage.
     */
    void showTitle(String message);

    void showMessage(String message);
}
