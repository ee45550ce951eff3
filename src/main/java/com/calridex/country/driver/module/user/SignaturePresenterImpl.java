/*
 * Reads and writes the profile text shown on the signature screen. loadSignature shows realName
 * from the cached account. saveSignature sends new text as realName through a profile update, then
 * caches the returned user. Loading touches only local data, while saving needs the network.
 */
package com.calridex.country.driver.module.user;

import android.content.Context;

import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.UserProfileParams;
import com.calridex.country.driver.api.model.DriverDetail;
import com.calridex.country.driver.api.model.DriverUser;

import app.net.response.ApiCallback;
import app.net.response.ApiException;

public class SignaturePresenterImpl extends dev.calnotia.chelaile.support.presenter.BasePresenter<SignatureView> implements SignaturePresenter{
    private Context context;

    public SignaturePresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void loadSignature() {
        if(isViewAttached()){
            //个性签名对应司机姓名
            final DriverUser account = AccountManager.getInstance(context).getAccount();
            // With no cached account nothing is shown, and the view keeps its current text.
            if(account!=null){
                getView().showSignature(account.getRealName());
            }
        }
    }

    @Override
    public void saveSignature(CharSequence text) {
        // text must be non-null; toString turns the CharSequence into the request field.
        UserProfileParams params=new UserProfileParams();
        //个性签名对应司机姓名realName
        params.setRealName(text.toString());
        DriverApiProvider.getDriverApi(context).updateDriverInfo(params, new ApiCallback<DriverDetail>() {
            @Override
            public void onFailure(ApiException e) {
                if(isViewAttached())
                    getView().onSaveError();
            }

            @Override
            public void onSuccess(DriverDetail driverDetail) {
                if(isViewAttached()){
                    //更新本地用户信息
                    DriverUser user = driverDetail.getUser();
                    if(null!=user){
                        AccountManager.getInstance(context).saveAccount(user);
                    }
                    // Success is reported even when the reply had no user to cache.
                    getView().onSaveSuccess();
                }
            }
        });
    }
}
