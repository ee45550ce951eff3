/*
 * Declares the operations a bus-list screen drives on its presenter: choosing or opening a bus,
 * creating, submitting and deleting buses, loading and refreshing the list, and reporting the
 * title, mode and back-press result.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;

import com.calridex.country.driver.api.model.BusInfo2;

import dev.calnotia.chelaile.support.presenter.Presenter;

public interface BusManagerPresenter extends Presenter<BusManagerView> {
    // 点选
    void onBusSelected(int position, BusInfo2 busInfo, boolean isChecked);

    // 显示车辆详情
    void showBus(BusInfo2 busInfo, int position);

    // 创建车辆
    void openBusCreate();

    void initFromIntent(Intent intent);

    //标题
    String getTitle();

    void onBack();

    // 提交车辆信息
    void submitBus(BusInfo2 item, int position);

    // 加载车辆信息
    void loadBuses();

    // 重新刷新
    void onRefresh(Intent intent);

    // 获取模式
    int getMode();

    //删除车辆
    void deleteBus(BusInfo2 bus, int position);
}
