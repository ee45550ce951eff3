/*
 * Presenter contract for a LineDetailView: it takes the start Intent, loads data, handles station,
 * via-station and time edits, index selection and activity results, and moves on through next.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;

import dev.calnotia.chelaile.support.presenter.Presenter;

public interface RouteEditPresenter extends Presenter<LineDetailView> {

    void onStartStationClick();

    void onEndStationClick();

    void onSelectIndex(int position);

    void onLineStartChanged(String time);

    void init(Intent intent);

    void loadData();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onViaStationsClick();

    void next();

    int getSelectedIndex();

    void onLineEndChanged(String time);
}
