package com.calridex.country.driver.responsiveBus.panelHost;

import android.content.Intent;

import com.calridex.country.driver.api.model.AreaInfo;
import com.calridex.country.driver.api.model.BusInfo;
import com.calridex.country.driver.api.model.BusOrder;

import dev.calnotia.chelaile.support.presenter.Presenter;

/**
 * The panel view contract. showCountdown takes a count of seconds, and getSelectedCount reports
 * how many rows are currently selected.
 */
public interface OrderPanelView extends Presenter<OrderPanelPresenter> {

    void showEmpty();

    void launchIntent(Intent intent);

    void showToast(String message);

    void dismissDialog();

    void showBusInfo(AreaInfo areaInfo, BusInfo busInfo);

    void refreshList();

    void setPassengerCount(int countNum);

    void showCountdown(long second);

    void showOrderDetail(BusOrder busOrderList);

    void updateTravelTime(long orderId, int travelTime);

    int getSelectedCount();

    void showLoading();

    void hideLoading();

    void showNetworkError();

    void showConfirmDialog(boolean isPassenger, boolean isXnByno, CharSequence errMsg);

    void finishPage();
}
