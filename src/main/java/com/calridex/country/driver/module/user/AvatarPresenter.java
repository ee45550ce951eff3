/*
 * Declares the avatar screen's presenter: it uploads a bitmap, which may be null, or checks a crop
 * result and hands its file to the view.
 */
package com.calridex.country.driver.module.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;

public interface AvatarPresenter extends dev.calnotia.chelaile.support.presenter.Presenter<AvatarView> {

    void uploadAvatar(@Nullable Bitmap bitmap);

    void prepareCropFile(Intent data);

}
