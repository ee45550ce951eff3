/*
 * Adapts GeoPoint to AMap's LatLng and to Android's Location: toLatLng copies the coordinates as
 * stored, while toLocation first converts them to GCJ-02.
 */
package com.calridex.country.driver.nav;

import android.location.Location;

import com.amap.api.maps.model.LatLng;
import com.calridex.country.driver.geo.GeoPoint;

public class LatLngConverter {

    public static LatLng toLatLng(GeoPoint point) {
        return new LatLng(point.getLat(), point.getLng());
    }

    public static Location toLocation(GeoPoint point) {
        final GeoPoint gcjLocation = point.toGcj();
        final Location location = new Location("");
        location.setLongitude(gcjLocation.getLng());
        location.setLatitude(gcjLocation.getLat());
        return location;
    }
}
