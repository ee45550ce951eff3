package com.calridex.country.driver.module.bus;

import dev.calnotia.chelaile.support.presenter.Presenter;

/**
 * Presenter for the station search page.
 */
public interface SearchPresenter extends Presenter<SearchView> {

    /**
     * Searches and tells the user about an empty keyword, a failure or no result.
     */
    void searchStations(String keyword);

    /**
     * Searches while typing; failures and empty results are not reported.
     */
    void searchStationsQuietly(String keyword);
}
