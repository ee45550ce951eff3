/*
 * Declares a presenter bound to a BusListView, listing the actions a line screen can ask of it:
 * empty, list, detail and error states, refresh control, create, delete, save and select by
 * position, pickers for plate, line and time, and Intent-based setup.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;

import dev.calnotia.chelaile.support.presenter.Presenter;

public interface LineManagerView extends Presenter<BusListView> {
    void showEmpty();

    void showRefreshing();

    void hideRefreshing();

    void showCreate();

    void showDetail();

    void showList();

    void onPosition(int position);

    void showDeleting();

    void showSaving();

    void showDeleted();

    void showPlatePicker();

    void onDeleteAt(int position);

    void showDialog();

    void onSelectAt(int position);

    void initFromIntent(Intent intent);

    void onLoadStart();

    void showLinePicker();

    void loadDriverDetail();

    void showEmptyHint();

    void onSaved(int position);

    void showError();

    void refreshList();

    void loadPlatesAndLines();

    void showSavedHint();

    void showTimePicker();

}
