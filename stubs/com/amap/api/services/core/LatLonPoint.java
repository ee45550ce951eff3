// Stand-in for the AMap SDK (search: core), written from the app's calls.
package com.amap.api.services.core;

import java.util.Locale;

/** A point in degrees for the search services. */
public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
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
        return o instanceof LatLonPoint && ((LatLonPoint) o).latitude == latitude
                && ((LatLonPoint) o).longitude == longitude;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
    }
}
