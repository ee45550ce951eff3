/*
 * View callbacks for the two steps of mobile binding: code sent or failed, bind done or failed,
 * plus loading.
 */
package com.calridex.country.driver.module.user;

public interface NicknameView extends dev.calnotia.chelaile.support.presenter.MvpView {
    /** 发送验证码 **/
    void showCodeError(String message);
    void onCodeSent();
    /** 验证并绑定 **/
    void showBindError(String message);
    void onBindSuccess();

    void showLoading();
}
