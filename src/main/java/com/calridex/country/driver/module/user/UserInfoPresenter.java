/*
 * Declares profile edits for gender, name and birthday, plus logout.
 */
package com.calridex.country.driver.module.user;

public interface UserInfoPresenter extends dev.calnotia.chelaile.support.presenter.Presenter<UserInfoView> {
    /** 更新资料 **/
    //更新性别
    void updateGender(int gender);
    //更新姓名
    void openNameEditor();
    //更新生日
    void updateBirthday(long birthday);

    void logout();
}
