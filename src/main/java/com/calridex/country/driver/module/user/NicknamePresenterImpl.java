/*
 * Drives binding a login mobile number in two calls. sendCode requests a verification code for the
 * number. verifyAndBind submits the number with that code, then stores the returned user in
 * AccountManager. Server error text goes straight to the view, and every view call waits on
 * isViewAttached because replies can come after the screen is gone.
 */
package com.calridex.country.driver.module.user;

import android.content.Context;

import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.UserProfileParams;
import com.calridex.country.driver.api.model.DriverDetail;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import app.net.response.EmptyData;

public class NicknamePresenterImpl extends dev.calnotia.chelaile.support.presenter.BasePresenter<NicknameView> implements NicknamePresenter{
    private Context context;

    public NicknamePresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void sendCode(String mobile) {
        UserProfileParams params=new UserProfileParams();
        params.setMobile(mobile);
        // Sends type 0 to the shared verify-code endpoint, where PhoneBindPresenterImpl sends type
        // 1.
        params.setType(0);
        DriverApiProvider.getDriverApi(context).sendVerifyCode(params, new ApiCallback<EmptyData>() {
            @Override
            public void onFailure(ApiException e) {
                if(isViewAttached())
                    getView().showCodeError(e.message);
            }

            @Override
            public void onSuccess(EmptyData emptyData) {
                if(isViewAttached())
                    getView().onCodeSent();
            }
        });
    }

    @Override
    public void verifyAndBind(String mobile, String verifyCode) {
        if(isViewAttached()){
            getView().showLoading();
        }
        UserProfileParams params=new UserProfileParams();
        params.setMobile(mobile);
        params.setVerifyCode(verifyCode);
        // Both the number and the code go in one request; the reply carries the updated driver.
        DriverApiProvider.getDriverApi(context).bindMobile(params, new ApiCallback<DriverDetail>() {
            @Override
            public void onFailure(ApiException e) {
                if(isViewAttached())
                    getView().showBindError(e.message);
            }

            @Override
            public void onSuccess(DriverDetail detail) {
                if(isViewAttached()){
                    // The returned user is cached before onBindSuccess, and only while the view is
                    // attached.
                    AccountManager.getInstance(context).saveAccount(detail.getUser());
                    getView().onBindSuccess();
                }
            }
        });
    }
}
