/*
 * View contract for the record list: hide loading, show record items or an empty state.
 */
package com.calridex.country.driver.module.user;

import java.util.List;

import app.net.response.ApiException;
import com.calridex.country.driver.api.model.RecordItem;
import dev.calnotia.chelaile.support.presenter.MvpView;
import dev.calnotia.chelaile.support.widget.Binder2;

public interface RecordListView extends MvpView,
        Binder2<List<RecordItem>, ApiException> {

    void hideLoading();
    void showRecords(List<RecordItem> items);
    void showEmpty();
}
