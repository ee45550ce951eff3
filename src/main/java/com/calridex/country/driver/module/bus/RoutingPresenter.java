/*
 * Contract for the active-departure presenter: binding, unbinding and stopping the routing
 * service, showing the driver's QR code, and choosing view states by driver type.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;

import dev.calnotia.chelaile.support.presenter.Presenter;

public interface RoutingPresenter extends Presenter<RoutingView> {
    /**
     * 绑定并启动行程服务
     */
    void bindRoutingService();

    /**
     * 显示行程中
     */
    void showRoutingTitle();

    /**
     * 终止行程
     */
    void stopRouting();

    /**
     * 解绑行程服务
     */
    void unbindService();

    void checkStatus();

    /**
     * 显示二维码
     */
    void requestCode();

    void checkRoute();

    void handleIntent(Intent intent);
}
