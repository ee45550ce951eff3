/*
 * Runs an active departure. handleIntent stores the line id, line name and departure id, and
 * bindRoutingService passes them to RoutingService by both binding and starting it, so
 * handleIntent must come first. Once connected, the presenter registers itself as the service's
 * RoutingCallback, and route results and errors then arrive through onRouteResult and
 * onRouteError. checkStatus, checkRoute, handleIntent and onRouteResult choose their view calls by
 * the stored account's driver type: 0, 1, and -1 or anything else. stopRouting reports event "1"
 * and stops the service only when the server answers with state 1.
 */
package com.calridex.country.driver.module.bus;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.LocationReport;
import com.calridex.country.driver.api.model.DepartStateResponse;
import com.calridex.country.driver.api.model.DriverUser;
import com.calridex.country.driver.api.model.LineMeta;
import com.calridex.country.driver.module.user.AccountManager;
import com.calridex.driver.standard.R;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import dev.calnotia.chelaile.support.presenter.BasePresenter;

import java.util.List;

public class RoutingPresenterImpl extends BasePresenter<RoutingView> implements RoutingPresenter, RoutingService.RoutingCallback {


    /**
     * 线路编号
     */
    private String lineId;
    /**
     * 线路名称
     */
    private String routeName;
    /**
     * 行程编号
     */
    private String routeId;
    /**
     * Kept so unbindService can release the binding. It is cleared afterwards, so a second unbind
     * call does nothing.
     */
    private ServiceConnection connection;
    private Activity activity;
    private RoutingService.LocalBinder binder;

