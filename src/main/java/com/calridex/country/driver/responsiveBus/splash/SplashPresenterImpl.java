/*
 * Runs the splash flow after consent: it requests any missing permissions, then reads the cached
 * driver account. With no account it opens login and closes the splash. With an account it fetches
 * the driver's current work status, then the driver config, stores the config in the TimeoutConfig
 * singleton and opens the order panel with the driver, area and bus. Each network failure reaches
 * the view through showError, and every view call is guarded by isViewAttached because callbacks
 * can arrive after the screen is gone.
 */
package com.calridex.country.driver.responsiveBus.splash;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.calridex.country.driver.api.model.AreaInfo;
import com.calridex.country.driver.api.model.BusInfo;
import com.calridex.country.driver.api.model.CurrentDriverInfo;
import com.calridex.country.driver.api.model.DriverConfig;
import com.calridex.country.driver.api.model.DriverProfile;
import com.calridex.country.driver.api2.DriverApiFactory;
import com.calridex.country.driver.api2.DriverRequestParams;
import com.calridex.country.driver.nav.ResponsiveBusIntents;
import com.calridex.country.driver.cache.ResponsiveBusCache;
import com.calridex.country.driver.timeout.TimeoutConfig;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import dev.calnotia.chelaile.support.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class SplashPresenterImpl extends BasePresenter<SplashView> implements SplashPresenter {

    /**
     * Used for permission checks, API clients and starting other screens, and held for the
     * presenter's lifetime.
     */
    private Activity activity;

    static {
        String tag = "wuzhen" + SplashPresenterImpl.class.getSimpleName();
    }

    public SplashPresenterImpl(Activity activity) {
        this.activity = activity;
    }

    /**
     * 请求当前司机信息
     */
    private void requestAuthConfig(DriverProfile user) {
        DriverRequestParams request = new DriverRequestParams();
        request.setDriverId(user.getDriverId());
        DriverApiFactory.getApi(activity).getWorkStatus(request, new ApiCallback<CurrentDriverInfo>() {
            @Override
            public void onFailure(ApiException e) {
                if (isViewAttached()) {
                    getView().showError(e.message);
                }
            }

            @Override
            public void onSuccess(CurrentDriverInfo data) {
                // A success without a user ends the flow: no error is shown, so the activity's
                // flowStarted stays set.
                if (isViewAttached() && data.getUser() != null) {
                    applyConfig(data.getUser(), data.getCurArea(), data.getCurBus());
                }
            }
        });
    }

    @Override
    public void requestPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Collects only the permissions not yet granted; for example, if only location is missing,
        // the request holds just ACCESS_FINE_LOCATION.
        List<String> mPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }
        String[] request = new String[mPermissionList.size()];
        //判断是否为空
        if (!mPermissionList.isEmpty()) {
            ActivityCompat.requestPermissions(activity, mPermissionList.toArray(request), 0);
        } else {
            continueAfterPermissions();
        }
    }

    @Override
    public void continueAfterPermissions() {
        // The account comes from the local cache; null means no driver is logged in.
        DriverProfile account = ResponsiveBusCache.getInstance(activity).getAccount();
        if (account != null) {
            requestAuthConfig(account);
        } else {
            // Login is opened even if the view has detached; only closing the screen needs the
            // view.
            ResponsiveBusIntents.openResponsiveLogin(activity);
            if (isViewAttached()) {
                getView().closeScreen();
            }
        }
    }

    /**
     * Public so the work-status callback can call it; curArea and curBus are only passed through
     * to the panel intent.
     */
    public void applyConfig(DriverProfile driverInfo, AreaInfo curArea, BusInfo curBus) {
        TimeoutConfig manager = TimeoutConfig.getInstance();
        DriverRequestParams request = new DriverRequestParams();
        request.setDriverId(driverInfo.getDriverId());
        DriverApiFactory.getApi(activity).queryDriverConfig(request, new ApiCallback<DriverConfig>() {
            @Override
            public void onFailure(ApiException e) {
                if (isViewAttached()) {
                    // The prefix sets config failures apart from work-status failures, which show
                    // the raw message.
                    getView().showError("配置信息异常: " + e.message);
                }
            }

            @Override
            public void onSuccess(DriverConfig data) {

                // The six DriverConfig values are copied one by one into TimeoutConfig before the
                // panel opens, even if the view is gone, so the singleton holds them in either
                // case; the order adapter reads isEnabled from it.
                manager.setConnectTimeout(data.getUploadGpsTime());
                manager.setInterval(data.getGetNewTime());
                manager.setRetryCount(data.getAutoAgreeOrderTime());
                manager.setReadTimeout(data.getRefreshListTime());
                manager.setEnabled(data.getRejectOrderType());
                manager.setMaxRetry(data.getNewOrderNavigationType());

                if (isViewAttached()) {
                    ResponsiveBusIntents.openResponsivePanel(activity, driverInfo, curArea, curBus);
                    getView().closeScreen();
                }
            }
        });
    }
}
