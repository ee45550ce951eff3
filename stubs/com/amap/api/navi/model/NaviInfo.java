// Stand-in for the AMap SDK (navigation: model), written from the app's calls.
package com.amap.api.navi.model;

/** Progress on the route: what is left (metres, seconds) and the vehicle's point. */
public class NaviInfo {
    private final int pathRetainDistance;
    private final int pathRetainTime;
    private final NaviLatLng coord;

    public NaviInfo(int pathRetainDistance, int pathRetainTime, NaviLatLng coord) {
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
        this.coord = coord;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public int getPathRetainTime() {
        return pathRetainTime;
    }

    public NaviLatLng getCoord() {
        return coord;
    }
}
