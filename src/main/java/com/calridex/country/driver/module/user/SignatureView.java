/*
 * Shows the signature text and receives the save result.
 */
package com.calridex.country.driver.module.user;

public interface SignatureView extends dev.calnotia.chelaile.support.presenter.MvpView {
    void showSignature(CharSequence text);

    void onSaveSuccess();
    void onSaveError();
}
