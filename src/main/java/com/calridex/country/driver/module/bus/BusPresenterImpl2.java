/*
 * Holds the chosen line and bus as state and keeps the view in step with them. loadBusInfo fetches
 * the default line, then queries the bus list, and only then draws both parts. chooseLine and
 * chooseBus open the lists; their results arrive in onActivityResult, and each replaces one field.
 * startBus checks both fields, reports a departure for now, and opens the routing page with the
 * returned departure id. Each view call is guarded by isViewAttached, since callbacks may arrive
 * after the view is gone.
 */
package com.calridex.country.driver.module.bus;

import android.app.Activity;
import android.content.Intent;

import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.LocationParams;
import com.calridex.country.driver.api.LocationReport;
import com.calridex.country.driver.api.UserProfileParams;
import com.calridex.country.driver.api.model.BusInfo2;
import com.calridex.country.driver.api.model.BusListResult;
import com.calridex.country.driver.api.model.DefInfoResponse;
import com.calridex.country.driver.api.model.DepartStateResponse;
import com.calridex.country.driver.api.model.Line;
import com.calridex.country.driver.api.model.Station;
import com.calridex.country.driver.nav.AppNavigator;
import com.calridex.driver.standard.R;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import dev.calnotia.chelaile.support.presenter.BasePresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Starts a trip on the default line and bus, or on the ones chosen from the line and bus lists
 * (request codes 1030 and 1031).
 */
public class BusPresenterImpl2 extends BasePresenter<BusView2> implements BusPresenter {

    /**
     * line and bus stay null until a default or a choice sets them; start is enabled only when
     * both are set.
     */
    private Activity activity;
    private Line line;
    private BusInfo2 bus;

    public BusPresenterImpl2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void loadBusInfo() {
        if (isViewAttached()) {
            getView().showLoadingPage();
        }
        DriverApiProvider.getDriverApi(activity).getDefaultLine(new UserProfileParams(), new ApiCallback<DefInfoResponse>() {
            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                // On failure the bus query is not made and neither part is drawn; only the error
                // message appears.
                if (isViewAttached()) {
                    getView().showErrorMessage(e.message);
                }
            }

            @Override
            public void onSuccess(DefInfoResponse response) {
                super.onSuccess(response);
                // Missing default info leaves line null, but the bus query still runs, so the page
                // shows the no-line state beside whatever bus is found.
                line = response.getDefInfo() == null ? null : response.getDefInfo().getLine();
                loadDefaultBus();
            }
        });
    }

    /**
     * The default bus is the listed bus with def 1; the line part is shown once it is known.
     */
    private void loadDefaultBus() {
        DriverApiProvider.getDriverApi(activity).queryBuses(new LocationParams(), new ApiCallback<BusListResult>() {
            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                if (isViewAttached()) {
                    getView().showErrorMessage(e.message);
                }
            }

            @Override
            public void onSuccess(BusListResult result) {
                super.onSuccess(result);
                // The loop does not stop at the first match, so with several buses marked def 1
                // the last one wins. With none, bus keeps its previous value.
                if (result.getBuses() != null && result.getBuses().getList() != null) {
                    for (BusInfo2 item : result.getBuses().getList()) {
                        if (item.getDef() == 1) {
                            bus = item;
                        }
                    }
                }
                // Drawn only after both requests, so the start button reflects the final line and
                // bus together.
                showLine();
                showBus();
            }
        });
    }

    private void showLine() {
        if (!isViewAttached()) {
            return;
        }
        if (line == null) {
            getView().clearLineInfo();
        } else {
            getView().resetLineList();
            getView().setLineName(line.getName());
            // Station names are collected in list order; a line with null stations shows an empty
            // list.
            List<String> names = new ArrayList<>();
            if (line.getStations() != null) {
                for (Station station : line.getStations()) {
                    names.add(station.getName());
                }
            }
            getView().setStationList(names);
            getView().setRemark(line.getNotice());
        }
        // showLine and showBus both recompute this from both fields, so whichever runs last
        // decides. For example, a chosen line with no bus leaves the button disabled.
        getView().setStartEnabled(line != null && bus != null);
    }

    private void showBus() {
        if (!isViewAttached()) {
            return;
        }
        // Without a bus, the same prompt text used by startBus takes the place of the bus number.
        getView().showBusName(bus == null ? "请选择车辆" : bus.getBusNo());
        getView().setStartEnabled(line != null && bus != null);
    }

    @Override
    public void chooseLine() {
        AppNavigator.chooseLine(activity, line);
    }

    @Override
    public void chooseBus() {
        AppNavigator.chooseBus(activity, bus);
    }

    @Override
    public void startBus() {
        // line is checked before bus, so with neither chosen only the line prompt is shown and no
        // request is made.
        if (line == null) {
            if (isViewAttached()) {
                getView().showStartError(activity.getString(R.string.please_choose_line));
            }
            return;
        }
        if (bus == null) {
            if (isViewAttached()) {
                getView().showStartError("请选择车辆");
            }
            return;
        }
        if (isViewAttached()) {
            getView().showStarting();
        }
        LocationReport params = new LocationReport();
        params.setBusId(String.valueOf(bus.getBusId()));
        params.setBusNo(bus.getBusNo());
        params.setLineId(String.valueOf(line.getId()));
        params.setLineName(line.getName());
        // This page has no timetable, so the trip departs now.
        params.setDepartTime(new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date()));
        params.setEvent("0");
        DriverApiProvider.getDriverApi(activity).reportDepart(params, new ApiCallback<DepartStateResponse>() {
            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                if (isViewAttached()) {
                    getView().showStartError(e.message);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isViewAttached()) {
                    getView().hideStarting();
                }
            }

            @Override
            public void onSuccess(DepartStateResponse response) {
                super.onSuccess(response);
                // A departure id of 0 counts as a failed start even though the call succeeded.
                if (response.getDepId() != 0) {
                    // The routing page gets the line name, the line id as a string and the
                    // departure id; this presenter does not finish the activity.
                    AppNavigator.openRouting(activity, line.getName(), String.valueOf(line.getId()), response.getDepId());
                } else if (isViewAttached()) {
                    getView().showStartError(activity.getString(R.string.start_bus_fail));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled choice or a result without data leaves the current line and bus unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // 1030 carries a line and redraws only the line part; 1031 carries a bus and redraws only
        // the bus part. Both redraws recompute the start button.
        if (requestCode == 1030) {
            line = LineIntents.getLineEntity(data);
            showLine();
        } else if (requestCode == 1031) {
            bus = BusIntents.getBus(data);
            showBus();
        }
    }
}
