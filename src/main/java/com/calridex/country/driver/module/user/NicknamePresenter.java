/*
 * Declares two steps for binding a mobile: request a verification code, then verify it and bind
 * the number.
 */
package com.calridex.country.driver.module.user;

public interface NicknamePresenter extends dev.calnotia.chelaile.support.presenter.Presenter<NicknameView> {
    //发送验证码
    void sendCode(String mobile);
    //验证并绑定
    void verifyAndBind(String mobile, String verifyCode);
}
