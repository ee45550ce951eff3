/*
 * Keeps the profile screen in step with the cached account. refreshUserInfo copies the
 * AccountManager copy into the view on each resume and after each successful gender or birthday
 * update, whose replies are cached first. Logout calls the server and clears local state through
 * AccountHelper only after success. The name editor is a separate activity.
 */
package com.calridex.country.driver.module.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.UserProfileParams;
import com.calridex.country.driver.api.model.DriverDetail;
import com.calridex.country.driver.api.model.DriverUser;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import app.net.response.EmptyData;

public class UserInfoPresenterImpl extends dev.calnotia.chelaile.support.presenter.BasePresenter<UserInfoView> implements UserInfoPresenter{
    private Context context;

    public UserInfoPresenterImpl(Context context) {
        this.context = context;
    }

    /**
     * Has no attachment check of its own; each caller is onResume or a callback that already
     * checked isViewAttached. Empty fields are skipped, so the view keeps what it showed before.
     */
    private void refreshUserInfo() {
        DriverUser account = AccountManager.getInstance(context).getAccount();
        if (null!= account){
            if (!TextUtils.isEmpty(account.getPhoto()))
                getView().showAvatar(Uri.parse(account.getPhoto()));
            if (!TextUtils.isEmpty(account.getRealName()))
                getView().showName(account.getRealName());
            // 1 shows "男" and 2 shows "女"; any other value leaves the gender field untouched.
            int gender = account.getGender();
            if (gender==1)
                getView().showGender("男");
            else if (gender==2)
                getView().showGender("女");
            // Only positive values are shown, as the plain decimal text of the long, so 0 or a
            // negative birthday shows nothing.
            if (0 < account.getBirthday())
                getView().showBirthday(account.getBirthday()+"");
        }
    }

    @Override
    public void updateGender(int gender) {
        UserProfileParams params=new UserProfileParams();
        // The int is sent as is; refreshUserInfo only shows 1 and 2.
        params.setGender(gender);
        DriverApiProvider.getDriverApi(context).updateDriverInfo(params, new ApiCallback<DriverDetail>() {
            @Override
            public void onFailure(ApiException e) {
                if(isViewAttached())
                    getView().showError("更新性别失败");
            }

            @Override
            public void onSuccess(DriverDetail driverDetail) {
                if(isViewAttached()){
                    //更新本地用户信息
                    DriverUser user = driverDetail.getUser();
                    // A reply with no user gives no feedback at all: neither the refresh nor
                    // onUpdateSuccess runs.
                    if(null!=user){
                        AccountManager.getInstance(context).saveAccount(user);
                        refreshUserInfo();
                        getView().onUpdateSuccess();
                    }
                }
            }
        });
    }

    @Override
    public void updateBirthday(long birthday) {
        UserProfileParams params=new UserProfileParams();
        params.setBirthday(birthday);
        DriverApiProvider.getDriverApi(context).updateDriverInfo(params, new ApiCallback<DriverDetail>() {
            @Override
            public void onFailure(ApiException e) {
                if(isViewAttached())
                    getView().showError("修改生日失败");
            }

            @Override
            public void onSuccess(DriverDetail driverDetail) {
                if(isViewAttached()){
                    //更新本地用户信息
                    DriverUser user = driverDetail.getUser();
                    // Same rule as the gender update: without a user in the reply the view hears
                    // nothing.
                    if(null!=user){
                        AccountManager.getInstance(context).saveAccount(user);
                        refreshUserInfo();
                        getView().onUpdateSuccess();
                    }
                }
            }
        });
    }

    @Override
    public void logout() {
        if(isViewAttached()){
            getView().showLogoutLoading();
        }

        UserProfileParams params=new UserProfileParams();
        // The request carries an empty params object.
        DriverApiProvider.getDriverApi(context).logout(params, new ApiCallback<EmptyData>() {
            @Override
            public void onFailure(ApiException e) {
                if(isViewAttached())
                    getView().showLogoutError(e.message);
            }

            @Override
            public void onSuccess(EmptyData emptyData) {
                if(isViewAttached()){
                    // Local logout runs only after the server agreed and while the view is
                    // attached; a failure leaves the local session as it was.
                    AccountHelper.logout(context);
                    getView().onLogoutSuccess();
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Refreshes from the cached account each time onResume runs, picking up edits made on other
        // screens such as the name editor.
        super.onResume();
        refreshUserInfo();
    }

    @Override
    public void openNameEditor() {
        Intent intent=new Intent(context, NameEditActivity.class);
        context.startActivity(intent);
    }
}
