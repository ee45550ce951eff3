/*
 * Splash flow steps: requestPermissions starts the flow, and continueAfterPermissions resumes it
 * once permissions are settled.
 */
package com.calridex.country.driver.responsiveBus.splash;

import dev.calnotia.chelaile.support.presenter.Presenter;

public interface SplashPresenter extends Presenter<SplashView> {


    void requestPermissions();


    void continueAfterPermissions();


}
