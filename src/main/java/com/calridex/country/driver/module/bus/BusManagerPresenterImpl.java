/*
 * Drives the bus list screen in one of two modes set from the launching Intent's action: managing
 * buses (mode 1) or choosing one (mode 2). Network work goes through the driver API with callbacks
 * that touch the view only while it is attached, since a response can arrive after the screen
 * detaches. Selection taps update selectedBus and position, which onBack hands back as the
 * activity result in choose mode. submitBus marks a bus as default and reloads the list on
 * success, while deleteBus reports its outcome to the view.
 */
package com.calridex.country.driver.module.bus;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.calridex.country.driver.api.model.BusInfo2;
import com.calridex.country.driver.api.model.BusListResult;
import com.calridex.country.driver.api.model.DepartStateResponse;
import com.calridex.country.driver.api.model.SaveState;
import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.LocationParams;
import com.calridex.country.driver.nav.AppNavigator;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import dev.calnotia.chelaile.support.presenter.BasePresenter;

import java.util.List;

/**
 * 类说明：处理所有车辆逻辑
 */
public class BusManagerPresenterImpl extends BasePresenter<BusManagerView>
    implements BusManagerPresenter {

    // 标题
    private String title = null;

    // 模式：管理\\选择
    private int mode;

    private BusInfo2 selectedBus; // 被选中的车辆(点选)
    private BusInfo2 currentBus; // 被选中的车辆(出车的车)
    /**
     * Starts at 0 and is passed as the old index to canChangePosition, so the view decides whether
     * a tap may move the selection away from it.
     */
    private int position; // 上次点选车辆位置
    private int page; // 加载车辆页码

    /**
     * Intent action kept from initFromIntent; onBack compares it again to decide whether to set an
     * activity result.
     */
    private String action;

    /**
     * Serves both as the context for API calls and as the target for AppNavigator navigation and
     * results.
     */
    private Activity activity;

    public BusManagerPresenterImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBusSelected(int position, BusInfo2 busInfo,
                              boolean isChecked) {
        // The view's canChangePosition gets the last and new positions; if it refuses, or no view
        // is attached, the previous selection stays. The isChecked flag plays no part in the
        // decision.
        if (isViewAttached() && getView().canChangePosition(this.position,
            position)) {
            this.selectedBus = busInfo;
            this.position = position;
        }
    }

    @Override
    public void showBus(BusInfo2 bus, int position) {
        // Only the bus goes to the detail screen.
        AppNavigator.openBusDetailWithBus(activity, bus);
    }

    @Override
    public void openBusCreate() {
        AppNavigator.openBusDetail(activity);
    }

    @Override
    public void initFromIntent(Intent intent) {
        action = intent.getAction();
        // Choose mode: selectedBus is seeded from the Intent through BusIntents.getBus, so backing
        // out without a tap returns that bus when it is non-null.
        if ("com.calridex.country.driver.module.bus.BusManagerActivity.choose".equals(action)) {
            mode = 2;
            title = "选择车辆";
            selectedBus = BusIntents.getBus(intent);
        } else if ("com.calridex.country.driver.module.bus.BusManagerActivity.manager".equals(action)) {
            // Manage mode sets no selection. When the action matches neither string, mode keeps
            // its default 0 and title stays null.
            mode = 1;
            title = "车辆信息";
        }
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void onBack() {
        // Only choose mode sets a result, preferring the tapped or intent-supplied bus, then
        // currentBus, else null; e.g. no selection and no currentBus gives setResultBus(activity,
        // null).
        if ("com.calridex.country.driver.module.bus.BusManagerActivity.choose".equals(action)) {
            if (selectedBus == null) {
                if (currentBus == null) {
                    AppNavigator.setResultBus(activity, null);
                } else {
                    AppNavigator.setResultBus(activity, currentBus);
                }
            } else {
                AppNavigator.setResultBus(activity, selectedBus);
            }
        }
        // Hides the loading indicator in both modes, after any result has been set.
        if (isViewAttached()) {
            getView().hideLoading();
        }
    }

    @Override
    public void submitBus(final BusInfo2 bus, final int position) {
        if (isViewAttached()) {
            getView().showSubmitting();
        }

        final LocationParams locationParams = new LocationParams();
        Gson gson = new Gson();
        // The bus is flagged default (def 1) before serialising, so the JSON sent carries the new
        // flag; onFailure sets it back to 0 so the local object does not keep a flag the request
        // did not confirm.
        bus.setDef(1);
        locationParams.setBus(gson.toJson(bus));

        // defId names the current default bus and is sent only when currentBus is set.
        if (currentBus != null) {
            locationParams.setDefId(String.valueOf(currentBus.getBusId()));
        }
        DriverApiProvider.getDriverApi(activity).saveBus(locationParams, new ApiCallback<DepartStateResponse>() {
            @Override
            public void onSuccess(DepartStateResponse departStateResponse) {
                super.onSuccess(departStateResponse);
                SaveState saveState =
                    departStateResponse.getSaveState();
                // State 1 means the bus is now the default, so the list is loaded again to show it.
                if (saveState.getStateCode() == 1) {
                    loadBuses();
                } else if (isViewAttached()) {
                    // A reply whose state code is not 1 counts as a refused default, and the list
                    // is not reloaded.
                    getView().showToast("设置默认失败");
                }
            }

            @Override
            public void onFinish() {
                // Returns the view to its ready state once the request finishes.
                super.onFinish();
                if (isViewAttached()) {
                    getView().onReady();
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                super.onFailure(apiException);
                bus.setDef(0);
                if (isViewAttached()) {
                    getView().showToast(apiException.message);
                }
            }
        });
    }

    @Override
    public void loadBuses() {
        if (isViewAttached()) {
            getView().showLoading();
        }
        // page is reset before every load; the query itself is built from a fresh LocationParams
        // with no fields set here.
        page = 0;
        DriverApiProvider.getDriverApi(activity).queryBuses(new LocationParams(), new ApiCallback<BusListResult>() {
            @Override
            public void onSuccess(BusListResult busListResult) {
                super.onSuccess(busListResult);
                // A null buses wrapper is treated as a failed fetch and shown as a toast; a
                // wrapper whose list is null still goes to showBuses.
                if (busListResult.getBuses() != null) {
                    List<BusInfo2> buses = busListResult.getBuses().getList();
                    if (isViewAttached()) {
                        getView().showBuses(buses);
                    }
				} else {
                    if (isViewAttached()) {
                        getView().showToast("获取车辆列表失败");
                    }
                }
            }

            @Override
            public void onFailure(ApiException apiException) {
                super.onFailure(apiException);
                if (isViewAttached()) {
                    // Failures hand the exception itself to the view rather than a toast, so it
                    // can show its own failure state.
                    getView().onLoadFailed(apiException);
                }
            }

            @Override
            public void onFinish() {
				super.onFinish();
			}
        });
    }

    @Override
    public void onRefresh(Intent intent) {
        // The Intent is not read; a refresh is a full reload from page 0.
        loadBuses();
    }

    @Override
    public int getMode() {
        // 1 for manage, 2 for choose, 0 if initFromIntent saw neither action or was not called.
        return mode;
    }

    @Override
    public void deleteBus(final BusInfo2 bus, final int position) {
        LocationParams locationParams = new LocationParams();

        // The bus id and its def flag are both sent as strings.
        locationParams.setId(String.valueOf(bus.getBusId()));
        locationParams.setDef(String.valueOf(bus.getDef()));
        DriverApiProvider.getDriverApi(activity).deleteBus(locationParams, new ApiCallback<DepartStateResponse>
                () {
            @Override
            public void onFailure(ApiException apiException) {
                super.onFailure(apiException);
                if (isViewAttached()) {
                    getView().showError(apiException.message);
                }
            }

            @Override
            public void onSuccess(DepartStateResponse departStateResponse) {
                super.onSuccess(departStateResponse);
                // Here the outcome is read from getState(), not from a SaveState as in submitBus;
                // only 1 means deleted.
                if (1 == departStateResponse.getState()) {
                    if (isViewAttached()) {
                        // The view is told of the deletion; the presenter does not reload the list
                        // itself.
                        getView().onBusDeleted();
                    }
                } else {
                    if (isViewAttached()) {
                        getView().showError("删除失败");
                    }
                }
            }
        });
    }
}
