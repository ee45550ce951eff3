/*
 * Declares the contact phone presenter: set the title from the launching intent, send a code, and
 * bind the number.
 */
package com.calridex.country.driver.module.user;

import android.content.Intent;

public interface PhoneBindPresenter extends dev.calnotia.chelaile.support.presenter.Presenter<PhoneBindView> {

    void initPhoneTitle(Intent intent);

    //发送验证码
    void sendVerifyCode(String mobile);
    //验证并绑定
    void bindPhone(String mobile, String verifyCode);
}
