// Stand-in for the AMap SDK (map renderer: model), written from the app's calls.
package com.amap.api.maps.model;

/** Where the map looks: centre and zoom level. */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + "}";
    }
}
