/*
 * Declares a presenter for WithdrawalsView: send a verify code, open cash records, submit a
 * withdrawal and load account info.
 */
package com.calridex.country.driver.module.user;

public interface CertificatePresenter extends dev.calnotia.chelaile.support.presenter.Presenter<WithdrawalsView> {
    void sendVerifyCode();

    void openCashRecord();

    void submitWithdrawal(String name, String payAccount, String verifyCode);

    void loadAccountInfo();
}
