/*
 * Turns AMap location results into LocationInfo2 values for subclasses. Each result is copied
 * field by field and checked against the rough China bounds in LocationHelper. A valid fix is
 * stored as the shared last location and passed to onLocation, while error codes and out-of-range
 * fixes go to onLocationFailed and onError. A one-shot client attached through setClient is
 * destroyed after its first result.
 */
package com.calridex.country.driver.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import dev.calnotia.chelaile.support.log.Logger;

public abstract class AmapLocationCallback implements AMapLocationListener {

    private AMapLocationClient client;

    protected abstract void onLocation(LocationInfo2 locationInfo);
    protected void onLocationFailed() {}
    protected void onError(int errorCode, String errorInfo) {}

    /**
     * Final, so subclasses react only through onLocation, onLocationFailed and onError, never
     * through the raw AMap result.
     */
    @Override
    public final void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            LocationInfo2 locationInfo = new LocationInfo2(aMapLocation.getTime(),
                    aMapLocation.getLatitude(), aMapLocation.getLongitude());
            locationInfo.setSpeed(aMapLocation.getSpeed());
            locationInfo.setAccuracy(aMapLocation.getAccuracy());
            locationInfo.setLocationType(aMapLocation.getLocationType());
            locationInfo.setStreet(aMapLocation.getStreet());
            locationInfo.setBearing(aMapLocation.getBearing());
            locationInfo.setGpsAccuracyStatus(aMapLocation.getGpsAccuracyStatus());
            Logger.debug(this, "高德", locationInfo);

            if (LocationHelper.isValid(locationInfo)) {
                LocationHelper.setLastLocation(locationInfo);
                onLocation(locationInfo);
            } else {
                onLocationFailed();
                onError(aMapLocation.getErrorCode(), aMapLocation.getLocationDetail());
            }
        } else {
            // A null result reports failure without calling onError, since it has no code or
            // detail to pass.
            onLocationFailed();
            // 定位失败时，可通过错误码和错误信息来确定失败的原因
            if (aMapLocation != null) {
                onError(aMapLocation.getErrorCode(), aMapLocation.getLocationDetail());
            }
        }
        // This runs after every result, and clearing the field keeps the client from being
        // destroyed twice.
        if (client != null) {
            client.onDestroy();
            client = null;
        }
    }

    void setClient(AMapLocationClient client) {
        this.client = client;
    }
}
