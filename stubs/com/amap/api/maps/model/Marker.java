// Stand-in for the AMap SDK (map renderer: model), written from the app's calls.
package com.amap.api.maps.model;

/** A marker on a map, made by AMap.addMarker; remove() takes it off that map's list. */
public final class Marker {
    private final MarkerOptions options;
    private final Runnable onRemove;
    private float rotateAngle;
    private boolean removed;

    /** Made by the map; onRemove drops it from the map's list. */
    public Marker(MarkerOptions options, Runnable onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            onRemove.run();
        }
    }

    public void setRotateAngle(float angle) {
        this.rotateAngle = angle;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public boolean isRemoved() {
        return removed;
    }
}
