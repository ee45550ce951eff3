package com.calridex.country.driver.module.user;

import dev.calnotia.chelaile.support.presenter.MvpView;

/**
 * Callbacks the withdrawal presenter uses to update the form; the failure callbacks are expected
 * to end the code cooldown.
 */
public interface WithdrawalsView extends MvpView {

    void showIncome(String income);

    /**
     * 显示手机号码
     * @param phoneNum 手机号码
     */
    void showPhone(String phoneNum);

    /**
     * 验证码已送出
     */
    void onCodeSent();

    /**
     * 发送验证码失败
     * @param msg 提示信息
     */
    void onCodeSendFailed(String msg);

    /**
     * 提交成功
     */
    void onSubmitSuccess();

    /**
     * 提交失败
     * @param msg 提示信息
     */
    void onSubmitFailed(String msg);
}
