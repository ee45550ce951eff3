/*
 * Display side of the line list: title, lines, loading, empty and error states, messages, closing
 * the page, and a canMoveItem query.
 */
package com.calridex.country.driver.module.bus;

import com.calridex.country.driver.api.model.Line;

import dev.calnotia.chelaile.support.presenter.MvpView;

import java.util.List;

public interface LineListView extends MvpView {

    void showTitle(String title);

    void showError(String errorToast);

    void showLoading();

    void showEmptyState();

    void refreshList();

    void hideLoading();

    boolean canMoveItem(int fromPosition, int toPosition);

    void showMessage(String message);

    void finishPage();

    void showLines(List<Line> lines);
}
