/*
 * Asks for a location once, when made, and keeps it in location. Every search builds
 * LocationParams from the keyword and, once a location has arrived, its GCJ coordinates. Both
 * public entry points share search, differing only in whether errors and empty results are shown.
 * Replies are dropped when the view is detached.
 */
package com.calridex.country.driver.module.bus;

import android.app.Activity;
import android.text.TextUtils;

import com.calridex.country.driver.api.DriverApiProvider;
import com.calridex.country.driver.api.LocationParams;
import com.calridex.country.driver.api.model.SearchResponse;
import com.calridex.country.driver.geo.GeoPoint;
import com.calridex.country.driver.location.AmapLocationCallback;
import com.calridex.country.driver.location.LocationHelper;
import com.calridex.country.driver.location.LocationInfo2;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import dev.calnotia.chelaile.support.presenter.BasePresenter;

/**
 * Searches stations by keyword through /openPlatform/comm/search; once the device is located the
 * results are asked for nearest first.
 */
public class SearchPresenterImpl extends BasePresenter<SearchView> implements SearchPresenter {

    private Activity activity;
    /**
     * Null until the location callback fires. Searches made before then go without coordinates.
     */
    private GeoPoint location;

    public SearchPresenterImpl(Activity activity) {
        this.activity = activity;
        LocationHelper.requestLocation(activity, new AmapLocationCallback() {
            @Override
            protected void onLocation(LocationInfo2 locationInfo) {
                // Converted to GCJ, the frame that search labels with gpsType "gcj".
                location = locationInfo.getGeoPoint().toGcj();
            }
        });
    }

    @Override
    public void searchStations(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            if (isViewAttached()) {
                getView().showError("请输入站点名称");
            }
            return;
        }
        search(keyword, true);
    }

    @Override
    public void searchStationsQuietly(String keyword) {
        // No empty check here, so an empty keyword is still sent.
        search(keyword, false);
    }

    private void search(String keyword, final boolean feedback) {
        LocationParams params = new LocationParams();
        params.setKey(keyword);
        if (location != null) {
            params.setLat(location.getLat());
            params.setLng(location.getLng());
            params.setGpsType("gcj");
        }
        DriverApiProvider.getDriverApi(activity).searchStations(params, new ApiCallback<SearchResponse>() {
            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                if (feedback && isViewAttached()) {
                    getView().showError(e.message);
                }
            }

            @Override
            public void onSuccess(SearchResponse response) {
                super.onSuccess(response);
                // A null result list leaves the shown results as they were. An empty list clears
                // them, and only a search with feedback also says that nothing was found.
                if (!isViewAttached() || response.getSearchResults() == null) {
                    return;
                }
                getView().showSearchResults(response.getSearchResults());
                if (feedback && response.getSearchResults().isEmpty()) {
                    getView().showError("没有搜索到相关站点");
                }
            }
        });
    }
}
