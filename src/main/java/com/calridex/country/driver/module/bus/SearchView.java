/*
 * Search page contract: results replace what is shown, and showError carries both input messages
 * and request messages.
 */
package com.calridex.country.driver.module.bus;

import com.calridex.country.driver.api.model.Station;

import dev.calnotia.chelaile.support.presenter.MvpView;

import java.util.List;

/**
 * View for the station search page.
 */
public interface SearchView extends MvpView {

    void showError(String msg);

    void showSearchResults(List<Station> stations);
}
