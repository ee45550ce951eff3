/*
 * Sends the driver's last known position to the server together with the driver id and the bus
 * license. Positions are read from the shared LocationManager2 whenever the timer's k override
 * runs. The account and the bus are fixed at construction, and a report is skipped when either one
 * is missing.
 */
package com.calridex.country.driver.location2;

import android.content.Context;

import com.calridex.country.driver.api.model.BusInfo;
import com.calridex.country.driver.api.model.DriverProfile;
import com.calridex.country.driver.api2.DriverApiFactory;
import com.calridex.country.driver.api2.DriverRequestParams;
import com.calridex.country.driver.geo.GeoPoint;
import com.calridex.country.driver.timeout.TimeoutConfig;

import app.net.response.ApiCallback;
import app.net.response.ApiException;
import app.net.response.EmptyData;

import dev.calnotia.android.toolbox.timer.a;
import dev.calnotia.chelaile.support.log.Logger;

public class LocationReporter {

    private static final String TAG = "zhangsan" + LocationManager2.class.getSimpleName();
    private Context context;

    public LocationReporter(Context context, DriverProfile account, BusInfo bus) {
        this.context = context;
        this.account = account;
        this.bus = bus;
        this.locationManager = LocationManager2.getInstance(context);
        // The timer is given TimeoutConfig's connect timeout, which is 30000 when none was set.
        this.timer = new a(TimeoutConfig.getInstance().getConnectTimeout()) {
            @Override
            protected void h(long l) {
                super.h(l);
            }

            @Override
            protected void j(long l) {
                super.j(l);
            }

            @Override
            protected void k(long l) {
                super.k(l);
                // The position is read at the moment k runs, so a fix that failed just before
                // makes this report be skipped.
                reportLocation(locationManager.getLastLocation());
            }
        };

    }

    private DriverProfile account;
    private BusInfo bus;
    private a timer;

    private LocationManager2 locationManager;

    /**
     * 每隔一个时间段上报一次司机的位置
     */
    public void startTimer() {
        this.timer.g();
    }

    public void pauseTimer() {
        this.timer.g();
    }

    public void resumeTimer() {
        this.timer.m();
    }

    public void reportLocation(GeoPoint lastLocation) {
        // Any missing piece ends the call with a log entry and no request. This happens before the
        // first location fix, while lastLocation is still null.
        if (this.account == null || this.bus == null || lastLocation == null) {
            Logger.error(this, "mAccount == null || mBus == null || geoPoint == null");
            return;
        }

        // The request carries the driver id, the bus license, and lat and lng copied unchanged
        // from the GeoPoint.
        DriverRequestParams requestParams = new DriverRequestParams();
        requestParams.setDriverId(this.account.getDriverId());
        requestParams.setBusLicense(this.bus.getBusLicense());
        requestParams.setLat(lastLocation.getLat());
        requestParams.setLng(lastLocation.getLng());

        // Both callbacks only defer to the base class, so a failed upload is not retried here.
        DriverApiFactory.getApi(this.context).uploadLocation(requestParams, new ApiCallback<EmptyData>() {
            @Override
            public void onFailure(ApiException ex) {
                super.onFailure(ex);
            }

            @Override
            public void onSuccess(EmptyData data) {
                super.onSuccess(data);
            }
        });
    }

}
