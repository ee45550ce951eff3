/*
 * Display side of the station list; the presenter reads and edits the working stations through
 * getStationAdapter and asks the view to add, message, warn or close.
 */
package com.calridex.country.driver.module.bus;

import com.calridex.country.driver.api.model.Station;
import com.calridex.country.driver.module.bus.adapter.StationListAdapter;

import dev.calnotia.chelaile.support.presenter.MvpView;

import java.util.List;

public interface StationListView extends MvpView {

    StationListAdapter getStationAdapter();

    void showStations(List<Station> stations);

    void setEditButtonText(String text);

    void addStation(Station station);

    void finishWithStations();

    void showUnsavedChanges();

    void showMessage(String message);

}
