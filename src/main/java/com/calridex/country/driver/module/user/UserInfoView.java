package com.calridex.country.driver.module.user;

import android.net.Uri;

/**
 * Profile screen view; the birthday field is shown through showBirthday.
 */
public interface UserInfoView extends dev.calnotia.chelaile.support.presenter.MvpView {
    void showAvatar(Uri uri);
    void showName(String name);
    void showGender(String gender);
    void showBirthday(String birthday);
    void showLogoutLoading();

    void onUpdateSuccess();

    void showError(String message);

    void showLogoutError(String message);
    void onLogoutSuccess();

}
