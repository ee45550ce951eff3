// Stand-in for the AMap SDK (navigation: model), written from the app's calls.
package com.amap.api.navi.model;

import java.util.Locale;

/** A point in degrees (GCJ-02) for the navigation engine. */
public class NaviLatLng {
    private final double latitude;
    private final double longitude;

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NaviLatLng && ((NaviLatLng) o).latitude == latitude
                && ((NaviLatLng) o).longitude == longitude;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "NaviLatLng(%.6f,%.6f)", latitude, longitude);
    }
}
