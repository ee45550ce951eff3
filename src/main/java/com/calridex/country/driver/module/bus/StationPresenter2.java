package com.calridex.country.driver.module.bus;

import dev.calnotia.chelaile.support.presenter.Presenter;

/**
 * Presenter for the paged list of promotion records.
 */
public interface StationPresenter2 extends Presenter<StationView> {

    /**
     * Loads the first page.
     */
    void loadRecords();

    /**
     * Loads the next page.
     */
    void loadMoreRecords();

    /**
     * Opens the invitation rule page.
     */
    void closePage();
}
