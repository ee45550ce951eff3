// Stand-in for the AMap SDK (navigation: model), written from the app's calls.
package com.amap.api.navi.model;

/** Where the simulated vehicle is: point, speed (km/h) and time (ms since epoch, looper clock). */
public class AMapNaviLocation {
    private final NaviLatLng coord;
    private final float speed;
    private final long time;

    public AMapNaviLocation(NaviLatLng coord, float speed, long time) {
        this.coord = coord;
        this.speed = speed;
        this.time = time;
    }

    public NaviLatLng getCoord() {
        return coord;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }
}
