/*
 * Presenter contract that StationActivity drives: init with the Intent, loadData, activity
 * results, back, save, add-station and header clicks.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;

import dev.calnotia.chelaile.support.presenter.Presenter;

public interface StationPresenter extends Presenter<StationListView> {

    void init(Intent intent);

    void loadData();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBack();

    void onSave();

    void onAddStation();

    void onCompleteHeader();

}
