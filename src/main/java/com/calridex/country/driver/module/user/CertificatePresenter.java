package com.calridex.country.driver.module.user;

/**
 * Certificate presenter; it is bound to a WithdrawalsView.
 */
public interface CertificatePresenter extends dev.calnotia.chelaile.support.presenter.Presenter<WithdrawalsView> {
    void openAlbum();

    void openCamera();

    void submitCertificate(String name, String idCard, String idCardUrl);

    void hideLoading();
}
