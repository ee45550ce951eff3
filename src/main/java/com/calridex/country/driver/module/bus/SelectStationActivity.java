/*
 * Lets the user pick a station position on the map. After the map loads, it either centres a
 * station passed in the intent without a lookup or requests the device location. Each time the
 * camera stops, unless ignoreCameraChange suppresses it, the target is written into station and an
 * asynchronous reverse geocode runs while the panel shows the locating state. The geocode callback
 * fills the name, address and city from the first POI and enables confirm. A search result with
 * request code 4 replaces the station, and confirm returns the station with the waving flag as
 * RESULT_OK.
 */
package com.calridex.country.driver.module.bus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.calridex.country.driver.api.model.Station;
import com.calridex.country.driver.geo.GeoPoint;
import com.calridex.country.driver.nav.AppNavigator;
import com.calridex.driver.standard.R;

import dev.calnotia.androidkit.utils.ViewUtils;

import java.util.List;

/**
 * 选择站点（起点站 / 终点站 / 中途站）
 */
public class SelectStationActivity extends BaseMapActivity
        implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {

    private TextView titleView;
    private TextView confirmView;
    private TextView stationNameView;
    private TextView stationAddressView;
    private TextView wavingView;

    /**
     * True only for station type 3; it decides whether the waving toggle is shown.
     */
    private boolean isWavingStation;
    /**
     * Toggle state, copied from isWavingStation in onCreate, so type 3 starts selected.
     */
    private boolean wavingSelected;
    /**
     * Set just before a move the code starts itself, so that the next onCameraChangeFinish keeps
     * the known name and address instead of geocoding; that callback clears it.
     */
    private boolean ignoreCameraChange;
    /**
     * Comes from the intent or a search result, or is created at the first camera stop; it is null
     * until one of these happens.
     */
    private Station station;
    private GeocodeSearch geocodeSearch;


    @Override
    protected int getLayoutId() {
        return R.layout.cll_act_select_station;
    }

    /**
     * True only when the result reaches an address with at least one POI.
     */
    private boolean hasPois(RegeocodeResult regeocodeResult) {
        return regeocodeResult != null
                && regeocodeResult.getRegeocodeAddress() != null
                && regeocodeResult.getRegeocodeAddress().getPois() != null
                && !regeocodeResult.getRegeocodeAddress().getPois().isEmpty();
    }

    private void showNetworkError() {
        showLocateFailed("网络貌似不给力，请检查你的网络后重试");
    }

    private void showServerError() {
        showLocateFailed(getString(R.string.cll_normal_server_error));
    }

    /**
     * The first POI's title and snippet become name and address, and the city comes from the
     * address; the coordinates were already stored in onCameraChangeFinish.
     */
    private void showRegeocodeResult(RegeocodeResult regeocodeResult) {
        if (hasPois(regeocodeResult)) {
            List<PoiItem> poiItems = regeocodeResult.getRegeocodeAddress().getPois();
            String name = poiItems.get(0).getTitle();
            String address = poiItems.get(0).getSnippet();
            if (station != null) {
                station.setCityCode(regeocodeResult.getRegeocodeAddress().getCityCode());
                station.setCityName(regeocodeResult.getRegeocodeAddress().getCity());
                station.setName(name);
                station.setAddress(address);
            }
            showLocatedAddress(name, address);
        } else {
            showLocateFailed("对不起，没有搜索到相关数据！");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 is the one passed to openSearchStation in onClick.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 4:
                    // Must be set before onLocated moves the camera, or the camera stop would
                    // overwrite the searched name and address with a reverse geocode.
                    ignoreCameraChange = true;
                    confirmView.setEnabled(true);
                    station = BusIntents.getStation(data);
                    stationNameView.requestLayout();
                    stationNameView.setText(station.getName());
                    stationAddressView.setVisibility(View.VISIBLE);
                    wavingView.setVisibility(isWavingStation ? View.VISIBLE : View.GONE);
                    stationAddressView.setText(station.getAddress());
                    // GeoPoint takes longitude before latitude; the point is tagged gcj before
                    // onLocated calls toGcj on it.
                    GeoPoint geoPoint = new GeoPoint("gcj", station.getLng(), station.getLat());
                    onLocated(geoPoint);
                    break;
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (ignoreCameraChange) {
            ignoreCameraChange = false;
            return;
        }
        // A new Station is needed when the intent carried none and no search result has arrived.
        if (station == null) {
            station = new Station();
        }
        // Coordinates are stored right away; name and address only arrive with the geocode, and
        // showLocating keeps confirm disabled until then.
        station.setLat(cameraPosition.target.latitude);
        station.setLng(cameraPosition.target.longitude);
        requestRegeocode(cameraPosition.target);
        showLocating();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cll_back:
                finish();
                break;
            case R.id.cll_search:
                // 4 is the request code matched in onActivityResult.
                AppNavigator.openSearchStation(this, 4);
                break;
            case R.id.cll_confirm:
                Intent data = new Intent();
                if (station != null) {
                    // Written again here because a search result replaces the station object after
                    // a toggle, and the new object would otherwise lack the flag.
                    station.setIsBeck(wavingSelected ? 1 : 0);
                }
                BusIntents.putStation(data, station);
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.cll_is_waving_station:
                // Flips the flag and swaps the icon and text colour between the selected and
                // unselected look.
                wavingSelected = !wavingSelected;
                if (wavingSelected) {
                    wavingView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.line_set_ic, 0, 0, 0);
                    wavingView.setTextColor(ContextCompat.getColor(this, R.color.ygkj_c6_5));
                } else {
                    wavingView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.line_set_ic_n, 0, 0, 0);
                    wavingView.setTextColor(ContextCompat.getColor(this, R.color.ygkj_c3_4));
                }
                if (station != null) {
                    station.setIsBeck(wavingSelected ? 1 : 0);
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are found first because applyStationType writes the title, and wavingSelected
        // is copied after it because it depends on isWavingStation.
        super.onCreate(savedInstanceState);
        titleView = ViewUtils.findById(this, R.id.cll_title);
        confirmView = ViewUtils.findById(this, R.id.cll_confirm);
        stationNameView = ViewUtils.findById(this, R.id.cll_station_name);
        stationAddressView = ViewUtils.findById(this, R.id.cll_station_address);
        wavingView = ViewUtils.findById(this, R.id.cll_is_waving_station);
        ViewUtils.setOnClickListeners(this, this, R.id.cll_back, R.id.cll_search, R.id.cll_confirm, R.id.cll_is_waving_station);
        // The geocoder is ready before the map reports its first camera stop.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
        applyStationType(getIntent());
        wavingSelected = isWavingStation;
    }

    /**
     * Reads the type and any preset station. Types 1, 2 and 3 set the start, end and via-station
     * titles, and only 3 sets isWavingStation; other values leave the title as it is.
     */
    private void applyStationType(Intent intent) {
        int stationType = BusIntents.getStationType(intent);
        station = BusIntents.getStation(intent);
        switch (stationType) {
            case 1:
                titleView.setText("添加起点站");
                break;
            case 2:
                titleView.setText("添加终点站");
                break;
            case 3:
                titleView.setText("添加中途站");
                isWavingStation = true;
                break;
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int errorCode) {
        // 0 is success, 27 is treated as a network failure, and any other code counts as a server
        // error.
        switch (errorCode) {
            case 0:
                showRegeocodeResult(regeocodeResult);
                break;
            // 网络异常
            case 27:
                showNetworkError();
                break;
            default:
                showServerError();
                break;
        }
    }

    private void requestRegeocode(LatLng target) {
        // Asks for addresses within 200 metres of the camera target; the answer comes back in
        // onRegeocodeSearched.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(target.latitude, target.longitude), 200.0f, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    /**
     * Only reverse lookups are requested, so this callback has nothing to handle.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int errorCode) {

    }

    private void showLocateFailed(String msg) {
        // Disables confirm and hides the address and toggle, so a failed lookup cannot be
        // returned.
        confirmView.setEnabled(false);
        stationAddressView.setVisibility(View.GONE);
        wavingView.setVisibility(View.GONE);
        stationNameView.requestLayout();
        stationNameView.setText("无法确定位置");
        stationAddressView.setText("");
    }

    private void showLocating() {
        confirmView.setEnabled(false);
        stationAddressView.setVisibility(View.GONE);
        wavingView.setVisibility(View.GONE);
        stationNameView.setText("定位中···");
        stationAddressView.setText("");
    }

    private void showLocatedAddress(String name, String address) {
        confirmView.setEnabled(true);
        stationAddressView.setVisibility(View.VISIBLE);
        // The waving toggle shows only for via-stations.
        wavingView.setVisibility(isWavingStation ? View.VISIBLE : View.GONE);
        stationNameView.requestLayout();
        stationNameView.setText(name);
        stationAddressView.setText(address);
    }

    @Override
    public void onMapLoaded() {
        // A preset station is shown with its stored name and address, and the flag stops the
        // camera move from geocoding it again. Otherwise the device location is requested, and the
        // camera stop after that fix starts a reverse geocode.
        if (station != null) {
            ignoreCameraChange = true;
            confirmView.setEnabled(true);
            stationNameView.requestLayout();
            stationNameView.setText(station.getName());
            stationAddressView.setVisibility(View.VISIBLE);
            stationAddressView.setText(station.getAddress());
            onLocated(new GeoPoint("gcj", station.getLng(), station.getLat()));
        } else {
            requestLocation();
        }
    }
}
