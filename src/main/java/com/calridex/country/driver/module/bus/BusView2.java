/*
 * Every method is a command from the presenter. For a chosen line it calls resetLineList, then
 * setLineName, setStationList and setRemark; for no line it calls clearLineInfo alone.
 */
package com.calridex.country.driver.module.bus;

import dev.calnotia.chelaile.support.presenter.MvpView;

import java.util.List;

/**
 * View for the start-bus page: the chosen line with its stations and notice, the chosen bus, and
 * the start state.
 */
public interface BusView2 extends MvpView {

    void showLoadingPage();

    void showErrorMessage(String message);

    void showBusName(String busName);

    void setLineName(String name);

    void setStationList(List<String> stations);

    void setRemark(String remark);

    /**
     * Shows the line part for a chosen line.
     */
    void resetLineList();

    /**
     * Shows the no-line state.
     */
    void clearLineInfo();

    /**
     * Called after every line or bus update, with true only when both are chosen.
     */
    void setStartEnabled(boolean enabled);

    void showStarting();

    void hideStarting();

    /**
     * Shows every error of the start flow: a missing line or bus, a failed request, or a departure
     * id of 0.
     */
    void showStartError(String message);
}
