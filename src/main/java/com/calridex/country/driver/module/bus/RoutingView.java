/*
 * Screen operations called by RoutingPresenterImpl: titles, start and stop states, errors, the
 * driver QR code, route states picked by driver type in checkStatus, checkRoute and handleIntent,
 * and messages or the next station from route results.
 */
package com.calridex.country.driver.module.bus;

import dev.calnotia.chelaile.support.presenter.MvpView;

import java.util.List;

public interface RoutingView extends MvpView {

    /**
     * show routing
     *
     * @param title show title
     */
    void showTitle(String title);

    /**
     * 展示开始
     */
    void showStarted();

    void showRoutingStart();

    /**
     * 展示停车
     */
    void showStopped();

    /**
     * 显示错误
     */
    void showError(String msg);

    /**
     * 显示二维码
     *
     * @param qrCode 二维码
     */
    void showCode(String qrCode);

    void showRoutingPending();

    void showRoutingDisabled();

    void showSchoolOrShuttlePage();

    void stopPrivateGps();

    void showRoutingError();

    void showRoutingUnknown();

    /**
     * 显示行程消息
     */
    void showMessages(List<String> messages);

    /**
     * 显示下一站
     */
    void showNextStation(String station);
}
