/*
 * View callbacks for the contact phone screen: send and bind results, and the title chosen from
 * the intent.
 */
package com.calridex.country.driver.module.user;

public interface PhoneBindView extends dev.calnotia.chelaile.support.presenter.MvpView {
    //发送验证码
    void showSendError(String message);
    void onCodeSent();
    //验证并绑定
    void showBindError(String message);
    void onBindSuccess();

    void setPhoneTitle(String title);
}
