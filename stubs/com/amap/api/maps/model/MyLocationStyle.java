// Stand-in for the AMap SDK (map renderer: model), written from the app's calls.
package com.amap.api.maps.model;

/** How the my-location dot is drawn; every setter returns this for chaining. */
public class MyLocationStyle {
    private BitmapDescriptor icon;
    private int strokeColor;
    private int radiusFillColor;
    private int type;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return icon;
    }

    public int getMyLocationType() {
        return type;
    }
}
