/*
 * Lists the display callbacks a presenter can invoke on a bus-list screen: progress and dialog
 * states, empty and error states, single text fields such as code, plate, depot and route, and
 * pickers fed with lists.
 */
package com.calridex.country.driver.module.bus;

import java.util.List;

import com.calridex.country.driver.api.model.BusInfo3;
import com.calridex.country.driver.api.model.BusLine;
import com.calridex.country.driver.api.model.BusTimeItem;
import com.calridex.country.driver.api.model.DriverRole;

import dev.calnotia.chelaile.support.presenter.MvpView;

public interface BusListView extends MvpView {
    void showLoadingDialog();

    void showSaving();

    void showError();

    void hideDialog();

    void refreshList();

    void showEmptyBuses();

    void showEmpty();

    void showCode(String code);

    void showDrivers(List<DriverRole> result);

    void showNumber(String s);

    void showBusName(String name);

    void showPlate(String plate);

    void showDepot(String depot);

    /**
     * Takes the list together with a position index into it; BusSessionUtils.findBusIndex yields
     * such an index for a List<BusInfo3>, or -1 when the saved bus is absent.
     */
    void showLines(List<BusInfo3> plates, int position);

    void showTeams(List<BusLine> teams, int position);

    void showStations(List<BusTimeItem> times, int position);

    void onReady();

    void showSaved();

    void showDeleted();

    void showDetail();

    void showRoute(String route);

    void showDialog();

    void showLoading();

    void showMessage(String message);

    void showTitle(String title);

    void showRefreshing();

    void showOwner(String owner);

    void showDate(String date);

    void showDeleting();

    void showStatus(String status);

    void showNote(String note);
}
