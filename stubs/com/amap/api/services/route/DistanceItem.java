// Stand-in for the AMap SDK (search: route), written from the app's calls.
package com.amap.api.services.route;

/** Distance (metres) from one origin, by its 1-based place in the query's origin list, to the destination. */
public class DistanceItem {
    private final int originId;
    private final float distance;

    public DistanceItem(int originId, float distance) {
        this.originId = originId;
        this.distance = distance;
    }

    public int getOriginId() {
        return originId;
    }

    public float getDistance() {
        return distance;
    }
}
