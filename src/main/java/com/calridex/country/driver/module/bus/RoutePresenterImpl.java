/*
 * Reads the line from the intent and names it at once, then shows its name, middle stations and
 * times. On submit the whole line is sent as JSON to saveLine, and LineSaveCallback handles the
 * reply.
 */
package com.calridex.country.driver.module.bus;

import android.app.Activity;
import android.content.Intent;

import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.LineQuery;
import com.calridex.country.driver.api.model.Line;
import com.calridex.country.driver.api.model.Station;
import com.google.gson.Gson;

import dev.calnotia.chelaile.support.presenter.BasePresenter;

import java.util.List;

/**
 * Shows and saves the line built on the line detail page for a scheduled driver. The line is named
 * after its first and last stations, e.g. "火车站-大学城".
 */
public class RoutePresenterImpl extends BasePresenter<RouteView> implements RoutePresenter {

    private Activity activity;
    private Line line;

    public RoutePresenterImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleIntent(Intent intent) {
        line = LineIntents.getLineEntity(intent);
        // Needs a non-null line with at least one station; a null line or an empty list throws
        // here.
        List<Station> stations = line.getStations();
        line.setName(stations.get(0).getName() + "-" + stations.get(stations.size() - 1).getName());
    }

    @Override
    public void showRouteInfo() {
        if (!isViewAttached()) {
            return;
        }
        List<Station> stations = line.getStations();
        StringBuilder middle = new StringBuilder();
        // Skips the first and last stations: stations A, B, C, D give "B、C". With two or fewer
        // stations the text stays empty and 无 is shown.
        for (int i = 1; i < stations.size() - 1; i++) {
            if (middle.length() > 0) {
                middle.append("、");
            }
            middle.append(stations.get(i).getName());
        }
        getView().setLineName(line.getName());
        getView().setMiddleStations(middle.length() == 0 ? "无" : middle.toString());
        // Example: times 06:00 and 22:00 give "首班 06:00  末班 22:00", with two spaces before 末班.
        getView().setRouteHeader("首班 " + line.getFirstVehicleHour() + "  末班 " + line.getFinalVehicleHour());
    }

    @Override
    public void submitRoute() {
        // The request is sent even when the view is detached; only the loading is skipped.
        if (isViewAttached()) {
            getView().showLoading();
        }
        LineQuery params = new LineQuery();
        params.setLine(new Gson().toJson(line));
        DriverApiProvider.getDriverApi(activity).saveLine(params, new LineSaveCallback(activity, () -> isViewAttached() ? getView() : null));
    }
}
