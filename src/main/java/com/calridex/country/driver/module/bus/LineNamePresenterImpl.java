/*
 * Takes the line from the intent and fills the name page from it. On save it checks the two typed
 * names, writes the name and notice into the line and sends it as JSON to saveLine. The reply goes
 * to LineSaveCallback, which asks for the view each time, so a page left during the request is not
 * touched. handleIntent must run before the other two methods.
 */
package com.calridex.country.driver.module.bus;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.LineQuery;
import com.calridex.country.driver.api.model.Line;
import com.calridex.country.driver.api.model.Station;
import com.google.gson.Gson;

import dev.calnotia.chelaile.support.presenter.BasePresenter;

import java.util.List;

/**
 * Saves the line built on the line detail page for a type -1 driver. The line is named after the
 * start and end names typed here, e.g. "火车站-大学城".
 */
public class LineNamePresenterImpl extends BasePresenter<LineNameView> implements StartBusPresenter {

    private Activity activity;
    private Line line;

    public LineNamePresenterImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleIntent(Intent intent) {
        line = LineIntents.getLineEntity(intent);
    }

    @Override
    public void showLineInfo() {
        // With no line nothing is shown; a line without stations still shows its notice.
        if (!isViewAttached() || line == null) {
            return;
        }
        List<Station> stations = line.getStations();
        if (stations != null && !stations.isEmpty()) {
            getView().setStartStation(stations.get(0).getName());
            getView().setEndStation(stations.get(stations.size() - 1).getName());
        }
        getView().setRemark(line.getNotice());
    }

    @Override
    public void validateInput() {
        if (!isViewAttached()) {
            return;
        }
        String start = getView().getStartStation();
        String end = getView().getEndStation();
        if (TextUtils.isEmpty(start)) {
            getView().showError("请输入起点名称");
            return;
        }
        if (TextUtils.isEmpty(end)) {
            getView().showError("请输入终点名称");
            return;
        }
        // The typed names replace the station names that showLineInfo showed. Only the name and
        // notice change, and the stations are sent as they came.
        line.setName(start + "-" + end);
        line.setNotice(getView().getLineName());
        getView().showLoading();
        LineQuery params = new LineQuery();
        params.setLine(new Gson().toJson(line));
        // The lambda checks attachment when the reply comes, not now.
        DriverApiProvider.getDriverApi(activity).saveLine(params, new LineSaveCallback(activity, () -> isViewAttached() ? getView() : null));
    }
}
