/*
 * Handles the contact phone screen. It picks the screen title from whether the launching intent
 * already carries a phone, requests a verification code, and binds the number as the contact
 * mobile. A successful bind caches the returned user, if there is one, before the view is told.
 */
package com.calridex.country.driver.module.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.UserProfileParams;
import com.calridex.country.driver.api.model.DriverDetail;
import com.calridex.country.driver.api.model.DriverUser;
import com.calridex.country.driver.module.bus.BusIntents;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import app.net.response.EmptyData;

public class PhoneBindPresenterImpl extends dev.calnotia.chelaile.support.presenter.BasePresenter<PhoneBindView> implements PhoneBindPresenter{

    private Context context;

    public PhoneBindPresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void initPhoneTitle(Intent intent) {
        String phone = BusIntents.getPhone(intent);
        // TextUtils.isEmpty also covers null, so a missing phone shows "设置联系手机号" (set) and any
        // other value shows "更换联系手机号" (change).
        if(TextUtils.isEmpty(phone)) {
            // There is no isViewAttached check here, so this must run while the view is attached.
            getView().setPhoneTitle("设置联系手机号");
        }else {
            getView().setPhoneTitle("更换联系手机号");
        }
    }

    @Override
    public void sendVerifyCode(String mobile) {
        UserProfileParams params=new UserProfileParams();
        params.setMobile(mobile);
        // Type 1 on the shared verify-code endpoint, where NicknamePresenterImpl sends 0.
        params.setType(1);
        DriverApiProvider.getDriverApi(context).sendVerifyCode(params, new ApiCallback<EmptyData>() {
            @Override
            public void onFailure(ApiException e) {
                if(isViewAttached())
                    getView().showSendError(e.message);
            }

            @Override
            public void onSuccess(EmptyData emptyData) {
                if(isViewAttached())
                    getView().onCodeSent();
            }
        });
    }

    @Override
    public void bindPhone(String mobile, String verifyCode) {
        UserProfileParams params=new UserProfileParams();
        // The number goes in the contact mobile field, not the mobile field used by the login
        // bind.
        params.setContactMobile(mobile);
        params.setVerifyCode(verifyCode);
        DriverApiProvider.getDriverApi(context).bindContactMobile(params, new ApiCallback<DriverDetail>() {
            @Override
            public void onFailure(ApiException e) {
                if(isViewAttached()){
                    getView().showBindError(e.message);
                }
            }

            @Override
            public void onSuccess(DriverDetail detail) {
                if(isViewAttached()){
                    DriverUser user = detail.getUser();
                    if(null!=user){
                        AccountManager.getInstance(context).saveAccount(user);
                    }
                    // Reported as success even when the reply had no user and nothing was cached.
                    getView().onBindSuccess();
                }
            }
        });
    }
}