    public RoutingPresenterImpl(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void bindRoutingService() {
        connection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // From here on, the service calls back into this presenter.
                binder = (RoutingService.LocalBinder) service;
                binder.getService().setCallback(RoutingPresenterImpl.this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        // Carries the fields stored by handleIntent. If handleIntent has not run, they are null.
        Intent intent = new Intent(activity, RoutingService.class);
        LineIntents.putLineId(intent, lineId);
        LineIntents.putDepartureId(intent, routeId);
        LineIntents.putLineName(intent, routeName);

        activity.bindService(intent,
                connection,
                Context.BIND_AUTO_CREATE);

        // The service is started as well as bound. A started service keeps running after unbinding
        // until stopService, which here is called only from stopRoutingService.
        activity.startService(intent);
    }

    @Override
    public void showRoutingTitle() {
        String name = routeName + " " + activity.getResources().getString(R.string.routing);
        if (isViewAttached()) {
            getView().showTitle(name);
        }
    }

    private void showStarted() {
        if (isViewAttached())
            getView().showStarted();
    }

    private void notifyStarted() {
        showStarted();
    }

    private void showSchoolOrShuttlePage() {
        if (isViewAttached()) {
            getView().showSchoolOrShuttlePage();
        }
    }

    private void stopRoutingService() {
        Intent intent = new Intent(activity, RoutingService.class);
        activity.stopService(intent);
    }

    /**
     * Does the same as handleZeroStatus: all tags are shown as messages.
     */
    private void handleDefault(LineMeta meta) {
        if (!isViewAttached())
            return;

        RoutingView view = getView();
        view.showMessages(meta.getTags());
    }

    private void handleZeroStatus(LineMeta meta) {
        if (!isViewAttached())
            return;

        RoutingView view = getView();
        view.showMessages(meta.getTags());
    }

    /**
     * Driver type 1 shows only the first tag. A null or empty tag list leaves the view unchanged.
     */
    private void handleOneStatus(LineMeta meta) {

        if (!isViewAttached())
            return;
        // The first tag names the station the server matched to the latest report.
        List<String> tags = meta.getTags();
        if (tags != null && !tags.isEmpty())
            getView().showNextStation(tags.get(0));
    }

    @Override
    public void checkStatus() {
        DriverUser account = AccountManager.getInstance(activity).getAccount();
        // Type 0 shows routing as disabled and type 1 as pending. Type -1 or any other value calls
        // stopPrivateGps.
        switch (account.getDriverType()) {
            case 0:
                if (isViewAttached())
                    getView().showRoutingDisabled();
                break;
            case 1:
                if (isViewAttached())
                    getView().showRoutingPending();
                break;
            default:
            case -1:
                if (isViewAttached()) {
                    getView().stopPrivateGps();
                }
                break;
        }
    }

    @Override
    public void requestCode() {
        DriverUser account = AccountManager.getInstance(activity).getAccount();
        // A missing account or an empty QR code shows the get_code_faile error text instead of a
        // code.
        if (account == null || TextUtils.isEmpty(account.getQrCode())) {
            if (isViewAttached())
                getView().showError(activity.getString(R.string.get_code_faile));
        } else {
            if (isViewAttached())
                getView().showCode(account.getQrCode());
        }
    }

    @Override
    public void onRouteResult(LineMeta meta) {
        // A null result is dropped. Otherwise the result is dispatched by driver type, as
        // checkStatus does.
        if (meta == null)
            return;

        DriverUser account = AccountManager.getInstance(activity).getAccount();
        switch (account.getDriverType()) {
            case 0:
                handleZeroStatus(meta);
                break;
            case 1:
                handleOneStatus(meta);
                break;
            default:
            case -1:
                handleDefault(meta);
                break;
        }
    }

    @Override
    public void checkRoute() {
        DriverUser account = AccountManager.getInstance(activity).getAccount();
        // Type 0 calls showRoutingStart, type 1 showRoutingError, and type -1 or any other value
        // showRoutingUnknown.
        switch (account.getDriverType()) {
            case 0:
                if (isViewAttached())
                    getView().showRoutingStart();
                break;
            case 1:
                if (isViewAttached())
                    getView().showRoutingError();
                break;
            default:
            case -1:
                if (isViewAttached())
                    getView().showRoutingUnknown();
                break;
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // The fields are stored before the account check, so bindRoutingService and stopRouting
        // have them even when no account is stored.
        lineId = LineIntents.getLineId(intent);
        routeName = LineIntents.getLineName(intent);
        routeId = LineIntents.getDepartureId(intent);


        DriverUser account = AccountManager.getInstance(activity).getAccount();
        if (account == null)
            return;
        // Type 0 shows the started state through notifyStarted, type 1 opens the school or shuttle
        // page, and any other type shows the started state directly.
        switch (account.getDriverType()) {
            case 0:
                notifyStarted();
                break;
            case 1:
                showSchoolOrShuttlePage();
                break;
            default:
            case -1:
                showStarted();
        }
    }

    @Override
    public void onRouteError(String message) {
        if (isViewAttached())
            getView().showError(message);
    }

    @Override
    public void unbindService() {
        // Both checks let this run before bindRoutingService or twice without unbinding a missing
        // connection.
        if (activity != null && connection != null) {
            activity.unbindService(connection);
            connection = null;
        }
    }

    @Override
    public void stopRouting() {
        // Sends the stored line id and departure id with event "1". BusPresenterImpl.startBus sent
        // event "0" for the same departure.
        LocationReport params = new LocationReport();
        params.setLineId(lineId);
        params.setDepId(routeId);
        params.setEvent("1");
        DriverApiProvider.getDriverApi(activity).reportDepart(params, new ApiCallback<DepartStateResponse>() {
            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                if (isViewAttached())
                    getView().showError(e.message);

            }

            @Override
            public void onSuccess(DepartStateResponse response) {
                super.onSuccess(response);
                // Only state 1 counts as stopped. Any other state, or a null response, leaves the
                // service running and shows "stop failed, please try again later".
                if (response != null && response.getState() == 1) {
                    stopRoutingService();

                    if (isViewAttached())
                        getView().showStopped();
                } else {
                    if (isViewAttached())
                        getView().showError("停止失败，请稍后重试");
                }

            }
        });
    }


}
