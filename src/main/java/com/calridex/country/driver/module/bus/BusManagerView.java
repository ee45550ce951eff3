/*
 * Declares what the bus presenter calls back on its screen: a check on whether the checked
 * position may change, loading, submitting and ready states, toasts and errors, a deletion notice,
 * and the bus list.
 */
package com.calridex.country.driver.module.bus;

import com.calridex.country.driver.api.model.BusInfo2;

import app.net.response.ApiException;
import dev.calnotia.chelaile.support.presenter.MvpView;

import java.util.List;

public interface BusManagerView extends MvpView {

    // 是否可以改变
    boolean canChangePosition(int position, int newPosition);

    // 获取失败
    void onLoadFailed(ApiException exception);

    // 隐藏
    void hideLoading();

    // 显示提交信息
    void showSubmitting();

    // 完成
    void onReady();

    void showToast(String errorMessage);

    // 显示错误
    void showError(String errorMessage);

    // 载入中
    void showLoading();

    void onBusDeleted();

    // 显示车辆列表
    void showBuses(List<BusInfo2> buses);
}
