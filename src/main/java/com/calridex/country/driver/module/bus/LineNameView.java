/*
 * Page contract for naming a type -1 driver's line. The presenter reads the two typed names and
 * the notice from it, and the save reply reaches it through SaveView.
 */
package com.calridex.country.driver.module.bus;

import dev.calnotia.chelaile.support.presenter.MvpView;

/**
 * View for saving a line of a type -1 driver: start and end names and the line's notice.
 */
public interface LineNameView extends MvpView, LineSaveCallback.SaveView {

    void showLoading();

    /**
     * The text of the notice field.
     */
    String getLineName();

    String getStartStation();

    String getEndStation();

    void setRemark(String remark);

    void setStartStation(String start);

    void setEndStation(String end);
}
