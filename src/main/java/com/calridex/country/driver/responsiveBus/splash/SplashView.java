/*
 * Callbacks that the splash presenter drives: show an error, or close the splash.
 */
package com.calridex.country.driver.responsiveBus.splash;

import dev.calnotia.chelaile.support.presenter.MvpView;

public interface SplashView extends MvpView {

    /**
     * 展示错误信息
     *
     * @param errMsg 错误信息
     */

    void showError(String errMsg);


    void closeScreen();

}
