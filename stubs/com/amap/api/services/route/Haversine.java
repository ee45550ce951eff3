// Stand-in for the AMap SDK (search: route), written from the app's calls: its great-circle helper.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

/** Great-circle distance in metres on a sphere of the earth's mean radius. */
final class Haversine {
    static final double EARTH_RADIUS_M = 6371008.8;

    private Haversine() {
    }

    static double metres(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
