/*
 * Presenter contract for a paged record list: load first page, then next.
 */
package com.calridex.country.driver.module.user;

import dev.calnotia.chelaile.support.presenter.Presenter;

public interface RecordListPresenter extends Presenter<RecordListView> {
    void loadFirstPage();
    void loadNextPage();
}
