/*
 * Presenter for the withdrawal form, reading the account cached by AccountManager both to fill the
 * view and to address requests. sendVerifyCode and submitWithdrawal call the driver API
 * asynchronously and report back only while a view is attached, while loadAccountInfo writes to
 * the view at once. A send failure shows a fixed message, and a submit failure passes on the
 * ApiException's message.
 */
package com.calridex.country.driver.module.user;

import android.content.Context;
import android.text.TextUtils;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import app.net.response.EmptyData;
import com.calridex.country.driver.api.model.DriverUser;
import com.calridex.country.driver.api.remote.DriverApiManager;
import com.calridex.country.driver.api.UserProfileParams;
import com.calridex.country.driver.nav.AppNavigator;
import dev.calnotia.androidkit.utils.NumberUtils;
import dev.calnotia.chelaile.support.presenter.BasePresenter;

public class WithdrawalsPresenter extends BasePresenter<WithdrawalsView> implements CertificatePresenter {
    /**
     * Used to reach AccountManager, the driver API and navigation.
     */
    private Context context;

    public WithdrawalsPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void sendVerifyCode() {
        // Sends a verification code to the account's mobile. Nothing
        // happens when no account is cached, and the view's cooldown keeps running.
        DriverUser account = AccountManager.getInstance(context).getAccount();
        if (account == null) {
            return;
        }
        UserProfileParams params = new UserProfileParams();
        params.setMobile(account.getMobile());
        params.setChannel();
        DriverApiManager.getDriverApi(context).sendVerifyCode(params, new ApiCallback<EmptyData>() {
            @Override
            public void onFailure(ApiException e) {
                // The response can arrive after the screen is gone, so the view is called only
                // while still attached.
                if (isViewAttached()) {
                    getView().onCodeSendFailed("验证码发送失败");
                }
            }

            @Override
            public void onSuccess(EmptyData emptyData) {
                if (isViewAttached()) {
                    getView().onCodeSent();
                }
            }
        });
    }

    @Override
    public void openCashRecord() {
        AppNavigator.openCashRecord(context);
    }

    @Override
    public void submitWithdrawal(String name, String payAccount, String verifyCode) {
        // Unlike sendVerifyCode, a missing account does not stop the request; it is sent without a
        // mobile.
        DriverUser account = AccountManager.getInstance(context).getAccount();
        UserProfileParams userParams = new UserProfileParams();
        userParams.setVerifyCode(verifyCode);
        userParams.setPayAccount(payAccount);
        userParams.setChannel();
        userParams.setName(name);
        if (account != null) {
            userParams.setMobile(account.getMobile());
        }
        DriverApiManager.getDriverApi(context).submitWithdrawal(userParams, new ApiCallback<EmptyData>() {
            @Override
            public void onFailure(ApiException e) {
                if (isViewAttached()) {
                    getView().onSubmitFailed(e.message);
                }
            }

            @Override
            public void onSuccess(EmptyData emptyData) {
                if (isViewAttached()) {
                    getView().onSubmitSuccess();
                }
            }
        });
    }

    /**
     * Fills in the phone and income. Income is formatted when zero or above
     * and shown as "--" when negative; nothing is shown without an account.
     */
    @Override
    public void loadAccountInfo() {
        DriverUser account = AccountManager.getInstance(context).getAccount();
        if (account != null) {
            // An empty mobile leaves the phone hint as laid out, while income is still shown.
            if (!TextUtils.isEmpty(account.getMobile())) {
                getView().showPhone(account.getMobile());
            }
            if (account.getIncome() >= 0) {
                getView().showIncome(NumberUtils.formatMoney(account.getIncome()));
            } else {
                getView().showIncome("--");
            }
        }
    }
}
