/*
 * Declares the presenter-side actions of the order panel. It extends
 * Presenter<OrderPanelPresenter>, so the screen calls these methods to start or toggle work, query
 * orders, buses and history counts, change order status and log out, and results come back through
 * the OrderPanelPresenter callbacks.
 */
package com.calridex.country.driver.responsiveBus.panelHost;

import android.content.Intent;

import com.calridex.country.driver.api.model.AreaInfo;
import com.calridex.country.driver.api.model.BusInfo;
import com.calridex.country.driver.api.model.BusOrder;

import dev.calnotia.chelaile.support.presenter.Presenter;

/**
 * The panel view contract. recoverOrder takes an order id, and getCurrentPage reports the
 * selected order tab.
 */
public interface OrderPanelView extends Presenter<OrderPanelPresenter> {

    void refreshMapOrders();

    void launchIntent(Intent intent);

    void queryHistoryCount(String date);

    void logout();

    void startWork(AreaInfo areaInfo, BusInfo busInfo);

    void refreshList();

    void setCurrentPage(int page);

    void recoverOrder(long orderId);

    void showOrderDetail(BusOrder order);

    void updateOrderStatus(long orderId, int status);

    int getCurrentPage();

    void toggleWork();

    void queryCurrentOrders();

    void openHistoryOrders();

    void queryUsableBuses(boolean showAreas, boolean showBuses, CharSequence licenseInput);

    void showUserAgreement();
}
