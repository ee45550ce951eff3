/*
 * Drives the add/edit line screen. init chooses add or edit mode from the intent and sets up the
 * Line; loadData then shows the title, start, end and via-station count and picks a layout by
 * driver type. Station picks return through onActivityResult, and hour and type changes write into
 * the Line; each change that can affect validity calls refreshSaveEnabled. next assembles start,
 * via and end stations into the Line and opens the save screen.
 */
package com.calridex.country.driver.module.bus;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calridex.country.driver.api.model.Line;
import com.calridex.country.driver.api.model.Station;
import com.calridex.country.driver.module.user.AccountManager;
import com.calridex.country.driver.nav.AppNavigator;
import com.calridex.driver.standard.R;

import dev.calnotia.chelaile.support.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class LineDetailPresenter extends BasePresenter<LineDetailView> implements RouteEditPresenter {

    private Activity activity;
    private Line line;
    /**
     * Set when the intent carries the add action; it only changes the title.
     */
    private boolean addMode = false;

    private Station startStation;
    private Station endStation;
    /**
     * Stations between start and end; null until loaded or picked, which formatStationCount shows
     * as 0.
     */
    private List<Station> viaStations;

    public LineDetailPresenter(Activity activity) {
        this.activity = activity;
    }

    private boolean hasEndpoints() {
        return startStation != null && endStation != null;
    }

    /**
     * Reads line, so it may run only after init.
     */
    private boolean isLineValid() {
        return !(startStation == null
                || endStation == null
                || TextUtils.isEmpty(line.getFinalVehicleHour())
                || TextUtils.isEmpty(line.getFirstVehicleHour()));
    }

    /**
     * Counts the list and appends a fixed unit suffix; for example, three via stations give "3"
     * plus the suffix.
     */
    private String formatStationCount(List<Station> stations) {
        StringBuilder builder = new StringBuilder();
        if (stations == null) {
            builder.append("0").append("站");
        } else {
            builder.append(stations.size()).append("站");
        }
        return builder.toString();
    }

    private void refreshSaveEnabled() {
        int userType = AccountManager.getInstance(activity).getAccount().getDriverType();
        boolean enabled;
        // Driver type 0 also needs both first and last vehicle hours; every other type, -1
        // included, needs only start and end stations.
        if (userType == -1 || userType != 0) {
            enabled = hasEndpoints();
        } else {
            enabled = isLineValid();
        }

        if (isViewAttached()) {
            getView().setSaveEnabled(enabled);
        }
    }

    @Override
    public void init(Intent intent) {
        // A new line starts with type 0 and no stations.
        if (LineIntents.isAddAction(intent)) {
            addMode = true;
            line = new Line();
            line.setType(0);
        } else {
            line = LineIntents.getLineEntity(intent);
            List<Station> stations = line.getStations();
            // A single station is not enough to set endpoints, so they stay null.
            if (stations != null && stations.size() > 1) {
                startStation = stations.get(0);
                endStation = stations.get(stations.size() - 1);
            }
        }
    }

    @Override
    public void loadData() {
        if (isViewAttached()) {
            if (addMode) {
                getView().setTitle(activity.getResources().getString(R.string.add_line));
            } else {
                getView().setTitle("修改线路");
            }
        }
        List<Station> stations = line.getStations();
        if (stations != null) {
            int size = stations.size();
            // With [A, B, C, D]: start A, end D, via [B, C]. The last index is removed before
            // index 0 so size - 1 still points at the last element; with exactly two stations, via
            // ends up empty.
            if (size == 2 || size > 2) {
                startStation = stations.get(0);
                endStation = stations.get(size - 1);
                viaStations = new ArrayList<>();
                viaStations.addAll(stations);
                viaStations.remove(size - 1);
                viaStations.remove(0);
            }

            if (startStation != null) {
                if (isViewAttached()) {
                    getView().setStartStation(startStation.getName());
                }
            }

            if (endStation != null) {
                if (isViewAttached()) {
                    getView().setEndStation(endStation.getName());
                }
            }

            String stationCountText = formatStationCount(viaStations);
            if (isViewAttached()) {
                getView().setStationCountText(stationCountText);
            }
        }

        int userType = AccountManager.getInstance(activity).getAccount().getDriverType();
        // Type -1 and any type other than 0 show the route type choice, labelled by whether the
        // line type is 0; type 0 shows the city layout with the two hour fields.
        if (userType == -1) {
            int type = line.getType();
            if (isViewAttached()) {
                getView().showRouteTypeLayout();
                getView().setRouteType(type == 0 ? "市内" : "跨城");
            }
        } else {
            if (userType == 0) {
                if (isViewAttached()) {
                    getView().showCityLayout();
                    getView().setLineStartText(line.getFirstVehicleHour());
                    getView().setLineEndText(line.getFinalVehicleHour());
                }
            } else {
                int type = line.getType();
                if (isViewAttached()) {
                    getView().showRouteTypeLayout();
                    getView().setRouteType(type == 0 ? "市内" : "跨城");
                }
            }
        }
        refreshSaveEnabled();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 2 match those passed to pickStationAt for start and end; 1029 carries the
        // via list under "stations". Other result codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    startStation = BusIntents.getStation(data);
                    if (isViewAttached()) {
                        getView().setStartStation(startStation.getName());
                    }
                    refreshSaveEnabled();
                    break;
                case 2:
                    endStation = BusIntents.getStation(data);
                    if (isViewAttached()) {
                        getView().setEndStation(endStation.getName());
                    }
                    refreshSaveEnabled();
                    break;
                // Via stations do not affect save enablement, so only the count is refreshed.
                case 1029:
                    viaStations = data.getParcelableArrayListExtra("stations");
                    String stationCountText = formatStationCount(viaStations);
                    if (isViewAttached()) {
                        getView().setStationCountText(stationCountText);
                    }
                    break;
            }
        }
    }

    @Override
    public void onEndStationClick() {
        AppNavigator.pickStationAt(activity, 2, endStation);
    }

    @Override
    public void next() {
        // Order is start, then via, then end; this replaces the Line's station list before the
        // save screen opens.
        List<Station> stations = new ArrayList<>();
        stations.add(startStation);
        if (viaStations != null) {
            stations.addAll(viaStations);
        }
        stations.add(endStation);
        line.setStations(stations);
        AppNavigator.openSaveLine(activity, line);
    }

    @Override
    public void onLineEndChanged(String time) {
        line.setFinalVehicleHour(time);
        refreshSaveEnabled();
    }

    @Override
    public void onLineStartChanged(String time) {
        line.setFirstVehicleHour(time);
        refreshSaveEnabled();
    }

    @Override
    public void onStartStationClick() {
        AppNavigator.pickStationAt(activity, 1, startStation);
    }

    @Override
    public void onViaStationsClick() {
        AppNavigator.openStationListForResult(activity, viaStations);
    }

    @Override
    public int getSelectedIndex() {
        return line.getType();
    }

    @Override
    public void onSelectIndex(int type) {
        line.setType(type);
        refreshSaveEnabled();
    }

}
