/*
 * Static entry point for location work. It creates continuous services, runs single fixes, checks
 * fixes against a rough China bounding box and keeps the last valid fix. AmapLocationCallback
 * stores that fix, and buildParams turns it into request parameters.
 */
package com.calridex.country.driver.location;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import com.calridex.country.driver.geo.GeoPoint;

import app.net.response.RequestParams;

public final class LocationHelper {

    /**
     * Shared by all callbacks and written only with fixes that passed isValid; it stays null until
     * the first such fix.
     */
    private static LocationInfo2 lastLocation;

    public static LocationService createService(Context context, long interval, AmapLocationCallback
            callback) {
        return new AmapLocationService(context, interval, callback);
    }

    public static RequestParams buildParams() {
        RequestParams params = new RequestParams();
        // With no fix yet, the params come back empty rather than carrying zero coordinates.
        if (lastLocation != null) {
            GeoPoint point = lastLocation.getGeoPoint();
            params.put("geo_type", point.getCoordSystem());
            params.put("geo_lng", point.getLng());
            params.put("geo_lat", point.getLat());
            params.put("geo_lt", lastLocation.getLocationType());
            params.put("geo_lac", lastLocation.getAccuracy());
        }
        return params;
    }

    static boolean isValid(LocationInfo2 locationInfo) {
        return locationInfo != null && isInChina(locationInfo.getGeoPoint());
    }

    /**
     * Inclusive box of latitude 3 to 54 and longitude 73 to 136. A point at 39.9, 116.4 passes,
     * while one at latitude 1.3 fails.
     */
    public static boolean isInChina(GeoPoint point) {
        // 按经纬度范围粗略判断
        return point != null && (point.getLat() <= 54 &&
                point.getLat() >= 3
                && point.getLng() <= 136 && point.getLng() >= 73);
    }

    public static void requestLocation(Context context, AmapLocationCallback callback) {
        AMapLocationClient client = new AMapLocationClient(context);
        client.setLocationListener(callback);
        // A single fix with a 10 second network timeout and no address lookup. The callback
        // receives the client and destroys it after that fix.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setHttpTimeOut(10 * 1000);
        option.setOnceLocation(true);
        option.setNeedAddress(false);
        client.setLocationOption(option);

        callback.setClient(client);
        client.startLocation();
    }

    static void setLastLocation(LocationInfo2 location) {
        lastLocation = location;
    }
}
