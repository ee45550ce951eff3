// Stand-in for the AMap SDK (map renderer: model), written from the app's calls.
package com.amap.api.maps.model;

/** What a marker looks like and where it stands; every setter returns this for chaining. */
public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private float zIndex;
    private float anchorU = 0.5f, anchorV = 1f;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getZIndex() {
        return zIndex;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
