/*
 * Keeps the most recent driver position from a LocationService built with a 2000 ms argument and a
 * callback that overwrites or clears that position. Callers share one instance from getInstance,
 * start and stop the service, and poll getLastLocation. destroy releases the service, and the next
 * getInstance builds a new manager with a new service.
 */
package com.calridex.country.driver.location2;

import android.content.Context;

import com.calridex.country.driver.geo.GeoPoint;
import com.calridex.country.driver.location.AmapLocationCallback;
import com.calridex.country.driver.location.LocationHelper;
import com.calridex.country.driver.location.LocationInfo2;
import com.calridex.country.driver.location.LocationService;

import dev.calnotia.chelaile.support.log.Logger;

/**
 * 获取司机的位置
 */
public class LocationManager2 {

    private static final String TAG = "zhangsan" + LocationManager2.class.getSimpleName();
    public static LocationManager2 instance;

    private LocationManager2(Context context) {
        locator = LocationHelper.createService(context, 2000L,
                new AmapLocationCallback() {

                    @Override
                    protected void onLocationFailed() {
                        // A failure or error clears the position, so getLastLocation returns null
                        // until the next successful fix, and LocationReporter then skips its
                        // upload.
                        lastLocation = null;
                    }

                    @Override
                    protected void onError(int code, String desc) {
                        lastLocation = null;
                        Logger.error(this, "location fail " + code + desc);
                    }

                    @Override
                    protected void onLocation(LocationInfo2 locationInfo) {
                        // Only the GeoPoint is kept; other fields of the location result are
                        // dropped.
                        lastLocation = locationInfo.getGeoPoint();
                        Logger.error(this, "location success");
                    }
                });
    }

    public static LocationManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManager2(context);
        }
        return instance;
    }

    public void destroy(){
        locator.destroy();
        // Clearing the static reference makes the next getInstance create a fresh manager, while
        // holders of this object keep a destroyed locator.
        instance = null;
    }

    /**
     * Returns null before the first fix and after any failure.
     */
    public GeoPoint getLastLocation() {
        return lastLocation;
    }

    private GeoPoint lastLocation;

    private LocationService locator;

    public void startLocating(){
        locator.start();
    }

    public void stopLocating(){
        locator.stop();
    }
}
