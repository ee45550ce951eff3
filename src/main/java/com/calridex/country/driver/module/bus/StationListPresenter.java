/*
 * Edits the via-station list of a line. init takes the list from the "stations" extra and keeps a
 * copy as the original. After that, the adapter returned by the view holds the working list: picks
 * append to it, and the header button switches delete mode on and off. onBack compares the working
 * list with the original to decide between closing and warning about unsaved changes. Outside
 * delete mode, onSave hands the working list back through AppNavigator.
 */
package com.calridex.country.driver.module.bus;

import android.app.Activity;
import android.content.Intent;

import com.calridex.country.driver.api.model.Station;
import com.calridex.country.driver.module.bus.adapter.StationListAdapter;
import com.calridex.country.driver.nav.AppNavigator;

import dev.calnotia.chelaile.support.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class StationListPresenter extends BasePresenter<StationListView> implements StationPresenter {

    private Activity activity;

    private List<Station> stations;
    /**
     * Snapshot taken in init; it is a separate list, so edits to the working list leave it
     * unchanged.
     */
    private List<Station> originalStations;

    /**
     * True while delete mode is on; onSave and onAddStation refuse to proceed then.
     */
    private boolean editing = false;

    public StationListPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Compares element by element in order: a reordered list counts as changed, and two nulls
     * count as equal.
     */
    private boolean isSameStationList(List<Station> stations1, List<Station> stations2) {
        if (stations1 == stations2) {
            return true;
        }
        if (stations1 == null && stations2 == null) {
            return true;
        }
        if (stations1 == null || stations2 == null) {
            return false;
        }
        // List.equals pairs elements by position and compares each pair with the elements' equals
        // method.
        return stations1.equals(stations2);
    }

    @Override
    public void init(Intent intent) {
        stations = intent.getParcelableArrayListExtra("stations");
        // A missing extra becomes an empty list, so the snapshot and the view never receive null.
        if (stations == null) {
            stations = new ArrayList<>();
        }
        originalStations = new ArrayList<>();
        originalStations.addAll(stations);
    }

    @Override
    public void loadData() {
        if (isViewAttached()) {
            getView().showStations(stations);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The new station's order is the adapter's count plus one, as a string: with 3 stations it
        // gets "4".
        if (resultCode == Activity.RESULT_OK && requestCode == 1028) {
            Station station = BusIntents.getStation(data);
            if (isViewAttached()) {
                int size = getView().getStationAdapter().getStations().size();
                station.setOrder(String.valueOf(size + 1));
                getView().addStation(station);
            }
        }
    }

    @Override
    public void onBack() {
        boolean isSame = isSameStationList(getView().getStationAdapter().getStations(), originalStations);
        if (isSame) {
            if (isViewAttached()) {
                getView().finishWithStations();
            }
        } else {
            if (isViewAttached()) {
                getView().showUnsavedChanges();
            }
        }
    }

    @Override
    public void onCompleteHeader() {
        if (isViewAttached()) {
            StationListAdapter adapter = getView().getStationAdapter();
            List<Station> stations = adapter.getStations();
            int total = stations.size();
            if (editing) {
                for (int i = 0; i < total; i++) {
                    stations.get(i).setSelected(false);
                }
                editing = false;
                getView().setEditButtonText("删除");
            } else {
                // An empty list never enters delete mode.
                if (total == 0) {
                    return;
                }
                for (int i = 0; i < total; i++) {
                    stations.get(i).setSelected(true);
                }
                editing = true;
                getView().setEditButtonText("完成");
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSave() {
        if (editing) {
            if (isViewAttached()) {
                getView().showMessage("请完成线路删除操作后，再次点击保存");
            }
            return;
        }

        if (isViewAttached()) {
            AppNavigator.finishWithLineStations(activity, getView().getStationAdapter().getStations());
            getView().finishWithStations();
        }
    }

    @Override
    public void onAddStation() {
        if (editing) {
            getView().showMessage("请完成删除后在进行后续操作");
            return;
        }
        AppNavigator.pickStationRequest(activity, null);
    }

}
