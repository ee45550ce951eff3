/*
 * Declares loading the saved signature text and saving new text.
 */
package com.calridex.country.driver.module.user;

public interface SignaturePresenter extends dev.calnotia.chelaile.support.presenter.Presenter<SignatureView> {
    void loadSignature();

    void saveSignature(CharSequence text);
}
