/*
 * Backs the vehicle screen. loadVehicleInfo shows the mobile field of the cached account as the
 * plate, and updatePlate sends the entered text as an invite code. updatePlate does not write to
 * the cached account.
 */
package com.calridex.country.driver.module.user;

import android.content.Context;

import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.UserProfileParams;
import com.calridex.country.driver.api.model.DriverUser;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import app.net.response.EmptyData;

public class VehiclePresenterImpl extends dev.calnotia.chelaile.support.presenter.BasePresenter<VehicleView> implements VehiclePresenter{
    private Context context;

    public VehiclePresenterImpl(Context context) {
        this.context = context;
    }

    @Override
    public void loadVehicleInfo() {
        //车牌对应手机号
        DriverUser account = AccountManager.getInstance(context).getAccount();
        // The account is read before the attachment check; no account or no view means nothing is
        // shown.
        if (isViewAttached() && null!=account)
            getView().showPlate(account.getMobile());
    }

    @Override
    public void updatePlate(String plate) {
        final UserProfileParams params=new UserProfileParams();
        // The plate text goes into the invite code field and to submitInviteCode, whose reply
        // carries no data.
        params.setInviteCode(plate);
        DriverApiProvider.getDriverApi(context).submitInviteCode(params, new ApiCallback<EmptyData>() {
            @Override
            public void onFailure(ApiException e) {
                if(isViewAttached())
                    getView().showPlateError(e.message);
            }

            @Override
            public void onSuccess(EmptyData emptyData) {
                if(isViewAttached())
                    getView().onPlateUpdated();
            }
        });
    }
}
