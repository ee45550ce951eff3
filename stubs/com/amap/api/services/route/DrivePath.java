// Stand-in for the AMap SDK (search: route), written from the app's calls.
package com.amap.api.services.route;

import java.util.List;

/** A whole drive: its steps, length (metres), time (seconds) and toll length (metres). */
public class DrivePath {
    private final List<DriveStep> steps;
    private final float distance;
    private final long duration;
    private final float tollDistance;

    public DrivePath(List<DriveStep> steps, float distance, long duration, float tollDistance) {
        this.steps = steps;
        this.distance = distance;
        this.duration = duration;
        this.tollDistance = tollDistance;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public float getTollDistance() {
        return tollDistance;
    }
}
