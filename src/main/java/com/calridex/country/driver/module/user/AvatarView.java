/*
 * Callbacks the avatar presenter drives: errors, loading, crop file ready or failed, and the final
 * avatar url.
 */
package com.calridex.country.driver.module.user;

import android.net.Uri;

import java.io.File;

public interface AvatarView extends dev.calnotia.chelaile.support.presenter.MvpView {

    void showError(String text);

    void onCropFileReady(File targetFile);

    void onCropFailed();

    void showLoading();

    void showAvatarUrl(Uri uri);
}
