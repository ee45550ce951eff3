// Stand-in for the AMap SDK (search: route), written from the app's calls.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/** One leg of a drive path: its points, length (metres) and time (seconds). */
public class DriveStep {
    private final List<LatLonPoint> polyline;
    private final float distance;
    private final float duration;

    public DriveStep(List<LatLonPoint> polyline, float distance, float duration) {
        this.polyline = polyline;
        this.distance = distance;
        this.duration = duration;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }
}
